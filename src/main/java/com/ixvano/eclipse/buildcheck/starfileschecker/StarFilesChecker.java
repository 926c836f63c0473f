/*
 * Front end for the mini-app checks: the constructor takes a check id, a class type, a path and an
 * extra parameter, and init builds the matching AbstractChecker. doCheck runs that checker and
 * puts a heading line, naming the kind of target, in front of its warnings. Any failure while
 * building the checker is reported as a StarFilesCheckerException with a localized message.
 */
package com.ixvano.eclipse.buildcheck.starfileschecker;

import com.ixvano.eclipse.Resource;

import java.util.Hashtable;

public final class StarFilesChecker {
	public static final int ID_UNDEFINED = 0x00; // 何もしない。
	public static final int ID_CLASS_FILES = 0x01; // class ファイルチェックを行う。
	public static final int ID_JAR_FILES = 0x02; // jar ファイルチェックを行う。
	public static final int ID_ADF_FILE = 0x03; // adf ファイルチェックを行う。
	public static final int ID_SDF_FILE = 0x04; // sdf ファイルチェックを行う。

	public static final int TYPE_UNDEFINED = 0x00;
	public static final int TYPE_APP_CLASS = 0x01;	// 指定されたクラスファイルがアプリ本体のものとして処理する。
	public static final int TYPE_LIB_CLASS = 0x02;	// 指定されたクラスファイルがライブラリなものとして処理する。

	private int id, type;
	private String path;
	private Object param;

	private AbstractChecker checkObject;
	
	public StarFilesChecker() throws StarFilesCheckerException {
		this(ID_UNDEFINED, TYPE_UNDEFINED, null, null);
	}
		
	public StarFilesChecker( int id, int type, String path, Object param ) throws StarFilesCheckerException {
		this.id = id;
		this.type = type;
		this.path = path;
		this.param = param;
		checkObject = null;
		
		init();
	}
	
	private void init() throws StarFilesCheckerException {
		try {
			switch ( this.id ) {
				case ID_CLASS_FILES:
					if (type == TYPE_APP_CLASS) {
						checkObject = new CheckUseMiniAppDisableClass(path);
					} else if ((type == TYPE_LIB_CLASS) && (this.param instanceof Hashtable)) {
						checkObject = new CheckUseMiniAppDisableClass(path , (Hashtable)param);
					}
					break;
				case ID_JAR_FILES:
					if ( path != null ) {
						checkObject = new CheckUseMiniAppDisableJar(path);
					}
					break;
				// The ADF, SDF and undefined ids build no checker, and init returns without error.
				default:
					return;
			}
		} catch ( Exception e ) {
			String param = "";
			if (this.id == ID_CLASS_FILES) {
				if (this.type == TYPE_APP_CLASS) {
					param = Resource.getString("MINI_APPLI");
				} else if (this.type == TYPE_LIB_CLASS){
					param = Resource.getString("STAR_LIBRARY");
				}
			} else if (this.id == ID_JAR_FILES){
				param = Resource.getString("JAVA_LIBRARY");
			}
			throw new StarFilesCheckerException( Resource.format( "WARNING_DISABLED_MINI_APP_PROC_ERROR", new String[] { param } ) );
		}
	}
	
	public String[] doCheck() {
		String[] warnList = null;
		String[] workList = null; 
		
		// With no checker an empty array is returned, so callers see no warnings.
		if (checkObject == null) {
			return new String[0];
		}
		workList = checkObject.doCheck();

		if (workList.length > 0){
			// One extra slot holds the heading at index 0; for example, 3 warnings give an array
			// of 4, with the warnings copied to indexes 1 to 3.
			warnList = new String[workList.length + 1];
			if(id == ID_CLASS_FILES){
				if (type == TYPE_APP_CLASS) {
					String[] param = { Resource.getString("MINI_APPLI") };
					warnList[0] = Resource.format( "WARNING_DISABLED_MINI_APP_DETECED", param );
				} else if (type == TYPE_LIB_CLASS) {
					String[] param = { Resource.getString("STAR_LIBRARY") };
					warnList[0] = Resource.format( "WARNING_DISABLED_MINI_APP_DETECED", param );
				}
			} else if (id == ID_JAR_FILES){
				// For JARs the mini-app label is used only for TYPE_APP_CLASS; every other type
				// gets the Java library label.
				if (type == TYPE_APP_CLASS) {
					String[] param = { Resource.getString("MINI_APPLI") };
					warnList[0] = Resource.format( "WARNING_DISABLED_MINI_APP_DETECED", param );
				} else {
					String[] param = { Resource.getString("JAVA_LIBRARY") };
					warnList[0] = Resource.format( "WARNING_DISABLED_MINI_APP_DETECED", param );
				}
			}
			System.arraycopy(workList, 0 , warnList , 1 , workList.length);
		}
		return warnList;
	}
}
