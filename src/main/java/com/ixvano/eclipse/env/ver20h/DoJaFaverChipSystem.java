/*
 * System block of division 3. Its code is the 2-byte value at data bytes 0–1 and is read again
 * after every data write; getInfoBytes writes only the division back.
 */
package com.ixvano.eclipse.env.ver20h;

class DoJaFaverChipSystem extends DoJaFaverChipBlock
{
	long code;


	DoJaFaverChipSystem(int pos, byte data[], byte info[])
	{
		super(3, data, info);
		position = pos;
		code = byte2long(0, data, 2);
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

	public void setDataBytes(byte[] srcData, int index, int offset, int len)
	{
		super.setDataBytes(srcData, index, offset, len);
		code = byte2long(0, data, 2);


	}

}
