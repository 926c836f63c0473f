/*
 * Packages a project's res folder into bin/<project>.jar with the external jar.exe and records the
 * result in the descriptor bin/<project>.jam. doJarBookmark drives the flow: it deletes the old
 * jar, requires res to have content and the descriptor to carry the bookmark keys, and runs jar.
 * It then writes AppName and BookmarkSize back through readADF and updateADF, or removes
 * BookmarkSize when res is empty. The static jarFile and jamFile fields carry paths between
 * methods, so jarFile must be set before makeJarCommand and readADF must run before updateADF.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaADF;
import com.ixvano.eclipse.swt.MessageBoxUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public final class BuildUtil {

    private static File resDir;

    private static File jarFile;

    private static File jamFile;

    private static DoJaADF adf;

    /** JARファイルの最大バイト数 (100KB) */
    private static final int BOOKMARK_MAX_JAR_SIZE = 1024 * 100;

    /** JARファイルの最小バイト数 (0) */
    private static final int BOOKMARK_MIN_JAR_SIZE = 0;


    private BuildUtil() {
    }

    private static void openWarning(final String text) {
        Display display = Display.getCurrent();
        if (display == null) {
            // Off the UI thread (a build) the warning is shown on the workbench's display.
            Display.getDefault().syncExec(new Runnable() {
                public void run() {
                    // This re-enters on the UI thread, where getCurrent is no longer null, so the
                    // second call reaches the dialog; syncExec blocks the caller until the dialog
                    // closes.
                    openWarning(text);
                }
            });
            return;
        }
        // A temporary Shell parents the message box and is disposed in finally even if the dialog
        // throws.
        Shell shell = new Shell(display);
        try {
            MessageBoxUtil.openWarning(shell, text);
        } finally {
            shell.dispose();
        }
    }

    public static void doJarBookmark(String projectName, String workSpaceDir) throws DoJaBuildException {

        String projectPath = workSpaceDir + File.separator + projectName  + File.separator;
        // The old jar is deleted right after its path is set, so a build skipped by the checks
        // below does not leave an old jar behind.
        jarFile = new File(projectPath + "bin/" + projectName + ".jar");
        resDir = new File(projectPath + "res/");

        // 既存のjarファイルを削除
        jarFile.delete();

        // resフォルダ判定
        FilesystemSizeCounter counter = new FilesystemSizeCounter();
        counter.accept(resDir);
        // When the counted total for res is zero, no jar is built and BookmarkSize is removed from
        // the descriptor instead.
        if (counter.getTotal() != 0L) {
            // ブックマーク必須項目必須チェック
            if (checkAdfBookmark(projectName, workSpaceDir)) {
            Process p = null;
            try {
                String[] command = makeJarCommand("cfM", resDir.getPath());
                // The command is passed as an array, so paths are not split on spaces. waitFor
                // blocks until jar exits, and any exception, including interruption, becomes a
                // DoJaBuildException.
                p = Runtime.getRuntime().exec(command, null);
                p.waitFor();
            } catch (Exception e) {
                throw new DoJaBuildException("Failed create jar" + jarFile.getPath());
            }
            // BookmarkSize is written even when the size check below fails; an oversized jar only
            // triggers a warning.
            updateJamFileBookmarkOk(projectName, workSpaceDir);
            //jarファイルの容量チェック
            if (!checkJarFileSizeBookmark(jarFile)) { // ブックマークサイズオーバ
                openWarning(IAppliDevKitPlugin.format("iappliBookmark.eclipse.message.bokmarkSize.over", "BookmarkSize"));
            }
            }
        } else {
            updateJamFileBookmarkNg(projectName, workSpaceDir);
        }
    }

    /**
     * Builds jar.exe cfM <jarFile> -C <sourcePath> ., where c creates, f names the output file and
     * M omits the manifest. -C with "." stores the folder's contents relative to its root.
     */
    private static String[] makeJarCommand(String option, String sourcePath) {
        String jarCommand = "jar.exe";
        Vector<String> argv = new Vector<String>();
        argv.add(jarCommand);
        argv.add(option);
        argv.add(jarFile.getPath());
        argv.add("-C");
        argv.add(sourcePath);
        argv.add(".");
        return argv.toArray(new String[0]);
    }

    private static DoJaADF readADF(final String projectName, final String workSpaceDir) throws DoJaBuildException {
        String projectPath = workSpaceDir + File.separator + projectName + File.separator;
        // As a side effect this sets the shared jamFile that updateADF later writes to.
        jamFile = new File(projectPath + "bin/" + projectName + ".jam");

        try {
            return new DoJaADF(jamFile);
        } catch (FileNotFoundException e) {
            throw new DoJaBuildException(jamFile + " is not found"); //$NON-NLS-1$
        } catch (IOException e) {
            throw new DoJaBuildException("Failed read ADF " + jamFile);
        }
    }

    private static void updateADF(DoJaADF adf) throws DoJaBuildException {
        FileOutputStream output = null;
        try {
            // Opening the stream truncates the existing descriptor, so adf must already hold every
            // property that should remain.
            output = new FileOutputStream(jamFile);
            adf.save(output);
            output.close();
        } catch (Exception e) {
            throw new DoJaBuildException("Failed upadte ADF " + jamFile);
        }
    }

    private static void updateJamFileBookmarkOk(String projectName, String workSpaceDir) throws DoJaBuildException {
        adf = readADF(projectName, workSpaceDir);
        try {
            // A missing or empty AppName is filled with the project name. BookmarkSize is the
            // jar's length in bytes as a decimal string, and File.length gives 0 if no jar was
            // created. Exceptions from these calls are swallowed, and the descriptor is still
            // saved.
            String appName = adf.getProperty("AppName");
            if (appName == null || appName.equals("")) {
                adf.setProperty("AppName", projectName);
            }
            adf.setProperty("BookmarkSize", Long.toString(jarFile.length()));
        } catch (Exception e) {
            // nop
        }
        updateADF(adf);
    }

    private static void updateJamFileBookmarkNg(String projectName, String workSpaceDir) throws DoJaBuildException {
        adf = readADF(projectName, workSpaceDir);
        try {
            // A failure to remove the key is swallowed, and the descriptor is rewritten
            // regardless.
            adf.removeBookmarkSize();
        } catch (Exception e) {
            // nop
        }
        updateADF(adf);
    }

    public static boolean checkJarFileSizeBookmark(File jarFile){

        // The limit is 102400 bytes: a jar of exactly 102400 bytes passes and one of 102401 fails.
        if ( jarFile.length() > BOOKMARK_MAX_JAR_SIZE  ) { // ブックマークサイズオーバ
            return false;
        }
        return true;
    }

    /**
     * ブックマーク必須の属性値が設定されているか確認する
     *
     * @true 全て設定済み
     * @false 全て設定されていない又は一部のみ設定済み
     * */
    private static boolean checkAdfBookmark(String projectName, String workSpaceDir) {

        // One message is collected for each of the four keys that is missing or empty, so a
        // descriptor lacking two keys produces a single warning with two lines.
        ArrayList<String> message = new ArrayList<String>();

            try {
                DoJaADF adf = readADF(projectName, workSpaceDir);

                // ブックマーク属性確認
                // AppName
                if (adf.getProperty("AppName") == null || adf.getProperty("AppName").isEmpty()) {
                    message.add(IAppliDevKitPlugin.format("iappliBookmark.eclipse.message.adf.nothing.error", "AppName"));
                }
                // BookmarkURL
                if (adf.getProperty("BookmarkURL") == null || adf.getProperty("BookmarkURL").isEmpty()) {
                    message.add(IAppliDevKitPlugin.format("iappliBookmark.eclipse.message.adf.nothing.error", "BookmarkURL"));
                }
                // BookmarkAppURL
                if (adf.getProperty("BookmarkAppURL") == null || adf.getProperty("BookmarkAppURL").isEmpty()) {
                    message.add(IAppliDevKitPlugin.format("iappliBookmark.eclipse.message.adf.nothing.error", "BookmarkAppURL"));
                }
                // BookmarkPreinType
                if (adf.getProperty("BookmarkPreinType") == null || adf.getProperty("BookmarkPreinType").isEmpty()) {
                    message.add(IAppliDevKitPlugin.format("iappliBookmark.eclipse.message.adf.nothing.error", "BookmarkPreinType"));
                }
                // message
                if (message.size() != 0) {
                    StringBuilder errorMessage = new StringBuilder();
                    for (String msg : message) {
                        errorMessage.append(msg);
                        errorMessage.append(System.getProperty("line.separator"));
                    }
                    openWarning(errorMessage.toString());
                    return false;
                }
            } catch (Exception e) {
                // Any failure, such as a descriptor that cannot be read, returns false without a
                // warning, so doJarBookmark skips the build silently.
                return false;
            }
        return true;
    }
}
