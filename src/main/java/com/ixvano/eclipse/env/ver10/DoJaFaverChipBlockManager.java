/*
 * Splits a flat chip image into per-block arrays and rebuilds it. The first 320×16 = 5120 bytes
 * hold block data and the next 320×4 = 1280 hold the block headers. makeBlocks must run before the
 * getters or getFaverData. It hands each block's arrays to a typed block chosen by header byte 0,
 * and also lists area and service blocks separately. getFaverData writes each block's data and
 * header bytes back at their offsets.
 */
package com.ixvano.eclipse.env.ver10;

import java.util.Vector;

/**
 * Positions 0–285 form the common part and 286–319 the free part (286 + 34 = 320); each part's
 * area 0000 sits at its offset 3, which gives positions 3 and 289.
 */
public class DoJaFaverChipBlockManager
{
	//ブロック長
	public static final int BLOCK_SIZE = 16;
	//ヘッダー情報部ブロック長
	public static final int INFO_SIZE = 4;
	//ブロック数
	public static final int TOTAL_BLOCK = 320;
	//ブロック部サイズ
	public static final int BLOCK_TOTAL_SIZE = BLOCK_SIZE*TOTAL_BLOCK;
	//ヘッダ情報部サイズ
	public static final int INFO_TOTAL_SIZE = INFO_SIZE*TOTAL_BLOCK;
	//全体サイズ
	public static final int TOTAL_SIZE= BLOCK_TOTAL_SIZE + INFO_TOTAL_SIZE;
	//共通Faverチャップブロック数[ブロック]
	public static final int COMMON_DATA_BLOCK = 286;
	//空きFaverチヤップブロック数[ブロック]
	public static final int FREE_DATA_BLOCK = 34;
	//共通エリア0000ブロック位置
	public static final int COMMON_AREA0000_POS = 3;
	//空きエリア0000ブロック位置
	public static final int FREE_AREA0000_POS = 289;
	//Faverチャップブロックデータ
	public byte[][] faverData = new byte[TOTAL_BLOCK][BLOCK_SIZE];
	//Faverチャップブロックヘッダデータ
	public byte[][] faverInfo = new byte[TOTAL_BLOCK][INFO_SIZE];
	
	/**
	 * Counts recorded by makeBlocks from the sizes of the three lists.
	 */
	private int useBlockNum;
	private int useAreaNum;
	private int useServiceNum;
	
	/**
	 * All blocks in position order; vArea and vService hold the same objects for the area and
	 * service blocks.
	 */
	private Vector vBlock = new Vector();
	private Vector vArea  = new Vector();
	private Vector vService = new Vector();

	//--------------------------------------------------------
	//byte配列からFaverDataBlock配列に変換
	//--------------------------------------------------------
	public DoJaFaverChipBlockManager(byte[] faverChipData)
	{
		// The input must hold at least 6400 bytes or arraycopy throws; block i's header starts at
		// 5120 + 4i, e.g. 5128 for block 2.
		for(int i=0;i<TOTAL_BLOCK;i++)
		{
			System.arraycopy(faverChipData,i*BLOCK_SIZE,faverData[i],0,BLOCK_SIZE);
			System.arraycopy(faverChipData,BLOCK_TOTAL_SIZE +i*INFO_SIZE,faverInfo[i],0,INFO_SIZE);				
		}
	}


	/**
	 * ブロックに分割する。空きブロック以外はエリア配列、サービス配列に分類する
	 */
	public Vector makeBlocks()
	{
		for(int i=0;i<TOTAL_BLOCK;i++)
		{
			// Any header value other than 1–6, including 0 and bytes read as negative, yields an
			// unused block, so each position gets exactly one entry.
			if(faverInfo[i][0] == DoJaFaverChipBlock.BLOCK_DIV_AREA)
			{
				DoJaFaverChipArea area= new DoJaFaverChipArea(i,faverData[i],faverInfo[i]);
				vBlock.add(area);
				vArea.add(area);
			}
			else if(faverInfo[i][0] == DoJaFaverChipBlock.BLOCK_DIV_SERVICE)
			{
				DoJaFaverChipService service= new DoJaFaverChipService(i,faverData[i],faverInfo[i]);
				vBlock.add(service);
				vService.add(service);
			}	
			else if(faverInfo[i][0] == DoJaFaverChipBlock.BLOCK_DIV_USER_DATA)
			{
				DoJaFaverChipUserData userData= new DoJaFaverChipUserData(i,faverData[i],faverInfo[i]);
				vBlock.add(userData);
			}	
			else if(faverInfo[i][0] == DoJaFaverChipBlock.BLOCK_DIV_MANUFAC)
			{
				DoJaFaverChipManufacture manu= new DoJaFaverChipManufacture(i,faverData[i],faverInfo[i]);
				vBlock.add(manu);
			}	
			else if(faverInfo[i][0] == DoJaFaverChipBlock.BLOCK_DIV_ISSUE)
			{
				DoJaFaverChipIssue issue= new DoJaFaverChipIssue(i,faverData[i],faverInfo[i]);
				vBlock.add(issue);
			}	
			else if(faverInfo[i][0] == DoJaFaverChipBlock.BLOCK_DIV_SYSTEM)
			{
				DoJaFaverChipSystem system= new DoJaFaverChipSystem(i,faverData[i],faverInfo[i]);
				vBlock.add(system);
			}
			else
			{
				DoJaFaverChipUnuse unuse= new DoJaFaverChipUnuse(i,faverData[i],faverInfo[i]);
				vBlock.add(unuse);				
			}					
		}
		
		useAreaNum = vArea.size();
		useServiceNum = vService.size();
		// Each call appends to the lists, so index i equals position i only after the first call.
		useBlockNum = vBlock.size();
		return vBlock;
	}

	//--------------------------------------------------------
	//エリア配列を返すメソッド
	//--------------------------------------------------------
	public Vector getAreaVector()
	{
		return vArea;
	}


	//--------------------------------------------------------
	//サービス配列を返すメソッド
	//--------------------------------------------------------
	public Vector getServiceVector()
	{
		return vService;
	}	

	//--------------------------------------------------------
	//各ブロックからFaverChipのbyte配列を作成する。
	//--------------------------------------------------------
	public byte[] getFaverData()
	{
		byte[] faverChipData = new byte[TOTAL_SIZE];
		for(int i=0;i<TOTAL_BLOCK;i++)
		{
			// Relies on makeBlocks having filled one block per position; each block's arrays must
			// be at least 16 and 4 bytes long.
			DoJaFaverChipBlock block = (DoJaFaverChipBlock)vBlock.get(i);
			byte[] data = block.getDataBytes();
			byte[] info = block.getInfoBytes();
		
			System.arraycopy(data, 0, faverChipData, i*BLOCK_SIZE, BLOCK_SIZE);
			System.arraycopy(info, 0, faverChipData, BLOCK_TOTAL_SIZE + i*INFO_SIZE, INFO_SIZE);
		}
		return faverChipData;
	}
}
