/*
 * Reads, checks, resizes and writes a scratch-pad file. The file holds a 64-byte header of sixteen
 * 4-byte little-endian channel sizes, where -1 marks an unused channel, followed by each used
 * channel's bytes in channel order. Requested sizes live in spSize, sizes parsed from disk in
 * loadedSpSize, and channel bytes in dataByteArrays; analyzeSPFile, resize, createSPData and
 * replace fill these, and createSPFile writes them out after headerByteArray. processScratchPad
 * parses a size string, then either rewrites an existing file when sizes changed or creates
 * zero-filled channels for a new file, while valiateSPSize checks such a string beforehand.
 */
package com.ixvano.eclipse.env;

import com.ixvano.eclipse.DoJaAbstractTab;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;

public class DoJaSPManager {

	/**
	 * SP_NUM_MAX times INT_BYTE_LENGTH equals HEADER_SIZE (16 × 4 = 64), one size slot per
	 * channel.
	 */
	protected final static int SP_NUM_MAX = 16;
	
	protected final static int MINIAPP_SP_NUM_MAX = 1;
	
	protected final static int INT_BYTE_LENGTH = 4;
	
	protected final static int MAX_FULLAPP_SP_SIZE  = 1024 * 1024 * 10;
	
	protected final static int MAX_MINIAPP_SP_SIZE = 1024 * 200;
	
	/**
	 * Sizeヘッダーの長さ。
	 */
	private static final int HEADER_SIZE = 64;
	
	/**
	 * DoJa SPへのパス
	 */
	private String SPFilePath;
	
	private String SPFileDir;
	
	/**
	 * 保存用ディレクトリ
	 */
	private static final String STORE_DIR = "sp";
	
	/**
	 * 拡張子
	 */
	private static final String SPFILE_SUFFIX = ".sp";
	
	/**
	 * 各チャンネルの必要数
	 */
	private int[] spSize = new int[SP_NUM_MAX];
	
	/**
	 * 各チャンネルの現在のサイズ
	 */
	private int[] loadedSpSize = new int[SP_NUM_MAX];
	
	/**
	 * 総容量
	 */
	private int totalSize;
	
	/**
	 * 最終チャンネル
	 */
	private int lastChannel;
	
	/**
	 * Sizeヘッダーのバイト列
	 */
	private byte[] headerByteArray = new byte[HEADER_SIZE];
	
	
	/**
	 * 各チャンネルのデータ
	 */
	private Object[] dataByteArrays = new Object[SP_NUM_MAX];
	
	/**
	 * 各チャンネルのデータを保持する。
	 */
	protected void setDataByteArray(int ch, byte[] byteArray) {
		dataByteArrays[ch] = byteArray;
	}
	
	/**
	 * チャンネルのデータを取得する。
	 * @return
	 */
	protected byte[] getDataByteArray(int ch) {
		return (byte[]) dataByteArrays[ch];
	}
	
	/**
	 * SPファイルのパスを取得する。
	 * @return spFilePath SPファイルへのパス
	 */
	private String getSPFilePath(){
		return SPFilePath;
	}
	
	/**
	 * コンストラクタ
	 * @param projectHome
	 * @param projectName
	 */
	public DoJaSPManager(String projectHome, String projectName){
		// The file resolves to <project>/sp/<projectName>.sp in the workspace; any failure to open
		// the project is ignored, so the path lookup still runs.
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject project = root.getProject(projectName);
		
		try {
			project.open(null);
		} catch (Exception e) {
			
		}
		
		String separater = System.getProperty("file.separator");

		// SPファイル用ディレクトリ
		SPFileDir = project.getFolder(STORE_DIR).getLocation().toString();

		// SPファイルのパス
		SPFilePath = project.getFile(
				STORE_DIR + separater + projectName + SPFILE_SUFFIX).getLocation().toString();

		
		// 不正(初期)値を設定
		for (int i = 0; i < spSize.length; i++) {
			// -1 in both arrays marks every channel unused until a size string or a parsed file
			// fills them.
			spSize[i] = -1;
		    loadedSpSize[i] = -1;
		}
	}

	
	/**
	 * コンストラクタ
	 * @param scratchPadFile
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public DoJaSPManager(File scratchPadFile) throws IOException, FileNotFoundException {
		// The file is parsed at once: an unreadable file or a bad layout raises IOException, and
		// on success the loaded sizes become the requested sizes.
		SPFilePath = scratchPadFile.getAbsolutePath();
		
		// 読み取り可否チェック
		if (!getReadAttribute()) {
			throw new IOException("Illegal Data");
		}
		
		// 不正(初期)値を設定
		for (int i = 0; i < spSize.length; i++) {
			spSize[i] = -1;
		    loadedSpSize[i] = -1;
		}

		// SPファイルの解析
		if (!analyzeSPFile()) {
			throw new IOException();
		}
		// 既存のSPファイルのサイズを採用
		this.spSize = this.loadedSpSize.clone();
	}

	
	/**
	 * SPファイルの読み込み權限の有無を取得。
	 * 
	 * @return true 読み込み權限がある。false 読み込み權限がない。
	 */
	public boolean getReadAttribute() {
		boolean result = false;
		File file = new File(getSPFilePath());

		result = file.canRead();

		return result;

	}

    /**
    * SP各チャンネルサイズ妥当性チェック
    *
    * @param appType
    * @param sizeStr
    * @return SP各チャンネルサイズの妥当性評価
    */
    
   	public boolean valiateSPSize(int appType, String sizeStr) {
		// Accepts a comma-separated list of non-negative ints: at most 16 channels, at most one
		// for a MiniApp, with a running total of at most 204800 bytes for a MiniApp and below
		// 10485760 otherwise.
		Object[] size = (Object[])null;	
		StringTokenizer strTok = null;
	    ArrayList tokens = new ArrayList();
		boolean result = true;
		int totalSPSize = 0;

		if (sizeStr == null || "".equals(spSize)) {
			return result = false;
		}

		// StringTokenizer drops empty tokens, so commas are counted separately: "10,,20" gives 2
		// tokens but 2 commas, and 2 + 1 != 2 rejects it, as happens for a trailing comma or an
		// empty string (0 commas, 0 tokens).
		int commmaCount = 0;
		char[] charArray = sizeStr.toCharArray();
		for(int i = 0; i < charArray.length; i++) {
			if(charArray[i] == ',') {
				commmaCount++;
			}
		}

		strTok = new StringTokenizer(sizeStr, ",");
	    while(strTok.hasMoreTokens()) {
	      tokens.add(strTok.nextToken());
	    }
	    size = tokens.toArray();

	    if((sizeStr.length() > 0 && size.length == 0) // 文字列はあるのに分割されない
	    		|| commmaCount + 1 != size.length) { // 数と「,」の数が異なる
			return result = false;
		}
	    
	    // appType 4: MiniApp
	    if (   appType == DoJaAbstractTab.TYPE_STAR_APP_MINI
	    		&& size.length > MINIAPP_SP_NUM_MAX) { // MINIAPPでチャンネルが複数あるとき
			return result = false;
		}
	    
	    if (size.length > SP_NUM_MAX) { // チャンネル数が16を超えるとき
	    	return result = false;
	    }
	    
	    for (int i = 0; i < size.length; i++) { 
	    	// int型の数値ではないとき
	    	try {
	    			int value = Integer.parseInt((String)size[i]);
	    			if(value < 0) { // 負数のとき
	    				return result = false;
	    			}
	    			// The limit is checked after each addition, so MiniApp "200000,4804" fails at
	    			// the second channel with a total of 204804.
	    			totalSPSize += value;
	    			
					// MiniAPPでSPエリアを超えたとき
				    if (appType == DoJaAbstractTab.TYPE_STAR_APP_MINI) {
			    		if (totalSPSize > MAX_MINIAPP_SP_SIZE) {
						    result = false;
				    		return result;
			    		}
			    		// FullAPPでSPエリアを超えたとき
				    } else {
				    	// Full apps use >=, so a total of exactly 10485760 fails, while a MiniApp
				    	// total of exactly 204800 passes.
				    	if (totalSPSize >= MAX_FULLAPP_SP_SIZE) {
						    result = false;
				    		return result;
			    		}
				    }
	    	} catch (NumberFormatException e) {
	    		return result = false;
	    	}
	    }

		return result;
   	}
   	
	/**
	 * SPファイルの存在を判定。
	 * 
	 * @return true SPファイルが存在する。false SPファイルが存在しない。
	 */
	private boolean existSPFile() {
		boolean result = false;
		File spFile = new File(getSPFilePath());
		result = spFile.exists();

		return result;
	}
	
	
	/**
	 * SPディレクトリの存在を判定。
	 * 
	 * @return true SPディレクトリが存在する。false SPディレクトリが存在しない。
	 */
	private boolean existSPFileDir() {
		boolean result = false;
		File spDir = new File(SPFileDir);
		result = spDir.exists();

		return result;
	}
   	
	/**
	 * 指定されたサイズに合わせてSPファイルを生成・更新する。
	 * @param sizeStr sizeプロパティに設定された文字列
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void processScratchPad(String sizeStr)throws FileNotFoundException, IOException{
	   	// Tokens are parsed into spSize[0..n-1] with no range or format checks of their own;
	   	// channels past n keep their previous values, which is -1 after the project constructor.
	   	Object[] size = (Object[])null;
	    StringTokenizer strTok = new StringTokenizer(sizeStr, ",");
	    ArrayList tokens = new ArrayList();
	    
	    while(strTok.hasMoreTokens()) {
	      tokens.add(strTok.nextToken());
	    }
	    size = tokens.toArray();
	    
		for (int i = 0; i < size.length; i++) {
			String element = (String)size[i];
			this.spSize[i] = Integer.parseInt(element);
		}
		
		try {
			// An existing file is rewritten only when some channel size differs. With no file, a
			// new one is created only when the sp folder exists and at least one size was given,
			// and with no sizes nothing happens.
			if (existSPFile()) {
				// SPファイルが存在するとき
				boolean result = analyzeSPFile();
				if (!result) {
					throw new IOException();
				}
				// 既存のSPファイルのサイズと新しいサイズを比較。
				if (!compareNewSPSize()) {
					// 異なるとき
					// Resizeしてから、SPファイルを生成。
					resize();
					createSPFile();
				}
			} else if (existSPFileDir() && !(size.length == 0)) {
				// 新規作成、ディレクトリは存在するとき
				createSPData();
				createSPFile();
			} else if (!existSPFileDir() && !(size.length == 0)) {
				// 新規作成、ディレクトリは存在しないとき
				throw new FileNotFoundException();
			}
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * SPファイルを削除する
	 * @throws IOException
	 */
	public void deleteScratchPad() throws IOException {
		if (existSPFile()) {
			File file = new File(getSPFilePath());
			file.delete();
		}
	}

	/**
	 * SPファイルを読み込み、ヘッダーと各チャンネルのデータを取得する。
	 */
	private boolean analyzeSPFile()throws IOException,FileNotFoundException {
		// Returns false before headerByteArray or dataByteArrays change when the file length is
		// not exactly 64 plus the sum of used sizes; for example, sizes {100, 20, -1, ...} require
		// a 184-byte file.
		boolean result = true;

		File spFile = new File(getSPFilePath());
		byte[] inputArray = new byte[(int)spFile.length()];
		byte[] header = (byte[])null;
		byte[] buf = new byte[INT_BYTE_LENGTH];
		int total = 0;

		// SPからデータを読み出し、バイト配列に格納。
		try {
			FileInputStream fis = new FileInputStream(spFile);
			BufferedInputStream bis = new BufferedInputStream(fis);
			DataInputStream input = new DataInputStream(bis);
			
			input.readFully(inputArray);
			input.close();
			bis.close();
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			throw e;
		}
		
		// ヘッダーの获得。
		header = getHeader(inputArray);
		// 各チャンネルのサイズを获得し、總容量も获得。
		lastChannel = -1;
		// lastChannel ends as the highest channel whose size is not -1, or -1 if there is none; an
		// unused channel before it takes no bytes in the layout.
		for (int i = 0; i < spSize.length; i++) {
			int pos = i * INT_BYTE_LENGTH;
			System.arraycopy(header, pos, buf, 0, INT_BYTE_LENGTH);
			loadedSpSize[i] = getInt(buf);
			if (loadedSpSize[i] != -1) {
				total += loadedSpSize[i];
				lastChannel = i;
			} else if (loadedSpSize[i] < -1) {
				// 有効な値では無い。
				return false;
			}
		}
		
		// データとして無視されてしまうもの塊がないか判定
		if (inputArray.length != total + HEADER_SIZE) {
			return false;
		}
		headerByteArray = header;

		// データの获得。
		for (int i = 0; i < lastChannel + 1; i++) {
			// Channels up to lastChannel are filled, with null for an unused one; entries past
			// lastChannel keep their previous contents.
			byte[] data = (loadedSpSize[i] != -1)
					? getData(i, inputArray, loadedSpSize) : null;
			dataByteArrays[i] = data;
		}

		return result;
	}
	
	/**
	 * 最終チャンネルを探す。
	 */
	protected int findLastChannel(int[] sizeArray) {
		// Scans from channel 0 and stops at the first -1, so {5, 3, -1, 7} gives 1; the result is
		// also 0 when channel 0 is -1.
		int lastCh = 0;

		for (int i = 0; i < sizeArray.length; i++) {
			if (sizeArray[i] != -1) {
				lastCh = i;	
			} else {
				break; 
			}
		}
		return lastCh;
	}
	
	/**
	 * バイト配列からint型数値を获得。
	 * @param	byteArray	数値取得元の配列
	 * @return	byteArrayから取得したint型数値
	 */
	private int getInt(byte[] byteArray) {
		// Little-endian: byte 0 is the lowest, so {0x00, 0x04, 0x00, 0x00} gives 1024 and four
		// 0xFF bytes give -1.
		int result = (((byteArray[3] & 0xff) << 24)
		            | ((byteArray[2] & 0xff) << 16)
		            | ((byteArray[1] & 0xff) << 8 )
					| ((byteArray[0] & 0xff) << 0 ));
		
			return result;
	}
	
	/**
	 * ヘッダーだけを取得。
	 */
	private byte[] getHeader(byte[] byteArray){
		// Copies the first 64 bytes, so the source array must be at least that long.
		byte[] buf = new byte[HEADER_SIZE];
		System.arraycopy(byteArray, 0, buf, 0, buf.length);
		return buf;
	}
	
	/**
	 * 引数で指定したチャンネルのデータの先頭アドレスを取得。
	 * @return 読み込み开始アドレス。
	 */
	private int getAddressByChannel(int channel, int[] sizeArray){
		// The offset is 64 plus the sizes of all earlier channels, e.g. sizes {5,3} put channel 1
		// at 69. An unused channel (-1) takes no bytes.
		int address = HEADER_SIZE;
		
		for (int i = 0; i < sizeArray.length; i++) {
			if (i == channel)  break;
			if (sizeArray[i] != -1) address += sizeArray[i];
		}
		return address;
	}
	
	/**
	 * 引数で指定したチャンネルのデータを取得。
	 * @return 指定したチャンネルのバイト配列。
	 */
	private byte[] getData(int ch, byte[] byteArray, int[] sizeArray){
		// Reads sizeArray[ch] bytes from the offset given by getAddressByChannel, so sizeArray[ch]
		// must not be -1.
		byte[] buf = new byte[sizeArray[ch]];
		System.arraycopy(byteArray, getAddressByChannel(ch, sizeArray), buf, 0, buf.length);
		return buf;
	}

	/**
	 * 既存のSPファイルと新しくできるSPファイルの各チャンネルの容量が同じかの判定。
	 * @return true 各チャンネルの容量は同じ。false 各チャンネルの容量は異なっている。
	 */
	private boolean compareNewSPSize() {
		boolean result = false;
		// True only when all 16 requested sizes equal the loaded ones; the first mismatch stops
		// the scan.
		for (int i = 0; i < SP_NUM_MAX; i++) {
			if (this.spSize[i] != this.loadedSpSize[i]) {
				result = false;
				break;
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * SP各チャンネルの容量が异なっていたら、Resizeを行う。
	 */
	private void resize() {
		// Rebuilds the header from spSize, then only the channels whose size changed. Each gets a
		// new zero-filled buffer that keeps the old bytes up to the smaller length: 10 old bytes
		// cut to 4 keep the first 4, and grown to 16 keep all 10 plus 6 zeros. A channel set to -1
		// gets null.
		byte[] buf = (byte[])null;

		// Sizeヘッダーの生成。
		byte[] header = createHeaderByteArray(spSize);
		headerByteArray = header;
		

		for (int i = 0; i < SP_NUM_MAX; i++) {
			int newSize = this.spSize[i];
			if (newSize != this.loadedSpSize[i]) {
				// 異なっている場合
				// リサイズ
				if (newSize != -1) {
					buf = new byte[newSize];	
					for (int j = 0; j < buf.length; j++) {
						// 仮に 0 で初期化
						buf[j] = 0;
					}
					
					byte[] src = (byte[])dataByteArrays[i];
					if (src != null) {
						// 各チャンネルが有効な値
						if (this.spSize[i] > this.loadedSpSize[i]) {
							// 拡張
							System.arraycopy(src, 0, buf, 0, src.length);
						}
						if (this.spSize[i] < this.loadedSpSize[i]) {
							// 縮小
							System.arraycopy(src, 0, buf, 0, buf.length);
						}
					}
					dataByteArrays[i] = buf;
				} else {
					// 無効な値
					dataByteArrays[i] = null;
				}
			}
		}
	}
	
	
	/**
	 * SPデータを生成。
	 */
	protected void createSPData() {
		byte[] buf = (byte[])null;
		// Allocates zero-filled buffers for channel 0 through findLastChannel, that is, the
		// leading run of sizes that are not -1; for example, {5, 3, -1, 7} produces buffers for
		// channels 0 and 1 only.
		int last = findLastChannel(spSize) + 1;

		// Sizeヘッダー生産
		byte[] header = createHeaderByteArray(spSize);
		this.headerByteArray = header;

		
		// データ生成
		for (int i = 0; i < last; ++i) {
			buf = new byte[spSize[i]];
			
			for (int j = 0; j < buf.length; j++) {
				// 初期値で初期化
				buf[j] = 0;
			}
			this.dataByteArrays[i] = buf;
		}	
	}

	/**
	 * SPデータからSPファイルを生成。
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	protected void createSPFile()throws FileNotFoundException, IOException {
		// Overwrites the file with headerByteArray followed by channel data in order, stopping at
		// the first null channel, so no channel after a null one is written.
		try {
			FileOutputStream fos = new FileOutputStream(getSPFilePath());
			BufferedOutputStream bos = new BufferedOutputStream(fos);

			bos.write(this.headerByteArray);
			for (int i = 0; i < spSize.length; i++) {
				byte[] outputArray = (byte[])dataByteArrays[i];
				if (outputArray != null) {
					// 各チャンネルの数データを書き出し
					bos.write(outputArray);
				} else {
					// 以降はnullなので出力は終わっている
					break;
				}
			}
			bos.close();
			fos.close();
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
	}
	
	
	/**
	 * Writes each size, -1 included, little-endian at offset 4 * i, and adds each non-negative
	 * size to the totalSize field.
	 */
	private byte[] createHeaderByteArray(int[] newSize){
		byte[] buffer = new byte[HEADER_SIZE];
		byte[] intArray;
		int size = 0;
		
		// ヘッダー部作成
		for (int i = 0; i < newSize.length; i++) {
			size = newSize[i];
			intArray = getIntBytes(size);
			System.arraycopy(intArray, 0, buffer, INT_BYTE_LENGTH * i, INT_BYTE_LENGTH);
			if (size >= 0) {
				totalSize += size; // ヘッダ部に有効なサイズを積算する
			}
		}

		return buffer;
	}
	
	private byte[] getIntBytes(int value) {
		byte[] result = new byte[INT_BYTE_LENGTH];

		result[0] = (byte) (value >>> 0);
		result[1] = (byte) (value >>> 8);
		result[2] = (byte) (value >>> 16);
		result[3] = (byte) (value >>> 24);

		return result;
	}

	/**
	 * Only spSize and the stored data change; headerByteArray keeps its old sizes until resize or
	 * createSPData rebuilds it.
	 */
	protected void replace(int ch, byte[] byteArray) {
		this.spSize[ch] = byteArray.length;
		this.dataByteArrays[ch] = byteArray;
	}
	
	/**
	 * Returns the field itself, so writes by the caller change this object's loaded sizes.
	 */
	protected int[] getLoadedSpSize() {
		return this.loadedSpSize;
	}
}
