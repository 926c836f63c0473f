/*
 * Reads a whole 0x1900-byte FaverChip file image but exposes only two windows of it: 0x200 data
 * bytes at offset 0x1200 and 0x80 management bytes at offset 0x1880. The constructor keeps the
 * full image in allDataByte, copies both windows into the inherited original buffers and calls
 * init(). createSaveData copies back into that image only the CPID, data and PIN bytes of free
 * areas 0001..0003 plus the management bytes. Every other byte is saved exactly as read. Both edit
 * bounds are -1, the right-click menu is disabled, and getLabelInfo splits the data window into 32
 * rows of 16 bytes.
 */
package com.ixvano.eclipse.env;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
<pre>
 * <p>Title: DoJaFaverChipDataGen</p>
 * <p>Description: FaverChip値更新クラス</p>
</pre>
*/

public class DoJaFaverChipDataGen extends DoJaFaverChipData {

	// 格納領域サイズ
	private final int FULL_DATA_SIZE     = 0x1900;
	private final int REAL_DATA_SIZE     = 0x0200;
	// 管理情報サイズ
	private int MANAGEMENT_SIZE          = 0x0080;
	/**
	 * The data window ends at 0x1200 + 0x200 = 0x1400. The management window ends at 0x1880 + 0x80
	 * = 0x1900, the last byte of the full image.
	 */
	private final int OFFSET_REAL_DATA   = 0x1200;
	private final int OFFSET_MANAGEMENT  = 0x1880;

	// 編集可能領域
	private final int BEGIN_EDIT_AREA    = -1;
	/**
	 * With -1 for both bounds, no offset from 0 upward lies between them.
	 */
	private final int END_EDIT_AREA      = -1;
	
	/**
	 * The full image is filled by the constructor and reused by createSaveData as the base that is
	 * patched and saved whole.
	 */
	private byte[] allDataByte = null; 
	
	// 右クリックメニュー
	private final boolean ENABLE_RIGTH_CLICK = false;
	
	// 保存時のバイトOFFSET
	private final int SAVE_OFFSET = 0x0020;
	
	// ブロックサイズ
	private final int BLOCK_SIZE = 0x0010;

	/**
	 * Positions here line up with the label indexes 0..31 in getLabelInfo. Positions 0..1 are the
	 * system and area define blocks, then each free area 0001..0003 takes ten names.
	 */
	private String[] blockName = new String[] {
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
	public DoJaFaverChipDataGen(File fcFile) throws IOException {
		
		FileInputStream fis = null;
		
		// サイズ情報設定
		realDataSize   = REAL_DATA_SIZE;
		// The size fields are set first because the length check reads them.
		managementSize = MANAGEMENT_SIZE;
		beginEditArea  = BEGIN_EDIT_AREA;
		endEditArea    = END_EDIT_AREA;
		
		// サイズチェック
		if (!fcFile.canRead()) {
			throw new IOException("Illegal FaverChip data");
		}
		
		int fileSize = (int)fcFile.length();	
		// The minimum length is realDataSize + managementSize = 0x200 + 0x80 = 0x280 bytes.
		if (fileSize < (realDataSize + managementSize)) {
			throw new IOException("Illegal FaverChip data");
		}
		
		// 変換処理
		allDataByte          = new byte[FULL_DATA_SIZE];
		originData           = new byte[REAL_DATA_SIZE];
		
		originManagementInfo = new byte[MANAGEMENT_SIZE];
		
		fis = new FileInputStream(fcFile);
		
		// A single read fills up to 0x1900 bytes of the image, and file bytes beyond that are not
		// read.
		fis.read(allDataByte);
		fis.close();
		
		
		// Only the two windows go into the original buffers. allDataByte keeps the rest of the
		// file for saving.
		System.arraycopy(allDataByte, OFFSET_REAL_DATA, originData,           0, REAL_DATA_SIZE);
		System.arraycopy(allDataByte, OFFSET_MANAGEMENT, originManagementInfo, 0, MANAGEMENT_SIZE);
		
		// The loaded content starts out marked as unedited, with this file as the save target.
		targetFile = fcFile;
		editflag   = false;
		
		// init() runs after both windows and the flag are set.
		init();
		
	}


	/**
	 * 
	 * @see com.ixvano.eclipse.env.DoJaFaverChipData#createSaveData()
	 */
	public void createSaveData() {
		// Service blocks, area and system define blocks, and all but the first 4 bytes of each PIN
		// data block are not copied from the edited bytes. Those parts keep their values from the
		// file.
		try {
			
			// バイトへ変換
			byte[] b = hexStrToByteArray(editData.toString());

			// CPID,PIN,Data領域のコピー
			for (int idx = 0; idx < 0x03; idx++) {

				// areaTop is the window offset of each free area's first row: 0x20, 0xC0 and 0x160
				// for idx 0, 1 and 2. Relative to it, 16 CPID bytes at +0x20, 64 data bytes at
				// +0x40 and 4 PIN bytes at +0x90 are copied to the same offset plus 0x1200 in the
				// image. For example, with idx 1 the CPID bytes go from b[0xE0..0xEF] to
				// allDataByte[0x12E0..0x12EF].
				int areaTop = idx * (BLOCK_SIZE * 0x0a) + SAVE_OFFSET;
				
				// CPID
				System.arraycopy(b, areaTop + 0x20, allDataByte, areaTop + 0x20 + OFFSET_REAL_DATA, 0x0010);
				
				// Data
				System.arraycopy(b, areaTop + 0x40, allDataByte, areaTop + 0x40 + OFFSET_REAL_DATA, 0x0040);
				
				// PIN
				System.arraycopy(b, areaTop + 0x90, allDataByte, areaTop + 0x90 + OFFSET_REAL_DATA, 0x0004);

			}
			
			// 管理情報コピー
			System.arraycopy(editManagementInfo, 0, allDataByte, OFFSET_MANAGEMENT, MANAGEMENT_SIZE);

			// The stream only copies the patched image, so saveData is the full 0x1900 bytes with
			// the management bytes at 0x1880 already replaced.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(allDataByte);
				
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
		
		// Each label holds a name index, a byte offset in the data window and a length. Offsets
		// are relative to the window, so the row at 0x40 is file offset 0x1240.
		ArrayList array = new ArrayList();
		
		// FreeAreaID=0000
		array.add(new DoJaFaverChipViewerLabelInfo(0,      0x0000, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(1,      0x0010, 0x0010));
		
		// FreeAreaID=0001
		array.add(new DoJaFaverChipViewerLabelInfo(2,      0x0020, 0x0010));
		// Rows 2..11 are free area 0001. Its first row at 0x20 is the areaTop that createSaveData
		// computes for idx 0.
		array.add(new DoJaFaverChipViewerLabelInfo(3,      0x0030, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(4,      0x0040, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(5,      0x0050, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(6,      0x0060, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(7,      0x0070, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(8,      0x0080, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(9,      0x0090, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(10,     0x00a0, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(11,     0x00b0, 0x0010));
		
		// FreeAreaID=0002
		array.add(new DoJaFaverChipViewerLabelInfo(12,     0x00c0, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(13,     0x00d0, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(14,     0x00e0, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(15,     0x00f0, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(16,     0x0100, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(17,     0x0110, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(18,     0x0120, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(19,     0x0130, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(20,     0x0140, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(21,     0x0150, 0x0010));
		
		// FreeAreaID=0003
		array.add(new DoJaFaverChipViewerLabelInfo(22,     0x0160, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(23,     0x0170, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(24,     0x0180, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(25,     0x0190, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(26,     0x01a0, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(27,     0x01b0, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(28,     0x01c0, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(29,     0x01d0, 0x0010));
		array.add(new DoJaFaverChipViewerLabelInfo(30,     0x01e0, 0x0010));
		// The last row ends at 0x1F0 + 0x10 = 0x200, the data window size.
		array.add(new DoJaFaverChipViewerLabelInfo(31,     0x01f0, 0x0010));

		// end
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
