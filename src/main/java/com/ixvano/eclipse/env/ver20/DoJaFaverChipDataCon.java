/*
 * Loads a container image made of 16384 data bytes followed by 6144 management bytes, gives the
 * viewer its block names and label positions, and rebuilds the bytes to write back. create must
 * run first: it sets the inherited size and edit-area fields, reads both parts into originData and
 * originManagementInfo, and calls init. createSaveData joins the edited hex text with
 * editManagementInfo into saveData. verification checks saveData, so it needs createSaveData
 * first, and setSaveData reads the checker that verification builds. getBlockInfo and
 * resetBlockInfo pair each 6-byte management record with the first 4 bytes of its 16-byte data
 * block.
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

public class DoJaFaverChipDataCon extends DoJaFaverChipData {

    // ---------------------------------------------------------------
    // 定数の定義
    
    
    /** 実データのサイズ */
    final int REAL_DATA_SIZE = 16384; 

	/** 管理情報のサイズ */
    final int MANAGEMENT_SIZE = 6144; // 1024(block) * 6byte

    /** 編集可能領域の開始アドレス */
    final int BEGIN_EDIT_AREA = 128;
    
    /** 編集可能領域の終了アドレス */
    final int END_EDIT_AREA = 15615;

	/** ContainerモードではTreeViewerの右クリック機能を有効にする */ 
	final boolean ENABLE_RIGTH_CLICK = true;

                                        
    // ---------------------------------------------------------------
    // インスタンス変数の定義

	/** チェック用のInstance */
	DoJaFaverChipCheck fcc;
	
	/**
	 * ブロックの名前
	 */
	private String[] blockName = {
		"Container ID",
		"Pmm",
		"Container Issue Infomation",
		"IDm (Shared area)",
		"IDi (Shared area)",
		"PMi (Shared area)",
		"System define block (Shared area)",
		"Area define block (Shared area)",
		"PIN service block",
		"PIN data block",
		"Shared area",
		"IDm (Free area)",
		"IDi (Free area)",
		"PMi (Free area)",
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
     * <li><b>DoJaFaverChipDataCon</b></li>
     * HEXデータを読み込んで、書き込み用のバイト配列を作成する。<br>
     * </ul>
     */
	public void createSaveData() {

	    // Any failure here, including a malformed hex string, clears saveData to null and is
	    // thrown on to the caller.
	    try {
			// 書き込み用バイト配列の作成==============================================================
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			// 実データ部
		    byte[] b = hexStrToByteArray(editData.toString());

			// Data bytes go first and management bytes after them, the same order create reads
			// them from the file.
			out.write(b,0,b.length );


			// 管理情報部
			out.write(editManagementInfo,0,editManagementInfo.length);

			// With 16384 decoded bytes and a 6144-byte editManagementInfo, saveData comes out at
			// 22528 bytes, the exact length create accepts.
			saveData = out.toByteArray();
			
			out.close();
			
		} catch( Exception e ){
			// Clearing saveData before rethrowing leaves no partial result for verification to
			// pick up.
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
		
		// Each entry holds a blockName index, a byte offset into the data and a length. The Shared
		// area loop below adds one 16-byte entry per block from 128 to 15600, which is 968
		// entries, all under name index 10; the same bounds are held in BEGIN_EDIT_AREA and
		// END_EDIT_AREA.
		ArrayList array = new ArrayList();

		// ContainerID
		array.add( new DoJaFaverChipViewerLabelInfo( 0, 0, 8 ));

		// Pmm
		array.add( new DoJaFaverChipViewerLabelInfo( 1, 8, 8 ));

		// Container Issue Infomation
		array.add( new DoJaFaverChipViewerLabelInfo( 2, 16, 16 ));
        
        // IDm (共有エリア)
		array.add( new DoJaFaverChipViewerLabelInfo( 3, 32, 8 ));

        // IDi (共有エリア)
		array.add( new DoJaFaverChipViewerLabelInfo( 4, 48, 8 ));

        // PMi (共有エリア)
		array.add( new DoJaFaverChipViewerLabelInfo( 5, 56, 8 ));	

        // System define block (共有エリア)
		array.add( new DoJaFaverChipViewerLabelInfo( 6, 64, 16 ));	

        // Area define block (共有エリア)
		array.add( new DoJaFaverChipViewerLabelInfo( 7, 80, 16 ));	
		
        // PIN Service block (共有エリア)
		array.add( new DoJaFaverChipViewerLabelInfo( 8, 96, 16 ));	

        // PIN Data block (共有エリア)
		array.add( new DoJaFaverChipViewerLabelInfo( 9, 112, 16 ));	
		
        // Shared area
		for(int i = 128; i <= 15615; i += 16)
            array.add( new DoJaFaverChipViewerLabelInfo( 10, i, 16 ));
        
        // IDm (Free area)
		array.add( new DoJaFaverChipViewerLabelInfo( 11, 15616, 8 ));

        // IDi (Free area)
		array.add( new DoJaFaverChipViewerLabelInfo( 12, 15632, 8 ));

        // PMi (Free area)
		array.add( new DoJaFaverChipViewerLabelInfo( 13, 15640, 8 ));	

        // System define block (Free area)
		array.add( new DoJaFaverChipViewerLabelInfo( 14, 15648, 16 ));	

        // Area define block (Free area)
		array.add( new DoJaFaverChipViewerLabelInfo( 15, 15664, 16 ));	
		
        // PIN Service block (Free area)
		array.add( new DoJaFaverChipViewerLabelInfo( 16, 15680, 16 ));	

        // PIN Data block (Free area)
		array.add( new DoJaFaverChipViewerLabelInfo( 17, 15696, 16 ));	
		
        // Free area
        int off = 15712;
		// Names 18 to 59 take consecutive 16-byte blocks from 15712: i = 18 starts at 15712 and i
		// = 59 at 15712 + 41*16 = 16368, so the last block ends exactly at 16384, the data size.
		for(int i = 18, j = 0; i < blockName.length; i++, j++)
            array.add( new DoJaFaverChipViewerLabelInfo( i, off + j*16, 16 ));

		// Passing a typed empty array makes toArray return a DoJaFaverChipViewerLabelInfo[] rather
		// than Object[], so the cast succeeds.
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

        // These inherited fields are set before any check, so they hold this layout even when the
        // file is then rejected.
        realDataSize = REAL_DATA_SIZE;
        managementSize = MANAGEMENT_SIZE;
        beginEditArea = BEGIN_EDIT_AREA;
        endEditArea = END_EDIT_AREA;

		if( !fcFile.canRead() ) {
			throw new IOException(
				IAppliDevKitPlugin.getResourceString("DoJaFC.read.error"));
		}
        
		// The file must be exactly 16384 + 6144 = 22528 bytes: a shorter file reports a different
		// version and a longer one reports a broken file.
		int length = (int)fcFile.length();
		if( length < realDataSize + managementSize ) {
			throw new IOException(
				IAppliDevKitPlugin.getResourceString("DoJaFC.different.version"));
		}
        
		if( length > realDataSize + managementSize ) {
			throw new IOException(
				IAppliDevKitPlugin.getResourceString("DoJaFC.file.breaks"));
		}


		originData = new byte[realDataSize];
		originManagementInfo = new byte[managementSize];
		
		// The data part is read first and the management part straight after it, matching the file
		// layout.
		FileInputStream fis = new FileInputStream( fcFile );
		fis.read( originData, 0, realDataSize );
		fis.read( originManagementInfo, 0, managementSize );
		fis.close();
		
		this.fcFile = fcFile;
        
		// The freshly loaded state counts as unedited, and init runs only after the fields and
		// both buffers are in place.
		editflag = false;

        init();
	}
	


//--------------------------------------------------------------------------
	/**
	 * 正当性チェックを行う
	 * @return チェック結果
	 */
	public boolean verification() {
		// A new checker is built on each call from the current saveData, which createSaveData must
		// have filled; setSaveData later reads this same instance.
		fcc = new DoJaFaverChipCheck( saveData );
		boolean r = fcc.verification();
		if(!r){
			// The failure text is kept in errMessage for callers as well as printed.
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
			// Records step by 6 bytes while data steps by 16, because i + 10*j equals 16*j. For j
			// = 2 the record at 12 pairs with data at 32. The 6144 management bytes give 1024
			// blocks, and 1024 * 16 = 16384 covers the whole data part.
			for( int i = 0, j = 0; i < originManagementInfo.length; i += 6, j++ ) {
				byte[] info = new byte[6];
				byte[] data = new byte[4];
				System.arraycopy(originManagementInfo, i, info, 0, info.length );
				System.arraycopy(originData, i + 10*j, data, 0, data.length );
				// al.size()*16 equals 16*j, the block's byte offset in the data.
				DoJaViewerBlock vb = 
								new DoJaViewerBlock(al.size()*16, info, data );
				al.add( vb );
			}
			// The list holds DoJaViewerBlock objects, so the array is made of that type and cast
			// to the interface array type.
			blocks = (DoJaFaverChipViewerBlock[])al.toArray(new DoJaViewerBlock[0]);
			return blocks;
		} else {
			// Without loaded management data the result is null, not an empty array.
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
			// Updates the given block objects in place with the same pairing as getBlockInfo:
			// block i gets record bytes 6i to 6i+5 and data bytes 16i to 16i+3. blocks must not
			// hold more than 1024 entries, or the copies run past the buffers and throw.
			for(int i = 0; i < blocks.length; i ++ ) {
				offset = i*6;
				byte[] info = new byte[6];
				byte[] data = new byte[4];
				System.arraycopy(originManagementInfo, offset, info, 0, info.length );
				System.arraycopy(originData, offset + 10*i, data, 0, data.length );
				blocks[i].set( info, data );
			}
		}
	}

}
