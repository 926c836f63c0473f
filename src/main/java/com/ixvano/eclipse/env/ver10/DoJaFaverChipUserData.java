package com.ixvano.eclipse.env.ver10;

/**
 * Felica User Data Block Class 
 */
public class DoJaFaverChipUserData extends DoJaFaverChipBlock {
	
	public int accessMethod;
	
	/*
	 * Constructor
	 * @param pos position
	 * @param data block data
	 * @param info management info
	 */
	public DoJaFaverChipUserData(int pos, byte[] data, byte[] info) {
		// The division code for a user data block is 0x06.
		super(0x06,data,info);
		position = pos;
		// info
		accessMethod = byte2int(3,info,1);
		parentCode = byte2int(1,info);
	}

	public byte[] getDataBytes() {
		return data;
	}
	
	public byte[] getInfoBytes() {
		// Byte 0 holds the division and byte 3 holds accessMethod, one byte each. parentCode is
		// written last, starting at byte 1.
		setInfo(division,0,1);
		setInfo(accessMethod,3,1);
		setInfo(parentCode,1);
		return info;
	}
}
