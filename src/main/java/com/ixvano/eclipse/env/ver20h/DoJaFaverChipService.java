/*
 * Service block of division 5. It mirrors a 4-byte code from data bytes 0–3 and a 4-byte parent
 * code from info bytes 1–4. Both are read again whenever the raw bytes are replaced and written
 * back when the bytes are requested.
 */
package com.ixvano.eclipse.env.ver20h;

class DoJaFaverChipService extends DoJaFaverChipBlock
{
	long code;

	DoJaFaverChipService(int pos, byte data[], byte info[])
	{
		super(5, data, info);
		position = pos;
		code = byte2long(0, data, 4);
		parentCode = byte2long(1, info, 4);
	}
	byte[] getDataBytes()
	{
		setData(code, 0);
		return data;
	}
	byte[] getInfoBytes()
	{
		setInfo(division, 0, 1);
		setInfo(parentCode, 1);
		return info;
	}

	public void setDataBytes(byte[] srcData, int index, int offset, int len)
	{
		super.setDataBytes(srcData, index, offset, len);
		code = byte2long(0, data, 4);

	}

	public void setInfoBytes(byte[] srcData, int index, int offset, int len)
	{
		super.setInfoBytes(srcData, index, offset, len);
		parentCode = byte2long(1, info, 4);

	}

	public void setCode(long code)
	{
		this.code = code;
		setData(this.code, 0);
	}
}
