/*
 * Holds a manufacture block: data is returned unchanged, and getInfoBytes writes the division into
 * info byte 0.
 */
package com.ixvano.eclipse.env.ver20h;

class DoJaFaverChipManufacture extends DoJaFaverChipBlock {
	DoJaFaverChipManufacture(int pos, byte[] data, byte[] info){
		super(BLOCK_DIV_MANUFAC, data, info);
		position = pos;
	}
	
	byte[] getDataBytes(){
		return data;
	}

	byte[] getInfoBytes(){
		setInfo(division, 0, 1);		
		return info;
	}
}
