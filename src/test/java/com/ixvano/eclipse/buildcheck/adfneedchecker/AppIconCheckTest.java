package com.ixvano.eclipse.buildcheck.adfneedchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

/**
 * Faults found while an icon is read end in an AppIconException whose type becomes the result
 * code.
 */
class AppIconCheckTest {

	/** A GIF89a of the given size, one image block with the given packed flags, optional extension. */
	private static byte[] gif(int size, int imageFlags, byte[] extension) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("GIF89a".getBytes());
		// Logical screen width and height as little-endian 16-bit values, with only the low byte
		// set, so size stays below 256; packed flags 0 mean no global color table.
		out.writeBytes(new byte[] {(byte) size, 0, (byte) size, 0, 0, 0, 0});
		out.writeBytes(extension);
		// Image descriptor at 0,0 with the packed flags given (0x40 is the interlace bit), then
		// LZW minimum code size 2, one 2-byte data sub-block and a 0 terminator.
		out.writeBytes(new byte[] {0x2c, 0, 0, 0, 0, (byte) size, 0, (byte) size, 0, (byte) imageFlags,
				2, 2, 0x44, 0x01, 0});
		out.write(0x3b);
		return out.toByteArray();
	}

	private static final byte[] NONE = new byte[0];
	/** NETSCAPE2.0 application extension with the loop-count sub-block */
	private static final byte[] LOOP;
	static {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {0x21, (byte) 0xff, 11});
		out.writeBytes("NETSCAPE2.0".getBytes());
		// Sub-block of size 3: id 1, a little-endian loop count of 0, then the 0 terminator.
		out.writeBytes(new byte[] {3, 1, 0, 0, 0});
		LOOP = out.toByteArray();
	}

	@Test
	void gifFaultsGiveTheirResultCodes() {
		AppIconCheck check = new AppIconCheck(0);
		assertEquals(AppIconCheck.REGULATION_FORMAT, check.checkFormat("AppIcon", gif(48, 0, NONE)));
		assertEquals(AppIconCheck.INVALID_INTERLACE, check.checkFormat("AppIcon", gif(48, 0x40, NONE)));
		// A 24-pixel image checked against a required 48.
		assertEquals(AppIconCheck.INVALID_SIZE, check.checkFormat(gif(24, 0, NONE), 48));
		// The bytes lack a GIF signature.
		assertEquals(AppIconCheck.INVALID_SIGVER, check.checkFormat("AppIcon", "BM....".getBytes()));
	}

	@Test
	void jpegSegmentOf32KOrMoreIsSkippedWhole() {
		// SOI, an APP1 segment whose length is 0x8000, then a 48x48 baseline frame header
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The APP1 length 0x8000 counts its own two bytes, hence 0x8000 - 2 bytes of payload; its
		// top bit is set, so a signed 16-bit read would make it negative.
		out.writeBytes(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe1, (byte) 0x80, 0});
		out.writeBytes(new byte[0x8000 - 2]);
		// SOF0 length 17 = 2 + 1 + 2 + 2 + 1 + 3 × 3: 8-bit precision, height 48, width 48, 3
		// components; the 16 bytes after it cover the 9 component bytes.
		out.writeBytes(new byte[] {(byte) 0xff, (byte) 0xc0, 0, 17, 8, 0, 48, 0, 48, 3});
		out.writeBytes(new byte[16]);
		byte[] jpeg = out.toByteArray();
		AppIconCheck check = new AppIconCheck(0);
		assertEquals(AppIconCheck.REGULATION_FORMAT, check.checkFormat("AppIcon", jpeg));
		assertEquals(AppIconCheck.REGULATION_FORMAT, check.checkFormat(jpeg, 48));
	}

	@Test
	void animationIsRefusedExceptForTheStartingImage() {
		AppIconCheck check = new AppIconCheck(0);
		assertEquals(AppIconCheck.INVALID_ANIMATION, check.checkFormat("AppIcon", gif(48, 0, LOOP)));
		// The same looping GIF passes under StartingAppImage.
		assertEquals(AppIconCheck.REGULATION_FORMAT, check.checkFormat("StartingAppImage", gif(48, 0, LOOP)));
	}
}
