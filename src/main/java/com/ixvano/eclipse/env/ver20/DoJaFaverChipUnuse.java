/*
 * Passes 0 to the base constructor. Data is returned unchanged, and getInfoBytes only writes
 * division back with setInfo(division, 0, 1) before returning info.
 */
package com.ixvano.eclipse.env.ver20;

/**
 * UnuseBlock<br>
 * 
 */
class DoJaFaverChipUnuse extends DoJaFaverChipBlock {
	
	DoJaFaverChipUnuse( int pos, byte[] data, byte[] info) {
		super( 0, data, info);
		position = pos;
	}

	byte[] getDataBytes() {
		// UnuseBlock is Read Only
		return data;
	}

	byte[] getInfoBytes() {
		// Divisionは変更ない
		setInfo( division, 0, 1 );
		return info;
	}
	
}
