/*
 * Holds one sound configuration backed by a properties file: a play mode of 0 or 1, a device name,
 * a library index text and a [group, instrument] pair for each of 16 channels. The constructor
 * loads these values, or uses all-unset defaults when the file does not exist. Setters change
 * values in memory only, until saveCurrentSetting writes everything back to the same path.
 */
package com.ixvano.eclipse.env;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Properties;

public class DoJaSoundSetting {

	private Properties prop = null;
	private int[][] setting;
	private String device;
	private int mode;
	private String libIndex;
	private final String filePath;

	public DoJaSoundSetting(String filePath)throws Exception{
		FileInputStream fi = null;
		this.filePath = filePath;

		try{
			fi = new FileInputStream(filePath);
			prop = new Properties();
			prop.load(fi);

			setting = getSubSoundSetting(prop);
			device = getDeviceSetting(prop);
			mode = getModeSetting(prop);
			libIndex = getLibrarySetting(prop);
		}
		catch(FileNotFoundException e){
			//エラーは握りつぶす
			//登録されていなければここに入るが正常動作自体は成される為
			createProperties();
		}
		catch(Exception e){
			throw e;
		}
		finally{
			if(fi != null){
				fi.close();
			}
		}
	}

	private void createProperties(){
		// Defaults: every channel is (-1, -1), mode is 0, there is no device or library, and an
		// empty Properties is ready for a later save.
		setting = new int[DoJaSoundDefinition.MAX_CHANNEL][2];
		for(int i = 0; i < setting.length; i++){
			setting[i][0] = DoJaSoundDefinition.GROUP_INDEX_UNSETTING;
			setting[i][1] = DoJaSoundDefinition.GROUP_INDEX_UNSETTING;
		}
		device = null;
		mode = 0;
		libIndex = null;

		prop = new Properties();
	}

	private String getDeviceSetting(Properties prop){
		return prop.getProperty(DoJaSoundDefinition.KEY_DEVICE, null);
	}

	private int getModeSetting(Properties prop){
		String mode = prop.getProperty(DoJaSoundDefinition.KEY_MODE, null);
		int index;
		if(mode == null){
			index = 0;
		}
		else{
			try{
				index = Integer.parseInt(mode);
				// A missing value, a non-numeric value or any other number such as "2" yields 0.
				if((index != 0) && (index != 1)){
					index = 0;
				}
			}
			catch(Exception e){
				index = 0;
			}
		}
		return index;
	}

	private int[][] getSubSoundSetting(Properties prop){
		int[][] ret = new int[DoJaSoundDefinition.MAX_CHANNEL][2];
		String instrument = null;
		int number;

		for(int i = 0; i < DoJaSoundDefinition.MAX_CHANNEL; i++){
			ret[i][0] = DoJaSoundDefinition.GROUP_INDEX_UNSETTING;
			ret[i][1] = DoJaSoundDefinition.GROUP_INDEX_UNSETTING;
			instrument = prop.getProperty(DoJaSoundDefinition.PREFIX_CHANNEL + (i + 1));
			// Keys CH_1 to CH_16 fill rows 0 to 15. A value must be longer than the 3-character
			// prefix, so a saved "-1" is skipped and the channel reloads as unset.
			if((instrument == null) || (instrument.length() <= DoJaSoundDefinition.PREFIX_SOUND.length())){
				continue;
			}

			try{
				// Parsing after the first three characters before checking the prefix works for
				// both SM_ and PM_, since the two prefixes have the same length.
				number = Integer.parseInt(instrument.substring(DoJaSoundDefinition.PREFIX_SOUND.length()));
			}
			catch(Exception e){
				continue;
			}

			if(instrument.startsWith(DoJaSoundDefinition.PREFIX_SOUND)){
				if((number >= 0) && (number < DoJaSoundDefinition.MAX_SOUND_INSTRUMENT)){
					// The group is derived, not stored: "SM_42" gives [42 / 8 = 5, 42] and "PM_10"
					// gives [16, 10]. Out-of-range numbers and other prefixes leave the channel
					// unset.
					ret[i][0] = number / DoJaSoundDefinition.SOUND_PER_GROUP;
					ret[i][1] = number;
				}
			}
			else if(instrument.startsWith(DoJaSoundDefinition.PREFIX_PERCUSSION)){
				if((number >= 0) && (number < DoJaSoundDefinition.MAX_PERCUSSION_INSTRUMENT)){
					ret[i][0] = DoJaSoundDefinition.GROUP_INDEX_PERCUSSION;
					ret[i][1] = number;
				}
			}
		}
		return ret;
	}

	public int getPlayMode(){
		return mode;
	}

	public void setPlayMode(int mode){
		if((mode == 0) || (mode == 1)){
			this.mode = mode;
		}
	}

	public String getDevice(){
		return device;
		}

	public void setDevice(String device){
		this.device = device;
	}

	public int[][] getCurrentSetting(){
		// Both getters return the live arrays, so a caller's edits change what a later save
		// writes.
		return setting;
	}

	public int[] getCurrentSetting(int channel){
		return setting[channel];
		}

	public void setCurrentSetting(int channel, int[] instrument){
		for(int i = 0; i < 2; i++){
			setting[channel][i] = instrument[i];
		}
	}

	public void setCurrentSetting(int[][] setting){
		// Copies one row per argument row; an argument with more than 16 rows throws
		// ArrayIndexOutOfBoundsException.
		for(int ch = 0; ch < setting.length; ch++){
			for(int i = 0; i < 2; i++){
				this.setting[ch][i] = setting[ch][i];
			}
		}
	}

	public void saveCurrentSetting()throws Exception{
		FileOutputStream fos = null;
		String key;
		String val;

		prop.setProperty(DoJaSoundDefinition.KEY_MODE, Integer.toString(mode));
		// A null device or library is written as the text "null", and a reload returns that text
		// rather than null.
		prop.setProperty(DoJaSoundDefinition.KEY_DEVICE, device == null ? "null" : device);
		prop.setProperty(DoJaSoundDefinition.KEY_SOUND_LIBRARY, libIndex == null ? "null" : libIndex);

		for(int i = 0; i < setting.length; i++){
			key = DoJaSoundDefinition.PREFIX_CHANNEL + (i + 1);
			if(setting[i][0] == DoJaSoundDefinition.GROUP_INDEX_UNSETTING){
				val = "-1";
			}
			else{
				// Only the prefix and number are written; for example, [5, 42] becomes SM_42, and
				// the loader rebuilds the group from the number.
				if(setting[i][0] == DoJaSoundDefinition.GROUP_INDEX_PERCUSSION){
					val = DoJaSoundDefinition.PREFIX_PERCUSSION + setting[i][1];
				}
				else{
					val = DoJaSoundDefinition.PREFIX_SOUND+ setting[i][1];
				}
			}
			prop.setProperty(key, val);
		}
		try{
			fos = new FileOutputStream(filePath);
			// prop still holds every key read at load, so keys this class does not set are written
			// back too.
			prop.store(fos, null);

		}
		catch(Exception e){
			throw e;
		}
		finally{
			if(fos != null){
				fos.close();
			}
		}
	}

	private String getLibrarySetting(Properties prop){
		return prop.getProperty(DoJaSoundDefinition.KEY_SOUND_LIBRARY, null);
	}

	public String getLibraryIndex(){
			return libIndex;
	}

	public void setLibraryIndex(String libIndex){
			this.libIndex = libIndex;
	}
}
