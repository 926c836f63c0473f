/*
 * Holds a chip image as 1024 blocks, each with 16 data bytes and 6 info bytes, copied from two
 * flat arrays. Type 0 loads the whole image; any other type places the input from block 978
 * onward. The constructor then builds a node code manager. makeBlocks wraps each block in a class
 * chosen by its first info byte, and the resulting lists go to the manager.
 */
package com.ixvano.eclipse.env.ver20h;

import java.util.Vector;

//███████████████████████████████████████████████████
//☆
//☆	ブロックの状態を管理する
//☆
//███████████████████████████████████████████████████

class DoJaBlockManager {

	//███████████████████████████████████████████████████
	// ☆ 定数の宣言
	//███████████████████████████████████████████████████
	final static int	BLOCK_SIZE		= 16;
	/**
	 * These sizes are consistent: 1024×16 = 0x4000 data bytes, 1024×6 = 0x1800 info bytes,
	 * together 0x5800, and 976 + 48 = 1024 blocks.
	 */
	final static int	INFO_SIZE		= 6;
	final static int	TOTAL_BLOCK		= 1024;			// ブロック数
	final static int	BLOCK_TOTAL_SIZE	= 0x4000;		// データ領域総データ量
	final static int	INFO_TOTAL_SIZE	= 0x1800; 		// 定義ブロック情報総データ量
	final static int	TOTAL_SIZE		= 0x5800; 		// 総データ量
	final static int	COMMON_DATA_BLOCK	= 976;			// 共用データブロック
	final static int	FREE_DATA_BLOCK = 48;			// フリー領域

	//███████████████████████████████████████████████████
	// ☆ テーブルの初期化
	//███████████████████████████████████████████████████

	byte [][] faverData = new byte [TOTAL_BLOCK][BLOCK_SIZE];
	byte [][] faverInfo = new byte [TOTAL_BLOCK][INFO_SIZE];
	private DoJaNodeCodeManager	manager;

	/**
	 * For type 0, data needs at least 0x4000 bytes and info at least 0x1800, or arraycopy throws
	 * IndexOutOfBoundsException. For any other type, 46 blocks are read, needing 736 data bytes
	 * and 276 info bytes, and blocks 0 to 977 stay zero.
	 */
	DoJaBlockManager( byte[] data, byte[] info, int type ) {

		if( type == 0 ) {
			for(int i=0; i<TOTAL_BLOCK; i++) {
				System.arraycopy( data, i*BLOCK_SIZE, faverData[i], 0, BLOCK_SIZE);
				System.arraycopy( info,i*INFO_SIZE,faverInfo[i], 0, INFO_SIZE);
			}
		} else { 
			// 先頭からのデータをブロック978以降に格納する
			int i=978;
			// Input block j lands in block i = 978 + j, so j = 0 fills block 978 and j = 45 fills
			// block 1023.
			for(int j=0; i<TOTAL_BLOCK; i++, j++) {
				System.arraycopy( data, j*BLOCK_SIZE, faverData[i], 0, BLOCK_SIZE);
				System.arraycopy( info,j*INFO_SIZE,faverInfo[i], 0, INFO_SIZE);
			}
		}
		// Because the manager is built here, getNodeCodeManager returns a non-null manager after
		// construction.
		makeNodeList( type );
	}

	//███████████████████████████████████████████████████
	// ☆ ノードコードManagerの作成
	//███████████████████████████████████████████████████
	void makeNodeList( int type ) {

		manager = new DoJaNodeCodeManager();

		if( type == 0 ) {	
			// Blocks 0 to 975 go to the common list; the remaining 48 blocks (976 to 1023) go to
			// makeNodeCode.
			Vector		vc = makeBlocks( 0, COMMON_DATA_BLOCK);
			manager.makeNodeCodeCommon( vc );
			Vector		va = makeBlocks( COMMON_DATA_BLOCK, TOTAL_BLOCK );
			manager.makeNodeCode(va,2);
		} else {
			// Blocks 976 and 977 are not wrapped for these types.
			Vector		va = makeBlocks( 978, TOTAL_BLOCK );
			manager.makeNodeCode(va,2);
		}
	}

	//███████████████████████████████████████████████████
	// ☆ ブロック情報からブロックオブジェクトを生成する
	//███████████████████████████████████████████████████
	Vector	makeBlocks( int begin, int end ) {

		// One object per index in order, so vector position k is block begin + k. Any first info
		// byte outside 0x01–0x08, zero included, becomes an unused block.
		Vector vBlock = new Vector();
		for(int i=begin; i<end; i++) {			// ブロックをループ

			if( faverInfo[i][0] == (byte)0x04 ) { 		// エリアノードのブロックの場合
				vBlock.add( new DoJaFaverChipArea(i, faverData[i], faverInfo[i]) );
			} else if(faverInfo[i][0] == (byte)0x05) {	// サービスノードのブロックの場合
				vBlock.add( new DoJaFaverChipService(i, faverData[i], faverInfo[i]) );
			} else if(faverInfo[i][0] == (byte)0x06) {	// ユーザーデータノードの場合
				vBlock.add( new DoJaFaverChipUserData(i, faverData[i], faverInfo[i]) );
			} else if( faverInfo[i][0] == (byte)0x01 ) { 	// 製造元情報部IDブロックの場合
				vBlock.add( new DoJaFaverChipManufacture(i, faverData[i], faverInfo[i]) );
			} else if( faverInfo[i][0] == (byte)0x02 ) { 	// 発行情報部IDブロックの場合
				vBlock.add( new DoJaFaverChipIssue(i, faverData[i], faverInfo[i]) );
			} else if( faverInfo[i][0] == (byte)0x03 ) { 	// システムノードの場合
				vBlock.add( new DoJaFaverChipSystem(i, faverData[i], faverInfo[i]) );
			} else if( faverInfo[i][0] == (byte)0x07 ) { 	// ブロックエリアIDブロックの場合
				vBlock.add( new DoJaFaverChipBlockContainerID(i, faverData[i], faverInfo[i]) );
			} else if( faverInfo[i][0] == (byte)0x08 ) { 	// ブロックエリア発行情報部IDブロックの場合
				vBlock.add( new DoJaFaverChipBlockContainerIssue(i, faverData[i], faverInfo[i]) );
			} else {									// 未使用ブロック
				vBlock.add( new DoJaFaverChipUnuse(i, faverData[i], faverInfo[i]) );
			}
		}	// for(i)
		return vBlock;
	}

	//███████████████████████████████████████████████████
	// ☆ ノードコードManagerの取得
	//███████████████████████████████████████████████████
	DoJaNodeCodeManager	getNodeCodeManager() {
		return manager;
	}

	//███████████████████████████████████████████████████
	// ☆ システム数の取得
	//███████████████████████████████████████████████████
	private int	getSystemNum(Vector v) {

		// Returns -1 when no block has division 0x07. Otherwise it takes info byte 1 of the first
		// such block, with 0 reported as 2. The byte is sign-extended, so values 0x80 and above
		// come back negative.
		int systemNum = -1;

		for(int i=0; i<v.size(); i++) {
			DoJaFaverChipBlock	fcb = (DoJaFaverChipBlock)v.elementAt(i);
			if( fcb.division == (byte)0x07 ) {
				byte[]	b = fcb.getInfoBytes();
				systemNum = (int)b[1];
				if( systemNum == 0 )  return 2;
				return systemNum;
			} 
		}
		return systemNum;
	}
}
