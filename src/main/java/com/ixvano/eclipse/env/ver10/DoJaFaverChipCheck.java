/*
 * Validates a chip image. The constructor has the block manager split and classify the bytes.
 * verification rejects duplicate area codes within a part, then walks the blocks in position
 * order, checking areas, services and user data and assigning parent codes as it goes. The first
 * failure stops the walk, leaving a message key in errorMessage and usually a block position in
 * detectPos for getErrorMessage. getUpdatedData rebuilds bytes from the same block objects, so it
 * sees what verification changed.
 */
package com.ixvano.eclipse.env.ver10;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.util.Vector;

public class DoJaFaverChipCheck
{
	//----------------------------------------------------------
	// メッセージ文字列
	//----------------------------------------------------------
	// 親の領域・サービスがエラー
	private final String ERR_NOT_FIND_PARENT = "DoJaFC.error.notFindParent";
	// 次の属性値が正しくありません
	private final String ERR_INVALID_ATTR = "DoJaFC.error.invalidAttr";
	// 次のコード値と重複しています
	private final String ERR_OVERLAP_CODE = "DoJaFC.error.overlapCode";
	// エンドサービスコード終止範囲の不整合です
	private final String ERR_INVALID_ENDCODE = "DoJaFC.error.invalidEndcode";
	// エリアコードのブロック数の不整合です
	private final String ERR_INVALID_BLOCK_NUM = "DoJaFC.error.invalidBlockNum";
	// ピン属性の属性値が正しくありません
	private final String ERR_INVALID_PIN_ATTR = "DoJaFC.error.invalidPinAttr";
	// サービスコードが無いエリアコードがあります
	private final String ERR_NO_SERVICE = "DoJaFC.error.noService";
	// 所属する領域が無いサービスコードがあります
	private final String ERR_NO_BELONG = "DoJaFC.error.noBelong";
	// 次のサービスにはユーザデータが存在しません
	private final String ERR_NO_USER_DATA = "DoJaFC.error.noUserData";
	// データが壊れている可能性があります
	private final String ERR_DATA_BREAKS = "DoJaFC.error.dataBreaks";
	
	private final String E_SV = "_sv";
	private final String E_AR = "_ar";
	
	/**
	 * Resource key of the last failure, not display text.
	 */
	private String errorMessage = null;
	
	/**
	 * Block position reported with the error, or -1 for none.
	 */
	private int detectPos = -1;
	
	/**
	 * Replaced by the manager's block list, one entry per position, so index i is the block at
	 * position i.
	 */
	private Vector vBlock = new Vector();
	
	private DoJaFaverChipBlockManager manager;

	//--------------------------------------------------------
	//byte配列からFaverDataBlock配列に変換
	//--------------------------------------------------------
	public DoJaFaverChipCheck(byte[] faverChipData)
	{
		manager = new DoJaFaverChipBlockManager(faverChipData);
		vBlock = manager.makeBlocks();	
	}

	/**
	 * 各ブロックを接続する。親子関係の整合を調べる。
	 */
	public boolean verification()
	{
		// Reset so a repeated call reports only its own failure.
		boolean result = true;
		detectPos = -1;
		errorMessage = null;
		
		//エリアコードの重複を調べる
		if(!preCheckAreaOverlap())return false;
		
		for(int i=0;i<vBlock.size();i++)
		{
			DoJaFaverChipBlock block = (DoJaFaverChipBlock)vBlock.get(i);
			// Zero the block's four header bytes; an area block's getInfoBytes later rewrites its
			// division and parent code from its fields.
			block.setInfo(0,0,DoJaFaverChipBlockManager.INFO_SIZE);
			switch(block.division)
			{
				case DoJaFaverChipBlock.BLOCK_DIV_AREA:
					// The area 0000 blocks at positions 3 and 289 skip the area checks but can
					// still be chosen as parents.
					if(i != DoJaFaverChipBlockManager.COMMON_AREA0000_POS 
								&& i != DoJaFaverChipBlockManager.FREE_AREA0000_POS)
					result = checkArea((DoJaFaverChipArea)block);
					break;
				case DoJaFaverChipBlock.BLOCK_DIV_SERVICE:
					result = checkService((DoJaFaverChipService)block);
					break;
				case DoJaFaverChipBlock.BLOCK_DIV_USER_DATA:
					result = checkUserData((DoJaFaverChipUserData)block);
					break;
				case DoJaFaverChipBlock.BLOCK_DIV_UNUSE:
				case DoJaFaverChipBlock.BLOCK_DIV_MANUFAC:
				case DoJaFaverChipBlock.BLOCK_DIV_ISSUE:
				case DoJaFaverChipBlock.BLOCK_DIV_SYSTEM:
				default:
					break;
			}
			
			// A data-break error gets no address; any other error is reported at block i.
			if(result == true)continue;
			
			//検出ブロック位置を決定
			if(errorMessage.equals(ERR_DATA_BREAKS))
			{
				detectPos = -1;
			}
			else
			{
				detectPos = i;
			}
			break;
		}
		return result;
	}
	
	/**
	 * 更新されたデータを返す
	 */
	public byte[] getUpdatedData()
	{
		return manager.getFaverData();
	}

	/**
	 * サービスブロックにアクセス条件を返す。
	 */
	private int getAccessMethod(DoJaFaverChipService block)
	{
		int accessMethod = 0;
		// The attribute is the low five bits: 8–11 give 1, 12–15 give 2, 16–23 give 3, else 0;
		// e.g. 0x104C has attribute 12 and method 2.
		int attr = block.code&0x1f;
		if(8 <= attr
			&& attr <= 11 )
		{
			accessMethod = 1;
		}
		else if(12 <=attr
			&& attr <= 15  )
		{
			accessMethod = 2;
		}
		else if( 16 <= attr
			&& attr <=23 )
		{
			accessMethod = 3;
		}
		return accessMethod;
	}

	//--------------------------------------------------------
	//エリアコードの重複をチェックする。
	//区画1・2それぞれのポジション0にあるブロックは重複してもよいことに注意
	//--------------------------------------------------------
	private boolean preCheckAreaOverlap()
	{
		Vector vArea = manager.getAreaVector();
		// The two area 0000 blocks lie in different parts (3 is below 286, 289 is not), so they
		// never collide.
		for(int i=0;i<vArea.size();)
		{
			DoJaFaverChipArea area1 = (DoJaFaverChipArea) vArea.get(i);
			for(int j=i+1;j<vArea.size();j++)
			{
				DoJaFaverChipArea area2 = (DoJaFaverChipArea) vArea.get(j);
				if(isBlockInTheSameArea(area1,area2) 
					&& area1.code == area2.code)
				{
					// area1 precedes area2; when area1 is an area 0000 block the later duplicate
					// is reported instead.
					errorMessage = ERR_OVERLAP_CODE+E_AR; 
					//決定ブロック位置をセット
					if(area1.position == DoJaFaverChipBlockManager.COMMON_AREA0000_POS 
					 || area1.position == DoJaFaverChipBlockManager.FREE_AREA0000_POS)
					{
						detectPos = area2.position;
					}
					else
					{
						detectPos =	area1.position;
					}
					return false;
				}
			}
			i++;
		}
		return true;
	}

	/**
	 * エリアブロックのチェックをする。
	 */
	private boolean checkArea(DoJaFaverChipArea block)
	{
		//エリアコード、親エリアコードの整合性を調べる　
		if(!checkCode(block))return false;
		//属性の整合をとる
		if(!checkAttribute(block))return false;
		
		//コードの重複を調べる
		if(!checkCodeOverlap(block))return false;
		
		//終止範囲のもつサービスがこのエリアに含まれているかを調べる
		if(!checkEndServiceCode(block))return false;

		//ブロック数の整合性を調べる
		if(!checkAreaBlockNum(block))return false;
		
		// checkCode runs first because it sets the parentCode that the end-code and block-count
		// checks read.
		return true;
	}
	
	/**
	 * サービスブロックのチェックをする。
	 */
	private boolean checkService(DoJaFaverChipService block)
	{
		boolean result = true;
		
		//エリアコード、親エリアコードの整合性を調べる　
		if(!checkCode(block))return false;
		
		//属性の整合をとる
		if(!checkAttribute(block))return false;
		
		//コードの重複を調べる
		if(!checkCodeOverlap(block))return false;
		//ピン属性の存在しない場合
		if((block.code & 0x20) == 0)
		{
			//エリアコードが同じ、かつブロック数の合う場合はユーザーデータが必要
			//エリアコード　あるいは　ブロック数の合わないものはユーザーデータは不要
			int i;

			// Without pin flag 0x20, scan forward in the same part for user data. Unused blocks
			// are skipped, and a pin service is skipped together with the block after it. A plain
			// service must share this code's upper ten bits and access method. Anything else, or
			// reaching the end of the list, fails.
			for(i=block.position + 1;i<vBlock.size();i++)
			{
				DoJaFaverChipBlock data = (DoJaFaverChipBlock)vBlock.get(i);
				if(isBlockInTheSameArea(data, block))
				{
					if(data.division == DoJaFaverChipBlock.BLOCK_DIV_USER_DATA)
					{
						for(int j=i;j<vBlock.size();j++)
						{
							data = (DoJaFaverChipBlock)vBlock.get(j);
							if(data.division == DoJaFaverChipBlock.BLOCK_DIV_USER_DATA)
							{
								// Every consecutive user-data block from here gets this code with
								// the low six bits cleared as its parent.
								data.parentCode = block.code & 0xffc0;
							}
							else
							{
								break;								
							}
						}
						break;
					}
					else if(data.division == DoJaFaverChipBlock.BLOCK_DIV_SERVICE)
					{
						//データの属性が無属性であるなら、直後のブロックも飛ばす
						if((((DoJaFaverChipService)data).code & 0x20) != 0)
						{
							i++;
						}
						//block(自分自身)とコードまたはアクセス条件が異なるならエラー
						else if((((DoJaFaverChipService)data).code & 0xffc0) != 
									(block.code & 0xffc0)
							|| getAccessMethod((DoJaFaverChipService)data) != getAccessMethod(block) )
						{
							// E.g. 0x1048 and 0x104C both mask to 0x1040 but have access methods 1
							// and 2.
							errorMessage = ERR_NO_USER_DATA;
							return false;
						}
					}
					else if(data.division == DoJaFaverChipBlock.BLOCK_DIV_UNUSE)
					{
					}
					else
					{
						errorMessage = ERR_NO_USER_DATA;
						return false;
					}
				}
			}
			if(i == vBlock.size())
			{
				errorMessage = ERR_NO_USER_DATA;
				return false;
			}
			return result;
		}

		//ピン属性の存在する場合
		int code = block.code;
		// With the pin flag set, the code is looked up as a service code with the flag cleared,
		// then as an area code masked with 0xffcd; if neither exists, the check fails.
		DoJaFaverChipService dumSrv = new DoJaFaverChipService(block.position,
														  block.data,
														  block.info);
		//サービスコードとして調べる
		dumSrv.code = (block.code & 0xffdf);
		//サービスコードに実在するかどうか　そのコードの領域に存在することが確認できれば
		//エラーなし。でなければ　エリアコードとして存在するかを調べる
		if(checkCodeOverlap(dumSrv))
		{
			// checkCodeOverlap returns true when no other block in the part has the code, so true
			// here means no such service.
			DoJaFaverChipArea dumAre = new DoJaFaverChipArea(block.position,
								 block.data, block.info);
			dumAre.code = code & 0xffcd;
				//サービスコードもエリアコードも存在しない
				if(checkCodeOverlap(dumAre))
				{
					errorMessage = ERR_NO_SERVICE;
					return false;
				}
		}
		// A pin service needs user data in the very next block; the service at the last position
		// has none.
		if(block.position+1 >= vBlock.size())
		{
			errorMessage = ERR_NO_USER_DATA;
			return false;
		}
		// The next entry is the next position; the user data there takes the full pin code as its
		// parent.
		DoJaFaverChipBlock data = (DoJaFaverChipBlock)vBlock.get(block.position+1);
		if(data.division != DoJaFaverChipBlock.BLOCK_DIV_USER_DATA)
		{
			errorMessage = ERR_NO_USER_DATA;
			return false;
		}
		//ユーザーデータはこのサービスに属すことを示す。
		data.parentCode = block.code;
		return result;
	}

	/**
	 * ユーザ属性ブロックのチェックをする
	 */
	private boolean checkUserData(DoJaFaverChipUserData block)
	{
		// Scan backward in the same part, past unused and user-data blocks, for the owning
		// service; running out of blocks or meeting any other kind fails.
		boolean result = false;
		int i;
		for(i=block.position-1;i>=0;i--)
		{
			DoJaFaverChipBlock data = (DoJaFaverChipBlock)vBlock.get(i);
			if(isBlockInTheSameArea(data, block))
			{
								//データの属性が有効サービスであるなら
				if(data.division == DoJaFaverChipBlock.BLOCK_DIV_SERVICE)
				{
					if((((DoJaFaverChipService)data).code & 0x20) != 0)
					{
						// A pin service directly before owns this block with its full code and
						// access method 0; one farther back is passed over to find an earlier
						// plain service.
						if(block.position-i > 1)
						{
							int j = i-1;
							// E.g. plain service 0x1048 at 10, pin service at 11 and user data at
							// 12 and 13: block 13 gets parent 0x1040 and method 1.
							for(;i>=0;i--)
							{
								DoJaFaverChipBlock data2 = (DoJaFaverChipBlock)vBlock.get(i);
								if(data2.division == DoJaFaverChipBlock.BLOCK_DIV_SERVICE)
								{
									//データの属性（上記以下）が無属性であるなら
									if((((DoJaFaverChipService)data2).code & 0x20) != 0)
									{
										continue;
									}
									else
									{
										block.parentCode = ((DoJaFaverChipService)data2).code & 0xffc0;  
										block.accessMethod = getAccessMethod((DoJaFaverChipService)data2);	
										result = true;
										break;								
									}
								}
								else if(data2.division == DoJaFaverChipBlock.BLOCK_DIV_UNUSE
										|| data2.division == DoJaFaverChipBlock.BLOCK_DIV_USER_DATA )
								{		
								}
								else
								{
									errorMessage = ERR_NO_BELONG;
									break;
								}
									
							}
							if(j==-1)
							{
								errorMessage = ERR_NO_BELONG;
							}
							break;							
						}
						else
						{
							block.parentCode = ((DoJaFaverChipService)data).code;  
							block.accessMethod = 0;
							result = true;
							break;
						}
					}
					else
					{
						// A plain service gives its code with the low six bits cleared, plus its
						// access method.
						block.parentCode = ((DoJaFaverChipService)data).code & 0xffc0;  
						block.accessMethod = getAccessMethod((DoJaFaverChipService)data);	
						result = true;
						break;
					}
				}
				else if(data.division == DoJaFaverChipBlock.BLOCK_DIV_UNUSE
					|| data.division == DoJaFaverChipBlock.BLOCK_DIV_USER_DATA )
				{
					continue;
				}
				else
				{
					//サービスがくる前に別の属性を持つものがくる。
					//またはユーザデータの前にサービスがくる
					errorMessage = ERR_NO_BELONG;
					break;
				}
			}
		}
		if(i==-1)
		{
			errorMessage = ERR_NO_BELONG;
		}

		return result;
	}

	/**
	 * エンドサービスコード終止範囲がこのエリアブロックにあるサービスコードの範囲内であ
	 * るかを調べる。
	 */
	private boolean checkEndServiceCode(DoJaFaverChipArea block)
	{
		// Passes only when the parent area in the same part has a code below this one and an end
		// service code no lower than this one's; a missing parent fails.
		boolean result = false;
		
		Vector vArea = manager.getAreaVector();
		for(int i=0;i<vArea.size();i++)
		{
			DoJaFaverChipArea fca = (DoJaFaverChipArea)vArea.get(i);
			if(isBlockInTheSameArea(block,fca) && fca.code != block.code)
			{				
				//ブロックのコードよりエンドエリアが小さすぎる
				if(block.code > block.endService)
				{
					// An end code below the area's own code fails at the first other area in the
					// part.
					break;
				}
				else if(fca.code == block.parentCode)
				{
					// E.g. parent 0x1000 ending 0x17FF accepts child 0x1040 ending 0x10FF but not
					// one ending 0x1800.
					if( fca.code < block.code
					  && block.endService <= fca.endService )
					{
						result = true;
						break;
					}
					else
					{
						break;
					}
				}
			}
		}
	
		if(result == false)
		{
			errorMessage = ERR_INVALID_ENDCODE;
		}
		return result; 
	}
	
	/**
	 * ブロック数がこのエリアブロックにある総合ブロック数からターゲットのサブブロックを
	 * 引いたもので収まっているかを調べる。
	 */
	private boolean checkAreaBlockNum(DoJaFaverChipArea block)
	{
		boolean result = false;
		Vector vArea = manager.getAreaVector();
		
		// childBlock sums the siblings that share this parent, excluding the area itself and both
		// area 0000 blocks; areas not yet visited still carry the parent code read from their
		// header.
		int childBlock = 0;
		int parentBlock = 0;
		
		for(int i=0;i<vArea.size();i++)
		{
			DoJaFaverChipArea fca = (DoJaFaverChipArea)vArea.get(i);

			if(isBlockInTheSameArea(block,fca))
			{
				//子エリア（空き・共通ブロックは除く）
				if(
					fca.parentCode == block.parentCode
					 && fca.code != block.code
					 && fca.position != DoJaFaverChipBlockManager.COMMON_AREA0000_POS 
					 && fca.position != DoJaFaverChipBlockManager.FREE_AREA0000_POS )
				{
					childBlock += fca.blockNum;
				}
				//親
				if(fca.code == block.parentCode)
				{
					parentBlock = fca.blockNum;
				}
			}
		}
		
		// E.g. a 100-block parent with siblings of 30 and 50 leaves 20: blockNum 20 passes and 25
		// fails.
		if(block.blockNum <= parentBlock - childBlock)
		{
			result = true;
		}
		
		if(result == false)
		{
			errorMessage = ERR_INVALID_BLOCK_NUM;
		}
		return result; 
	}
	
	/**
	 * コード自身によるブロック数の整合性と
	 * ターゲットの親コードと一致するエリアコードがあるか
	 */
	private boolean checkCode(DoJaFaverChipBlock block)
	{
		int code;
		boolean result = false;
		Vector vArea = manager.getAreaVector();
		// Since margin starts at 65535, only spans below it qualify, and the first of equal spans
		// wins.
		int margin=65535;
		int chAreaCode=0;
		if(block.division == DoJaFaverChipBlock.BLOCK_DIV_AREA)
		{
			code = ((DoJaFaverChipArea)block).code;
		}
		else if(block.division == DoJaFaverChipBlock.BLOCK_DIV_SERVICE)
		{
			code = ((DoJaFaverChipService)block).code;
		}
		else
		{
			errorMessage = ERR_DATA_BREAKS;
			return false;
		}
		
		// Picks, in the same part, the area whose range (code exclusive to endService inclusive)
		// holds this code with the smallest span; e.g. 0x1048 with areas 0x0000–0xFFFE and
		// 0x1000–0x17FF gets parent 0x1000.
		for(int i=0;i<vArea.size();i++)
		{
			DoJaFaverChipArea fca = (DoJaFaverChipArea)vArea.get(i);
			if(isBlockInTheSameArea(block,fca))
			{				
				//自身以外のエリアブロック、コードの範囲で、もっとも空きのあるものを自分の親コードとする
				//自分以外
				if(block.division == DoJaFaverChipBlock.BLOCK_DIV_AREA 
								&& fca.code == code)continue;
				//その親コード	自身のコードが範囲の条件である
				if(fca.code < code && code <= fca.endService && margin > (fca.endService - fca.code)) 
				{
					margin = fca.endService - fca.code;
					result = true;
					chAreaCode = fca.code;
				}
			}
		}
		if(result == false)
		{
			errorMessage = ERR_NOT_FIND_PARENT
				 + (block.division == DoJaFaverChipBlock.BLOCK_DIV_AREA ? E_AR : E_SV);
		}
		else
		{		
			if(block.division == DoJaFaverChipBlock.BLOCK_DIV_AREA)
			{
				((DoJaFaverChipArea)block).parentCode = chAreaCode;
			}
			else if(block.division == DoJaFaverChipBlock.BLOCK_DIV_SERVICE)
			{
				((DoJaFaverChipService)block).parentCode = chAreaCode;
			}
		}
		return result; 
	}
	
	/**
	 * 属性値がエリア、サービスのそれで正しい範囲に収まっているかを調べる。
	 * ピンフラグが正しく立っているかも。
	 */
	private boolean checkAttribute(DoJaFaverChipBlock block)
	{
		boolean result = false;
		boolean pinFlag = false;
		
		int attr = 0;
		if(block.division == DoJaFaverChipBlock.BLOCK_DIV_AREA)
		{
			// Areas need attribute 0 or 1; services need 8–23, or 0 or 1 with pin flag 0x20.
			attr = 0x1f & ((DoJaFaverChipArea)block).code;
			if(attr == 0
					|| attr == 1)
			{
				result = true;
			}
		}
		else if(block.division == DoJaFaverChipBlock.BLOCK_DIV_SERVICE)
		{
			attr = 0x1f & ((DoJaFaverChipService)block).code;
			//ここでの判断は属性値のチェック。
			if(8 <= attr
					 && attr <= 23)
			{
				result = true;
			}	
			else  if(attr == 0
					|| attr == 1 )
			{
								//Pinフラグのチェック。
				if((0x20 & ((DoJaFaverChipService)block).code) != 0)
				{
					result = true;
				}								
			}
						//ここでの判断はPinフラグのチェック。
			if(result == false && (0x20 & ((DoJaFaverChipService)block).code) != 0)
			{
				// An invalid service attribute with the pin flag, e.g. 0x1022, is a pin error;
				// without the flag, e.g. 0x1002, it is an attribute error.
				pinFlag = true;
			}

		}
		else
		{
			errorMessage = ERR_DATA_BREAKS;
			return false;
		}
		if(result == false)
		{
			if(pinFlag)
			{
				errorMessage = ERR_INVALID_PIN_ATTR;
			}
			else
			{
				errorMessage = ERR_INVALID_ATTR
					+ (block.division == DoJaFaverChipBlock.BLOCK_DIV_AREA ? E_AR : E_SV);
			}
		}
		return result;
	}
	
	/**
	 * コードの重複をチェックする。
	 */
	private boolean checkCodeOverlap(DoJaFaverChipBlock block)
	{
		// Returns false, with the overlap key set, when another block of the same kind and part at
		// a different position has exactly this code.
		boolean result = true;
	
		if(block.division == DoJaFaverChipBlock.BLOCK_DIV_AREA)
		{
			Vector vArea = manager.getAreaVector();
			for(int i=0;i<vArea.size();i++)
			{
				DoJaFaverChipArea fca = (DoJaFaverChipArea)vArea.get(i);
				//同じエリア、自分自身以外のブロック positionで同一かチェック
				if(isBlockInTheSameArea(block,fca) && fca.position != block.position)
				{
					//領域コードが重複
					if(fca.code == ((DoJaFaverChipArea)block).code)
					{
						result = false;
						break;
					}
				}
			}
		}
		else if(block.division == DoJaFaverChipBlock.BLOCK_DIV_SERVICE)
		{
			Vector vService = manager.getServiceVector();
			for(int i=0;i<vService.size();i++)
			{
				DoJaFaverChipService fcs= (DoJaFaverChipService)vService.get(i);
				if(isBlockInTheSameArea(block,fcs) && fcs.position != block.position)
				{
					if( fcs.code == ((DoJaFaverChipService)block).code )
					{
						result = false;
						break;
					}					
				}
			}
		}
		else
		{
			errorMessage = ERR_DATA_BREAKS;
			return false;
		}
		
		if(result == false)
		{
			errorMessage = ERR_OVERLAP_CODE
			+ (block.division == DoJaFaverChipBlock.BLOCK_DIV_AREA ? E_AR : E_SV);
		}
		return result;
	}
	
	/**
	 * ブロック同士が同じ区画に属するかを判定する。
	 */
	private boolean isBlockInTheSameArea(DoJaFaverChipBlock aBlock,DoJaFaverChipBlock bBlock)
	{
		// Parts split at position 286, so 285 and 286 are in different parts.
		boolean result = true;
	
		if((aBlock.position<DoJaFaverChipBlockManager.COMMON_DATA_BLOCK ))
		{
			if( DoJaFaverChipBlockManager.COMMON_DATA_BLOCK <= bBlock.position)
			{
				result = false;
			}
		}
		else
		{
			if( bBlock.position < DoJaFaverChipBlockManager.COMMON_DATA_BLOCK )
			{
				result = false;
			}
		}
		
		return result;	
	}	
	
	//エラーメッセージを返すメソッド
	public String getErrorMessage()
	{
		String mes = "";
		String pos = "";
		// Without a position the key is looked up alone; with one, it is formatted with the
		// block's byte offset in hex, e.g. position 289 gives 289*16 = 4624, shown as 0x1210.
		if(detectPos == -1)
		{
			if(errorMessage != null)
				 mes = IAppliDevKitPlugin.getResourceString(errorMessage);
		}
		else
		{
					//ブロックポジションからアドレスを計算して文字列の１６進数の値に変換する。
			pos = int2HexString(detectPos * DoJaFaverChipBlockManager.BLOCK_SIZE,
					 65535,
					 4);
			if(errorMessage != null)
				 mes = IAppliDevKitPlugin.format(errorMessage, pos );
		}
		return mes;
	}
	
	/**
	 * int→16進数String変換メソッド
	 * @param value          変換前の値
	 * @param maskBit        マスクビット値
	 * @param strNum         変換後の桁数（1～8）
	 */
	private String int2HexString(int value,int maskBit,int strNum)
	{
		// Masks the value, left-pads with zeros to strNum digits without truncating, and prefixes
		// 0x; e.g. 48 with 4 digits gives 0x0030.
		if(strNum < 1 || 8  < strNum)return null; 
		//不足分を補う
		String str = Integer.toHexString(maskBit&value);
		for(int i=str.length();i<strNum;i++)
		{
			str = "0"+str;	
		}
		str = "0x"+str;
		return str;
	}
		
}
