/*
 * Wraps a container-ID block whose data passes through unchanged; encoding info rewrites only byte
 * 0 with division 7.
 */
package com.ixvano.eclipse.env.ver20;

class DoJaFaverChipBlockContainerID extends DoJaFaverChipBlock {
	
	DoJaFaverChipBlockContainerID(int position, byte[] data, byte[] info) {
		super(7, data, info);
		this.position = position;
	}
		
	byte[] getDataBytes() {
		return data;
	}
	
	byte[] getInfoBytes() {
		setInfo(division, 0, 1);
		return info;
	}
}
