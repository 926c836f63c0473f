/*
 * Checks image bytes given as an icon: it detects the format from the leading magic bytes, then
 * checks the structure of that format and returns REGULATION_FORMAT or one of the negative result
 * codes. GIF data is walked block by block through one ByteArrayInputStream. Each checkXxx helper
 * moves the stream past its own block, so the helpers must run in stream order. The helpers report
 * failure by throwing AppIconException with a positive code, and the entry points turn it into the
 * matching negative constant. The overloads that take a size also require a square image of
 * exactly that many pixels.
 */
package com.ixvano.eclipse.buildcheck.adfneedchecker;

import java.io.ByteArrayInputStream;

/**
 * 起動アプリ画像をチェックするクラス
 *
 */
class AppIconCheck {
	/**
	 * Byte values in the GIF block stream: TRAILER ends the data, IMAGE_BLOCK starts an image
	 * descriptor, and EXTENSION_INTRODUCER is followed by one of the extension labels below.
	 */
	private final int TRAILER         = 0x03b;

	private final int IMAGE_BLOCK     = 0x02c;
	private final int EXTENSION_INTRODUCER   = 0x021;

	private final int PLAIN_TEXT_EXTENTION   = 0x01;
	private final int GRAPHIC_CONTROL_EXTENTION = 0xf9;
	private final int COMMENT_EXTENTION   = 0xfe;
	private final int APPLICATION_EXTENTION   = 0xff;

	/**
	 * Codes returned by checkFileType and switched on by both checkFormat overloads.
	 */
	private final int FILE_TYPE_GIF = 0;
	private final int FILE_TYPE_JPEG = 1;
	private final int FILE_TYPE_PNG = 2;
	private final int FILE_TYPE_BMP = 3;
	private final int FILE_TYPE_UNKNOWN = -1;

	private final int	REGULATION_SIZE[] = { 24, 48, 96 };

	/** 検査結果 正常画像 */
	public static final int REGULATION_FORMAT = 0;

	/** 検査結果 不正フォーマット */
	public static final int INVALID_FORMAT = -1;

	/** 検査結果 不正シグネチャまたは不正バージョン */
	public static final int INVALID_SIGVER = -2;

	/** 検査結果 画像サイズ不正 */
	public static final int INVALID_SIZE = -3;

	/** 検査結果 インターレース画像 */
	public static final int INVALID_INTERLACE = -4;

	/** 検査結果 アニメGIF */
	public static final int INVALID_ANIMATION = -5;

	/** 検査結果 想定外エラー */
	public static final int UNDEFINED_ERROR = -99;

	private int	nTh;

	/**
	 * コンストラクタ。
	 *
	 * @param nTh 何文字目以降か
	 */
	public AppIconCheck(int nTh) {
		this.nTh = nTh;
	}

	/**
	 * Reads the GIF header without checking the logical screen size and leaves the stream at the
	 * first block after the global color table. The packed byte's 0x80 bit says a global color
	 * table follows, and its low three bits n give 2^(n+1) RGB entries of 3 bytes each. For flags
	 * 0xF7, n is 7, so 256 entries (768 bytes) are skipped along with the background index and
	 * aspect ratio bytes.
	 */
	private void checkGifHeader(ByteArrayInputStream bais) throws Exception {
		int		globalColorTable = 0;

		/* シグネチャとバージョンチェック */
		byte[] bSigVer = new byte[6];
		// A short read leaves zero bytes at the end of the array, so the comparison fails and the
		// signature error is raised.
		bais.read(bSigVer);
		String sSigVer = new String(bSigVer);
		if (!sSigVer.equals("GIF87a") && !sSigVer.equals("GIF89a")) {
			throw new AppIconException(2, "Invalid signature or version");
		}

		bais.read(new byte[4]);						// サイズチェックしない品
		byte flags = (byte)bais.read();
		if ((flags & 0x80) != 0)	// GCTの場合
		{
			int	size = (flags & 0x07) + 1;
			globalColorTable = (int)Math.pow(2, size) * 3;	// 3はR.G.B各1byte
		}

		// Skip [background index] + [Pixel Aspect Ratio]
		bais.skip(2 + globalColorTable);
	}

	/**
	 * Works like the other header check, but also reads the little-endian 16-bit logical screen
	 * width and height and requires both to equal reg_size, throwing code 3 otherwise.
	 */
	private void checkGifHeader(ByteArrayInputStream bais, int reg_size) throws Exception {
		int		globalColorTable = 0;

		/* シグネチャとバージョンチェック */
		byte[] bSigVer = new byte[6];
		bais.read(bSigVer);
		String sSigVer = new String(bSigVer);
		if (!sSigVer.equals("GIF87a") && !sSigVer.equals("GIF89a")) {
			throw new AppIconException(2, "Invalid signature or version");
		}

		bSigVer = null;
		byte[] bSize = new byte[4];						// サイズ検査する品
		bais.read(bSize);
		// Low byte first: the bytes 0x30 0x00 give 48.
		int width = (((int)bSize[1] << 8) + (bSize[0] & 0xff));
		int height = (((int)bSize[3] << 8) + (bSize[2] & 0xff));
		if (reg_size != width || reg_size != height) {
			throw new AppIconException(3, "Invalid logical screen size");
		}

		byte flags = (byte)bais.read();
		if ((flags & 0x80) != 0)	// GCTの場合
		{
			int	size = (flags & 0x07) + 1;
			globalColorTable = (int)Math.pow(2, size) * 3;	// 3はR.G.B各1byte
		}

		// Skip [background index] + [Pixel Aspect Ratio]
		bais.skip(2 + globalColorTable);
	}

	/**
	 * Skips one image: the descriptor after its 0x2C introducer, an optional local color table
	 * sized like the global one, the LZW minimum code size byte and the data sub-blocks. An
	 * interlaced image (bit 0x40 in the packed byte) is rejected with code 4 before anything past
	 * the packed byte is read.
	 */
	private void checkImageBlock(ByteArrayInputStream bais) throws Exception {
		int		localColorTable = 0;

		bais.skip(8);					// Skip [Image Left Position] + [Image Top Position] + [Image Width] + [Image Height]
		byte flags = (byte)(0xff & bais.read());		// Read [Packed Fields]
		if ((flags & 0x40) != 0)	// インターレース画像の場合
		{
			// NG
			throw new AppIconException(4, "Interlace image");
		}
		if ((flags & 0x80) != 0)
		{
			int	size = (flags & 0x07) + 1;
			localColorTable = (int)Math.pow(2, size) * 3;	// 3はR.G.B各1byte
		}

		bais.skip(localColorTable + 1);	// ローカルカラーテーブルと[LZW Minimum Code Size]をスキップ

		// [Image Data]の読み飛ばし
		// ブロック先頭に記されたレングスを読み、そのレングス分を飛ばすのをブロックターミネーターに到達するまで繰り返す
		int	size;
		// Each sub-block starts with its length byte. A 0 terminator ends the loop, and so does -1
		// at the end of the data, so truncated data cannot loop forever.
		while ((size = bais.read()) > 0) {
			bais.skip(size);			// Skip [Image Data]
		}
	}

	/**
	 * Skips a plain text extension: its leading block-size byte gives the number of fixed bytes
	 * that follow, then the text sub-blocks are skipped up to the terminator.
	 */
	private void checkPlaneText(ByteArrayInputStream bais) throws Exception {
		// [Block Size]の読み飛ばし + [Plain Text Data]の読み飛ばし
		bais.skip(0xff & bais.read());

		// [Plain Text Data]の読み飛ばし
		// ブロック先頭に記されたレングスを読み、そのレングス分を飛ばすのをブロックターミネーターに到達するまで繰り返す
		int	size;
		while ((size = bais.read()) > 0) {
			bais.skip(size);
		}
	}

	/**
	 * Skips as many bytes as the block-size byte gives, then requires the 0 block terminator right
	 * after them. Any other byte, or -1 at the end of the data (masked to 255), raises code 1,
	 * which becomes INVALID_FORMAT.
	 */
	private void checkGraphicControl(ByteArrayInputStream bais) throws Exception {
		// [Block Size]の読み飛ばし + [Graphic Control Data]の読み飛ばし
		bais.skip(0xff & bais.read());

		// NG : [Block Terminator]
		if ((0xff & bais.read()) != 0)
		{
			throw new AppIconException(1, "Invalid Block Terminator");
		}
	}

	/**
	 * A comment extension has no fixed part, so only its sub-blocks are skipped.
	 */
	private void checkComment(ByteArrayInputStream bais) throws Exception {
		// [Comment Data Length]を読み、そのレングス分を飛ばすのをブロックターミネーターに到達するまで繰り返す
		int	size;
		while ((size = bais.read()) > 0) {
			bais.skip(size);
		}
	}

	/**
	 * Skips the block-size byte, reads the 11-byte application identifier, then walks the
	 * sub-blocks. The data is rejected as an animation with code 5 only when the identifier is
	 * NETSCAPE2.0 or ANIMEXTS1.0 and a loop-count sub-block has also been seen.
	 */
	private void checkApplication(ByteArrayInputStream bais) throws Exception {
		boolean	aniFlag = false;
		boolean	loopFlag = false;

		bais.skip(1);			// Skip [Block Size]
		byte[] bAppIden = new byte[11];
		bais.read(bAppIden);
		String sAppIden = new String(bAppIden);
		if (sAppIden.equals("NETSCAPE2.0") || sAppIden.equals("ANIMEXTS1.0")) {
			aniFlag = true;
		}

		int	size;
		while ((size = bais.read()) > 0) {			// [Application Data Length]分繰り返す
			// Only 3-byte sub-blocks are inspected: 03 01 00 00 sets loopFlag, while a 3-byte
			// sub-block whose first byte is not 1 is read and ignored.
			if (size == 3) {						// Loop Countのとき
				byte[] appData = new byte[size];	// [Application Data Length]取得
				bais.read(appData);
				if (appData[0] == 1)	loopFlag = true;
			} else {
				bais.skip(size);
			}
		}

		// NG
		if (aniFlag && loopFlag) {
			throw new AppIconException(5, "Animation GIF");
		}
	}

	/**
	 * GIFファイルかチェックする。
	 *
	 * @param data 調べる対象データ
	 * @return 検査結果
	 * <li> REGULATION_FORMAT ※コピー可能
	 * <li> INVALID_FORMAT    ※コピー不可（不正フォーマット）
	 * <li> INVALID_SIGVER    ※コピー不可（不正シグネチャまたは不正バージョン）
	 * <li> INVALID_SIZE      ※コピー不可（画像サイズ不正）
	 * <li> INVALID_INTERLACE ※コピー不可（インターレース画像）
	 * <li> INVALID_ANIMATION ※コピー不可（アニメGIF）
	 * <li> UNDEFINED_ERROR   ※コピー不可（想定外エラー）
	 */
	private int checkGifFormat(byte[] data) {
		int result = REGULATION_FORMAT;
		ByteArrayInputStream bais = null;

		try {
			bais = new ByteArrayInputStream(data);

			checkGifHeader(bais);

			int	fByte;
			int	sByte;
			// The loop stops on the trailer, and breaks on any byte that is neither an image nor a
			// known extension, including -1 at the end of the data. None of these exits changes
			// the result, so only a thrown check makes the data fail.
			while ((fByte = bais.read()) != TRAILER) {
				if (fByte == IMAGE_BLOCK) {
					checkImageBlock(bais);
				}
				else if (fByte == EXTENSION_INTRODUCER)
				{
					sByte = bais.read();
					if (sByte == PLAIN_TEXT_EXTENTION) {
						checkPlaneText(bais);
					}
					else if (sByte == GRAPHIC_CONTROL_EXTENTION) {
						checkGraphicControl(bais);
					}
					else if (sByte == COMMENT_EXTENTION) {
						checkComment(bais);
					}
					else if (sByte == APPLICATION_EXTENTION) {
						checkApplication(bais);
					}
					else	break;
				}
				else	break;
			}
		} catch (AppIconException aie) {
			// The exception's type code is negated. The codes thrown in this class, 1 to 5, pair
			// with INVALID_FORMAT (-1) through INVALID_ANIMATION (-5), so code 3 from a size
			// mismatch becomes INVALID_SIZE.
			result = aie.getType() * (-1);
		} catch (Exception e) {
			// Any other exception becomes UNDEFINED_ERROR.
			result = UNDEFINED_ERROR;
		} finally {
			try {
				// Errors from close are ignored because the result is already decided by this
				// point.
				if( bais != null ) bais.close();
			} catch (Exception e) {}
		}

		return result;
	}

	/**
	 * GIFファイルかチェックする。
	 *
	 * @param data 調べる対象データ
	 * @param size 縦横サイズ
	 * @return 検査結果
	 * <li> REGULATION_FORMAT ※コピー可能
	 * <li> INVALID_FORMAT    ※コピー不可（不正フォーマット）
	 * <li> INVALID_SIGVER    ※コピー不可（不正シグネチャまたは不正バージョン）
	 * <li> INVALID_SIZE      ※コピー不可（画像サイズ不正）
	 * <li> INVALID_INTERLACE ※コピー不可（インターレース画像）
	 * <li> INVALID_ANIMATION ※コピー不可（アニメGIF）
	 * <li> UNDEFINED_ERROR   ※コピー不可（想定外エラー）
	 */
	private int checkGifFormat(byte[] data, int size) {
		int result = REGULATION_FORMAT;
		ByteArrayInputStream bais = null;

		try {
			bais = new ByteArrayInputStream(data);

			// Only the header check differs from the unsized overload; it adds the square-size
			// requirement.
			checkGifHeader(bais, size);

			int	fByte;
			int	sByte;
			while ((fByte = bais.read()) != TRAILER) {
				if (fByte == IMAGE_BLOCK) {
					checkImageBlock(bais);
				}
				else if (fByte == EXTENSION_INTRODUCER)
				{
					sByte = bais.read();
					if (sByte == PLAIN_TEXT_EXTENTION) {
						checkPlaneText(bais);
					}
					else if (sByte == GRAPHIC_CONTROL_EXTENTION) {
						checkGraphicControl(bais);
					}
					else if (sByte == COMMENT_EXTENTION) {
						checkComment(bais);
					}
					else if (sByte == APPLICATION_EXTENTION) {
						checkApplication(bais);
					}
					else	break;
				}
				else	break;
			}
		} catch (AppIconException aie) {
			result = aie.getType() * (-1);
		} catch (Exception e) {
			result = UNDEFINED_ERROR;
		} finally {
			try {
				if( bais != null ) bais.close();
			} catch (Exception e) {}
		}

		return result;
	}

	/**
	 * Accepts JPEG data only if it starts with the FF D8 start marker and has a start-of-frame
	 * marker (FF C0 to FF CF, except C4, C8 and CC) before its last 8 bytes; otherwise it throws
	 * code 1.
	 */
	private void checkJpegFormat(byte[] data) throws Exception {
		int result = INVALID_FORMAT;

		// ヘッダーをチェック
		if( data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8 ) {
			// The bound keeps i+8 inside the array, which the sized overload needs to read the
			// frame dimensions.
			for(int i = 2; i < data.length - 8; ++i ) {
				int keyword1 = data[i] & 0xff;
				int keyword2 = data[i+1] & 0xff;
				if( keyword1 == 0xff ){
					if( keyword2 == 0xc0 || keyword2 == 0xc1 || keyword2 == 0xc2 || keyword2 == 0xc3
							|| keyword2 == 0xc5 || keyword2 == 0xc6 || keyword2 == 0xc7
							|| keyword2 == 0xc9 || keyword2 == 0xca || keyword2 == 0xcb
							|| keyword2 == 0xcd || keyword2 == 0xce || keyword2 == 0xcf ) {
						result = REGULATION_FORMAT;
						break;
					} else {
						int segmentLength = (((data[i+2] & 0xff) << 8) + (data[i+3] & 0xff));
						// Together with the loop's ++i, this steps past the 2-byte marker and the
						// segment, whose length counts its own 2 length bytes. A marker at 2 with
						// length 16 puts the next marker at 2 + 16 + 2 = 20. A byte that is not FF
						// advances i by only one.
						i += segmentLength + 1;
					}
				}
			}
		}
		if( result == INVALID_FORMAT ){
			throw new AppIconException(1,
					"Invalid Format");
		}
	}

	/**
	 * Uses the same marker scan as the unsized check, but the frame header's height (bytes i+5,
	 * i+6) and width (bytes i+7, i+8) must both equal reg_size, else code 3 is thrown.
	 */
	private void checkJpegFormat(byte[] data, int reg_size) throws Exception {
		int result = INVALID_FORMAT;
		int width, height;

		// ヘッダーをチェック
		if( data.length > 2 && data[0] == (byte)0xff && data[1] == (byte)0xd8 ) {
			for(int i = 2; i < data.length - 8; ++i ) {
				int keyword1 = data[i] & 0xff;
				int keyword2 = data[i+1] & 0xff;
				if( keyword1 == 0xff ){
					if( keyword2 == 0xc0 || keyword2 == 0xc1 || keyword2 == 0xc2 || keyword2 == 0xc3
							|| keyword2 == 0xc5 || keyword2 == 0xc6 || keyword2 == 0xc7
							|| keyword2 == 0xc9 || keyword2 == 0xca || keyword2 == 0xcb
							|| keyword2 == 0xcd || keyword2 == 0xce || keyword2 == 0xcf ) {
						width = ((data[i+7] << 8) + (data[i+8] & 0xff));
						height = ((data[i+5] << 8) + (data[i+6] & 0xff));
						if (reg_size == width && reg_size == height) {
							result = REGULATION_FORMAT;
						} else {
							throw new AppIconException(3,
									"Invalid logical screen size");
						}
						break;
					} else {
						int segmentLength = (((data[i+2] & 0xff) << 8) + (data[i+3] & 0xff));
						i += segmentLength + 1;
					}
				}
			}
		}
		if( result == INVALID_FORMAT ){
			throw new AppIconException(1,
					"Invalid Format");
		}
	}

	/**
	 * Builds the width from bytes 16 to 19 and the height from bytes 20 to 23, which follow the
	 * IHDR chunk type that checkFileType matched. Any mismatch with size throws code 3.
	 */
	private void checkPngFormat(byte[] data, int size) throws Exception {
		int width = 0;
		int height = 0;

		// IHDRのdataにあるwidth(4byte), height(4byte)を取得
		if( data.length >= 23 ){
			width |= (int)((data[16] & 0xff)) << 32;
			width |= (int)((data[17] & 0xff)) << 16;
			width |= (int)((data[18] & 0xff)) << 8;
			width |= (int)((data[19] & 0xff));
			height |= (int)((data[20] & 0xff)) << 32;
			height |= (int)((data[21] & 0xff)) << 16;
			height |= (int)((data[22] & 0xff)) << 8;
			height |= (int)((data[23] & 0xff));
		}

		// When the data is shorter than 23 bytes, both stay 0, so any nonzero size fails here.
		if(width != size || height != size){
			throw new AppIconException(3,
					"Invalid logical screen size");
		}
	}

	/**
	 * Tests the leading bytes in a fixed order and returns FILE_TYPE_UNKNOWN when nothing matches.
	 * Each test checks the length before indexing, so short data falls through to the next test.
	 * Null data throws here, which both checkFormat overloads turn into UNDEFINED_ERROR.
	 */
	private int checkFileType(byte[] data) throws Exception {
		int fileType = FILE_TYPE_UNKNOWN;

		// ヘッダーをチェック
		String sSigVer = "";
		if( data.length >= 6 ) {
			sSigVer = new String(data, 0, 6);
		}
		if (sSigVer.equals("GIF87a") || sSigVer.equals("GIF89a")) {
			fileType = FILE_TYPE_GIF;
		} else if( data.length >= 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8 ) {
			fileType = FILE_TYPE_JPEG;
		} else if( data.length >= 16 && (data[0] & 0xff) == 0x89 && (data[1] & 0xff) == 0x50 && (data[2]&0xff) == 0x4e && (data[3]&0xff) == 0x47
				&& (data[4] & 0xff) == 0x0d && (data[5] & 0xff) == 0x0a && (data[6]&0xff) == 0x1a && (data[7]&0xff) == 0x0a
				&& (data[11] & 0xff) == 0x0d && (data[12]&0xff) == 0x49 && (data[13]&0xff) == 0x48 && (data[14]&0xff) == 0x44
				&& (data[15] & 0xff) == 0x52 ) {
			// PNG needs the 8-byte PNG signature plus the IHDR chunk header at bytes 11 to 15,
			// which is where checkPngFormat expects the size bytes to follow.
			fileType = FILE_TYPE_PNG;
		} else if( data.length >= 2 && (data[0] & 0xff) == 0x42 && (data[1] & 0xff) == 0x4d ) {
			fileType = FILE_TYPE_BMP;
		}
		return fileType;
	}

	/**
	 * ファイルのフォーマット種別をチェックする。
	 *
	 * @param iconType	種別名称
	 * @param data		ファイルデータ
	 * @return 検査結果
	 * <li> REGULATION_FORMAT ※正常画像
	 * <li> INVALID_FORMAT    ※不正フォーマット
	 * <li> INVALID_SIGVER    ※不正シグネチャまたは不正バージョン
	 * <li> INVALID_SIZE      ※画像サイズ不正
	 * <li> INVALID_INTERLACE ※インターレース画像
	 * <li> INVALID_ANIMATION ※アニメGIF
	 * <li> UNDEFINED_ERROR   ※想定外エラー
	 */
	public int checkFormat( String iconType, byte[] data ) {
		// The per-icon-type check: only GIF and JPEG structure is examined, and PNG is accepted as
		// soon as it is recognised. For StartingAppImage, animated GIF and BMP are also accepted.
		int result = REGULATION_FORMAT;

		try {
			switch( checkFileType(data) ) {
			case FILE_TYPE_GIF:
				result = checkGifFormat(data);
				// Animation is the only GIF failure waived here; every other GIF error is still
				// returned.
				if( "StartingAppImage".equals(iconType) && result == INVALID_ANIMATION)
					result = REGULATION_FORMAT;
				break;
			case FILE_TYPE_JPEG:
				checkJpegFormat(data);
				break;
			case FILE_TYPE_PNG:
				break;
			case FILE_TYPE_BMP:
				// For any other icon type, BMP falls through to the signature error, so it is
				// reported as INVALID_SIGVER.
				if( "StartingAppImage".equals(iconType) ) break;
			case FILE_TYPE_UNKNOWN:
			default:
				throw new AppIconException(2, "Invalid signature or version");
			}
		} catch (AppIconException aie) {
			result = aie.getType() * (-1);
		} catch (Exception e) {
			result = UNDEFINED_ERROR;
		}

		return result;
	}

	/**
	 * ファイルのフォーマット種別をチェックする。
	 *
	 * @param data ファイルデータ
	 * @param size 縦横サイズ
	 * @return 検査結果
	 * <li> REGULATION_FORMAT ※正常画像
	 * <li> INVALID_FORMAT    ※不正フォーマット
	 * <li> INVALID_SIGVER    ※不正シグネチャまたは不正バージョン
	 * <li> INVALID_SIZE      ※画像サイズ不正
	 * <li> INVALID_INTERLACE ※インターレース画像
	 * <li> INVALID_ANIMATION ※アニメGIF
	 * <li> UNDEFINED_ERROR   ※想定外エラー
	 */
	public int checkFormat( byte[] data, int size ) {
		// The sized check: BMP and unknown data are always INVALID_SIGVER, and GIF, JPEG and PNG
		// must each be exactly size by size pixels.
		int result = REGULATION_FORMAT;

		try {
			switch( checkFileType(data) ) {
			case FILE_TYPE_GIF:
				result = checkGifFormat(data, size);
				break;
			case FILE_TYPE_JPEG:
				checkJpegFormat(data, size);
				break;
			case FILE_TYPE_PNG:
				checkPngFormat(data, size);
				break;
			case FILE_TYPE_BMP:
			case FILE_TYPE_UNKNOWN:
			default:
				throw new AppIconException(2, "Invalid signature or version");
			}
		} catch (AppIconException aie) {
			result = aie.getType() * (-1);
		} catch (Exception e) {
			result = UNDEFINED_ERROR;
		}

		return result;
	}
}
