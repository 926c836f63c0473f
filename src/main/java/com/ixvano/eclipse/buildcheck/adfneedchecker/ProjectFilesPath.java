/*
 * Builds per-project file and directory paths from templates fixed at construction, each with ???
 * where the project name goes. Every getter passes its template to rep, which returns a filled-in
 * copy, so one instance can serve many projects.
 */
package com.ixvano.eclipse.buildcheck.adfneedchecker;

import java.io.File;

/**
 * プロジェクト設定ファイルのパスを持つクラス
 *
 */
class ProjectFilesPath {
	/**
	 * Templates rooted at projectHome: formJar and formJam extend the bin template, and formPrp
	 * holds the placeholder twice, once for the directory and once for the file name.
	 */
	private final StringBuffer formBin, formJar, formJam, formRes, formPrp, formSrc;
	private final String REP_STRING = "???";

	/**
	 * コンストラクタ。
	 *
	 * @param projectHome ワークスペースのパス
	 */
	public ProjectFilesPath(String projectHome) {
		formBin = new StringBuffer(new StringBuilder().append(projectHome).append(File.separator)
			.append(REP_STRING).append(File.separator).append("bin").append(File.separator).toString() );
		formJar = new StringBuffer(new StringBuilder().append(formBin).append(File.separator)
            .append(REP_STRING).append(".jar").toString() );
		formJam = new StringBuffer(new StringBuilder().append(formBin).append(File.separator)
            .append(REP_STRING).append(".jam").toString() );
		formRes = new StringBuffer(new StringBuilder().append(projectHome).append(File.separator)
			.append(REP_STRING).append(File.separator).append("res").append(File.separator).toString() );
		formPrp = new StringBuffer(new StringBuilder().append(projectHome).append(File.separator)
			.append(REP_STRING).append(File.separator).append(REP_STRING).append(".properties").toString() );
		formSrc = new StringBuffer(new StringBuilder().append(projectHome).append(File.separator)
			.append(REP_STRING).append(File.separator).append("src").append(File.separator).toString() );
	}

	/**
	 * Replaces every ??? in a copy of form with projectName and leaves the template unchanged. For
	 * form /ws/???/???.properties and App, it returns /ws/App/App.properties.
	 */
	private String rep(StringBuffer form, String projectName) {
		int start = 0;
		String work = form.toString();
		StringBuffer target = new StringBuffer(work);

		while(true) {
			start = work.indexOf(REP_STRING, start);
			if( start < 0 ) break;

			target.replace(start, start+REP_STRING.length(), projectName);
			// Resuming after the inserted name stops a name that itself contains ??? from being
			// replaced again. work is refreshed so that indexOf sees the shifted text.
			start += projectName.length();
			work = target.toString();
		}
		return target.toString();
	}

	/**
	 * ビルドされるjarの置き場ディレクトリパス取得
	 *
	 * @param projectName プロジェクト名
	 * @return プロジェクトのbinディレクトリパス
	 */
	public String getBinPath(String projectName) {
		return rep(formBin, projectName);
	}

	/**
	 * jarファイルパス取得
	 *
	 * @param projectName プロジェクト名
	 * @return プロジェクトのjarファイルパス
	 */
	public String getJarPath(String projectName) {
        return rep(formJar, projectName);
	}

    /**
     * jamファイルパス取得
     *
     * @param projectName プロジェクト名
     * @return プロジェクトのjamファイルパス
     */
    public String getJamPath(String projectName) {
        return rep(formJam, projectName);
    }

	/**
	 * リソースの置き場ディレクトリパス取得
	 *
	 * @param projectName プロジェクト名
	 * @return プロジェクトのresディレクトリパス
	 */
	public String getResPath(String projectName) {
		return rep(formRes, projectName);
	}

	/**
	 * プロパティファイルのフルパス取得
	 *
	 * @param projectName プロジェクト名
	 * @return プロジェクトのプロパティファイルパス
	 */
	public String getPrpPath(String projectName) {
		return rep(formPrp, projectName);
	}

	/**
	 * ソースファイル置き場ディレクトリパス取得
	 *
	 * @param projectName プロジェクト名
	 * @return プロジェクトのsrcディレクトリパス
	 */
	public String getSrcPath(String projectName) {
		return rep(formSrc, projectName);
	}
}
