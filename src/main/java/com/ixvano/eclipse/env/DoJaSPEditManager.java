/*
 * Keeps an editable copy of each scratch pad channel on top of the data DoJaSPManager loaded, with
 * one channel chosen as current. Edits go to the copies in mutableByteArray. storeToFile(),
 * initializeAll() and storeAllToFile() push the copies back through the superclass's
 * setDataByteArray(int, byte[]) and then call createSPFile(). DoJaSPData reads and writes the
 * current channel through getCurrentLength(), getDataByteArray(), setDataByteArray() and
 * storeToFile(), so setCurrentChannel() must come before building or saving one.
 */
package com.ixvano.eclipse.env;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 
 * スクラッチパッド管理userdataを保持するクラスです。<br>
 * userdataからチャンネル単位でのデータの保存管理機能を提供します。
 */
public class DoJaSPEditManager extends DoJaSPManager {

	/**
	 * Index into mutableByteArray that every no-argument accessor uses; it starts at channel 0.
	 */
	private int currentChannel = 0;
	
	//Mutableな変更に対応させるためのByte配列
	private Object[] mutableByteArray = new Object[16];

	/**
	 * 引数で受け取ったファイルのデータをDoJaSPManagerに読み込み、IOExceptionをスロー
	 * @param scratchPadFile
	 * @exception java.io.FileNotFoundException,java.io.IOException
	 */
	public DoJaSPEditManager(File scratchPadFile) throws IOException, FileNotFoundException{
		super(scratchPadFile);
		
		byte[] tempByteArray = null;
		byte[] byteArray = null;
		
		// getTotalChannel() is the last channel index, hence the + 1. The array has 16 slots, so
		// it holds indices 0 to 15.
		int last = getTotalChannel() + 1;

		for (int i = 0; i < last; i++) {
			// 各チャンネルのデータを複製して保持する
			tempByteArray = super.getDataByteArray(i);
			// Copying keeps edits off the superclass arrays until a store method pushes them back.
			byteArray = new byte[tempByteArray.length];
			System.arraycopy(tempByteArray, 0, byteArray, 0, tempByteArray.length);
			mutableByteArray[i] = byteArray;
		}
	}
	
	/**
	 * SPデータの存在確認
	 * 
	 * @return boolean SPデータの有無を返す。
	 */
	public boolean exists(){
		
		byte[] data = getDataByteArray();
		boolean result = false;
		if(data != null) {
			result = true;
		}
		return result;
	}
	
	
	/**
	 * 引数のChannel番号から SPデータの存在確認
	 * 
	 * @param channel Channel番号
	 * @return boolean SPデータの有無を返す。
	 */
	public boolean exists(int channel){
		
		// This calls the superclass's per-channel getter, so it reports the loaded data rather
		// than this class's edited copy.
		byte[] data = getDataByteArray(channel);
		boolean result = false;
		if(data != null) {
			result = true;
		}
		return result;
	}
	
	/**
	 * データの存在確認を行います。
	 * 
	 * @return boolean データの有無
	 */
	public boolean existData(){
		
		byte[] data = getDataByteArray();
		boolean result = false;
		// Needs the current copy to be non-null; returns true only when it has at least one byte.
		if(data.length > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * 保持しているデータのチャンネル番号を返す。
	 * @return int チャンネル番号
	 */
	public int getCurrentChannel(){
		return currentChannel;
	}
	
	/**
	 * チャンネル番号をセットする。
	 * 
	 * @param currentChannel 現在のチャンネル番号
	 */
	public void setCurrentChannel(int currentChannel) {
		this.currentChannel = currentChannel;
	}
	
	/**
	 * データ領域のlengthを返す。
	 * @return int　データ領域の長さ
	 */
	public int getCurrentLength(){
		int current = getCurrentChannel();
		// The length comes from the sizes the superclass loaded, not from the edited copy in
		// mutableByteArray.
		int length = getLoadedSpSize()[current];
		
		return length;
	}
	
	/**
	 * 現在のチャンネルのUserdataをファイルへ保存
	 * @param byteArray
	 * @exception java.io.FileNotFoundException,java.io.IOException
	 */
	public void storeToFile(byte[] byteArray) throws FileNotFoundException, IOException{
		// The given array replaces the current copy, then the same array is pushed to the
		// superclass before createSPFile() is called.
		mutableByteArray[getCurrentChannel()] = byteArray;
		setDataByteArray(getCurrentChannel(), getDataByteArray());
		
		createSPFile();
	}
	
	/**
	 * 現在のChannelのデータを初期化
	 */
	public void initialize() {
		byte[] tempArray = getDataByteArray();
		// Zeroes the current copy in place; nothing is pushed or written until a store method
		// runs.
		for(int i = 0; i < tempArray.length; i++){
			tempArray[i] = 0;
		}
	}
	
	/**
	 * アプリに保存されているすべてのSPデータを初期化
	 */
	public void initializeAll() throws FileNotFoundException, IOException {
		byte[] tempArray;

		int last = getTotalChannel() + 1;
		for (int i = 0; i < last; i++) {
			// This leaves currentChannel set to the last channel when the method returns.
			this.setCurrentChannel(i);
			tempArray = getDataByteArray();
			for (int j = 0; j < tempArray.length; j++) {
				tempArray[j] = 0;
			}
			this.setDataByteArray(i, (byte[])mutableByteArray[i]);
		}
		this.createSPFile();
	}
	
	/**
	 * 最後のchannel番号を返す。
	 * @return int 最後のchannel番号
	 */
	public int getTotalChannel() {
		// Returns an index, hence the + 1 wherever a channel count is needed.
		return super.findLastChannel(getLoadedSpSize());
	}
	
	/**
	 * 現在のchannelにおけるuserdataを返します。
	 * @return byte[] userdataのbyte型変換値
	 */
	public byte[] getDataByteArray(){
		return (byte[])mutableByteArray[getCurrentChannel()];
	}
	
	/**
	 * 現在のchannelにおけるuserdataを設定します。
	 * @param byteArray userdata
	 */
	public void setDataByteArray(byte[] byteArray) {
		mutableByteArray[getCurrentChannel()] = byteArray;
	}
	
	/**
	 * スクラッチパッドファイルを保存します。
	 */
	public void storeAllToFile() throws FileNotFoundException, IOException{
		
		// すべてのchannel保存	
		int last = getTotalChannel() + 1;

		for (int i = 0; i < last; i++) {
			// Pushes every edited copy, current or not, before the single createSPFile() call.
			this.setDataByteArray(i, (byte[])mutableByteArray[i]);
		}

		this.createSPFile();
	}

}
