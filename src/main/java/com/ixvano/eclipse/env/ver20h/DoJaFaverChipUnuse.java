/*
 * Block of division 0 with no fields of its own; getInfoBytes only rewrites the division into the
 * info bytes.
 */
package com.ixvano.eclipse.env.ver20h;

class DoJaFaverChipUnuse extends DoJaFaverChipBlock
{

	DoJaFaverChipUnuse(int pos, byte data[], byte info[])
	{
		super(0, data, info);
		position = pos;
	}

	byte[] getDataBytes()
	{
		return data;
	}
	byte[] getInfoBytes()
	{
		setInfo(division, 0, 1);
		return info;
	}
}
