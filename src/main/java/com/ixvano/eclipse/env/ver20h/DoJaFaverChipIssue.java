/*
 * Holds an issue block: data is returned unchanged, and getInfoBytes writes the division into info
 * byte 0.
 */
package com.ixvano.eclipse.env.ver20h;

class DoJaFaverChipIssue extends DoJaFaverChipBlock {
	DoJaFaverChipIssue(int pos, byte[] data, byte[] info){
		super(BLOCK_DIV_ISSUE, data, info);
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
