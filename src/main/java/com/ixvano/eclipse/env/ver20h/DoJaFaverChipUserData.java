/*
 * User data block of division 6. It keeps the access method from info byte 5 and the parent code
 * from info bytes 1–4, reads both again when the info bytes are replaced, and writes both back in
 * getInfoBytes.
 */
package com.ixvano.eclipse.env.ver20h;

//ユーザーデータ(UserData)
class DoJaFaverChipUserData extends DoJaFaverChipBlock
{
	int accessMethod;
	
	// 使用中に関わらず、あとで削除されるものか否か
	private boolean deleted = false;

	DoJaFaverChipUserData(int pos, byte data[], byte info[])
	{
		super(6, data, info);
		position = pos;
		accessMethod = byte2int(5, info, 1);
		parentCode = byte2long(1, info, 4);
	}

	byte[] getDataBytes()
	{
		return data;
	}
	byte[] getInfoBytes()
	{
		setInfo(division, 0, 1);
		setInfo(accessMethod, 5, 1);
		setInfo(parentCode, 1);
		return info;
	}

	int getAccessMethod()
	{
		return accessMethod;
	}

	public void setInfoBytes(byte[] srcData, int index, int offset, int len)
	{
		super.setInfoBytes(srcData, index, offset, len);
		accessMethod = byte2int(5, info, 1);
		parentCode = byte2long(1, info, 4);

	}

	public void setDeleted(boolean delete)
	{
	    deleted=delete;
    }
	
	public boolean getDeleted()
	{
	    return deleted;
    }
}
