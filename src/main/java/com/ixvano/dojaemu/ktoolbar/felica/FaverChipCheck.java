/*
 * Checks a chip image for consistency and fills in the parent links stored in its info records.
 * The constructor parses the image through FaverChipBlockManager. verification first rejects
 * duplicate area codes within a region, then walks the blocks in position order. For each block it
 * zeroes the info record and runs the area, service or user-data checks, which assign parent codes
 * and access methods as they pass. It stops at the first failure, recording a Resource key in
 * errorMessage and usually the failing position in detectPos; getErrorMessage turns these into
 * text, and getUpdatedData re-encodes the blocks.
 */
package com.ixvano.dojaemu.ktoolbar.felica;

import com.ixvano.dojaemu.ktoolbar.Resource;

import java.util.Vector;

/**
 * Faverチップデータチェッククラス<br>
 *
 */


class FaverChipCheck {

    // エラーメッセージ
    private final String ERR_NOT_FIND_PARENT  = "FC_ERR_NOT_FIND_PARENT";
    private final String ERR_INVALID_ATTR     = "FC_ERR_INVALID_ATTR";
    private final String ERR_OVERLAP_CODE     = "FC_ERR_OVERLAP_CODE";
    private final String ERR_INVALID_ENDCODE  = "FC_ERR_INVALID_ENDCODE";
    private final String ERR_INVALID_BLOCK_NUM= "FC_ERR_INVALID_BLOCK_NUM";
    private final String ERR_INVALID_PIN_ATTR = "FC_ERR_INVALID_PIN_ATTR";
    private final String ERR_NO_SERVICE      = "FC_ERR_NO_SERVICE";
    private final String ERR_NO_BELONG     	  = "FC_ERR_NO_BELONG";
    private final String ERR_NO_USER_DATA	  = "FC_ERR_NO_USER_DATA";
    private final String ERR_DATA_BREAKS	  = "FC_ERR_DATA_BREAKS";
    /**
     * Suffixes appended to some keys to select the service or area variant, e.g. ERR_OVERLAP_CODE
     * + E_AR gives FC_ERR_OVERLAP_CODE_AR.
     */
    private final String E_SV				  = "_SV";
    private final String E_AR             	  = "_AR";
    
    private FaverChipBlockManager manager;
    /**
     * errorMessage holds the Resource key of the first error found; detectPos is the position of
     * the block to report, or -1 when no position is shown.
     */
    private String errorMessage = null;
    private int    detectPos    = -1;
    private Vector vBlock = new Vector();

    /*****************
    コンストラクタ
     *****************/
    FaverChipCheck(byte[] buff){
        manager = new FaverChipBlockManager(buff);
        // The returned vector has one block per position, so vBlock.get(i) is the block at
        // position i throughout the checks.
        vBlock  = manager.makeBlocks();
    }

    /*****************
    Faverデータ整合性チェック
    ・最初に検知されたエラーのみ格納する。
    ・全てのチェックで異常が無い場合は、trueを返す。
     *****************/
    boolean verification(){
        FaverChipBlock block;

        // 初期化
        detectPos = -1; //エラー検知なしを表す。
        errorMessage = null;

        //---- エリアの重複は事前にチェックしておく ---//
        if(!preCheckAreaOverlap()) return false;

        //---- 各ブロックをチェック ----//
        boolean result = true;

        // result starts true and only the three checks overwrite it, so blocks of other divisions
        // and the two area 0000 blocks pass without changing it.
        for(int i = 0; i < vBlock.size(); i++){
            block = (FaverChipBlock)vBlock.get(i);
            
            // ブロック情報をクリア
            block.setInfo(0x0000, 0, 4);
            // Info bytes 0–3 were just zeroed; the checks then set parentCode and similar fields
            // on the block objects, and the info written back by getUpdatedData comes from those
            // fields.
            switch(block.division){
            case FaverChipBlock.BLOCK_DIV_AREA:
            	// The area 0000 blocks at positions 3 and 289 are skipped; they still take part as
            	// possible parents when other blocks are checked.
            	if(i == manager.COMMON_AREA0000_POS 
            	|| i == manager.FREE_AREA0000_POS)
                    break;
            	result = checkArea((FaverChipArea)block);
            	
                break;
            case FaverChipBlock.BLOCK_DIV_SERVICE:
            	result = checkService((FaverChipService)block);
                break;
            case FaverChipBlock.BLOCK_DIV_USER_DATA:
                result = checkUserData((FaverChipUserData)block);
                break;
            }
            if(result){
                continue;
            }else{
                // エリア、サービスブロック異常時にで異常箇所に印を付加する。
            	if(((String)errorMessage).equals(ERR_DATA_BREAKS)) {
            		detectPos = -1; //異常検知を持つブロックは既にERR_DATA_BREAKSで付加されている。
            	} else
            		detectPos = i;
                break; // 最初に検知されたエラーのみ利用
            }
        }

        return result;
    }

    /*****************
    修正後データを取得
     *****************/
    byte[] getUpdatedData(){
        return manager.getFaverData();
    }

/*******************************
		ブロック単位のチェック
********************************/

    /*****************
    アクセス方法を設定するメソッド。
     *****************/
    private int getAccessMethod(FaverChipService service){
        int ret = 0;
        // The low 5 bits select the method: 0x08–0x0B give 1, 0x0C–0x0F give 2, 0x10–0x17 give 3,
        // and anything else gives 0; e.g. 0x100D & 0x1F = 0x0D gives 2.
        int code = service.code & 0x001F;
        if(0x08 <= code && code <= 0x0B)
        	ret = 1;
        else if(0x0C <= code && code <= 0x0F)
        	ret = 2;
        else if(0x10 <= code && code <= 0x17)
        	ret = 3;
        return ret;
    }
    
    /*****************
    エリアの重複を事前チェックする。
     *****************/
    private boolean preCheckAreaOverlap() {
        FaverChipArea curArea, chkArea;
        Vector vArea = manager.getAreaVector();
        // Compares every pair of areas once. vArea is in position order, so chkArea always lies
        // after curArea; when curArea is a region's area 0000, the later duplicate is the one
        // reported.
        for(int i = 0; i < vArea.size(); i++){
            curArea = (FaverChipArea)vArea.get(i);

            for(int j = i + 1; j < vArea.size(); j++){
                chkArea = (FaverChipArea)vArea.get(j);

                // コードが重複しないかチェック
                if(isBlockInTheSameArea(curArea, chkArea) && curArea.code == chkArea.code){
                    errorMessage = ERR_OVERLAP_CODE + E_AR;
                    if(curArea.position == manager.COMMON_AREA0000_POS
                    	|| curArea.position == manager.FREE_AREA0000_POS)
                    	this.detectPos = chkArea.position;
                    else
                    	this.detectPos = curArea.position;
                    return false;
                }
            }
        }
    	return true;
	}

	/*****************
    エリアブロックデータ整合性チェック
     *****************/
    private boolean checkArea(FaverChipArea area){

        // (1) エリアコード存在チェック
        if(!checkCode(area)) return false;

        // (2) アトリビュートチェック
        if(!checkAttribute(area)) return false;

        // (3) 同じエリアに存在する他のエリアと重複しないか
        if(!checkCodeOverlap(area)) return false;

        // (4) エンドサービスコードチェック
        if(!checkEndServiceCode(area)) return false;

        // (5) ブロック数チェック
        if(!checkAreaBlockNum(area)) return false;

        // All five checks passed. checkCode must run first, because it sets parentCode, which
        // checkEndServiceCode and checkAreaBlockNum read.
        return true;
    }

    /*****************
サービス設定ブロックデータ整合性チェック
    *****************/
    private boolean checkService(FaverChipService service){
        // After the shared code, attribute and overlap checks, this links the service to its user
        // data. Bit 0x20 marks a PIN service, whose user data must be the very next block; other
        // services look ahead for the first run of user-data blocks in their region.
        FaverChipBlock block;
        int searchIdx;
        
        // (1) エリアコード存在チェック
        if(!checkCode(service)) return false;

        // (2) アトリビュートチェック
        if(!checkAttribute(service)) return false;
  
        // (3) 同じエリアに存在する他のサービスと重複しないか
        if(!checkCodeOverlap(service)) return false;

        // (4) ユーザデータ存在チェック
        if((service.code & 0x0020) == 0){
	        // Unused blocks and blocks in the other region are stepped over; the first user-data
	        // block found ends the search with a break.
	        for(searchIdx = service.position + 1; searchIdx < vBlock.size(); searchIdx++){
	        	block = (FaverChipBlock)vBlock.get(searchIdx);
	        	
	        	// 同じエリア内の場合
	        	if(isBlockInTheSameArea(block, service)) {
	        		if(block.division == FaverChipBlock.BLOCK_DIV_USER_DATA) {
		        		// 同じ親ブロックコード設定
		        		for(int j = searchIdx; j < vBlock.size(); j++){
		        			block = (FaverChipBlock)vBlock.get(j);
		        			if(block.division == FaverChipBlock.BLOCK_DIV_USER_DATA){
		        				block.parentCode = service.code & 0xFFC0;
		        			} else
		        				break; // ユーザデータ以外のブロックを発見したら終了
		    		    }
		    		    break;
		        	} else if(block.division == FaverChipBlock.BLOCK_DIV_SERVICE) {
		        		// 次のサービスブロックでPIN用サービスの場合
		        		if((((FaverChipService)block).code & 0x0020) != 0){
		        			// Together with the loop increment, this skips the block right after a
		        			// PIN service.
		        			searchIdx += 1;
		        		} else {
		        			// グループコードとアクセス方法が同じで次のサービスブロックが存在しない場合、エラー
		        			if(((((FaverChipService)block).code & 0xFFC0) != (service.code & 0xFFC0))
	        				|| getAccessMethod((FaverChipService)block) != getAccessMethod(service)){
		        				errorMessage = ERR_NO_USER_DATA;
			        			return false;
		        			}
		        		}
		        		
	        		} else if(block.division != FaverChipBlock.BLOCK_DIV_UNUSE) {
    					errorMessage = ERR_NO_USER_DATA;
	        			return false;
	        		}
	        	}
        	}
        
	        // 最後のブロックまで存在しない場合はエラー
    		if(searchIdx == vBlock.size()){
    			errorMessage = ERR_NO_USER_DATA;
    			return false;
    		}
        } else {
        	// PIN専用なので、サービス画面とエリア画面との重複を確認。
        	int blockCode = service.code;
        	// The temporary blocks carry altered codes and exist only to probe checkCodeOverlap,
        	// which returns false when it finds a match and also writes ERR_OVERLAP_CODE into
        	// errorMessage. code & 0xFFDF is the code with PIN bit 0x20 cleared. ERR_NO_SERVICE is
        	// raised only when neither probe finds a match.
        	FaverChipService serviceTmp = new FaverChipService(service.position, service.data, service.info);
        	serviceTmp.code  =  service.code & 0xFFDF;
        	if(checkCodeOverlap(serviceTmp)) {
            	FaverChipArea areaTmp = new FaverChipArea(service.position, service.data, service.info);
            	areaTmp.code = service.code & 0xFFCD;
	        	if(checkCodeOverlap(areaTmp)){
					errorMessage = ERR_NO_SERVICE;
					return false;
				}
        	}
        	int idx = service.position + 1;
        	// The PIN service's user data must be the very next block; the PIN service at
        	// position 319 has none.
        	if(idx >= vBlock.size()){
				errorMessage = ERR_NO_USER_DATA;
    			return false;
        	}
        	// The PIN service's user data takes the full service code as its parent, not the group
        	// code.
        	block = (FaverChipBlock)vBlock.get(idx);
        	if(block.division == FaverChipBlock.BLOCK_DIV_USER_DATA){
        		block.parentCode = service.code;
        	} else {
				errorMessage = ERR_NO_USER_DATA;
    			return false;
        	}
        }

        return true;
    }

    /*****************
    ユーザデータ整合性チェック
    *****************/
    private boolean checkUserData(FaverChipUserData userData){
        // Walks backwards from the block before this one to find its owning service in the same
        // region, skipping unused and user-data blocks. If any other division is reached first,
        // the result is ERR_NO_BELONG.
        FaverChipBlock block;
        boolean ret = false;
        int idx = userData.position - 1;
        
        while(idx >= 0){
            
        	// 参照ブロックを取得
            block = (FaverChipBlock)vBlock.get(idx);
            
            // 同じエリア内のブロックのみ対象
            if(isBlockInTheSameArea(block, userData)) {
            	// サービスの場合の所属チェック
	            if(block.division == FaverChipBlock.BLOCK_DIV_SERVICE) {
	            	// PIN専用サービスに対する重複確認の場合はアクセス方法変更が無い。
	            	if((((FaverChipService)block).code & 0x0020) != 0){
	            		// A PIN service directly in front owns this block. A PIN service farther
	            		// back does not, and the search continues past it for a non-PIN service.
	            		if(userData.position - idx == 1) {
		            		// 直前がPIN専用サービスの場合は、直前のPIN専用サービスに所属する。
		            		userData.parentCode = ((FaverChipService)block).code;
    		        		userData.accessMethod = 0; // PIN専用サービスの場合は0とする。
		        			ret = true; // 所属するサービスが見つかったことを表す。
		            		break;
	            		}
	            		int idxTmp = idx - 1;
	            		while(idx >= 0){
            				block = (FaverChipBlock)vBlock.get(idx);
			    	        if(block.division == FaverChipBlock.BLOCK_DIV_SERVICE) {
				            	if((((FaverChipService)block).code & 0x0020) == 0) {
				                	// まとめてグループコードとアクセス法変更
		    		        		userData.parentCode = ((FaverChipService)block).code & 0xFFC0;
		    		        		userData.accessMethod = getAccessMethod((FaverChipService)block);
				        			ret = true; // 所属するサービスが見つかったことを表す。
				            		break;
			            		}
			        		}else{
			        			if(block.division == FaverChipBlock.BLOCK_DIV_UNUSE 
			        			|| block.division == FaverChipBlock.BLOCK_DIV_USER_DATA){
			        				idx--;
			        				continue;
			        			} else {
    			        			errorMessage = ERR_NO_BELONG;
    			        			break;
			        			}
			        		}
	            			idx--;
	            		}
	            		if(idxTmp == -1) { // PINサービスのみだったら
			        		errorMessage = ERR_NO_BELONG;
		        			break;
	            		}
	                	break;
	            	}
            		// 同じグループコードかどうか
            		userData.parentCode = ((FaverChipService)block).code & 0xFFC0;
            		// アクセス方法
            		userData.accessMethod = getAccessMethod((FaverChipService)block);
        			ret = true; // 所属するサービスが見つかったことを表す。
            		break;
            	}else{
            		if(block.division == FaverChipBlock.BLOCK_DIV_UNUSE 
        			|| block.division == FaverChipBlock.BLOCK_DIV_USER_DATA){
            			idx--;
            			continue;
            		} else {
		        		errorMessage = ERR_NO_BELONG;
	        			break;
            		}
            	}
            }
            idx--;
        }
        // サービスブロックが無かったらエラー
        if(idx == -1) {
    		errorMessage = ERR_NO_BELONG;
    	}
        return ret;
    }
    
	/*****************
	エリア設定ブロックデータ整合性チェック 
     *****************/
    private boolean checkEndServiceCode(FaverChipArea area){
    	// Passes only when the parent found by checkCode covers this area's range, i.e.
    	// parent.code < area.code and area.endService <= parent.endService. For example, parent
    	// 0x1000–0x1FFF with area 0x1040–0x107F passes, while an area ending at 0x20FF fails.
    	boolean ret = false;
        FaverChipArea chkArea;
        Vector areaVector = manager.getAreaVector();
        int curEndCode = 0xFFFF;
        
        for(int i = 0; i < areaVector.size(); i++){
        	chkArea = (FaverChipArea)areaVector.get(i);
        	
            // チェック対象外のブロック
            if(!isBlockInTheSameArea(area, chkArea) || chkArea.code == area.code) continue;
            
            // エリアコードの最後のフラグが"1"の場合、現在のエリアには他のエリア・サービスは無いので終了
            if(area.code > area.endService)
                break;

            // 終了フラグが"0"
            if(chkArea.code == area.parentCode){
                if(chkArea.code < area.code && area.endService <= chkArea.endService)
                    ret = true;
                break;
            }
        }
        if(!ret)
	        errorMessage = ERR_INVALID_ENDCODE;
        return ret;
    }

    /*****************
	エリア設定ブロックデータ整合性チェック 
     *****************/
    private boolean checkAreaBlockNum(FaverChipArea area){
    	// The area's blockNum must fit in what its parent has left after its other children. For
    	// example, parent blockNum 100 with siblings of 30 and 40 leaves 30, so 30 passes and 31
    	// fails; siblings positioned after this area count too.
    	boolean ret = false;
    	int chkNum = 0;
    	int parentNum = 0;

        FaverChipArea chkArea;
        Vector areaVector = manager.getAreaVector();

        for(int i = 0; i < areaVector.size(); i++){
        	chkArea = (FaverChipArea)areaVector.get(i);
        	
            // チェック対象外のブロック
            if(!isBlockInTheSameArea(area, chkArea)) continue;
            
            // 親が同じのエリアは全部合計 共通エリア0000、フリーエリア0000の親である「_CP」、「_FP」を除外
			if(chkArea.parentCode == area.parentCode && chkArea.code != area.code 
			&& chkArea.position != manager.COMMON_AREA0000_POS
			&& chkArea.position != manager.FREE_AREA0000_POS)
				chkNum += chkArea.blockNum;
			if(chkArea.code == area.parentCode)
				parentNum = chkArea.blockNum;
        }
		if(area.blockNum <= (parentNum - chkNum))
			ret = true;
		if(!ret)
			errorMessage = ERR_INVALID_BLOCK_NUM;
		return ret;
    }
    
/*******************************
		共通チェック
********************************/

    /*****************
    エリアコード存在チェック
     *****************/
    private boolean checkCode(FaverChipBlock block){
        // Finds the narrowest area in the same region whose range (code, endService] contains this
        // code, and stores it as parentCode. For example, code 0x1048 with areas 0x0000–0x7FFF and
        // 0x1000–0x13FF picks 0x1000, because its span 0x3FF is smaller; ties keep the earlier
        // area.
        FaverChipArea area;
        int code;

        boolean isExist = false;
        Vector vArea = manager.getAreaVector();

        // A candidate must beat matchPower strictly, so its span endService - code must be below
        // 0xFFFF.
        int matchPower = 0xFFFF; // 範囲が狭いエリアほど直近の親
        int parentCode = 0;

        // コード指定
        if(block.division == FaverChipBlock.BLOCK_DIV_AREA)         code = ((FaverChipArea)block).code;
        else if(block.division == FaverChipBlock.BLOCK_DIV_SERVICE) code = ((FaverChipService)block).code;
        else {
        	errorMessage = ERR_DATA_BREAKS;
        	return false;
        }

        for(int i = 0; i < vArea.size(); i++){
            area = (FaverChipArea)vArea.get(i);

            if(isBlockInTheSameArea(block, area)){

                // 自分自身のとき
                if(block.division == FaverChipBlock.BLOCK_DIV_AREA && area.code == code)
                    continue;

                // エリアに同じコードが存在しいるか否か
                if(area.code < code && code <= area.endService){
                    if(matchPower > area.endService - area.code){
                        matchPower = area.endService - area.code;
                        parentCode = area.code;

                        // 親コード設定＆存在確認
                        isExist = true;
                    }
                }
            }
        }

        if(!isExist)
            errorMessage =  ERR_NOT_FIND_PARENT  + ((block.division == FaverChipBlock.BLOCK_DIV_AREA) ? E_AR : E_SV);
        else{
            if(block.division == FaverChipBlock.BLOCK_DIV_AREA)
                ((FaverChipArea)block).parentCode = parentCode;
            else if(block.division == FaverChipBlock.BLOCK_DIV_SERVICE)
                ((FaverChipService)block).parentCode = parentCode;
        }

        return isExist;
    }

    /*****************
    アトリビュートチェック
     *****************/
    private boolean checkAttribute(FaverChipBlock block){
        // Validity depends only on the low 5 bits of the code, plus bit 0x20 for services; e.g.
        // service 0x1029 has low bits 0x09 and passes. A failing service with bit 0x20 set gets
        // the PIN-specific key.
        boolean isValid = false;
        int code;
        boolean isPinAttr = false;

        if(block.division == FaverChipBlock.BLOCK_DIV_AREA){
            code = ((FaverChipArea)block).code & 0x001F;

            if(code == 0 || code == 1)
            	// CP、FP用 HOME、ELCBは使用しない。
                isValid = true;

        }else if(block.division == FaverChipBlock.BLOCK_DIV_SERVICE) {
        	code = ((FaverChipService)block).code & 0x001F;

        	if(0x08 == code || code == 0x09) // ランダムアクセス（書き込み、読み込み）
        		isValid = true;
        	else if(0x0A == code || code == 0x0B) // サイクリックアクセス（書き込み、読み込み）
        		isValid = true;
        	else if(0x0C == code || code == 0x0D) // 仮置きアクセス（書き込み、読み込み）
        		isValid = true;
        	else if(0x0E == code || code == 0x0F) // 書き込み、読み込みAuto CP(システム設定アクセス用)
        		isValid= true;
        	else if(0x10 == code || code == 0x11) // 書き込み、読み込み（PIN的使用、CP用）)
        		isValid = true;
        	else if(0x12 == code || code == 0x13) // 書き込み、読み込み（PIN的使用、FP用）
        		isValid = true;
        	else if(0x14 == code || code == 0x15) // 書き込み、読み込み（暗証認証、CP用）
        		isValid = true;
        	else if(0x16 == code || code == 0x17) // 書き込み、読み込み（暗証認証、FP用）
        		isValid = true;
        	else if((code == 0 || code == 0x01)
        			&& (((FaverChipService)block).code & 0x0020) != 0) // ATSS用
        		isValid = true;
        	if((((FaverChipService)block).code & 0x0020) != 0){
                isPinAttr = true;
        	}
        } else {
        	errorMessage = ERR_DATA_BREAKS;
        	return false;
        }

        if(!isValid)
        	if(isPinAttr)
                errorMessage = ERR_INVALID_PIN_ATTR;
        	else
		        errorMessage = ERR_INVALID_ATTR + ((block.division == FaverChipBlock.BLOCK_DIV_AREA) ? E_AR : E_SV);

        return isValid;
    }

    /*****************
    コード重複チェック
     *****************/
    private boolean checkCodeOverlap(FaverChipBlock block){
        // Areas are compared only with areas and services only with services, within the same
        // region; another block at a different position with the same code fails. A probe built at
        // the original block's position, as checkService does, is never compared with that block.
        boolean ret = true;

        FaverChipArea area;
        FaverChipService service;

        if(block.division == FaverChipBlock.BLOCK_DIV_AREA){
            Vector vArea = manager.getAreaVector();

            for(int i = 0; i < vArea.size(); i++){
                area = (FaverChipArea)vArea.get(i);

                // 所属チェック
                if(isBlockInTheSameArea(block, area)){
                    // 重複チェック（自分自身は無視）
                    if(area.position != block.position && area.code == ((FaverChipArea)block).code){
                        ret = false;
                        break;
                    }
                }
            }

        }else if(block.division == FaverChipBlock.BLOCK_DIV_SERVICE) {
        	Vector vSvc = manager.getServiceVector();

            for(int i = 0; i < vSvc.size(); i++){
            	service = (FaverChipService)vSvc.get(i);

                // 所属チェック
                if(isBlockInTheSameArea(block, service)) {
                    // 重複チェック（自分自身は無視）
                    if(service.position != block.position && service.code == ((FaverChipService)block).code){
                        ret = false;
                        break;
                    }
                }
            }
        } else {
        	errorMessage = ERR_DATA_BREAKS;
        	return false;
        }

        if(!ret)
            errorMessage = ERR_OVERLAP_CODE + ((block.division == FaverChipBlock.BLOCK_DIV_AREA) ? E_AR : E_SV);

        return ret;
    }

/*******************************
		その他
********************************/


    /*****************
    所属チェック
     *****************/
    private boolean isBlockInTheSameArea(FaverChipBlock block1, FaverChipBlock block2){
        // True when both positions lie on the same side of 286, i.e. both in the common region
        // 0–285 or both in the free region 286–319; e.g. positions 10 and 300 give false.
        boolean ret = true;

        if(block1.position < manager.COMMON_DATA_BLOCK){
            if(manager.COMMON_DATA_BLOCK <= block2.position)
                ret = false;

        }else{
            if(block2.position < manager.COMMON_DATA_BLOCK)
                ret = false;
        }
        return ret;
    }

    /*****************
    エラーメッセージ取得
    点検エラーが検知されたときのみ、空文字でないエラーを返す。
     *****************/
    String getErrorMessage(){
        // Returns an empty string when errorMessage is null. With a position, it passes the
        // block's byte offset, detectPos × 16, as hex to Resource.format; e.g. detectPos 5 gives
        // 0x0050.
        String ret = "";
        String position = "";

        // エラー検知の無い場合
        if(detectPos == -1){
            if(errorMessage != null)
                ret = Resource.getString(errorMessage);

        // エラー検知の有る場合
        }else{
            position = int2HexString(detectPos * FaverChipBlockManager.BLOCK_SIZE, 0xFFFF, 4);
            if(errorMessage != null)
                ret = Resource.format(errorMessage, position);
        }
        return ret;
    }

    /*****************
	整数値から16進数の文字列に変換する。(第3引数は転換後の文字列の長さ)
     *****************/
    private String int2HexString(int index,int bit ,int length){
        // Masks index with bit, left-pads with zeros to length digits and prefixes 0x. A longer
        // hex string is not cut, and a length outside 1–8 returns null.
        if(length < 1 || 8 < length) return null;

        String ret = Integer.toHexString(index & bit);

        for(int i = ret.length(); i < length; i++)
        	ret = "0" + ret;
        ret = "0x" + ret;
        return ret;
    }
}
