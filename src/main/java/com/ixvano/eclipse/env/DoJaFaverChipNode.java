package com.ixvano.eclipse.env;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * DoJANode系のファイルを扱う
 * DoJaFaverChipNode
 *
 */
public abstract class DoJaFaverChipNode {

	/**
	 * 実データサイズ
	 */
	public int realDataSize;
	/**
	 * 管理情報サイズ
	 */
	protected int managementSize;
	/**
	 * データ編集エリア開始位置・終了位置
	 */
	 public int beginEditArea;
	 public int endEditArea;	
	 
	 /**
	 * FAVERチップファイル
	 */
	protected File fcFile;
	/**
	 * 元データの配列
	 */
	protected byte[] originData;
	/**
	 * 編集データ可変配列
	 */
	protected StringBuffer editData;
	/**
	 * 元の管理情報
	 */    
	protected byte[] originManagementInfo;
	/**
	 * 編集後の管理情報
	 */
	protected byte[] editManagementInfo;
	/**
	 * 保存用配列
	 */
	protected byte[] savedata = null;
	/**
	 * 編集フラグ
	 */
	public boolean editflag;
	    
	    
	/**
	 * 保存を行う
	 * @throws FileNotFoundException
	 * @throws IOException Throwable.
	 */
	public void save() throws FileNotFoundException, IOException {
		// 保存用データを最新化してから書き込む
		update();
		// update() runs first, so savedata always reflects the current state before it is written.
		FileOutputStream fos = new FileOutputStream(fcFile);
			fos.write(savedata, 0, savedata.length);
		fos.close();
	
	}

	/**
	 * FAVERチップを読み込んで情報を生成する
	 * @param f ファイルオブジェクト
	 * @throws IOException Throwable.
	 */
	public abstract void create(File f) throws IOException;
	
	/**
	 * ツリーのルートノードコードを返す
	 * @return ツリーのルートノードコードノード
	 */
	public abstract DoJaNodeCode getRootNodeCode();
	
	/**
	 * パスからノードコード取得を行う
	 * @param path ツリーのノードから取得したパスオブジェクト
	 * @return 対象のノードコードオブジェクト
	 * @throws DoJaFaverChipNodeException
	 */
	public abstract DoJaNodeCode getNodeCodeByPath(Object[] path) throws DoJaFaverChipNodeException;
	
	/**
	 * 保存用データの最新状態化
	 */
	public abstract void update();
	
	/**
	 * ノードコードの処理チェックインスタンスを取得する
	 * @return DoJaNodeCodeCheck
	 */
	public abstract DoJaNodeCodeCheck getNodeCodeCheck();
	
	/**
	 * PINノード追加処理
	 * @param selectNodeCode
	 * @param X_CO_PIN
	 * @throws DoJaFaverChipNodeException
	 */
	public abstract void addPINNodeCode(DoJaNodeCode selectNodeCode, int X_CO_PIN) throws DoJaFaverChipNodeException;

	/**
     * ノードコード削除処理
	 * @param deleteNode
	 */
	public abstract void deleteNodeCode(DoJaNodeCode deleteNode);

	/**
	 * 指定のノードデータを変更する
	 * @param delNodeCode　対象のノード
	 * @param name 変更文字列
	 */
	public abstract void changeNodeCode(DoJaNodeCode delNodeCode, String name);

	/**
	 * ユーザーデータを書き換える
	 * @param selectNodeCode 対象のノード
	 * @param userData ユーザーデータ
	 * @throws DoJaFaverChipNodeException 
	 */
	public abstract void changeUserData(DoJaNodeCode selectNodeCode, String[] userData) throws DoJaFaverChipNodeException;

	/**
     * PINノードの書き換え
	 * @param nodeCode ノードコード
	 */
	public abstract void changePINNode(DoJaNodeCode nodeCode);

	/**
	 * 再編成を行う
	 * @param rootNode ルートノード
	 */
	public abstract void reorganization(DoJaNodeCode rootNode);

	/**
	 * ノードを取得する
	 * @param nodeType ノード種別
	 * @return　取得したノード
	 */
	public abstract DoJaNodeCode getInitialNode(int nodeType);

	/**
	 * 対象のノードを削除する
	 * @param delNode 削除対象のノード
	 * @param errMsg エラー情報
	 * @throws DoJaFaverChipNodeException 
	 */
	public abstract void removeNode(DoJaNodeCode delNode, String errMsg) throws DoJaFaverChipNodeException;

	/**
	 * 未使用ブロックの確認を行う
	 * @param rootNode ルートノード
	 * @param suite_years 指定値
	 * @throws DoJaFaverChipNodeException
	 */
	public abstract void checkFreeBlock(DoJaNodeCode rootNode, int suite_years) throws DoJaFaverChipNodeException;

	/**
	 * システムエリアの更新を行う
	 * @param root_node ルートノード
	 * @throws DoJaFaverChipNodeException
	 */
	public abstract void setSystemBlocks(DoJaNodeCode root_node) throws DoJaFaverChipNodeException;

	/**
	 * キーとの比較を行う
	 * @param rootNode 対象のルートノード
	 * @param key 比較対象のキー文字列
	 * @throws DoJaFaverChipNodeException 
	 */
	public abstract void compareUnusedBlock(DoJaNodeCode rootNode, String key) throws DoJaFaverChipNodeException;
}
