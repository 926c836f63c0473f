/*
 * Validates chip data that DoJaFaverChipBlockManager splits into position-ordered blocks, each
 * tagged with a division (1 IDm, 3 system, 4 area, 5 service, 6 user data). verification first
 * rejects duplicate area codes, then walks the blocks in order and runs the check for each block's
 * division, stopping at the first failure. Every check records a resource key in errorMessage, and
 * verification then sets detectPos from the failing block index. Some checks depend on earlier
 * ones having set parentCode: checkCode runs before the end-code and block-count checks, and
 * services are checked before the user data that follows them. getErrorMessage is meant to be
 * called after verification, to turn the key and position into text.
 */
package com.ixvano.eclipse.env.ver20;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.util.Vector;

/**
 * DoJaFaverChipデータの検査を行うクラス
 *
 */
class DoJaFaverChipCheck {

	/** エラー：親エリアが見つからない */
	private final String ERR_NOT_FIND_PARENT = "DoJaFC.error.notFindParent";
	/** エラー：指定できない属性 */
	private final String ERR_INVALID_ATTR = "DoJaFC.error.invalidAttr";
	/** エラー：同一ブロック内にコードが重複 */
	private final String ERR_OVERLAP_CODE = "DoJaFC.error.overlapCode";
	/** エラー：エンドコードが不正 */
	private final String ERR_INVALID_ENDCODE = "DoJaFC.error.invalidEndcode";
	/** エラー：ブロック数がエリアを超えている */
	private final String ERR_INVALID_BLOCK_NUM = "DoJaFC.error.invalidBlockNum";
	/** エラー：pin属性は設定できない */
	private final String ERR_INVALID_PIN_ATTR = "DoJaFC.error.invalidPinAttr";
	/** エラー：対応するサービスが存在しない */
	private final String ERR_NO_SERVICE = "DoJaFC.error.noService";
	/** エラー：所属するAreaないしサービスが存在しない */
	private final String ERR_NO_BELONG = "DoJaFC.error.noBelong";
	/** エラー：対応するUserDataが存在しない */
	private final String ERR_NO_USER_DATA = "DoJaFC.error.noUserData";
	/** エラー：データが壊れている */
	private final String ERR_DATA_BREAKS = "DoJaFC.error.dataBreaks";
	/** エラー：対応するpinサービスが存在しない */
	private final String ERR_NO_PIN_SERVICE = "DoJaFC.error.noPinService";

	//以下はエラーキーの末尾に付加する種別文字列
	/** エラー種別：Service を表す */
	private final String E_SV = "_sv";
	/** エラー種別：Area を表す */
	private final String E_AR = "_ar";
	/** エラー種別：System を表す */
	private final String E_SY = "_sy";
	/** エラー種別：IDm を表す */
	private final String E_IDM = "_idm";
	
	/** エラーメッセージ */
	private String errorMessage = null;
	/** エラーが発生した位置 */
	private int detectPos = -1;
	/** パースしたブロックを保持するVector */
	private Vector vBlock = new Vector();
	/** DoJaFaverChipDataブロックの管理クラス */
	private DoJaFaverChipBlockManager manager;

	/**
	 * コンストラクタ
	 * 
	 * @param faverChipData FaverChipデータ
	 */
	DoJaFaverChipCheck(byte[] faverChipData){
		// The manager keeps area, service, system and IDm vectors alongside the block list, and
		// the checks below search those vectors.
		manager = new DoJaFaverChipBlockManager(faverChipData);
		vBlock = manager.makeBlocks();
	}

	/**
	 * DoJaFaverChipDataの検証処理。
	 * 
	 * @return true=成功 false=エラー
	 */
	boolean verification(){
		boolean result = true;
		// Clearing both fields first means a repeated call reports only its own outcome.
		detectPos = -1;
		errorMessage = null;
		int syspos = 0;
		
		//予備チェック
		if(preCheckAreaOverlap() == false){
			return false;
		}
		
		int i;
		for(i = 0; i < vBlock.size(); i++){
			DoJaFaverChipBlock block = (DoJaFaverChipBlock)vBlock.get(i);
			// Every block is passed these same setInfo arguments before its check runs.
			block.setInfo(0L, 0, 6);
					
			switch (block.division){
			
			//Idm	
			case 1:
				result = checkManufacture((DoJaFaverChipManufacture)block);
				break;
			//SystemCode
			case 3:
				// Remembers the index of the latest system block so that the area block directly
				// after it is skipped in case 4.
				syspos = i;
				result = checkSystem((DoJaFaverChipSystem)block);
				break;
			//AreaCode 以下の位置は検査しない
			case 4:
				// Area blocks at index 5, at index 979, or right after a system block get no
				// checkArea call and leave result unchanged.
				if(i == 5 || i == 979 || i == syspos + 1)break;
				result = checkArea((DoJaFaverChipArea)block);
				break;
			//ServiceCode
			case 5:
				result = checkService((DoJaFaverChipService)block);
				break;
			//UserData
			case 6:
				result = checkUserData((DoJaFaverChipUserData)block);
				break;
			}
			if (result == false)
				break;
		}
		
		//エラー位置を設定する（データ破損時は位置なし）
		if(result == false){
			// A data-break error has no position, so getErrorMessage later looks the key up
			// without formatting it with an offset.
			if(errorMessage.equals(ERR_DATA_BREAKS))
				detectPos = -1;
			else
				detectPos = i;
		}
		return result;
	}

	/**
	 * 更新データのバイト取得
	 * 
	 * @return 更新後のデータのbyte配列
	 */
	byte[] getUpdatedData(){
		return manager.getFaverData();
	}
	
	/**
	 * 属性からAccessMethodの値を取得
	 * 
	 * @param block サービスブロック
	 */
	private int getAccessMethod(DoJaFaverChipService block){
		int accessMethod = 0;
		// Only the low five bits count. For example, 0x...4D has attribute 13, which falls in
		// 12–15 and gives 2. Attributes outside 8–23 give 0.
		int attr = (int)(block.code & 0x1fL);
		if (8 <= attr && attr <= 11){//random service
			accessMethod = 1;
		}else if(12 <= attr && attr <= 15){
			accessMethod = 2;
		}else if(16 <= attr && attr <= 23){
			accessMethod = 3;
		}
		return accessMethod;
	}

	/**
	 * Duplicate code for area within a system cannot be specified.
	 * @return True:OK 
	 */
	private boolean preCheckAreaOverlap(){
		int i, j;
		Vector vArea = manager.getAreaVector();
		// Compares every pair once (j starts after i), so n areas take n(n−1)/2 comparisons, and
		// the first match returns.
		for(i = 0; i < vArea.size(); i++){
			DoJaFaverChipArea area1 = (DoJaFaverChipArea)vArea.get(i);
			for(j = i + 1; j < vArea.size(); j++){
				DoJaFaverChipArea area2 = (DoJaFaverChipArea)vArea.get(j);
				if(isBlockInTheSameArea(area1, area2) && area1.code == area2.code){
					this.errorMessage = ERR_OVERLAP_CODE + E_AR;
					// When area1 sits at position 5 or 979, area2's position is reported instead.
					if (area1.position != 5 && area1.position != 979)
						detectPos = area1.position;
					else
						//代表して2つ目以降のエリア座標を表示する
						detectPos = area2.position;
					return false;
				}
			}
		}

		return true;
	}
		
	/**
	 * Checking areaCode
	 * @param block DoJaFaverChipArea area
	 */
	private boolean checkArea(DoJaFaverChipArea block){
		
		//1.codeが有効な値か
		if(!checkCode(block)){
			return false;
		}

		//2.属性の正当性をチェック
		if(!checkAttribute(block)){
			return false;
		}
		
		//3.コードの重複チェック
		if(!checkCodeOverlap(block)){
			return false;
		}

		//4.Pinサービスコードの存在チェック
		DoJaFaverChipService dumSrv = new DoJaFaverChipService(block.position, block.data, block.info);
		dumSrv.code = block.code | 0x20L;
		// checkCodeOverlap returns true when no other service in the same area has that code, so
		// true here means no matching pin service exists.
		if(checkCodeOverlap(dumSrv)){
			this.errorMessage = ERR_NO_PIN_SERVICE + E_AR;
			return false;
		}

		//5.エンドコードの正当性
		if(!checkEndServiceCode(block)){
			return false;
		}

		//6.ブロック数の正当性をチェック
		if(!checkAreaBlockNum(block)){
			return false;
		}

		return true;
	}

	/**
	 * Checking serviceCode
	 * @param block DoJaFaverChipService service
	 */
	private boolean checkService(DoJaFaverChipService block){
		//1.codeが有効な値か
		boolean result = true;
		if(!checkCode(block)){
			return false;
		}
		//2.属性の正当性をチェック
		if(!checkAttribute(block)){
			return false;
		}
		//3.コードの重複チェック
		if(!checkCodeOverlap(block)){
			return false;
		}
		//4.pinなしサービスの場合
		if((block.code & 0x20L) == 0){
			DoJaFaverChipService dumSrv = new DoJaFaverChipService(block.position, block.data, block.info);
			dumSrv.code = block.code | 0x20L;
			// A non-pin service needs a matching service with bit 0x20 set in the same area;
			// checkCodeOverlap returning true means none was found.
			if(checkCodeOverlap(dumSrv)){
				this.errorMessage = ERR_NO_PIN_SERVICE + E_SV;
				return false;
			}
			//後続のuserDataを探す（間にpinサービスや同種のサービスがあってもよい）
			int i = 0;
			// Scans forward from the service. Blocks outside its area and division-0 blocks are
			// passed over, and a run of user data ends the search.
			for(i = block.position + 1; i < vBlock.size(); i++){
				DoJaFaverChipBlock data = (DoJaFaverChipBlock)vBlock.get(i);
				if(isBlockInTheSameArea(data, block)){
					if(data.division == 6){
						//後続のuserDataの親コードを更新する
						for(int j = i; j < vBlock.size(); j++){
							data = (DoJaFaverChipBlock)vBlock.get(j);
							if(data.division != 6) break;
							// Clearing the low six bits makes the parent code the same for a
							// service and its pin variant.
							data.parentCode = (block.code & 0xffffffc0L);
						}
						break;
					}else if(data.division == 5){
						if((((DoJaFaverChipService)data).code & 0x20L) != 0){//pinサービスは読み飛ばす
							i++;
						}else if(((((DoJaFaverChipService)data).code & 0xffffffc0L) != (block.code & 0xffffffc0L) ||
								getAccessMethod((DoJaFaverChipService)data) != getAccessMethod(block))){
							this.errorMessage = ERR_NO_USER_DATA;
							return false;//一致しないサービスが来た→対応するUserData指定無し
						}
					}else if(data.division != 0){
						this.errorMessage = ERR_NO_USER_DATA;
						return false;//異なるブロックが来た
					}
				}
			}
			// Reaching the end of the vector means no user data turned up before the blocks ran
			// out.
			if(i == vBlock.size()){
				this.errorMessage = ERR_NO_USER_DATA;
				return false;//ここまできたら末尾のブロック→対応するUserDataなし
			}
		}else{
			//4.pinサービスの場合
			long code = block.code;
			DoJaFaverChipService dumSrv = new DoJaFaverChipService(block.position, block.data, block.info);
			// Clears bit 0x20 to look for the non-pin service that this pin service belongs to.
			dumSrv.code = block.code & 0xffffffdfL;
			if(checkCodeOverlap(dumSrv)){	//対応するサービスが無い
				DoJaFaverChipArea dumAre = new DoJaFaverChipArea(block.position, block.data, block.info);
				dumAre.code = block.code & 0xffffffcdL;
				if(checkCodeOverlap(dumAre)){
					this.errorMessage = ERR_NO_SERVICE;
					return false;
				}
			}
			// A pin service must be followed directly by user data; the pin service in the last
			// block has none.
			if(block.position + 1 >= vBlock.size()){
				this.errorMessage = ERR_NO_USER_DATA;
				return false;
			}
			// The block directly after a pin service must be user data.
			DoJaFaverChipBlock data = (DoJaFaverChipBlock)vBlock.get(block.position + 1);
			if(data.division != 6){
				//次がUSER_DATAじゃない
				this.errorMessage = ERR_NO_USER_DATA;
				return false;
			}
			//一時的に設定
			data.parentCode = block.code;
		}

		return result;
	}

	/**
	 * Checking user_data
	 * @param block DoJaFaverChipUserData userData
	 */
	private boolean checkUserData(DoJaFaverChipUserData block){
		boolean result = false;

		//1.所属するserviceを検索
		int i;
		// Walks backwards from the user data, passing over other user data and division-0 blocks,
		// until the first service in the same area decides the parent. Any other division in the
		// same area ends the search with ERR_NO_BELONG.
		for(i = block.position - 1; i >= 0; i--){
			DoJaFaverChipBlock data = (DoJaFaverChipBlock)vBlock.get(i);
			if(isBlockInTheSameArea(data, block)){
				if(data.division == 5){
					//2.所属するserviceにpinサービスフラグが立っているか
					if((((DoJaFaverChipService)data).code & 0x20L) != 0){
						// A pin service found right before the user data is its parent. A pin
						// service found further back leads to another backward search for a
						// non-pin service.
						if((block.position - i) > 1){//上位サービスと分離している場合は再度検索する
							int j = i - 1;
							for(; i >= 0; i--){
								DoJaFaverChipBlock earlier = (DoJaFaverChipBlock)vBlock.get(i);
								if(earlier.division == 5){
									if((((DoJaFaverChipService)earlier).code & 0x20L) == 0){
										block.parentCode = (((DoJaFaverChipService)earlier).code & 0xffffffc0L);
										block.accessMethod = getAccessMethod((DoJaFaverChipService)earlier);
										result = true;
										break;
									}
								}else if(earlier.division != 0 && earlier.division != 6){
									this.errorMessage = ERR_NO_BELONG;
									break;
								}
							}
							if(j == -1){
								this.errorMessage = ERR_NO_BELONG;
							}
						}else{//見つかった場合
							// A directly adjacent pin service passes on its full code, bit 0x20
							// included, as the parent, with access method 0.
							block.parentCode = ((DoJaFaverChipService)data).code;
							block.accessMethod = 0;
							result = true;
						}
					}else{
						// A non-pin service passes on its code with the low six bits cleared,
						// along with the access method taken from its attribute bits.
						block.parentCode = (((DoJaFaverChipService)data).code & 0xffffffc0L);
						block.accessMethod = getAccessMethod((DoJaFaverChipService)data);
						result = true;
					}
					break;
				}else if(data.division != 0 && data.division != 6){
					this.errorMessage = ERR_NO_BELONG;
					break;
				}
			}
		}
		// i reaches −1 only when the whole backward scan found no deciding block.
		if(i == -1){
			this.errorMessage = ERR_NO_BELONG;
		}

		return result;
	}

	/**
	 * Checking system
	 * @param block DoJaFaverChipSystem system
	 */
	private boolean checkSystem(DoJaFaverChipSystem block){
		
		//1.コードの重複チェック
		if(!checkCodeOverlap(block)){
			return false;
		}
		
		return true;
	}

	/**
	 * Checking ID_idMaNufacture
	 * @param block DoJaFaverChipManufacture ID
	 */
	private boolean checkManufacture(DoJaFaverChipManufacture block){
		
		//1.コードの重複チェック
		if(!checkCodeOverlap(block)){
			return false;
		}
		
		return true;
	}

	/**
	 * コードが有効な値かをチェック2
	 * @param block チェックするエリアインスタンス
	 * @return true=正常, false=エラー エラーメッセージ設定あり
	 */
	private boolean checkEndServiceCode(DoJaFaverChipArea block){
		boolean result = false;
		Vector vArea = manager.getAreaVector();

		//same area find
		for (int i = 0; i < vArea.size(); i++){
			DoJaFaverChipArea fca = (DoJaFaverChipArea)vArea.get(i);
			// Only areas in the same area group that have a different code are considered.
			if(isBlockInTheSameArea(block, fca) && fca.code != block.code){
				if(block.code > block.endService) break;//コードがエンドコードより大きければNG
				
				//parentCode find
				if (fca.code == block.parentCode){
					// The area must start after its parent and end no later than it. Example:
					// parent 0x1000–0x1FFF; a child 0x1400–0x17FF passes, while a child ending at
					// 0x2000 fails.
					if (fca.code < block.code && block.endService <= fca.endService) {
						result = true;
					}
					break;
				}				
			}
		}
		if(!result){
			this.errorMessage = ERR_INVALID_ENDCODE;
		}
		
		return result;
	}

	/**
	 * コードが有効な値かをチェック3
	 * @param block チェックするエリアインスタンス
	 * @return true=正常, false=エラー エラーメッセージ設定あり
	 */
	private boolean checkAreaBlockNum(DoJaFaverChipArea block){
		boolean result = false;
		Vector vArea = manager.getAreaVector();
		int parentBlock = 0, childBlock = 0;

		//same area find
		for (int i = 0; i < vArea.size(); i++){
			DoJaFaverChipArea fca = (DoJaFaverChipArea)vArea.get(i);
			if(isBlockInTheSameArea(block, fca)){
				// Only areas in the same system add to the sums.
				if(!isBlockInTheSameSystem(block, fca)) continue;
				
				//parentCode find
				if (fca.parentCode == block.parentCode && fca.code != block.code && fca.code != 0 &&
						fca.position != 5 && fca.position != 979 ){
					// Positions 5 and 979 and code 0 are left out of the sibling total.
					childBlock += fca.blockNum;//同じ親を持つ他エリアのブロック数を合計する
				}
				if (fca.code == block.parentCode){
					parentBlock = fca.blockNum;//親コードを見つけたらブロック数をゲットする
				}
			}
		}

		// The area's blocks must fit in what its parent has left over. Example: a parent with 10
		// blocks and siblings with 3 and 4 leaves 3, so blockNum 3 passes and 4 fails.
		if (block.blockNum <= parentBlock - childBlock){
			result = true;
		}
		if(!result){
			this.errorMessage = ERR_INVALID_BLOCK_NUM;
		}

		return result;
	}
	/**
	 * コードが有効な値かをチェック1
	 * @param block チェックするエリア・サービスインスタンス
	 * @return true=正常, false=エラー エラーメッセージ設定あり
	 */
	private boolean checkCode(DoJaFaverChipBlock block){
		boolean result = false;
		Vector vArea = manager.getAreaVector();
		// Starting at the largest 32-bit width means the first enclosing area always becomes the
		// candidate.
		long min = 0xffffffffL;
		long chAreaCode = 0; //parentCode候補
		long code;

		//check start code
		if (block.division == 4){
			code = ((DoJaFaverChipArea)block).code;
		}else if (block.division == 5){
			code = ((DoJaFaverChipService)block).code;
		}else{
			this.errorMessage = ERR_DATA_BREAKS;
			return false;
		}

		//next area find
		for (int i = 0; i < vArea.size(); i++){
			DoJaFaverChipArea fca = (DoJaFaverChipArea)vArea.get(i);
			if(isBlockInTheSameArea(block, fca)){//異なるエリアのエリアは無視
				//look next area
				if (block.division == 4 && fca.code == code) continue;//自分自身はcodeが重複する場合に判定しない
				// An enclosing area starts strictly below the code and ends at or above it.
				if (fca.code < code && code <= fca.endService ){
					//範囲が重なるエリアが複数ある場合は範囲が最も狭いものを優先する
					if (min > (fca.endService - fca.code)){
						min = fca.endService - fca.code;
						chAreaCode = fca.code;
						result = true;
					}
				}
			}
		}
		if(!result){
			this.errorMessage = ERR_NOT_FIND_PARENT + (block.division == 4?E_AR:E_SV);
		}else{
			if (block.division == 4){
				((DoJaFaverChipArea)block).parentCode = chAreaCode;
			}else if (block.division == 5){
				((DoJaFaverChipService)block).parentCode = chAreaCode;
			}
		}
		return result;
	}
	
	/**
	 * Check attribute of service code
	 * @param block チェックする対象エリア・サービスインスタンス
	 * @return true=OK false=NG
	 */
	private boolean checkAttribute(DoJaFaverChipBlock block){
		
		boolean result = false;
		boolean pinFlag = false;
		int attr = 0;
		
		if (block.division == 4){
			// Areas accept only attribute 0 or 1 in the low five bits.
			attr = (int)(((DoJaFaverChipArea)block).code & 0x1fL);
			if (attr == 0 || attr == 1){
				result = true;
			}
		}else if (block.division == 5){
			attr = (int)(((DoJaFaverChipService)block).code & 0x1fL);
			// Services accept attributes 8–23, or attribute 0 or 1 when the pin bit 0x20 is set.
			if (8 <= attr && attr <= 23){
				result = true;
			}else if((attr == 0 || attr == 1) && (((DoJaFaverChipService)block).code & 0x20L) != 0){
				result = true;
			}
			// A rejected service with the pin bit set is reported with the pin-attribute key
			// instead of the general one.
			if(!result && (((DoJaFaverChipService)block).code & 0x20L) != 0){
				pinFlag = true;
			}
		}else{
			this.errorMessage = ERR_DATA_BREAKS;
			return false;
		}
		
		if (!result){
			if (pinFlag){
				this.errorMessage =	ERR_INVALID_PIN_ATTR;
			}else{
			this.errorMessage =	ERR_INVALID_ATTR + (block.division == 4?E_AR:E_SV);
		}
		}

		return result;
	}

	/**
	 * コードが重複しないかのチェック
	 * @param block チェックする対象エリア・サービスインスタンス
	 * @return true=正常 false=エラー
	 */
	private boolean checkCodeOverlap(DoJaFaverChipBlock block){
		String sPre = "";
		boolean result = true;
		
		// Each division is compared only with blocks of the same division from the manager's
		// vectors, and a block is told apart from itself by position. True means no duplicate was
		// found.
		if (block.division == 4){
			sPre = E_AR;
		    Vector vec = manager.getAreaVector();
		    for (int i = 0; i < vec.size(); i++){
		    	DoJaFaverChipArea data = (DoJaFaverChipArea)vec.get(i);
		    	if (isBlockInTheSameArea(block, data) && data.position != block.position) {
		    		//自分以外で、codeが等しければエラー
		    		if (data.code == ((DoJaFaverChipArea)block).code){
		    			result = false;
		    			break;
		    		}
		    	}
		    }
		    
		}else if (block.division == 5){
			sPre = E_SV;
		    Vector vec = manager.getServiceVector();
		    for (int i = 0; i < vec.size(); i++){
		    	DoJaFaverChipService data = (DoJaFaverChipService)vec.get(i);
		    	if (isBlockInTheSameArea(block, data) && data.position != block.position){
		    		if (data.code == ((DoJaFaverChipService)block).code){
		    			result = false;
		    			break;
		    		}
		    	}
		    }
		    
		}else if (block.division == 3){
			sPre = E_SY;
		    Vector vec = manager.getSystemVector();
		    for (int i = 0; i < vec.size(); i++){
		    	DoJaFaverChipSystem data = (DoJaFaverChipSystem)vec.get(i);
		    	// System codes are compared across all systems, without the same-area filter used
		    	// for areas and services.
		    	if (data.position != block.position) {
		    		//自分以外で、codeが等しければエラー
		    		if (data.code == ((DoJaFaverChipSystem)block).code){
		    			result = false;
		    			break;
		    		}
		    	}
		    }
				    
		}else if (block.division == 1){
			sPre = E_IDM;
		    Vector vec = manager.getIDmVector();
		    for (int i = 0; i < vec.size(); i++){
		    	DoJaFaverChipManufacture data = (DoJaFaverChipManufacture)vec.get(i);
		    	if (data.position != block.position) {
				    byte[] bBlk = block.getDataBytes();
					byte[] bDat = data.getDataBytes();
					int j = 0; 
					// Two IDm blocks count as duplicates only when their first eight data bytes
					// all match.
					for (j = 0; j < 8; j++){
						if(bBlk[j] != bDat[j]) break;
					}
		    		//IDmの8バイトが一致すればエラー
		    		if (j == 8){
		    			result = false;
		    			break;
		    		}
		    	}
		    }
		}else{
			this.errorMessage = ERR_DATA_BREAKS;
			return false;
		}
		
		if(!result){
			this.errorMessage = ERR_OVERLAP_CODE + sPre;
		}
		return result;
	}

	/**
	 * 2つのブロックが同一エリア内にあるかを判定する
	 * @param aBlock チェックするエリア・システムインスタンス
	 * @param bBlock チェックするエリア・システムインスタンス
	 * @return true=同じエリア内 false=異なるエリア
	 */
	private boolean isBlockInTheSameArea(DoJaFaverChipBlock aBlock, DoJaFaverChipBlock bBlock){
		boolean result = true;

		// Both positions below 976 means the result depends on the system. Both at or above 976
		// always counts as the same area, and one on each side never does.
		if (aBlock.position < 976 ){
			if (976 <= bBlock.position ){
				result = false;//同じシステム内でない
			}else{
				result = isBlockInTheSameSystem(aBlock, bBlock);
			}
		}else if (bBlock.position < 976){
			result = false;//同じシステム内でない
		}else{
			return true; //同じエリア
		}

		return result;
	}

	/**
	 * エラーメッセージの取得
	 * @return エラーメッセージ
	 */
	String getErrorMessage(){
		String mes = "";
		String pos = "";
		// With no position, the key is looked up directly. Otherwise the hex offset is formatted
		// into the message.
		if(detectPos == -1){
			if(errorMessage != null){
				mes = IAppliDevKitPlugin.getResourceString(errorMessage);
			}
		}else{
			//ブロック番号を16バイト単位のオフセットに変換する
			pos = int2HexString(detectPos * 16, 0xFFFF, 4);
			if(errorMessage != null){
				mes = IAppliDevKitPlugin.format(errorMessage, pos);
			}
		}
		return mes;
	}

	private String int2HexString(int value, int maskBit, int strNum){
		
		// Widths outside 1–8 give null.
		if(strNum < 1 || 8 < strNum)return null;

		String str;
			
		// The mask keeps only the low bits. For example, 48 masked with 0xFFFF gives "30", which
		// is padded to "0030" and then prefixed with "0x".
		str = Integer.toHexString(maskBit & value);
		for(int i = str.length(); i < strNum;i++){
				str = "0" + str;
		}
		str = "0x" + str;
			
		return str;
	}
	
	/**
	* 2つのブロックが同一システム内のものかを判定する
	* @param aBlock ブロック
		* @param bBlock ブロック
		* @return true:同一システム内のブロックである false:同一システム内のブロックではない
		*/
	private boolean isBlockInTheSameSystem(DoJaFaverChipBlock aBlock, DoJaFaverChipBlock bBlock) {
		// Two blocks share a system when getSystemNo gives them the same number.
		int aSystemNo = getSystemNo(aBlock);
		int bSystemNo = getSystemNo(bBlock);
			
		if(aSystemNo == bSystemNo) {
			return true;
		} else {
			return false;
		}
	}
		
	/**
		 * ブロックのシステム番号を取得する。
		 * @param block ブロック
		 * @return システム番号
		 */
	private int getSystemNo(DoJaFaverChipBlock block) {
		DoJaFaverChipManufacture fcmf1 = null;
		DoJaFaverChipManufacture fcmf2 = null;
			
		Vector vIDm = manager.getIDmVector();
		// This assumes the IDm blocks are in position order. A block between two consecutive IDm
		// blocks belongs to the first one, and any other block falls through to the last IDm.
		// There must be at least one IDm block.
		for(int i = 0; i < vIDm.size() - 1; i++) {
			fcmf1 = (DoJaFaverChipManufacture)vIDm.get(i);
			fcmf2 = (DoJaFaverChipManufacture)vIDm.get(i + 1);
			if(fcmf1.position < block.position && block.position < fcmf2.position) {
				// The system number is byte 1 of the info bytes of the IDm block that governs this
				// position.
				return fcmf1.getInfoBytes()[1];
			}
		}
		return ((DoJaFaverChipManufacture)vIDm.get(vIDm.size() - 1)).getInfoBytes()[1];
    }
}
