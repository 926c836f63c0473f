package com.ixvano.dojaemu.ktoolbar;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvano.eclipse.buildcheck.adfneedchecker.ADF;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The deploy job (Project > Deploy): the project's jar, jam and download page are copied to the
 * places typed in, a folder taking the project's file name, and the deployed jam's PackageURL names
 * the deployed jar; its edit button opens the download page in the editor. Needs a display
 * (MainWindow).
 */
class DeployWindowTest {
    /**
     * Only the jar field takes a full file name, so the jar can be renamed on deploy. The jam and
     * page fields take a folder, and the file keeps the project's name there.
     */
    @Test
    void deployCopiesTheFilesAndPointsTheJamAtTheDeployedJar(@TempDir Path site) throws Exception {
        MainWindow main = ToolbarTestHome.mainWindow();
        File bin = ToolbarTestHome.newProject(main, "Shop").getParentFile();
        // Only the jar's bytes are compared after deploy, so two bytes are enough to show a copy.
        Files.write(new File(bin, "Shop.jar").toPath(), new byte[] {'P', 'K'});	// as the build leaves them
        Files.write(new File(bin, "Download.html").toPath(), "<a href=\"Shop.jam\">Shop</a>".getBytes());
        DeployWindow deploy = ToolbarTestHome.opened(main, "dw", new DeployWindow(main, main.projectSetting, true));
        ToolbarTestHome.asUser(() -> {
            ((JTextField) ToolbarTestHome.field(deploy, "inPlaceOfJar")).setText(site.resolve("Shop-1.jar").toString());
            ((JTextField) ToolbarTestHome.field(deploy, "inPlaceOfJam")).setText(site.toString());
            ((JTextField) ToolbarTestHome.field(deploy, "inPlaceOfHtml")).setText(site.toString());
            deploy.deploy();
        });
        assertArrayEquals(new byte[] {'P', 'K'}, Files.readAllBytes(site.resolve("Shop-1.jar")));
        // The deployed jam must name the renamed jar "Shop-1.jar", not the project's "Shop.jar",
        // or the page's link would fetch a jar that isn't there.
        assertEquals("Shop-1.jar", new ADF(site.resolve("Shop.jam").toFile()).getProperty("PackageURL"));
        assertTrue(Files.isRegularFile(site.resolve("Download.html")));
        main.dispose();
    }

    @Test
    void aFolderWithCapitalsIsAFolder(@TempDir Path site) throws Exception {
        MainWindow main = ToolbarTestHome.mainWindow();
        ToolbarTestHome.newProject(main, "Caps");
        // The folder exists and has a capital in its name, yet it must still count as a folder.
        // For example, placeOfJam ".../Deploy" is saved as ".../Deploy/Caps.jam".
        Path folder = Files.createDirectory(site.resolve("Deploy"));
        main.projectSetting.setProperty("placeOfJam", folder.toString());
        DeployWindow deploy = new DeployWindow(main, main.projectSetting, false);	// as a build that deploys makes it
        assertTrue(deploy.saveSetting());
        assertEquals(folder.resolve("Caps.jam").toString(), main.projectSetting.getProperty("placeOfJam"));
        main.dispose();
    }

    @Test
    void downloadPageOpensInTheEditor() throws Exception {
        MainWindow main = ToolbarTestHome.mainWindow();
        File page = new File(ToolbarTestHome.newProject(main, "Page").getParentFile(), "Download.html");
        Files.write(page.toPath(), "<a href=\"Page.jam\">Page</a>".getBytes());
        DeployWindow deploy = new DeployWindow(main, main.projectSetting, true);
        ToolbarTestHome.asUser(deploy::editHtmlFile);
        String opened = ToolbarTestHome.viewerOpened(page);
        // The viewer's log is the failure message, so a miss shows what was opened instead.
        assertTrue(opened.contains("opened " + page), opened);
        main.dispose();
    }
}
