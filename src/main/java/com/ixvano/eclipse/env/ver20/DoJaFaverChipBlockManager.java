/*
 * Splits a raw chip image into 1024 data blocks of 16 bytes, followed by 1024 info records of 6
 * bytes. Each block is wrapped in an object chosen by its first info byte, and the image can be
 * reassembled from those objects. makeBlocks must run before getFaverData, because the latter
 * reads vBlock by position; a second call to makeBlocks would append another full set to the
 * vectors. The block objects keep references to the faverData and faverInfo rows, so encoding
 * writes back into those rows.
 */
package com.ixvano.eclipse.env.ver20;

import java.util.Vector;

/**
 * ブロック管理クラス。各ブロックのマネージャクラス。
 * 
 */
class DoJaFaverChipBlockManager {
	
	// 定数
	static final int BLOCK_SIZE = 16;
	static final int INFO_SIZE = 6;
	static final int TOTAL_BLOCK = 0x400;
	
	// チップサイズ
	static final int BLOCK_TOTAL_SIZE = TOTAL_BLOCK * BLOCK_SIZE;
	static final int INFO_TOTAL_SIZE = TOTAL_BLOCK * INFO_SIZE;
	/**
	 * TOTAL_SIZE is 0x400 * 16 + 0x400 * 6 = 16384 + 6144 = 22528 bytes, and the info section
	 * starts at offset 16384.
	 */
	static final int TOTAL_SIZE = BLOCK_TOTAL_SIZE + INFO_TOTAL_SIZE;
	/**
	 * COMMON_DATA_BLOCK plus FREE_DATA_BLOCK equals TOTAL_BLOCK (976 + 48 = 1024).
	 */
	static final int COMMON_DATA_BLOCK = 976;
	static final int FREE_DATA_BLOCK = 48;
	static final int COMMON_AREA0000_POS = 5;
	static final int FREE_AREA0000_POS = 979;

	// チップデータ参照情報
	byte[][] faverData = new byte[TOTAL_BLOCK][BLOCK_SIZE];
	byte[][] faverInfo = new byte[TOTAL_BLOCK][INFO_SIZE];

	// ドコモオリジナルチップクラス
	private Vector vBlock = new Vector();
	private Vector vArea = new Vector();
	private Vector vService = new Vector();
	private Vector vSystem = new Vector();
	private Vector vIDm = new Vector();
	private int useBlockNum;
	private int useAreaNum;
	private int useServiceNum;

	/**
	 * コンストラクタ
	 * 
	 * @param faverChipData チップデータ
	 */
	DoJaFaverChipBlockManager(byte [] faverChipData) {
		// The input must hold at least TOTAL_SIZE bytes, or arraycopy throws. For example, block 2
		// takes data bytes 32..47 and info bytes 16396..16401.
		for (int i = 0; i < TOTAL_BLOCK; i++) {
			System.arraycopy(faverChipData, i * BLOCK_SIZE, faverData[i], 0, BLOCK_SIZE);
			System.arraycopy(faverChipData, BLOCK_TOTAL_SIZE +(i * INFO_SIZE), faverInfo[i], 0, INFO_SIZE);
		}
	}

	/**
	 * ブロックデータを生成する。
	 * 
	 * @return 生成した全ブロック
	 */
	Vector makeBlocks() {
		DoJaFaverChipArea area;
		DoJaFaverChipService service;
		DoJaFaverChipUserData userData;
		DoJaFaverChipManufacture manu;
		DoJaFaverChipIssue issue;
		DoJaFaverChipSystem system;
		for (int i = 0; i < TOTAL_BLOCK; i++) {
			// The first info byte is compared with the division constants 1 to 8. Any other value,
			// including 0, makes an unused block.
			if (faverInfo[i][0] == DoJaFaverChipBlock.BLOCK_DIV_AREA) {
				area = new DoJaFaverChipArea(i, faverData[i], faverInfo[i]);
				// Each index adds exactly one entry to vBlock, so a block's vBlock index equals
				// its position; getFaverData depends on this.
				vBlock.add(area);
				vArea.add(area);
			} else if (faverInfo[i][0] == DoJaFaverChipBlock.BLOCK_DIV_SERVICE) {
				service = new DoJaFaverChipService(i, faverData[i], faverInfo[i]);
				vBlock.add(service);
				vService.add(service);
			} else if (faverInfo[i][0] == DoJaFaverChipBlock.BLOCK_DIV_USER_DATA) {
				userData = new DoJaFaverChipUserData(i, faverData[i], faverInfo[i]);
				vBlock.add(userData);
			} else if (faverInfo[i][0] == DoJaFaverChipBlock.BLOCK_DIV_MANUFAC) {
				manu = new DoJaFaverChipManufacture(i, faverData[i], faverInfo[i]);
				vBlock.add(manu);
				vIDm.add(manu);
			} else if (faverInfo[i][0] == DoJaFaverChipBlock.BLOCK_DIV_ISSUE) {
				issue = new DoJaFaverChipIssue(i, faverData[i], faverInfo[i]);
				vBlock.add(issue);
			} else if (faverInfo[i][0] == DoJaFaverChipBlock.BLOCK_DIV_SYSTEM) {
				system = new DoJaFaverChipSystem(i, faverData[i], faverInfo[i]);
				vBlock.add(system);
				vSystem.add(system);
			} else if (faverInfo[i][0] == DoJaFaverChipBlock.BLOCK_DIV_CONTAINER_ID) {
				DoJaFaverChipBlockContainerID containerId = new DoJaFaverChipBlockContainerID(i, faverData[i], faverInfo[i]);
				vBlock.add(containerId);
			} else if (faverInfo[i][0] == DoJaFaverChipBlock.BLOCK_DIV_CONTAINER_ISSUE) {
				DoJaFaverChipBlockContainerIssue containerIssue = new DoJaFaverChipBlockContainerIssue(i, faverData[i], faverInfo[i]);
				vBlock.add(containerIssue);
			} else {
				DoJaFaverChipUnuse unuse = new DoJaFaverChipUnuse(i, faverData[i], faverInfo[i]);
				vBlock.add(unuse);
			}
		}

		useAreaNum = vArea.size();
		useServiceNum = vService.size();
		useBlockNum = vBlock.size();

		return vBlock;
	}
	
	Vector getAreaVector() {
		return vArea;
	}
	
	Vector getServiceVector() {
		return vService;
	}
	
	Vector getSystemVector() {
		return vSystem;
	}
	
	Vector getIDmVector() {
		return vIDm;
	}
	
	byte[] getFaverData() {
		byte[] faverChipData = new byte[TOTAL_SIZE];
		for (int i = 0; i < TOTAL_BLOCK; i++) {
			// The cast and get(i) assume vBlock holds exactly TOTAL_BLOCK blocks in position
			// order, as makeBlocks builds them.
			DoJaFaverChipBlock block = (DoJaFaverChipBlock) vBlock.get(i);
			// Both calls may re-encode the object's fields into its arrays before they are copied
			// out.
			byte[] data = block.getDataBytes();
			byte[] info = block.getInfoBytes();
			System.arraycopy(data, 0, faverChipData, i * BLOCK_SIZE, BLOCK_SIZE);
			// The literal 6 equals INFO_SIZE, so each record fills its own slot without
			// overlapping the next.
			System.arraycopy(info, 0, faverChipData, BLOCK_TOTAL_SIZE + (i * INFO_SIZE), 6);
		}
		return faverChipData;
	}
}
