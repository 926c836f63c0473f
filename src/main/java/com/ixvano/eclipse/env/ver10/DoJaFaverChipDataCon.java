package com.ixvano.eclipse.env.ver10;

import com.ixvano.eclipse.IAppliDevKitPlugin;
import com.ixvano.eclipse.env.DoJaFaverChipData;
import com.ixvano.eclipse.env.DoJaFaverChipViewerBlock;
import com.ixvano.eclipse.env.DoJaFaverChipViewerLabelInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Felica Data Container Class 
 * (Real Data Size: 0x1400, Management info Size: 0x500, Including Address information)
 */
public class DoJaFaverChipDataCon extends DoJaFaverChipData {
	
	// 実データーサイズ
	private final int REAL_DATA_SIZE = 0x1400;
	// 管理情報のI/O上の上のデーター長
	private final int MANAGEMENT_SIZE = 0x500;
	// 編集領域開始位置(16*4=0x40)
	private final int BEGIN_EDIT_AREA = 0x40;
	// 編集領域終了位置
	private final int END_EDIT_AREA = 0x11df;
	
	
	// Felica Check Class
	private DoJaFaverChipCheck fcc;
	
	private final boolean ENABLE_RIGTH_CLICK = true; 
	
	// Block Name
	private String[] blockName = 
	{
		"IDm (Shared area)",				// 00
		"PMm (Shared area)",				// 01
		"IDi (Shared area)",				// 02
		"PMi (Shared area)",				// 03
		"System define block (Shared area)",// 04
		"Area define block (Shared area)",	// 05
		"Shared area",						// 06
		
		"IDm (Free area)",					// 07
		"PMm (Free area)",					// 08
		"IDi (Free area)",					// 09
		"PMi (Free area)",					// 0a
		"System define block (Free area)",	// 0b
		"Area define block (Free area)",	// 0c
		
		"Area define block (Free area 0001)",	// 0d
		"Service block 1 (Free area 0001)", 	// 0e
		"CPID data block (Free area 0001)",		// 0f
		"Service block 2 (Free area 0001)", 	// 10
		"Data block 0 (Free area 0001)",		// 11
		"Data block 1 (Free area 0001)",		// 12
		"Data block 2 (Free area 0001)",		// 13
		"Data block 3 (Free area 0001)",		// 14
		"PIN service block (Free area 0001)",	// 15
		"PIN data block (Free area 0001)", 		// 16

		"Area define block (Free area 0002)",	// 17 
		"Service block 1 (Free area 0002)", 	// 18
		"CPID data block (Free area 0002)",		// 19
		"Service block 2 (Free area 0002)", 	// 1a
		"Data block 0 (Free area 0002)",		// 1b
		"Data block 1 (Free area 0002)",		// 1c
		"Data block 2 (Free area 0002)",		// 1d
		"Data block 3 (Free area 0002)",		// 1e
		"PIN service block (Free area 0002)",	// 1f
		"PIN data block (Free area 0002)", 		// 20

		"Area define block (Free area 0003)",	// 21
		"Service block 1 (Free area 0003)", 	// 22 
		"CPID data block (Free area 0003)",		// 23
		"Service block 2 (Free area 0003)", 	// 24
		"Data block 0 (Free area 0003)",		// 25
		"Data block 1 (Free area 0003)",		// 26
		"Data block 2 (Free area 0003)",		// 27
		"Data block 3 (Free area 0003)",		// 28
		"PIN service block (Free area 0003)",	// 29
		"PIN data block (Free area 0003)", 		// 2a
	};
	
	
	/**
	 * @return Returns the ENABLE_RIGTH_CLICK.
	 */
	public boolean isEnabledRightClick() {
		return ENABLE_RIGTH_CLICK;
	}
	
	
	/**
	 * Get blocking name List.
	 * @return block name list
	 */
	public String[] getBlockName()
	{
		return blockName;
	}
	
	/**
	 * Get Label info
	 * @return Label info
	 */
	public DoJaFaverChipViewerLabelInfo[] getLabelInfo() {
		// Builds one label per 16-byte row (8 bytes for the ID rows), each holding an index into
		// getBlockName() and a start offset and length in the real data.
		ArrayList array = new ArrayList();
		int pos = 0x00;
		array.add(new DoJaFaverChipViewerLabelInfo(0, pos, 0x08));	// 0x00  IDm (Shared area)
		pos += 0x08;
		array.add(new DoJaFaverChipViewerLabelInfo(1, pos, 0x08));	// 0x08  PMm (Shared area)
		pos += 0x08;
		array.add(new DoJaFaverChipViewerLabelInfo(2, pos, 0x08));	// 0x10  IDi (Shared area)
		pos += 0x08;
		array.add(new DoJaFaverChipViewerLabelInfo(3, pos, 0x08));	// 0x18  PMi (Shared area)
		pos += 0x08;
		array.add(new DoJaFaverChipViewerLabelInfo(4, pos, 0x10));	// 0x20  System define block (Shared area)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo(5, pos, 0x10));	// 0x30  Area define block (Shared area)
		// Every row from 0x40 to 0x11d0 is labelled as the shared area, with the same name index
		// 6; 0x11df is the last byte of the row at 0x11d0, so that row is included.
		for(int i=BEGIN_EDIT_AREA;i<=END_EDIT_AREA;i+=0x10){
			array.add(new DoJaFaverChipViewerLabelInfo(6, i, 0x10));// Shared area
		}
		
		
		// From here on the offsets are fixed and run straight on from the end of the shared area,
		// 0x11e0, up to the last row at 0x13f0, which ends at REAL_DATA_SIZE.
		array.add(new DoJaFaverChipViewerLabelInfo(7, 0x11e0, 0x08));	// IDm (Free area)
		array.add(new DoJaFaverChipViewerLabelInfo(8, 0x11e8, 0x08));	// PMm (Free area)
		array.add(new DoJaFaverChipViewerLabelInfo(9, 0x11f0, 0x08));	// IDi (Free area)
		array.add(new DoJaFaverChipViewerLabelInfo(10, 0x11f8, 0x08));	// PMi (Free area)
		array.add(new DoJaFaverChipViewerLabelInfo(11, 0x1200, 0x10));  // System define block (Free area)
		array.add(new DoJaFaverChipViewerLabelInfo(12, 0x1210, 0x10));  // Area define block (Free area)
		
		// 1st area
		array.add(new DoJaFaverChipViewerLabelInfo(13, 0x1220, 0x10));	// Area define block (Free area 0001)
		array.add(new DoJaFaverChipViewerLabelInfo(14, 0x1230, 0x10));	// Service block 1 (Free area 0001)
		array.add(new DoJaFaverChipViewerLabelInfo(15, 0x1240, 0x10));	// CPID data block (Free area 0001)
		array.add(new DoJaFaverChipViewerLabelInfo(16, 0x1250, 0x10));	// Service block 2 (Free area 0001)
		array.add(new DoJaFaverChipViewerLabelInfo(17, 0x1260, 0x10));	// Data block 0 (Free area 0001)
		array.add(new DoJaFaverChipViewerLabelInfo(18, 0x1270, 0x10));	// Data block 1 (Free area 0001)
		array.add(new DoJaFaverChipViewerLabelInfo(19, 0x1280, 0x10));	// Data block 2 (Free area 0001)
		array.add(new DoJaFaverChipViewerLabelInfo(20, 0x1290, 0x10));	// Data block 3 (Free area 0001)
		array.add(new DoJaFaverChipViewerLabelInfo(21, 0x12a0, 0x10));	// PIN service block (Free area 0001)
		array.add(new DoJaFaverChipViewerLabelInfo(22, 0x12b0, 0x10));	// PIN data block (Free area 0001)

		// 2nd area
		array.add(new DoJaFaverChipViewerLabelInfo(23, 0x12c0, 0x10));	// Area define block (Free area 0002)
		array.add(new DoJaFaverChipViewerLabelInfo(24, 0x12d0, 0x10));	// Service block 1 (Free area 0002)
		array.add(new DoJaFaverChipViewerLabelInfo(25, 0x12e0, 0x10));	// CPID data block (Free area 0002)
		array.add(new DoJaFaverChipViewerLabelInfo(26, 0x12f0, 0x10));	// Service block 2 (Free area 0002)
		array.add(new DoJaFaverChipViewerLabelInfo(27, 0x1300, 0x10));	// Data block 0 (Free area 0002)
		array.add(new DoJaFaverChipViewerLabelInfo(28, 0x1310, 0x10));	// Data block 1 (Free area 0002)
		array.add(new DoJaFaverChipViewerLabelInfo(29, 0x1320, 0x10));	// Data block 2 (Free area 0002)
		array.add(new DoJaFaverChipViewerLabelInfo(30, 0x1330, 0x10));	// Data block 3 (Free area 0002)
		array.add(new DoJaFaverChipViewerLabelInfo(31, 0x1340, 0x10));	// PIN service block (Free area 0002)
		array.add(new DoJaFaverChipViewerLabelInfo(32, 0x1350, 0x10));	// PIN data block (Free area 0002)

		// 3rd area
		array.add(new DoJaFaverChipViewerLabelInfo(33, 0x1360, 0x10));	// Area define block (Free area 0003)
		array.add(new DoJaFaverChipViewerLabelInfo(34, 0x1370, 0x10));	// Service block 1 (Free area 0003)
		array.add(new DoJaFaverChipViewerLabelInfo(35, 0x1380, 0x10));	// CPID data block (Free area 0003)
		array.add(new DoJaFaverChipViewerLabelInfo(36, 0x1390, 0x10));	// Service block 2 (Free area 0003)
		array.add(new DoJaFaverChipViewerLabelInfo(37, 0x13a0, 0x10));	// Data block 0 (Free area 0003)
		array.add(new DoJaFaverChipViewerLabelInfo(38, 0x13b0, 0x10));	// Data block 1 (Free area 0003)
		array.add(new DoJaFaverChipViewerLabelInfo(39, 0x13c0, 0x10));	// Data block 2 (Free area 0003)
		array.add(new DoJaFaverChipViewerLabelInfo(40, 0x13d0, 0x10));	// Data block 3 (Free area 0003)
		array.add(new DoJaFaverChipViewerLabelInfo(41, 0x13e0, 0x10));	// PIN service block (Free area 0003)
		array.add(new DoJaFaverChipViewerLabelInfo(42, 0x13f0, 0x10));	// PIN data block (Free area 0003)
		
		return (DoJaFaverChipViewerLabelInfo[])array.toArray(new DoJaFaverChipViewerLabelInfo[0]);
	}
	
	
	public void createSaveData() {
		try {
			
			// The saved image is the edited real data followed by the edited management info, in
			// the same order that create() reads them.
			byte[] b = hexStrToByteArray(editData.toString());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(b,0,b.length);
			out.write(editManagementInfo,0,editManagementInfo.length);
			saveData = out.toByteArray();
			out.close();
		}
		catch(Exception ex){
			saveData = null;
			throw new RuntimeException(ex);
		}
	}

	/**
	 * create
	 * @param fcFile container file
	 */
	public void create(File fcFile) throws IOException {
		// 親メソッドレベル(create()内)で、あらかじめmanegiron data の値だけは代入しておく
		realDataSize 	= REAL_DATA_SIZE;
		// These fields have to be set before any check that can throw, because init() and the
		// parent class depend on them.
		managementSize 	= MANAGEMENT_SIZE;
		beginEditArea	= BEGIN_EDIT_AREA;
		endEditArea		= END_EDIT_AREA;
		
		if(!fcFile.canRead()){
			throw new IOException(IAppliDevKitPlugin.getResourceString("DoJaFC.read.error"));
		}
		
		int length = (int)fcFile.length();
		
		// Only an exact length of 0x1400 + 0x500 = 0x1900 bytes is accepted. A shorter file is
		// reported as broken and a longer one as a different version.
		if(length < REAL_DATA_SIZE + MANAGEMENT_SIZE){
			throw new IOException(IAppliDevKitPlugin.getResourceString("DoJaFC.file.breaks"));
		}
		else if(length > REAL_DATA_SIZE + MANAGEMENT_SIZE){
			throw new IOException(IAppliDevKitPlugin.getResourceString("DoJaFC.different.version"));
		}
		
		originData 			= new byte[REAL_DATA_SIZE];
		originManagementInfo = new byte[MANAGEMENT_SIZE];
		
		FileInputStream fis	= new FileInputStream(fcFile);
		
		// Read 5K felica contena data
		fis.read(originData,0,REAL_DATA_SIZE);
		// The management info comes straight after the real data in the file, at offset 0x1400.
		fis.read(originManagementInfo,0,MANAGEMENT_SIZE);
		fis.close();
		
		// editflag is cleared only after both parts have been read, so a failed read leaves the
		// earlier state as it was.
		this.fcFile = fcFile;
		// Set FLG OFF for figure out a whether edit or not
		editflag = false;
		init();
	}
	
	
	/**
	 * Varification fc Data
	 */
	public boolean verification() { 	 
	 	// The check runs on saveData, so createSaveData() has to be called first.
	 	fcc = new DoJaFaverChipCheck(saveData);
	 	boolean r = fcc.verification();
	 	if(!r)
	 	{
	 		errMessage = fcc.getErrorMessage();
	 		System.out.println(IAppliDevKitPlugin.getResourceString("DoJaFaverChipData.error.ng")+errMessage);
	 	}
	 	else 
	 	{
	 		System.out.println(IAppliDevKitPlugin.getResourceString("DoJaFaverChipData.error.ok"));
 	 	}
	 	return r;
	}
	
	
	/**
	 * Set save data from the verified data
	 */
	public void setSaveData() {
		// This relies on fcc, which only verification() sets. Call verification() before this
		// method.
		saveData = fcc.getUpdatedData();
	}

	
	/**
	 * Get Viewer Block Info
	 * @return Block Info of fc container data
	 */
	public DoJaFaverChipViewerBlock[] getBlockInfo() {
		DoJaFaverChipViewerBlock[] blocks = null;
		ArrayList al = new ArrayList();
		if(originManagementInfo != null){
			// Each 4-byte management entry stands for one 16-byte data row, so entry i/4 pairs
			// with the data at i*4. For example, i=8 gives row 2, with data at 0x20 and a display
			// position of 0x20.
			for(int i=0;i<originManagementInfo.length;i+=4) {
				byte[] info = new byte[4];
				byte[] data = new byte[2];
				System.arraycopy(originManagementInfo,i,info,0,info.length);
				System.arraycopy(originData,i*4,data,0,data.length);
				// The position comes from the list count, so it advances by 0x10 for each entry.
				DoJaViewerBlock vb = new DoJaViewerBlock(al.size()*0x10,info,data);
				al.add(vb);
			}
			blocks = (DoJaFaverChipViewerBlock[])al.toArray(new DoJaViewerBlock[0]);
		}
		return blocks;
	}

	
	/**
	 * Set Viewer Block Info
	 * @param blocks block info
	 */
	public void resetBlockInfo(DoJaFaverChipViewerBlock[] blocks)
	{
		int offset = 0;
		if(originManagementInfo != null){
			for(int i=0; i <blocks.length; i++){
				// This uses the same 4-to-16 byte mapping as getBlockInfo(), so blocks[i] is
				// refilled from entry i*4 and data row i*16.
				offset = i*4;
				byte[] info = new byte[4];
				byte[] data = new byte[2];
				System.arraycopy(originManagementInfo,offset,info,0,info.length);
				System.arraycopy(originData,offset*4,data,0,data.length);		
				blocks[i].set(info,data);
			}
		}
	}
}
