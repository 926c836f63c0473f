/*
 * Handles a 6400-byte FaverChip file of which two windows are exposed for editing: 512 data bytes
 * at offset 4608 and 128 management bytes at offset 6272. The whole file is kept in allDataByte,
 * and the windows are copied out for init to turn into hex. createSaveData writes back only
 * selected parts of the edited data, namely each area's CPID data block, its four data blocks and
 * the first four bytes of its PIN data block, plus the full management window, and leaves the rest
 * of the file as read. Both edit-area bounds are -1 and right click is disabled.
 */
package com.ixvano.dojaemu.ktoolbar.felica;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * FaverChipのデータの書き換えクラス
 */
class FaverChipDataGen extends FaverChipData {
    // 全データサイズ
    final int FULL_DATA_SIZE = 6400;
    // 実データ領域
    final int REAL_DATA_SIZE = 512;
    // 管理領域
    int MANAGEMENT_SIZE = 128;
    // オフセット
    final int OFFSET_REAL_DATA = 4608;
    /**
     * 6272 + 128 = 6400, so the management window ends at the end of FULL_DATA_SIZE; the data
     * window 4608 + 512 ends at 5120.
     */
    final int OFFSET_MANAGEMENT = 6272;
    // データエリア
    final int BEGIN_EDIT_AREA = -1;
    /**
     * Both bounds are -1, unlike the 64 to 4575 range in FaverChipDataCon.
     */
    final int END_EDIT_AREA = -1;
    // データ
    byte allDataByte[] = null;
    // 右クリックの有効/無効
    final boolean ENABLE_RIGTH_CLICK = false;
    // 各情報格納場所
    private final int SAVE_OFFSET = 32;
    /**
     * SAVE_OFFSET is the window offset of the first area's define block (byte 32), and each area
     * spans ten 16-byte blocks, 160 bytes.
     */
    private final int BLOCK_SIZE = 16;
    private String blockName[] = {
            "System define block (Free area)", //0
            "Area define block (Free area)", //1
            "Area define block (Free area 0001)", //2
            "Service block 1 (Free area 0001)", //3
            "CPID data block (Free area 0001)", //4
            "Service block 2 (Free area 0001)", //5
            "Data block 0 (Free area 0001)", //6
            "Data block 1 (Free area 0001)", //7
            "Data block 2 (Free area 0001)", //8
            "Data block 3 (Free area 0001)", //9
            "PIN service block (Free area 0001)", //10
            "PIN data block (Free area 0001)", //11
            "Area define block (Free area 0002)", //12
            "Service block 1 (Free area 0002)", //13
            "CPID data block (Free area 0002)", //14
            "Service block 2 (Free area 0002)", //15
            "Data block 0 (Free area 0002)", //16
            "Data block 1 (Free area 0002)", //17
            "Data block 2 (Free area 0002)", //18
            "Data block 3 (Free area 0002)", //19
            "PIN service block (Free area 0002)", //20
            "PIN data block (Free area 0002)", //21
            "Area define block (Free area 0003)", //22
            "Service block 1 (Free area 0003)", //23
            "CPID data block (Free area 0003)", //24
            "Service block 2 (Free area 0003)", //25
            "Data block 0 (Free area 0003)", //26
            "Data block 1 (Free area 0003)", //27
            "Data block 2 (Free area 0003)", //28
            "Data block 3 (Free area 0003)", //29
            "PIN service block (Free area 0003)", //30
            "PIN data block (Free area 0003)", //31
    };


    /**
     * コンストラクタ
     *
     * @param file FaverChipファイル(*.fc)
     * @throws IOException
     */
    FaverChipDataGen(File file) throws IOException {

        this.realDataSize = REAL_DATA_SIZE;
        this.managementSize = this.MANAGEMENT_SIZE;
        this.beginEditArea = BEGIN_EDIT_AREA;
        this.endEditArea = END_EDIT_AREA;

        // IOチェック
        if (!file.canRead()) {
            throw new IOException("Illegal FaverChip data");
        }

        // ファイルサイズチェック
        long fileSize = file.length();
        // The minimum is 512 + 128 = 640 bytes, the two window sizes together.
        if ((int) fileSize < this.realDataSize + this.managementSize) {
            throw new IOException("Illegal FaverChip data");
        }


        this.allDataByte = new byte[FULL_DATA_SIZE];
        this.originData = new byte[this.realDataSize];
        this.originManagementInfo = new byte[this.managementSize];

        FileInputStream tmp = new FileInputStream(file);
        // Reads from the start of the file into the 6400-byte buffer; file bytes past 6400 are not
        // read.
        tmp.read(this.allDataByte);
        tmp.close();

        // The windows are copied out before init, which builds editData from originData.
        System.arraycopy(allDataByte, OFFSET_REAL_DATA, originData, 0, REAL_DATA_SIZE);
        System.arraycopy(allDataByte, OFFSET_MANAGEMENT, originManagementInfo, 0, MANAGEMENT_SIZE);
        this.fcFile = file;
        this.editflag = false;

        init();
    }

    /**
     * 保存データを作成する
     * 各エリアのCPIDデータブロック、データブロック、PINデータを保存する
     */
    public void createSaveData() {
        // 編集内容を反映して保存可能なデータを作成する
        try {

            int startOffset;
            int dataBlockSize;
            int systemBlockSize;
            int parityAreaSize;
            byte[] tempEditData = hexStrToByteArray(this.editData.toString());

            for (int j = 0; j < 3; j++) {

                // startOffset is 32, 192 and 352 for the three areas.
                startOffset = SAVE_OFFSET + (j * 10 * BLOCK_SIZE);

                // CPIDデータブロックのオフセットを格納
                systemBlockSize = startOffset + BLOCK_SIZE * 2;
                // The CPID data block sits at startOffset + 32, giving 64, 224 and 384, and is
                // written to file offset 4608 plus that.
                System.arraycopy(tempEditData, systemBlockSize, allDataByte, OFFSET_REAL_DATA + systemBlockSize, 16);
                // データ領域オフセット計算
                dataBlockSize = startOffset + BLOCK_SIZE * 4;
                // データ領域の復元
                System.arraycopy(tempEditData, dataBlockSize, allDataByte, OFFSET_REAL_DATA + dataBlockSize, BLOCK_SIZE * 4);
                // PINデータブロックのオフセット計算
                parityAreaSize = startOffset + BLOCK_SIZE * 9;
                // PINデータの復元
                System.arraycopy(tempEditData, parityAreaSize, allDataByte, OFFSET_REAL_DATA + parityAreaSize, 4);

            }

            // 管理領域の反映
            System.arraycopy(this.editManagementInfo, 0, this.allDataByte, OFFSET_MANAGEMENT, MANAGEMENT_SIZE);
            // toByteArray returns a copy of all 6400 bytes, so savedata does not change when
            // allDataByte is updated by a later call.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(this.allDataByte);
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

        ArrayList list = new ArrayList();
        // 32 slices of 16 bytes from 0 to 496, each index equal to its blockName index, covering
        // the whole 512-byte window.
        list.add(new FaverChipViewerLabelInfo(0, 0, 16));
        list.add(new FaverChipViewerLabelInfo(1, 16, 16));
        list.add(new FaverChipViewerLabelInfo(2, 32, 16));
        list.add(new FaverChipViewerLabelInfo(3, 48, 16));
        list.add(new FaverChipViewerLabelInfo(4, 64, 16));
        list.add(new FaverChipViewerLabelInfo(5, 80, 16));
        list.add(new FaverChipViewerLabelInfo(6, 96, 16));
        list.add(new FaverChipViewerLabelInfo(7, 112, 16));
        list.add(new FaverChipViewerLabelInfo(8, 128, 16));
        list.add(new FaverChipViewerLabelInfo(9, 144, 16));
        list.add(new FaverChipViewerLabelInfo(10, 160, 16));
        list.add(new FaverChipViewerLabelInfo(11, 176, 16));

        list.add(new FaverChipViewerLabelInfo(12, 192, 16));
        list.add(new FaverChipViewerLabelInfo(13, 208, 16));
        list.add(new FaverChipViewerLabelInfo(14, 224, 16));
        list.add(new FaverChipViewerLabelInfo(15, 240, 16));
        list.add(new FaverChipViewerLabelInfo(16, 256, 16));
        list.add(new FaverChipViewerLabelInfo(17, 272, 16));
        list.add(new FaverChipViewerLabelInfo(18, 288, 16));
        list.add(new FaverChipViewerLabelInfo(19, 304, 16));
        list.add(new FaverChipViewerLabelInfo(20, 320, 16));
        list.add(new FaverChipViewerLabelInfo(21, 336, 16));
        list.add(new FaverChipViewerLabelInfo(22, 352, 16));
        list.add(new FaverChipViewerLabelInfo(23, 368, 16));

        list.add(new FaverChipViewerLabelInfo(24, 384, 16));
        list.add(new FaverChipViewerLabelInfo(25, 400, 16));
        list.add(new FaverChipViewerLabelInfo(26, 416, 16));
        list.add(new FaverChipViewerLabelInfo(27, 432, 16));
        list.add(new FaverChipViewerLabelInfo(28, 448, 16));
        list.add(new FaverChipViewerLabelInfo(29, 464, 16));
        list.add(new FaverChipViewerLabelInfo(30, 480, 16));
        list.add(new FaverChipViewerLabelInfo(31, 496, 16));

        return (FaverChipViewerLabelInfo[]) list.toArray(new FaverChipViewerLabelInfo[0]);
    }


    /** 右クリックが有効か否かを取得する */
    public boolean isEnabledRightClick() {
        return ENABLE_RIGTH_CLICK;
    }


}
