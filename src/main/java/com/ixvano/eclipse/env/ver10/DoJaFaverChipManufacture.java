package com.ixvano.eclipse.env.ver10;

/**
 * Felica Manufactur Block Class 
 */
public class DoJaFaverChipManufacture extends DoJaFaverChipBlock {

	/*
	 * Constructor
	 * @param pos position
	 * @param data block data
	 * @param info management info
	 */
	public DoJaFaverChipManufacture(int pos, byte[] data, byte[] info) {
		// The division code for a manufacture block is 0x01.
		super(0x01,data,info);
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
