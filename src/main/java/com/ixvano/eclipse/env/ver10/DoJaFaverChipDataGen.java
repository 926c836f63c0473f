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
 * Felica Data Container Class, 
 * (Real Data Size: 0x0200, Management info Size: 0x80, NOT Get Address information)
 */
public class DoJaFaverChipDataGen extends DoJaFaverChipData {

	// All data Size
	private final int FULL_DATA_SIZE = 0x1900;
	// Actual data size
	private final int REAL_DATA_SIZE = 0x0200;
	// 管理情報のI/O上の上のデーター長
	private int MANAGEMENT_SIZE = 0x80;
	// Offset for actual data
	private final int OFFSET_REAL_DATA = 0x1200;
	// Offset for management_info
	private final int OFFSET_MANAGEMENT = 0x1880;
	// 編集領域開始位置(編集領域なし)
	private final int BEGIN_EDIT_AREA = -1;
	// 編集領域終了位置
	private final int END_EDIT_AREA = -1;
	
	private final boolean ENABLE_RIGTH_CLICK = false;
	
	// All data Byte
	private byte[] allDataByte = null;
	
	// Felica Check Class
	DoJaFaverChipCheck fcc;
	
	// Block Name
	private String[] blockName = 
	{
		"System define block (Free area)",	// 00
		"Area define block (Free area)",	// 01
		
		"Area define block (Free area 0001)",	// 02
		"Service block 1 (Free area 0001)", 	// 03
		"CPID data block (Free area 0001)",		// 04
		"Service block 2 (Free area 0001)", 	// 05
		"Data block 0 (Free area 0001)",		// 06
		"Data block 1 (Free area 0001)",		// 07
		"Data block 2 (Free area 0001)",		// 08
		"Data block 3 (Free area 0001)",		// 09
		"PIN service block (Free area 0001)",	// 0a
		"PIN data block (Free area 0001)", 		// 0b

		"Area define block (Free area 0002)",	// 0c 
		"Service block 1 (Free area 0002)", 	// 0d
		"CPID data block (Free area 0002)",		// 0e
		"Service block 2 (Free area 0002)", 	// 0f
		"Data block 0 (Free area 0002)",		// 10
		"Data block 1 (Free area 0002)",		// 11
		"Data block 2 (Free area 0002)",		// 12
		"Data block 3 (Free area 0002)",		// 13
		"PIN service block (Free area 0002)",	// 14
		"PIN data block (Free area 0002)", 		// 15

		"Area define block (Free area 0003)",	// 16
		"Service block 1 (Free area 0003)", 	// 17 
		"CPID data block (Free area 0003)",		// 18
		"Service block 2 (Free area 0003)", 	// 19
		"Data block 0 (Free area 0003)",		// 1a
		"Data block 1 (Free area 0003)",		// 1b
		"Data block 2 (Free area 0003)",		// 1c
		"Data block 3 (Free area 0003)",		// 1d
		"PIN service block (Free area 0003)",	// 1e
		"PIN data block (Free area 0003)", 		// 1f
		
	};	
	
	/**
	 * create
	 * @param fcFile container file
	 */
	public void create(File fcFile) throws IOException {
		FileInputStream fis = null;
		realDataSize 	= REAL_DATA_SIZE;
		// This has to be set before the size checks. MANAGEMENT_SIZE is not final in this class,
		// but it is always 0x80 here.
		managementSize 	= MANAGEMENT_SIZE;
		beginEditArea	= BEGIN_EDIT_AREA;
		endEditArea		= END_EDIT_AREA;
		
		if(!fcFile.canRead()){
			throw new IOException(IAppliDevKitPlugin.getResourceString("DoJaFC.read.error"));
		}
		
		int length = (int)fcFile.length();
		
		// The file must be exactly FULL_DATA_SIZE (0x1900) bytes long. Only the parts at 0x1200
		// and 0x1880 are edited, and every other byte is kept in allDataByte.
		if(length < FULL_DATA_SIZE){
			throw new IOException(IAppliDevKitPlugin.getResourceString("DoJaFC.file.breaks"));
		}
		else if(length > FULL_DATA_SIZE){
			throw new IOException(IAppliDevKitPlugin.getResourceString("DoJaFC.different.version"));
		}
		
		allDataByte			= new byte[FULL_DATA_SIZE];
		originData 			= new byte[REAL_DATA_SIZE];
		originManagementInfo = new byte[MANAGEMENT_SIZE];
		
		fis	= new FileInputStream(fcFile);
		
		// Read all data
		fis.read(allDataByte);
		fis.close();

		// Separate actual data from all data 
		System.arraycopy(allDataByte,OFFSET_REAL_DATA,originData,0,REAL_DATA_SIZE);
		// Separate management info from all data
		System.arraycopy(allDataByte,OFFSET_MANAGEMENT,originManagementInfo,0,MANAGEMENT_SIZE);
		
		// allDataByte stays in the object, because createSaveData() writes changes over it in
		// place.
		this.fcFile = fcFile;
		// Set FLG OFF for figure out a whether edit or not
		editflag = false;
		init();
	}
	
	
	public void createSaveData() {
		try {
			byte[] b = hexStrToByteArray(editData.toString());
			// copy actual data to allDataByte
			final int SAVE_OFFSET = 0x20;	// top of the first area
			final int BLOCK_SIZE = 0x10;
			
			// Only the editable parts of the three free areas are written back. Each area is 10
			// rows of 0x10 bytes, starting at 0x20, 0xC0 and 0x160.
			for(int i=0; i<3; i++) {
				// For i=1, area_top is 0x20 + 1*10*0x10 = 0xC0.
				int area_top = SAVE_OFFSET + i*10*BLOCK_SIZE;	/* 10行*BLOCK_SIZE行ごとにエリアの先頭をずらす */
				// The CPID data block is the third row of the area, at area_top + 0x20 (0xE0 for
				// the second area).
				int cpid_off = area_top + 32;
				System.arraycopy(b,cpid_off,allDataByte,OFFSET_REAL_DATA+cpid_off,BLOCK_SIZE);
				// The four data blocks, 64 bytes in all, start at area_top + 0x40.
				int data_off = area_top + 64;
				System.arraycopy(b,data_off,allDataByte,OFFSET_REAL_DATA+data_off,64);
				// Only the first 4 bytes of the PIN data block, at area_top + 0x90, are copied.
				int pin_off = area_top + 144;
				System.arraycopy(b,pin_off,allDataByte,OFFSET_REAL_DATA+pin_off,4);
			}
			
			// copy management info to allDataByte
			System.arraycopy(editManagementInfo,0,allDataByte,OFFSET_MANAGEMENT,MANAGEMENT_SIZE);

			// new array of saveData
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole 0x1900-byte image is saved, so bytes outside the edited parts keep their
			// values from the file that was read.
			out.write(allDataByte);
			saveData = out.toByteArray();
			out.close();
		}
		catch(Exception ex){
			saveData = null;
			throw new RuntimeException(ex);
		}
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
	 * There are 32 rows of 0x10 bytes from 0x00 to 0x1F0, which covers exactly REAL_DATA_SIZE
	 * (0x200).
	 */
	public DoJaFaverChipViewerLabelInfo[] getLabelInfo() {
		ArrayList array = new ArrayList();
		int pos = 0x00; 
		array.add(new DoJaFaverChipViewerLabelInfo( 0,pos,0x10));	// 0x00 System define block (Free area)
		pos += 0x10; 
		array.add(new DoJaFaverChipViewerLabelInfo( 1,pos,0x10));	// 0x10 Area define block (Free area)
		pos += 0x10;

		// 1st area
		array.add(new DoJaFaverChipViewerLabelInfo( 2,pos,0x10));	// 0x20 Area define block (Free area 0001)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo( 3,pos,0x10));	// 0x30 Service block 1 (Free area 0001)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo( 4,pos,0x10));	// 0x40 CPID data block (Free area 0001)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo( 5,pos,0x10));	// 0x50 Service block 2 (Free area 0001)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo( 6,pos,0x10));	// 0x60 Data block 0 (Free area 0001)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo( 7,pos,0x10));	// 0x70 Data block 1 (Free area 0001)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo( 8,pos,0x10));	// 0x80 Data block 2 (Free area 0001)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo( 9,pos,0x10));	// 0x90 Data block 3 (Free area 0001)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo(10,pos,0x10));	// 0xA0 PIN service block (Free area 0001)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo(11,pos,0x10));	// 0xB0 PIN data block (Free area 0001)
		pos += 0x10;

		// 2nd area
		array.add(new DoJaFaverChipViewerLabelInfo(12,pos,0x10));	// 0xC0 Area define block (Free area 0002)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo(13,pos,0x10));	// 0xD0 Service block 1 (Free area 0002)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo(14,pos,0x10));	// 0xE0 CPID data block (Free area 0002)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo(15,pos,0x10));	// 0xF0 Service block 2 (Free area 0002)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo(16,pos,0x10));	// 0x100 Data block 0 (Free area 0002)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo(17,pos,0x10));	// 0x110 Data block 1 (Free area 0002)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo(18,pos,0x10));	// 0x120 Data block 2 (Free area 0002)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo(19,pos,0x10));	// 0x130 Data block 3 (Free area 0002)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo(20,pos,0x10));	// 0x140 PIN service block (Free area 0002)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo(21,pos,0x10));	// 0x150 PIN data block (Free area 0002)
		pos += 0x10;

		// 3rd area
		array.add(new DoJaFaverChipViewerLabelInfo(22,pos,0x10));	// 0x160 Area define block (Free area 0003)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo(23,pos,0x10));	// 0x170 Service block 1 (Free area 0003)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo(24,pos,0x10));	// 0x180 CPID data block (Free area 0003)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo(25,pos,0x10));	// 0x190 Service block 2 (Free area 0003)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo(26,pos,0x10));	// 0x1A0 Data block 0 (Free area 0003)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo(27,pos,0x10));	// 0x1B0 Data block 1 (Free area 0003)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo(28,pos,0x10));	// 0x1C0 Data block 2 (Free area 0003)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo(29,pos,0x10));	// 0x1D0 Data block 3 (Free area 0003)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo(30,pos,0x10));	// 0x1E0 PIN service block (Free area 0003)
		pos += 0x10;
		array.add(new DoJaFaverChipViewerLabelInfo(31,pos,0x10));	// 0x1F0 PIN data block (Free area 0003)

		return (DoJaFaverChipViewerLabelInfo[])array.toArray(new DoJaFaverChipViewerLabelInfo[0]);
	}

	
	/**
	 * @return enable display pop-up menu to save hex file
	 */
	public boolean isEnabledRightClick() {
		return ENABLE_RIGTH_CLICK;
	}
	
	 /**
	 * Varification felica data
	 */
	 public boolean verification() { 	 
		// saveData must already have been built by createSaveData().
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
		// Requires an earlier call to verification(), which is the only place fcc is set.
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
			// This pairs 4-byte management entries with 16-byte data rows: 0x80/4 = 32 entries
			// over 0x200 bytes of data.
			for(int i=0;i<originManagementInfo.length;i+=4) {
				byte[] info = new byte[4];
				byte[] data = new byte[2];
				System.arraycopy(originManagementInfo,i,info,0,info.length);
				System.arraycopy(originData,i*4,data,0,data.length);
				DoJaViewerBlock vb = new DoJaViewerBlock(al.size()*0x10,info,data);
				al.add(vb);
			}
			blocks = (DoJaFaverChipViewerBlock[])al.toArray(new DoJaFaverChipViewerBlock[0]);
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
				// This mirrors the mapping in getBlockInfo(): entry offset i*4 pairs with data
				// offset i*16.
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
