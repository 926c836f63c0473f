/*
 * Holds the gyro sensor settings kept in the emulator's lib/gyrosensor.dat ini file: a min and max
 * angle for each of the x, y and z axes, a count, and a list of sample rows with one value per
 * axis. load reads the file through DoJaIniFileEntity into these fields, callers change them
 * through the setters, and save writes them all back. delete removes one row, lowers the count and
 * saves straight away.
 */
package com.ixvano.eclipse.env;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

public class DoJaGyroSensorDataEntry {

	/**
	 * These are the ini file's section names. The range section holds the six min and max keys and
	 * the property section holds COUNT. Each row lives in its own section named with a 1-based
	 * suffix, e.g. "GYRODATA_1".
	 */
	public static final String SECTION_KEY_RANGE = "GYRODATARANGE";

	public static final String SECTION_KEY_PROPERTY = "GYRODATAPROPERTY";
	public static final String SECTION_KEY_DATA = "GYRODATA_";

	public static final String S_KEY_MIN_DATA_VAL_X = "MINVALUE_X";
	public static final String S_KEY_MAX_DATA_VAL_X = "MAXVALUE_X";
	public static final String S_KEY_MIN_DATA_VAL_Y = "MINVALUE_Y";
	public static final String S_KEY_MAX_DATA_VAL_Y = "MAXVALUE_Y";
	public static final String S_KEY_MIN_DATA_VAL_Z = "MINVALUE_Z";
	public static final String S_KEY_MAX_DATA_VAL_Z = "MAXVALUE_Z";
	public static final String S_KEY_DATA_COUNT = "COUNT";
	public static final String S_KEY_DATA_VAL_X = "VALUE_X";
	public static final String S_KEY_DATA_VAL_Y = "VALUE_Y";
	public static final String S_KEY_DATA_VAL_Z = "VALUE_Z";
	public static final String GYRO_SENSOR_DAT = "gyrosensor.dat";
	private static final String GYRO_SENSOR_PATH = IAppliDevKitPlugin.getEmuPath()
	+ File.separator + "lib" + File.separator + GYRO_SENSOR_DAT;

	private static final int GYRO_DATA_COUNT = 0;
	private static final String GYRO_DEFAULT_MIN_VALUE = "-180";
	private static final String GYRO_DEFAULT_MAX_VALUE = "180";

	/**
	 * Each array holds {min, max} as strings and defaults to {"-180", "180"}; load writes into
	 * whatever array is currently held, so an array passed to a setter is changed in place.
	 */
	private String[] values_X = { GYRO_DEFAULT_MIN_VALUE, GYRO_DEFAULT_MAX_VALUE };
	private String[] values_Y = { GYRO_DEFAULT_MIN_VALUE, GYRO_DEFAULT_MAX_VALUE };
	private String[] values_Z = { GYRO_DEFAULT_MIN_VALUE, GYRO_DEFAULT_MAX_VALUE };
	private int count			= GYRO_DATA_COUNT;
	/**
	 * Stays null unless load finds a positive count or setData is called.
	 */
	private ArrayList data		= null;

	/**
	 * コンストラクタ
	 */
	public DoJaGyroSensorDataEntry() {
	}

	/**
	 *  x軸の角度範囲を返します。
	 * @return String[]
	 */
	public String[] getAngleValuesX() {
		// Returns the held array itself, so changing its elements changes this entry.
		return values_X;
	}

	/**
	 * y軸の角度範囲を返します。
	 * @return String[]
	 */
	public String[] getAngleValuesY() {
		return values_Y;
	}

	/**
	 * z軸の角度範囲を返します。
	 * @return String[]
	 */
	public String[] getAngleValuesZ() {
		return values_Z;
	}

	/**
	 * x軸の角度範囲をセットします。
	 * @param angleX
	 */
	public void setAngleValuesX(String[] angleX) {
		values_X =  angleX;
	}

	/**
	 * Y軸の角度範囲をセットします。
	 * @param angleY
	 */
	public void setAngleValuesY(String[] angleY) {
		values_Y = angleY;
	}

	/**
	 * Z軸の角度範囲をセットします。
	 * @param angleZ
	 */
	public void setAngleValuesZ(String[] angleZ) {
		values_Z =  angleZ;
	}

	/**
	 * ジャイロセンサ設定情報の有効数を返します。
	 * @return count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * ジャイロセンサ設定情報の有効数をセットします。
	 * @param setCount
	 */
	public void setCount(int setCount) {
		count = setCount;
	}

	/**
	 * ジャイロセンサ値のデータを返します。
	 * @return data
	 */
	public ArrayList getData() {
		return data;
	}

	/**
	 * ジャイロセンサ値のデータをセットします。
	 * @param setData
	 */
	public void setData(ArrayList  setData) {
		data =  setData;
	}

	/**
	 * ジャイロセンサIniファイル情報をインスタンスメンバに格納します。
	 * @throws IOException
	 */
	public void load() throws IOException {
		DoJaIniFileEntity iniEntity = new DoJaIniFileEntity(GYRO_SENSOR_PATH);
		iniEntity.read();

		String minValue = "";
		boolean invalid = false;
		// Each range value replaces the current one only when it parses as an int; a value that
		// does not parse leaves the earlier value in place.
		minValue = iniEntity.getSectionAttribute(SECTION_KEY_RANGE, S_KEY_MIN_DATA_VAL_X);
		try {
			Integer.parseInt(minValue); // テキストの数値チェック
		} catch (Exception e) {
			invalid = true;
		}
		if ( ! invalid ) values_X[0] =  minValue;

		String maxValue = "";
		invalid = false;
		maxValue = iniEntity.getSectionAttribute(SECTION_KEY_RANGE, S_KEY_MAX_DATA_VAL_X);
		try {
			Integer.parseInt(maxValue); // テキストの数値チェック
		} catch (Exception e) {
			invalid = true;
		}
		if ( ! invalid ) values_X[1] =  maxValue;

		minValue = "";
		invalid = false;
		minValue = iniEntity.getSectionAttribute(SECTION_KEY_RANGE, S_KEY_MIN_DATA_VAL_Y);
		try {
			Integer.parseInt(minValue); // テキストの数値チェック
		} catch (Exception e) {
			invalid = true;
		}
		if ( ! invalid ) values_Y[0] =  minValue;

		maxValue = "";
		invalid = false;
		maxValue = iniEntity.getSectionAttribute(SECTION_KEY_RANGE, S_KEY_MAX_DATA_VAL_Y);
		try {
			Integer.parseInt(maxValue); // テキストの数値チェック
		} catch (Exception e) {
			invalid = true;
		}
		if ( ! invalid ) values_Y[1] =  maxValue;

		minValue = "";
		invalid = false;
		minValue = iniEntity.getSectionAttribute(SECTION_KEY_RANGE, S_KEY_MIN_DATA_VAL_Z);
		try {
			Integer.parseInt(minValue); // テキストの数値チェック
		} catch (Exception e) {
			invalid = true;
		}
		if ( ! invalid ) values_Z[0] =  minValue;

		maxValue = "";
		invalid = false;
		maxValue = iniEntity.getSectionAttribute(SECTION_KEY_RANGE, S_KEY_MAX_DATA_VAL_Z);
		try {
			Integer.parseInt(maxValue); // テキストの数値チェック
		} catch (Exception e) {
			invalid = true;
		}
		if ( ! invalid ) values_Z[1] =  maxValue;

		// When the count read here is not positive, the method returns with data left as it was,
		// which may still be null.
		count = iniEntity.getSectionAttributeInt(SECTION_KEY_PROPERTY, S_KEY_DATA_COUNT, GYRO_DATA_COUNT);
		if (count <= 0) {
			return; // データ数が0以下なのでループをスキップ
		}

		// カウント分回してデータ取得
		this.data = new ArrayList();	// リスト生成

		Hashtable value = null;
		String strValue = "";
		int intValue = 0;
		for (int i = 0; i < count; i++) {
			value = new Hashtable();
			try {
				// Each axis goes through parseInt and back to text, so the stored value is
				// normalised, e.g. "007" becomes "7".
				strValue = iniEntity.getSectionAttribute(SECTION_KEY_DATA + (i+1), S_KEY_DATA_VAL_X);
				intValue = Integer.parseInt(strValue);
				value.put(S_KEY_DATA_VAL_X, String.valueOf(intValue));

				strValue = iniEntity.getSectionAttribute(SECTION_KEY_DATA + (i+1), S_KEY_DATA_VAL_Y);
				intValue = Integer.parseInt(strValue);
				value.put(S_KEY_DATA_VAL_Y, String.valueOf(intValue));

				strValue = iniEntity.getSectionAttribute(SECTION_KEY_DATA + (i+1), S_KEY_DATA_VAL_Z);
				intValue = Integer.parseInt(strValue);
				value.put(S_KEY_DATA_VAL_Z, String.valueOf(intValue));

				// A row is added only when all three axes parse, and a bad row is dropped whole.
				// data can therefore end up shorter than count, which load leaves unchanged.
				this.data.add(value);	// セット
			} catch (Exception e) {
				// パースエラースキップ
			}
		}
	}

	/**
	 * インスタンスに格納された情報からIniファイルに保存します。
	 * @throws IOException
	 */
	public void save() throws IOException {
		DoJaIniFileEntity iniEntity = new DoJaIniFileEntity(GYRO_SENSOR_PATH);
		Hashtable value;
		String valueX, valueY, valueZ;
		// A positive count is replaced by the list size, e.g. count 5 with 3 loaded rows writes
		// GYRODATA_1 to GYRODATA_3 and COUNT=3. A count of zero or less writes no rows and stores
		// that count as is.
		if (this.count > 0) this.count = this.data.size();
		for (int i = 0; i < this.count; i++) {
			value = (Hashtable) this.data.get(i);

			// 各軸の値を取得
			valueX = (String) value.get(S_KEY_DATA_VAL_X);
			valueY = (String) value.get(S_KEY_DATA_VAL_Y);
			valueZ = (String) value.get(S_KEY_DATA_VAL_Z);

			iniEntity.setSectionAttribute(SECTION_KEY_DATA + (i+1), S_KEY_DATA_VAL_X, valueX);
			iniEntity.setSectionAttribute(SECTION_KEY_DATA + (i+1), S_KEY_DATA_VAL_Y, valueY);
			iniEntity.setSectionAttribute(SECTION_KEY_DATA + (i+1), S_KEY_DATA_VAL_Z, valueZ);
		}
		// The count and the six range values are set after the rows, and the entity is then saved
		// in one call.
		iniEntity.setSectionAttribute(SECTION_KEY_PROPERTY, S_KEY_DATA_COUNT, Integer.toString(this.count));

		iniEntity.setSectionAttribute(SECTION_KEY_RANGE, S_KEY_MIN_DATA_VAL_X, values_X[0]);
		iniEntity.setSectionAttribute(SECTION_KEY_RANGE, S_KEY_MAX_DATA_VAL_X, values_X[1]);
		iniEntity.setSectionAttribute(SECTION_KEY_RANGE, S_KEY_MIN_DATA_VAL_Y, values_Y[0]);
		iniEntity.setSectionAttribute(SECTION_KEY_RANGE, S_KEY_MAX_DATA_VAL_Y, values_Y[1]);
		iniEntity.setSectionAttribute(SECTION_KEY_RANGE, S_KEY_MIN_DATA_VAL_Z, values_Z[0]);
		iniEntity.setSectionAttribute(SECTION_KEY_RANGE, S_KEY_MAX_DATA_VAL_Z, values_Z[1]);
		iniEntity.save();
	}

	/**
	 * ジャイロセンサ値のデータを削除します。
	 * @param rowSelect
	 * @throws IOException
	 */
	public void delete(int rowSelect) throws IOException {
		// 選択箇所のデータを削除・セットして保存
		this.data.remove(rowSelect);	// 対象データを削除
		// data must be non-null here. Example: with 3 rows, deleting index 1 leaves 2 rows and a
		// count of 2, so save writes the former first and third rows as GYRODATA_1 and GYRODATA_2.
		// Going from 1 row to 0 makes save write no rows and COUNT=0.
		int val = getCount();	// カウントを1引いて保存
		val--; setCount(val);
		save();
	}
}
