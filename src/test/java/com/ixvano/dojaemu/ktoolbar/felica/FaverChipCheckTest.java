package com.ixvano.dojaemu.ktoolbar.felica;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/**
 * The check that the FeliCa chip viewer's Update runs on an edited container chip before saving
 * it, as FaverChipViewer.update runs it on the save data: 320 blocks of 16 bytes, then a 4-byte
 * header for each block (byte 0 the division).
 */
class FaverChipCheckTest {
    /**
     * All zero, so every block starts with division 0 and no data.
     */
    private final byte[] image = new byte[FaverChipBlockManager.TOTAL_SIZE];

    /** Sets a block's division and its first data bytes. */
    private void block(int position, int division, int... data) {
        // With 16-byte blocks and 4-byte headers after 320 blocks, block 2's division is byte 320
        // × 16 + 2 × 4 = 5128.
        image[FaverChipBlockManager.BLOCK_TOTAL_SIZE + position * FaverChipBlockManager.INFO_SIZE] = (byte) division;
        // The block's data starts at position × 16, so block 2's first byte is byte 32.
        for (int i = 0; i < data.length; i++) image[position * FaverChipBlockManager.BLOCK_SIZE + i] = (byte) data[i];
    }

    @Test
    void aPinServiceInTheLastBlockHasNoUserData() {
        // The free area's AREA 0000 (codes 0000 to FFFE), service 1008 and its user data.
        block(FaverChipBlockManager.FREE_AREA0000_POS, FaverChipBlock.BLOCK_DIV_AREA, 0x00, 0x00, 0xff, 0xfe, 0, 0, 0x00, 0x1e);
        block(FaverChipBlockManager.FREE_AREA0000_POS + 1, FaverChipBlock.BLOCK_DIV_SERVICE, 0x10, 0x08);
        block(FaverChipBlockManager.FREE_AREA0000_POS + 2, FaverChipBlock.BLOCK_DIV_USER_DATA);
        // The PIN service of 1008, with nothing after it.
        block(FaverChipBlockManager.TOTAL_BLOCK - 1, FaverChipBlock.BLOCK_DIV_SERVICE, 0x10, 0x28);
        // The check must reject the chip, so Update would not save it.
        assertFalse(new FaverChipCheck(image).verification());
    }
}
