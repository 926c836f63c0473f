package com.ixvano.eclipse.env;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Scratch pad data read from a file, as the scratch pad dialog's import reads one. */
class DoJaSPDataTest {

    @Test
    void dataReadFromAFileSavesItsUpdateToThatFile(@TempDir Path home) throws Exception {
        Path file = home.resolve("import.bin");
        Files.write(file, new byte[] {1, 2});
        DoJaSPData data = new DoJaSPData(file.toFile());
        data.update("A5");
        data.save();
        assertArrayEquals(new byte[] {(byte) 0xA5, 2}, Files.readAllBytes(file));
    }
}
