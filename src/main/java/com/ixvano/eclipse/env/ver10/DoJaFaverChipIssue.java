package com.ixvano.eclipse.env.ver10;

/**
 * Felica Issue Block Class 
 */
public class DoJaFaverChipIssue extends DoJaFaverChipBlock {

	/*
	 * Constructor
	 * @param pos position
	 * @param data block data
	 * @param info management info
	 */
	public DoJaFaverChipIssue(int pos, byte[] data, byte[] info) {
		// The division code for an issue block is 0x02.
		super(0x02,data,info);
		position = pos;
	}

	public byte[] getDataBytes() {
		return data;
	}
	
	public byte[] getInfoBytes() {
		// Before the info bytes are returned, the division is written back into byte 0.
		setInfo(division,0,1);
		return info;
	}
}
