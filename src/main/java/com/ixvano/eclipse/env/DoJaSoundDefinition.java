/*
 * Builds the label tables for sound settings: group and instrument names come from the
 * com.ixvano.eclipse.sound resource bundle, and output devices and sound libraries come from
 * native methods. The constructor first releases native library data, then loads the three label
 * arrays and the device and library tables; any missing or empty bundle entry aborts construction.
 * Groups are numbered 0 to 15 for normal instruments, 16 for percussion and -1 for unset.
 * Instrument indexes count within the whole list, not within a group.
 */
package com.ixvano.eclipse.env;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.util.Locale;
import java.util.ResourceBundle;

public class DoJaSoundDefinition {

	/**
	 * Sixteen groups of SOUND_PER_GROUP instruments give exactly 16 × 8 = 128 instruments, so an
	 * instrument's group is its number / 8.
	 */
	public static final int MAX_SOUND_GROUP          = 16;
	public static final int MAX_PERCUSSION_GROUP     = 1;
	public static final int MAX_SOUND_INSTRUMENT     = 128;
	public static final int MAX_PERCUSSION_INSTRUMENT = 47;
	public static final int MAX_CHANNEL              = 16;
	public static final int SOUND_PER_GROUP          = 8;
	public static final int GROUP_INDEX_UNSETTING    = -1;
	/**
	 * Percussion takes the index just past the normal groups 0 to 15.
	 */
	public static final int GROUP_INDEX_PERCUSSION   = 16;

	public static final String KEY_MODE = "MODE";
	public static final String KEY_SOUND_LIBRARY = "SOUNDLIB";
	public static final String KEY_DEVICE = "DEVICE";
	public static final String PREFIX_CHANNEL = "CH_";
	public static final String PREFIX_SOUND_GROUP = "SMG_";
	public static final String PREFIX_SOUND = "SM_";
	public static final String PREFIX_PERCUSSION_GROUP = "PMG_";
	public static final String PREFIX_PERCUSSION = "PM_";

	private String[] soundGroupInfo;
	private String[] instrumentInfo;
	private String[] percussionInfo;
	/**
	 * Device rows are [name, GUID]; soundLibInfo rows are [index text, description, UCS flag
	 * text].
	 */
	private String[][] soundDeviceInfo;
	private int soundDeviceNum;
	private String[][] soundLibInfo;
	private int soundLibNum;

	/**
	 * Field initialisers run before the constructor body, so these labels exist by the time the
	 * arrays are filled.
	 */
	private final String NOT_SET	= IAppliDevKitPlugin.getResourceString("DoJaSound.Setting.UnSetting");
	private final String NOT_DEFFINE	= IAppliDevKitPlugin.getResourceString("DoJsSound.Setting.Undefined");

	public DoJaSoundDefinition() throws Exception{
		Locale.getDefault();
		try{
			//サウンドライブラリ情報の領域を解放
			freeSoundLibInfo();
			ResourceBundle bundle = ResourceBundle.getBundle("com.ixvano.eclipse.sound");
			soundGroupInfo = getSoundGroupAll(bundle);
			instrumentInfo = getInstrumentAll(bundle);
			percussionInfo = getPercussionAll(bundle);
			setSoundDeviceInfo();
			setSoundLibInfo();
		}
		catch(Exception e){
			throw e;
		}
	}


	/**
	 * Returns 18 entries: NOT_SET, then SMG_0 to SMG_15, then PMG_0. A missing key makes getString
	 * throw MissingResourceException, and an empty value throws explicitly; either way the
	 * exception propagates, so no partial array is returned.
	 */
	private String[] getSoundGroupAll(ResourceBundle bundle) throws Exception{
		String[] groupName = new String[1 + MAX_SOUND_GROUP + MAX_PERCUSSION_GROUP];

		int index = 0;
		groupName[index++] = NOT_SET;

		for(int i = 0; i < MAX_SOUND_GROUP; i++){
			try{
				groupName[index] = bundle.getString(PREFIX_SOUND_GROUP + i);
				if((groupName[index] == null) || (groupName[index].equals(""))){
					throw new Exception();
				}
			}
			catch(Exception e){
				groupName[index] = NOT_DEFFINE;
				throw e;
			}
			finally{
				index++;
			}
		}

		for(int i = 0; i < MAX_PERCUSSION_GROUP; i++){
			try{
				groupName[index] = bundle.getString(PREFIX_PERCUSSION_GROUP + i);
				if((groupName[index] == null) || (groupName[index].equals(""))){
					throw new Exception();
				}
			}
			catch(Exception e){
				groupName[index] = NOT_DEFFINE;
				throw e;
			}
			finally{
				index++;
			}
		}
		return groupName;
	}

	/**
	 * Reads SM_0 to SM_127 into positions 0 to 127; getPercussionAll reads PM_0 to PM_46 the same
	 * way.
	 */
	private String[] getInstrumentAll(ResourceBundle bundle) throws Exception{
		String[] instrumentName = new String[MAX_SOUND_INSTRUMENT];

		for(int i = 0; i < MAX_SOUND_INSTRUMENT; i++){
			try{
				instrumentName[i] = bundle.getString(PREFIX_SOUND + i);
				if((instrumentName[i] == null) || (instrumentName[i].equals(""))){
					throw new Exception();
				}
			}
			catch(Exception e){
				instrumentName[i] = NOT_DEFFINE;
				throw e;
			}
		}
		return instrumentName;
	}

	private String[] getPercussionAll(ResourceBundle bundle) throws Exception{
		String[] percussionName = new String[MAX_PERCUSSION_INSTRUMENT];

		for(int i = 0; i < MAX_PERCUSSION_INSTRUMENT; i++){
			try{
				percussionName[i] = bundle.getString(PREFIX_PERCUSSION + i);
				if((percussionName[i] == null) || (percussionName[i].equals(""))){
					throw new Exception();
				}
			}
			catch(Exception e){
				percussionName[i] = NOT_DEFFINE;
				throw e;
			}
		}
		return percussionName;
	}

	private void setSoundDeviceInfo(){
		String dojaHome = IAppliDevKitPlugin.getEmuPath().toOSString();
		IAppliDevKitPlugin.setDojaHome(dojaHome);
		soundDeviceNum = getSoundDeviceNum0();
		if(soundDeviceNum > 0){
			soundDeviceInfo = new String[soundDeviceNum][2];
			for(int i = 0; i < soundDeviceNum; i++){
				// The GUID is read first because an empty one replaces the native name with the
				// PrimaryDriver label. The bytes are decoded with the platform default charset.
				soundDeviceInfo[i][1] = new String(getSoundDeviceInfo0(i, 1));

				if((soundDeviceInfo[i][1] == null) || (soundDeviceInfo[i][1].equals(""))){
					soundDeviceInfo[i][0] = IAppliDevKitPlugin.getResourceString("DoJaSound.Setting.PrimaryDriver");
				}
				else{
					soundDeviceInfo[i][0] = new String(getSoundDeviceInfo0(i, 0));
				}
			}
		}
		else{
			soundDeviceInfo = null;
		}
	}

	private void setSoundLibInfo(){

		soundLibNum = getSoundLibNum0();
		String dojaHome = IAppliDevKitPlugin.getEmuPath().toOSString();
		dojaHome = IAppliDevKitPlugin.getDojaHome();

		if(soundLibNum > 0){
			soundLibInfo = new String[soundLibNum][3];
			for(int i = 0; i < soundLibNum; i++){

				String indexStr = new String(getSoundLibInfo0(i, 0));
				// An empty index text skips the row, leaving all three columns null while the row
				// still counts in soundLibNum, so later name and index arrays can contain nulls.
				if((indexStr == null) || (indexStr.equals(""))){
					continue;
				}
				else{
					soundLibInfo[i][0] = indexStr;
				}

				soundLibInfo[i][1] = new String(getSoundLibInfo0(i, 1));
				if((soundLibInfo[i][1] == null) || (soundLibInfo[i][1].equals(""))){
						// For example, index "3" with an empty description yields the SoundLibrary
						// label followed by " 3".
						soundLibInfo[i][1] = IAppliDevKitPlugin.getResourceString("DoJsSound.Setting.SoundLibrary") +
																					" " + soundLibInfo[i][0];
				}

				soundLibInfo[i][2] = new String(getSoundLibInfo0(i, 2));
				if((soundLibInfo[i][2] == null) || (soundLibInfo[i][2].equals(""))){
					// An empty flag defaults to "0", which isUcsEnabled treats as disabled.
					soundLibInfo[i][2] = "0";
				}
			}
		}
		else{
			soundLibInfo = null;
		}
	}

	/**
	 * Returns a fresh array of column 0, or null when the native count is not positive;
	 * getSoundDeviceGUID does the same with column 1.
	 */
	public String[] getSoundDeviceName(){
		String[] name = null;
		if(soundDeviceNum > 0){
			name = new String[soundDeviceNum];
			for(int i = 0; i < soundDeviceNum; i++){
				name[i] = soundDeviceInfo[i][0];
			}
		}
		return name;
	}

	public String[] getSoundDeviceGUID(){
		String[] guid = null;
		if(soundDeviceNum > 0){
			guid = new String[soundDeviceNum];
			for(int i = 0; i < soundDeviceNum; i++){
				guid[i] = soundDeviceInfo[i][1];
			}
		}
		return guid;
	}

	public String[] getSoundLibName(){
		String[] name = null;
		if((soundLibNum > 0) && (soundLibInfo != null)){
			name = new String[soundLibNum];
			for(int i = 0; i < soundLibNum; i++){
				name[i] = soundLibInfo[i][1];
			}
		}
		return name;
	}

	public String[] getSoundLibIndexString(){
		String[] indexStr = null;
		if((soundLibNum > 0) && (soundLibInfo != null)){
			indexStr = new String[soundLibNum];
			for(int i = 0; i < soundLibNum; i++){
				indexStr[i] = soundLibInfo[i][0];
			}
		}
		return indexStr;
	}

	/**
	 * Returns the row position whose index text equals indexStr, or -1 if none does. indexStr must
	 * be non-null once libraries exist, since equals is called on it.
	 */
	public int getSoundLibIndex(String indexStr){
		int index = -1;

		if(soundLibInfo == null){
			return index;
		}
		else{
			for(int i = 0; i < soundLibNum; i++){
				if(indexStr.equals(soundLibInfo[i][0])){
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * index is a row position such as getSoundLibIndex returns; only the exact text "1" counts as
	 * enabled.
	 */
	public boolean isUcsEnabled(int index){
		boolean ret = false;
		if((soundLibNum > 0) && (soundLibInfo != null)){
			if(soundLibInfo[index][2].equals("1")){
				ret = true;
			}
		}
		return ret;
	}

	public String[] getInstrumentGropuInfo (int groupIndex){

		String[] inst = null;
		if(groupIndex == GROUP_INDEX_UNSETTING){
			// Returns 176 entries: NOT_SET, then the 128 instruments at positions 1 to 128, then
			// the 47 percussion names at 129 to 175.
			inst = new String[1 + MAX_SOUND_INSTRUMENT + MAX_PERCUSSION_INSTRUMENT];
			inst[0] = NOT_SET;

			System.arraycopy(instrumentInfo, 0, inst, 1, instrumentInfo.length);
			System.arraycopy(percussionInfo, 0, inst, 1 + instrumentInfo.length, percussionInfo.length);
		}
		else if (groupIndex == GROUP_INDEX_PERCUSSION){
			int start = groupIndex * SOUND_PER_GROUP;
			int end = start + SOUND_PER_GROUP;

			inst = new String[percussionInfo.length];
			System.arraycopy(percussionInfo, 0, inst, 0, inst.length);
		}
		else{
			int start = groupIndex * SOUND_PER_GROUP;
			int end = start + SOUND_PER_GROUP;

			inst = new String[SOUND_PER_GROUP];
			// Group g copies instruments g × 8 to g × 8 + 7; for example, group 2 gives SM_16 to
			// SM_23. An index outside 0 to 15 makes arraycopy throw.
			System.arraycopy(instrumentInfo, start, inst, 0, inst.length);
		}
		return inst;
	}

	public String getSoundGroupInfo(int groupIndex){
		if(groupIndex == GROUP_INDEX_UNSETTING){
			return NOT_SET;
		}
		// The +1 skips the NOT_SET slot: group 0 reads SMG_0 at element 1, and percussion (16)
		// reads PMG_0 at element 17.
		return soundGroupInfo[groupIndex + 1];
	}

	public String[] getSoundGroupAll (){
		// Returns the internal array, so a caller's changes alter this object's labels.
		return soundGroupInfo;
	}

	public String getInstrumentInfo(int groupIndex, int instIndex){

		String inst = null;
		if(groupIndex == GROUP_INDEX_UNSETTING){
			inst = NOT_SET;
		}
		else if(groupIndex == GROUP_INDEX_PERCUSSION){
			// instIndex indexes the whole list (0 to 46 here, 0 to 127 below), not a position
			// inside the group.
			inst = percussionInfo[instIndex];
		}
		else{
			inst = instrumentInfo[instIndex];
		}
		return inst;
	}

	/**
	 * サウンドライブラリ情報を解放します。
	 */
	public void freeSoundLibInfo(){
		freeSoundLibInfo0();
	}

	/**
	 * ネイティブ態のデバイス　リスト数を取得します。
	 *
	 * @return 全デバイス　リスト数
	 */
	private native static int getSoundDeviceNum0();

	/**
	 * ネイティブ態のデバイス情報を取得します。
	 * @param devIndex	[I]スロット　番号
	 * @param devInfo	[I]デバイス情報の種類指定(0:デバイス名, 1:GUID)
	 *
	 * @return 指定したスロット　番号のデバイス情報を示す文字列
	 */
	private native static byte[] getSoundDeviceInfo0(int devIndex, int devInfo);

	/**
	 * ライブラリリスト数を取得します。
	 *
	 * @return ライブラリリスト数
	 */
	private native static int getSoundLibNum0();

	/**
	 * ライブラリ情報を取得します。
	 * @param libIndex	 [I]ライブラリ情報のスロット　番号
	 * @param libInfo	    [I]ライブラリ情報の取得種類(0:Sound Library Index,
	 * 														　　1:ライブラリの説明文字列, 2:UCS有効フラグ)
	 *
	 * @return 指定したスロット　番号のライブラリ情報
	 */
	private native static byte[] getSoundLibInfo0(int libIndex, int libInfo);

	/**
	* サウンドライブラリ情報のリソースをネイティブ側で解放します。
	*/
	private native static void freeSoundLibInfo0();
}
