/*
 * Passes 6 to the base constructor and reads accessMethod with byte2int(5, info, 1) and parentCode
 * with byte2long(1, info, 4). Data is returned unchanged, and getInfoBytes writes division,
 * accessMethod and parentCode back into info.
 */
package com.ixvano.eclipse.env.ver20;

/**
 * UserDataBlock<br>
 * 
 */
class DoJaFaverChipUserData extends DoJaFaverChipBlock {

	int accessMethod;

	DoJaFaverChipUserData( int pos, byte[] data, byte[] info ) {
		super( 6, data, info );
		position = pos;
		accessMethod = byte2int( 5, info, 1 );
		parentCode = byte2long( 1, info, 4 );
		
	}

	byte[] getDataBytes() {
		return data;
	}

	byte[] getInfoBytes() {
		// Divisionは変更ない
		setInfo( division, 0, 1 );
		
		// Access Method		
		setInfo( accessMethod, 5, 1 );
		// Parent Service Code
		setInfo( parentCode, 1 );
		return info;
	}
	
}
