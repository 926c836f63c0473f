/*
 * Builds a tree of node objects (card, systems, areas, services) from a vector of chip blocks,
 * lets callers edit that tree, and writes it back as one flat byte image. Every node is indexed in
 * one Hashtable keyed by an area-type prefix plus its 8-digit hex code; divided-system keys also
 * carry the system number. makeNodeCode or makeNodeCodeCommon must fill the table before any edit.
 * Creation, PIN addition, user-data changes and deletion move block positions between the tree and
 * a pool of unused blocks held under the common area 00000000, and keep hex block counters in
 * step. update renumbers positions depth-first and serializes the tree.
 */
package com.ixvano.eclipse.env.ver20h;

import com.ixvano.eclipse.IAppliDevKitPlugin;
import com.ixvano.eclipse.env.DoJaFaverChipNodeException;
import com.ixvano.eclipse.env.DoJaNodeCode;
import com.ixvano.eclipse.env.DoJaNodeCodeCheck;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * DoJaのノードコードの操作を行うオブジェクトです
 *
 */
 class DoJaNodeCodeManager {
	/**
	 * Area type codes as returned by getAreaType; each selects the key prefix a node is stored
	 * under: common uses C_, free uses F_, divided uses D_.
	 */
	static final int AREA_TYPE_COMMON = 1;
	static final int AREA_TYPE_FREE = 2;
	static final int AREA_TYPE_DIVIDED = 3;

	
	/**
	 * Key prefixes for the shared table. A divided key inserts the system number and an
	 * underscore, e.g. D_2_00001000, while common and free keys are prefix plus code, e.g.
	 * C_00001000.
	 */
	private final String PRE_KEY_COMMON = "C_";
	private final String PRE_KEY_FREE = "F_";
	private final String PRE_KEY_DIVIDED = "D_";
	/**
	 * Temporary key under which makeNewNode parks a new node before it has a real code;
	 * changeNodeCode and makeNewPINNode remove it and store the node under its proper key. A
	 * second makeNewNode before that replaces the parked entry.
	 */
	private final String KEY_ADD = "XXXX";
	/**
	 * Prefix and area type of the system being loaded. makeNodeCode sets them once,
	 * makeNodeCodeCommon switches them at each system header, and the setNodeCode* helpers read
	 * them to build keys.
	 */
	private String preKey;
	private int areaType;
	
	/**
	 * Single index of every node: values are node objects, keys are prefix plus code; the root
	 * card sits under its bare code string. Lookups, duplicate-data checks and moves by code range
	 * all enumerate this table, so a node missing from it is invisible to them.
	 */
	private Hashtable hash;
	/**
	 * Root of the tree; its children are the system nodes that update walks.
	 */
	private DoJaNodeCodeCard ncCard;

	
	/**
	 * 一番上のルートノードを返す（DoJaNodeCodeCard）
	 * @return ルートのノードですDoJaNodeCodeCardオブジェクトになります。
	 */
	DoJaNodeCode getRootNodeCode(){
		return ncCard;
	}
	
	
	/**
	 * Row cursor into the 1024-row output used by makeSystemBytes, makeAreaBlock and putUserData.
	 * Each written block advances it by one; makeSystemBytes resets it to the row after each
	 * system's area 00000000.
	 */
	private int pospos = 0;
	
	
	

	/**
	 * ノードコードのチェックオブジェクトを取得することができます
	 * @return DoJaNodeCodeCheckオブジェクトが返ります。
	 */
	public DoJaNodeCodeCheck getNodeCodeCheck(){
		// Returns a new checker on each call, built from the current table and root.
		return new DoJaDefaultNodeCodeCheck(hash, ncCard);
	}
	
	/**
	 * 指定のポジションのブロックを持つノードを返します。見つからない場合はルートノードを返します。
	 * @param pos ポジション
	 * @return ノードを返します。
	 */
	public DoJaNodeCode getInitialNode(int pos){
		// Scans every node in the table and compares the positions of the blocks it owns; the
		// casts show type 1 is the card, 2 a system, 3 an area and 4 a service. A service also
		// matches on its user data blocks, so a data position selects a service that holds it.
		// Hashtable order is unspecified, so when shared user data hangs under several services,
		// any of them may be returned.
		Enumeration enumh = hash.elements();
		while(enumh.hasMoreElements()){
			DoJaNodeCode node = (DoJaNodeCode)enumh.nextElement();
			int type = node.getNodeCodeType();
			//container
			if(type == 1){
				DoJaNodeCodeCard nc = (DoJaNodeCodeCard)node;
				DoJaFaverChipBlock block = nc.getContainerIdBlock();
				if(block !=null && block.position==pos)return node;
				block = nc.getContainerIssueBlock();
				if(block !=null && block.position==pos)return node;

			}else if(type == 2){
				DoJaNodeCodeSystem ns = (DoJaNodeCodeSystem)node;
				DoJaFaverChipBlock block = ns.getManufactureBlock();
				if(block !=null && block.position==pos)return node;
				block = ns.getIssueBlock();
				if(block !=null && block.position==pos)return node;
				block = ns.getSystemBlock();
				if(block !=null && block.position==pos)return node;
				
			}else if(type == 3){
				DoJaNodeCodeArea na = (DoJaNodeCodeArea)node;
				if(na.getAreaBlock().position==pos)return node;
				
			}else if(type == 4){
				DoJaNodeCodeService ns = (DoJaNodeCodeService)node;
				if(ns.getServiceBlock().position==pos)return node;
				Vector nv = ns.getChildren();
				for(int i = 0; i<nv.size(); i++){
					Object obj = nv.elementAt(i);
					if(obj instanceof DoJaFaverChipUserData){
						if(((DoJaFaverChipUserData)obj).position==pos)return node;
					}
				}
				
			}
			
		}
		// No block at that position: fall back to the root.
		return ncCard;
	}
	
	/**
	 * ノードをノードコード順に並べるコンパレータ。対象エリアのPINサービスを先頭にします。
	 */
	class NodeComparator implements Comparator{
		
		/**
		 * Area whose children are being ordered; its PIN service is forced to the front of the
		 * result.
		 */
		private DoJaNodeCodeArea target;
		/**
		 * Code of the target's PIN service: the area code with bit 0x20 set, e.g. area 00001000
		 * gives 00001020. Without a target it is -1, which no code parsed from hex digits can
		 * equal.
		 */
		private long targetPin;
		
		public NodeComparator(DoJaNodeCodeArea node){
			target = node;
			
			if(target!=null){
				
				
				DoJaFaverChipArea block = target.getAreaBlock();
				targetPin = block.code|0x20L;
			}else{
				targetPin = -1;
			}
		}

		
		
		/**
		 * Orders non-node entries after all nodes and otherwise by numeric node code. A PIN
		 * service is ranked by its owner's code with 0x20 cleared and placed just after the owner,
		 * so each PIN follows the service it protects.
		 */
		public int compare(Object o1, Object o2) {
			long node1 = 0;
			long node2 = 0;
			int type1 = 0;
			int type2 = 0;
			DoJaNodeCode x1;
			DoJaNodeCode x2;
			
			if(o1 instanceof DoJaNodeCode){
				x1 = (DoJaNodeCode)o1;
			}else{
				// Objects that are not nodes, such as unused or user data blocks, compare as
				// greater and collect at the end. When both are non-nodes they compare as equal,
				// so their relative order is kept.
				return (o2 instanceof DoJaNodeCode) ? 1 : 0;
			}
			if(o2 instanceof DoJaNodeCode){
				x2 = (DoJaNodeCode)o2;
			}else{
				return -1;
			}
			
			// If parsing throws, the values not yet set stay 0, so the node sorts as code 0 and
			// can't enter the service branch.
			try {
				node1 = Long.parseLong(x1.getNodeCodeString(), 16);
				node2 = Long.parseLong(x2.getNodeCodeString(), 16);
				type1 = x1.getNodeCodeType();
				type2 = x2.getNodeCodeType();
    		} catch (Exception e) {
    		}
    		
			
    		// The target's PIN comes first regardless of the other operand.
    		if(node1==targetPin){
    			return -1;
    		}else if(node2==targetPin){
    			return 1;
			}else if(type1==4
					&& type2==4){
		
				// Both PIN or both ordinary services: plain numeric comparison.
				if((((DoJaNodeCodeService)x1).isPINService() && ((DoJaNodeCodeService)x2).isPINService() )
						||( !((DoJaNodeCodeService)x1).isPINService() && !((DoJaNodeCodeService)x2).isPINService())){
					if(node1<node2){
						return -1;
					}else if(node1>node2){
						return 1;
					}else{
						return 0;
					}
				}else{
					// Mixed pair: the PIN's 0x20 bit is cleared so it compares by its owner's
					// code. Example: service 00001008 against PIN 00001028 gives 00001008 on both
					// sides, the tie puts the PIN after, and against service 00001010 the PIN
					// sorts before it.
					if(((DoJaNodeCodeService)x1).isPINService()){
						node1=node1&~0x20L;						
					}else{
						node2=node2&~0x20L;						
					}
					if(node1<node2){
						return -1;
					}else if(node1>node2){
						return 1;
					}else{
						if(((DoJaNodeCodeService)x1).isPINService()){
							return 1;
						}else{
							return -1;
						}
					}
				}
				
			}else{
			
				// Areas, systems and cross-type pairs compare purely by code.
				if(node1<node2){
					return -1;
				}else if(node1>node2){
					return 1;
				}else{
					return 0;
				}
			}
		}
		
	}
	
	/**
	 * 指定したノードのノードコードを変更します。<br>
	 * 本メソッドはDoJaNodeCodeManagerクラスが、ノード内部情報の整合を目的にコードの変更をするためのメソッドです。<br>
	 * ユーザはDoJaNodeCodeクラスからコードの変更を指定してください。<br>
	 * ユーザがこのメソッドを使用すると内部的にノードの状態に異常が発生する可能性があります。
	 * @param node ノードを指定します。
	 * @param oldNode 元のノードコード(varchar8形式)を指定します。
	 */
	public void changeNodeCode(DoJaNodeCode node, String oldNode){
		
		// Chooses the key prefix from the node's area type, then re-registers the node under its
		// new code. Re-registration happens only if the old key or the KEY_ADD placeholder was
		// present; with short-circuit evaluation the placeholder is removed only when the old key
		// was absent. Example: a node just made by makeNewNode sits under KEY_ADD; its first code
		// change removes that entry and stores it under, e.g., C_00001000.
		int type = node.getAreaType();
		String preKey = PRE_KEY_COMMON;
		if(type==AREA_TYPE_FREE){
			preKey = PRE_KEY_FREE;
		}else if(type==AREA_TYPE_DIVIDED){
			preKey = PRE_KEY_DIVIDED;
		}		    
		
		// A divided node other than a system is stored under two keys, one with the system number
		// and one without, so code-only lookups also find it.
		if(node.getAreaType()==AREA_TYPE_DIVIDED
				&& node.getNodeCodeType()!=2 ){
			
			 if ((hash.remove(preKey+getSystemNo(node)+"_"+oldNode) != null) ||
					 (hash.remove(KEY_ADD) != null)){
			 	hash.put(preKey+getSystemNo(node)+"_"+node.getNodeCodeString(), node);
			 	hash.put(preKey+node.getNodeCodeString(), node);
			 }			
		
		}else{
			 if ((hash.remove(preKey+oldNode) != null) ||
					 (hash.remove(KEY_ADD) != null)){
			 	hash.put(preKey+node.getNodeCodeString(), node);
			 }	
			
			
		}
		
		

	}
	
	/**
	 * 指定したパスのノードコードを取得します
	 * @param path パス（rootは＠ＣＧＩ＿ＣＯＤＥＲ）
	 * @return ノードコードが返却されます
	 * @throws DoJaFaverChipNodeException
	 */
	DoJaNodeCode getNodeCodeByPath(Object[] path) throws DoJaFaverChipNodeException{
		// Element 0 is the root, element 1 names the system and the last element names the target
		// node. Any null or empty element makes the result null.
		String pkey = "";
		for(int i =0; i<path.length; i++){
			if(path[i]==null || path[i].toString().equals("")) return null;
		}
		
		if(path.length==1){
			return ncCard;
		}else if(path.length>1){
			// The prefix is the first of C_ or F_ under which element 1 is registered; otherwise
			// the path is treated as divided.
			if(hash.get(PRE_KEY_COMMON+path[1].toString())!=null){
				pkey = PRE_KEY_COMMON;
			}else if(hash.get(PRE_KEY_FREE+path[1].toString())!=null){
				pkey = PRE_KEY_FREE;
			}else{
				pkey = PRE_KEY_DIVIDED;
				
			}
			 DoJaNodeCode node = null;

			// Element 1 must resolve to a system node; for a divided path it supplies the system
			// number used in the keys below.
			DoJaNodeCodeSystem nsys = (DoJaNodeCodeSystem)hash.get(pkey+path[1].toString());
			if(pkey.equals(PRE_KEY_DIVIDED)){
				 // A divided lookup two or more levels deep uses the system-qualified key; a
				 // two-element path uses the bare D_ key.
				 if(nsys!=null && path.length>2){
					 node = (DoJaNodeCode)hash.get(pkey+getSystemNo(nsys)+"_"+path[path.length-1].toString());
				 }else{
					 node = (DoJaNodeCode)hash.get(pkey+path[path.length-1].toString());
				 }
			}else{
				 node = (DoJaNodeCode)hash.get(pkey+path[path.length-1].toString());
			}
			// When no node exists, the last element is compared with localized labels. The
			// new-area and new-service labels create a child of the node named by the element
			// before the last; the divided-system label creates a new system. These calls may
			// throw when blocks run short.
			if(node==null){
				DoJaNodeCode parent = null;
				if(path[path.length-1].toString().equals(IAppliDevKitPlugin.getResourceString("DoJaFC.Node.new.area"))){
					if(nsys!=null && pkey.equals(PRE_KEY_DIVIDED)){
						 parent = (DoJaNodeCode)hash.get(pkey+getSystemNo(nsys)+"_"+path[path.length-2].toString());
					}else{
						 parent = (DoJaNodeCode)hash.get(pkey+path[path.length-2].toString());
					}
					if(parent!=null){
						node = makeNewNode(parent, 0);
					}
				}else if(path[path.length-1].toString().equals(IAppliDevKitPlugin.getResourceString("DoJaFC.Node.new.service"))){
					
					if(nsys!=null && pkey.equals(PRE_KEY_DIVIDED)){
						 parent = (DoJaNodeCode)hash.get(pkey+getSystemNo(nsys)+"_"+path[path.length-2].toString());
					}else{
						 parent = (DoJaNodeCode)hash.get(pkey+path[path.length-2].toString());
					}
					if(parent!=null){
						node = makeNewNode(parent, 1);
					}
				}else if(path[path.length-1].toString().equals(IAppliDevKitPlugin.getResourceString("DoJaFC.Node.div.system"))){
					// New systems hang directly under the root card.
					node = makeNewNodeSystem(ncCard);
				
				}
			
			}
			return node;
		}
		return null;
	}
	
	/**
	 * ノード内のサブノード類を再配置します。本メソッドをユーザが使う可能性は少ないと思います。
	 * @param node エリアまたはサービスのノードを指定します。
	 */
	public void reorganization(DoJaNodeCode node){

		//フリーエリアの場合は処理をしない		
		if(node.getAreaType()==AREA_TYPE_FREE){
			return;
			
		}
		
		if(node  instanceof DoJaNodeCodeArea){
			reorganizationInArea( (DoJaNodeCodeArea)node );
		}else{
			//node  instanceof DoJaNodeCodeServiceなので再配置のみ実施
			reorganizationInService( (DoJaNodeCodeService)node );
			
			
		}
		// System number 0 is the common system keyed by C_00000000; other numbers use their
		// D_n_00000000 area.
		byte sno = getSystemNo(node);
		DoJaNodeCodeArea area0000 = null;
		if(sno==0){
			area0000 = (DoJaNodeCodeArea)hash.get(PRE_KEY_COMMON+"00000000");
			DoJaFaverChipArea areablk = area0000.getAreaBlock();
			
			areablk.getDataBytes();
			
		}else{
			area0000 = (DoJaNodeCodeArea)hash.get(PRE_KEY_DIVIDED+sno+"_00000000");
			DoJaFaverChipArea areablk = area0000.getAreaBlock();
			// For a divided system the free count becomes the block total minus what getUseBlock
			// counts; e.g. blockNum 20 with 7 used gives freeNum 13.
			areablk.freeNum = areablk.blockNum-this.getUseBlock(area0000);
			areablk.getDataBytes();
		}
		
		calcAssignedBlockNum(area0000);
	}
	
	/**
	 * Bottom-up recursion: nested areas are finished before their parents, and each nested area's
	 * used-block number is set to getUseBlock as 4-digit upper-case hex, e.g. 26 becomes 001A.
	 */
	private void calcAssignedBlockNum(DoJaNodeCodeArea parent){
		Vector vChildren = parent.getChildren();
		Enumeration enumNode = vChildren.elements();
		while(enumNode.hasMoreElements()){
			Object objNode = enumNode.nextElement();
			
			if(objNode instanceof DoJaNodeCodeArea){
				
				calcAssignedBlockNum((DoJaNodeCodeArea)objNode);
				
				// 下層の配下のブロック割当数を取得する
				int usenum = getUseBlock((DoJaNodeCode)objNode);
				String sUsed = Integer.toHexString(usenum).toUpperCase();
				((DoJaNodeCodeArea)objNode).setUsedBlockNum(addZero(sUsed, 4));
			}
		}

		
	}
	
	/**
	 * Counts blocks below a node: a system adds only its subtree, an area adds 1 plus its subtree,
	 * a service adds 1. User data of all direct child services is collected in a table used as a
	 * set, so a block shared by overlapping services counts once. Unused blocks are not counted.
	 * Example: two services sharing 3 data blocks plus a sub-area holding one service gives 2 + 3
	 * + (1 + 1) = 7.
	 */
	private int getUseBlock(DoJaNodeCode node){
		int count = 0;
		
		Vector v = node.getChildren();
		Hashtable work = new Hashtable();
		
		
		for(int i = 0;i<v.size(); i++){
			Object n = v.elementAt(i);
			if(n instanceof DoJaNodeCodeSystem){
				count=count+getUseBlock((DoJaNodeCode)n);
			}else if(n instanceof DoJaNodeCodeArea){
				count++;
				count=count+getUseBlock((DoJaNodeCode)n);
			}else if(n instanceof DoJaNodeCodeService){
				count++;
				DoJaNodeCodeService ns = (DoJaNodeCodeService)n;
				Vector vv = ns.getChildren();
				for(int j = 0; j<vv.size();j++){
					work.put(vv.elementAt(j), new Object());
				}
			}
		}
		count = count +work.size();

		return count;
	}
	
	/**
	 * NodeComparatorを使用して配下のノードを再配置します
	 * @param node
	 */
	private void reorganizationInService(DoJaNodeCodeService node){
		// henseiService may move the service first, so the parent read next is its new area when
		// it moved, and that list is re-sorted.
		henseiService(node);
		DoJaNodeCodeArea parent = (DoJaNodeCodeArea)node.getParent();
		Vector vParent = parent.getChildren();

		
		// Sort an array copy, then clear and refill the same Vector, so the parent keeps its list
		// instance.
		Object[] n = parent.getChildren().toArray();
		java.util.Arrays.sort(n,new NodeComparator(parent));
		vParent.clear();
		for(int i = 0; i<n.length; i++){
			vParent.addElement(n[i]);
		}

	}
	
	/**
	 * NodeComparatorを使用して配下のノードを再配置します
	 * @param node
	 */
	private void reorganizationInArea(DoJaNodeCodeArea node){
		// Area 00000000 is never reorganized; every other area's children are checked against its
		// code range, which is also why each child can be cast to a node below.
		if(node.getNodeCodeString().equals("00000000")){
			return;
		}
		DoJaFaverChipArea block = node.getAreaBlock();
		DoJaNodeCodeArea parent = (DoJaNodeCodeArea)node.getParent();
		Vector vParent = parent.getChildren();

		Vector vWork = new Vector();
		

		//エリア配下のエリアがあるか、また他のエリアと重複しているかどうかチェックする。
		Vector vChildren = node.getChildren();
		
		int size = vChildren.size();
		// Child areas outside the range code..endService, or every child area when this area can't
		// hold areas, move up to the parent. Example: area 00001000 ending at 00001FFF gives away
		// a child at 00002000. The block's stored parent code is rewritten from the parent's code
		// bytes.
		for(int i = 0; i<size; i++){
			DoJaNodeCode cNodeCode = (DoJaNodeCode)vChildren.elementAt(i);
			int cNodeType = cNodeCode.getNodeCodeType();
			if(cNodeType==3){
				DoJaFaverChipArea cArea = ((DoJaNodeCodeArea)cNodeCode).getAreaBlock();
				//コードがエリアの範囲外、または自分がエリアを作れない場合にはノードを移動する
				if(cArea.code < block.code
						|| block.endService < cArea.code
						|| (!node.canCreateArea())){

					//ノードコードの移動　ファブチップブロックの親ノードコードの変更をおこなう。
					byte[] b = cNodeCode.getBytes(parent.getNodeCodeString());
					cArea.setInfoBytes(b, 0,1, 4);
					((DoJaNodeCodeArea)cNodeCode).setArea(cArea);
					cNodeCode.setParent(parent);
					parent.setChild(cNodeCode);
					vWork.addElement(cNodeCode);
				}
				
				
			}else if(cNodeType==4){

				DoJaFaverChipService cService = ((DoJaNodeCodeService)cNodeCode).getServiceBlock();
				
				//コードがエリアの範囲外の場合にはノードを移動する
				if(cService.code < block.code
						|| block.endService < cService.code ){
					//ノードコードの移動　ファブチップブロックの親ノードコードの変更をおこなう。
					byte[] b = cNodeCode.getBytes(parent.getNodeCodeString());
					cService.setInfoBytes(b, 0,1, 4);
					((DoJaNodeCodeService)cNodeCode).setService(cService);
					cNodeCode.setParent(parent);
					parent.setChild(cNodeCode);
					vWork.addElement(cNodeCode);
				}
				
				
			}
		}
		// Moved nodes are removed only after the indexed scan, since removing during it would
		// shift indexes and skip entries; each pass removes one match.
		if(vWork.size() > 0){
		
			//ノードを移動した場合は移動したノードをエリア内から移動
			while(vWork.size()>0){
				Vector v = vChildren;
				int len = v.size();
				DoJaNodeCode target = (DoJaNodeCode)vWork.elementAt(0);
				for(int i = 0; i<len; i++){
					DoJaNodeCode cNodeCode = (DoJaNodeCode)v.elementAt(i);
					if(cNodeCode.equals(target)){
						vChildren.remove(cNodeCode);
						vWork.remove(target);
						break;
					}
				}
			}
		}
			
		

		
		
		
		// Pulls in nodes from elsewhere in the same system that now fall inside this area's range.
		henseiArea(node);
		
		// Both the parent's list and this area's list are re-sorted, since nodes moved in and out
		// of each.
		Object[] n = parent.getChildren().toArray();
		java.util.Arrays.sort(n,new NodeComparator(parent));
		vParent.clear();
		for(int i = 0; i<n.length; i++){
			vParent.addElement(n[i]);
		}
		
		//エリア内のブロックをソートさせる
		Vector nc = node.getChildren();
		
		Object[] oc = nc.toArray();
		java.util.Arrays.sort(oc,new NodeComparator(node));
		nc.clear();
		for(int i = 0; i<oc.length; i++){
			nc.addElement(oc[i]);
		}
		
		// エリアブロックのブロック数を再設定する
		int totalBlockNum = 0;
		
		Vector vNode = node.getChildren();
		Vector vData = new Vector();
		
		Enumeration enumNode = vNode.elements();
		while (enumNode.hasMoreElements()) {
			Object objNode = enumNode.nextElement();
			if (objNode instanceof DoJaNodeCodeArea) {	// Area
				totalBlockNum += ((DoJaNodeCodeArea)objNode).getChildren().size();
			} else if(objNode instanceof DoJaNodeCodeService){	// Service
				Enumeration enumData = ((DoJaNodeCodeService)objNode).getChildren().elements();
				
				while (enumData.hasMoreElements()) {
					Object objData = enumData.nextElement();
					// ユーザデータ設定ブロック数を集計
					if (objData instanceof DoJaFaverChipUserData) {
						if (!vData.contains(objData)) {
							vData.addElement(objData);
						}
					}
				}
			}
			// サービス設定ブロック数を集計
			totalBlockNum++;
		}
		
		block.blockNum = totalBlockNum + vData.size() + 1;
		
		block.getDataBytes();

	}
	
	/**
	 * Adopts every table node of the same area type, and same system when divided, whose code lies
	 * strictly between this area's code and endService. The PIN of area 00000000 (code 00000020)
	 * is never adopted, and areas are adopted only when this area can hold areas.
	 */
	private void henseiArea(DoJaNodeCodeArea node){
		if(node.getNodeCodeString().equals("00000000")){
			return;
		}
		DoJaFaverChipArea nblock = node.getAreaBlock();
		
		//サービス・エリアで自分のエリアに含まれてしまうものがないかチェック
		Enumeration enumh = hash.elements();
		while(enumh.hasMoreElements()){
			Object obj = enumh.nextElement();
			if(!obj.equals(node)){
				if(obj instanceof DoJaNodeCodeService){
					DoJaNodeCodeService ns = (DoJaNodeCodeService)obj;
					if(!ns.getNodeCodeString().equals("00000020")
							&& ns.getAreaType()==node.getAreaType()
							&& !(node.getAreaType()==AREA_TYPE_DIVIDED
								&& getSystemNo(ns)!=getSystemNo( node))
							){
						DoJaFaverChipService nsBlock = ns.getServiceBlock();
						if(nblock.code < nsBlock.code
								&& nsBlock.code < nblock.endService){
							// If the current parent already lies strictly inside this area, the
							// node sits in a narrower nested area and stays there.
							DoJaNodeCodeArea na = (DoJaNodeCodeArea)ns.getParent();
							DoJaFaverChipArea naBlock = na.getAreaBlock();
							
							if(nblock.code < naBlock.code
								&& naBlock.code < nblock.endService){
								//すでにエリアに包含されているサービスは移動させない
								continue;
							}
							// The new parent code bytes come from this area's own code.
							byte[] b = node.getBytes(node.getNodeCodeString());
							Vector nav = na.getChildren() ;
							nav.remove(ns);
							
							nsBlock.setInfoBytes(b , 0, 1, 4);
							ns.setService(nsBlock);
							ns.setParent(node);
							node.setChild(ns);
						}
				
						
	
					}
					
					
				}else if(obj instanceof DoJaNodeCodeArea){
					DoJaNodeCodeArea na = (DoJaNodeCodeArea)obj;
					if(na.getAreaType()==node.getAreaType()
							&& !(node.getAreaType()==AREA_TYPE_DIVIDED
								&& getSystemNo(na)!=getSystemNo( node))
							){
						DoJaFaverChipArea naBlock = na.getAreaBlock();
						if(nblock.code < naBlock.code
								&& naBlock.code < nblock.endService
								&& node.canCreateArea()){
	
							// Same rule for areas: one whose parent is already inside this area is
							// left in that nested area.
							DoJaNodeCodeArea nap = (DoJaNodeCodeArea)na.getParent();
							DoJaFaverChipArea napBlock = nap.getAreaBlock();
							
							if(nblock.code < napBlock.code
								&& napBlock.code < nblock.endService){
								//すでにエリアに包含されているエリアは移動させない
								continue;
							}
					
							byte[] b = node.getBytes(node.getNodeCodeString());
							

							Vector nav = nap.getChildren();
							nav.remove(na);
							
							naBlock.setInfoBytes(b, 0, 1, 4);
							na.setArea(naBlock);
							na.setParent(node);
							node.setChild(na);
						}
					}
				}
			}
		}
		// Children are re-sorted after adoption so PIN and code order hold.
		Vector children = node.getChildren();
		Object[] n = children.toArray();
		java.util.Arrays.sort(n,new NodeComparator(node));
		children.clear();
		for(int i = 0; i<n.length; i++){
			children.addElement(n[i]);
		}

	}
	
	/**
	 * Moves a service into the narrowest area of its type and system whose range strictly contains
	 * the service code. Free-area services, code 00000000, services already detached from their
	 * parent's list and PIN services are skipped; a PIN moves together with its owner.
	 */
	private void henseiService(DoJaNodeCodeService node){
		DoJaNodeCodeArea candidacyArea = null;
		int zone = Integer.MAX_VALUE;
		
		if(node.getAreaType()==AREA_TYPE_FREE){
			return;
		}
		if(node.getNodeCodeString().equals("00000000")){
			return;
		}
		DoJaNodeCodeArea nca = (DoJaNodeCodeArea)node.getParent();
		if(!nca.getChildren().contains(node)){
			return;
		}
		
		if(node.isPINService()){
			return;
		}

		DoJaFaverChipService nblock = node.getServiceBlock();
		
		//自分のコードを含む最も狭いエリアを探す
		Enumeration enumh = hash.elements();
		while(enumh.hasMoreElements()){
			Object obj = enumh.nextElement();
			// Keeps the area with the smallest endService minus code. Example: areas 1000–1FFF and
			// 1400–14FF both contain 1408, and the second wins; on equal width the first found
			// stays, since the test is strict.
			if(obj instanceof DoJaNodeCodeArea){
				DoJaNodeCodeArea na = (DoJaNodeCodeArea)obj;
				if(na.getAreaType()==node.getAreaType()
						&& !(node.getAreaType()==AREA_TYPE_DIVIDED
								&& getSystemNo(na)!=getSystemNo( node))
						){
					DoJaFaverChipArea naBlock = na.getAreaBlock();
					if(naBlock.code < nblock.code
						&& nblock.code < naBlock.endService
						&& zone >naBlock.endService-naBlock.code ){
						candidacyArea = na;
						zone = (int)(naBlock.endService-naBlock.code);
					}
				}
			}
		}
		
		// The service and its PIN leave the old list, get the candidate's code bytes as parent
		// code, and join the candidate, whose list is then re-sorted.
		if(candidacyArea !=null){
			byte[] b = candidacyArea.getBytes(candidacyArea.getNodeCodeString());
			
			DoJaNodeCodeArea nap = (DoJaNodeCodeArea)node.getParent();
			DoJaNodeCodeService pin = (DoJaNodeCodeService)node.getPinNode();
			
			Vector nav = nap.getChildren();
			nav.remove(node);
			nav.remove(pin);
			
			nblock.setInfoBytes(b, 0, 1, 4);
			
			if(pin!=null){
				DoJaFaverChipService pblock = pin.getServiceBlock();
				pblock.setInfoBytes(b, 0, 1, 4);
			}
			
			node.setParent(candidacyArea);
			if(pin!=null){
				pin.setParent(candidacyArea);
			}
			candidacyArea.setChild(node);
			if(pin!=null){
				candidacyArea.setChild(pin);
			}
			
			Vector children = candidacyArea.getChildren();
			Object[] n = children.toArray();
			java.util.Arrays.sort(n,new NodeComparator(candidacyArea));
			children.clear();
			for(int i = 0; i<n.length; i++){
				children.addElement(n[i]);
			}
		}
	}
	
	/**
	 * 指定のノードに新しいノードを作成します
	 * @param parent 親ノードを指定します。空きブロック数は親がAREA00000の場合はそのエリア、それ以外の場合は所属するシステムのAREA00000から求められます。
	 * @param type ノードのタイプを指定します。0の場合はDoJaNodeCodeAreaが作成され、1の場合はDoJaNodeCodeServiceが作られます。
	 * @return ノードが返り、親にも設定されます。
	 * @throws DoJaFaverChipNodeException 空きブロックが不足した場合にスローされます。
	 */
	private DoJaNodeCode makeNewNode(DoJaNodeCode parent, int type) 
		throws DoJaFaverChipNodeException{
		// Creates an area (type 0) or service (any other type) under an area parent and takes its
		// block position from the unused pool. Free space is measured on the parent if it is area
		// 00000000, otherwise on its system's area 00000000; a parent that is not an area leaves
		// it at 0, so creation throws.
		DoJaNodeCode node = null;
		
		if(type==0){
			node = new DoJaNodeCodeArea(parent.getAreaType());
		}else{
			node = new DoJaNodeCodeService(parent.getAreaType());
		}
		
		byte[] data = new byte[16];
		byte[] info = new byte[6];
		//親ノードから空きブロック数を調べる。
		int freeBlockNum = 0;
		if(parent instanceof DoJaNodeCodeArea){
			if(parent.getNodeCodeString().equals("00000000")){
				DoJaFaverChipArea areablk = ((DoJaNodeCodeArea)parent).getAreaBlock();
				freeBlockNum = areablk.blockNum - getUseBlock(parent);
				
			}else{
				DoJaNodeCodeArea ca0000 = null;
				if(parent.getAreaType()==AREA_TYPE_DIVIDED){
					ca0000 = (DoJaNodeCodeArea)hash.get(PRE_KEY_DIVIDED+getSystemNo( parent)+"_00000000");
				}else{
					ca0000 = (DoJaNodeCodeArea)hash.get(PRE_KEY_COMMON+"00000000");
				}
				
				DoJaFaverChipArea areablk = ca0000.getAreaBlock();
				

				freeBlockNum = areablk.blockNum - getUseBlock(ca0000);
				
			}
		}
		
		// A service needs at least 4 pool blocks and 4 free in the system, an area 3 of each;
		// otherwise the localized no-free-block exception is thrown before anything changes.
		if(type==1){
			if(getUnuseBlockNum()<4 || freeBlockNum <4){
				String emes = IAppliDevKitPlugin.getResourceString("DoJaFC.no.free.block");	
				throw new DoJaFaverChipNodeException(emes);
			}	
			
			// The service block gets a pool position, with the system's unused counter lowered,
			// and the parent's code bytes as its parent code.
			DoJaFaverChipService fcs = new DoJaFaverChipService(releaseUnuseBlock((DoJaNodeCodeArea)parent),data, info);
			
			String pHexNode = parent.getNodeCodeString();
			byte[] pb = parent.getBytes(pHexNode);
			fcs.setInfoBytes(pb,0,1,4);
			((DoJaNodeCodeService)node).setService(fcs);
		}else{
			if(getUnuseBlockNum()<3 || freeBlockNum <3){
				String emes = IAppliDevKitPlugin.getResourceString("DoJaFC.no.free.block");	
				throw new DoJaFaverChipNodeException(emes);
			}
			
			data =new byte[]{0,0,0,0,0,0,0,0,
							0,0,0,2,0,0,0,0};
							
			info = new byte[]{4,0,0,0,0,0};
			// The area block is built from fixed data and info templates, then given a pool
			// position and the parent's code bytes.
			DoJaFaverChipArea fca = new DoJaFaverChipArea(releaseUnuseBlock((DoJaNodeCodeArea)parent),data, info);

			String pHexNode = parent.getNodeCodeString();
			byte[] pb = parent.getBytes(pHexNode);
			fca.setInfoBytes(pb,0,1,4);
			
			getCodeString(fca.code, 8);
			
			((DoJaNodeCodeArea)node).setArea(fca);
		}
		// Parked under KEY_ADD until a real code is assigned.
		hash.put(KEY_ADD, node);
		
		node.setParent(parent);
		parent.setChild(node);
		return node;
	}

	/**
	 * Adds a divided system under the root using the lowest free system number. It throws when
	 * none of 0 to 14 is free or fewer than 6 pool blocks remain.
	 */
	private DoJaNodeCode makeNewNodeSystem(DoJaNodeCode parent) 
	throws DoJaFaverChipNodeException{
		DoJaNodeCodeSystem node = null;
		
		node = new DoJaNodeCodeSystem(AREA_TYPE_DIVIDED);		
		
		byte[] data = new byte[16];
		byte[] info = (byte[])null;
		byte no = getSystemNo();
		if(no==-1){
			String emes = IAppliDevKitPlugin.getResourceString("DoJaFC.divide.system");
			throw new DoJaFaverChipNodeException(emes);
		}
		info = new byte[]{3,no,0,0,0,0};
		
		if(getUnuseBlockNum()<6){
			String emes = IAppliDevKitPlugin.getResourceString("DoJaFC.no.free.block");	
			throw new DoJaFaverChipNodeException(emes);
		}	
		
		DoJaFaverChipSystem fcs = new DoJaFaverChipSystem(releaseUnuseBlock(),data, info);
		node.setSystem(fcs);
		
		// Registered under D_ plus the localized new-system label, so getNodeCodeByPath with that
		// label finds this node instead of creating another.
		hash.put(PRE_KEY_DIVIDED+IAppliDevKitPlugin.getResourceString("DoJaFC.Node.div.system"), node);
		
		node.setParent(parent);
		parent.setChild(node);

		return node;
	}
	
	
	/**
	 * 空きブロックの数を知ります。
	 * @return AREA00000に登録されている空きブロックの数
	 */
	private int getUnuseBlockNum(){
		// Counts unused-block entries under C_00000000, which holds the pool shared by every
		// system.
		int count = 0;
		//空きブロック数を調べる
		DoJaNodeCode area0000 = (DoJaNodeCode)hash.get(PRE_KEY_COMMON+"00000000");
		Vector v = area0000.getChildren();
		for(int i = 0; i<v.size(); i++){
			Object obj = v.elementAt(i);
			if(obj instanceof DoJaFaverChipUnuse){
				count++;
			}
		}
		
		
		return count;
	}
	
	/**
	 * 空きブロックを確保します
	 * @return 確保した空きブロックのポジションが返ります
	 * @throws DoJaFaverChipNodeException
	 */
	private  int releaseUnuseBlock() 
		throws DoJaFaverChipNodeException{
		// Takes the first unused entry from the shared pool and returns its position, throwing
		// when the pool is empty. It lowers the common unused counter, kept as hex: e.g. 0010 is
		// 16, becomes 15, and is written back as 000f, in lower-case because toUpperCase is not
		// applied.
		int position = -1;
		
		DoJaNodeCode area0000 = (DoJaNodeCode)hash.get(PRE_KEY_COMMON+"00000000");
		Vector v = area0000.getChildren();
		for(int i = 0; i<v.size(); i++){
			Object obj = v.elementAt(i);
			if(obj instanceof DoJaFaverChipUnuse){

				DoJaFaverChipUnuse fcun = (DoJaFaverChipUnuse)obj;

				v.remove(obj);
				position = fcun.position;
			    break;
			}
		}
		if(position == -1){
			String emes = IAppliDevKitPlugin.getResourceString("DoJaFC.no.free.block");			
			throw new DoJaFaverChipNodeException(emes);
		}

		DoJaNodeCodeArea ca0000 = (DoJaNodeCodeArea)hash.get(PRE_KEY_COMMON+"00000000");
		String sUsed = ca0000.getUnusedBlockNum();
		int iUsed = Integer.parseInt(sUsed, 16);
		iUsed--;
		sUsed = Integer.toHexString(iUsed);
		ca0000.setUnusedBlockNum(addZero(sUsed, 4));
		
		return position;
	}
	
	/**
	 * Areaに割り当てる空きブロックを確保します
	 * @param parent 所属するエリア（自身）を指定します
	 * @return 確保した空きブロックのポジションを返します
	 * @throws DoJaFaverChipNodeException
	 */
	private  int releaseUnuseBlock(DoJaNodeCodeArea parent) 
	throws DoJaFaverChipNodeException{
		// Same pool take as above, but the counter lowered belongs to the area 00000000 of the
		// parent's system: D_n_00000000 for divided parents, C_00000000 otherwise. The parent is
		// used only to find that system.
		int position = -1;
		
		DoJaNodeCode area0000 = (DoJaNodeCode)hash.get(PRE_KEY_COMMON+"00000000");
		Vector v = area0000.getChildren();
		for(int i = 0; i<v.size(); i++){
			Object obj = v.elementAt(i);
			if(obj instanceof DoJaFaverChipUnuse){

				DoJaFaverChipUnuse fcun = (DoJaFaverChipUnuse)obj;

				v.remove(obj);
				position = fcun.position;
			    break;
			}
		}
		if(position == -1){
			String emes = IAppliDevKitPlugin.getResourceString("DoJaFC.no.free.block");			
			throw new DoJaFaverChipNodeException(emes);
		}

		DoJaNodeCodeArea ca0000 = null;
		
		if(parent.getAreaType()==AREA_TYPE_DIVIDED){
			ca0000 = (DoJaNodeCodeArea)hash.get(PRE_KEY_DIVIDED+getSystemNo(parent)+"_00000000");
		}else{
			ca0000 = (DoJaNodeCodeArea)hash.get(PRE_KEY_COMMON+"00000000");
		}
		
		String sUsed = ca0000.getUnusedBlockNum();
		int iUsed = Integer.parseInt(sUsed, 16);
		iUsed--;
		sUsed = Integer.toHexString(iUsed);
		ca0000.setUnusedBlockNum(addZero(sUsed, 4));
		
		return position;
	}
	
	/**
	 * ServiceのUserDataを変更します（ユーザデータつきクレジットなどの処理）<br>ユーザデータが減った場合は空きブロックとして返されます。
	 * @param node サービスを指定します
	 * @param data 変更するデータ（テキスト）を指定します。
	 * @throws DoJaFaverChipNodeException
	 */
	public void changeUserData(DoJaNodeCodeService node, String[] data) 
		throws DoJaFaverChipNodeException{
		// Brings the service's user data block count to its declared data number, then stores the
		// text. The access method comes from the low five bits of the code: 0x08–0x0B gives 1,
		// 0x0C–0x0F gives 2, 0x10–0x17 gives 3, anything else 0; e.g. 0000100C gives 2. A parse
		// failure leaves 0.
		int dataNum = 0;
		int blockNum = 0;
		long work = 0;
		byte method = 0;
		try {
			work = Long.parseLong(node.getNodeCodeString(), 16)&0x1f;
		} catch (Exception e) {
		}
		
		if(0x08<=work && work<= 0x0B){
			method = 1;
		}else if(0x0C<=work && work<= 0x0F){
			method = 2;
		}else if(0x10<=work && work<= 0x17){
			method = 3;
		}

		try {
			dataNum = Integer.parseInt(node.getDataNum(), 16);
		} catch (Exception e) {
		}
		
		Vector vData = node.getChildren();
		if(vData==null){
			blockNum = 0;
		}else{
			blockNum = vData.size();
		}
		
		// Shrinking removes blocks from the end: with 5 blocks and data number 3, indexes 4 and 3
		// go. Each one is detached from overlapping siblings and returned to the pool.
		if(dataNum!=blockNum){
			if(dataNum<blockNum){
				for(int i = blockNum-1; i>dataNum-1; i--){
					DoJaFaverChipUserData usr = (DoJaFaverChipUserData)vData.elementAt(i);
					overlap(node, usr, 1);
					registArea000(usr.position, (DoJaNodeCode)node.getParent());
					vData.remove(usr);
				}
				
			}else if(dataNum>blockNum){
				// Growing needs the missing count both in the pool and free in the system; a
				// service whose parent is not an area has no free space and throws.
				int num = dataNum -blockNum;
				int freeBlockNum = 0;
				
				DoJaNodeCode parent = (DoJaNodeCode)node.getParent();
				if(parent instanceof DoJaNodeCodeArea){
					if(parent.getNodeCodeString().equals("00000000")){
						DoJaFaverChipArea areablk = ((DoJaNodeCodeArea)parent).getAreaBlock();
						freeBlockNum = areablk.blockNum - getUseBlock(parent);
						
					}else{
						DoJaNodeCodeArea ca0000 = null;
						if(parent.getAreaType()==AREA_TYPE_DIVIDED){
							ca0000 = (DoJaNodeCodeArea)hash.get(PRE_KEY_DIVIDED+getSystemNo( parent)+"_00000000");
						}else{
							ca0000 = (DoJaNodeCodeArea)hash.get(PRE_KEY_COMMON+"00000000");
						}
						
						DoJaFaverChipArea areablk = ca0000.getAreaBlock();
						freeBlockNum = areablk.blockNum - getUseBlock(ca0000);
						
					}
				}
				
				
				if(getUnuseBlockNum() < num || freeBlockNum < num) {
					String emes = IAppliDevKitPlugin.getResourceString("DoJaFC.no.free.block");			
					throw new DoJaFaverChipNodeException(emes);
				}

				byte[] info = null;

				
				for(int i = 0; i<num;i++){

						DoJaFaverChipService fcs = node.getServiceBlock();
						
						info = new byte[]{6,0,0,0,0,method};
						DoJaFaverChipUserData fcd = new DoJaFaverChipUserData(releaseUnuseBlock((DoJaNodeCodeArea)node.getParent()), new byte[16],info);

						//サービスの属性を設定
						byte[] sdata = fcs.getDataBytes();
						sdata[3] &= 0xC0;
						fcd.setInfoBytes(sdata, 0, 1, 4);
					
					// Each new block also joins sibling services that share this code group and
					// access type, so they keep one shared data list.
					node.setChild(fcd);
					overlap(node, fcd, 0);
					
				}
			}
		}	
		node.setChildData(data);
	}
	/**
	 * 指定したサービスノードのユーザデータを、ノードコードの変更に合わせて設定し直します
	 * @param node サービスを指定します。
	 * @param oldNodeCode 変更前のNode Codeを指定します。nullまたは00000000の場合は変更前のコードを考慮しません
	 * @throws DoJaFaverChipNodeException
	 */
	public void removeNode(DoJaNodeCode node, String oldNodeCode) 
		throws DoJaFaverChipNodeException{
		
		// Only services are handled; any other node is ignored.
		if(node instanceof DoJaNodeCodeService){
			removeService((DoJaNodeCodeService)node, oldNodeCode);
		}
	}
	
	/**
	 * サービス除去本体処理
	 * @param node
	 * @param oldNodeCode
	 * @throws DoJaFaverChipNodeException
	 */
	private void removeService(DoJaNodeCodeService node, String oldNodeCode) 
		throws DoJaFaverChipNodeException{
		// No old code, or 00000000, means the previous code is not considered.
		boolean flag = false;
		
		if(oldNodeCode==null || oldNodeCode.equals("00000000") ){
			flag = true;
		}
		
		
		// When another service shares this code group (code with the low six bits cleared, e.g.
		// 00001008 and 00001010 both give 00001000) and access type, the node takes over that
		// service's data list. The first match found ends the method.
		if(overlapCheck(node)){
			
			//重複データのサービスがある。ユーザデータを移す
			long code1 = -1;
			try {
				code1 = Long.parseLong(node.getNodeCodeString(), 16)&0xFFFFFFC0L;
			} catch (Exception e) {
			}
			Enumeration enumValue = hash.elements();
			while(enumValue.hasMoreElements()){
				Object obj = enumValue.nextElement();
				if(obj instanceof DoJaNodeCodeService){
					DoJaNodeCodeService service = (DoJaNodeCodeService)obj;
					long code2 = -1;
					try {
						code2 = Long.parseLong(service.getNodeCodeString(), 16)&0xFFFFFFC0L;
					} catch (Exception e) {
					}
					
					if(!node.equals(service)
							&& !service.isPINService()
							&& code1 == code2
							&& (service.getAreaType() == AREA_TYPE_COMMON
									|| (service.getAreaType() == AREA_TYPE_DIVIDED
											&& getSystemNo(service)== getSystemNo( node)
											) 
										)
							&& getAccessType(node) == getAccessType(service)
							){
						
						
						
					
						// If the old code also belonged to a sharing group, the current blocks are
						// left with that group rather than returned to the pool.
						if((!flag) && overlapCheck(oldNodeCode, node)){
							
							//変更前のコードにも重複するサービスがある場合
							Vector v = node.getChildren();
							v.clear();
							Vector cv = service.getChildren();
							v.addAll(cv);
							//ユーザデータの数を設定
							node.setDataNum(addZero(Integer.toHexString(cv.size()).toUpperCase(),4));
							
							//ユーザデータ自身のコードは変更する必要なし
							//インフォデータの非公開フラグも変更する必要なし
						
						}else{
							//自分のユーザデータを解放し、重複するサービスのデータを共有する場合
							Vector v = node.getChildren();
							// Otherwise the node's own blocks go back to the pool before it starts
							// sharing.
							for(int i = 0; i<v.size();i++){
								DoJaFaverChipUserData oFcud = (DoJaFaverChipUserData)v.elementAt(i);
								registArea000(oFcud.position, (DoJaNodeCode)node.getParent());
							}
							v.clear();
							Vector cv = service.getChildren();
							v.addAll(cv);
							//ユーザデータの数を設定
							node.setDataNum(addZero(Integer.toHexString(cv.size()).toUpperCase(),4));
							
							//ユーザデータ自身のコードは変更する必要なし
							//インフォデータの非公開フラグも変更する必要なし
						
							
						}
						
						return;
					}
				}
			}
			
			
		}else{
			//なし
			//あらたにユーザデータの先頭をつくる
			
			int num = 0;
			// No sharing service: the node keeps its own data, with the access method recomputed
			// from the new code as in changeUserData.
			long work = 0;
			byte method = 0;
			
			try {
				work = Long.parseLong(node.getNodeCodeString(), 16)&0x1f;
			} catch (Exception e) {
			}
			
			if(0x08<=work && work<= 0x0B){
				method = 1;
			}else if(0x0C<=work && work<= 0x0F){
				method = 2;
			}else if(0x10<=work && work<= 0x17){
				method = 3;
			}
			
			DoJaFaverChipService fcs = node.getServiceBlock();
			byte[] sdata = fcs.getDataBytes();
			sdata[3] &= 0xC0;
			byte[] info = new byte[]{6,0,0,0,0,method};

			//ユーザデータを生成する。
			try {
				num = Integer.parseInt(node.getDataNum(),16);
			} catch (Exception e) {
			}
			
			
			Vector v = node.getChildren();
			
			
			Vector w = new Vector();
			for(int i = 0; i<v.size();i++){
				DoJaFaverChipUserData oFcud = (DoJaFaverChipUserData)v.elementAt(i);

				// If the old code belonged to a sharing group, each existing block is replaced by
				// a fresh pool block, leaving the originals with the group; otherwise the existing
				// blocks get new info in place. The pool check compares against the declared data
				// number.
				if((!flag) && overlapCheck(oldNodeCode, node)){
					
					if(getUnuseBlockNum()<num){
						String emes = IAppliDevKitPlugin.getResourceString("DoJaFC.no.free.block");			
						throw new DoJaFaverChipNodeException(emes);
					}
					
					DoJaFaverChipUserData nFcud = new DoJaFaverChipUserData(releaseUnuseBlock((DoJaNodeCodeArea)node.getParent()), new byte[16], info);
					nFcud.setInfoBytes(sdata, 0, 1, 4);
					nFcud.setDataBytes(nFcud.getDataBytes(), 0, 0, 16);
					w.addElement(nFcud);
				}else{
					oFcud.setInfoBytes(sdata, 0, 1, 4);
				}
				
			}
			if((!flag) && overlapCheck(oldNodeCode, node)){
				v.clear();
				v.addAll(w);
			}
		
		}
	}
	
	/**
	 * Adds (aod 0) or removes (any other value) one user data block in every sibling under the
	 * same parent that shares the code group and access type, and sets each sibling's data number
	 * to its list size in 4-digit hex. Unlike overlapCheck, only siblings are examined.
	 */
	private void overlap(DoJaNodeCodeService node, DoJaFaverChipUserData fcud, int aod){
		DoJaNodeCodeArea parent = (DoJaNodeCodeArea)node.getParent();
		Vector pv = parent.getChildren();
		long code1 = -1;
		try {
			code1 = Long.parseLong(node.getNodeCodeString(), 16)&0xFFFFFFC0L;
		} catch (Exception e) {
		}

		Enumeration enumValue = pv.elements();
		while(enumValue.hasMoreElements()){
			Object obj = enumValue.nextElement();
			if(obj instanceof DoJaNodeCodeService){
				DoJaNodeCodeService service = (DoJaNodeCodeService)obj;
				long code2 = -1;
				try {
					code2 = Long.parseLong(service.getNodeCodeString(), 16)&0xFFFFFFC0L;
				} catch (Exception e) {
				}
				if(!node.equals(service)
						&& !service.isPINService()
						&& code1 == code2
						&& getAccessType(node) == getAccessType(service)
						){
					if(aod==0){
						Vector cv = service.getChildren();
						if(!cv.contains(fcud)){
							cv.addElement(fcud);
						}
						service.setDataNum(addZero(Integer.toHexString(cv.size()).toUpperCase(),4));
					}else{
						Vector cv = service.getChildren();
						
						if(cv.contains(fcud)){
							cv.remove(fcud);
						}
						service.setDataNum(addZero(Integer.toHexString(cv.size()).toUpperCase(),4));

					}
				}
			}
		}
		
	}
	
	
	
	/**
	 * 重複したデータを持つサービスが存在するかチェックする。
	 * @param node
	 * @return 存在する場合はtrue
	 */
	private boolean overlapCheck(DoJaNodeCodeService node){
		// True when any other non-PIN service in the table has the same area type, code group and
		// access type, and for divided nodes the same system.
		DoJaNodeCodeArea parent = (DoJaNodeCodeArea)node.getParent();

		long code1 = -1;
		try {
			code1 = Long.parseLong(node.getNodeCodeString(), 16)&0xFFFFFFC0L;
		} catch (Exception e) {
		}

		Enumeration enumValue = hash.elements();
		while(enumValue.hasMoreElements()){
			Object obj = enumValue.nextElement();
			if(obj instanceof DoJaNodeCodeService && ((DoJaNodeCodeService)obj).getAreaType()==node.getAreaType()){
				DoJaNodeCodeService service = (DoJaNodeCodeService)obj;
				long code2 = -1;
				try {
					code2 = Long.parseLong(service.getNodeCodeString(), 16)&0xFFFFFFC0L;
				} catch (Exception e) {
				}
				if(!node.equals(service)
						&& !service.isPINService()
						&& code1 == code2
						&& getAccessType(node) == getAccessType(service)
						&& !(node.getAreaType()==AREA_TYPE_DIVIDED
								&& getSystemNo(service)!=getSystemNo(node))
						){
					return true;
				}
			}
		}
		
		
		return false;
	}
	/**
	 * 重複したデータを持つサービスが存在するかチェックする。
	 * @param nodeCode
	 * @param node
	 * @return 存在する場合はtrue
	 */
	private boolean overlapCheck(String nodeCode, DoJaNodeCode node){
		// Tests a code string instead of a node: the code group and an access type derived from
		// the code's low bits (as in changeUserData) are matched against non-PIN services of the
		// common area or the node's divided system. A null code returns false. The node itself is
		// not excluded, so it matches when its current code falls in that group with that access
		// type.
		long code1 = -1;
		int type = 0;
		long work = 0;
		
		if(nodeCode==null){
			return false;
		}
		
		try {
			code1 = Long.parseLong(nodeCode, 16)&0xFFFFFFC0L;
			work = Long.parseLong(nodeCode, 16)&0x1F;
		} catch (Exception e) {
		}

		if(0x08<=work && work<= 0x0B){
			type = 1;
		}else if(0x0C<=work && work<= 0x0F){
			type = 2;
		}else if(0x10<=work && work<= 0x17){
			type = 3;
		}
		Enumeration enumValue = hash.elements();
		while(enumValue.hasMoreElements()){
			Object obj = enumValue.nextElement();
			if(obj instanceof DoJaNodeCodeService){
				DoJaNodeCodeService service = (DoJaNodeCodeService)obj;
				
				// A divided service counts only within the system of the given node.
				if(!(service.getAreaType() == AREA_TYPE_COMMON
						|| (service.getAreaType() == AREA_TYPE_DIVIDED
								&& getSystemNo(service)== getSystemNo( node)
								) 
							)
						){
					continue;
				}
				long code2 = -1;
				try {
					code2 = Long.parseLong(service.getNodeCodeString(), 16)&0xFFFFFFC0L;
				} catch (Exception e) {
				}
				if(!service.isPINService()
						&& code1 == code2
						&& type == getAccessType(service)
						){
					return true;
				}
			}
		}
		
		
		return false;
	}
	
	/**
	 * Maps the access attribute to a group: 1–2 give 1, 3–4 give 2, 6–9 give 3, anything else 0.
	 * The numbering lines up with the method derived from code bits, so overlapCheck can compare
	 * the two.
	 */
	private int getAccessType(DoJaNodeCodeService node){
		int type = 0;
		int attr = node.getAccessAtrribute();
		switch (attr) {
		case 1:
		case 2:
			type = 1;
			break;
		case 3:
		case 4:
			type = 2;

			break;
		case 6:
		case 7:
		case 8:
		case 9:
			type = 3;
			break;

		}
		return type;
	}
	
	/**
	 * Left-pads with zeros to len; null counts as empty and a longer string is returned unchanged.
	 * Example: "1A" with 4 gives "001A".
	 */
	protected String addZero(String str, int len)
	{
	    String mStr;
	    
	    if(str == null)
	        mStr = "";
	    else
	        mStr = str;
	    for(int i = len - mStr.length(); i > 0; i--)
	        mStr = (new StringBuilder()).append("0").append(mStr).toString();

	    return mStr;
	}
	
	/**
	 * エリアまたはサービスのPINノードのノードコードを、指定したノードのコードに合わせて変更します。<br>ノードコードの変更は行うのでコード全体の管理責任者は別に用意して下さい。
	 * @param node
	 */
	public void changePINNode(DoJaNodeCode node){
		
		// Re-derives the PIN's code from its owner as the owner's code with bit 0x20 set, e.g.
		// 00001000 gives 00001020, in 8-digit upper-case hex, then moves the PIN's table entry to
		// the new key. The owner must have a PIN node.
		int type = node.getNodeCodeType();
		
		if(type==3){
			DoJaNodeCodeService pinNode = (DoJaNodeCodeService)((DoJaNodeCodeArea)node).getPinNode();
			String oldPinNode = pinNode.getNodeCodeString();
			String hexnode = ((DoJaNodeCodeArea)node).getNodeCodeString();
			
			
			try {
				long pincode = Long.parseLong(hexnode,16)&0xFFFFFFFFL;
				pincode = pincode | 0x20L;
				hexnode = Long.toHexString(pincode&0xFFFFFFFFL);
				hexnode = addZero(hexnode.toUpperCase(), 8);
			} catch (Exception e) {
			}

			pinNode.setNodeCode(hexnode);

			// When the PIN has data, its first data block gets the PIN service's data bytes as
			// parent code; for an area owner the PIN service also gets the area's data bytes.
			Vector v = pinNode.getChildren();
			if(v.size()>0){
				DoJaFaverChipService fcs = pinNode.getServiceBlock();
				
				DoJaFaverChipUserData fcud = (DoJaFaverChipUserData)v.elementAt(0);
				fcud.setInfoBytes(fcs.getDataBytes(), 0, 1, 4);
				
				DoJaFaverChipArea area = ((DoJaNodeCodeArea)node).getAreaBlock();
				byte[] b = area.getDataBytes();
				fcs.setInfoBytes(b, 0, 1, 4);
			}
			if(pinNode.getAreaType()==AREA_TYPE_DIVIDED){
				hash.remove(PRE_KEY_DIVIDED+getSystemNo(pinNode)+"_"+oldPinNode);
				hash.put(PRE_KEY_DIVIDED+getSystemNo(pinNode)+"_"+pinNode.getNodeCodeString(), pinNode);
			}else{
				hash.remove(PRE_KEY_COMMON+oldPinNode);
				hash.put(PRE_KEY_COMMON+pinNode.getNodeCodeString(), pinNode);
			}
			
			
		}else if(type==4){
			DoJaNodeCodeService pinNode = (DoJaNodeCodeService)((DoJaNodeCodeService)node).getPinNode();
			String oldPinNode = pinNode.getNodeCodeString();
			String hexnode = ((DoJaNodeCodeService)node).getNodeCodeString();
			
			
			try {
				long pincode = Long.parseLong(hexnode,16)&0xFFFFFFFFL;
				pincode = pincode | 0x20L;
				hexnode = Long.toHexString(pincode&0xFFFFFFFFL);
				hexnode = addZero(hexnode.toUpperCase(), 8);
			} catch (Exception e) {
			}

			pinNode.setNodeCode(hexnode);

			Vector v = pinNode.getChildren();
			if(v.size()>0){
				DoJaFaverChipService fcs = pinNode.getServiceBlock();
				
				DoJaFaverChipUserData fcud = (DoJaFaverChipUserData)v.elementAt(0);
				fcud.setInfoBytes(fcs.getDataBytes(), 0, 1, 4);
				
			}
			// For a service owner the PIN is re-keyed only when its old key was in the table.
			if(pinNode.getAreaType()==AREA_TYPE_DIVIDED){
				if(hash.remove(PRE_KEY_DIVIDED+getSystemNo(pinNode)+"_"+oldPinNode)==null){
					return;
				}
				hash.put(PRE_KEY_DIVIDED+getSystemNo(pinNode)+"_"+pinNode.getNodeCodeString(), pinNode);
			}else{
				if(hash.remove(PRE_KEY_COMMON+oldPinNode)==null){
					return;
				}
				hash.put(PRE_KEY_COMMON+pinNode.getNodeCodeString(), pinNode);
			}
			
		}else{
			return;
		}
		
	}
	
	/**
	 * 指定したエリアまたはサービスにPINサービスを追加し、ノードをハッシュに登録し直します。
	 * @param node ベースとなるノードを指定してください。
	 * @param type 0の場合はエリア、それ以外の場合はサービスとして扱います。
	 * @throws  DoJaFaverChipNodeException
	 */
	public void makeNewPINNode(DoJaNodeCode node, int type)
		throws DoJaFaverChipNodeException{
		// Adds the PIN, then drops the KEY_ADD placeholder and stores the owner under its code.
		// For divided owners only the system-qualified key is written here.
		if(type==0){
			addPINinArea((DoJaNodeCodeArea)node); 
		}else{
			addPINinService((DoJaNodeCodeService)node);
		}
		
		hash.remove(KEY_ADD);
		if(node.getAreaType()==AREA_TYPE_DIVIDED){
			hash.put(PRE_KEY_DIVIDED+getSystemNo(node)+"_"+node.getNodeCodeString(), node);
		}else{
			hash.remove(KEY_ADD);
			hash.put(PRE_KEY_COMMON+node.getNodeCodeString(), node);
		}
	}
	
	/**
	 * Area 00000000 is skipped. The PIN service and one PIN data block each take a pool position,
	 * and the area's system counter drops twice, so 2 free blocks are needed. The PIN becomes a
	 * child of the area itself, with code area code | 0x20.
	 */
	private void addPINinArea(DoJaNodeCodeArea node)
		throws DoJaFaverChipNodeException{
		
		if(node.getNodeCodeString().equals("00000000")){
			return;
		}
		if(getUnuseBlockNum()<2){
			String emes = IAppliDevKitPlugin.getResourceString("DoJaFC.no.free.block");			
			throw new DoJaFaverChipNodeException(emes);
		}
		
		
		
		DoJaFaverChipArea area = node.getAreaBlock();
		String hexnode = node.getNodeCodeString();
		byte[] b = node.getBytes(hexnode);
		long nodeCode = area.code | 0x20L ;
	
		byte[] data = null;
		byte[] info = null;

		data =new byte[]{(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,
				(byte)0,(byte)0,(byte)0,(byte)1,(byte)0,(byte)0,(byte)0,(byte)0};
		info = new byte[]{5,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0};
		
		DoJaFaverChipService pinService = null;
		pinService = new DoJaFaverChipService(0, data, info);
		pinService.setCode(nodeCode);
		pinService.setInfoBytes(b,0,1,4);

		// The position is assigned after the block is built, so the pool is touched only when the
		// templates are ready.
		pinService.position = releaseUnuseBlock(node);
		

		data =new byte[]{(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,
				(byte)0x3C,(byte)0,(byte)0,(byte)0,(byte)0xFC,(byte)0,(byte)0,(byte)0};
		info = new byte[]{6,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0};
		
		DoJaFaverChipUserData pinData = new DoJaFaverChipUserData(0,data,info);
		pinData.setInfoBytes(pinService.getDataBytes(),0,1,4);
		
		pinData.position = releaseUnuseBlock(node);
		
		DoJaNodeCodeService ncs = new DoJaNodeCodeService(node.getAreaType());
		
		ncs.setService(pinService);
		ncs.setPinNode(null);
		
		ncs.setParent(node);
		ncs.setChild(pinData);
		
		node.setPinNode(ncs);
		node.setChild(ncs);
		if(ncs.getAreaType()==AREA_TYPE_DIVIDED){
			hash.put(PRE_KEY_DIVIDED+getSystemNo(ncs)+"_"+ncs.getNodeCodeString(), ncs);
		}else{
			hash.put(PRE_KEY_COMMON+ncs.getNodeCodeString(), ncs);
		}
		
	}
	
	
	
	/**
	 * Same as addPINinArea, but the PIN becomes a sibling under the owner's parent area and takes
	 * the parent's code bytes; its code is the service code | 0x20.
	 */
	private void addPINinService(DoJaNodeCodeService node)
		throws DoJaFaverChipNodeException{
		if(getUnuseBlockNum()<2){
			String emes = IAppliDevKitPlugin.getResourceString("DoJaFC.no.free.block");			
			throw new DoJaFaverChipNodeException(emes);
		}
		
		DoJaFaverChipService service = node.getServiceBlock();
		String hexnode = node.getNodeCodeString();
		node.getBytes(hexnode);
		long nodeCode = service.code | 0x20L ;
		
		DoJaNodeCodeArea parent = (DoJaNodeCodeArea)node.getParent();

		String pHexNode = parent.getNodeCodeString();
		byte[] pb = parent.getBytes(pHexNode);
		byte[] data = null;
		byte[] info = null;
		
		data =new byte[]{(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,
				(byte)0,(byte)0,(byte)0,(byte)1,(byte)0,(byte)0,(byte)0,(byte)0};
		info = new byte[]{5,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0};
		
		DoJaFaverChipService pinService = (DoJaFaverChipService)new DoJaFaverChipService(releaseUnuseBlock(parent), data, info);
		pinService.setCode(nodeCode);
		pinService.setInfoBytes(pb,0,1,4);
		
		
		data =new byte[]{(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,
				(byte)0x3C,(byte)0,(byte)0,(byte)0,(byte)0xFC,(byte)0,(byte)0,(byte)0};
		info = new byte[]{6,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0};
		
		DoJaFaverChipUserData pinData = new DoJaFaverChipUserData(releaseUnuseBlock(parent),data,info);
		pinData.setInfoBytes(pinService.getDataBytes(),0,1,4);
		
		
		DoJaNodeCodeService ncs = new DoJaNodeCodeService(node.getAreaType());
		
		ncs.setService(pinService);
		ncs.setPinNode(null);
		
		ncs.setParent(parent);
		ncs.setChild(pinData);
		
		node.setPinNode(ncs);
		parent.setChild(ncs);
		if(ncs.getAreaType()==AREA_TYPE_DIVIDED){
			hash.put(PRE_KEY_DIVIDED+getSystemNo(ncs)+"_"+ncs.getNodeCodeString(), ncs);
		}else{
			hash.put(PRE_KEY_COMMON+ncs.getNodeCodeString(), ncs);
		}
		
	}

	
	/**
	 * コンストラクタ
	 *
	 */
	DoJaNodeCodeManager(){
		// The table starts with just the root card, stored under its own code.
		hash = new Hashtable();
		ncCard = new DoJaNodeCodeCard();
		hash.put(ncCard.getNodeCodeString(), ncCard);
		
	}
	
	/**
	 * Loads one system whose areas all share areaType. Blocks are dispatched by division: 4 area,
	 * 5 service, 6 user data, 1–3 system headers, 7–8 card, anything else unused. Data blocks and
	 * PIN links are resolved only after the scan, since their parent services may appear later in
	 * the vector.
	 */
	void makeNodeCode(Vector v, int areaType){
		Vector vDataBlock = new Vector();
		Vector vPinService = new Vector();
		this.areaType = areaType;
		DoJaNodeCodeSystem ncSystem = null;
		
		if(areaType==AREA_TYPE_FREE){
			preKey = PRE_KEY_FREE;
		}else if(areaType==AREA_TYPE_COMMON){
			preKey = PRE_KEY_COMMON;
		}else if(areaType==AREA_TYPE_DIVIDED){
			preKey = PRE_KEY_DIVIDED;
		}		    

		
		ncSystem = new DoJaNodeCodeSystem(areaType);
		// Temporary key preKey+"1" lets setNodeCodeSystem, called with system number 1, find this
		// system; after loading it moves to its real code key.
		hash.put(preKey+"1",ncSystem);		
		
		for(int i = 0; i<v.size(); i++){
			DoJaFaverChipBlock fcb = (DoJaFaverChipBlock)v.elementAt(i);
			if(fcb.division==4){
				setNodeCodeArea(fcb, 1);
			}else if(fcb.division==5){
				setNodeCodeService(fcb, 1);
				// A service code with bit 0x20 set is a PIN; it is queued so setPinService can
				// attach it to its owner.
				if((((DoJaFaverChipService)fcb).code&0x20L)!=0){
					vPinService.addElement(fcb);
				}
			}else if(fcb.division==6){
				vDataBlock.addElement(fcb);
			}else if(fcb.division==1 
					|| fcb.division==2 
					|| fcb.division==3){
				setNodeCodeSystem(fcb, 1);
			}else if(fcb.division==7 
					|| fcb.division==8){
				setNodeCodeCard(fcb);
			}else{
				setUnuseNode(fcb);
			}
		}
		
		setNodeCodeData(vDataBlock, 1);
		setPinService(vPinService, 1);
		
		hash.remove(preKey+"1");
		
		hash.put(preKey+ncSystem.getNodeCodeString(), ncSystem);
	}
	
	/**
	 * Loads several systems in one pass. The system number comes from byte 1 of each header
	 * block's info; 0 makes the common system (C_), any other a divided one (D_). Blocks are
	 * expected grouped by system with a header first, since areas and services use the current
	 * prefix.
	 */
	void makeNodeCodeCommon(Vector v){
		Vector vDataBlock = new Vector();
		Vector vPinService = new Vector();
		DoJaNodeCodeSystem ncSystem = null;
		int systemCur = -1;
		int systemNo = 0;
		
		for(int i = 0; i<v.size(); i++){
			DoJaFaverChipBlock fcb = (DoJaFaverChipBlock)v.elementAt(i);
			if(fcb.division==4){
				setNodeCodeArea(fcb, systemNo);
			}else if(fcb.division==5){
				setNodeCodeService(fcb, systemNo);
				if((((DoJaFaverChipService)fcb).code&0x20L)!=0){
					vPinService.addElement(fcb);
				}
			}else if(fcb.division==6){
				vDataBlock.addElement(fcb);
			}else if(fcb.division==1 
					|| fcb.division==2 
					|| fcb.division==3){
				byte[] b = fcb.getInfoBytes();
				systemNo = b[1];
				// On a change of system the previous one is finished: its data and PINs are
				// linked, and its temporary key, e.g. D_2, is replaced by its code key.
				if(systemCur!=systemNo){
					if(ncSystem != null){
						setNodeCodeData(vDataBlock, systemCur);
						setPinService(vPinService, systemCur);
						
						hash.remove(preKey+systemCur);
						hash.put(preKey+ncSystem.getNodeCodeString(), ncSystem);
						vDataBlock = new Vector();
						vPinService = new Vector();
					}
					if(systemNo==0){
						areaType = AREA_TYPE_COMMON;
						preKey = PRE_KEY_COMMON;
						ncSystem = new DoJaNodeCodeSystem(AREA_TYPE_COMMON);
					}else{
						areaType = AREA_TYPE_DIVIDED;
						preKey = PRE_KEY_DIVIDED;
						ncSystem = new DoJaNodeCodeSystem(AREA_TYPE_DIVIDED);
					}
					hash.put(preKey+systemNo,ncSystem);	
					systemCur = systemNo;
				}
				setNodeCodeSystem(fcb, systemNo);
			}else if(fcb.division==7 
					|| fcb.division==8
					){
				setNodeCodeCard(fcb);
			}else{
				setUnuseNode(fcb);
			}
		}
		

		setNodeCodeData(vDataBlock, systemNo);
		setPinService(vPinService, systemNo);
		hash.remove(preKey+systemNo);
		hash.put(preKey+ncSystem.getNodeCodeString(), ncSystem);
	}
	
	
	private void setNodeCodeCard(DoJaFaverChipBlock block){
		DoJaNodeCodeCard node = (DoJaNodeCodeCard)hash.get("card");
		if(node==null){
			node = new DoJaNodeCodeCard();
		}
		
		if(block.division==7){
			node.setContainerId(block);
		}else if(block.division==8){
			node.setContainerIssue(block);
		}
		
		
	}
	
	/**
	 * Finds the system through its temporary key, falling back to its 4-digit code key. Division 1
	 * is manufacture, 2 issue, 3 the system block, which also links the system under the card.
	 */
	private void setNodeCodeSystem(DoJaFaverChipBlock block, int systemNo){
		DoJaNodeCodeSystem node = (DoJaNodeCodeSystem)hash.get(preKey+systemNo);
		if(node==null){
			String key = getCodeString(((DoJaFaverChipSystem)block).code, 4);
			node= (DoJaNodeCodeSystem)hash.get(key);
		}
		
		
		if(block.division==1){
			node.setManufacture(block);
		}else if(block.division==2){
			node.setIssue(block);
		}else if(block.division==3){
			
			node.setSystem(block);
			DoJaNodeCode parent = (DoJaNodeCode)hash.get("card");
			node.setParent(parent);
			parent.setChild(node);			
		}
		
	}
	
	/**
	 * An existing entry for this code, such as a placeholder made by setNodeCodeService, just
	 * receives its block. Code 0 hangs under the current system; any other code hangs under the
	 * area named by parentCode, which must already be loaded.
	 */
	private void setNodeCodeArea(DoJaFaverChipBlock block, int systemNo){
		DoJaNodeCodeArea node = null;

		if(block.division==4){
			
			String key = getCodeString(((DoJaFaverChipArea)block).code, 8);
			if(preKey.equals(PRE_KEY_DIVIDED)){
				node = (DoJaNodeCodeArea)hash.get(preKey+systemNo+"_"+key);
			}else{
				node = (DoJaNodeCodeArea)hash.get(preKey+key);
			}

			if(node==null ){
				node = new DoJaNodeCodeArea(areaType);
				node.setArea(block);
				if(node.getAreaType()==AREA_TYPE_DIVIDED){
					hash.put(preKey+systemNo+"_"+key, node);
				}else{
					hash.put(preKey+key, node);
				}
			}else{
				node.setArea(block);
			}
			
			if(((DoJaFaverChipArea)block).code==0){
				DoJaNodeCodeSystem parent = null;
				if(preKey.equals(PRE_KEY_DIVIDED)){
					parent = (DoJaNodeCodeSystem)hash.get(preKey+systemNo);
				}else{
					parent = (DoJaNodeCodeSystem)hash.get(preKey+systemNo);
				}
				
				node.setParent(parent);
				parent.setChild(node);
				
			}else{
				String pkey = getCodeString(block.parentCode, 8);
				DoJaNodeCodeArea area = null;
				if(preKey.equals(PRE_KEY_DIVIDED)){
					area = (DoJaNodeCodeArea)hash.get(preKey+systemNo+"_"+pkey);
				}else{
					area = (DoJaNodeCodeArea)hash.get(preKey+pkey);
				}
				node.setParent(area);
				area.setChild(node);
			}
		}
	}

	/**
	 * If the parent area hasn't been read yet, an empty placeholder area is registered under its
	 * key, and setNodeCodeArea fills it in later.
	 */
	private void setNodeCodeService(DoJaFaverChipBlock block,int systemNo){
		DoJaNodeCodeService node = null;
		
		if(block.division==5){
			String key = getCodeString(((DoJaFaverChipService)block).code, 8);
			if(preKey.equals(PRE_KEY_DIVIDED)){
				node = (DoJaNodeCodeService)hash.get(preKey+systemNo+"_"+key);
			}else{
				node = (DoJaNodeCodeService)hash.get(preKey+key);
			}

			if(node==null ){
				node = new DoJaNodeCodeService(areaType);
				node.setService(block);
				if(node.getAreaType()==AREA_TYPE_DIVIDED){
					hash.put(preKey+systemNo+"_"+key, node);
				}else{
					hash.put(preKey+key, node);
				}
				
			}
			String pkey = getCodeString(block.parentCode, 8);
			DoJaNodeCode parent = null;
			if(preKey.equals(PRE_KEY_DIVIDED)){
				parent = (DoJaNodeCode)hash.get(preKey+systemNo+"_"+pkey);
			}else{
				parent = (DoJaNodeCode)hash.get(preKey+pkey);
			}
			if(parent==null){
				parent = new DoJaNodeCodeArea(areaType);
				if(parent.getAreaType()==AREA_TYPE_DIVIDED){
					hash.put(preKey+systemNo+"_"+pkey, parent);
				}else{
					hash.put(preKey+pkey, parent);
				}
			}
			node.setParent(parent);
			parent.setChild(node);
			
		}
	}
	
	/**
	 * Attaches one data block to the service named by its parentCode, creating a placeholder
	 * service when none exists.
	 */
	private void setNodeCodeData(DoJaFaverChipBlock block, int systemNo){
		DoJaNodeCode parent = null;
		
		if(block.division==6){
			String pkey = getCodeString(block.parentCode, 8);
			if(preKey.equals(PRE_KEY_DIVIDED)){
				parent = (DoJaNodeCode)hash.get(preKey+systemNo+"_"+pkey);
			}else{
				parent = (DoJaNodeCode)hash.get(preKey+pkey);
			}
			if(parent==null){
				parent = new DoJaNodeCodeService(areaType);
				if(parent.getAreaType()==AREA_TYPE_DIVIDED){
					hash.put(preKey+getSystemNo(parent)+"_"+pkey, parent);
				}else{
					hash.put(preKey+pkey, parent);
				}
			}
			parent.setChild(block);
		}
	}
	/**
	 * 通常のユーザデータ、ＣＧＩＣＬＩＳＴ、動的取得のＣＬＩＳＴなどの処理をサービスに結び付ける
	 * @param v
	 */
	private void setNodeCodeData(Vector v, int systemNo){
		// A block whose parentCode lacks bit 0x20 joins every existing service in the code range
		// of its access method: parentCode | 8..11, | 12..15 or | 16..23. Example: parentCode
		// 00001000 with access 2 tries 0000100C to 0000100F, so one block can be shared. Other
		// access methods leave the block unattached.
		DoJaNodeCode parent = null;
		int access = 0;
		for(int i = 0; i<v.size(); i++){
			DoJaFaverChipUserData block = (DoJaFaverChipUserData)v.elementAt(i);
			access = block.getAccessMethod();
			if((block.parentCode&0x20L)==0){
				int ss = 0;
				int se = 0;
				if(access==1){
					ss = 8;
					se = 11;
				}else if(access==2){
					ss = 12;
					se = 15;
				}else if(access==3){
					ss = 16;
					se = 23;
				}else{
					continue;
				}
				for(int ii = ss; ii<=se; ii++){
					int code = (int)((block.parentCode|ii)&0xffffffffL);
					String pkey = getCodeString(code, 8);
					
					if(preKey.equals(PRE_KEY_DIVIDED)){
						parent = (DoJaNodeCode)hash.get(preKey+systemNo+"_"+pkey);
					}else{
						parent = (DoJaNodeCode)hash.get(preKey+pkey);
					}

					if(parent!=null){
						parent.setChild(block);
					}
					
				}
				
			}else{
				// PIN data (bit 0x20 set) joins only its exact parent.
				String pkey = getCodeString(block.parentCode, 8);
				if(preKey.equals(PRE_KEY_DIVIDED)){
					parent = (DoJaNodeCode)hash.get(preKey+systemNo+"_"+pkey);
				}else{
					parent = (DoJaNodeCode)hash.get(preKey+pkey);
				}
				if(parent!=null){
					parent.setChild(block);
				}
			}
		}
	}
	
	/**
	 * Each PIN's owner code is its code with 0x20 cleared (mask 0xFFFFFFDF), e.g. 00001028 gives
	 * 00001008. A type-3 owner is an area, anything else is treated as a service; the owner must
	 * be loaded.
	 */
	private void setPinService(Vector v, int systemNo){
		for(int i = 0; i<v.size(); i++){
			DoJaFaverChipService block = (DoJaFaverChipService)v.elementAt(i);
			String pskey = getCodeString(block.code, 8);
			DoJaNodeCode psCode = null;
			if(preKey.equals(PRE_KEY_DIVIDED)){
				psCode = (DoJaNodeCode)hash.get(preKey+systemNo+"_"+pskey);
			}else{
				psCode = (DoJaNodeCode)hash.get(preKey+pskey);
			}
			
			long code = block.code&0xFFFFFFDFL;
			String skey = getCodeString(code, 8);
			DoJaNodeCode sCode = null; 
			if(preKey.equals(PRE_KEY_DIVIDED)){
				sCode = (DoJaNodeCode)hash.get(preKey+systemNo+"_"+skey);
			}else{
				sCode = (DoJaNodeCode)hash.get(preKey+skey);
			}
			
			

			if(sCode.getNodeCodeType()==3){
				((DoJaNodeCodeArea)sCode).setPinNode(psCode);
			}else{
				((DoJaNodeCodeService)sCode).setPinNode(psCode);
			}
		}
	}
	
	/**
	 * Only division 0 is placed in the pool; other divisions that reach here are dropped, as are
	 * unused blocks read before C_00000000 exists.
	 */
	private void setUnuseNode(DoJaFaverChipBlock block){
		//未使用ブロックはAREA00000にぶらさげる
		DoJaNodeCodeArea node = null;
		
		if(block.division==0){
			String key = "00000000";
			node= (DoJaNodeCodeArea)hash.get(PRE_KEY_COMMON+key);
			if(node!=null){
				node.setChild(block);
			}
			
			
		}
	}
	

	
	
	/**
	 * 16進数文字型のノードコードを取得します
	 * @param code　長整数型のノードコード
	 * @param slen 文字列化する際の長さ 2で割り切れる数値である必要があります
	 * @return 16進数文字型のノードコード
	 */
	private String getCodeString(long code, int slen){
		// Keeps the low slen/2 bytes of the code and prints them as upper-case hex, zero-padded to
		// slen. Example: slen 8 masks 0xFFFFFFFF, so 0x1A gives 0000001A and a negative code gives
		// its low 32 bits.
		String string = null;
		long mask = 0;
		int len  = slen/2;
		for(int i = 0; i<len;i++){
			mask = mask |(0xFFL<<(8*(len-1-i)));
		}
		try {
			string = Long.toHexString(code&mask);
			string = string.toUpperCase();
		} catch (Exception e) {
			return null;
		}
		for(int i = slen-string.length(); i >0; i--){
			string = "0"+string;
		}
		

		return string;
	}
	
	/**
	 * Builds the image as 1024 rows: 16 data bytes per row in the first 16384 bytes, then 6 info
	 * bytes per row from offset 16384, 22528 bytes in all; row 3's data is bytes 48–63 and its
	 * info bytes 16402–16407. Type 0 also writes the card and system header blocks.
	 */
	public byte[] update(int type){
		byte[][] data = new byte[1024][16] ;
		byte[][] info = new byte[1024][6] ;

		//コンテナID
		if(type==0){
			DoJaFaverChipBlock block = ncCard.getContainerIdBlock();
			byte[] dat = block.getDataBytes();
			byte[] inf = block.getInfoBytes();
			System.arraycopy(dat, 0, data[block.position], 0, dat.length);
			System.arraycopy(inf, 0, info[block.position], 0, inf.length);
			
			//発行者コンテナＩＤ
			block = ncCard.getContainerIssueBlock();
			dat = block.getDataBytes();
			inf = block.getInfoBytes();
			System.arraycopy(dat, 0, data[block.position], 0, dat.length);
			System.arraycopy(inf, 0, info[block.position], 0, inf.length);
		}
		
		
		//ユーザデータをノードのポジションに合わせる。

		Vector v = ncCard.getChildren() ;
		// Renumbering starts at 2; the card's two blocks are written at their own positions, which
		// sortBlockPosition does not change.
		sortBlockPosition(ncCard, 2, new Vector(), new Vector());
		
		for(int i = 0; i<v.size();i++){
			// Every child of the card must be a system node.
			DoJaNodeCodeSystem node = (DoJaNodeCodeSystem)v.elementAt(i);
			makeSystemBytes(data, info, node, type);
			
			
		} 

		// データ領域(1024x16)とインフォ領域(1024x6)
		int len = 22528;
		byte[] savedata = new byte[len];
		
		for(int i = 0; i<1024; i++){
			System.arraycopy(data[i], 0, savedata, i*16, 16);
			System.arraycopy(info[i], 0, savedata, 16384 + i*6 ,6);
		}
		return savedata;
	}
	
	/**
	 * Copies the header blocks (manufacture and issue only for type 0) to their own rows. The
	 * system's first child must be its area 00000000, which is written at its position; the rest
	 * of the subtree is written to the rows after it.
	 */
	private void makeSystemBytes(byte[][] data, byte[][] info, DoJaNodeCodeSystem node, int type){
		DoJaNodeCodeArea area0000 = null;
		//Manufacture
		//issue
		//system -> AREA00000
		if(type==0){
			DoJaFaverChipBlock block = node.getManufactureBlock();
			byte[] dat = block.getDataBytes();
			byte[] inf = block.getInfoBytes();
			System.arraycopy(dat, 0, data[block.position], 0, dat.length);
			System.arraycopy(inf, 0, info[block.position], 0, inf.length);
			
			block = node.getIssueBlock();
			dat = block.getDataBytes();
			inf = block.getInfoBytes();
			System.arraycopy(dat, 0, data[block.position], 0, dat.length);
			System.arraycopy(inf, 0, info[block.position], 0, inf.length);
		}
			
		DoJaFaverChipBlock block = node.getSystemBlock();
		byte[] dat = block.getDataBytes();
		byte[] inf = block.getInfoBytes();
		System.arraycopy(dat, 0, data[block.position], 0, dat.length);
		System.arraycopy(inf, 0, info[block.position], 0, inf.length);
	
		Vector v = node.getChildren();
		v.size();
		area0000 = (DoJaNodeCodeArea)v.elementAt(0);
		
		block = area0000.getAreaBlock();
		dat = block.getDataBytes();
		inf = block.getInfoBytes();
		
		System.arraycopy(dat, 0, data[block.position], 0, dat.length);
		System.arraycopy(inf, 0, info[block.position], 0, inf.length);

		
		
		// The subtree is laid out sequentially from here, in tree order.
		pospos = block.position+1;
		
		makeAreaBlock(data, info, area0000, block.position+1);
		
		
	}
	
	
	/**
	 * Depth-first numbering from pos: a system takes three positions (manufacture, issue, system),
	 * an area or service one, then its subtree; a user data block is numbered once even when
	 * shared. Reaching a system numbered 1 gives the collected unused blocks the next positions
	 * and returns at once, leaving that system unnumbered; if none is met, unused blocks keep
	 * their positions. Example from 2: a system takes 2, 3, 4 and its area 00000000 takes 5.
	 */
	private int sortBlockPosition(DoJaNodeCode node, int pos, Vector vUnuse, Vector vData){
		Vector vChildren = node.getChildren();
		Enumeration enumNode = vChildren.elements();
		while(enumNode.hasMoreElements()){
			Object objNode = enumNode.nextElement();
			if(objNode instanceof DoJaNodeCodeSystem){
				if(((DoJaNodeCodeSystem)objNode).getSystemNo()==1){
					for(int i = 0; i<vUnuse.size(); i++){
						DoJaFaverChipUnuse fcu = (DoJaFaverChipUnuse)vUnuse.elementAt(i);
						fcu.position = pos;
						pos++;
					}
					return pos;
				}
				
				DoJaFaverChipBlock manu = ((DoJaNodeCodeSystem)objNode).getManufactureBlock();
				manu.position = pos;
				pos++;
				
				DoJaFaverChipBlock issue = ((DoJaNodeCodeSystem)objNode).getIssueBlock();
				issue.position = pos;
				pos++;
				
				DoJaFaverChipBlock system = ((DoJaNodeCodeSystem)objNode).getSystemBlock();
				system.position = pos;
				pos++;
				
				pos = sortBlockPosition((DoJaNodeCode)objNode, pos, vUnuse, vData);
				
			}else if(objNode instanceof DoJaNodeCodeArea){
				DoJaFaverChipArea area = ((DoJaNodeCodeArea)objNode).getAreaBlock();
				area.position = pos;
				pos++;
				pos = sortBlockPosition((DoJaNodeCode)objNode, pos, vUnuse, vData);
				
			}else if(objNode instanceof DoJaNodeCodeService){
				DoJaFaverChipService service = ((DoJaNodeCodeService)objNode).getServiceBlock();
				service.position = pos;
				pos++;
				pos = sortBlockPosition((DoJaNodeCode)objNode, pos, vUnuse, vData);
				
			}else if(objNode instanceof DoJaFaverChipUserData){
				if(!vData.contains(objNode)){
					DoJaFaverChipUserData fcd = (DoJaFaverChipUserData)objNode;
					fcd.position = pos;
					vData.addElement(objNode);
					pos++;
				}
				
			}else if(objNode instanceof DoJaFaverChipUnuse){
				
				vUnuse.addElement(objNode);
				
				
			}
			
		}
		
		return pos;
	}
	
	
	
	/**
	 * Writes pending user data to consecutive rows from pospos and empties the table; null or
	 * empty does nothing. makeAreaBlock keeps at most one entry, so Hashtable order doesn't
	 * matter.
	 */
	private void putUserData(Hashtable wHash, byte[][] data, byte[][] info){
		if(wHash!=null && wHash.size()>0){
			Enumeration enumValue = wHash.elements();
			while(enumValue.hasMoreElements()){

				Vector vv = (Vector)enumValue.nextElement();
				for(int ii =0; ii<vv.size();ii++){
					DoJaFaverChipUserData fcud = (DoJaFaverChipUserData)vv.elementAt(ii);
					
					byte[] dat = fcud.getDataBytes();
					byte[] inf = fcud.getInfoBytes();
					// The data copy uses the row first and the info copy then advances the cursor,
					// e.g. row 10 is filled and pospos becomes 11.
					System.arraycopy(dat, 0, data[pospos], 0, dat.length);
					System.arraycopy(inf, 0, info[pospos++], 0, inf.length);
				
				}
				
			}
			wHash.clear();
		}
	}

	/**
	 * Writes an area's children in list order. User data for a run of consecutive services sharing
	 * a code group and access type is written once, after their service blocks, when the run ends
	 * at a new group, an area, an unused entry or the list end. PIN blocks follow their owner
	 * directly.
	 */
	private void makeAreaBlock(byte[][] data, byte[][] info, DoJaNodeCodeArea node, int apos){
        Hashtable wHash = null;

        Vector v = node.getChildren();
		for(int i = 0; i<v.size();i++){
			Object cnode = v.elementAt(i);
			if(cnode instanceof DoJaFaverChipUnuse){
				putUserData(wHash, data, info);
				continue;
			}
			int codeType = ((DoJaNodeCode)cnode).getNodeCodeType();
			if(codeType==3){
				putUserData(wHash, data, info);
				DoJaNodeCodeArea area = (DoJaNodeCodeArea)cnode;
				DoJaFaverChipBlock block = area.getAreaBlock();
				byte[] dat = block.getDataBytes();
				byte[] inf = block.getInfoBytes();
				System.arraycopy(dat, 0, data[pospos], 0, dat.length);
				System.arraycopy(inf, 0, info[pospos++], 0, inf.length);
				
				makeAreaBlock(data, info, (DoJaNodeCodeArea)cnode,pospos);
				
				
			}else if(codeType==4){
				//サービス
				DoJaNodeCodeService service = (DoJaNodeCodeService)cnode;
				
				// A PIN under an area is written only if it is that area's own PIN; a service's
				// PIN is written after that service, which requires the area to have a PIN node.
				if(service.isPINService()==true ){
					
					if(node.getPinNode().equals(service)){
						DoJaNodeCodeService pinNode = service;
						DoJaFaverChipBlock pinBlock = pinNode.getServiceBlock();
						byte[] dat = pinBlock.getDataBytes();
						byte[] inf = pinBlock.getInfoBytes();
						System.arraycopy(dat, 0, data[pospos], 0, dat.length);
						System.arraycopy(inf, 0, info[pospos++], 0, inf.length);
			
						Vector vv = pinNode.getChildren();
						for(int ii =0; ii<vv.size();ii++){
							DoJaFaverChipUserData fcud = (DoJaFaverChipUserData)vv.elementAt(ii);
							
							 dat = fcud.getDataBytes();
							 inf = fcud.getInfoBytes();
							System.arraycopy(dat, 0, data[pospos], 0, dat.length);
							System.arraycopy(inf, 0, info[pospos++], 0, inf.length);
						}
					}
					
				}else{
					DoJaFaverChipBlock block = service.getServiceBlock();
					String hcode = "";
					try {
						// Run key: the code group as hex padded to 16 digits plus the access type,
						// e.g. 00001008 with access 2 gives 0000000000001000 and 2. Only the first
						// service's list is kept for a run, since members share their data.
						hcode = Integer.toHexString((int)(((DoJaFaverChipService)block).code&0xFFFFFFC0L));
						hcode = addZero(hcode.toUpperCase(), 16);
					} catch (Exception e) {
					}
					if(wHash==null){
						wHash = new Hashtable();
						wHash.put(hcode+getAccessType(service), service.getChildren());
					}else{
						Object obj = wHash.get(hcode+getAccessType(service));
						if(obj==null){
							//コードまたは属性が異なるため、それまでのユーザデータを書き出す
					        Enumeration enumValue = wHash.elements();
					        while (enumValue.hasMoreElements()) {
								Vector vv = (Vector)enumValue.nextElement();
								for(int ii =0; ii<vv.size();ii++){
									DoJaFaverChipUserData fcud = (DoJaFaverChipUserData)vv.elementAt(ii);
									
									byte[] dat = fcud.getDataBytes();
									byte[] inf = fcud.getInfoBytes();
									System.arraycopy(dat, 0, data[pospos], 0, dat.length);
									System.arraycopy(inf, 0, info[pospos++], 0, inf.length);
								}
							}
					        wHash.clear();
					        wHash.put(hcode+getAccessType(service), service.getChildren());
						}
					}
					byte[] dat = block.getDataBytes();
					byte[] inf = block.getInfoBytes();
					System.arraycopy(dat, 0, data[pospos], 0, dat.length);
					System.arraycopy(inf, 0, info[pospos++], 0, inf.length);
					
					DoJaNodeCodeService pinNode =  (DoJaNodeCodeService)service.getPinNode();
					if(pinNode!=null){
						DoJaFaverChipBlock pinBlock = pinNode.getServiceBlock();
						dat = pinBlock.getDataBytes();
						inf = pinBlock.getInfoBytes();
						System.arraycopy(dat, 0, data[pospos], 0, dat.length);
						System.arraycopy(inf, 0, info[pospos++], 0, inf.length);
			
						Vector vv = pinNode.getChildren();
						for(int ii =0; ii<vv.size();ii++){
							DoJaFaverChipUserData fcud = (DoJaFaverChipUserData)vv.elementAt(ii);
							
							dat = fcud.getDataBytes();
							inf = fcud.getInfoBytes();
							System.arraycopy(dat, 0, data[pospos], 0, dat.length);
							System.arraycopy(inf, 0, info[pospos++], 0, inf.length);
						}
					}
					
				}
			}
		}
		putUserData(wHash, data, info);
	}
	
	
	/**
	 * Null is ignored, as are nodes that are not an area, service or system.
	 */
	public void deleteNodeCode(DoJaNodeCode node){
		if(node==null){
			return ;
		}
		if(node instanceof DoJaNodeCodeArea){
			deleteArea((DoJaNodeCodeArea)node);
		}else if(node instanceof DoJaNodeCodeService){
			deleteService((DoJaNodeCodeService)node);
		}else if(node instanceof DoJaNodeCodeSystem){
			deleteSystem((DoJaNodeCodeSystem)node);
		}
	}
	

	
	/**
	 * Systems 0 and 1 are never deleted. The system leaves the card, its area 00000000's unused
	 * count is added to the common counter, its subtree is freed, and its manufacture, issue,
	 * system and area 00000000 blocks return to the pool. Example: counts 0010 and 0020 give 0030.
	 */
	private void deleteSystem(DoJaNodeCodeSystem node){
		if(getSystemNo(node)==0||getSystemNo(node)==1){
			return;
		}
		
		
		DoJaNodeCodeCard pa = ncCard;
		Vector pcv = pa.getChildren();
		for(int i = 0; i<pcv.size(); i++){
			Object work = pcv.elementAt(i);
			if(work.equals(node)){
				pcv.remove(node);
			}
		}
		//システム配下のAREA00000を取得する
		Vector ps = node.getChildren();
		DoJaNodeCodeArea na = (DoJaNodeCodeArea)ps.elementAt(0);
		
		// 大きなブロックカウンタを開放させる
		DoJaNodeCodeArea area0000 = (DoJaNodeCodeArea)hash.get(PRE_KEY_COMMON+"00000000");  
		String dn_subn = na.getUnusedBlockNum();
		int dn_iubn = Integer.parseInt(dn_subn, 16);
		String c_subn = area0000.getUnusedBlockNum();
		int c_iubn = Integer.parseInt(c_subn, 16);
		c_iubn +=  dn_iubn;
		c_subn=Integer.toHexString(c_iubn).toUpperCase();
		area0000.setUnusedBlockNum(addZero(c_subn, 4));
				
		
		// エリアの削除
		deleteArea(na);

		
		
		DoJaFaverChipManufacture fcm = (DoJaFaverChipManufacture)node.getManufactureBlock();
		registArea000(fcm.position, true);

		DoJaFaverChipIssue fci = (DoJaFaverChipIssue)node.getIssueBlock();
		registArea000(fci.position, true);

		DoJaFaverChipSystem fcs = (DoJaFaverChipSystem)node.getSystemBlock();
		registArea000(fcs.position, true);
		
		DoJaFaverChipArea fca = na.getAreaBlock();
		registArea000(fca.position, true);
		
		//pin-service, pin-block はareaの削除時に回収されている
		hash.remove(PRE_KEY_DIVIDED+node.getSystemNo()+"_"+na.getNodeCodeString());
		hash.remove(PRE_KEY_DIVIDED+node.getNodeCodeString());
		
		
	}
	/**
	 * Detaches the service and its PIN from the parent. Data blocks return to the pool only when
	 * no other service shares them; the deleted flag prevents returning a shared block twice when
	 * several sharers are deleted. The service and PIN blocks always return, and their keys are
	 * removed.
	 */
	private void deleteService(DoJaNodeCodeService node){
		
		DoJaNodeCodeArea pa = (DoJaNodeCodeArea)node.getParent();
		DoJaNodeCodeService pin = (DoJaNodeCodeService)node.getPinNode();
		Vector pav = pa.getChildren();
		Enumeration enump = pav.elements();
		while(enump.hasMoreElements()){
			Object work = enump.nextElement();
			if(work.equals(node)){
				pav.remove(node);
				break;
			}
		}

		enump = pav.elements();
		while(enump.hasMoreElements()){
			Object work = enump.nextElement();
			if(work.equals(pin)){
				pav.remove(pin);
				break;
			}
		}

		Vector vsChildren = null;
		Enumeration e = null;

		//オーバラップがあれば ユーザデータは生かす
		if(!overlapCheck(node)){
			
			vsChildren = node.getChildren();
			e = vsChildren.elements();
			while(e.hasMoreElements()) {
				DoJaFaverChipUserData fcud = (DoJaFaverChipUserData)e.nextElement();
				if(fcud.getDeleted()){
					continue;
				}
				registArea000(fcud.position, pa);
				fcud.setDeleted(true);
			}
			vsChildren.removeAllElements();
		}
		
		DoJaFaverChipService sblock = node.getServiceBlock();
		registArea000(sblock.position, pa);
	    if(node.getAreaType()==AREA_TYPE_DIVIDED){
	    	hash.remove(PRE_KEY_DIVIDED+getSystemNo(node)+"_"+node.getNodeCodeString());
	    }else{
	    	hash.remove(PRE_KEY_COMMON+node.getNodeCodeString());
	    }
		
		if(pin!=null){
			vsChildren = pin.getChildren();
			e = vsChildren.elements();
			while(e.hasMoreElements()) {
				DoJaFaverChipUserData fcud = (DoJaFaverChipUserData)e.nextElement();
				registArea000(fcud.position, pa);
				
			}
			vsChildren.removeAllElements();
			sblock = pin.getServiceBlock();
		    registArea000(sblock.position, pa);
		    if(pin.getAreaType()==AREA_TYPE_DIVIDED){
		    	hash.remove(PRE_KEY_DIVIDED+getSystemNo(pin)+"_"+pin.getNodeCodeString());
		    }else{
		    	hash.remove(PRE_KEY_COMMON+pin.getNodeCodeString());
		    }
			
		}
		
	}
	
	/**
	 * Area 00000000 only loses its subtree; any other area is detached, has its subtree freed,
	 * returns its own block and loses its table entry.
	 */
	private void deleteArea(DoJaNodeCodeArea node){
		if(node.getNodeCodeString().equals("00000000")){
			deleteAreaBlock( node);
			
		}else{
			DoJaNodeCodeArea pa = (DoJaNodeCodeArea)node.getParent();
			
			Vector pav = pa.getChildren();
			for(int i = 0; i<pav.size(); i++){
				Object work = pav.elementAt(i);
				if(work.equals(node)){
					pav.remove(node);
				}
			}
			
			deleteAreaBlock( node);
			DoJaFaverChipArea ablock = node.getAreaBlock();
			
			registArea000(ablock.position, pa);
		    if(node.getAreaType()==AREA_TYPE_DIVIDED){
		    	hash.remove(PRE_KEY_DIVIDED+getSystemNo(node)+"_"+node.getNodeCodeString());
		    }else{
		    	hash.remove(PRE_KEY_COMMON+node.getNodeCodeString());
		    }
			
		}
		
	}
	
	/**
	 * Frees a subtree recursively: nested areas return their blocks, counted from this area, while
	 * services and their unshared data return blocks counted from this area's parent. Services
	 * under the area coded 00000020 are left in place.
	 */
	private void deleteAreaBlock(DoJaNodeCodeArea node){
		Object cNode = null;
		Vector vChildren = node.getChildren();
		
		for(int i = 0; i<vChildren.size(); i++){
			cNode = vChildren.elementAt(i);
			if(cNode instanceof DoJaNodeCodeArea){
				DoJaNodeCodeArea area = (DoJaNodeCodeArea)cNode;
				 deleteAreaBlock(area);
				DoJaFaverChipArea ablock = area.getAreaBlock();
				registArea000(ablock.position, node);
			    if(area.getAreaType()==AREA_TYPE_DIVIDED){
			    	hash.remove(PRE_KEY_DIVIDED+getSystemNo(area)+"_"+area.getNodeCodeString());
			    }else{
			    	hash.remove(PRE_KEY_COMMON+area.getNodeCodeString());
			    }
				
				
				
			}else if(cNode instanceof DoJaNodeCodeService){
				DoJaNodeCodeService service = (DoJaNodeCodeService)cNode;
				if(node.getNodeCodeString().equals("00000020")){
					//コード00000020のノード配下のサービスは処理しない
					continue;
				}
				
				Vector vsChildren = service.getChildren();
				for(int ii = 0; ii<vsChildren.size(); ii++){
					DoJaFaverChipUserData fcud = (DoJaFaverChipUserData)vsChildren.elementAt(ii);
					if(fcud.getDeleted()){
						continue;
					}
					registArea000(fcud.position, (DoJaNodeCode)node.getParent());
					fcud.setDeleted(true);
				}
				vsChildren.removeAllElements();
				
				DoJaFaverChipService sblock = service.getServiceBlock();
				registArea000(sblock.position, (DoJaNodeCode)node.getParent());

			    if(service.getAreaType()==AREA_TYPE_DIVIDED){
			    	hash.remove(PRE_KEY_DIVIDED+getSystemNo(service)+"_"+service.getNodeCodeString());
			    }else{
			    	hash.remove(PRE_KEY_COMMON+service.getNodeCodeString());
			    }
			}
			
		}
		
	}
	
	
	

	/**
	 * Appends an empty unused block with this position to the common pool; with b set it also
	 * raises the common counter, e.g. 000f gives 0010.
	 */
	private void registArea000(int position, boolean b){
		DoJaFaverChipUnuse unuse = new DoJaFaverChipUnuse(position, new byte[16], new byte[6]);
		DoJaNodeCode area0000 = (DoJaNodeCode)hash.get(PRE_KEY_COMMON+"00000000");
		Vector v = area0000.getChildren();
		v.addElement(unuse);
		if(b){
			DoJaNodeCodeArea ca0000 = (DoJaNodeCodeArea)area0000;
			String sUsed = ca0000.getUnusedBlockNum();
			int iUsed = Integer.parseInt(sUsed, 16);
			iUsed++;
			sUsed = Integer.toHexString(iUsed);
			ca0000.setUnusedBlockNum(addZero(sUsed, 4));
			
			
		}
	}
	
	/**
	 * For divided nodes, raises the unused counter of the parent and every enclosing area up to
	 * the system, then adds to the pool without touching the common counter. Example: a block
	 * freed from area 00001000 raises both 00001000 and 00000000. Other types raise only the
	 * common counter.
	 */
	private void registArea000(int position, DoJaNodeCode parent){
		if(parent.getAreaType()==AREA_TYPE_DIVIDED ){
			DoJaNodeCode na = parent;
			while(na instanceof DoJaNodeCodeArea){
				String sUnused = ((DoJaNodeCodeArea)na).getUnusedBlockNum();
				int iUnused = Integer.parseInt(sUnused, 16);
				iUnused++;
				sUnused = Integer.toHexString(iUnused).toUpperCase();
				((DoJaNodeCodeArea)na).setUnusedBlockNum(addZero(sUnused, 4));
				na = (DoJaNodeCode)na.getParent();
			}
			registArea000(position, false);
		}else{
			registArea000(position, true);
		}
		
	}

	/**
	 * 新しい領域を作る際に空きブロックが足りるかチェックします。
	 * @param num 必要なブロック数を指定します。
	 * @throws DoJaFaverChipNodeException
	 */
	public void checkFreeBlock(int num) 
		throws DoJaFaverChipNodeException{
		// Checks only the shared pool.
		if(getUnuseBlockNum()<num ){
			String emes = IAppliDevKitPlugin.getResourceString("DoJaFC.no.free.block");			
			throw new DoJaFaverChipNodeException(emes);
		}
		
	}
	
	/**
	 * 指定したノードに対して領域をつくろうとする際に空きがあるかチェックします。<br>
	 * システムおよびAREA00000以外のノードの場合は、上位のAREA00000の未使用ブロック数もチェックします。
	 * @param node ノードを指定
	 * @param num 必要なブロック数を指定
	 * @throws DoJaFaverChipNodeException
	 */
	public void checkFreeBlock(DoJaNodeCode node, int num) 
		throws DoJaFaverChipNodeException{
		// Besides the pool, compares num with the unused counter of the area 00000000 above the
		// node; systems and area 00000000 skip that second check. The parent chain must reach that
		// area through areas.
		if(getUnuseBlockNum()<num ){
			String emes = IAppliDevKitPlugin.getResourceString("DoJaFC.no.free.block");			
			throw new DoJaFaverChipNodeException(emes);
		}

		if(node instanceof DoJaNodeCodeSystem){
			return;
		}else if(node instanceof DoJaNodeCodeArea && node.getNodeCodeString().equals("00000000")){
			return;
		}else{
			DoJaNodeCodeArea area0000 = null;
			DoJaNodeCodeArea parent = (DoJaNodeCodeArea)node.getParent();
			
			while(!(parent.getNodeCodeString().equals("00000000"))){
				parent = (DoJaNodeCodeArea)parent.getParent();
			}
			area0000 = parent;
			int free = Integer.parseInt(area0000.getUnusedBlockNum(), 16);
			if(num > free){
				String emes = IAppliDevKitPlugin.getResourceString("DoJaFC.no.free.block");			
				throw new DoJaFaverChipNodeException(emes);
			}
		}
		
	}
	
	
	
	/**
	 * Fills a new system that already has its system block: manufacture, issue, area 00000000, its
	 * PIN service and PIN data each take a pool block (5 in all) and lower the common counter.
	 * (byte)0xFF is -1 as a byte.
	 */
	public void setSystemBlocks(DoJaNodeCodeSystem node)
		throws DoJaFaverChipNodeException{

		byte[] data = (byte[])null;
		byte[] info = (byte[])null;
		
		byte no = (byte)node.getSystemNo();
		if(no==(byte)0xFF){
			String emes = IAppliDevKitPlugin.getResourceString("DoJaFC.divide.system");			
			throw new DoJaFaverChipNodeException(emes);
		}
		data = new byte[16];
		info = new byte[]{1,no,0,0,0,0};
		DoJaFaverChipManufacture fcm = (DoJaFaverChipManufacture)new DoJaFaverChipManufacture(releaseUnuseBlock(), data, info);
		node.setManufacture(fcm);
		
		data = new byte[16];
		info = new byte[]{2,no,0,0,0,0};
		DoJaFaverChipIssue fci = (DoJaFaverChipIssue)new DoJaFaverChipIssue(releaseUnuseBlock(), data, info);
		node.setIssue(fci);
		
		
		DoJaFaverChipSystem fcs = (DoJaFaverChipSystem)node.getSystemBlock();
		
		
		// Rotates positions so headers sit in manufacture, issue, system order: system 40,
		// manufacture 41, issue 42 become manufacture 40, issue 41, system 42.
		int wpos = fcs.position;
		fcs.position = fci.position;
		fci.position = fcm.position;
		fcm.position = wpos;
		
		data = new byte[]{0,0,0,0,0,0,0,0,
				(byte)0xFF,(byte)0xFE,0,2,0,0,0,0};
		info = new byte[]{4,0,0,0,0,0};
		DoJaFaverChipArea fca = (DoJaFaverChipArea)new DoJaFaverChipArea(releaseUnuseBlock(), data, info);
		
		
		data = new byte[]{0,0,0,0,0,0,0,0,
				0,0,0,1,0,0,0,0,};
		info = new byte[]{5,0,0,0,0,0};
		DoJaFaverChipService pins = (DoJaFaverChipService)new DoJaFaverChipService(releaseUnuseBlock(), data, info);
		// The PIN of area 00000000 has code 0 | 0x20.
		pins.setCode(0x20);
		
		data = new byte[]{0,0,0,0,0,0,0,0,
				0x3C,0,0,0,(byte)0xFC,0,0,0};
		info = new byte[]{6,0,0,0,0x20,0};
		DoJaFaverChipUserData pind = (DoJaFaverChipUserData)new DoJaFaverChipUserData(releaseUnuseBlock(), data, info);
		

		
		DoJaNodeCodeArea nca = new DoJaNodeCodeArea(AREA_TYPE_DIVIDED);
		nca.setArea(fca);
		
		nca.setParent(node);
		node.setChild(nca);
		
		DoJaNodeCodeService ncs = new DoJaNodeCodeService(AREA_TYPE_DIVIDED);
		ncs.setService(pins);
		ncs.setPinNode(null);
		
		ncs.setParent(nca);
		ncs.setChild(pind);
		
		nca.setPinNode(ncs);
		nca.setChild(ncs);
		
		
		hash.put(PRE_KEY_DIVIDED+no+"_"+nca.getNodeCodeString(), nca);
		hash.put(PRE_KEY_DIVIDED+no+"_"+ncs.getNodeCodeString(), ncs);
		
		DoJaFaverChipBlockContainerID fcci = (DoJaFaverChipBlockContainerID)ncCard.getContainerIdBlock();
		byte[] b = fcci.getInfoBytes();
		// Raises byte 1 of the array returned by the container ID block's getInfoBytes by one.
		b[1]++;
		
	}
	
	

	/**
	 * Returns the lowest number 0–14 not used by the first 15 systems under the card, or -1 when
	 * all are taken; e.g. 0, 1 and 3 in use give 2.
	 */
	private byte getSystemNo(){
		Vector vChildren = ncCard.getChildren();
		boolean[] b = new boolean[15];
		for(int i = 0; i<b.length;i++){
			b[i] = false;
		}
		
		for(int i = 0; i<vChildren.size() && i<15; i++){
			DoJaNodeCodeSystem ns = (DoJaNodeCodeSystem)vChildren.elementAt(i);
			int systemNo = ns.getSystemNo();
			if(systemNo>=0 && systemNo<15){
				b[systemNo] = true;
			}
		}
		for(int i = 0; i<b.length;i++){
			if(!b[i]){
				return (byte)(i&0xFF);
			}
		}
		return -1;
	}
	
	/**
	 * Returns a system's own number, or the number of the nearest system ancestor, following up to
	 * 102 parents; -1 when none is found.
	 */
	private byte getSystemNo(DoJaNodeCode node){
		if(node instanceof DoJaNodeCodeSystem){
			return (byte)(((DoJaNodeCodeSystem)node).getSystemNo()&0xFF);
		}
		int i = 0;
		do{
			DoJaNodeCode n = (DoJaNodeCode)node.getParent();
			if(n instanceof DoJaNodeCodeSystem){
				return (byte)(((DoJaNodeCodeSystem)n).getSystemNo()&0xFF);
			}
			node = n;
		}while(i++ <= 100);
		
		return -1;
	}
	
	
	/**
	 * Applies a changed block assignment to an area. The increase over the old assignment is taken
	 * from the common unused counter, and a decrease returns blocks to it. It throws if the
	 * increase exceeds that counter or the new assignment is below getUseBlock. Example: old 0010,
	 * new 0018, common 0020, in use 0012: the area's unused becomes 0006 and common 0018.
	 */
	public void compareUnusedBlock(DoJaNodeCodeArea node, String oldUsedNum)
		throws DoJaFaverChipNodeException{		

		String dn_subn = node.getUsedBlockNum();
		int dn_iubn = Integer.parseInt(dn_subn, 16);
		
		int do_iubn = Integer.parseInt(oldUsedNum, 16);
		
		// 割り当てるブロック数計算
		int ds_iubn = dn_iubn - do_iubn;
		// 大きなブロックが割り当て可能な数かチェックする
		DoJaNodeCodeArea area0000 = (DoJaNodeCodeArea)hash.get(PRE_KEY_COMMON+"00000000");  
		String c_subn = area0000.getUnusedBlockNum();
		int c_iubn = Integer.parseInt(c_subn, 16);
		if (ds_iubn > c_iubn) {
			String emes = IAppliDevKitPlugin.getResourceString("DoJaFC.invalid.assign.block");
			throw new DoJaFaverChipNodeException(emes);
		}
		
		// 利用中のブロック数を取得する
		int d_chlnum = getUseBlock(node);
		int d_ifree = dn_iubn - d_chlnum;
		if (d_ifree < 0) {
			String emes = IAppliDevKitPlugin.getResourceString("DoJaFC.invalid.assign.block");
			throw new DoJaFaverChipNodeException(emes);
		}
		// 自分のエリアの未使用ブロック数を変更する
		String d_sfree = Integer. toHexString(d_ifree).toUpperCase();
		node.setUnusedBlockNum(addZero(d_sfree, 4));
        // 大きなブロックカウンタから割り当て分を減らす
		String c_suubn = area0000.getUnusedBlockNum();
		int c_iuubn = Integer.parseInt(c_suubn, 16);
		c_iuubn -= ds_iubn;
		c_suubn=Integer.toHexString(c_iuubn).toUpperCase();
		area0000.setUnusedBlockNum(addZero(c_suubn, 4));
		
	}
	
	
	/**
	 * Prints every table key to standard output, one per line.
	 */
	private void DGB_HASH_KEYS(){
		Enumeration enumValue = hash.keys();
		while(enumValue.hasMoreElements()){
			System.out.println( "     :=: "+(String)enumValue.nextElement());
		}
	}

}
