package com.ixvano.eclipse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixvano.eclipse.swt.ImageFileChooserUtil;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The location checks of an image that a launch hands to the emulator: a data box entry, a player image. */
class DataBoxImageEntryUtilTest {

    @Test
    void anImageInTheDataBoxGivesItsEntryNumber(@TempDir Path home) throws Exception {
        // As the Arguments tab and the launch check a data box launch's image.
        Path box = Files.createDirectories(home.resolve("lib/multimedia/mypicture"));
        // The entry number comes from the file name: Image00000012.jpg gives 12.
        Path image = Files.createFile(box.resolve("Image00000012.jpg"));
        // The box folder is passed in canonical form, with no trailing separator.
        assertEquals(12, DataBoxImageEntryUtil.check(image.toString(), box.toFile().getCanonicalPath()));
    }

    @Test
    void anImageInThePlayersImageFolderPassesItsCheck(@TempDir Path home) throws Exception {
        // As the music contents window checks a chosen image against the player's image folder.
        Path folder = Files.createDirectories(home.resolve("lib/avplayer/image"));
        Path image = Files.createFile(folder.resolve("cover.gif"));
        // This passes by returning without an exception; unlike the data box path, the folder here
        // ends with a separator.
        ImageFileChooserUtil.check(image.toString(), folder.toFile().getCanonicalPath() + File.separator);
    }
}
