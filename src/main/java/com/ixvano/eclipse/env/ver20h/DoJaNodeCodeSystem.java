/*
 * Tree node for a system (node type 2) built from three blocks. The manufacture block supplies IDm
 * (bytes 0–7), the issue block supplies IDi (bytes 0–7) and PMi (bytes 8–15), and the system block
 * supplies the node code (bytes 0–1) and key version (bytes 4–5). Each block setter keeps its
 * block and reads its hex strings. Each string setter trims the text and writes the bytes back at
 * the same offset, so the matching block setter must have run first.
 */
package com.ixvano.eclipse.env.ver20h;

import com.ixvano.eclipse.env.DoJaNodeCode;

class DoJaNodeCodeSystem extends DoJaNodeCode
{
	//	システムコード全体を持つ
	private String idm;
	private String idi;
	private String pmi;
	private String keyVer;
	private DoJaFaverChipManufacture fcvIdm;
	private DoJaFaverChipIssue fcvIssue;
	private DoJaFaverChipSystem fcvSystem;

	private int systemNo; //SystemBlockのセットで初期化する

	DoJaNodeCodeSystem()
	{
		nodeType = 2;

		idm = "0";
		idi = "0";
		pmi = "0";
		nodeCode = "0";
		keyVer = "0";
		systemNo = -1;
	}

	DoJaNodeCodeSystem(int area)
	{
		this();
		areaType = area;
	}

	public void setManufacture(DoJaFaverChipBlock block)
	{
		fcvIdm = (DoJaFaverChipManufacture) block;
		idm = getHexString(block.getDataBytes(), 0, 8);
	}

	public void setIssue(DoJaFaverChipBlock block)
	{
//		issueにpmiを持つ
		fcvIssue = (DoJaFaverChipIssue) block;
		idi = getHexString(block.getDataBytes(), 0, 8);
		pmi = getHexString(block.getDataBytes(), 8, 8);
	}

	public void setSystem(DoJaFaverChipBlock block)
	{

		fcvSystem = (DoJaFaverChipSystem) block;

		nodeCode = getHexString(block.getDataBytes(), 0, 2);
		keyVer = getHexString(block.getDataBytes(), 4, 2);

		byte info[] = fcvSystem.getInfoBytes();
		// info byte 1 is widened as a signed byte, so values from 0x80 upward become negative.
		systemNo = info[1];
	}

	public DoJaFaverChipBlock getManufactureBlock()
	{
		return fcvIdm;
	}
	public DoJaFaverChipBlock getIssueBlock()
	{
		return fcvIssue;
	}
	public DoJaFaverChipBlock getSystemBlock()
	{
		return fcvSystem;
	}
	public int getSystemNo()
	{
		return systemNo;
	}

	public String getIDm()
	{
		return idm;
	}
	public String getIDi()
	{
		return idi;
	}
	public String getPMi()
	{
		return pmi;
	}
	public String getKeyVersion()
	{
		return keyVer;
	}

	public void setIDm(String str)
	{
		idm = str.trim();
		byte work[] = getBytes(idm);
		fcvIdm.setDataBytes(work, 0, 0, work.length);
	}

	public void setIDi(String str)
	{
		idi = str.trim();
		byte work[] = getBytes(idi);
		fcvIssue.setDataBytes(work, 0, 0, work.length);
	}

	public void setPMi(String str)
	{
		pmi = str.trim();
		byte work[] = getBytes(pmi);
		fcvIssue.setDataBytes(work, 0, 8, work.length);
	}

	public void setKeyVersion(String str)
	{
		keyVer = str.trim();
		byte work[] = getBytes(keyVer);
		fcvSystem.setDataBytes(work, 0, 4, work.length);
	}

	public void setNodeCode(String str)
	{
		nodeCode = str.trim();
		byte work[] = getBytes(nodeCode);
		fcvSystem.setDataBytes(work, 0, 0, work.length);
	}

}
