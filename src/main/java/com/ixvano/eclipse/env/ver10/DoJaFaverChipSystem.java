package com.ixvano.eclipse.env.ver10;

/**
 * Felica System Block Class 
 */
public class DoJaFaverChipSystem extends DoJaFaverChipBlock {

	/*
	 * Constructor
	 * @param pos position
	 * @param data block data
	 * @param info management info
	 */
	public DoJaFaverChipSystem(int pos, byte[] data, byte[] info) {
		// The division code for a system block is 0x03.
		super(0x03,data,info);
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
