/*
 * Holds a container ID block: data passes through unchanged, and getInfoBytes writes the division
 * into info byte 0.
 */
package com.ixvano.eclipse.env.ver20h;

class DoJaFaverChipBlockContainerID extends DoJaFaverChipBlock {
	DoJaFaverChipBlockContainerID(int pos, byte[] data, byte[] info){
		super(BLOCK_DIV_CONTAINER_ID, data, info);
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
