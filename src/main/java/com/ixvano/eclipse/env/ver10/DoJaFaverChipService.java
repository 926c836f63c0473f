package com.ixvano.eclipse.env.ver10;

/**
 * Felica Service Block Class
 */
public class DoJaFaverChipService extends DoJaFaverChipBlock {
	
	/**
	 * This is read from the start of the block data and written back there by getDataBytes().
	 */
	public int code;
	
	/*
	 * Constructor
	 * @param pos position
	 * @param data block data
	 * @param info management info
	 */
	public DoJaFaverChipService(int pos, byte[] data, byte[] info) {
		// The division code for a service block is 0x05.
		super(0x05,data,info);
		position = pos;
		// data 
		code = byte2int(0,data);
		// info
		parentCode = byte2int(1,info);
	}

	public byte[] getDataBytes() {
		// The fields are written back into the bytes before returning, so edits to code and
		// parentCode appear in the saved data.
		setData(code,0);
		return data;
	}
	
	public byte[] getInfoBytes() {
		setInfo(division,0,1);
		setInfo(parentCode,1);
		return info;
	}
}
