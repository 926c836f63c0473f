/*
 * Splits a raw chip image into 320 blocks and puts it back together. The image holds all 320 data
 * blocks of 16 bytes first (5120 bytes), then all 320 info records of 4 bytes, for 6400 bytes in
 * all. The constructor copies the image into per-block arrays. makeBlocks wraps each block in an
 * object chosen by info byte 0 and sorts areas and services into their own vectors. getFaverData
 * needs makeBlocks to have run; it asks each block to re-encode itself and lays the results out in
 * the same order.
 */
package com.ixvano.dojaemu.ktoolbar.felica;

import java.util.Vector;

/*******************************************************************************
 * ブロック管理クラス<br>
 * Faverチップデータをブロック単位にする。
 *
 */

class FaverChipBlockManager {

    // 定数
    static final int BLOCK_SIZE        = 0x10;	// ブロックサイズ
    static final int INFO_SIZE	       = 0x04;	// ブロック情報サイズ
    static final int TOTAL_BLOCK       = 320;	// 総ブロック数
    static final int BLOCK_TOTAL_SIZE  = TOTAL_BLOCK * BLOCK_SIZE;	// ブロック領域の総サイズ
    static final int INFO_TOTAL_SIZE   = TOTAL_BLOCK * INFO_SIZE;	// ブロック情報領域の総サイズ
    static final int TOTAL_SIZE        = TOTAL_BLOCK * (BLOCK_SIZE + INFO_SIZE);			// ブロックサイズとブロック情報サイズの合計
    /**
     * Positions 0–285 form the common region and 286–319 the free region; each region's area 0000
     * is its fourth block, at positions 3 and 289.
     */
    static final int COMMON_DATA_BLOCK = 286;	  // 共通用データブロック数
    static final int FREE_DATA_BLOCK   = TOTAL_BLOCK -  COMMON_DATA_BLOCK; // フリー用データブロック数
    static final int COMMON_AREA0000_POS = 3; // 共通領域 エリアコード0000のブロック位置
    static final int FREE_AREA0000_POS   = COMMON_DATA_BLOCK + 3;//フリー領域 エリアコード0000のブロック位置

    // メンバ変数
	byte[][] faverData = new byte[TOTAL_BLOCK][BLOCK_SIZE];	// ブロックデータ
    byte[][] faverInfo = new byte[TOTAL_BLOCK][INFO_SIZE];  // ブロック情報

    private int useBlockNum;
    private int useAreaNum;
    private int useServiceNum;

    private Vector vBlock   = new Vector();
    private Vector vArea    = new Vector();
    private Vector vService = new Vector();

    /*****************
    コンストラクタ
     *****************/
    FaverChipBlockManager(byte[] buff){

        // 基本構成情報のファイル内位置を解析
        for(int i = 0; i < TOTAL_BLOCK; i++) {
			// The buffer must hold at least TOTAL_SIZE bytes, or System.arraycopy throws
			// IndexOutOfBoundsException; any bytes beyond that are ignored.
			System.arraycopy(buff, (i * BLOCK_SIZE), faverData[i], 0, BLOCK_SIZE);
			System.arraycopy(buff, BLOCK_TOTAL_SIZE + (i * INFO_SIZE), faverInfo[i], 0, INFO_SIZE);
		}
    }

    /*****************
    ブロック解析
     *****************/
    Vector makeBlocks(){
        // Each position adds one entry to vBlock in position order, so FaverChipCheck and
        // getFaverData can index vBlock by position. Any value of info byte 0 that matches no
        // known division, including 0, gives an unused block.
        for(int i = 0; i < TOTAL_BLOCK; i++){
        	if(faverInfo[i][0] == FaverChipBlock.BLOCK_DIV_AREA){
                FaverChipArea area = new FaverChipArea(i, faverData[i], faverInfo[i]);
                vBlock.add(area);
                vArea.add(area);
            }else if(faverInfo[i][0] == FaverChipBlock.BLOCK_DIV_SERVICE){
                FaverChipService service = new FaverChipService(i, faverData[i], faverInfo[i]);
                vBlock.add(service);
                vService.add(service);
            }else if(faverInfo[i][0] == FaverChipBlock.BLOCK_DIV_USER_DATA){
                FaverChipUserData userData = new FaverChipUserData(i, faverData[i], faverInfo[i]);
                vBlock.add(userData);
            }else if(faverInfo[i][0] == FaverChipBlock.BLOCK_DIV_MANUFAC){
            	FaverChipManufacture manufacture = new FaverChipManufacture(i, faverData[i], faverInfo[i]);
                vBlock.add(manufacture);
            }else if(faverInfo[i][0] == FaverChipBlock.BLOCK_DIV_ISSUE){
            	FaverChipIssue issue = new FaverChipIssue(i, faverData[i], faverInfo[i]);
                vBlock.add(issue);
            }else if(faverInfo[i][0] == FaverChipBlock.BLOCK_DIV_SYSTEM){
            	FaverChipSystem system = new FaverChipSystem(i, faverData[i], faverInfo[i]);
                vBlock.add(system);
            }else{
            	FaverChipUnuse unuse = new FaverChipUnuse(i, faverData[i], faverInfo[i]);
                vBlock.add(unuse);
            }
        }

        // 使用状況
        useAreaNum    = vArea.size();
        useServiceNum = vService.size();
        useBlockNum   = vBlock.size();

        return vBlock;
    }

    /*****************
    エリアベクタ取得
     *****************/
    Vector getAreaVector(){
        return vArea;
    }

    /*****************
    サービスベクタ取得
     *****************/
    Vector getServiceVector(){
        return vService;
    }

    /*****************
    faver基本構成ファイル配列取得
     *****************/
    byte[] getFaverData(){

        // 基本構成データ
		byte[] buff = new byte[TOTAL_SIZE];
        for(int i = 0; i < TOTAL_BLOCK; i++){
			// Index i is the block's position because makeBlocks added blocks in position order;
			// each block must return arrays of at least 16 and 4 bytes.
			FaverChipBlock block = (FaverChipBlock)vBlock.get(i);
			byte[] block_data = block.getDataBytes();
			byte[] block_info = block.getInfoBytes();

            // 再構成
			System.arraycopy(block_data, 0, buff, i * BLOCK_SIZE, BLOCK_SIZE);
			System.arraycopy(block_info, 0, buff, BLOCK_TOTAL_SIZE + i * INFO_SIZE, INFO_SIZE);
        }
        return buff;
    }
}
