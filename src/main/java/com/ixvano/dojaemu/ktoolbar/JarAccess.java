/*
 * Reads information from one jar file: five manifest main attributes, the file's modification
 * date, and its entries, which unpack writes under a target directory. The constructor opens the
 * jar only long enough to read the manifest and then closes it. getRowItems works from that cached
 * Manifest, while unpack reopens the file by path. isCodeChange compares the running java.version
 * with 1.4.2 once, at construction, and getRowItems uses the result to decide whether manifest
 * values must be re-decoded.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

class JarAccess
{
    /**
     * Manifest attribute names read by getRowItems; the order of its if-chain sets their row
     * indices 0 to 4.
     */
    static final String COMP_TITLE = "Specification-Title";
    static final String COMP_VERSION = "Specification-Version";
    static final String COMP_VENDOR = "Specification-Vendor";
    static final String COMP_AUTHOR = "Created-By";
    static final String COMP_PROFILE = "Build-By";

    /**
     * The starting read buffer for each entry in unpack, and the step the buffer grows by each
     * time it fills.
     */
    static final int BUFFER_SIZE = 1024000;

    /**
     * True when the JVM is older than 1.4.2; getRowItems then re-decodes manifest values as UTF-8.
     */
    private boolean changeCode = false;

    private JarFile jar;
    private Manifest manifest;
    private String jarPath;
    private boolean isManifest;

    /**
     * コンストラクタ
     * @param jarPath_ jarのフルパス
     */
    JarAccess(String jarPath_)
    {
        jarPath = jarPath_;
        isManifest = false;
        if(isCodeChange())
        {
            changeCode = true;
        }
        else
        {
            changeCode = false;
        }
        try
        {
            // Any failure, including a missing file, leaves manifest null and isManifest false.
            jar = new JarFile(jarPath);
            manifest = jar.getManifest();
            if ( manifest != null )
            {
                isManifest = true;
            }
        }
        catch (FileNotFoundException fnfe)
        {
        }
        catch (Exception e)
        {
        }
        finally
        {
            // Close failures are ignored, including the case where the jar never opened.
            try { jar.close(); } catch (Exception e) {}
        }

    }

    /**
     * マニフェストから取得した文字列のリストを返す
     * @return jarファイルが持つ情報
     */
    String[] getRowItems() throws IOException
    {
        Attributes attributes;
        // Precondition: isManifest() is true; otherwise manifest is null here.
        attributes = manifest.getMainAttributes();

        // An attribute absent from the manifest leaves an empty string at its index.
        String rowItem[] = { "", "", "", "", "" };

        Set set = attributes.keySet();
        Iterator it = set.iterator();

        while ( it.hasNext() )
        {
            int dataType = 0;
            Attributes.Name entry = (Attributes.Name)(it.next());

            if(((entry.toString()).equals(COMP_TITLE)))
            {
                dataType = 0;    //タイトル
            }
            else if(((entry.toString()).equals(COMP_VERSION)))
            {
                dataType = 1;    //バージョン
            }
            else if(((entry.toString()).equals(COMP_VENDOR)))
            {
                dataType = 2;    //ベンダー
            }
            else if(((entry.toString()).equals(COMP_AUTHOR)))
            {
                dataType = 3;    //作成者
            }
            else if(((entry.toString()).equals(COMP_PROFILE)))
            {
                dataType = 4;    //プロファイル
            }
            else
            {
                continue;
            }
            if(changeCode)
            {
                // Turns each char back into its ISO-8859-1 byte and decodes those bytes as UTF-8.
                // A three-byte UTF-8 sequence that was read as three Latin-1 characters thus
                // becomes one character again.
                rowItem[dataType]
                    = (new String(((String)attributes.getValue(entry.toString())).
                    getBytes("iso-8859-1"),"utf-8"));
            }
            else
            {
                rowItem[dataType] = (new String((String)attributes.getValue(entry.toString())));
            }
        }
        return rowItem;
    }

    String lastModified()
    {
        // A null path gives time 0, and File.lastModified also gives 0 for a missing file, so both
        // format as the epoch date in the default time zone.
        long i = 0;
        if (jarPath != null)
        {
            i = new File(jarPath).lastModified();
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        return formatter.format(new Date(i));
    }

    /**
     * Extracts every entry except those under META-INF into dir; entries resolving outside dir are
     * skipped and existing files are overwritten with a notice. Errors end the extraction and are
     * passed on to the caller.
     */
    void unpack(String dir) throws IOException
    {
        JarInputStream in = null;
        FileOutputStream out = null;
        try
        {
            in = new JarInputStream(new FileInputStream(jarPath));
            BufferedInputStream bin = new BufferedInputStream(in);
            File file = null;
            byte buf[] = null;
            int len = 0;
            int bufferSize = BUFFER_SIZE;
            File baseDir = new File(dir + File.separator);
            JarEntry jarEntry;
            while((jarEntry = in.getNextJarEntry()) != null)
            {
                // This local jarPath is the entry name and shadows the field that holds the jar's
                // own path.
                String jarPath = jarEntry.getName();
                // Upper-casing makes the META-INF test case-insensitive; those entries are never
                // written.
                if (jarPath.toUpperCase().startsWith("META-INF/"))
                {
                    //META-INFディレクトリは何もしない
                }
                else if(jarEntry.isDirectory())
                {
                    File dirPath = new File(dir + File.separator + jarPath);
                    // An entry whose canonical path falls outside dir, such as one whose name
                    // climbs out with .., is skipped before any of its data is read.
                    if (!isInside(baseDir, dirPath))
                    {
                        continue;
                    }
                    dirPath.mkdirs();
                }
                else
                {
                    file = new File(dir + File.separator + jarPath);
                    if (!isInside(baseDir, file))
                    {
                        continue;
                    }
                    if(file.exists())
                    {
                        System.out.println(Resource.format("OVERWRITE_FILE",
                            jarPath));
                    }
                    // A fresh buffer for each file; total counts the bytes read so far, and the
                    // next read fills from that offset.
                    buf = new byte[bufferSize];
                    int total = 0;
                    while ((len = bin.read(buf, total, bufferSize - total)) > 0)
                    {
                        total += len;
                        // A full buffer grows by BUFFER_SIZE and keeps its bytes. For example, a
                        // 1,500,000-byte entry fills 1,024,000 bytes, the buffer grows to
                        // 2,048,000, and the next read takes the remaining 476,000.
                        if (total == bufferSize)
                        {
                            //バッファが一杯なら拡張し、読み込み済みの内容を移す
                            bufferSize += BUFFER_SIZE;
                            byte[] grown = new byte[bufferSize];
                            System.arraycopy(buf, 0, grown, 0, total);
                            buf = grown;
                        }
                    }
                    in.closeEntry();
                    // Creates missing parent directories, since a file entry can arrive without a
                    // directory entry before it.
                    file.getParentFile().mkdirs();
                    out = new FileOutputStream(file);
                    out.write(buf, 0, total);
                    out.flush();
                    out.close();

                    //次回の為にリセット
                    bufferSize = BUFFER_SIZE;
                }
            }
        }
        catch (Exception e)
        {
            // Rethrown unchanged; IOException is the only checked type the try block can throw, so
            // the narrow throws clause compiles.
            throw e;
        }
        finally
        {
            // Both closes ignore errors, which covers a stream that never opened and an output
            // stream already closed after its last file.
            try { in.close(); } catch (Exception e) {}
            try { out.close(); } catch (Exception e) {}
        }
    }

    boolean isManifest()
    {
        return isManifest;
    }

    private static boolean isInside(File base, File target) throws IOException
    {
        // The trailing separator keeps a sibling such as /out2 from passing as inside /out by
        // plain prefix.
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator))
        {
            basePath += File.separator;
        }
        return target.getCanonicalPath().startsWith(basePath);
    }

    private boolean isCodeChange()
    {
        // Compares java.version with 1.4.2 one segment at a time: the first segment that is
        // smaller gives true, a larger one gives false, and an equal one moves on to the next.
        final int version[] = {1, 4, 2};    //このバージョン未満なら文字コード変換を行う
        int distinctionVer = 1;
        int verPoint = 0;
        int eleCount = 0;
        int verIndex = 0;
        int versionLine = '.';

        try
        {
            String javaVer = System.getProperty("java.version");
            if( (javaVer == null)
                || (javaVer.length() == 0))
            {
                //javaVerがnullか空文字なら、falseを返す
                return false;
            }

            // diff becomes the index of the second dot, so versions with fewer than two dots, such
            // as 17 or 9.0, return false.
            int diff = javaVer.indexOf( versionLine );
            diff = javaVer.indexOf(versionLine, (diff+1));
            if(diff == -1)
            {
                //"."が2個未満ならfalseを返す
                return false;
            }

            // Scans from index 1 to the second dot and parses the text before each dot. For
            // 1.4.1_02, the dot at 1 gives 1 and the dot at 3 gives 4; both are equal, leaving
            // verIndex at 2.
            loop:
            for(; distinctionVer <= diff; distinctionVer++)
            {
                if(javaVer.charAt(distinctionVer) == versionLine)
                {
                    //"."に達するたびバージョンの特定部分の値を比較する
                    try
                    {
                        // A non-numeric segment breaks out with the cursor still on a dot, so the
                        // parse below sees an empty string and returns false.
                        eleCount = Integer.parseInt(javaVer.substring(verPoint, distinctionVer));
                    }
                    catch(NumberFormatException  e)
                    {
                        //数字変換に失敗した場合、ループを抜ける
                        break loop;
                    }
                    verPoint = distinctionVer + 1;
                    if (eleCount < version[verIndex])
                    {
                        //バージョンの値が比較する値より小さい場合は、Trueを返す
                        return true;
                    }
                    else if(eleCount > version[verIndex])
                    {
                        return false;
                    }
                    verIndex++;
                }
            }

            //現在のカーソル位置から数字部分の開始とする
            int numStart = distinctionVer;

            try
            {
                //数字が続く範囲までカーソルを進める
                for (; (distinctionVer < javaVer.length() )
                     && (Character.isDigit(javaVer.charAt(distinctionVer))); distinctionVer++)
                {
                }

                // Only the leading digits of the third segment count. 1_02 gives 1, which is below
                // 2, so 1.4.1_02 returns true, while 1.4.2_05 gives 2 and returns false.
                eleCount = Integer.parseInt(javaVer.substring(numStart, distinctionVer));
            }
            catch(NumberFormatException  e)
            {
                return false;
            }

            if((eleCount) < version[verIndex])
            {
                //バージョンの値が比較する値より小さい場合は、Trueを返す
                return true;
            }

            return false;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
