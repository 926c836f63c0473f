/*
 * Tree node for a service (node type 4) that exposes a service block as hex strings and flags and
 * writes edits back. setService stores the block and reads node code (data bytes 0–3), key version
 * (4–5) and data count (10–11). It then derives certification, comparison, PIN status and access
 * type from the block's code. setPinNode links the node to its PIN node, which getComparison
 * inspects, and setChildData writes strings into the user data children.
 */
package com.ixvano.eclipse.env.ver20h;

import com.ixvano.eclipse.env.DoJaNodeCode;

import java.util.Vector;

class DoJaNodeCodeService extends DoJaNodeCode
{
	//アクセス属性の種別
	static final int ACCESS_TYPE_UNKNOWN = 0;
	/**
	 * These values are what getAccessAtrribute returns; no mapping produces 5.
	 */
	static final int ACCESS_TYPE_RONDOM_RW = 1;
	static final int ACCESS_TYPE_RONDOM_RO = 2;
	static final int ACCESS_TYPE_CYCLIC_RW = 3;
	static final int ACCESS_TYPE_CYCLIC_RO = 4;
	static final int ACCESS_TYPE_PARSE_RDIW = 6;
	static final int ACCESS_TYPE_PARSE_RCWDEW = 7;
	static final int ACCESS_TYPE_PARSE_RDEW = 8;
	static final int ACCESS_TYPE_PARSE_RO = 9;

	private String keyVer;
	private String dataNum;
	private boolean certification;
	private boolean comparison;
	private int typeAccess;

	private boolean pinService;

	private DoJaFaverChipService fcvService;
	private DoJaNodeCode pinNode;

	DoJaNodeCodeService()
	{
		nodeType = 4;

		nodeCode = "0";

		keyVer = "0";
		dataNum = "0";
		typeAccess = ACCESS_TYPE_UNKNOWN;

		certification = false;
		comparison = false;
		//サービスノードは一桁でPINノードかそうでないかを持つ
		pinService = false;
		//親PINノード
		pinNode = null;
	}

	DoJaNodeCodeService(int area)
	{
		this();
		areaType = area;
	}

	public DoJaNodeCode getPinNode()
	{
		return pinNode;
	}
	public DoJaFaverChipService getServiceBlock()
	{
		return fcvService;
	}

	public void setService(DoJaFaverChipBlock block)
	{

		fcvService = (DoJaFaverChipService) block;

		nodeCode = getHexString(block.getDataBytes(), 0, 4);
		keyVer = getHexString(block.getDataBytes(), 4, 2);
		dataNum = getHexString(block.getDataBytes(), 10, 2);

		// certification is true when bit 0x01 of the code is clear; comparison and pinService are
		// both true when bit 0x20 is set.
		certification = (((DoJaFaverChipService) block).code & 0x01) == 0x00;
		comparison = (((DoJaFaverChipService) block).code & 0x0020) != 0x00;

		typeAccess = getAccessAtrribute(block);

		if ((fcvService.code & 0x0020) != 0x00) {
			pinService = true;
		}
	}

//	PINサービスノードの親となるPINノードを保持する
	public void setPinNode(DoJaNodeCode pin)
	{
		pinNode = pin;
	}

//	アクセス属性を取得する
	private int getAccessAtrribute(DoJaFaverChipBlock block)
	{
		// Only the low five bits count, and each type covers a pair of values. For example, code
		// 0x29 gives 0x29 & 0x1f = 9, which is ACCESS_TYPE_RONDOM_RW. Results 0–7 and 24–31 stay
		// ACCESS_TYPE_UNKNOWN.
		int work = (int) (((DoJaFaverChipService) block).code & 0x001f);
		int access = ACCESS_TYPE_UNKNOWN;

		if (8 <= work && work <= 9) {
			access = ACCESS_TYPE_RONDOM_RW;
		} else if (10 <= work && work <= 11) {
			access = ACCESS_TYPE_RONDOM_RO;
		} else if (12 <= work && work <= 13) {
			access = ACCESS_TYPE_CYCLIC_RW;
		} else if (14 <= work && work <= 15) {
			access = ACCESS_TYPE_CYCLIC_RO;
		} else if (16 <= work && work <= 17) {
			access = ACCESS_TYPE_PARSE_RDIW;
		} else if (18 <= work && work <= 19) {
			access = ACCESS_TYPE_PARSE_RCWDEW;
		} else if (20 <= work && work <= 21) {
			access = ACCESS_TYPE_PARSE_RDEW;
		} else if (22 <= work && work <= 23) {
			access = ACCESS_TYPE_PARSE_RO;
		}

		return access;
	}

	public String getKeyVersion()
	{
		return keyVer;
	}
	public String getDataNum()
	{
		return dataNum;
	}
	public boolean getCertification()
	{

		return certification;
	}

	/**
	 * Overwrites the value set by setService. It tests mask 0xc0 of byte 8 of the single user data
	 * child, so either of the top two bits makes it true. It returns false when there is no PIN
	 * node or that node does not have exactly one child.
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

			comparison = (b8 & 0xc0) != 0x00;
		}
		return comparison;
	}
	public int getAccessAtrribute()
	{
		return typeAccess;
	}

	public boolean isPINService()
	{
		return pinService;
	}

	public void setKeyVersion(String str)
	{
		keyVer = str.trim();
		byte work[] = getBytes(keyVer);
		fcvService.setDataBytes(work, 0, 4, work.length);
	}

	public void setNodeCode(String str)
	{
		nodeCode = str.trim();
		byte work[] = getBytes(nodeCode);
		fcvService.setDataBytes(work, 0, 0, work.length);
		// The service block's setDataBytes reads code again from bytes 0–3, so the access type
		// follows the new node code; certification, comparison and pinService are not recomputed
		// here.
		typeAccess = getAccessAtrribute(fcvService);
	}

	public void setDataNum(String str)
	{
		dataNum = str.trim();
		byte work[] = getBytes(dataNum);
		fcvService.setDataBytes(work, 0, 10, work.length);
	}

	/**
	 * Pairs children and strings by index and stops at the shorter list, so extra children or
	 * strings are left alone. Each child must be a DoJaFaverChipUserData, and each trimmed string
	 * is written from data byte 0.
	 */
	public void setChildData(String[] datas)
	{
		DoJaFaverChipUserData fcud;
		byte work[];
		for (int i = 0; i < children.size() && i < datas.length; i++) {
			fcud = (DoJaFaverChipUserData) children.elementAt(i);
			work = getBytes(datas[i].trim());
			fcud.setDataBytes(work, 0, 0, work.length);
		}
	}

}
