/*
 * Bridges to native SDF read and write routines. The file constructor calls readSDF, then copies
 * numbered strings and display items into disp_properties under fixed key names. parseSDF filters
 * those values into properties using a per-key mask and flagType, and may add Lmd and PackageURL.
 * save passes the path to writeSDF. Each instance keeps its own two Properties maps, while every
 * native method is static and takes no instance.
 */
package com.ixvano.eclipse.buildcheck.adfneedchecker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * SDFファイルを扱うクラス。
 *
 * ネイティブライブラリを扱うため、メソッドのsynchronizedは付けていない。
 * synchronizeをする場合は、このクラスのオブジェクトでするようにしてほしい。
 */
public class SDF {

	/**
	 * Bits for the key masks in parseSDF: OF is 32, FM 16, OM 8, DJ 4, JL 2 and JN 1. A key is
	 * kept when its mask shares a bit with flagType.
	 */
	private final int OF = 1 << 5; // ベース(0.5 rev)発行でEXTENDではなくBASE扱いでプロパティファイルに出力するもの
	private final int FM = 1 << 4; // フィーチャーフォンのみ対応（request gcf）
	private final int OM = 1 << 3; // フィーチャーフォンのみ対応（request nogcf）
	private final int DJ = 1 << 2; // docomoJava対応、サードでnogcfの定義
	private final int JL = 1 << 1; // JLaunch対応、サードでgcfの定義
	private final int JN = 1;      // JONE対応

	/**
	 * This is never reassigned, and every entry in parseSDF's table includes OF, so a key there is
	 * dropped only when its value is missing.
	 */
	private int flagType = OF;
	private Properties properties = new Properties();
	/**
	 * With the no-argument constructor, this stays empty until setDispProperty fills it.
	 */
	private Properties disp_properties = new Properties();

	public SDF() {
		initSDF();
	}

	public SDF(File file) throws FileNotFoundException, IOException {
		// A null file is reported as FileNotFoundException before any native call.
		if (file == null) throw new FileNotFoundException();

		Properties prop = new Properties();

		// The path is passed to native code as bytes in the platform default charset. The
		// getString and getDispItem calls below read entries by index after this call.
		readSDF(file.getPath().getBytes());
		prop.setProperty("AllowedHost", new String(getString(0)));
		prop.setProperty("AppDownLoadURL", new String(getString(1)));
		prop.setProperty("ICServiceID", new String(getString(2)));
		prop.setProperty("AllowedTcpHost", new String(getString(3)));
		prop.setProperty("AppId", new String(getString(5)));
		prop.setProperty("LibID", new String(getString(6)));
		prop.setProperty("AllowedLauncherApp", new String(getString(7)));
		prop.setProperty("FeliCaSystemInfo", new String(getString(8)));
		prop.setProperty("FeliCaAreaInfo", new String(getString(9)));
		prop.setProperty("FeliCaCollateInfo", new String(getString(10)));
		prop.setProperty("FeliCaMenuInfo", new String(getString(11)));

		prop.setProperty("GetPrivateInfo", new String(getDispItem(0)));
		prop.setProperty("UseMailer", new String(getDispItem(1)));
		prop.setProperty("MessageApp", new String(getDispItem(2)));
		prop.setProperty("SetPhoneTheme", new String(getDispItem(3)));
		prop.setProperty("SetLaunchTime", new String(getDispItem(4)));
		prop.setProperty("GetLocationInfo", new String(getDispItem(5)));
		prop.setProperty("UseBluetooth", new String(getDispItem(6)));
		prop.setProperty("LaunchByDTV", new String(getDispItem(7)));
		prop.setProperty("UseFeliCaOnline", new String(getDispItem(8)));
		prop.setProperty("UseFeliCaOffline", new String(getDispItem(9)));
		prop.setProperty("UseFeliCaRW", new String(getDispItem(10)));
		prop.setProperty("UseOpenGL", new String(getDispItem(11)));
		prop.setProperty("UseVoiceInput", new String(getDispItem(12)));

		prop.setProperty("UseTcpUdpPeerConnection", new String(getDispItem(13)));

		prop.setProperty("LaunchBySMS", new String(getDispItem(15)));
		prop.setProperty("GetNonEncapsulatedPhoneBookAddress", new String(getDispItem(16)));
		prop.setProperty("UseDynamicClassLoader", new String(getDispItem(17)));
		prop.setProperty("RequestMyMenu", new String(getDispItem(18)));
		prop.setProperty("SkipConfirm", new String(getDispItem(19)));
		prop.setProperty("CaptureRawImage", new String(getDispItem(21)));
		prop.setProperty("RequestPayPerView", new String(getDispItem(22)));
		prop.setProperty("UseATF", new String(getDispItem(23)));
		prop.setProperty("ICCtrlApp", new String(getDispItem(24)));
		prop.setProperty("ICServiceListApp", new String(getDispItem(25)));
		prop.setProperty("UndeletableApp", new String(getDispItem(26)));
		prop.setProperty("PrivilegedApp", new String(getDispItem(27)));
		prop.setProperty("RequestPayment", new String(getDispItem(28)));
        prop.setProperty("DocomoPointExchange", new String(getDispItem(29)));

		// Only disp_properties is filled here; properties stays empty until parseSDF or
		// setProperty adds to it.
		disp_properties = prop;
	}

	public void setProperty( String key, String value ) {
		properties.put( key, value );
	}

	/**
	 * The cast expects String values, which is all that setProperty and parseSDF store.
	 */
	public String getProperty( String key ) {
		return (String)properties.get( key );
	}

	public void setDispProperty( String key, String value ) {
		disp_properties.put( key, value );
	}

	public String getDispProperty( String key ) {
		return (String)disp_properties.get( key );
	}

	/**
	 * The path bytes use the platform default charset, as in the file constructor.
	 */
	public void save(String path) {
		writeSDF(path.getBytes());
	}

	public void parseSDF(ADF adf) {
		parseSDF(disp_properties, adf);
	}

	/**
	 * Rebuilds properties from disp. Each listed key is copied when its mask matches flagType and
	 * disp has a value for it, and removed otherwise, so values left from earlier calls do not
	 * survive. Keys outside the table, other than Lmd and PackageURL, are left as they are.
	 */
	public void parseSDF(Properties disp, ADF adf) {
		Object[][] entrySDF = {
				// 端末へ直接アクセスする機能提供系
				{"GetPrivateInfo",          new Integer(FM | DJ | OM | OF | JL | JN)},
				{"UseMailer",               new Integer(FM | DJ | OM | OF | JL | JN)},
				{"MessageApp",              new Integer(FM | DJ |      OF | JL | JN)},
				{"SetPhoneTheme",           new Integer(FM | DJ | OM | OF | JL | JN)},
				{"SetLaunchTime",           new Integer(FM | DJ |      OF          )},
				{"GetLocationInfo",         new Integer(FM | DJ | OM | OF | JL | JN)},
				{"UseBluetooth",            new Integer(FM | DJ |      OF | JL | JN)},
				{"LaunchByDTV",             new Integer(FM | DJ |      OF          )},
				{"UseFeliCaOnline",         new Integer(FM | DJ | OM | OF          )},
				{"UseFeliCaOffline",        new Integer(FM | DJ | OM | OF          )},
				{"UseFeliCaRW",             new Integer(FM | DJ | OM | OF          )},
				{"UseOpenGL",               new Integer(FM | DJ |      OF | JL | JN)},
				{"UseVoiceInput",           new Integer(FM | DJ |      OF | JL | JN)},
				// 他端末と接続する機能提供系
				{"AllowedHost",             new Integer(FM | DJ | OM | OF | JL | JN)},
				{"AppDownLoadURL",          new Integer(FM | DJ | OM | OF          )},
				{"ICServiceID",             new Integer(FM | DJ | OM | OF          )},
				{"UseTcpUdpPeerConnection", new Integer(FM |           OF | JL | JN)},
				{"AllowedTcpHost",          new Integer(FM |           OF | JL | JN)},
				// 他アプリと連携する機能提供系
				{"LaunchBySMS",             new Integer(FM |           OF          )},
				{"GetNonEncapsulatedPhoneBookAddress", new Integer(FM | DJ | OF    )},
				{"UseDynamicClassLoader",   new Integer(FM |           OF | JL | JN)},
				{"RequestMyMenu",           new Integer(FM |           OF | JL | JN)},
				{"SkipConfirm",             new Integer(FM | DJ | OM | OF          )},
				{"AppId",                   new Integer(FM |           OF          )},
				{"LibID",                   new Integer(               OF          )},
				{"AllowedLauncherApp",      new Integer(FM |           OF          )},
				// その他の機能提供系
				{"FeliCaSystemInfo",        new Integer(FM | DJ |      OF          )},
				{"FeliCaAreaInfo",          new Integer(FM | DJ |      OF          )},
				{"FeliCaCollateInfo",       new Integer(FM | DJ |      OF          )},
				{"CaptureRawImage",         new Integer(FM |           OF | JL | JN)},
				{"FeliCaMenuInfo",          new Integer(FM |      OM | OF          )},
				{"RequestPayPerView",       new Integer(FM |           OF | JL | JN)},
				{"UseATF",                  new Integer(FM |           OF          )},
				{"ICCtrlApp",               new Integer(               OF          )},
				{"ICServiceListApp",        new Integer(               OF          )},
				{"UndeletableApp",          new Integer(FM |      OM | OF          )},
				{"PrivilegedApp",           new Integer(               OF          )},
                {"RequestPayment",          new Integer(FM |           OF | JL | JN)},
                {"DocomoPointExchange",     new Integer(FM |           OF | JL | JN)}
		};

		boolean sdfFlag = false;

		for (int i = 0; i < entrySDF.length; i++) {
			String value = disp.getProperty((String)entrySDF[i][0]);
			// For example, LaunchBySMS has mask FM | OF = 48, and 48 & 32 is nonzero, so its value
			// is kept when present.
			if ((((Integer)entrySDF[i][1]).intValue() & flagType) != 0 && value != null) {
				properties.setProperty((String)entrySDF[i][0], value);
				sdfFlag = true;
			} else {
				properties.remove((String)entrySDF[i][0]);
		} }

		// Lmd is copied when present but, unlike the table keys, is never removed when absent.
		if (disp.getProperty("Lmd") != null) {
			properties.setProperty("Lmd", disp.getProperty("Lmd"));
		}

		// PackageURL is set only when at least one table key was copied. Any exception while
		// reading or storing it is ignored and leaves PackageURL as it was, for example a null
		// value, which Properties rejects.
		if (sdfFlag) {
			try {
				properties.setProperty("PackageURL", adf.getProperty("PackageURL"));
			} catch (Exception e) {
		} }
	}

	private static native void initSDF();
	private static native void readSDF( byte[] path );
	private static native void writeSDF( byte[] path );
	public static native byte[] getLmd();
	public static native byte[] getURL( int i );
	public static native byte[] getString( int i );
	public static native byte[] getDispItem( int i );
	public static native void setLmd( byte[] s );
	public static native void setURL( int i, byte[] s );
	public static native void setString( int i, byte[] s );
	public static native void setDispItem( int i, boolean b );

	/** The allowed host is URL entry 0; the toolbar's SDF editor and the toolkit environment use it without an index. */
	public static byte[] getURL() { return getURL(0); }
	/**
	 * Writes URL entry 0, the counterpart of getURL().
	 */
	public static void setURL( byte[] s ) { setURL(0, s); }
}
