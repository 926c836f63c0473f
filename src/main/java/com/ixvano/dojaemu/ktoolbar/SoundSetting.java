/*
 * Holds the per-channel sound assignments, the play mode and the sound device, read from one
 * properties file and written back to it. The constructor loads the file, or starts from defaults
 * when the file does not exist. Getters and setters change only memory until saveCurrentSetting
 * rewrites the file. Each of the 16 channels holds the pair {group index, absolute instrument
 * number}; both are -1 when unset, and group 16 means percussion, as defined in SoundDefinition.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Properties;

class SoundSetting
{
	private Properties prop = null;

	private int[][] setting;

	private String device;

	private int mode;
	
	/**
	 * Kept so that saveCurrentSetting writes to the same path that was read, even when that file
	 * did not exist yet.
	 */
	private final String filePath;
	
	public SoundSetting( String spPath )
	throws Exception
	{
		FileInputStream fis = null;

		// 設定用プロパティファイルを読み込み
		this.filePath = spPath;
		// A missing file is not an error, because the FileNotFoundException branch fills in
		// defaults; any other failure, such as a read error, propagates.
		try
		{
			fis = new FileInputStream( spPath );
			prop = new Properties();
			prop.load( fis );

			// 再生設定の取得
			setting = getSubSoundSetting(prop);
			// サウンドデバイスの取得
			device = getDeviceSetting(prop);

			// サウンドモードの取得
			mode = getModeSetting(prop);
		}
		catch( FileNotFoundException fnfExp )
		{
			// 新規作成として処理
			createProperties();
		}
		catch(Exception exp)
		{
			throw exp;
		}
		finally
		{
			// fis stays null when opening fails, so only a stream that was opened gets closed.
			if( fis != null )
			{
				fis.close();
			}
		}
	}

	// 設定用プロパティの新規作成
	private void createProperties()
	{
		// 設定情報の新規作成
		setting = new int[SoundDefinition.MAX_CHANNEL][2];

		// Defaults leave every channel unset in both group and instrument.
		for( int i = 0; i < setting.length; i++ )
		{
			setting[i][0] = SoundDefinition.GROUP_INDEX_UNSETTING;
			setting[i][1] = SoundDefinition.GROUP_INDEX_UNSETTING;
		}

		// サウンドデバイスの初期化
		device = null;

		// サウンドモードの初期化
		mode = 0;

		// プロパティ情報の作成
		prop = new Properties();
	}
	
	// サウンドデバイスの取得
	private String getDeviceSetting( Properties prop )
	{
		final String NO_DEVICE = null;
		String oldDevice = NO_DEVICE;
	
		oldDevice = prop.getProperty(SoundDefinition.KEY_DEVICE, NO_DEVICE);
	
		return oldDevice;
	}
	
	// サウンドモードの取得(0または1、それ以外は0)
	private int getModeSetting( Properties prop )
	{
		int retVal = 0;
		String oldMode = null; 
	
		// Any value other than "0" or "1", including text that does not parse, falls back to 0.
		oldMode = prop.getProperty(SoundDefinition.KEY_MODE, null);
		if ( oldMode == null )
		{
			retVal = 0;
		}
		else 
		{
			try
			{
				retVal = Integer.parseInt(oldMode);
				if (retVal != 0 && retVal != 1)
					retVal = 0;
			} catch (Exception e)
			{
				retVal = 0;
			}//end else
		}//end else
		
		return retVal;
	}
	
	// 再生設定の取得
	private int[][] getSubSoundSetting( Properties prop )
	{
		String keyName;
		int[][] setting = new int[SoundDefinition.MAX_CHANNEL][2];
		String curChS = null;
		int obtainedIntVal = 0;
		
		for( int i = 0; i < SoundDefinition.MAX_CHANNEL; i++ )
		{
			// 設定用ヒープの初期化
			setting[i][0] = SoundDefinition.GROUP_INDEX_UNSETTING;
			setting[i][1] = SoundDefinition.GROUP_INDEX_UNSETTING;

			// キーの作成
			keyName = SoundDefinition.PREFIX_CHANNEL + (i + 1);
			
			// キーを元に設定値を取得
			curChS = prop.getProperty( keyName );
			// Values are a 3-character prefix plus a number, such as SM_42 or PM_5. A value of 3
			// characters or fewer leaves the channel unset, including the -1 written for unset
			// channels.
			if( curChS == null
				|| curChS.length() <= SoundDefinition.PREFIX_SOUND.length() )
			{											// 設定値がない
				continue;
			}

			// 設定値を数値に変換
			try
			{
				// Both prefixes are 3 characters long, so the number starts at offset 3; the
				// prefix itself is checked only after parsing.
				obtainedIntVal = Integer.parseInt( curChS.substring(3) );
			}
			catch( Exception exp )
			{											// 未設定として処理
				continue;
			}

			// サウンド設定か確認
			if( curChS.startsWith( SoundDefinition.PREFIX_SOUND ) )
			{
				if( obtainedIntVal >= 0
					&& obtainedIntVal < SoundDefinition.MAX_SOUND_INSTRUMENT )
				{
					// SM_42 gives group 42 / 8 = 5 and instrument 42; a number outside 0–127
					// leaves the channel unset.
					setting[i][0] = obtainedIntVal / SoundDefinition.SOUND_PER_GROUP;
					setting[i][1] = obtainedIntVal;					
				}
			}
			// パーカッション設定か確認
			else if( curChS.startsWith( SoundDefinition.PREFIX_PERCUSSION ) )
			{		
				if( obtainedIntVal >= 0
					&& obtainedIntVal < SoundDefinition.MAX_PERCUSSION_INSTRUMENT )
				{
					// PM_5 gives the percussion group 16 and instrument 5. A value with neither
					// prefix stays unset.
					setting[i][0] = SoundDefinition.GROUP_INDEX_PERCUSSION;
					setting[i][1] = obtainedIntVal;
				}
			}
		}
		
		return setting;
	}
	
	public int getPlayMode (
	  )
	{
		return mode;
	}
	
	public void setPlayMode (
		int aMode
		)
	{
		// A value other than 0 or 1 is ignored, and the previous mode is kept.
		if (aMode == 0 || aMode == 1)
			mode = aMode;
	}
	
	public String getDevice (
	  )
	{
		return device;
	}
	
	public void setDevice (
		String aDevice
		)
	{
		device = aDevice;
	}
	
	public int[][] getCurrentSetting()
	{
		// Returns the live array, so writes into it change what saveCurrentSetting stores.
		return setting;
	}

	public int[] getCurrentSetting( int channel )
	{
		return setting[channel];
	}

	public void setCurrentSetting( int channel, int[] newSetting )
	{
		for( int i = 0; i < 2; i++ )
			setting[channel][i] = newSetting[i];
	}

	/**
	 * Copies newSetting.length rows, and rows beyond that keep their values. More than 16 rows
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void setCurrentSetting( int[][] newSetting )
	{
		for( int i = 0; i < newSetting.length; i++ )
			for( int j = 0; j < 2; j++ )
				setting[i][j] = newSetting[i][j];
	}

	/**
	 * Updates prop, which still holds any other keys read from the file, then overwrites the file
	 * with all of them. A null device is written as the text null, which getDeviceSetting later
	 * returns as that string and not as null.
	 */
	public void saveCurrentSetting()
	throws Exception
	{
		String key;
		String val;
		FileOutputStream fos = null;
		
		// サウンドモードの設定
		prop.setProperty( SoundDefinition.KEY_MODE, Integer.toString(mode) );

		// サウンドデバイスの設定
		prop.setProperty( SoundDefinition.KEY_DEVICE, (device == null) ? "null" : device );

		// グループ設定の設定
		for( int i = 0; i < setting.length; i++ )
		{											// キーの設定
			// Channels are numbered from 1 in the file (CH_1 to CH_16) but from 0 in the array.
			key = SoundDefinition.PREFIX_CHANNEL + (i + 1);

			// 値の設定
			if( setting[i][0] == SoundDefinition.GROUP_INDEX_UNSETTING )
						val = "-1";// 未設定
			else if( setting[i][0] == SoundDefinition.GROUP_INDEX_PERCUSSION )
						val = SoundDefinition.PREFIX_PERCUSSION + setting[i][1];// パーカッション
			else	val = SoundDefinition.PREFIX_SOUND + setting[i][1];// サウンド

			// プロパティに設定
			prop.setProperty( key, val );
		}

		// ファイルに保存
		try
		{
			fos = new FileOutputStream( this.filePath );
			prop.store( fos, null );
		}
		catch(Exception exp)
		{
			throw exp;
		}
		finally
		{
			// Closes the stream even when store fails, before the exception propagates.
			if( fos != null )
				fos.close();
		}
	}
}
