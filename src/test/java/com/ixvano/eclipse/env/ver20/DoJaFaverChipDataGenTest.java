package com.ixvano.eclipse.env.ver20;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.ixvano.eclipse.env.DoJaFaverChipData;
import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Renew on a version 2 chip of the general division (4), whose file holds the whole 22528-byte chip. */
class DoJaFaverChipDataGenTest {

    @Test
    void aRenewWhoseSaveImageCannotBeBuiltLeavesTheChipFileAsItWas(@TempDir Path dir) throws Exception {
        // The test is skipped without a display, because building the viewer's blocks needs one.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the viewer's blocks take their colours from a display");
        byte[] image = new byte[DoJaFaverChipBlockManager.TOTAL_SIZE];
        // One nonzero byte, so a file rewritten with other content would not match.
        image[0] = 0x12;
        Path chip = dir.resolve("App.fc");
        Files.write(chip, image);
        DoJaFaverChipData data = new DoJaFaverChipDataGen();
        data.create(chip.toFile());
        // What DoJaFCDialog's Renew does for this division: update from the view, then save.
        try {
            // Update takes the hex text of the first realDataSize bytes and the block headers as
            // bytes, as the view gives them.
            data.update(data.getHexString(0, data.realDataSize), data.getBlockToByte(data.getBlockInfo()));
            data.save();
        } catch (RuntimeException e) {
            // The dialog's Renew ends here.
        }
        // The file must hold the original bytes whether save threw or returned.
        assertArrayEquals(image, Files.readAllBytes(chip));
    }
}
