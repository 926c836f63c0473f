/*
 * Handles a FaverChip file whose first 5120 bytes are the data region and next 1280 bytes the
 * management region, so at least 6400 bytes are required. The constructor reads both regions in
 * that order, keeps the file for saving and calls init; createSaveData joins the edited data and
 * management bytes back in the same order. getLabelInfo and blockName describe the data region as
 * a run of labelled slices, with bytes 64 to 4575 as the editable shared area, and right click is
 * enabled.
 */
package com.ixvano.dojaemu.ktoolbar.felica;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/** FaverChipのデータと、書き換え機能を提供する */
class FaverChipDataCon extends FaverChipData {

    // 実データ領域
    final int REAL_DATA_SIZE = 5120;

    // 管理領域
    final int MANAGEMENT_SIZE = 1280;

    // データエリア
    final int BEGIN_EDIT_AREA = 64;
    /**
     * Inclusive end: 4575 is the last byte before the IDm slice that starts at 4576.
     */
    final int END_EDIT_AREA = 4575;

    // 右クリックの有効/無効
    final boolean ENABLE_RIGTH_CLICK = true;

    // 各領域のラベル
    private String blockName[] = {"IDm (Shared area)", //0
            "PMm (Shared area)", //1
            "IDi (Shared area)", //2
            "PMi (Shared area)", //3
            "System define block (Shared area)", //4
            "Area define block (Shared area)", //5
            "Shared area", //6
            "IDm (Free area)", //7
            "PMm (Free area)", //8
            "IDi (Free area)", //9
            "PMi (Free area)", //10
            "System define block (Free area)", //11
            "Area define block (Free area)", //12
            "Area define block (Free area 0001)", //13
            "Service block 1 (Free area 0001)", //14
            "CPID data block (Free area 0001)", //15
            "Service block 2 (Free area 0001)", //16
            "Data block 0 (Free area 0001)", //17
            "Data block 1 (Free area 0001)", //18
            "Data block 2 (Free area 0001)", //19
            "Data block 3 (Free area 0001)", //20
            "PIN service block (Free area 0001)", //21
            "PIN data block (Free area 0001)", //22
            "Area define block (Free area 0002)", //23
            "Service block 1 (Free area 0002)", //24
            "CPID data block (Free area 0002)", //25
            "Service block 2 (Free area 0002)", //26
            "Data block 0 (Free area 0002)", //27
            "Data block 1 (Free area 0002)", //28
            "Data block 2 (Free area 0002)", //29
            "Data block 3 (Free area 0002)", //30
            "PIN service block (Free area 0002)", //31
            "PIN data block (Free area 0002)", //32
            "Area define block (Free area 0003)", //33
            "Service block 1 (Free area 0003)", //34
            "CPID data block (Free area 0003)", //35
            "Service block 2 (Free area 0003)", //36
            "Data block 0 (Free area 0003)", //37
            "Data block 1 (Free area 0003)", //38
            "Data block 2 (Free area 0003)", //39
            "Data block 3 (Free area 0003)", //40
            "PIN service block (Free area 0003)", //41
            "PIN data block (Free area 0003)", //42
    };


    /**
     * コンストラクタ
     *
     * @param file FaverChipファイル(*.fc)
     * @throws IOException
     */
    FaverChipDataCon(File file) throws IOException {
        // The size check below reads these superclass fields, so they are assigned first.
        this.realDataSize = REAL_DATA_SIZE;
        this.managementSize = MANAGEMENT_SIZE;
        this.beginEditArea = BEGIN_EDIT_AREA;
        this.endEditArea = END_EDIT_AREA;

        // IOチェック
        if (!file.canRead()) {
            throw new IOException("Illegal FaverChip data");
        }

        // ファイルサイズチェック
        long fileSize = file.length();
        // 5120 + 1280 = 6400; a smaller file is rejected. The length is cast to int before
        // comparing.
        if ((int) fileSize < this.realDataSize + this.managementSize) {
            throw new IOException("Illegal FaverChip data");
        }


        this.originData = new byte[this.realDataSize];
        this.originManagementInfo = new byte[this.managementSize];

        FileInputStream tmp = new FileInputStream(file);
        // Both reads use one stream, so the management bytes come from file offset 5120 onward;
        // bytes after 6400 are not read.
        tmp.read(originData, 0, REAL_DATA_SIZE);
        tmp.read(originManagementInfo, 0, MANAGEMENT_SIZE);
        tmp.close();
        this.fcFile = file;


        this.editflag = false;

        // init comes after both arrays are filled because it converts originData to hex and copies
        // originManagementInfo.
        init();
    }

    /** 保存データを作成する */
    public void createSaveData() {
        // 編集内容を反映して保存可能なデータを作成する
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            // With editData still 10240 characters this decodes to 5120 bytes; adding 1280
            // management bytes gives a 6400-byte savedata laid out as the file was read.
            byte[] edit = hexStrToByteArray(this.editData.toString());
            out.write(edit, 0, edit.length);

            out.write(this.editManagementInfo, 0, this.editManagementInfo.length);
            this.savedata = out.toByteArray();
            out.close();
        } catch (Exception e) {
        }
    }


    /** ブロック名を取得する */
    public String[] getBlockName() {
        return this.blockName;
    }

    /** ラベル情報を取得する */
    public FaverChipViewerLabelInfo[] getLabelInfo() {

        // The first argument matches the blockName index, and each second argument is the previous
        // one plus its third, so the slices cover 0 to 5120 without gaps: 0, 8, 16, 24, then 32,
        // 48, 64 and so on.
        ArrayList list = new ArrayList();
        list.add(new FaverChipViewerLabelInfo(0, 0, 8));
        list.add(new FaverChipViewerLabelInfo(1, 8, 8));
        list.add(new FaverChipViewerLabelInfo(2, 16, 8));
        list.add(new FaverChipViewerLabelInfo(3, 24, 8));
        list.add(new FaverChipViewerLabelInfo(4, 32, 16));
        list.add(new FaverChipViewerLabelInfo(5, 48, 16));

        // Steps of 16 give 282 slices from 64 to 4560, all under label 6; the last ends at 4575,
        // matching END_EDIT_AREA.
        for (int i = 64; i <= 4575; i += 16) {
            list.add(new FaverChipViewerLabelInfo(6, i, 16));
        }

        // The free-area slices resume at 4576 and the last one, at 5104, ends at 5120, the size of
        // the data region.
        list.add(new FaverChipViewerLabelInfo(7, 4576, 8));
        list.add(new FaverChipViewerLabelInfo(8, 4584, 8));
        list.add(new FaverChipViewerLabelInfo(9, 4592, 8));
        list.add(new FaverChipViewerLabelInfo(10, 4600, 8));

        list.add(new FaverChipViewerLabelInfo(11, 4608, 16));
        list.add(new FaverChipViewerLabelInfo(12, 4624, 16));
        list.add(new FaverChipViewerLabelInfo(13, 4640, 16));
        list.add(new FaverChipViewerLabelInfo(14, 4656, 16));
        list.add(new FaverChipViewerLabelInfo(15, 4672, 16));
        list.add(new FaverChipViewerLabelInfo(16, 4688, 16));
        list.add(new FaverChipViewerLabelInfo(17, 4704, 16));
        list.add(new FaverChipViewerLabelInfo(18, 4720, 16));
        list.add(new FaverChipViewerLabelInfo(19, 4736, 16));
        list.add(new FaverChipViewerLabelInfo(20, 4752, 16));
        list.add(new FaverChipViewerLabelInfo(21, 4768, 16));
        list.add(new FaverChipViewerLabelInfo(22, 4784, 16));

        list.add(new FaverChipViewerLabelInfo(23, 4800, 16));
        list.add(new FaverChipViewerLabelInfo(24, 4816, 16));
        list.add(new FaverChipViewerLabelInfo(25, 4832, 16));
        list.add(new FaverChipViewerLabelInfo(26, 4848, 16));
        list.add(new FaverChipViewerLabelInfo(27, 4864, 16));
        list.add(new FaverChipViewerLabelInfo(28, 4880, 16));
        list.add(new FaverChipViewerLabelInfo(29, 4896, 16));
        list.add(new FaverChipViewerLabelInfo(30, 4912, 16));
        list.add(new FaverChipViewerLabelInfo(31, 4928, 16));
        list.add(new FaverChipViewerLabelInfo(32, 4944, 16));
        list.add(new FaverChipViewerLabelInfo(33, 4960, 16));
        list.add(new FaverChipViewerLabelInfo(34, 4976, 16));

        list.add(new FaverChipViewerLabelInfo(35, 4992, 16));
        list.add(new FaverChipViewerLabelInfo(36, 5008, 16));
        list.add(new FaverChipViewerLabelInfo(37, 5024, 16));
        list.add(new FaverChipViewerLabelInfo(38, 5040, 16));
        list.add(new FaverChipViewerLabelInfo(39, 5056, 16));
        list.add(new FaverChipViewerLabelInfo(40, 5072, 16));
        list.add(new FaverChipViewerLabelInfo(41, 5088, 16));
        list.add(new FaverChipViewerLabelInfo(42, 5104, 16));

        return (FaverChipViewerLabelInfo[]) list.toArray(new FaverChipViewerLabelInfo[0]);
    }


    /** 右クリックが有効か否かを取得する */
    public boolean isEnabledRightClick() {
        // Lets the viewer offer its right-click actions for this layout.
        return ENABLE_RIGTH_CLICK;
    }


}
