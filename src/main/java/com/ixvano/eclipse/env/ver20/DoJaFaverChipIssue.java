/*
 * Passes 2 to the base constructor. Data is returned unchanged, and getInfoBytes only writes
 * division back with setInfo(division, 0, 1) before returning info.
 */
package com.ixvano.eclipse.env.ver20;

/**
 * IssueBlock<br>
 * 
 */
class DoJaFaverChipIssue extends DoJaFaverChipBlock {
	
	DoJaFaverChipIssue( int pos, byte[] data, byte[] info ) {
		super( 2, data, info );
		position = pos;
	}
	
	byte[] getDataBytes() {
		// IssueBlock is Read Only
		return data;
	}

	byte[] getInfoBytes() {
		// Divisionは変更ない
		setInfo( division, 0, 1 );
		return info;
	}
	
}
