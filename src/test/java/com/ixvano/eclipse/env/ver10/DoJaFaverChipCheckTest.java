package com.ixvano.eclipse.env.ver10;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The check that Renew runs on a version 1 chip before saving it, as DoJaFaverChipDataCon runs it on
 * the save image: 320 blocks of 16 bytes, then a 4-byte header for each block (byte 0 the division).
 */
class DoJaFaverChipCheckTest {
    /**
     * An all-zero image of the chip's full size. Blocks are set one by one below.
     */
    private final byte[] image = new byte[DoJaFaverChipBlockManager.TOTAL_SIZE];

    /** Sets a block's division and its first data bytes. */
    private void block(int position, int division, int... data) {
        // The headers start after all block data. With 320 blocks of 16 bytes they begin at 5120,
        // so block 2's division sits at 5120 + 2 * 4 = 5128.
        image[DoJaFaverChipBlockManager.BLOCK_TOTAL_SIZE + position * DoJaFaverChipBlockManager.INFO_SIZE] = (byte) division;
        // Block data starts at position times 16. Block 2's first byte is 32.
        for (int i = 0; i < data.length; i++) image[position * DoJaFaverChipBlockManager.BLOCK_SIZE + i] = (byte) data[i];
    }

    /** The free area's AREA 0000 (codes 0000 to FFFE) and service 1008 right after it. */
    private void freeAreaWithService() {
        // The service block must follow its area block immediately.
        block(DoJaFaverChipBlockManager.FREE_AREA0000_POS, DoJaFaverChipBlock.BLOCK_DIV_AREA, 0x00, 0x00, 0xff, 0xfe, 0, 0, 0x00, 0x1e);
        block(DoJaFaverChipBlockManager.FREE_AREA0000_POS + 1, DoJaFaverChipBlock.BLOCK_DIV_SERVICE, 0x10, 0x08);
    }

    @Test
    void aServiceWhoseUserDataRunsToTheLastBlockPasses() {
        freeAreaWithService();
        // User data fills every block from after the service through the last one.
        for (int i = DoJaFaverChipBlockManager.FREE_AREA0000_POS + 2; i < DoJaFaverChipBlockManager.TOTAL_BLOCK; i++) {
            block(i, DoJaFaverChipBlock.BLOCK_DIV_USER_DATA);
        }
        assertTrue(new DoJaFaverChipCheck(image).verification());
    }

    @Test
    void aPinServiceInTheLastBlockHasNoUserData() {
        freeAreaWithService();
        block(DoJaFaverChipBlockManager.FREE_AREA0000_POS + 2, DoJaFaverChipBlock.BLOCK_DIV_USER_DATA);
        // The PIN service of 1008, with nothing after it.
        block(DoJaFaverChipBlockManager.TOTAL_BLOCK - 1, DoJaFaverChipBlock.BLOCK_DIV_SERVICE, 0x10, 0x28);
        // The last block holds a service, so nothing after it can be its user data, and the check
        // fails.
        assertFalse(new DoJaFaverChipCheck(image).verification());
    }
}
