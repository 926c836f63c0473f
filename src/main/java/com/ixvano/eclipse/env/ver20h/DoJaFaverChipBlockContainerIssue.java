/*
 * Holds a container issue block: data passes through unchanged, and getInfoBytes writes the
 * division into info byte 0.
 */
package com.ixvano.eclipse.env.ver20h;

class DoJaFaverChipBlockContainerIssue extends DoJaFaverChipBlock {
	DoJaFaverChipBlockContainerIssue(int pos, byte[] data, byte[] info){
		super(BLOCK_DIV_CONTAINER_ISSUE, data, info);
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
