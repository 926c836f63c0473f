/*
 * Fills a text template by replacing brace-delimited keywords, such as {CLASSNAME}, with values
 * from a caller-supplied table, and writes the result to a new file. The constructor fixes the
 * template file, the output file and the table. makeStubFile copies the template line by line
 * through replaceKeyword, ending each output line with CR LF, then refreshes the whole Eclipse
 * workspace so the new file becomes visible. Keys in the table include the braces, matching the
 * SYMBOL_ constants.
 */
package com.ixvano.eclipse.env;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Hashtable;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/**
 * <p>
 * 部品用スタブファイル作成クラスです。
 * </p>
 */
public class DoJaCreateStubFile {

    // 雛形ファイル
    public static final File STUB_IAPP =
        new File(IAppliDevKitPlugin.getEmuPath().toString() + File.separator + "lib"
            + File.separator + "template" + File.separator + "ComponentStub.txt");

    // 予約語
    private static final String S_BRACE = "{";
    private static final String E_BRACE = "}";

    // keyword symbol list
    public static final String SYMBOL_CLASS = S_BRACE + "CLASSNAME" + E_BRACE;
    public static final String SYMBOL_DATE = S_BRACE + "DATE" + E_BRACE;
    public static final String SYMBOL_AUTHOR = S_BRACE + "AUTHOR" + E_BRACE;
    public static final String SYMBOL_VERSION = S_BRACE + "VERSION" + E_BRACE;
    public static final String SYMBOL_CR_VENDOR = S_BRACE + "VENDOR" + E_BRACE;
    public static final String SYMBOL_CR_YEAR = S_BRACE + "YEAR" + E_BRACE;
    public static final String SYMBOL_CR_COMP = S_BRACE + "COMP_NAME" + E_BRACE;

    /**
     * Keyword table keyed by the full placeholder text with braces included, for example
     * "{CLASSNAME}"; its key set is read once per makeStubFile call.
     */
    private Hashtable rep = null;
    private File baseFile = null;
    private File dupFile = null;

    public DoJaCreateStubFile(File baseFile, File dupFile, Hashtable rep) {
        if (baseFile == null || dupFile == null || rep == null) {
            // All three arguments are required, so a null fails here instead of later inside
            // makeStubFile.
            throw new NullPointerException();
        }
        this.baseFile = baseFile;
        this.dupFile = dupFile;
        this.rep = rep;
    }

    /**
     * 雛形ファイルのキーワードを辞書の値と置換し、複製先ファイルへ書き出します
     * @throws IOException
     */
    public void makeStubFile() throws IOException {
        String lines;
        BufferedWriter fw = null;
        BufferedReader fr = null;
        try {

            Set keys = this.rep.keySet();
            // Both streams use the platform default charset, and the output file is opened,
            // creating or truncating it, before the template is opened.
            fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(this.dupFile)));
            fr = new BufferedReader(new InputStreamReader(new FileInputStream(this.baseFile)));

            while ((lines = fr.readLine()) != null) {
                lines = this.replaceKeyword(lines, keys);
                // readLine drops the original line terminator, so every output line ends with CR
                // LF whatever the template used.
                fw.write(lines + "\r\n");
            }

        } catch (IOException ioe) {
            throw ioe;
        } finally {
            try {
                fw.close();
                fr.close();
            } catch (Exception e) {

            }
        }

        // Refresh Resource
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        try {
            // Refreshes every resource under the workspace root so Eclipse notices the file
            // written outside its API; a CoreException here is ignored and the method still
            // returns normally.
            root.refreshLocal(IResource.DEPTH_INFINITE, null);
        } catch (CoreException e) {
        }
    }

    /**
     * キーワードを辞書の値と置換を行います
     * 
     * @param line 入力行
     * @param keys 置換対象のキーワード
     * @return 置換後の行
     */
    private String replaceKeyword(String line, Set keys) {
        // キーワードリスト置換

        String key = null;
        String val = null;
        int pos1 = 0;
        int pos2 = 0;
        int fromi = 0;
        // Each pass finds the next '{' from fromi and the first '}' after it, and that span,
        // braces included, is the candidate key. For example, "class {CLASSNAME} {" with
        // {CLASSNAME} mapped to Foo becomes "class Foo {". The last '{' has no '}' after it, so
        // the loop ends.
        while (true) {
            // 予約語0[{]
            if ((pos1 = line.indexOf(S_BRACE, fromi)) == -1) {
                break;
            }
            // 予約語1[}]
            if ((pos2 = line.indexOf(E_BRACE, pos1)) == -1) {
                break;
            }

            // 切り出し
            key = line.substring(pos1, pos2 + 1);
            // マッピングされたKey
            if (keys.contains(key)) {
                val = (String) this.rep.get(key);
                if (val == null) {
                    val = "";
                }
                line = line.substring(0, pos1) + val + line.substring(pos2 + 1);
                // Searching resumes after the inserted value, so braces inside a replacement value
                // are never treated as keywords.
                fromi = pos1 + val.length();
            } else {
                // An unknown key is left intact and searching resumes at its closing brace.
                // Because a candidate runs from a '{' to the next '}', a placeholder that follows
                // an unmatched '{' on the same line becomes part of that candidate and is left
                // unchanged.
                fromi = pos2;
            }
        }
        return line;
    }
}
