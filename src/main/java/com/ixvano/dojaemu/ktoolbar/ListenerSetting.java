/*
 * Reads a plain-text settings file split into sections, each headed by a line whose trimmed text
 * is one of the given keywords, and maps each keyword to the lines of its section. setKey fills
 * codeTable by calling readSetFile once per keyword. Both getText forms then answer from that
 * table without rereading the file. Sections repeated under the same keyword are merged in file
 * order. The keyword list is static, so all instances share it and each successful setKey replaces
 * it.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Title: ListenerSetting </p>
 * <p>Description: 登録リスナーの設定値を設定ファイルから取得するためのクラス</p>
 */

class ListenerSetting
{
    private File lSetFile = null;
    private static Vector keywords = null;
    private Hashtable codeTable = null;
    private static final char SHARP = '#';

    /**
     * With this constructor codeTable stays null until setKey runs, so lookups give empty results
     * until then.
     */
    public ListenerSetting(File prop_)
    {
        lSetFile = prop_;
    }

    public ListenerSetting(File setFile_, Collection keywords_)
    {
        lSetFile = setFile_;
        setKey(keywords_);
    }

    void setKey(Collection keywords_)
    {
        // Keywords and codeTable stay as they were when there is nothing to read.
        if((keywords_ == null)||(keywords_.isEmpty()) || (!isFileExist()))
        {
            return;
        }
        keywords = new Vector(keywords_);
        codeTable = new Hashtable();
        String key = "";
        for(Enumeration en = keywords.elements(); en.hasMoreElements(); )
        {
            key = (String)en.nextElement();
            key = trimSpace(key);
            if((key == null)||(key.length() == 0))
            {
                //空文字列やnullの場合は何もしない
                continue;
            }
            // A key absent from the file yields null and gets no table entry, so keyExist is false
            // for it. A found section that is empty or blank is still stored, as an empty list.
            Collection value = readSetFile(key);
            if(value != null)
            {
                value = new Vector(value);
                codeTable.put(key, value);
            }
        }
    }

    /**
     * Joins the lines stored for key_ with lineSeparator, none after the last; e.g. lines A, B
     * with "\n" give "A\nB". An unknown key gives the empty string.
     */
    String getText(String key_, String lineSeparator)
    {
        if(codeTable == null)
        {
            return "";
        }
        else if((key_ == null)||(key_.length() == 0))
        {
            return "";
        }
        else if ((lineSeparator == null)||(lineSeparator.length() == 0))
        {
            // A null or empty separator also gives the empty string, even for a known key.
            return "";
        }
        else if(!codeTable.containsKey(key_))
        {
            return "";
        }
        Collection listenerList = (Collection)codeTable.get(key_);
        Object[] listenerReadOnly = (new Vector(listenerList)).toArray();
        StringBuffer sBuf = new StringBuffer();
        int MAX = listenerReadOnly.length - 1;
        for(int  i = 0; i <= MAX; i++)
        {
            sBuf.append(listenerReadOnly[i]);
            if(i < MAX)
            {
                sBuf.append(lineSeparator);
            }
        }
        return sBuf.toString();
    }

    Collection getText(String _key)
    {
        if(codeTable == null)
        {
            return new Vector(0);
        }
        else if((_key == null)||(_key.length() == 0))
        {
            return new Vector(0);
        }
       // An unknown key returns null, unlike the empty Vector returned for a missing table or an
       // empty key.
       return (Collection) codeTable.get(_key);
    }

    boolean isFileExist()
    {
        boolean exist = false;
        if(lSetFile.exists() && lSetFile.canRead())
        {
            exist = true;
        }
        return exist;

    }

    boolean keyExist(String key)
    {
        if(!isFileExist())
        {
            return false;
        }
        else if(codeTable == null)
        {
            return false;
        }
        return codeTable.containsKey(key);
    }

    private Collection readSetFile(String key_)
    {
        if(!isFileExist())
        {
            return null;
        }
        else if((key_ == null)||(key_.length() == 0))
        {
            return null;
        }
        BufferedReader br = null;
        boolean isValueRead = false;
        Vector value = new Vector();
        boolean contKey = false;
        try
        {
            String line = "";
            /*
             * 設定ファイルからkey_の行を探し、
             * 次にキーワードが出現するまでの行（コメント行を除く）を読み込む。
             */
            br = new BufferedReader(new InputStreamReader(new FileInputStream(lSetFile)));
            // Example with keywords A and B and key A: lines A, x, #c, B, y, A, z collect A and x,
            // then stop at B. Line y is passed over, and the second A resumes collection with z.
            // Dropping the leading A leaves x, z.
            while((line = br.readLine()) != null)
            {
                // contKey is true when the keyword that ended the previous section was key_
                // itself, so the following lines continue that section.
                if(trimSpace(line).equals(key_) || contKey == true)
                {
                    if(value.isEmpty())
                    {
                        // The first matching keyword line goes in as a placeholder so value is
                        // non-empty; it is removed after the scan.
                        value.add(line);
                    }
                    else if(contKey == true)
                    {
                        /*
                         * キーワード行の場合は、key_と一致するかを記録して次の行へ
                         */
                        if(keywords.indexOf(trimSpace(line)) != -1)
                        {
                            contKey = trimSpace(line).equals(key_);
                            continue;
                        }
                        else
                        {
                            // A line taken here does not go through the comment check that the
                            // inner loop applies.
                            value.add(line);
                        }
                    }

                    // Reads section lines up to the next keyword line, which is consumed; blank
                    // lines are kept.
                    while( (line = br.readLine()) != null)
                    {
                        if(keywords.indexOf(trimSpace(line)) != -1)
                        {
                            contKey = (trimSpace(line).equals(key_));
                            break;
                        }
                        if(!isCommentLine(line))
                        {
                            value.add(line);
                        }

                    }
                }
            }

            // After the header is dropped, a section holding only blank lines is emptied.
            // isValueRead records that the key was found, so the result is an empty list, not
            // null.
            if((value != null) && (!(value.isEmpty())))
            {
                //先頭のキーワード行を削除
                value.remove(0);

                if(!value.isEmpty())
                {
                    boolean emptyCheck = true;
                    String lines = "";
                    for(Enumeration en = value.elements(); en.hasMoreElements(); )
                    {
                        lines = (String)en.nextElement();
                        if(trimSpace(lines).length()==0)
                        {

                            continue;
                        }
                        emptyCheck = false;
                    }
                    if(emptyCheck)
                    {
                        value.clear();
                    }
                }
                isValueRead = true;
            }
        }
        catch(Exception  e)
        {
            return null;
        }
        finally
        {
            if(!isValueRead)
            {
                value = null;
            }
            try {br.close();} catch(Exception ioe) {}
        }
        return value;
    }

    /**
     * A blank line is not a comment; otherwise the first non-space character decides.
     */
    private boolean isCommentLine(String cChange)
    {
        if(trimSpace(cChange).length() == 0)
        {
            return false;
        }
        else if(trimSpace(cChange).charAt(0) == SHARP)
        {
            return true;
        }
        return false;
    }

    private String trimSpace(String ts)
    {
        String str = "";
        if(ts.length() != 0)
        {
            str = ts.trim();
        }

        return str;
    }
}
