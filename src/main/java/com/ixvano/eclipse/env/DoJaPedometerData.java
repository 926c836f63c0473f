/*
 * Stores pedometer entries, one file per entry ending in ".ped", in a base directory under the
 * emulator path, each file holding key=value lines. loadMasterEntry lists that directory, turns
 * each matching file into a DoJaPedometerEntity through loadEntryData and load, sorts them by date
 * with DataComparator, and caches the array in pEntry. checkDate reads only that cache, so it
 * reflects the last loadMasterEntry call. setEntryData goes the other way: it removes the entry's
 * old files, copies the entity's fields into a Hashtable and writes them with save.
 */
package com.ixvano.eclipse.env;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <div align="left"><b>
 * 【機能】
 * </b></div>
 *
 * <p>
 * 歩数計(健康管理機能)<br>
 * </p>
 */
public class DoJaPedometerData
{
    /** ENTRY情報ファイル拡張子 */
    public static final String PATH = ".ped";
    
    /** 歩数計ベースディレクトリ */
    private static final File PEDOM_BASE_DIR = new File(IAppliDevKitPlugin.getEmuPath() + File.separator + "lib" + File.separator + "pedom");
    
    /**
     * Cache filled by loadMasterEntry and read by checkDate; null before the first load or when
     * the base directory is absent, and an element is null wherever its file failed to load.
     */
    private DoJaPedometerEntity[] pEntry = null;
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * マスターエントリ取得<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>void</li></ul><br>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>DoJaPedometerEntity[] エントリーデータを格納したエンティティ配列</li></ul>
     * </p>
     * </div>
     * @throws Exception 
     */
    public DoJaPedometerEntity[] loadMasterEntry() throws Exception
    {
        // A missing directory yields null rather than an empty array, and clears the cache so
        // checkDate then finds no dates.
        if (PEDOM_BASE_DIR.exists() == false)
        {
            pEntry = null;
            return null;
        }
        
        // 検索対象のリストを取得する
        String[] list = PEDOM_BASE_DIR.list();
        
        // リスト数を取得する
        int filecount = 0;
        // The first pass only counts matches so the array can be sized exactly; for the names
        // "a.ped", "b.txt" and "c.ped" the count is 2.
        for (int i = 0; i < list.length; i++)
        {
            // 拡張子で絞り込み
            if (list[i].endsWith(PATH))
            {
              filecount++;
            }
        }
        
      // リストから情報エンティティを作成する
      pEntry = new DoJaPedometerEntity[filecount];
      // The counter is reused as the write index; both passes apply the same endsWith test, so the
      // index never passes the array length.
      filecount = 0;
      for (int i = 0; i < list.length; i++)
      {
          if (list[i].endsWith(PATH))
          {
              // loadEntryData returns null for an unreadable file, leaving a null slot; any
              // exception it throws ends this method with that exception.
              pEntry[filecount] = loadEntryData(list[i]);
              filecount++;
          }
      }

      // Sorts ascending by date; null slots and entries with a missing or unparsable date compare
      // as equal to everything.
      Arrays.sort(pEntry, new DataComparator());
      
      return pEntry;

    }
    

    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * エントリーデータ設定(修正, 追加)<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>作成・修正するエントリーデータ</li></ul><br>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>void</li></ul>
     * </p>
     * </div>
     * @throws Exception 
     */
    public void setEntryData(DoJaPedometerEntity pe) throws Exception
    {
        // 既存ファイル削除
        if ( pe == null ) return;
        // Removes the file named for deletion first, then the current target file, so the write
        // below always starts from a new file; delete ignores null or empty names, which covers
        // the entity's default of "".
        delete(pe.getDeleteFileName());
        delete(pe.getFileName());
        
        // ENTRYデータ書き込み
        File writeFile = new File( PEDOM_BASE_DIR.getPath() + File.separator + pe.getFileName() );
        // Hashtable refuses null values, so if any getter returns null (an entity loaded from a
        // file lacking that key), put throws NullPointerException out of this method before
        // anything is written.
        Hashtable properties = new Hashtable();
        properties.put(DoJaPedometerEntity.PROP_AEROBICES_TIME, pe.getAeroTime());
        properties.put(DoJaPedometerEntity.PROP_AMOUNT_OF_COMBUSTION_FAT, pe.getFat());
        properties.put(DoJaPedometerEntity.PROP_CONSUMPTION_CALORIE, pe.getCalorie());
        properties.put(DoJaPedometerEntity.PROP_DATE, pe.getDate());
        properties.put(DoJaPedometerEntity.PROP_DISTANCE, pe.getDistance());
        properties.put(DoJaPedometerEntity.PROP_NUMBER_OF_AEROBICES_STEPS, pe.getAeroSteps());
        properties.put(DoJaPedometerEntity.PROP_NUMBER_OF_STEPS, pe.getSteps());
        // The lines are written in the Hashtable's own key order rather than the order of the puts
        // above; load does not depend on line order.
        boolean rtn = save(properties, writeFile);
        
        // 保存に失敗した場合はファイルを削除して例外で処理させる
        if ( rtn == false )
        {
            // The old files were already deleted above, so after a failed save no file remains for
            // this entry; the IOException carries no message.
            writeFile.delete();
            throw new IOException();
        }
    }
    

    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * エントリー(対象ファイル)を削除
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>file_name 削除するファイル名</li></ul><br>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>void</li></ul>
     * </p>
     * </div>
     */
    public void delete(String file_name)
    {
        // 既存ファイル削除
        if ( file_name == null || file_name.length() == 0 ) return;
        // The name is resolved against the base directory only; the result of delete is not
        // checked, so a file that cannot be removed is silently left in place.
        File deleteFile = new File( PEDOM_BASE_DIR.getPath() + File.separator + file_name );
        if ( deleteFile.exists() )
        {
            deleteFile.delete();
        }
    }

    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * 登録する日付が存在するかどうかの確認
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>date 登録する日付</li></ul><br>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>Boolean</li></ul>
     * </p>
     * </div>
     */
    public boolean checkDate(Date date)
    {
        boolean flg = false;
        
        // Produces zero-padded year/month/day text, so the match is an exact string comparison
        // with the stored date and an unpadded stored value never matches.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd");
        String checkDate = sdf1.format(date);
        if ( pEntry != null )
        {
            for ( int i=0; i< pEntry.length; i++ ) 
            {
                // Null slots from failed loads are skipped; the loop does not stop at the first
                // match, but the result is the same.
                if ( pEntry[i] != null && checkDate.equals( pEntry[i].getDate() ) )
                {
                    flg = true;
                }
            }
        }
        
        return flg;
    }
    
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * ファイルの存在確認
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>file_name 確認するファイル名</li></ul><br>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>boolean</li></ul>
     * </p>
     * </div>
     */
    public boolean checkExists(String file_name)
    {
        // Same directory join as delete, but without a null or empty check on the name.
        File checkFile = new File( PEDOM_BASE_DIR.getPath() + File.separator + file_name );
        return checkFile.exists();
    }
    
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * ENTRY情報データ読み込み<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>ファイル名</li></ul><br>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>DoJaPedometerEntity エントリーデータを格納したエンティティ(読み込み失敗時はnull)</li></ul>
     * </p>
     * </div>
     * @throws Exception 
     */
    private DoJaPedometerEntity loadEntryData(String file_name) throws Exception
    {
        File readFile = new File( PEDOM_BASE_DIR.getPath() + File.separator + file_name );
        DoJaPedometerEntity entry = new DoJaPedometerEntity();
        Hashtable properties = new Hashtable();
        // On a failed read the entity built above is dropped and null is returned to
        // loadMasterEntry.
        boolean rtn = load(properties, readFile);
        // 読み込みに失敗した場合はnullを返す
        if ( rtn == false )
        {
            // The failure is reported only on standard output; the caller receives just null.
            System.out.println("load--error");
            return null;
        }
        
        // ENTRYデータ読み込み
        // 日付はyyyy/MM/dd形式として年、月、日に分割する
        entry.setFileName(file_name);
        entry.setDate((String)properties.get(DoJaPedometerEntity.PROP_DATE));
        if (entry.getDate() != null)
        {
            // A date in the stored format splits into exactly three parts; a value with fewer than
            // two slashes makes the index access throw ArrayIndexOutOfBoundsException out of this
            // method.
            String[] dateData = entry.getDate().split("/");
            entry.setDateYear(dateData[0]);
            entry.setDateMonth(dateData[1]);
            entry.setDateDay(dateData[2]);
        }
        // A key missing from the file gives null here, replacing the entity's "" default.
        entry.setAeroTime((String)properties.get(DoJaPedometerEntity.PROP_AEROBICES_TIME));
        entry.setFat((String)properties.get(DoJaPedometerEntity.PROP_AMOUNT_OF_COMBUSTION_FAT));
        entry.setDistance((String)properties.get(DoJaPedometerEntity.PROP_DISTANCE));
        entry.setAeroSteps((String)properties.get(DoJaPedometerEntity.PROP_NUMBER_OF_AEROBICES_STEPS));
        entry.setSteps((String)properties.get(DoJaPedometerEntity.PROP_NUMBER_OF_STEPS));
        entry.setCalorie((String)properties.get(DoJaPedometerEntity.PROP_CONSUMPTION_CALORIE));
        
        return entry;
    }
    

    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * Propertiesファイルのロード<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>properties 読み込み結果の格納先</li><li>readFile 読み込むファイル</li></ul><br>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>boolean 正常:true 異常false</li></ul><br>
     * </p>
     * </div>
     */
    private boolean load(Hashtable properties, File readFile)
    {
        // 戻り値初期化
        boolean ret = true;
        
        //読み込み
        FileInputStream fiStream = null;
        InputStreamReader isReader = null;
        BufferedReader reader = null;
        
        try
        {
            fiStream = new FileInputStream(readFile);
            // No charset is given, so the platform default encoding is used, matching the
            // PrintStream used by save.
            isReader = new InputStreamReader(fiStream);
            reader = new BufferedReader(isReader);
            
            String line = null;
            int index = 0;
            String name = null;
            String value = null;
            
            while ( ( line = reader.readLine() ) != null )
            {
                // Requiring index > 0 skips lines with no '=' and lines that start with '='; only
                // the first '=' splits, so "a=b=c" gives name "a" and value "b=c", and a repeated
                // name keeps its last value.
                index = line.indexOf("=");
                if ( index > 0 )
                {
                    name = line.substring(0, index).trim();
                    value = line.substring(index + 1).trim();
                    
                    if ( name.length() > 0 )
                    {
                        properties.put(name, value);
                    }
                }
            }
        }
        catch ( Exception e )
        {
            // Entries read before the failure stay in properties, but the false result makes
            // loadEntryData discard them.
            ret = false;
        }
        finally
        {
            //クローズ
            try 
            {
                // The outermost reader is closed first; the later closes repeat on already closed
                // streams.
                if ( reader != null ) 
                {
                    reader.close();
                }
                
                if (isReader != null) 
                {
                    isReader.close();
                }
                
                if (fiStream != null) 
                {
                    fiStream.close();
                }
            } 
            catch (IOException e)
            {
            }
        }
        
        // 結果を返す
        return ret;
    }

    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * Propertiesファイルを保存<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>properties 保存する内容</li><li>writeFile 書き込むファイル</li></ul><br>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>boolean 正常:true 異常:false</li></ul><br>
     * </p>
     * </div>
     */
    private boolean save(Hashtable properties, File writeFile)
    {
        // 戻り値初期化
        boolean ret = true;

        //書き込み
        FileOutputStream fos = null;
        PrintStream printStream = null;

        try 
        {
            fos = new FileOutputStream( writeFile );
            // Opening the FileOutputStream creates or truncates the file; if it cannot be opened,
            // for example when the base directory does not exist, the catch returns false and
            // setEntryData deletes the file and throws.
            printStream = new PrintStream(fos);

            String key  = null;
            String value = null;

            for (Enumeration keys = properties.keys(); keys.hasMoreElements();) 
            {
                key = (String)keys.nextElement();
                value = (String)properties.get(key);
                // println ends each line with the platform line separator, which readLine in load
                // accepts in any of its forms.
                printStream.println( key + "=" + value );
            }
        } 
        catch ( Exception e ) 
        {
            ret = false;
        } 
        finally 
        {
            // 開いたものを全てクローズ
            try 
            {
                if ( printStream != null ) 
                {
                    printStream.close();
                }
                
                if (fos != null) 
                {
                    fos.close();
                }
            } 
            catch (IOException e)
            {
            }
        }

        // 結果を返す
        return ret;
    }
    
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * ENTRYエンティティソートクラス(日付順)<br>
     * </p>
     */
    class DataComparator implements Comparator
    {
        @Override
        public int compare( Object o1, Object o2 )
        {
            // Non-entity arguments, including null slots, compare as equal and stay in their
            // relative positions under the stable sort.
            if(!(o1 instanceof DoJaPedometerEntity) || !(o2 instanceof DoJaPedometerEntity))
            {
                return 0;
            }
            
            Date pe1Date = null;
            Date pe2Date = null;
            
            DoJaPedometerEntity pe1 = (DoJaPedometerEntity)o1;
            DoJaPedometerEntity pe2 = (DoJaPedometerEntity)o2;
            
            // Created on every call; SimpleDateFormat is lenient by default, so an out-of-range
            // month or day rolls over into the next month or year instead of failing.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");            
            
            if ( pe1.getDate() == null || pe2.getDate() == null )
            {
                return 0;
            }
            
            try
            {
                pe1Date = sdf.parse(pe1.getDate());
                pe2Date = sdf.parse(pe2.getDate());
            } 
            catch (ParseException e)
            {
                return 0;
            }
            
            // Ascending order, earliest date first.
            return pe1Date.compareTo(pe2Date);
        }
    }

}
