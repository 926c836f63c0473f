/*
 * Passes 5 to the base constructor and reads code with byte2long(0, data, 4) and parentCode with
 * byte2long(1, info, 4). Both getters write these values back before returning the arrays.
 */
package com.ixvano.eclipse.env.ver20;

/**
 * ServiceBlock<br>
 * 
 */
class DoJaFaverChipService extends DoJaFaverChipBlock {

	long code;	
	
	DoJaFaverChipService( int pos, byte[] data, byte[] info ) {
		super( 5, data, info );
		position = pos;
		code = byte2long( 0, data, 4 );
		parentCode = byte2long( 1, info, 4 );
	}

	byte[] getDataBytes() {
		// Service Code
		setData( code, 0 );
		
		return data;
	}

	byte[] getInfoBytes() {
		// Divisionは変更ない
		setInfo( division, 0, 1 );
		// Parent Service Code
		setInfo( parentCode, 1 );

		return info;
	}
	
}
