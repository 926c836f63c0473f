/*
 * Loads a chip image file into two byte arrays, hands them to DoJaBlockManager to build a node
 * tree, and forwards each edit, check and lookup to the resulting DoJaNodeCodeManager. create must
 * run first, because it sets manager and the inherited sizes. update writes the manager's state
 * back into the arrays and then rebuilds the manager from them.
 */
package com.ixvano.eclipse.env.ver20h;

public class DoJaFaverChipNodeCon extends com.ixvano.eclipse.env.DoJaFaverChipNode {

	/**
	 * The image holds 0x4000 bytes of chip data followed by 0x1800 bytes of management
	 * information, 0x5800 bytes in all.
	 */
	final int REAL_DATA_SIZE = 0x4000;
	final int MANAGEMENT_SIZE = 0x1800;
	final int BEGIN_EDIT_AREA = 0x80;
	final int END_EDIT_AREA = 0x3CFF;

	DoJaNodeCodeManager manager;

/**
 * Create Chip node information expanding from Chip data(DoJaFC format).
 * 
 * DoJaFC file is read and analysis data.
 * 
 */
	public void create(java.io.File fcFile) throws java.io.IOException {
		realDataSize = REAL_DATA_SIZE; //16K
		managementSize = MANAGEMENT_SIZE; //6K
		beginEditArea = BEGIN_EDIT_AREA;
		endEditArea = END_EDIT_AREA;
		if(!fcFile.canRead()){
			throw new java.io.IOException(com.ixvano.eclipse.IAppliDevKitPlugin.getResourceString("DoJaFC.read.error"));
		}
		
		// The file length must equal that sum exactly: a shorter file is reported as a different
		// version, and a longer one as broken data.
		int length = (int)fcFile.length();
		if(length < (realDataSize + managementSize)){
			throw new java.io.IOException(com.ixvano.eclipse.IAppliDevKitPlugin.getResourceString("DoJaFC.different.version"));			
		}

		if(length > (realDataSize + managementSize)){
			throw new java.io.IOException(com.ixvano.eclipse.IAppliDevKitPlugin.getResourceString("DoJaFC.error.dataBreaks"));			
		}
		
		originData = new byte[realDataSize];
		originManagementInfo = new byte[managementSize];
		// Chip data is read first and management information second, the same order update uses
		// when it splits the saved array.
		java.io.FileInputStream fis = new java.io.FileInputStream(fcFile);
		fis.read(originData,0,realDataSize);
		fis.read(originManagementInfo,0,managementSize);
		fis.close();
		
		DoJaBlockManager fcnm = new DoJaBlockManager(originData,	originManagementInfo, 0);
		manager = fcnm.getNodeCodeManager();
		this.fcFile = fcFile;
		editflag = false;

	}

/**
 * Return RootNode Object
 */
	public com.ixvano.eclipse.env.DoJaNodeCode getRootNodeCode() {
		return manager.getRootNodeCode();
	}

	public com.ixvano.eclipse.env.DoJaNodeCode getNodeCodeByPath(
			Object[] path)
			throws com.ixvano.eclipse.env.DoJaFaverChipNodeException {
		return manager.getNodeCodeByPath(path);
	}

	public void update() {
		// The manager returns the data and the management information in one array, data first.
		// Both parts are copied into the existing arrays before a new manager is built, so later
		// calls work on a tree parsed from the saved bytes.
		savedata = manager.update(0);
		System.arraycopy(savedata, 0, originData, 0, realDataSize);
		System.arraycopy(savedata, realDataSize, originManagementInfo, 0, managementSize);

		DoJaBlockManager fcnm = new DoJaBlockManager(originData,	originManagementInfo, 0);
		manager = fcnm.getNodeCodeManager();

	}

/**
 *  Return Object to check dependency relationship of node.
 */
	public com.ixvano.eclipse.env.DoJaNodeCodeCheck getNodeCodeCheck() {
		return manager.getNodeCodeCheck();
	}

	public void addPINNodeCode(com.ixvano.eclipse.env.DoJaNodeCode node, int type)
			throws com.ixvano.eclipse.env.DoJaFaverChipNodeException {
		manager.makeNewPINNode(node, type);
	}

/**
 * Delete data and management information relating node deleted in Chip Data and
 * Management Information.
 */
	public void deleteNodeCode(com.ixvano.eclipse.env.DoJaNodeCode node) {
		manager.deleteNodeCode(node);
	}

/**
 * Update relationship between data changed node code and other data.
 */
	public void changeNodeCode(com.ixvano.eclipse.env.DoJaNodeCode node, String oldNode) {
		manager.changeNodeCode(node, oldNode);
	}

	public void changeUserData(com.ixvano.eclipse.env.DoJaNodeCode node, String[] data)
			throws com.ixvano.eclipse.env.DoJaFaverChipNodeException {
		// The node is cast to DoJaNodeCodeService, so other node types throw ClassCastException;
		// setSystemBlocks and compareUnusedBlock cast to system and area nodes in the same way.
		manager.changeUserData((DoJaNodeCodeService)node, data);
	}

	public void changePINNode(com.ixvano.eclipse.env.DoJaNodeCode node) {

		manager.changePINNode(node);
	}

	public void reorganization(com.ixvano.eclipse.env.DoJaNodeCode node) {
		manager.reorganization(node);		
	}

	public com.ixvano.eclipse.env.DoJaNodeCode getInitialNode(int pos) {
		return manager.getInitialNode(pos);		
	}

	public void removeNode(com.ixvano.eclipse.env.DoJaNodeCode node, String oldNodeCode) 
			throws com.ixvano.eclipse.env.DoJaFaverChipNodeException {
		manager.removeNode(node, oldNodeCode);
	}

	public void checkFreeBlock(com.ixvano.eclipse.env.DoJaNodeCode node, int num) 
			throws com.ixvano.eclipse.env.DoJaFaverChipNodeException {
		manager.checkFreeBlock(node, num);
	}

	public void setSystemBlocks(com.ixvano.eclipse.env.DoJaNodeCode node) 
			throws com.ixvano.eclipse.env.DoJaFaverChipNodeException {
		manager.setSystemBlocks((DoJaNodeCodeSystem)node);
		
	}

	public void compareUnusedBlock(com.ixvano.eclipse.env.DoJaNodeCode node, String old) 
	throws com.ixvano.eclipse.env.DoJaFaverChipNodeException {
		manager.compareUnusedBlock((DoJaNodeCodeArea)node, old);
		
	}

}
