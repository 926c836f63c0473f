package com.ixvano.eclipse.env;

import com.ixvano.eclipse.DoJaFaverChipViewHierarchy;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.widgets.Shell;

/**
 * FAVERチップを生成するファクトリークラス
 * DoJaFaverChipFactory
 *
 */
public class DoJaFaverChipFactory {

	/**
	 * クラスベース名
	 */
	private static final String PACKAGE_BASE = "com.ixvano.eclipse.env";
	
	/**
	 * チップデータ系のベースクラス名
	 */
	private static final String CHIP_DATA_CLASS_NAME = "DoJaFaverChipData";
	
	/**
	 * ポップアップメニュー系のベースクラス名
	 */
	private static final String POPUP_CLASS_NAME = "DoJaFaverPopup";

	/**
	 * 契約者サフィックス
	 */
	private static final String SUFFIX_CONTRACTOR = "Con";
	/**
	 * 一般者サフィックス
	 */
	private static final String SUFFIX_GENERAL_PUBLIC = "Gen";
    
    /**
     * ノードチップ系のクラス名
     */
    private static final String CHIP_NODE_CLASS_NAME = "DoJaFaverChipNode";
    /**
     * ノード階層用サフィックス
     */
     private static final String SUFFIX_HIERARCHY = "h";
     /**
     * ノード系ツリーベースのクラス名
     */
    private static final String NODE_TREE_CLASS_NAME = "DoJaNodeCodeTree";
    /**
     * ブロック情報エリアクラス名
     */
    private static final String BLOCK_INFO_CLASS_NAME = "DoJaBlockInfoArea";    
    
	
	/**
	 * 生成を行う
	 * @param fcFile - ファイルオブジェクト
	 * @param version バージョン文字列
	 * @param envType 契約者・一般区分
	 * @return 生成した FAVERチップクラス
	 * @throws IOException 読み込み時例外
	 */
	public static DoJaFaverChipData create(File fcFile, String version, int envType) throws IOException {
	    // クラス文字列の作成
		StringBuilder className = new StringBuilder(PACKAGE_BASE);
		// The class is looked up by name, e.g. version "v1" with envType 4 gives
		// com.ixvano.eclipse.env.v1.DoJaFaverChipDataGen.
		className.append(".").append(version).append(".").append(CHIP_DATA_CLASS_NAME);
		// 契約者・一般区分判定 (4: 一般)
		if(envType != 4) {
			className.append(SUFFIX_CONTRACTOR);
		} else {
			className.append(SUFFIX_GENERAL_PUBLIC);
		}

		DoJaFaverChipData chipImpl = null;
		try {
			// Lookup or instantiation failures are swallowed, leaving chipImpl null.
			chipImpl = (DoJaFaverChipData) Class.forName(className.toString()).newInstance();
		} catch (Exception e) {
		}
		
		// If the class could not be created, this call throws NullPointerException.
		chipImpl.create(fcFile);
		return chipImpl;
	}
	
	/**
	 * ポップアップを作成する
	 * @param version バージョン文字列
	 * @param fcd ファイルデータ
	 * @param blocks ブロック情報
	 * @param labels ラベル情報
	 * @param fcColor 色クラス
	 * @param fcTextArea ファイルの描画領域
	 * @param cshell 表示領域
	 * @return ポップアップエリア
	 */
	public static DoJaFaverChipViewPopup createPopup(String version,
	            		DoJaFaverChipData fcd,
						DoJaFaverChipViewerBlock[] blocks,
						DoJaFaverChipViewerLabelInfo[] labels,
						DoJaFaverChipViewColor fcColor,
						DoJaViewerStyledText fcTextArea,
						Shell cshell) {
		
	    // クラス文字列の作成
		StringBuilder className = new StringBuilder(PACKAGE_BASE);
		// The popup class has no contractor or general suffix; it differs only by version.
		className.append(".").append(version).append(".").append(POPUP_CLASS_NAME);

		DoJaFaverChipViewPopup popupImpl = null;
		try {
			// Any failure here, including in setParam or menu creation, is swallowed and may
			// return null or a half-built popup.
			popupImpl = (DoJaFaverChipViewPopup) Class.forName(className.toString()).newInstance();
			popupImpl.setParam(fcd, blocks, labels, fcColor, fcTextArea, cshell);
			popupImpl.createRightClickMenu();
		} catch (Exception e) {
		}
		
		return popupImpl;
	}
	
	/**
	 * DoJaNode系のチップ読み込みクラス生成を行う
	 * @param fcFile - ファイルオブジェクト
	 * @param version バージョン文字列
	 * @param envType 契約者・一般区分
	 * @param viewType 表示タイプ
	 * @return 生成したノード・階層を含むチップクラス
	 * @throws IOException 読み込み時例外
	 */
	public static DoJaFaverChipNode create(File fcFile, String version, int envType, int viewType) throws IOException {
	    // クラス文字列の作成
		StringBuilder className = new StringBuilder(PACKAGE_BASE);
		// Node classes live in a package whose version ends in "h", e.g. "v1" becomes v1h.
		className.append(".").append(version).append(SUFFIX_HIERARCHY).append(".")
				.append(CHIP_NODE_CLASS_NAME);
		// 契約者・一般区分判定 (4: 一般)
		if(envType != 4) {
			className.append(SUFFIX_CONTRACTOR);
		} else {
			className.append(SUFFIX_GENERAL_PUBLIC);
		}

		DoJaFaverChipNode chipImpl = null;
		try {
			chipImpl = (DoJaFaverChipNode) Class.forName(className.toString()).newInstance();
		} catch (Exception e) {
		}
		
		// Fails with NullPointerException if the class could not be created.
		chipImpl.create(fcFile);
		return chipImpl;
	}
	
	/**
	 * ツリーを生成する
	 * @param version バージョン文字列
	 * @param parent 階層クラス
	 * @return 生成したツリーのインスタンス
	 * @throws IOException 読み込み時例外
	 */
	public static DoJaFaverChipViewNodeCodeTree createTree(String version, DoJaFaverChipViewHierarchy parent) throws IOException {
	    // クラス文字列の作成
		StringBuilder className = new StringBuilder(PACKAGE_BASE);
		// Uses the same version-plus-"h" package as the node classes.
		className.append(".").append(version).append(SUFFIX_HIERARCHY).append(".")
				.append(NODE_TREE_CLASS_NAME);

		DoJaFaverChipViewNodeCodeTree imple = null;
		try {
			imple = (DoJaFaverChipViewNodeCodeTree) Class.forName(className.toString()).newInstance();
		} catch (Exception e) {
		}		
		// Fails with NullPointerException if the class could not be created.
		imple.create(parent);
		return imple;
	}
	
	/**
	 * ノード情報エリアを生成する
	 * @param version バージョン文字列
	 * @param parent 親インスタンス
	 * @return 生成したノード情報エリア
	 * @throws IOException
	 */
   public static DoJaFaverChipViewBlockInfoArea createInfoArea(String version,
										DoJaFaverChipViewHierarchy parent) throws IOException {
	    // クラス文字列の作成
		StringBuilder className = new StringBuilder(PACKAGE_BASE);
		className.append(".").append(version).append(SUFFIX_HIERARCHY).append(".")
				.append(BLOCK_INFO_CLASS_NAME);

		DoJaFaverChipViewBlockInfoArea imple = null;
		try {
			imple = (DoJaFaverChipViewBlockInfoArea) Class.forName(className.toString()).newInstance();
		} catch (Exception e) {
		}		
		// Fails with NullPointerException if the class could not be created.
		imple.create(parent);
		return imple;
    }
}
