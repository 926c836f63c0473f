package com.ixvano.eclipse.env.ver10;

/**
 * Felica Unuse Block Class 
 */
public class DoJaFaverChipUnuse extends DoJaFaverChipBlock {

	/*
	 * Constructor
	 * @param pos position
	 * @param data block data
	 * @param info management info
	 */
	public DoJaFaverChipUnuse(int pos, byte[] data, byte[] info) {
		// The division code for an unused block is 0x00.
		super(0x00,data,info);
		position = pos;
	}

	public byte[] getDataBytes() {
		return data;
	}
	
	public byte[] getInfoBytes() {
		// Before returning, this refreshes byte 0 of the info with the division.
		setInfo(division,0,1);
		return info;
	}
}
