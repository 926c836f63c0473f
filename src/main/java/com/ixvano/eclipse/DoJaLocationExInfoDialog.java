/*
 * Writes location data from a DoJaLocationInfo into emulator files chosen by a numeric ID typed
 * into this dialog. In picture mode, performSet writes one comma-separated line to the ID's .lmg
 * file under the location-information directory, replacing any earlier content. In phonebook mode,
 * the constructor first lists the .tel files in the phonebook directory into fileHash. performSet
 * then finds the ID's file there, keeps its first LOCATION_INFO_START lines and rewrites the file
 * with six location lines after them. The text field's modify listener keeps entryId current, so
 * createContents must have run before performSet.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaLocationInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 *
 * 測位情報の簡易入力ダイアログ。<br>
 *
 * 入力されたIDに対応する画像または電話帳の測位情報設定ファイルへ測位情報を書き込む。<br>
 * 簡易情報取得の項目はIDを打ち込むだけ。
 */

public class DoJaLocationExInfoDialog extends DoJaAbstractDialog {
	/** 測位情報設定を書き込むべき開始行. */
	private static final int LOCATION_INFO_START = 12;
	/** 画像選択ダイアログ. */
	public static final int DIALOG_PICT = 0;
	/** 電話帳選択ダイアログ. */
	public static final int DIALOG_PHONE = 1;
	/** ファイルタイプ:測位情報. */
	private static final int FILE_TYPE_LOCATION = 0;
	/** ファイルタイプ:電話帳. */
	private static final int FILE_TYPE_PHONE = 1;
	/** ファイルエンコード. */
	private final String FILE_ENCORDING = "SJIS";
	/** 電話帳パス. */
	private static final String PHONEBOOK_DIR =
		IAppliDevKitPlugin.getEmuPath() + File.separator + "lib" + File.separator + "phonebook" + File.separator;
	/** 画像パス. */
	private static final String PICT_DIR =
		IAppliDevKitPlugin.getEmuPath() + File.separator + "lib" + File.separator + "location" + File.separator + "location_information" + File.separator;
	/** 画像の測位情報設定ファイルの拡張子. */
	private static final String PICT_FILE_EXT = ".lmg";

	/** 測位レベルの電話帳用変換テーブル. */
	private static final String[][] TRANS_LOC_LEVEL = { { "1", "2", "3" }, { "2147483647", "299", "49" }};

	 /** ダイアログタイプ. */
	 private int dialogType;

	 /** 測位情報. */
	 private DoJaLocationInfo locationInfo;

	 /** 電話帳リスト. */
	 private Hashtable fileHash;

	 /** ID. */
	 private String entryId;

	/**
	 * 測位情報簡易取得.
	 *
	 * @param parentShell シェル
	 * @param info DoJaLocationInfo
	 * @param dlgType ダイアログタイプ
	 */
	public DoJaLocationExInfoDialog(final Shell parentShell,
		final DoJaLocationInfo info, final int dlgType) {
		super(parentShell, false);
		locationInfo = info;
		dialogType = dlgType;
		// The phonebook listing is taken once, here, so .tel files added to the directory after
		// the dialog is built are not found by performSet.
		if (DoJaLocationExInfoDialog.DIALOG_PHONE == dlgType) {
			getPhoneFile();
		}
	}

	/**
	 * ダイアログの大きさを設定する.
	 */
	protected void setSize() {
		cshell.setSize(180, 95);
	}

	/**
	 * ダイアログの内容を作成する.
	 *
	 * @param parent 親コンポジット
	 * @return コントロール
	 */
	protected Control createContents(final Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(); // レイアウトマネージャ
		gl.numColumns = 2;
		composite.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);

		Label lvl = new Label(composite, SWT.NONE);
		lvl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		lvl.setText(IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocationInfo.dialog.label"));

		Text txt = new Text(composite, SWT.RIGHT | SWT.WRAP | SWT.BORDER);
		txt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Limits the ID to three characters, so the largest typed ID is "999".
		txt.setTextLimit(3);
		// バーチャルキーに対応するためにVerifyEventを使用する。
		txt.addVerifyListener(new VerifyListener() {
			public void verifyText(final VerifyEvent e) {
				try {
					char character = e.character;
					String text = e.text;
					// バックスペースとデリートも許可する
					if ((e.character == '\b') || (e.character == 0x7F)) {
						return;
					}
					if ((e.character >= '0') && (e.character <= '9')) {
						return;
					}
					// e.textは文字列ベースのバーチャルキー用
					if ((e.text != null) && (e.text.equals(""))) {
						return;
					}

					// Multi-character input from paste or a virtual key is accepted only if it
					// parses as a non-negative int. "12" passes, "-1" falls through to doit =
					// false, and "a1" or a null text throws and is rejected in the catch.
					if ((Integer.parseInt(e.text)) >= 0) {
						return;
					} 

					e.doit = false;
				} catch (Exception ex) {
					e.doit = false;
				}
			}
		});
		txt.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				// entryId mirrors the field on every change and stays null until the user types,
				// which performSet checks before saving.
				entryId = ((Text)e.widget).getText() ;
			}
		});

		return composite;
	}

	/**
	 * 画像の簡易情報の保存.
	 *
	 * @return 結果
	 */
	private boolean savePicture() {
		boolean isSaved = true;
		// For ID "5" the target is PICT_DIR + "5.lmg". The result is simply that of
		// savePictureFile.
		File pictFile = new File(PICT_DIR + entryId + PICT_FILE_EXT);

		if (!savePictureFile(pictFile)) {
			return false;
		}

		return isSaved;
	}

	/**
	 * 画像の測位情報設定ファイルの保存.
	 *
	 * @param file 保存するファイル
	 * @return 結果
	 */
	private boolean savePictureFile(final File file) {
		boolean ret = false;

		BufferedWriter bw = null;
		try {
			if (!file.exists()) {
				// A missing file is created first, and FileOutputStream below truncates any
				// existing one, so the file ends up holding only the single line built here.
				file.createNewFile();
			}

			// Field order is id, date as a long, level, latitude, longitude, altitude, datum. The
			// values are comma-separated with no trailing newline, and the level is written raw,
			// unlike the phonebook format.
			StringBuffer buff = new StringBuffer(entryId + ",");
			buff.append(Long.toString(locationInfo.getLongDate()) + ",");
			buff.append(locationInfo.getLocLevel() + ",");
			buff.append(locationInfo.getLatitude() + ",");
			buff.append(locationInfo.getLongitude() + ",");
			buff.append(locationInfo.getAltitude() + ",");
			buff.append(locationInfo.getDatum());

			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), FILE_ENCORDING));
				bw.write(buff.toString());

			ret = true;
		} catch (Exception ex) {
			System.err.println(ex.toString());
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (Exception ex) {
				// 無視
			}
		}
		return ret;
	}

	/**
	 * 画像の電話帳IDの保存.
	 *
	 * @param file 保存するファイル
	 * @return 結果
	 */
	private boolean savePictEntryFile(final File file) {
		boolean ret = false;

		BufferedWriter bw = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}

			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), FILE_ENCORDING));
				bw.write(entryId + "\n");

			ret = true;
		} catch (Exception ex) {
			System.err.println(ex.toString());
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (Exception ex) {
				// 無視
			}
		}

		return ret;
	}

	/**
	 * 電話帳の測位情報設定を行うまでのデータを読み出します.
	 *
	 * @param file 読み出すファイル
	 * @return 結果
	 */
	private StringBuffer getPhoneBook(final File file) {
		StringBuffer ret = new StringBuffer();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file), FILE_ENCORDING));
			// Keeps the first LOCATION_INFO_START lines of the phonebook file. Each is
			// re-terminated with "\n", so this prefix is preserved ahead of the location block
			// that savePhoneBook appends.
			for (int i=0; i<LOCATION_INFO_START; i++) {
				ret.append(br.readLine() + "\n");
			}
		} catch(Exception e) {
			System.err.println(e.toString());
			// A null return tells savePhoneBook that reading failed, and savePhoneBook then writes
			// nothing.
			ret = null;
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception ex) {
				// 無視
			}
		}

		return ret;
	}

	/**
	 * 測位レベルを電話帳用の値に変換する.
	 *
	 * @param data データ
	 * @return 変換後の値、該当しない場合は null
	 *
	 */
	private String transLocLvl(final String data) {
		// Maps level "1" to "2147483647", "2" to "299" and "3" to "49". Any other value returns
		// null.
		for (int i=0; i<TRANS_LOC_LEVEL[0].length; i++) {
			if (TRANS_LOC_LEVEL[0][i].equals(data)) {
				return TRANS_LOC_LEVEL[1][i];
			}
		}

		// 該当しない場合は null
		return null;
	}

	/**
	 * 電話帳に測位情報を設定します.
	 *
	 * @param file 保存するファイル
	 * @return 結果
	 */
	private boolean savePhoneBook(final File file) {
		boolean ret = false;

		BufferedWriter bw = null;
		try {
			if (!file.exists()) {
				// A missing phonebook file shows a warning, then throws into the catch below, so
				// nothing is created and false is returned.
				openMessageBox(
					IAppliDevKitPlugin.getResourceString("DoJa.Location.error.file.phone"),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
					SWT.ICON_WARNING | SWT.OK);
				throw new Exception("File Not Exists!");
			}

			StringBuffer buff = getPhoneBook(file);
			if (buff == null) {
				throw new Exception("File Read Failed!");
			}
			// Six lines follow the kept prefix. Since the whole file is rewritten from buff,
			// anything that followed that prefix in the original is dropped.
			buff.append(Long.toString(locationInfo.getLongDate()) + "\n");
			// Unlike the picture file, the phonebook stores the level after conversion by
			// transLocLvl.
			buff.append(transLocLvl(locationInfo.getLocLevel()) + "\n");
			buff.append(locationInfo.getLatitude() + "\n");
			buff.append(locationInfo.getLongitude() + "\n");
			buff.append(locationInfo.getAltitude() + "\n");
			buff.append(locationInfo.getDatum() + "\n");

			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), FILE_ENCORDING));
				bw.write(buff.toString());

			ret = true;
		} catch (Exception ex) {
			System.err.println(ex.toString());
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (Exception ex) {
				// 無視
			}
		}

		return ret;
	}

	/**
	 * 測位情報簡易入力をファイルに設定.
	 *
	 * @return 結果
	 */
	public boolean performSet() {
		boolean ret = false;

		// An ID that is empty or was never typed shows a warning and returns false without
		// touching any file.
		if ((entryId == null) || (entryId.length() == 0)) {
			openMessageBox(
				IAppliDevKitPlugin.getResourceString("DoJaMainTab.invalid.entryId"),
				IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
				SWT.ICON_WARNING | SWT.OK);
			return ret;
		}

		if (dialogType == DIALOG_PICT) {
			ret = savePicture();
		} else {
			try {
				// Looks up the file name that getPhoneFile stored for this ID. Any exception on
				// this path shows the same phonebook warning and leaves ret false.
				String fileName = (String)fileHash.get(entryId);
				ret = savePhoneBook(new File(PHONEBOOK_DIR + fileName));
			} catch (Exception ex) {
				System.err.println(ex.toString());
				openMessageBox(
					IAppliDevKitPlugin.getResourceString("DoJa.Location.error.file.phone"),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
					SWT.ICON_WARNING | SWT.OK);
			}
		}

		return ret;
	}


	/**
	 * 電話帳フィルター.
	 *
	 *
	 */
	class PhoneBookFilter implements FilenameFilter {
		/**
		 * 拡張子.
		 */
		private static final String FILE_EXT = ".tel";

		/**
		 * 電話帳ディレクトリ内の対象拡張子のファイルのみ受け付ける.
		 *
		 * @param dir ディレクトリ
		 * @param name ファイル名
		 * @return 対象の拡張子なら true 外なら false
		 */
		public boolean accept(final File dir, final String name) {
			// Accepts only ".tel" names, and only when listing the phonebook directory itself
			// (compared with File.equals).
			if (dir.equals(new File(PHONEBOOK_DIR))) {
				return name.endsWith(FILE_EXT);
			}
			return false;
		}
	}

	/**
	 * 電話帳のファイルリスト.
	 *
	 * @return 結果
	 */
	private boolean getPhoneFile() {
		boolean ret = true;

		if (fileHash == null) {
			fileHash = new Hashtable();
		}

		try {
			// File.list returns null when the directory is missing or unreadable. fileName.length
			// then throws, which is caught, and the method returns false with the map left empty.
			String[] fileName = new File(PHONEBOOK_DIR).list(new PhoneBookFilter());
			for (int i=0; i<fileName.length; i++) {
                // The key is the first piece of the name split on "_". A later file with the same
                // key replaces the earlier one in the Hashtable.
                fileHash.put(IAppliDevKitPlugin.split(fileName[i], "_")[0], fileName[i]);
			}
		} catch (Exception ex) {
			System.err.println(ex.toString());
			ret = false;
		}

		return ret;
	}

	/**
	 * メッセージボックスを表示.
	 *
	 * @param msg メッセージ
	 * @param title タイトル
	 * @param style スタイル
	 * @return 結果
	 */
	private int openMessageBox(final String msg, final String title, final int style) {
		// PRIMARY_MODAL blocks input to the dialog's shell until the box closes. The return value
		// is the SWT id of the button pressed.
		MessageBox msgBox = new MessageBox(cshell, SWT.PRIMARY_MODAL | style);
		msgBox.setMessage(msg);
		msgBox.setText(title);
		return msgBox.open();
	}


}
