/*
 * Passes 3 to the base constructor and reads code with byte2int(0, data, 2). getDataBytes writes
 * code back, while info only gets division written back.
 */
package com.ixvano.eclipse.env.ver20;

/**
 * SystemBlock<br>
 * 
 */
class DoJaFaverChipSystem extends DoJaFaverChipBlock {

	int code;

	DoJaFaverChipSystem( int pos, byte[] data, byte[] info ) {
		super( 3, data, info );
		position = pos;
		code = byte2int( 0, data, 2 );
	}

	byte[] getDataBytes() {
		// System Code
		setData( code, 0 );
		
		return data;
	}

	byte[] getInfoBytes() {
		// Divisionは変更ない
		setInfo( division, 0, 1 );

		return info;
	}
	
}
