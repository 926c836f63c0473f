/*
 * Manages gesture roll data kept as one .ges file per entry in a fixed roll directory under the
 * emulator path, plus a separate order file. Each instance holds a Hashtable of four strings
 * (entry ID, X, Y, quality) and the path it will save to. Both constructors first fill defaults,
 * where the entry ID is one past the largest numeric .ges file name; then either a file name is
 * built from that ID or an existing file is loaded. load reads the first non-comment line as three
 * comma fields and takes the entry ID from the file name, while save keeps the file's '#' lines
 * and rewrites the single data line. The static methods read or overwrite the order file line by
 * line in SJIS.
 */
package com.ixvano.eclipse.env;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Hashtable;
import java.util.Vector;

public class DoJaGestureTekRollData
{
    /**
     * ファイル読み込み時のエンコーディングシステムコード
     */
    public static final String FILE_ENCORDING = "SJIS";

    /**
     * ファイル名の拡張子
     */
    public static final String FILE_EXT = ".ges";

    /** ロールデータファイルパス */
    private static final String ROLL_DATA_FILE_PATH = IAppliDevKitPlugin.getEmuPath() + File.separator + "lib" + File.separator + "gesture" + File.separator + "roll" + File.separator;

    /**
     * ロールオーダーファイルパス
     */
    private static final String ROLL_ORDER_FILE_PATH = IAppliDevKitPlugin.getEmuPath() + File.separator + "lib" + File.separator + "gesture" + File.separator + "roll" + File.separator + "gesture_roll_order";

    /**
     * ロールデータハッシュテーブルキーIDエントリID
     */
    private static final String HASH_KEY_ENTRYID = "entryId";

    /**
     * ロールデータハッシュテーブルキーID X座標
     */
    private static final String HASH_KEY_GES_X = "gestureTekX";

    /**
     * ロールデータハッシュテーブルキーID Y座標
     */
    private static final String HASH_KEY_GES_Y = "gestureTekY";

    /**
     * ロールデータハッシュテーブルキーID 品質
     */
    private static final String HASH_KEY_QUALITY = "quality";

    /**
     * ロールデータファイルフォーマットパターン
     */
    private static final String[] FILE_PATTERN = { HASH_KEY_GES_X, HASH_KEY_GES_Y, HASH_KEY_QUALITY };

    /**
     * このインスタンスが読み書き対象とする設定ファイルのファイルパス
     */
    private String filePath;

    /**
     * ロールデータ
     */
    private Hashtable rollData;

    /**
     * Constructor
     */
    public DoJaGestureTekRollData()
    {
    	// 新規作成
    	initRollData();
    	// The new path is the roll directory plus the freshly chosen entry ID, e.g. "5.ges";
    	// nothing is written to disk until save() is called.
    	setFileName( getRollDataPath() + getEntryId() + FILE_EXT );
    }

    /**
     * Constructor
     * @param file ロールデータファイルパス
     */
    public DoJaGestureTekRollData( String file )
    {
        // 初期値セット
        initRollData();

        // On failure the path is cleared, so save() on this instance returns false.
        if( !load( file ) )
        {
            // 初期化
        	filePath = null;
        }
    }
    
    /**
     * Both paths are built once at class load from the emulator path, and this one ends with a
     * separator, so a file name can be appended directly.
     */
    public static String getRollDataPath()
    {
        return ROLL_DATA_FILE_PATH;
    }

    public static String getRollOrderPath()
    {
        return ROLL_ORDER_FILE_PATH;
    }

    /**
     * このロールデータファイルオブジェクトが、保存対象とするファイルのパスを取得する。
     *
     * @return ファイルのパス
     */
    public String getFileName()
    {
        return filePath;
    }

    /**
     * このロールデータファイルオブジェクトが、保存対象とするファイルのパスを設定する。
     *
     * @param file ファイルのパス
     */
    public void setFileName( String file )
    {
        filePath = file;
    }

    /**
     * このロールデータファイルオブジェクトが、保存対象とするファイルの削除
     *
     * @return true:成功 false:失敗
     */
    public boolean remove()
    {
    	// filePath is cleared in finally whether or not the delete succeeds, so a later save() on
    	// this instance returns false.
    	File file = null;
    	
        boolean ret = false;

        try
        {
            file = new File( filePath );
            
            // ファイル削除
            ret = file.delete();
        }
        catch( Exception e )
        {
            // ファイルの削除に失敗
        }
        finally
        {
            // 初期化
        	filePath = null;
        }

        return ret;
    }

    /**
     * 指定した設定ファイルを読み込み、このローデータファイルオブジェクトの保存対象とする。
     *
     * @param file 読み込み対象にする設定ファイルのパス
     * @return true:成功 false:失敗
     */
    public boolean load( String file )
    {
        // 読み込み元を変更
    	setFileName( file );

        // The path is set before reading, so a failed read still leaves filePath pointing at the
        // file unless the caller clears it.
        return load();
    }

    /**
     * ロールデータファイル読み込み
     *
     * @return true:成功 false:失敗
     */
    private boolean load()
    {
        boolean ret = false;
        File file = null;
        BufferedReader br = null;

        try
        {
            // Lines starting with '#' are skipped; a '#' anywhere else aborts through an
            // IOException. The first other line must split into exactly three comma fields (X, Y,
            // quality) or the method returns false, and every later line is ignored.
            file = new File( filePath );

            // ファイルの読み込み
            br = new BufferedReader( new InputStreamReader(new FileInputStream(file), FILE_ENCORDING) );

            // 文字列読み込み領域
            String strLine = null;

            // １行読み込み
            while( (strLine = br.readLine()) != null )
            {
                // コメント・区切り文字を検索
                final int nIdx = strLine.indexOf( '#' );

                // コメント文字を含まない行
                if( -1 == nIdx )
                {
                    // ＴＡＢ,スペース削除
                    final String strTrimLine = strLine.trim();

                    // 文字列カンマ区切り
                    final String[] strBuff = IAppliDevKitPlugin.split( strTrimLine, "," );

                    // フォーマットにマッチング
                    if( strBuff.length == FILE_PATTERN.length )
                    {
                        // ロールデータに格納
                        for( int idx = 0; idx < FILE_PATTERN.length; idx++ )
                        {
                            // The three data fields are stored; the entry ID is taken from the
                            // file name below.
                            rollData.put( FILE_PATTERN[idx], strBuff[idx] );
                        }
                        final String name = file.getName();
                        if( name.endsWith( FILE_EXT ) )
                        {
                            // Example: "7.ges" gives entry ID "7"; a name without the extension
                            // keeps the ID set by initRollData.
                            rollData.put( HASH_KEY_ENTRYID, name.substring( 0, name.length() - FILE_EXT.length() ) );
                        }
                        // 成功
                        ret = true;
                    }
                    else
                    {
                        // フォーマットエラー
                        return false;
                    }

                    break;
                }
                // コメント行
                else if( nIdx == 0 )
                {
                    // コメント行なので処理なし
                }
                // コメント・区切り文字設定場所が不正
                else
                {
                    // フォーマットエラー
                    throw new IOException( "Invalid Parameter" );
                }
            }
        }
        catch( Exception e )
        {
            // ファイル読み込み失敗
            ret = false;

            // 念のため初期値セット
            initRollData();
        }
        finally
        {
            // ファイル開放
            try
            {
                if( br != null )
                {
                	br.close();
                }
            }
            catch( Exception ex )
            {
                // ファイルを閉じれなくてもごまかす
            }
        }

        // False for a missing file, a misplaced '#', a wrong field count, or a file with no data
        // line. Only the exception path resets the fields to defaults; a field-count mismatch
        // returns before any field is stored.
        return ret;
    }

    /**
     * このインスタンスに保持している設定情報を設定ファイルに保存する。
     * @return true:成功 false:失敗
     */
    public boolean save()
    {
        // filePath is null after remove() or after the loading constructor fails.
        if( filePath == null )
        {
            return false;
        }

        File file = new File( filePath );

        return save( file );
    }

    /**
     * 指定したファイルに、このインスタンスに保持している設定内容を保存する。
     * 既存ファイルのコメント行は残し、その後にロールデータを書き込む。
     * ファイルが存在しない場合は新規に作られるが、書き込むために作られたファイルは削除されない。
     * @param file ロールデータ出力先にするファイル
     * @return true:成功 false:失敗
     */
    private boolean save( final File file )
    {
        boolean ret = false;
        BufferedWriter bw = null;
        BufferedReader br = null;
        String commentLine = "";
        String dataLine = "";

        try
        {
            // Comments are collected and the reader closed before FileOutputStream truncates the
            // same file. Only lines whose first character is '#' survive, each ended with CRLF;
            // the old data line is discarded.
            if( file.exists() )
            {
                // 同じファイルで上書きする場合には
                // 読み込んだファイルは閉じておく
                br = new BufferedReader( new InputStreamReader(new FileInputStream(file), FILE_ENCORDING) );

                // 文字列読み込み領域
                String strLine = null;

                // ロールデータファイル読み込み
                while( (strLine = br.readLine()) != null )
                {
                    // コメントの取得
                    if( strLine.indexOf( '#' ) == 0 )
                    {
                        commentLine += ( strLine + "\r\n" );
                    }
                }

                br.close();
            }
            else
            {
                // ファイルがない場合は新規作成
                file.createNewFile();
            }

            // ロールデータファイル出力用ストリーム
            bw = new BufferedWriter( new OutputStreamWriter(new FileOutputStream(file), FILE_ENCORDING) );

            // The data line is written last with no line terminator. The entry ID is never written
            // and exists only in the file name. Example: X "10", Y "20", quality "3" gives
            // "10,20,3".
            if(!(commentLine.equals("")))
            {
            	// 読み込んだコメントの設定
            	bw.write( commentLine );
            }
            
            // データの新規作成
            for( int i = 0; i < FILE_PATTERN.length - 1; i++ )
            {
                // 新規データ作成
                dataLine += ( rollData.get( FILE_PATTERN[i] ) + "," );
            }
            
            // 最終データの作成(","なし)
            dataLine += rollData.get( FILE_PATTERN[FILE_PATTERN.length - 1] );
            
            // 設定内容をロールデータファイルに書き込む
            bw.write( dataLine );

            ret = true;
        }
        catch( Exception e )
        {
            // Any I/O failure returns false, and by then the file may already have been truncated.
            ret = false;
        }
        finally
        {
            // ロールデータファイル開放
            try
            {
                if( bw != null )
                {
                	bw.close();
                }
                if( br != null )
                {
                	br.close();
                }
            }
            catch( Exception ex )
            {
                // ファイルを閉じれなくでもごまかす
            }
        }

        return ret;
    }

    /**
     * ロールデータの初期化
     */
    private void initRollData()
    {
    	// ハッシュテーブルの生成
    	rollData = new Hashtable( FILE_PATTERN.length );
    	// Every construction scans the roll directory to choose this ID; the three data fields
    	// default to "0".
    	rollData.put( HASH_KEY_ENTRYID, this.getNextEntryId() );
    	rollData.put( HASH_KEY_GES_X, "0" );
    	rollData.put( HASH_KEY_GES_Y, "0" );
    	rollData.put( HASH_KEY_QUALITY, "0" );
    }

    /**
     * ロールデータのエントリーＩＤを取得
     * @return ロールデータのエントリーＩＤ
     */
    public String getEntryId()
    {
    	return (String)rollData.get( HASH_KEY_ENTRYID );
    }

    /**
     * ロールデータのX座標を取得
     * @return ロールデータのX座標
     */
    public String getRollX()
    {
    	return (String)rollData.get( HASH_KEY_GES_X );
    }

    /**
     * ロールデータのX座標を設定
     *
     * @return true 設定OK, false:データ異常
     */
    public boolean setRollX( final String data )
    {
        // Hashtable rejects null values, so a null argument throws NullPointerException, which is
        // caught and reported as false; any other string is stored without checks.
        boolean bRet = false;

        try
        {
        	// 格納
        	rollData.put( HASH_KEY_GES_X, data );

            bRet = true;
        }
        catch( Exception e )
        {
            bRet = false;
        }

        return bRet;
    }

    /**
     * ロールデータのY座標を取得
     * @return ロールデータのY座標
     */
    public String getRollY()
    {
    	return (String)rollData.get( HASH_KEY_GES_Y );
    }

    /**
     * ロールデータのY座標を設定
     *
     * @return true 設定OK, false:データ異常
     */
    public boolean setRollY( final String data )
    {
        // Fails only for null, as in setRollX.
        boolean bRet = false;

        try
        {
        	// 格納
        	rollData.put( HASH_KEY_GES_Y, data );

            bRet = true;
        }
        catch( Exception ex )
        {
            bRet = false;
        }

        return bRet;
    }

    /**
     * ロールデータの品質を取得
     * @return ロールデータの品質
     */
    public String getRollQuality()
    {
    	return (String)rollData.get( HASH_KEY_QUALITY );
    }

    /**
     * ロールデータの品質を設定
     *
     * @return true 設定OK, false:データ異常
     */
    public boolean setRollQuality( final String data )
    {
        // Fails only for null, as in setRollX.
        boolean bRet = false;

        try
        {
        	// 格納
        	rollData.put( HASH_KEY_QUALITY, data );

            bRet = true;
        }
        catch( Exception ex )
        {
            bRet = false;
        }

        return bRet;
    }
    
    /**
     * 次のエントリーＩＤを取得する
     * @return 取得した次のエントリーＩＤ
     */
    public String getNextEntryId() 
    {
        String entryId = null;
        String[] rollFileList = null;
        File file = new File( ROLL_DATA_FILE_PATH );
        
        int id = 1;

        try 
        {
            // File.list returns null when the directory is missing or unreadable; the resulting
            // NullPointerException falls to the outer catch and gives "1".
            rollFileList = file.list( new DoJaGestureTekRollData.RollFileFilter() );
            
            //  ファイルが存在しないときはエントリーＩＤは　1　とする
            if (rollFileList.length > 0) 
            {
                // Example: 1.ges, 3.ges and abc.ges give a maximum of 3 and ID "4"; with only
                // abc.ges the maximum stays 1, giving "2"; with no .ges files the ID is "1".
                int temp = 0;
                
            	//  ファイル名の最大値を求める
                for (int i = 0; i < rollFileList.length; i++) 
                {
                    try 
                    {
                    	//  拡張子を除いてファイル名を整数値に変換する
                        temp = Integer.parseInt( rollFileList[i].substring( 0, rollFileList[i].indexOf( "." ) ) );
                        
                        // 最大値の保存
                        if( temp > id )
                        {
                        	id = temp;
                        }
                    }
                    catch (Exception e) {
                    }
                }
                
                //  idをインクリメントする
                id++;
            }

            entryId = new String( Integer.toString( id ) );
            
        } 
        catch (Exception ex) 
        {
            entryId = "1";
        }
        

        return entryId;
    }
    
    /**
     * ロールオーダーをファイルからＳＪＩＳ形式で読み込む。
     * @return ロールオーダーの各行
     */
    public static String[] readOrderStringArray()
    {
        // Returns an empty array when the order file is missing or cannot be read; readLine strips
        // the line terminators from each returned entry.
        String[] retData = new String[0];
        
        File orderFile = null;
        BufferedReader br = null;

        try
        {
            orderFile = new File( getRollOrderPath() );

            if( !( orderFile.exists() ) )
            {
            	retData = new String[0];
            	
                return retData;
            }

            // ファイルの読み込み
            br = new BufferedReader( new InputStreamReader( new FileInputStream( orderFile ) , "SJIS" ) );

            // 文字列読み込み領域
            String strLine = null;
            // 一時格納用
            Vector buff = new Vector();

            // １行読み込み
            while( (strLine = br.readLine()) != null )
            {
                // データに格納
                buff.add( strLine );
            }
            
            // データの格納
            retData = new String[buff.size()];
            
            for( int index = 0; index < buff.size(); index++ )
            {
               retData[index] = (String)buff.get( index );
            }
        }
        catch( Exception e )
        {
            // ファイル読み込み失敗
        }
        finally
        {
            // ファイル開放
            try
            {
                if( br != null )
                {
                	br.close();
                }
            }
            catch( Exception ex )
            {
                // ファイルを閉じれなくてもごまかす
            }
        }

        return retData;
    }
    
    /**
     * 文字列をファイルにＳＪＩＳ形式で保存する。
     * @param data 保存する文字列
     */
    public static void writeOrderString( String data )
    {
        File orderFile = null;
        BufferedWriter bw = null;
        
        try
        {
            orderFile = new File( getRollOrderPath() );

            if( !( orderFile.exists() ) )
            {
            	orderFile.createNewFile();
            }

            // ファイルの書き込み
            bw = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( orderFile ) , "SJIS" ) );

            // Overwrites the whole order file with data exactly as given, adding no terminator;
            // every failure is ignored, so the caller gets no signal.
            bw.write( data );
        }
        catch( Exception e )
        {
            // ファイル書き込み失敗
        }
        finally
        {
            // ファイル開放
            try
            {
                if( bw != null )
                {
                	bw.close();
                }
            }
            catch( Exception ex )
            {
                // ファイルを閉じれなくてもごまかす
            }
        }
    }
    
    /**
     * Accepts names ending in .ges only when the listed directory equals the roll directory, so
     * listing any other directory yields nothing.
     */
    public static class RollFileFilter implements FilenameFilter 
    {
    	public boolean accept(File dir, String name) 
    	{

    		//  既定のディレクトリから、拡張子が一致するものを取得する
    		if (dir.equals(new File( ROLL_DATA_FILE_PATH)) 
    				&& name.endsWith( FILE_EXT )) 
    		{
    			return true;
    		}
    		else 
    		{
    			return false;
    		}
    	}
    }
}
