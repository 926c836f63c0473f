package com.ixvano.eclipse.env.ver20;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/**
 * The check that Renew runs on a version 2 chip before saving it, as DoJaFaverChipDataCon runs it
 * on the save image: 1024 blocks of 16 bytes, then a 6-byte header for each block (byte 0 the
 * division).
 */
class DoJaFaverChipCheckTest {
    /**
     * 1024 blocks of 16 bytes give 16384 data bytes, and 1024 six-byte headers add 6144, for 22528
     * in all.
     */
    private final byte[] image = new byte[DoJaFaverChipBlockManager.TOTAL_SIZE];

    /** Sets a block's division and its first data bytes. */
    private void block(int position, int division, int... data) {
        // Block 2's division sits at 16384 + 2 * 6 = 16396.
        image[DoJaFaverChipBlockManager.BLOCK_TOTAL_SIZE + position * DoJaFaverChipBlockManager.INFO_SIZE] = (byte) division;
        for (int i = 0; i < data.length; i++) image[position * DoJaFaverChipBlockManager.BLOCK_SIZE + i] = (byte) data[i];
    }

    @Test
    void aPinServiceInTheLastBlockHasNoUserData() {
        // The free area's AREA 0000 (codes 00000000 to FFFFFFFE), service 00001008 with one block
        // of user data, and its PIN service 00001028 in the last block.
        block(DoJaFaverChipBlockManager.FREE_AREA0000_POS, DoJaFaverChipBlock.BLOCK_DIV_AREA,
                0, 0, 0, 0, 0, 0, 0xff, 0xff, 0xff, 0xfe, 0x00, 0x20);
        // Version 2 service codes take four bytes; version 1 codes take two.
        block(DoJaFaverChipBlockManager.FREE_AREA0000_POS + 1, DoJaFaverChipBlock.BLOCK_DIV_SERVICE, 0, 0, 0x10, 0x08);
        block(DoJaFaverChipBlockManager.FREE_AREA0000_POS + 2, DoJaFaverChipBlock.BLOCK_DIV_USER_DATA);
        block(DoJaFaverChipBlockManager.TOTAL_BLOCK - 1, DoJaFaverChipBlock.BLOCK_DIV_SERVICE, 0, 0, 0x10, 0x28);
        // The PIN service in the last block has no user data after it, so the check fails.
        assertFalse(new DoJaFaverChipCheck(image).verification());
    }
}
