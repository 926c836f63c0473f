/*
 * Loads a card image file of exactly 22528 bytes and copies out its real-data region and its
 * management region. A block manager is built from those two copies, and its node code manager
 * serves every tree query and edit; most public methods here only forward to it. create must run
 * first, because it fills allDataByte and manager, which the other methods use. update takes a
 * rebuilt image from the manager and copies back the loaded file's bytes outside the real-data and
 * management regions.
 */
package com.ixvano.eclipse.env.ver20h;

import com.ixvano.eclipse.IAppliDevKitPlugin;
import com.ixvano.eclipse.env.DoJaFaverChipNode;
import com.ixvano.eclipse.env.DoJaFaverChipNodeException;
import com.ixvano.eclipse.env.DoJaNodeCode;
import com.ixvano.eclipse.env.DoJaNodeCodeCheck;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

//一般カードフォーマット
public class DoJaFaverChipNodeGen extends DoJaFaverChipNode
{
	/**
	 * Layout: a header up to OFFSET_REAL_DATA, 736 real-data bytes ending at 15648 + 736 = 16384,
	 * a gap, then 276 management bytes from OFFSET_MANAGEMENT, which end at 22252 + 276 = 22528,
	 * the full size.
	 */
	final int FULL_DATA_SIZE = 22528;
	final int REAL_DATA_SIZE = 736;
	int MANAGEMENT_SIZE = 276;

	final int OFFSET_REAL_DATA = 15648;
	final int OFFSET_MANAGEMENT = 22252;

	/**
	 * Both edit-area bounds are -1, and create stores them in the inherited beginEditArea and
	 * endEditArea.
	 */
	final int BEGIN_EDIT_AREA = -1;
	final int END_EDIT_AREA = -1;

	/**
	 * The whole file as read; update uses it to restore the header and the gap.
	 */
	byte allDataByte[] = null;

	private final int SAVE_OFFSET = 64;              //データ保存オフセット
	private final int BLOCK_SIZE = 16;					// バイト/ブロック

	/**
	 * Set by create and null until then, so every forwarding method depends on create having
	 * succeeded.
	 */
	DoJaNodeCodeManager manager;
	public void create(File fcFile) throws java.io.IOException {
		realDataSize     = REAL_DATA_SIZE;
		managementSize   = MANAGEMENT_SIZE;
		beginEditArea    = BEGIN_EDIT_AREA;
		endEditArea      = END_EDIT_AREA;

		if (!fcFile.canRead()) {//エラー
			throw new IOException(IAppliDevKitPlugin.getResourceString("DoJaFC.read.error"));
		}

		int length = (int)fcFile.length();

		// Only a length of exactly 22528 goes on: a shorter file raises the different-version
		// error and a longer file raises the broken-data error.
		if (length < FULL_DATA_SIZE) {
			//エラー
			throw new IOException(IAppliDevKitPlugin.getResourceString("DoJaFC.different.version"));
		} else if (length > FULL_DATA_SIZE) {
			//エラー
			throw new IOException(IAppliDevKitPlugin.getResourceString("DoJaFC.error.dataBreaks"));
		}

		allDataByte = new byte[FULL_DATA_SIZE];
		originData = new byte[REAL_DATA_SIZE];
		originManagementInfo = new byte[MANAGEMENT_SIZE];

		FileInputStream fis = new FileInputStream(fcFile);
		fis.read(allDataByte);
		fis.close();

		// The block manager is built from these two copies, not from allDataByte, so later edits
		// go to the copies and leave the loaded bytes unchanged.
		System.arraycopy(allDataByte, OFFSET_REAL_DATA, originData, 0, REAL_DATA_SIZE);
		System.arraycopy(allDataByte, OFFSET_MANAGEMENT, originManagementInfo, 0, MANAGEMENT_SIZE);
		//FeliCaの共通処理　ブロックを作成します
		DoJaBlockManager blockManager = new DoJaBlockManager(originData, originManagementInfo, 1);
		manager = blockManager.getNodeCodeManager();

		// The file and the cleared edit flag are stored only after the regions are copied and the
		// manager is built, so a create that throws leaves them as they were.
		this.fcFile = fcFile;
		editflag = false;
	}

	public DoJaNodeCode getRootNodeCode()
	{
		return manager.getRootNodeCode();
	}
//----------------------------------------------------------------------------
	public DoJaNodeCode getNodeCodeByPath(Object[] path)
	throws DoJaFaverChipNodeException
	{
		return manager.getNodeCodeByPath(path);
	}
//----------------------------------------------------------------------------
	public void update()
	{
		// The manager's image is patched in two steps: bytes 0 to 15647 and bytes 16384 to 22251
		// (22252 - 16384 = 5868 bytes) are copied from the loaded file. Only the real-data and
		// management ranges keep the manager's content.
		savedata = manager.update(1);
		System.arraycopy(allDataByte, 0, savedata, 0, OFFSET_REAL_DATA);
		System.arraycopy(allDataByte, OFFSET_REAL_DATA+REAL_DATA_SIZE, savedata, OFFSET_REAL_DATA+REAL_DATA_SIZE, OFFSET_MANAGEMENT - (OFFSET_REAL_DATA+REAL_DATA_SIZE));
	}

	public DoJaNodeCodeCheck getNodeCodeCheck()
	{
		return manager.getNodeCodeCheck();
	}
//----------------------------------------------------------------------------
//	PINノードを作成します
	public void addPINNodeCode(DoJaNodeCode focusNode, int nodeType)
	throws DoJaFaverChipNodeException
	{
		manager.makeNewPINNode(focusNode, nodeType);
	}
//----------------------------------------------------------------------------
	public void deleteNodeCode(DoJaNodeCode de)
	{
		manager.deleteNodeCode(de);
	}
//----------------------------------------------------------------------------
//	リネームを行います
	public void changeNodeCode(DoJaNodeCode de, String newCode)
	{
		manager.changeNodeCode(de, newCode);
	}

	//----------------------------------------------------------------------------
//	ユーザーデータを変更します
	public void changeUserData(DoJaNodeCode de, String[] newUserData)throws DoJaFaverChipNodeException
	{
		// The cast needs a DoJaNodeCodeService; any other node type throws ClassCastException
		// before the manager is called.
		manager.changeUserData((DoJaNodeCodeService)de, newUserData);
	}
//----------------------------------------------------------------------------
//	PINノードを変更します
	public void changePINNode(DoJaNodeCode de)
	{
		manager.changePINNode(de);
	}
//----------------------------------------------------------------------------
//	ブロック再編成を行います
	public void reorganization(DoJaNodeCode area)
	{
		manager.reorganization(area);
	}
//----------------------------------------------------------------------------
	//	ノードコードを返します
	public DoJaNodeCode getInitialNode(int areaMode)
	{
		return manager.getInitialNode(areaMode);
	}
//----------------------------------------------------------------------------
	public void removeNode(DoJaNodeCode removefrom, String nodeCode)
	throws DoJaFaverChipNodeException
	{
		manager.removeNode(removefrom, nodeCode);
	}
//----------------------------------------------------------------------------
	public void checkFreeBlock(DoJaNodeCode focusArea, int addblockNum)
	throws DoJaFaverChipNodeException
	{
		manager.checkFreeBlock(focusArea, addblockNum);
	}
//----------------------------------------------------------------------------
	public void setSystemBlocks(DoJaNodeCode focusSystem)
	throws DoJaFaverChipNodeException
	{
		// The node must be a DoJaNodeCodeSystem here, and a DoJaNodeCodeArea in
		// compareUnusedBlock, or the cast throws.
		manager.setSystemBlocks((DoJaNodeCodeSystem)focusSystem);
	}
//----------------------------------------------------------------------------
	public void compareUnusedBlock(DoJaNodeCode newArea,String pinNode)
	throws DoJaFaverChipNodeException
	{
		manager.compareUnusedBlock((DoJaNodeCodeArea)newArea, pinNode);
	}


}
