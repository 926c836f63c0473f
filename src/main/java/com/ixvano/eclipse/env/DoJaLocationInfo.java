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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 *  位置情報ファイル入出力を管理するクラス (Location Setting Info IO Class)
 */
public class DoJaLocationInfo
{
	// 位置情報設定ファイル(*.loc)が保存されているパス (Location Setting Info File(*.loc) Save Path)
	private static final String LOCATION_INFO_FILE_PATH = IAppliDevKitPlugin.getEmuPath() + File.separator+"lib"+
															File.separator+"location"+File.separator+"location_information"+File.separator;
	
	// 測位精度選択肢(key,value)
	private static final String LOCLVLITEMS[][] =
	{
			{"1","2","3"},
			{IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.locLevel.option.first"),
				IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.locLevel.option.two"),
				IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.locLevel.option.three")}
	};
	
	// 北緯南緯選択肢(key,value)
	private static final String NORTH_TO_SOUTH[][] =
	{
		{"N","S"},
		{IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.latitude.north"),
			IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.latitude.south")}
	};

	// 東経西経選択肢(key,value)
	private static final String EAST_TO_WEST[][] =
	{
		{"E","W"},
		{IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.longitude.east"),
			IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.longitude.west")}
	};
		
	// 座標系選択肢(key,value)
	private static final String DATUM_DATA[][] =
	{
		{"0"},
		{IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.datum.combo1")}
	};
	
	// ロケーションランチ選択肢(key,value) (Launch Location Option)
	private static final String LAUNCH_LOCATION[][] =
	{
		{"0","1"},
		{"",IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.location.flag")}				 
	};
	
	
	// リストビュー表示用のIDヘッダー (View ID Header)
	private static final String VIEW_ID_HADER = "ID : ";
	
	// 選択肢配列のキー行 (key row)
	private static final int DATA_FILE = 0;
	
	// 選択肢配列の表示名行 (view row)
	private static final int DATA_VIEW = 1;
	
	// 位置情報ファイルを読み込む際のエンコーディング (Location Setting Info File Loading Encoding)
	private static final String FILE_ENCORDING = "SJIS";
	
	// 位置情報ファイルの拡張子 (Location Setting Info File Extension)
	private static final String FILE_EXT = ".loc";
	
	// ハッシュテーブルキー (Hash Table Key)
	private static final String HASH_KEY_ENTRYID = "entryId";
	private static final String HASH_KEY_DATE = "date";
	private static final String HASH_KEY_LEVEL = "dataLevel";
	private static final String HASH_KEY_LATITUDE = "dataLatitude";
	private static final String HASH_KEY_LONGITUDE = "dataLongitude";
	private static final String HASH_KEY_ALTITUDE = "dataAltitude";
	private static final String HASH_KEY_DATUM = "dataDatum";

	// 位置情報ファイルのパターン (Ordered Hash Table Key : File Pattern = Map)
	private static final String FILE_PATTERN[] =
	{
		HASH_KEY_ENTRYID,
		HASH_KEY_DATE,	// 保存日時（msec）
		HASH_KEY_LEVEL,	// 位置情報測位精度
		HASH_KEY_LATITUDE,	// 位置情報緯度
		HASH_KEY_LONGITUDE,	// 位置情報経度
		HASH_KEY_ALTITUDE,	// 位置情報標高
		HASH_KEY_DATUM	// 位置情報座標系選択
	};

	// 日時指定フォーマット (Date/Time Format)
	private static final String DATE_FORMAT = "yyyyMMddHHmmssSSS"; 
	private static final String DATE_FORMAT_VIEW = "yyyy/MM/dd HH:mm:ss.SSS"; 
	
	// 位置情報ファイル名
	private String filePath;
	// 位置情報
	private Hashtable locationInfo;

	
	/**
	 * Inner Class
	 * 位置情報管理用ファイルフィルタークラス
	 */
	public static class LocationFileFilter implements FilenameFilter
	{
		@Override
		public boolean accept ( File dir, String name )
		{
			// 最終文字列をチェック (Last String Check)
			if( dir.equals( new File( LOCATION_INFO_FILE_PATH ) ) )
				return name.endsWith( FILE_EXT );
			return false;
		}
	}

	
	/**
	 * 位置情報ファイルデータクラス
	 */
	public DoJaLocationInfo()
	{
		// 位置情報初期化
		initLocationInfo();
		
		// 新規ファイル名を設定する (Set New File Name)
		setFileName( getLocationInfoPath() + File.separator + getEntryId() + FILE_EXT );
	}
	
	
	/**
	 * 位置情報ファイルデータクラス
	 * @param filePath 位置情報ファイル名
	 */
	public DoJaLocationInfo( String filePath )
	{
		// 位置情報初期化
		initLocationInfo();
		
		// 既存ファイルから読み込む (Load from Exist File)
		load( filePath );
	}

	
	/**
	 * 位置情報設定ファイル (*.loc) の保存ディレクトリパス取得
	 * @return 位置情報設定ファイル (*.loc) の保存ディレクトリパス
	 */
	public static String getLocationInfoPath()
	{
		return LOCATION_INFO_FILE_PATH;
	}
	
	
	/**
	 * 位置情報ファイル名を取得
	 * @return 位置情報ファイル名 
	 */
	public String getFileName()
	{
		return this.filePath;
	}

	
	/**
	 * 位置情報ファイル名を設定
	 * @param str ファイル名
	 */
	public void setFileName( String str )
	{
		this.filePath = str;
		return;
	}
	
	
	/**
	 * 位置情報ファイルを削除する
	 * @return ファイル削除ステータス
	 */
	public boolean remove()
	{
		boolean ret = false;
		
		try
		{
			File file = new File( filePath );
			ret = file.delete();
		}
		catch ( Exception e )
		{
		}
		finally
		{
			// The path is cleared even when deletion fails, so a later save() without
			// setFileName() returns false.
			filePath = null;
		}

		return ret;
	}


	/**
	 * 位置情報ファイルから読み込む
	 * @return ファイル読込ステータス
	 */
	public boolean load()
	{
	    boolean bRet = false;
	    String strLine;
	    
	    BufferedReader br = null;
	    
	    try
	    {
	        File file = new File( filePath );
	        br = new BufferedReader( new InputStreamReader( new FileInputStream( file ), FILE_ENCORDING ) );
	        while( ( strLine = br.readLine() ) != null )
	        {
	            // コメント行のチェック
	            int nIdx = strLine.indexOf( '#' );
	            if( -1 == nIdx )
	            {
	                // The first line with no '#' is the single data line. Its comma-separated
	                // fields map in FILE_PATTERN order, and fewer than seven fields throws, which
	                // resets the fields to defaults.
	                String strBuff[] = IAppliDevKitPlugin.split( strLine.trim(), "," );
	                for( int idx = 0; idx < FILE_PATTERN.length; idx++ )
						locationInfo.put( FILE_PATTERN[idx], strBuff[idx] );
					bRet = true;
	                
	                break;
	            }
	            else if( 0 == nIdx )
	            	continue;
	            
	            // A '#' after column 0 marks a malformed line; it aborts the load rather than
	            // being treated as data.
	            throw new IOException( "Invalid Parameter" );
	        }
	    }
	    catch ( Exception e )
	    {
			// On any failure all fields return to defaults, including a freshly computed entry ID
			// and date, so a partial line never leaves mixed values behind.
			initLocationInfo();
	        bRet = false;
	    }
		finally
		{
			try
			{
				// br is null when the file could not be opened; the resulting exception is
				// swallowed here.
				br.close();				
			}
			catch ( Exception e )
			{
			}			
		}
	    
	    return bRet;
	}

	
	/**
	 * 指定位置情報ファイルから読み込む
	 * @param filePath ファイル名
	 * @return ファイル読込ステータス
	 */
	public boolean load( String filePath )
	{
		setFileName( filePath );
		return load();
	}

	
	/**
	 * 保存データから位置情報ファイルを作成
	 * @return ファイル保存ステータス
	 */
	public boolean save()
	{
		// filePath is null after remove(); save then returns false.
		if( filePath == null )
			return false;
		return save( new File( filePath ) );
	}

	
	/**
	 * 指定された保存データから位置情報ファイルを作成
	 * @param file 出力ファイル
	 * @return ファイル保存ステータス
	 */
	public boolean save( File file )
	{
		boolean ret = false;
		BufferedWriter bw = null;
		String str = "";
		
		try
		{
			// ファイルを作成する (Create File)
			if( !file.exists() )
				file.createNewFile();
			
			// 保存文字列を作成する (Make Save Charactor String)
	   		for( int i = 0; i < FILE_PATTERN.length - 1; i++ )
	   			str += locationInfo.get( FILE_PATTERN[i] ) + ",";
	   		// Fields are joined in FILE_PATTERN order without a trailing comma, matching what
	   		// load() splits. A null field is written as the text "null".
	   		str += locationInfo.get( FILE_PATTERN[FILE_PATTERN.length-1] );

			// 位置情報データを保存 (Save Location Info Data)
	   		bw = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( file ), FILE_ENCORDING ) );
	   		bw.write(str);
	   		
			ret = true;
		}
		catch ( Exception e )
		{
		}
		finally
		{
			try
			{  
				bw.close();
			}
			catch ( Exception e )
			{
			} 
		}
		
		return ret;
	}
	
	
	/**
	 * 現在日時GMTから起点経過時間(msec)を算出 
	 * @return 起点経過時間（msec@GMT）
	 */
	private long getNowDateTimeGmt()
	{
		// 現在日時のタイムゾーンオフセットを日時に加算する (Add Time Zone Offset to Now Date/Time)
		int offset = Calendar.getInstance().get( Calendar.ZONE_OFFSET );

		// 起点からの経過時間をミリ秒で取得する (Get Elapsed Time from Origin[msec])
		long date = System.currentTimeMillis() + offset;
        // The value is the UTC epoch plus the standard zone offset, ignoring daylight saving. In a
        // +9h zone it is 32,400,000 ms ahead of currentTimeMillis(). The getters format it as GMT,
        // so they print local wall-clock time.
        return date; 
	}
		
	
	/**
	 * 位置情報初期化 (Init Location Info params)
	 */
	private void initLocationInfo()
	{
		//　初期設定 (Default)
		locationInfo = new Hashtable( FILE_PATTERN.length );
		// Each call scans the directory, so load() failures and both constructors can pick a new
		// ID.
		locationInfo.put( HASH_KEY_ENTRYID,getNextEntryId() ); 		// 初期値
		// The date is seeded with the local wall-clock time expressed as GMT milliseconds; see
		// getNowDateTimeGmt().
		locationInfo.put( HASH_KEY_DATE, Long.toString( getNowDateTimeGmt() ) );	// 現在日時のタイムゾーンオフセット
		locationInfo.put( HASH_KEY_LEVEL,"3" ); 					// 最大
		locationInfo.put( HASH_KEY_LATITUDE,"N00.00.00.000" );		// 北緯0度
		locationInfo.put( HASH_KEY_LONGITUDE,"E000.00.00.000" );	// 東経0度
		locationInfo.put( HASH_KEY_ALTITUDE, "0" );					// 0m
		locationInfo.put( HASH_KEY_DATUM,"0" );
	}
	

	/**
	 * 　エントリーID 取得
	 * @return エントリー ID 
	 */
	public String getEntryId()
	{
		return ( String )locationInfo.get( HASH_KEY_ENTRYID );
	}

	
	/**
	 * 起点経過時間(GMT)msec取得
	 * @return 起点経過時間(GMT)msec
	 */
	public long getLongDate()
	{
		return Long.parseLong( (String)locationInfo.get( HASH_KEY_DATE ) );
	}
	
	
	/**
	 * Calendarクラスに変換して取得
	 * @return Calendarクラスで表された起点経過時間(GMT)
	 */
	public GregorianCalendar getCalendarDate()
	{
		GregorianCalendar cal = new GregorianCalendar( TimeZone.getTimeZone( "GMT" ) );
		cal.setTime( new Date( getLongDate() ) );
		return cal;
	}
	
	
	/**
	 * String型に変換して取得
	 * @return String型で表された起点経過時間(GMT)String(yyyyMMddHHmmssSSS)
	 */
	public String getStringDate()
	{
		DateFormat df = new SimpleDateFormat(DATE_FORMAT);
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		return df.format( new Date( getLongDate() ) );
	}

	
	/**
	 * String型に変換して取得
	 * @return String型で表された起点経過時間(GMT)String(yyyy/MM/dd HH:mm:ss.SSS)
	 */
	public String getStringDateName()
	{
		DateFormat df = new SimpleDateFormat(DATE_FORMAT_VIEW);
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		return df.format( new Date( getLongDate() ) );
	}
	
	
	/**
	 * 年、月、日、時、分、秒、ミリ秒に変換して取得
	 * @return 年、月、日、時、分、秒、ミリ秒 配列
	 */
	public String[] getStringArrayDate()
	{
		int i = 0;
		
		String param[] = new String[7];
		String data = getStringDate();
		
		// 年、月、日、時、分、秒、ミリ秒
		param[i++] = data.substring( 0, 4 );
		param[i++] = data.substring( 4, 6 );
		param[i++] = data.substring( 6, 8 );
		param[i++] = data.substring( 8,10 );
		param[i++] = data.substring(10,12 );
		param[i++] = data.substring(12,14 );
		// The slices depend on the fixed 17-character yyyyMMddHHmmssSSS output;
		// "20240102030405006" splits into 2024, 01, 02, 03, 04, 05, 006.
		param[i++] = data.substring(14 );

	    return param;
	}
	
	
	/**
	 * 起点経過時間(GMT)msec設定
	 * @return 起点経過時間(GMT)msec設定ステータス
	 */
	public boolean setLongDate( long data )
	{
		boolean bRet = false;
		try
		{
			locationInfo.put( HASH_KEY_DATE, Long.toString( data ) );
			bRet = true;
		}
		catch (Exception e)
		{
		}
		
		return bRet;
	}
	
	
	/**
	 * 起点経過時間(GMT)msecを指定カレンダーから設定
	 * @return 起点経過時間(GMT)msec設定ステータス
	 */
	public boolean setCalendarDate( Calendar data )
	{
		return setLongDate( data.getTime().getTime() );
	}

	
	/**
	 * String型で受け取り設定
	 * @return 起点経過時間(GMT)msec設定ステータス
	 */
	public boolean setStringDate( String data )
	{
		boolean bRet = false;

		try
		{
			//　日時フォーマット (yyyyMMddHHmmssSSS)
			DateFormat df = new SimpleDateFormat(DATE_FORMAT);
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			// Parsing in GMT makes this the inverse of getStringDate().
			bRet = setLongDate( df.parse( data ).getTime() );
		}
		catch ( Exception e )
		{
		}
		
		return bRet;
	}
	
	
	/**
	 * 年、月、日、時、分、秒、ミリ秒の配列から再変換
	 * @return 起点経過時間(GMT)msec設定ステータス
	 */
	public boolean setStringArrayDate( String data[] )
	{
		boolean ret = false;

		try
		{
			StringBuffer buff = new StringBuffer();
		    for( int i = 0; i < data.length; i++ )
		    {
		    	buff.append( data[i] );
		    }

			//　日時フォーマット (yyyyMMddHHmmssSSS)
			DateFormat df = new SimpleDateFormat(DATE_FORMAT);
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			// As in setStringDate(), the fields are parsed in GMT, so they round-trip with
			// getStringArrayDate().
			ret = setLongDate( df.parse( buff.toString() ).getTime() );
		}
		catch ( Exception e )
		{
		}
		
		return ret;
	}

	
	/**
	 * 測位精度情報取得(key)
	 * @return 測位精度情報
	 */
	public String getLocLevel()
	{
		return ( String )locationInfo.get( HASH_KEY_LEVEL );
	}
	
	
	/**
	 * 測位精度名称情報取得(value)
	 * @return 測位精度名称情報
	 */
	public String getLocLevelName()
	{
		return translateData( ( String )locationInfo.get( HASH_KEY_LEVEL ), DATA_FILE, LOCLVLITEMS );
	}
	
	
	/**
	 * 測位精度 Props 参照値 (key)
	 * @return 測位精度 Props 参照値ステータス
	 */
	public int getLocLevelIndex()
	{
		return getDataIndex( getLocLevel(), DATA_FILE, LOCLVLITEMS );
	}

	
	/**
	 * 測位精度情報設定（選択肢内のKeyを書き込み）
	 * @return 測位精度情報設定ステータス
	 */
	public boolean setLocLevel( String data )
	{
		boolean bRet = false;

		try
		{
			locationInfo.put( HASH_KEY_LEVEL, data );
			bRet = true;
		}
		catch ( Exception e )
		{
		}
		
		return bRet;
	}
	
	
	/**
	 * 測位精度情報設定（選択肢内のValueを書き込み）
	 * @return 測位精度情報設定ステータス
	 */
	public boolean setLocLevelName( String data )
	{
		boolean bRet = false;

		try
		{
			// An unknown display name stores a null level, which Hashtable rejects, so the method
			// returns false.
			bRet = setLocLevel( translateData( data, DATA_VIEW, LOCLVLITEMS ) );
		}
		catch ( Exception e )
		{
		}
		
		return bRet;
	}

	
	/**
	 * 緯度情報取得
	 * @return 緯度情報
	 */
	public String getLatitude()
	{
		return ( String )locationInfo.get( HASH_KEY_LATITUDE );
	}
	
	
	/**
	 * 緯度情報配列取得
	 * @return 緯度情報配列
	 */
	public String[] getArrayLatitude() 
	{
		return getLocationDataParam( getLatitude() );
	}

	
	/**
	 * 緯度名称情報取得
	 * @return 緯度名称情報
	 */
	public String[] getArrayLatitudeName() 
	{
		String[] param = null;

		try
		{
			param = getArrayLatitude();
			// The file key "N"/"S" becomes its display name, and then the position of that name,
			// so element 0 holds the combo index such as "0" for north. An unknown key gives "-1".
			param[0] = translateData( param[0], DATA_FILE, NORTH_TO_SOUTH );
			param[0] = Integer.toString( getDataIndex( param[0], DATA_VIEW, NORTH_TO_SOUTH ) );
		}
		catch ( Exception e )
		{
			param = null;
		}
		
		return param;
	}

	
	/**
	 * 緯度情報設定
	 * @return 緯度情報設定ステータス
	 */
	public boolean setLatitude( String data )
	{
		boolean bRet = false;

		try
		{
			locationInfo.put( HASH_KEY_LATITUDE, data );
			bRet = true;
		}
		catch ( Exception e )
		{
		}
		
		return bRet;
	}

	
	/**
	 * 緯度情報配列を文字列へ変換して設定
	 * @return 緯度情報設定ステータス
	 */
	public boolean setArrayLatitude( String data[] )
	{
	    int idx = 0;
	    
	    if( data == null || data.length != 5 )
			return false;
		
	    StringBuffer buff = new StringBuffer( 	data[idx++] +
												data[idx++] );
	    for( ; idx < data.length; idx++ )
	    	buff.append( ( "." + data[idx] ) );

	    return setLatitude( buff.toString() );
	}

	
	/**
	 * 緯度名称情報を文字列へ変換して設定
	 * @return 緯度情報設定ステータス
	 */
	public boolean setArrayLatitudeName( String data[] )
	{
	    if( data == null || data.length != 5 )
			return false;

		// The caller's array is modified in place: the display name is replaced by its file key,
		// or by null when there is no match.
		data[0] = translateData( data[0], DATA_VIEW, NORTH_TO_SOUTH );
	    return setArrayLatitude( data );
	}

	
	/**
	 * 経度情報取得
	 * @return 経度情報
	 */
	public String getLongitude()
	{
		return ( String )locationInfo.get( HASH_KEY_LONGITUDE );
	}
		
	
	/**
	 * 経度情報配列取得
	 * @return 経度情報配列
	 */
	public String[] getArrayLongitude() 
	{
		return getLocationDataParam( getLongitude() );
	}

	
	/**
	 * 経度名称情報取得
	 * @return 経度名称情報
	 */
	public String[] getArrayLongitudeName() 
	{
		String[] param = null;

		try
		{
			param = getArrayLongitude();
			// Element 0 becomes the combo index: "E" gives "0", "W" gives "1", and an unknown key
			// gives "-1".
			param[0] = translateData( param[0], DATA_FILE, EAST_TO_WEST );
			param[0] = Integer.toString( getDataIndex( param[0], DATA_VIEW, EAST_TO_WEST ) );
		}
		catch ( Exception e )
		{
			param = null;
		}
		
		return param;
	}

	
	/**
	 * 経度情報設定
	 * @return 経度情報設定ステータス
	 */
	public boolean setLongitude( String data )
	{
		boolean bRet = false;

		try
		{
			locationInfo.put( HASH_KEY_LONGITUDE, data );
			bRet = true;
		}
		catch (Exception e)
		{
		}
		
		return bRet;
	}

	
	/**
	 * 経度情報配列を文字列へ変換して設定
	 * @return 経度情報設定ステータス
	 */
	public boolean setArrayLongitude( String data[] )
	{
	    int idx = 0;
	    
	    if( data == null || data.length != 5 )
			return false;
		
	    StringBuffer buff = new StringBuffer( data[idx++]  + data[idx++] );
	    for( ; idx < data.length; idx++ )
	    	buff.append( ( "." + data[idx] ) );

	    return setLongitude( buff.toString() );
	}

	
	/**
	 * 経度名称情報を文字列へ変換して設定
	 * @return 経度情報設定ステータス
	 */
	public boolean setArrayLongitudeName( String data[] )
	{
	    if( data == null || data.length != 5 )
			return false;

		// The caller's array is modified in place: the display name is replaced by its file key,
		// or by null when there is no match.
		data[0] = translateData( data[0], DATA_VIEW, EAST_TO_WEST );
	    return setArrayLongitude( data );
	}

	
	/**
	 * 標高情報取得
	 * @return 標高情報
	 */
	public String getAltitude()
	{
		return ( String )locationInfo.get( HASH_KEY_ALTITUDE );
	}

	
	/**
	 * 標高情報設定
	 * @return 標高情報設定ステータス
	 */
	public boolean setAltitude( String data )
	{
		boolean bRet = false;

		try
		{
			locationInfo.put( HASH_KEY_ALTITUDE, data );
			bRet = true;
		}
		catch ( Exception e )
		{
		}
		
		return bRet;
	}

	
	/**
	 * 測地系情報取得
	 * @return 測地系情報
	 */
	public String getDatum()
	{
		return ( String )locationInfo.get( HASH_KEY_DATUM );
	}	
	
	
	/**
	 * 測地系名称情報取得
	 * @return 測地系名称情報
	 */
	public String getDatumName()
	{
		return translateData( getDatum(), DATA_FILE, DATUM_DATA );
	}	
	
	
	/**
	 * 測地系名称情報を設定（選択肢内のKeyを書き込み）
	 * @return 測地系名称情報設定ステータス 
	 */
	public boolean setDatum( String data )
	{
		boolean bRet = false;

		try
		{
			locationInfo.put( HASH_KEY_DATUM, data );
			bRet = true;
		}
		catch ( Exception e )
		{
		}
		
		return bRet;
	}
	

	/**
	 * 測地系名称情報設定（選択肢内のValueを書き込み）
	 * @return 測地系名称情報設定ステータス
	 */
	public boolean setDatumName( String data )
	{
		// An unknown name makes setDatum() attempt a null put, which fails and returns false.
		return setDatum( translateData( data, DATA_VIEW, DATUM_DATA ) );
	}	
		
	
	/**
	 * 該当ディレクトリから次に使用出来るIDを返す 
	 * @return ID
	 */
	public String getNextEntryId()
	{
		String entryId = null;
		String[] locationFileList = null;
		
		File file = new File(LOCATION_INFO_FILE_PATH);
		int id = 1;
		int temp = 0;
		try
		{
			// list() returns null when the directory cannot be read; that case is treated like an
			// empty directory.
			locationFileList = file.list( new LocationFileFilter() );
			if( locationFileList != null && locationFileList.length > 0 )
			{
				for(int i=0; i < locationFileList.length; i++)
				{
					// ID部分を取得して新しい方の値を取得(Get ID part=[.(dot)]-)
					// 数字以外のファイル名は無視する
					try
					{
						// The ID is the text before the first dot, so "12.loc" yields 12; names
						// like "abc.loc" fail to parse and are skipped, leaving the running
						// maximum unchanged.
						temp = Integer.parseInt( locationFileList[i].substring(0, locationFileList[i].indexOf(".")) );
						if( temp > id )
							id = temp;
					}
					catch ( Exception e )
					{
					}
				}
				// Taken only when at least one .loc file exists: the next ID is one past the
				// highest numeric ID, so files 3 and 7 give 8. An empty directory keeps the
				// default of 1.
				id = id + 1;
			}
			
			entryId = new String( Integer.toString( id ) );
		}
		catch ( Exception e )
		{
			System.err.println( e.toString() );
		}

		return entryId;
	}	
	
	
	/**
	 * データのトランスレート (Data Translater)
	 * @return トランスレートデータ 
	 */
	private String translateData( String data, int id, String[][] array )
	{
		String param = null;

		try
		{
			for( int i = 0; i < array[id].length; i++ )
			{
				if( array[id][i].equals( data ) )
				{
					// Matching a file key returns the display name in the same column and vice
					// versa. No match, or an id outside 0 and 1, returns null.
					switch( id )
					{
						case DATA_FILE:
							param = array[DATA_VIEW][i];
							break;

						case DATA_VIEW:
							param = array[DATA_FILE][i];
							break;
					}
					break;
				}
			}
		}
		catch ( Exception e )
		{
			param = null;
		}
		
		return param;
	}
	
	
	/**
	 * データのインデックスの取得 (Data Index Getter)
	 * @return 指定データと一致したインデックス値（不一致の場合-1）
	 */
	private int getDataIndex( String data, int id, String[][] array )
	{
		int idx = 0;
		
		try
		{
			for( ; idx < array[id].length; idx++ )
				if( array[id][idx].equals( data ) )
					break;

			// A finished loop with no match means not found, reported as -1, the same as an
			// out-of-range id.
			if( idx >= array[id].length )
				idx = -1;
		}
		catch ( Exception e )
		{
			idx = -1;
		}

		return idx;
	}

	
	/**
	 * 位置情報文字列を方位、度、分、秒、ミリ秒のパラメータでGUIへ表示するように変換 
	 * @param data 位置情報文字列 [例]「NXX.XX.XX.XXX, EXXX.XX.XX.XXX」
	 * @return 位置情報パラメータ配列 String ary[0]=方位, ary[1]=度, ary[2]=分, ary[3]=秒, ary[4]=ミリ秒
	 */
	public static String[] getLocationDataParam(String data)
	{
		String[] strArray = new String[5];
		
		// A null input returns five null elements rather than null.
		if( data != null )
		{
			try
			{
				strArray[0] = data.substring( 0, 1 ); // 方位
				
				int start = 0;
				int end = 0;
				for( int i = 1; i < strArray.length; i++ )
				{
					start = end; 
					++start;
					end = data.indexOf( ".", start );
					if ( -1 == end)
						end = data.length();
					strArray[i] = data.substring( start, end );
				}
			}
			catch (Exception e)
			{
				System.err.println( e.toString() );
				
				for( int i = 0; i < strArray.length; i++ )	
					strArray[i] = null;
			}
		}
		
		return strArray;
	}
	
	
	/**
	 *　測位精度ITEM (View ) 
	 */
	public static String[] getLocLvlItems() 
	{
		// This returns the shared static row itself, so callers that modify it change the table
		// for every instance.
		return LOCLVLITEMS[DATA_VIEW];
	}

	
	/**
	 *　緯度ITEM (View)
	 */
	public static String[] getLatitudeItems() 
	{
		return NORTH_TO_SOUTH[DATA_VIEW];
	}

	
	/**
	 *　経度ITEM (View) 
	 */
	public static String[] getLongitudeItems() 
	{
		return EAST_TO_WEST[DATA_VIEW];
	}
	

	/**
	 *　測地系ITEM (View)
	 */
	public static String[] getDatumItems() 
	{
		return DATUM_DATA[DATA_VIEW];
	}
}
