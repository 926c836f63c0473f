/*
 * Loads a FaverChip file made of a 0x1400-byte data region followed by a 0x500-byte management
 * region, and saves the edited versions back in the same order. The constructor sets the inherited
 * size fields, checks the file, reads both regions into the original buffers and then calls
 * init(). createSaveData later joins the bytes converted from editData with editManagementInfo
 * into saveData. getBlockName and getLabelInfo describe the data region as rows, each pairing a
 * name index with a byte offset and a length. Editing is bounded by 0x0040..0x11DF and the
 * right-click menu is enabled.
 */
package com.ixvano.eclipse.env;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
<pre>
 * <p>Title: DoJaFaverChipDataCon</p>
 * <p>Description: FaverChipデータコンデータ</p>
</pre>
*/

public class DoJaFaverChipDataCon extends DoJaFaverChipData {

	// 格納領域サイズ
	private final int REAL_DATA_SIZE     = 0x1400;

	// 管理情報サイズ
	private final int MANAGEMENT_SIZE    = 0x0500;

	// 編集可能領域
	private final int BEGIN_EDIT_AREA    = 0x0040;
	/**
	 * These bounds are the first and last byte of the shared-area rows built in getLabelInfo:
	 * 0x11E0 - 0x40 = 0x11A0 bytes, which is 282 rows of 16 bytes. The blocks below 0x40 and from
	 * 0x11E0 on fall outside them.
	 */
	private final int END_EDIT_AREA      = 0x11DF;

	// 右クリックメニュー
	private final boolean ENABLE_RIGTH_CLICK = true;

	/**
	 * The first argument of each label in getLabelInfo runs from 0 to 42 and lines up with a
	 * position here. Positions 0..6 are the shared area, 7..12 are free area 0000, and free areas
	 * 0001..0003 take ten names each, for 43 names in all.
	 */
	private String[] blockName = new String[] {
		// ShareID
		"IDm (Shared area)",
		"PMm (Shared area)",
		"IDi (Shared area)",
		"PMi (Shared area)",
		"System define block (Shared area)",
		"Area define block (Shared area)",
		"Shared area",
		// FreeAreaID=0000
		"IDm (Free area)",
		"PMm (Free area)",
		"IDi (Free area)",
		"PMi (Free area)",
		"System define block (Free area)",
		"Area define block (Free area)",
		// FreeAreaID=0001
		"Area define block (Free area 0001)",
		"Service block 1 (Free area 0001)",
		"CPID data block (Free area 0001)",
		"Service block 2 (Free area 0001)",
		"Data block 0 (Free area 0001)",
		"Data block 1 (Free area 0001)",
		"Data block 2 (Free area 0001)",
		"Data block 3 (Free area 0001)",
		"PIN service block (Free area 0001)",
		"PIN data block (Free area 0001)",
		// FreeAreaID=0002
		"Area define block (Free area 0002)",
		"Service block 1 (Free area 0002)",
		"CPID data block (Free area 0002)",
		"Service block 2 (Free area 0002)",
		"Data block 0 (Free area 0002)",
		"Data block 1 (Free area 0002)",
		"Data block 2 (Free area 0002)",
		"Data block 3 (Free area 0002)",
		"PIN service block (Free area 0002)",
		"PIN data block (Free area 0002)",
		// FreeAreaID=0003
		"Area define block (Free area 0003)",
		"Service block 1 (Free area 0003)",
		"CPID data block (Free area 0003)",
		"Service block 2 (Free area 0003)",
		"Data block 0 (Free area 0003)",
		"Data block 1 (Free area 0003)",
		"Data block 2 (Free area 0003)",
		"Data block 3 (Free area 0003)",
		"PIN service block (Free area 0003)",
		"PIN data block (Free area 0003)"
	};
	
	/**
	 * FileからFaverChipデータを生成します.
	 * @param fcFile
	 * @throw IOException
	 */
	public DoJaFaverChipDataCon(File fcFile) throws IOException {

		// サイズ情報設定
		realDataSize   = REAL_DATA_SIZE;
		// The size fields are set before the checks because the length test reads realDataSize and
		// managementSize, not the constants.
		managementSize = MANAGEMENT_SIZE;
		beginEditArea  = BEGIN_EDIT_AREA;
		endEditArea    = END_EDIT_AREA;
		
		// サイズチェック
		if (!fcFile.canRead()) {
			// An unreadable file and a short file are rejected with the same message.
			throw new IOException("Illegal FaverChip data");
		}
		
		// The file must hold both regions, 0x1400 + 0x0500 = 0x1900 (6400) bytes. A longer file is
		// accepted, but nothing past 0x1900 is read.
		int fileSize = (int)fcFile.length();	
		if (fileSize < (realDataSize + managementSize)) {
			throw new IOException("Illegal FaverChip data");
		}
		
		// 変換処理
		originData           = new byte[realDataSize];
		originManagementInfo = new byte[managementSize];

		// The two reads are back to back on one stream, so the data region comes from file offset
		// 0 and the management info from offset 0x1400.
		FileInputStream fis = new FileInputStream(fcFile);
		fis.read(originData, 0, realDataSize);
		fis.read(originManagementInfo, 0, managementSize);
		fis.close();

		// The loaded content starts out marked as unedited, and the file is remembered as the save
		// target.
		targetFile = fcFile;
		editflag   = false;
		
		// init() runs only after the buffers, the target file and the flag are all in place.
		init();
		
	}

	/**
	 * 
	 * @see com.ixvano.eclipse.env.DoJaFaverChipData#createSaveData()
	 */
	public void createSaveData() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			// The text of editData is converted back to bytes and written first, then the
			// management bytes are appended. The saved image therefore keeps the file layout the
			// constructor reads.
			byte[] b = hexStrToByteArray(editData.toString());
			out.write(b, 0, b.length);
			out.write(editManagementInfo, 0, editManagementInfo.length);

			saveData = out.toByteArray();
			out.close();
		
		} catch (Exception e) {
			// ここにはこない
		}

		// end
		return ;
	}
	
	/**
	 * 
	 * @see com.ixvano.eclipse.env.DoJaFaverChipData#getBlockName()
	 */
	public String[] getBlockName() {
		// end
		return blockName;
	}
	
	/**
	 * 
	 * @see com.ixvano.eclipse.env.DoJaFaverChipData#getLabelInfo()
	 */
	public DoJaFaverChipViewerLabelInfo[] getLabelInfo() {
		
		// Each label holds a name index, a byte offset in the data region and a length. Rows are
		// added in rising offset order with no gaps or overlaps.
		ArrayList array = new ArrayList();
		
		// ShareID
		array.add(new DoJaFaverChipViewerLabelInfo(0, 0x0000, 0x0008));
		// Together with the row before it, four 8-byte blocks fill 0x00..0x1F, and the two 16-byte
		// define blocks follow at 0x20 and 0x30.
		array.add(new DoJaFaverChipViewerLabelInfo(1, 0x0008, 0x0008));
		array.add(new DoJaFaverChipViewerLabelInfo(2, 0x0010, 0x0008));
		array.add(new DoJaFaverChipViewerLabelInfo(3, 0x0018, 0x0008));
		array.add(new DoJaFaverChipViewerLabelInfo(4, 0x0020, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(5, 0x0030, 0x0010));
		
		// ShareArea
		for (int idx = 0x0040; idx <= 0x11DF; idx += 0x0010) {
			// Every 16-byte row from 0x0040 through 0x11D0 gets name index 6, which is the same
			// span as the edit bounds.
			array.add(new DoJaFaverChipViewerLabelInfo(6, idx, 0x0010));
		}
	   
		// FreeAreaID=0000      
		array.add(new DoJaFaverChipViewerLabelInfo(7, 0x11E0, 0x0008));
		// Free area 0000 repeats the shared header layout from 0x11E0: four 8-byte blocks, then
		// two 16-byte blocks, ending at 0x121F.
		array.add(new DoJaFaverChipViewerLabelInfo(8, 0x11E8, 0x0008));
		array.add(new DoJaFaverChipViewerLabelInfo(9, 0x11F0, 0x0008));
		array.add(new DoJaFaverChipViewerLabelInfo(10, 0x11F8, 0x0008));
		array.add(new DoJaFaverChipViewerLabelInfo(11, 0x1200, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(12, 0x1210, 0x0010));
		
		// FreeAreaID=0001
		array.add(new DoJaFaverChipViewerLabelInfo(13, 0x1220, 0x0010));
		// Free areas 0001..0003 each take ten 16-byte rows (0xA0 bytes). For example, free area
		// 0001 spans 0x1220..0x12BF and free area 0002 begins at 0x12C0.
		array.add(new DoJaFaverChipViewerLabelInfo(14, 0x1230, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(15, 0x1240, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(16, 0x1250, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(17, 0x1260, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(18, 0x1270, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(19, 0x1280, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(20, 0x1290, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(21, 0x12A0, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(22, 0x12B0, 0x0010));

		// FreeAreaID=0002
		array.add(new DoJaFaverChipViewerLabelInfo(23, 0x12C0, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(24, 0x12D0, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(25, 0x12E0, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(26, 0x12F0, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(27, 0x1300, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(28, 0x1310, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(29, 0x1320, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(30, 0x1330, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(31, 0x1340, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(32, 0x1350, 0x0010));

		// FreeAreaID=0003
		array.add(new DoJaFaverChipViewerLabelInfo(33, 0x1360, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(34, 0x1370, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(35, 0x1380, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(36, 0x1390, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(37, 0x13A0, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(38, 0x13B0, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(39, 0x13C0, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(40, 0x13D0, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(41, 0x13E0, 0x0010));
		// This last row ends at 0x13F0 + 0x10 = 0x1400, the data region size, so every byte of the
		// region has a label.
		array.add(new DoJaFaverChipViewerLabelInfo(42, 0x13F0, 0x0010));

		// A new array is built on each call.
		return (DoJaFaverChipViewerLabelInfo[])array.toArray(new DoJaFaverChipViewerLabelInfo[0]);
		
	}
	
	/**
	 * 
	 * @see com.ixvano.eclipse.env.DoJaFaverChipData#isEnabledRightClick()
	 */
	public boolean isEnabledRightClick() {
		// end
		return ENABLE_RIGTH_CLICK;	
	}
	
}
