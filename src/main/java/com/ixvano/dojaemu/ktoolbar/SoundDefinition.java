/*
 * Loads the display names of sound groups, instruments and percussion from the default locale's
 * "sound" resource bundle, and the sound device list from JAMManager, then serves them by group
 * index. The constructor fills every name table once, and a missing or empty name makes it throw,
 * so a constructed object holds complete tables. Group indexes are 0–15 for instrument groups, 16
 * for percussion and -1 for unset. Instrument numbers passed in are absolute indexes into the 128
 * instruments or 47 percussion sounds, not positions within a group.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.util.Locale;
import java.util.ResourceBundle;

class SoundDefinition
{
	/** サウンドグループの数(最大数) */
	public static final int MAX_SOUND_GROUP = 16;
	
	/** パーカッショングループの数(最大数) */
	public static final int MAX_PERCUSSION_GROUP = 1;

	/** サウンドの数(最大数) */
	public static final int MAX_SOUND_INSTRUMENT = 128;

	/** パーカッションの数(最大数) */
	public static final int MAX_PERCUSSION_INSTRUMENT = 47;

	/** チャンネルの数 */	
	public static final int MAX_CHANNEL = 16;

	/** 1グループに所属するサウンド(パーカッション)の数*/	
	public static final int SOUND_PER_GROUP = 8;

	/** グループインデックスが設定されていないことを表す数値 */
	public static final int GROUP_INDEX_UNSETTING = -1;

 	/** グループインデックスがパーカッションであることを表す数値 */
 	public static final int GROUP_INDEX_PERCUSSION = 16;

	//--------------------------------------------------------------------
	//
	//   リソースのキー
	//
	//--------------------------------------------------------------------
	
	/** モード設定を表すキー */
	public static final String KEY_MODE = "MODE";

	/** サウンドデバイス設定を表すキー */
	public static final String KEY_DEVICE = "DEVICE";

	/** チャンネル設定を表すキーの接頭文字列 */
	public static final String PREFIX_CHANNEL = "CH_";

	/** サウンドグループ設定を表すキーの接頭文字列 */
	public static final String PREFIX_SOUND_GROUP = "SMG_";
	
	/** サウンド設定を表すキーの接頭文字列 */
	public static final String PREFIX_SOUND = "SM_";
	
	/** パーカッショングループ設定を表すキーの接頭文字列 */
	public static final String PREFIX_PERCUSSION_GROUP = "PMG_";	

	/** パーカッション設定を表すキーの接頭文字列 */
	public static final String PREFIX_PERCUSSION = "PM_";
	

	// サウンドグループ定義の配列
	private String[] soundGroupInfo = null;
	
	// サウンド定義の配列
	private String[]	instrumentInfo = null;
	
	// パーカッション定義の配列
	private String[]	percussionInfo = null;

	// GUID及び名前を格納する配列[0]=name [1]=GUID
	private String[][] soundDeviceInfo = null;

	// サウンドデバイスの数
	private int soundDeviceNum = 0;

	// 未設定を表す文字列
	private final String NOT_SET = Resource.getString("SOUND_SETTING_UNSETTING");

	// 未定義を表す文字列
	private final String NOT_DEFFINE = "未定義";
	
	public SoundDefinition()
	throws Exception
	{
		// ResourceBundleの取得
		Locale locale = Locale.getDefault();
		ResourceBundle rBundle;
		try
		{
			// ResourceBundle.getBundle throws MissingResourceException when no "sound" bundle
			// exists for the default locale or its fallbacks.
			rBundle = ResourceBundle.getBundle("sound", locale);
			
			// サウンドグループ定義の取得
			soundGroupInfo = getSoundGroupAll(rBundle);
			
			// サウンド定義の取得
			instrumentInfo = getInstrumentAll(rBundle);

			// パーカッション定義の取得
			percussionInfo = getPercussionAll(rBundle);

			// サウンドデバイス情報の設定
			setSoundDeviceInfo();
		}
		catch(Exception exp)
		{
			// The first failing step stops loading, and its exception reaches the caller
			// unchanged.
			throw exp;
		}		
	}

	// サウンドグループ定義の取得
	private String[] getSoundGroupAll( ResourceBundle rBundle )
	throws Exception
	{
		// Sized 16 sound groups + 1 percussion group + 1 leading unset entry = 18: index 0 is the
		// unset label, 1–16 hold SMG_0 to SMG_15, and 17 holds PMG_0.
		String[] retArray = new String[MAX_SOUND_GROUP+MAX_PERCUSSION_GROUP+1];
		int index = 0;

		retArray[index++] = NOT_SET;

		// サウンドグループ定義の取得
		for( int i = 0; i < MAX_SOUND_GROUP; i++ )
		{
			try
			{		
				// ResourceBundle.getString throws MissingResourceException for an absent key, and
				// the empty-string check throws too, so both cases reach the catch below.
				retArray[index] =
					rBundle.getString( PREFIX_SOUND_GROUP + i );
				
				if( retArray[index] == null
					|| retArray[index].equals("") )
				{		
					throw new Exception();
				}
			}
			catch(Exception exp)
			{
				retArray[index] = NOT_DEFFINE;
				// The exception continues out to the constructor, so a single missing group name
				// fails the whole load.
				throw exp;
			}
			index++;
		}

		// パーカッショングループ定義の取得
		for( int i = 0; i < MAX_PERCUSSION_GROUP; i++ )
		{
			try
			{		
				retArray[index] =
					rBundle.getString( PREFIX_PERCUSSION_GROUP + i );

				if( retArray[index] == null
					|| retArray[index].equals("") )
				{
					throw new Exception();
				}
			}
			catch(Exception exp)
			{
				retArray[index] = NOT_DEFFINE;
				throw exp;
			}
			index++;
		}
		
		return retArray;
	}

	// サウンド定義の取得
	private String[] getInstrumentAll( ResourceBundle rBundle )
	throws Exception
	{
		// Entry i comes from key SM_i, so the array index is the absolute instrument number 0–127
		// that SoundSetting stores.
		String[] retArray = new String[MAX_SOUND_INSTRUMENT];
		int index = 0;
		
		for( int i = 0; i < MAX_SOUND_INSTRUMENT; i++ )
		{
			try
			{		
				retArray[index] =
					rBundle.getString( PREFIX_SOUND + i );
				
				if( retArray[index] == null
					|| retArray[index].equals("") )
				{		
					throw new Exception();
				}
			}
			catch(Exception exp)
			{
				retArray[index] = NOT_DEFFINE;
				throw exp;
			}
			index++;
		}
		
		return retArray;
	}

	// パーカッション定義の取得
	private String[] getPercussionAll( ResourceBundle rBundle )
	throws Exception
	{
		// Entry i comes from key PM_i, covering percussion numbers 0–46.
		String[] retArray = new String[MAX_PERCUSSION_INSTRUMENT];
		int index = 0;
		
		for( int i = 0; i < MAX_PERCUSSION_INSTRUMENT; i++ )
		{
			try
			{		
				retArray[index] =
					rBundle.getString( PREFIX_PERCUSSION + i );
				
				if( retArray[index] == null
					|| retArray[index].equals("") )
				{		
					throw new Exception();
				}
			}
			catch(Exception exp)
			{
				retArray[index] = NOT_DEFFINE;
				throw exp;
			}
			index++;
		}
		
		return retArray;
	}

	// サウンドデバイス情報の設定
	private void setSoundDeviceInfo()
	{
		soundDeviceNum = JAMManager.getSoundDeviceNum();
	
		// With no devices the table stays null, and both device getters then return null.
		if (soundDeviceNum > 0)
		{
			soundDeviceInfo = new String[soundDeviceNum][2];
			for (int i=0; i<soundDeviceNum; i++)
			{
				// Column 1 holds the device's GUID and column 0 its name. A device whose GUID is
				// empty is listed under the localized primary-driver label instead of its own
				// name.
				soundDeviceInfo[i][1] = new String(
					JAMManager.getSoundDeviceInfo(i, 1));
				if (soundDeviceInfo[i][1] == null || soundDeviceInfo[i][1].equals(""))
				{
					soundDeviceInfo[i][0] = Resource.getString("SOUND_SETTING_PRIMARY_DRIVER");
				}
				else
				{
					soundDeviceInfo[i][0] = new String(
						JAMManager.getSoundDeviceInfo(i, 0));					
				}
			}
		}
		else
		{
			soundDeviceInfo = null;
		}
	}

	/**
	 * サウンドデバイスの全ての名前を返す
	 * 
	 * @return サウンドデバイスの数が1つ以上登録されていれば
	 * 登録されているサウンドデバイスすべての名前（String配列）を返す。
	 * 登録されていなければnullを返す
	 */
	public String[] getSoundDeviceName()
{
		if (soundDeviceNum > 0 )
		{
			// Copies column 0 into a new array, so the caller gets names only.
			String[] retName = new String[soundDeviceNum];
			for (int i=0; i<soundDeviceNum; i++)
			{
				retName[i] = soundDeviceInfo[i][0];
			}
			return retName;
		}
		else
		{
			return null;
		}
	}

	/**
	 * サウンドデバイスの全てのGUIDを返す
	 * 
	 * @return サウンドデバイスの数が1つ以上登録されていれば
	 * 登録されているサウンドデバイスすべてのGUID（String配列）を返す。
	 * 登録されていなければnullを返す
	 */
	public String[] getSoundDeviceGUID()
	{
		if (soundDeviceNum > 0 )
		{
			// Copies column 1, so index i matches index i of getSoundDeviceName.
			String[] retGUID = new String[soundDeviceNum];
			for (int i=0; i<soundDeviceNum; i++)
			{
				retGUID[i] = soundDeviceInfo[i][1];
			}
			return retGUID;
		}
		else
		{
			return null;
		}
	}

	/**
	 * グループインデックスを指定して、そのグループに属するインストゥルメント
	 * （およびパーカッション）の名前を返す
	 */
	public String[] getInstrumentGropuInfo( int groupIndex )
	{
		String[] retInfo;
		
		// Unset yields every choice, 176 entries in all: the unset label at 0, instruments 0–127
		// at 1–128, and percussion 0–46 at 129–175.
		if( groupIndex == GROUP_INDEX_UNSETTING )
		{											// 全て
			retInfo =
				new String[instrumentInfo.length + percussionInfo.length + 1];

			retInfo[0] = NOT_SET;

			System.arraycopy(
				instrumentInfo,	0, retInfo, 1, instrumentInfo.length );
			System.arraycopy(
				percussionInfo,
				0, retInfo, instrumentInfo.length + 1, percussionInfo.length );
		}
		else if( groupIndex == GROUP_INDEX_PERCUSSION )
		{											// パーカッション
			int startIndex = groupIndex * SOUND_PER_GROUP + SOUND_PER_GROUP;
			
			// Percussion forms one group, so all 47 names are returned.
			retInfo = new String[percussionInfo.length];

			System.arraycopy(
				percussionInfo,
				0, retInfo, 0, retInfo.length );			
		}
		else
		{
			// Any other index must be 0–15. Group 3, for example, copies instruments 24–31. An
			// index outside that range makes arraycopy throw IndexOutOfBoundsException.
			int startIndex = groupIndex * SOUND_PER_GROUP;
			int endIndex = startIndex + SOUND_PER_GROUP;
			
			retInfo = new String[SOUND_PER_GROUP];

			System.arraycopy(
				instrumentInfo,
				startIndex, retInfo, 0, retInfo.length );	
		}
		
		return retInfo;
	}

	/**
	 * グループインデックスを指定して、そのグループの名前を返す
	 */
	public String getSoundGroupInfo( int groupIndex )
	{
		String retInfo;
		
		if( groupIndex == GROUP_INDEX_UNSETTING )
		{
			retInfo = NOT_SET;
		}
		else
		{
			// The index is shifted past the unset entry at 0, so group 0 reads entry 1 and
			// percussion (16) reads entry 17, the PMG_0 name.
			retInfo = soundGroupInfo[groupIndex + 1];
		}

		return retInfo;
	}

	/**
	 * 設定可能な全てのサウンドグループの記述情報を返す
	 */	
	public String[] getSoundGroupAll()
	{
		// Returns the internal 18-entry array itself, unset label first, so a caller's changes
		// alter what later calls see.
		return soundGroupInfo;
	}

	/**
	 * グループインデックス及びインストゥルメント（およびパーカッション）番号を
	 * 指定して、インストゥルメント（およびパーカッション）の名前を返す
	 */
	public String getInstrumentInfo(
		int groupIndex, int instrumentIndex )
	{
		String retInfo = null;
		
		// instrumentIndex is the absolute number, as SoundSetting stores it, and the group only
		// picks the table: group 5 with instrument 42 returns instrumentInfo[42].
		if( groupIndex == GROUP_INDEX_UNSETTING )
		{
			retInfo = NOT_SET;
		}
		else if( groupIndex == GROUP_INDEX_PERCUSSION )
		{
			retInfo = percussionInfo[instrumentIndex];
		}
		else
		{
			retInfo = instrumentInfo[instrumentIndex];
		}

		return retInfo;
	}

}
