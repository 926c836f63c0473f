/*
 * Loads a complete 22528-byte chip image and keeps it whole in allDataByte. Only the 736 data
 * bytes at offset 15648 and the 276 management bytes at offset 22252 are exposed for viewing and
 * editing. create must run first. createSaveData then patches the CPID data, PIN data and Data
 * blocks of the three areas, plus all management bytes, back into allDataByte and copies the whole
 * image into saveData. verification and setSaveData work on saveData, and getBlockInfo pairs each
 * 6-byte record with the first 4 bytes of its 16-byte block.
 */
package com.ixvano.eclipse.env.ver20;

import com.ixvano.eclipse.IAppliDevKitPlugin;
import com.ixvano.eclipse.env.DoJaFaverChipData;
import com.ixvano.eclipse.env.DoJaFaverChipViewerBlock;
import com.ixvano.eclipse.env.DoJaFaverChipViewerLabelInfo;
import com.ixvano.eclipse.env.ver10.DoJaViewerBlock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DoJaFaverChipDataGen extends DoJaFaverChipData {
    
    // ---------------------------------------------------------------
    // 定数の定義
    
	/** フルデータのデータのサイズ */
    final int FULL_DATA_SIZE = 22528; 
    
    /** 実データのデータのサイズ */
    final int REAL_DATA_SIZE = 736; 

	/** 管理情報のデータのサイズ */
    int MANAGEMENT_SIZE = 276; 

    /** 実データのオフセット */
    final int OFFSET_REAL_DATA = 15648;

    /** 管理情報のオフセット */
    final int OFFSET_MANAGEMENT = 22252;


    /** 編集可能領域の開始アドレス */
    final int BEGIN_EDIT_AREA = -1;

    /** 編集可能領域の終了アドレス */
    final int END_EDIT_AREA = -1;

    /**
     * Holds the whole file image from create onward. createSaveData patches it in place, so bytes
     * never edited here stay as loaded and earlier patches persist across calls.
     */
    byte[] allDataByte = null;	// DoJaFaverChipDataGenのみ

	/** このモードではTreeViewerの右クリック機能を無効にする */ 
	final boolean ENABLE_RIGTH_CLICK = false;

    // ---------------------------------------------------------------
    // インスタンス変数の定義

	/** 書き戻し対象の先頭オフセット */
	private final int SAVE_OFFSET = 64;
	
	/** ブロックのサイズ */
	private final int BLOCK_SIZE = 16;	// バイト単位

	/** チェック用のInstance */
	DoJaFaverChipCheck fcc;

	/**
	 * ブロックの名前
	 */
	private String[] blockName = {
		"System define block (Free area)",
		"Area define block (Free area)",
		"PIN service block",
		"PIN data block",
		"Area define block (Free area 0001)",
		"PIN service block",
		"PIN data block",
		"Service block 1 (Free area 0001)",
		"PIN service block",
		"PIN data block",
		"CPID data block (Free area 0001)",
		"Service block 2 (Free area 0001)",
		"PIN service block (Free area 0001)",
		"PIN data block (Free area 0001)",
		"Data block 0 (Free area 0001)",
		"Data block 1 (Free area 0001)",
		"Data block 2 (Free area 0001)",
		"Data block 3 (Free area 0001)",
		"Area define block (Free area 0002)",
		"PIN service block",
		"PIN data block",
		"Service block 1 (Free area 0002)",
		"PIN service block",
		"PIN data block",
		"CPID data block (Free area 0002)",
		"Service block 2 (Free area 0002)",
		"PIN service block (Free area 0002)",
		"PIN data block (Free area 0002)",
		"Data block 0 (Free area 0002)",
		"Data block 1 (Free area 0002)",
		"Data block 2 (Free area 0002)",
		"Data block 3 (Free area 0002)",
		"Area define block (Free area 0003)",
		"PIN service block",
		"PIN data block",
		"Service block 1 (Free area 0003)",
		"PIN service block",
		"PIN data block",
		"CPID data block (Free area 0003)",
		"Service block 2 (Free area 0003)",
		"PIN service block (Free area 0003)",
		"PIN data block (Free area 0003)",
		"Data block 0 (Free area 0003)",
		"Data block 1 (Free area 0003)",
		"Data block 2 (Free area 0003)",
		"Data block 3 (Free area 0003)"
	};
    
	
    // ---------------------------------------------------------------
	// メソッド

    /**
     * 書き戻しデータを作成する<br>
     * 
     * <ul>
     * <li><b>DoJaFaverChipDataGen</b></li>
     * HEXデータを読み込んで、書き込み用のバイト配列を作成する。<br>
     * 完全データモードなので、Free Areaの各エリアのCPID data block、PIN data block、Data block 0 - 3と管理情報のみ更新する<br>
     * なお、実データと管理情報が別々に分かれて存在するので注意<br>
     * 
     * </ul>
     *
     */
    public void createSaveData() {
	  try {
		byte[] b = hexStrToByteArray( editData.toString() );
		// ----------------------------------------------------------
		// Data blockのみ更新する
		for( int i = 0; i < 3; i++ ) {
			// Each area spans 14 blocks of 16 bytes after the first 64 bytes. For i = 0, area_top
			// is 64, giving CPID at 160, PIN data at 208 and Data blocks at 224, which match label
			// indexes 10, 13 and 14.
			int area_top  = SAVE_OFFSET + i * 14 * 16; 
			// CPID data block
			int cpid_off = area_top + 6 * 16;
			// Offsets in b are relative to the data part, so OFFSET_REAL_DATA is added to reach
			// the full image: the CPID block of area 0 lands at 15648 + 160 = 15808.
			System.arraycopy( b, cpid_off, allDataByte, OFFSET_REAL_DATA + cpid_off, 16 );
			// PIN data block
			int pin_off = area_top + 9 * 16;
			// Only the first 4 bytes of the PIN data block are copied back.
			System.arraycopy( b, pin_off, allDataByte, OFFSET_REAL_DATA + pin_off, 4 );
			// Data block 0 - 3
			int data_off = area_top + 10 * 16;
			// The four Data blocks are contiguous, so one 64-byte copy covers them; for i = 2 it
			// spans 672 to 735, the last byte of the data part.
			System.arraycopy( b, data_off, allDataByte, OFFSET_REAL_DATA + data_off, 64 );
		}
		// The management part is replaced whole, ending at 22252 + 276 = 22528, the end of the
		// image.
		System.arraycopy( editManagementInfo, 0, allDataByte, OFFSET_MANAGEMENT, MANAGEMENT_SIZE );
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write( allDataByte );
		// toByteArray returns a fresh copy, so later patches to allDataByte do not change this
		// saveData.
		saveData = out.toByteArray();
		out.close();
	  } catch( Exception e ){
		// A short hex string or a null allDataByte makes a copy throw; saveData is then cleared
		// and the error is rethrown unchecked.
		saveData = null;
		throw new RuntimeException( e );
	  }
    }
	


	/**
	 * ラベルの名前を取得する。<br>
	 * @return ラベルの名前の配列
	 */
	public String[] getBlockName() {
		return blockName;
	}

	
	/**
	 * ラベルの表示位置とサイズを取得する。<br>
	 * @return ラベル情報の配列
	 */
	public DoJaFaverChipViewerLabelInfo[] getLabelInfo() {
		ArrayList array = new ArrayList();
		// The 46 names sit in consecutive 16-byte blocks at offsets 0 to 720, covering all 736
		// data bytes.
		for( int i = 0; i < blockName.length; i++ ) {
			array.add( new DoJaFaverChipViewerLabelInfo( i, i * 16, 16));
		}
		return (DoJaFaverChipViewerLabelInfo[])array.toArray(
					new DoJaFaverChipViewerLabelInfo[0]);
	}
	  
	/**
     * 右クリックメニューを有効にするかどうかを返す。
     * @return trueの場合、右クリックメニューが有効になる。
     */
    public boolean isEnabledRightClick(){
    	return ENABLE_RIGTH_CLICK;
    }
    
    // ---------------------------------------------------------------
	// FavarChipの作成
	// ---------------------------------------------------------------
	
//--------------------------------------------------------------------------
	/**
	 * ファイルを読み込む
	 */
	public void create( File fcFile ) throws IOException {

		FileInputStream fis = null;

        // BEGIN_EDIT_AREA and END_EDIT_AREA are both -1 in this mode.
        realDataSize = REAL_DATA_SIZE;
        managementSize = MANAGEMENT_SIZE;
        beginEditArea = BEGIN_EDIT_AREA;
        endEditArea = END_EDIT_AREA;

		if( !fcFile.canRead() ) {
			throw new IOException(
				IAppliDevKitPlugin.getResourceString("DoJaFC.read.error"));
		}

		// The file must be exactly 22528 bytes: a shorter file reports a different version and a
		// longer one a broken file.
		int length = (int)fcFile.length();
		if( length < FULL_DATA_SIZE ) {
			throw new IOException(
				IAppliDevKitPlugin.getResourceString("DoJaFC.different.version"));
		}
		if( length > FULL_DATA_SIZE ) {
			throw new IOException(
				IAppliDevKitPlugin.getResourceString("DoJaFC.file.breaks"));
		}


		allDataByte = new byte[FULL_DATA_SIZE];

		originData = new byte[realDataSize];
		originManagementInfo = new byte[managementSize];
		
		fis = new FileInputStream( fcFile );
		
		// The whole image is read with one call into allDataByte before the two parts are cut out
		// of it.
		fis.read( allDataByte );

		fis.close();

		// Data comes from 15648 to 16383 and management from 22252 to the end of the file.
		System.arraycopy( allDataByte, OFFSET_REAL_DATA, originData, 0, REAL_DATA_SIZE );
		System.arraycopy( allDataByte, OFFSET_MANAGEMENT, originManagementInfo, 0, MANAGEMENT_SIZE );
		
		this.fcFile = fcFile;
        
		editflag = false;

        init();
	}
	

//--------------------------------------------------------------------------
	/**
	 * 正当性チェックを行う
	 * @return チェック結果
	 */
	public boolean verification() {

			// Checks the full image in saveData, so createSaveData must have run first;
			// setSaveData later reads this checker.
			fcc = new DoJaFaverChipCheck( saveData );
		boolean r = fcc.verification();
		if(!r){
			errMessage = fcc.getErrorMessage();
			System.out.println(
				IAppliDevKitPlugin.getResourceString("DoJaFaverChipData.error.ng")+errMessage);
		}
		else
			System.out.println(
				IAppliDevKitPlugin.getResourceString("DoJaFaverChipData.error.ok"));
		return r;
	}


// --------------------------------------------------------------------------
	/**
	 * チェック後の更新データを書き戻しデータに設定する
	 */
	public void setSaveData(){
		// チェック後更新データと送り替えているので
		// ここでは送り替えデータは必要ない
		saveData = fcc.getUpdatedData();
	}



// --------------------------------------------------------------------------
	/**
	 * ブロック単位の情報取得と更新を行う
	 * @return ブロック単位の情報
	 */
	public DoJaFaverChipViewerBlock[] getBlockInfo() {

		DoJaFaverChipViewerBlock[] blocks = null;
		ArrayList al = new ArrayList();

		if( originManagementInfo != null ) {
			// The 276 management bytes give 46 records, one per name. Data offset i + 10*j equals
			// 16*j, so record 45 at 270 pairs with data at 720.
			for( int i = 0, j = 0; i < originManagementInfo.length; i += 6, j++ ) {
				byte[] info = new byte[6];
				byte[] data = new byte[4];
				System.arraycopy(originManagementInfo, i, info, 0, info.length );
				System.arraycopy(originData, i + 10*j, data, 0, data.length );
				DoJaViewerBlock vb = new DoJaViewerBlock(al.size()*16, info, data );
				al.add( vb );
			}
			blocks = (DoJaFaverChipViewerBlock[])al.toArray(new DoJaViewerBlock[0]);
			return blocks;
		} else {
			return blocks;
		}
	}

// --------------------------------------------------------------------------
	/**
	 * DoJaFaverChipViewerBlock インターフェイスにブロック単位の情報をセットする
	 * @param blocks ブロック単位のインターフェイス
	 */
	public void resetBlockInfo( DoJaFaverChipViewerBlock[] blocks ) {
		int offset = 0;
		if( originManagementInfo != null ) {
			// Uses the same pairing as getBlockInfo, written into the given objects; more than 46
			// entries would run past the buffers and throw.
			for(int i = 0; i < blocks.length; i ++ ) {
				offset = i * 6;
				byte[] info = new byte[6];
				byte[] data = new byte[4];
				System.arraycopy(originManagementInfo, offset, info, 0, info.length );
				System.arraycopy(originData, offset + 10*i, data, 0, data.length );
				blocks[i].set( info, data );
			}
		}
	}

}
