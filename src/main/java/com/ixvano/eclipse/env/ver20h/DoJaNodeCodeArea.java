/*
 * Tree node for an area (node type 3). It shows an area block's data as hex strings and writes
 * edited strings back into that block. setArea must be called first: it stores the block and
 * splits its data into node code (bytes 0–3), key version (4–5), end service (6–9), used block
 * count (10–11) and unused block count (12–13). Each string setter trims its text, stores it and
 * copies the converted bytes to the same offset in the block.
 */
package com.ixvano.eclipse.env.ver20h;

import com.ixvano.eclipse.env.DoJaNodeCode;

import java.util.Vector;

class DoJaNodeCodeArea extends DoJaNodeCode
{
	//エリアノード全体を持つ
	private String keyVer;
	private String endService;
	private String assignNum;
	private String freeNum;
	//エリア作成区分
	private boolean creatable;
	//比較方式のチェック結果
	private boolean comparison;
	//フェリカチップエリアのブロック
	private DoJaFaverChipArea fcvArea;
	//親PINノード
	private DoJaNodeCode pinNode;

	DoJaNodeCodeArea()
	{
		nodeType = 3;
		nodeType = 3;

		nodeCode = "00000000";

		keyVer = "0";
		endService = "0";
		assignNum = "0";
		freeNum = "0";
		creatable = false;
		comparison = false;

		pinNode = null;
	}

	DoJaNodeCodeArea(int area)
	{
		this();
		areaType = area;
	}

	public void setArea(DoJaFaverChipBlock block)
	{

		fcvArea = (DoJaFaverChipArea) block;

		nodeCode = getHexString(block.getDataBytes(), 0, 4);
		keyVer = getHexString(block.getDataBytes(), 4, 2);
		endService = getHexString(block.getDataBytes(), 6, 4);
		assignNum = getHexString(block.getDataBytes(), 10, 2);
		freeNum = getHexString(block.getDataBytes(), 12, 2);

		// creatable is true when bit 0x01 of the block code is clear, and comparison is true when
		// bit 0x20 is set. For example, code 0x20 gives 0x20 & 0x01 = 0, so creatable is true, and
		// 0x20 & 0x20 = 0x20, so comparison is true.
		creatable = (((DoJaFaverChipArea) block).code & 0x01) == 0x00;

		comparison = (((DoJaFaverChipArea) block).code & 0x0020) != 0x00;

	}
	public void setPinNode(DoJaNodeCode pin)
	{
		pinNode = pin;
	}
	public DoJaNodeCode getPinNode()
	{
		return pinNode;
	}

	public DoJaFaverChipArea getAreaBlock()
	{
		return fcvArea;
	}
	public String getKeyVersion()
	{
		return keyVer;
	}
	public String getEndService()
	{
		return endService;
	}
	/**
	 * Reads the block's code on every call instead of the cached creatable field.
	 */
	public boolean canCreateArea()
	{
		return (fcvArea.code & 0x01) == 0x00;
	}
	public String getUsedBlockNum()
	{
		return assignNum;
	}
	public String getUnusedBlockNum()
	{
		return freeNum;
	}
	/**
	 * Ignores the value set by setArea and recomputes it on every call. It is true only when a PIN
	 * node is set, that node has exactly one child, and bit 0x80 of that child's data byte 8 is
	 * set. The child must be a DoJaFaverChipUserData or the cast throws.
	 */
	public boolean getComparison()
	{
		DoJaFaverChipUserData fcuserData;
		byte data[];
		comparison = false;

		if (pinNode != null) {
			Vector v = pinNode.getChildren();

			if (v.size() != 1) {
				return false;
			}
			fcuserData = (DoJaFaverChipUserData) v.elementAt(0);
			data = fcuserData.getDataBytes();

			//比較方式のためにのみに使う
			byte b8 = data[8];

			comparison = (b8 & 0x80) != 0x00;

		}
		return comparison;
	}

	public void setKeyVersion(String str)
	{
		keyVer = str.trim();
		byte work[] = getBytes(keyVer);
		fcvArea.setDataBytes(work, 0, 4, work.length);
	}
	public void setNodeCode(String str)
	{
		nodeCode = str.trim();
		byte work[] = getBytes(nodeCode);
		fcvArea.setDataBytes(work, 0, 0, work.length);
		// creatable is recomputed after the write, so it reflects whatever code the block holds at
		// that point.
		creatable=((fcvArea.code & 0x01) == 0x00);
	}
	public void setEndService(String str)
	{
		endService = str.trim();
		byte work[] = getBytes(endService);
		fcvArea.setDataBytes(work, 0, 6, work.length);
	}
	public void setUsedBlockNum(String str)
	{
		assignNum = str.trim();
		byte work[] = getBytes(assignNum);
		fcvArea.setDataBytes(work, 0, 10, work.length);
	}
	public void setUnusedBlockNum(String str)
	{
		freeNum = str.trim();
		byte work[] = getBytes(freeNum);
		fcvArea.setDataBytes(work, 0, 12, work.length);
	}

}
