/*
 * Passes 1 to the base constructor. Data is returned unchanged, and getInfoBytes only writes
 * division back with setInfo(division, 0, 1) before returning info.
 */
package com.ixvano.eclipse.env.ver20;

/**
 * ManufactureBlock<br>
 * 
 */
class DoJaFaverChipManufacture extends DoJaFaverChipBlock {
	
	DoJaFaverChipManufacture( int pos, byte[] data, byte[] info ) {
		super( 1, data, info );
		position = pos;
	}
	
	byte[] getDataBytes() {
		// ManufactureBlock read only
		return data;    
	}

	byte[] getInfoBytes() {
		// Divisionは変更ない
		setInfo( division, 0, 1 );
		return info;
	}
	
}
