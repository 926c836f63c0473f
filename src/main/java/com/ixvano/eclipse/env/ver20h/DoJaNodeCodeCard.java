/*
 * Root card node (node type 1) that shows two container blocks as hex strings. The container ID
 * block supplies the container ID (bytes 0–7) and PMm (bytes 8–15), and the container issue block
 * supplies 16 bytes of issue information. The block setters must run before the string setters,
 * which trim the text, convert it to bytes and write them at the matching offset of the stored
 * block.
 */
package com.ixvano.eclipse.env.ver20h;

import com.ixvano.eclipse.env.DoJaNodeCode;

class DoJaNodeCodeCard extends DoJaNodeCode
{
	private String containerId;
	private String pmm;
	private String issueInfo;

	private DoJaFaverChipBlockContainerID fcvContainerId;
	private DoJaFaverChipBlockContainerIssue fcvIssueInfo;

	DoJaNodeCodeCard()
	{
		nodeType = 1;

		containerId = "0";
		pmm = "0";
		issueInfo = "0";
		nodeCode = "card";
	}

	public void setContainerId(DoJaFaverChipBlock block)
	{
		fcvContainerId = (DoJaFaverChipBlockContainerID) block;
		containerId = getHexString(block.getDataBytes(), 0, 8);
		pmm = getHexString(block.getDataBytes(), 8, 8);
	}

	public void setContainerIssue(DoJaFaverChipBlock block)
	{
		fcvIssueInfo = (DoJaFaverChipBlockContainerIssue) block;
		issueInfo = getHexString(block.getDataBytes(), 0, 16);
	}

	public DoJaFaverChipBlock getContainerIdBlock()
	{
		return fcvContainerId;
	}
	public DoJaFaverChipBlock getContainerIssueBlock()
	{
		return fcvIssueInfo;
	}

	public String getContainerId()
	{
		return containerId;
	}
	public String getPMm()
	{
		return pmm;
	}
	public String getIssueInfo()
	{
		return issueInfo;
	}

	public void setContainerId(String str)
	{
		containerId = str.trim();
		byte work[] = getBytes(containerId);
		fcvContainerId.setDataBytes(work, 0, 0, work.length);

	}
	public void setPMm(String str)
	{
		pmm = str.trim();

		byte work[] = getBytes(pmm);
		fcvContainerId.setDataBytes(work, 0, 8, work.length);
	}

	public void setIssueInfo(String str)
	{
		issueInfo = str.trim();
		byte work[] = getBytes(issueInfo);
		fcvIssueInfo.setDataBytes(work, 0, 0, work.length);
	}

}
