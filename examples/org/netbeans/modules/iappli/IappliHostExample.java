package org.netbeans.modules.iappli;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.netbeans.core.startup.layers.ModuleLayeredFileSystem;
import org.netbeans.modules.iappli.actions.ADPackageAction;
import org.netbeans.modules.iappli.content.AppContent;
import org.netbeans.modules.iappli.settings.ADPackagerSettings;
import org.netbeans.modules.iappli.settings.KJavaOptions;
import org.netbeans.modules.iappli.settings.KJavaSettings;
import org.netbeans.modules.java.settings.JavaSettings;
import org.openide.ServiceType;
import org.openide.actions.ExecuteAction;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.filesystems.LocalFileSystem;
import org.openide.filesystems.Repository;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.modules.ModuleInstall;
import org.openide.nodes.Node;
import org.openide.options.SystemOption;
import org.openide.util.NbBundle;
import org.openide.util.SharedClassObject;
import org.openide.util.actions.NodeAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;
import org.openide.windows.TopComponent;

/**
 * Does the IDE's part for the i-appli NetBeans module: installs the module from its manifest (layer
 * into the system filesystem, IappliModule restored), mounts a project folder and its class folder
 * (the class game.Hello), creates Hello.adContent from the module's template and opens it through the
 * loader, edits its descriptor table and content (the package tree of the class folder), opens its
 * editor and adds an option there with the New button, typing its value into the table, packages it
 * (ADPackageAction), runs it (ExecuteAction, EmulatorExecutor) with a required option left empty, which
 * the verify reports without starting the emulator, and again filled in, opens the scratch pad viewer
 * and the certificate manager, and shows the settings once the user has closed the editor.
 * Run it on a display (the module asks there whether to make its compiler the default) on a copy of
 * stubs/home (the run writes the emulator's SDF there) given as doja.home and kvem.home, with
 * doja.preverifier = <home>/bin/preverify and the kjava library on java.library.path.
 */
public class IappliHostExample {
    public static void main(String[] args) throws Exception {
        // The module system: read the manifest, add the layer, restore the install class.
        ClassLoader cl = IappliHostExample.class.getClassLoader();
        Manifest mf;
        try (InputStream in = cl.getResourceAsStream("org/netbeans/modules/iappli/manifest.mf")) {
            mf = new Manifest(in);
        }
        Attributes attr = mf.getMainAttributes();
        System.out.println("module: " + attr.getValue("OpenIDE-Module"));
        List<URL> layers = new ArrayList<>();
        layers.add(cl.getResource(attr.getValue("OpenIDE-Module-Layer")));
        // The layer has to be in the system filesystem before FileUtil.getConfigFile looks up the
        // template below.
        ModuleLayeredFileSystem.getInstallationModuleLayer().addURLs(layers);
        // The manifest names the install class as a resource path, for example "a/b/C.class", and
        // this turns it into the class name "a.b.C" for Class.forName.
        String install = attr.getValue("OpenIDE-Module-Install").replace(".class", "").replace('/', '.');
        // With true, findObject creates the shared instance if there is none, so closing() at the
        // end reaches the same instance that restored() ran on.
        ModuleInstall module = SharedClassObject.findObject(Class.forName(install).asSubclass(ModuleInstall.class), true);
        module.restored();
        System.out.println("restored " + install + "; doja.emulator.class=" + System.getProperty("doja.emulator.class"));

        // The user mounts a project folder and the folder of its compiled classes.
        File project = Files.createTempDirectory("iappli-project").toFile();
        File classes = new File(project, "classes");
        classes.mkdirs();
        File src = new File(project, "Hello.java");
        try (FileWriter w = new FileWriter(src)) {
            w.write("package game; public class Hello { public static void main(String[] a) { System.out.println(\"hello\"); } }\n");
        }
        // Writes game/Hello.class under classes, so the class folder mounted next holds the
        // package tree game. Diagnostics go to the standard streams because all three are null.
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), src.getPath());
        LocalFileSystem fs = new LocalFileSystem();
        fs.setRootDirectory(project);
        // Both folders must be mounted before DataObject.find and the template call, which work on
        // files of mounted filesystems.
        Repository.getDefault().addFileSystem(fs);
        LocalFileSystem classFs = new LocalFileSystem();
        classFs.setRootDirectory(classes);
        Repository.getDefault().addFileSystem(classFs);

        // New from template (the module's templates.jar, extracted by restored()).
        FileObject tmpl = FileUtil.getConfigFile("Templates/iappli/IAppli.adContent");
        // Creating "Hello" from the template gives Hello.adContent, and the next line expects a
        // Hello.jam beside it.
        DataObject created = DataObject.find(tmpl).createFromTemplate(DataFolder.findFolder(fs.getRoot()), "Hello");
        System.out.println("created " + created.files() + " by " + created.getLoader().getClass().getName());
        // The jam descriptor is read as Shift_JIS text.
        System.out.println(fs.getRoot().getFileObject("Hello", "jam").asText("SJIS"));

        // Open the descriptor through the loader and edit its table and content.
        ADDataObject ado = (ADDataObject) DataObject.find(fs.getRoot().getFileObject("Hello", "adContent"));
        ADTableModel table = ado.getADTableModel();
        table.put("AppClass", "game.Hello");
        table.put("AppParam", "start");
        AppContent content = ado.getAppContent();
        content.addDataObject(DataObject.find(classFs.getRoot()));
        content.setFilter(AppContent.FILTER_CLASSES);
        content.setCompress(true);
        content.setCompressLevel(9);
        Node node = ado.getNodeDelegate();

        // The user opens the descriptor's editor, types a name beside its New button, clicks it,
        // types the value into the new row's value cell, and saves.
        SwingUtilities.invokeAndWait(node.getCookie(OpenCookie.class)::open);
        // This takes the first opened TopComponent, so it relies on the descriptor editor being
        // the only one open.
        TopComponent editor = TopComponent.getRegistry().getOpened().iterator().next();
        SwingUtilities.invokeAndWait(() -> {
            // The button is found by its text from the same bundle the editor uses, so the lookup
            // works in any locale.
            AbstractButton newOption = (AbstractButton) find(editor, AbstractButton.class, NbBundle.getBundle(ADTableModel.class).getString("CTL_NewOptionButton"));
            ((JTextField) find(newOption.getParent(), JTextField.class, null)).setText("Vendor");
            newOption.doClick();
            JTable options = (JTable) find(editor, JTable.class, null);
            // The new option is the last row, and column 2 is its value cell.
            options.editCellAt(options.getRowCount() - 1, 2);
            ((JTextField) options.getEditorComponent()).setText("Example Games");
            // Stopping the edit commits the typed value to the table model before ado.save()
            // writes it.
            options.getCellEditor().stopCellEditing();
        });
        ado.save();

        // Package: the module's action on the node (preverify, jar, AppSize and LastModified).
        ADPackagerSettings.getSettings().setCompileContent(false);
        perform(SystemAction.get(ADPackageAction.class), node);
        FileObject jar = fs.getRoot().getFileObject("Hello", "jar");
        System.out.println("packaged " + jar.getNameExt() + " (" + jar.getSize() + " bytes): "
                + new java.util.jar.JarFile(FileUtil.toFile(jar)).stream().map(Object::toString).toList());
        System.out.println(fs.getRoot().getFileObject("Hello", "jam").asText("SJIS"));

        // Run on the emulator: the node's Execute action goes to EmulatorExecutor, which hands the
        // packager settings (edited here as in the options window) to the environment. With Verify
        // on, a required option left empty is reported and the emulator is not started.
        ADPackagerSettings.getSettings().setDebugger(false);
        ADPackagerSettings.getSettings().setAllowedHost("example.com");
        // An empty AppClass is the required option that the verify reports. It is put back before
        // the second run.
        table.put("AppClass", "");
        perform(SystemAction.get(ExecuteAction.class), node);
        table.put("AppClass", "game.Hello");
        perform(SystemAction.get(ExecuteAction.class), node);

        // View actions: enabled for a jam descriptor (the scratch pad one once the emulator left
        // <tmpdir>/Hello.jar.scr); they open the toolkit's tools, or report that none opened.
        File scratch = new File(System.getProperty("java.io.tmpdir"), "Hello.jar.scr");
        // Writing this file is what enables the scratch pad action for the jam descriptor.
        Files.write(scratch.toPath(), "scratch pad of Hello".getBytes("ISO-8859-1"));
        scratch.deleteOnExit();
        for (Class c : new Class[] { ViewScratchPadAction.class, ViewCertMgrAction.class }) {
            NodeAction view = (NodeAction) SystemAction.get(c);
            System.out.println(view.getName() + " enabled: " + view.createContextAwareInstance(Lookups.singleton(node)).isEnabled());
            perform(view, node);
        }

        // Settings, once the user has answered the module's question and closed the editor.
        System.out.println("Close the descriptor editor to end.");
        // This polls on the main thread so the event thread stays free for the user to close the
        // editor.
        while (editor.isOpened()) {
            Thread.sleep(200);
        }
        show(SharedClassObject.findObject(KJavaSettings.class, true));
        show(SharedClassObject.findObject(KJavaOptions.class, true));
        show(ADPackagerSettings.getSettings());
        // The execution settings are taken to be the node's last property set.
        Node.PropertySet execution = node.getPropertySets()[node.getPropertySets().length - 1];
        System.out.println("[" + execution.getDisplayName() + "]");
        for (Node.Property p : execution.getProperties()) {
            // Each value in this set is cast to ServiceType, so a property of any other type would
            // fail here.
            System.out.println("  " + p.getDisplayName() + " = " + ((ServiceType) p.getValue()).getName());
        }
        System.out.println("Java default compiler: " + SharedClassObject.findObject(JavaSettings.class, true).getCompiler());

        module.closing();
        System.exit(0);
    }

    /**
     * The action must be a NodeAction. It runs on a context-aware instance over a lookup that
     * holds only the node.
     */
    static void perform(SystemAction action, Node node) {
        System.out.println("-- " + action.getName());
        ((NodeAction) action).createContextAwareInstance(Lookups.singleton(node)).actionPerformed(new ActionEvent(node, ActionEvent.ACTION_PERFORMED, ""));
    }

    /** The first component of the type in the tree, with the text given (a button's), if any. */
    static Component find(Container parent, Class type, String text) {
        // The search is depth-first, children before later siblings. When text is given, a
        // component of the type is cast to AbstractButton, so text only makes sense for button
        // types.
        for (Component c : parent.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
                return c;
            }
            Component found = c instanceof Container ? find((Container) c, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void show(SharedClassObject option) throws Exception {
        // Stopping at SystemOption lists only the properties the subclass adds.
        BeanInfo bi = Introspector.getBeanInfo(option.getClass(), SystemOption.class);
        System.out.println("[" + ((SystemOption) option).displayName() + "]");
        for (PropertyDescriptor pd : bi.getPropertyDescriptors()) {
            // Hidden properties and those with no getter are skipped.
            if (pd != null && pd.getReadMethod() != null && !pd.isHidden()) {
                System.out.println("  " + pd.getDisplayName() + " = " + pd.getReadMethod().invoke(option));
            }
        }
    }
}
