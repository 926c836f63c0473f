/*
 * Loads, for a set of keywords, the lines that follow each keyword line in a plain text settings
 * file, and serves them as collections or joined strings. setKey() must run, through the
 * two-argument constructor or directly, before getText() or keyExist() return anything. It rereads
 * the file once per keyword through readSetFile(). A block runs from a line whose trimmed text
 * equals a keyword to the next line that equals any keyword in the shared static list, which the
 * last setKey() call replaced.
 */
package com.ixvano.eclipse.env;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * DoJaListenerSetting　クラス<br>
 *				
 */
public class DoJaListenerSetting {
	private File lSetFile = null;
	/**
	 * キーワードベクター<br>
	 */
	private static Vector keywords = null;
	/**
	 * コードテーブル<br>
	 */
	private Hashtable codeTable = null;
	/**
	 * コメント行頭文字<br>
	 */
	private static final char SHARP = '#';
	// constructors
	public DoJaListenerSetting(File f){
		lSetFile = f;
	}
	public DoJaListenerSetting(File f, Collection keyCollect){
		lSetFile = f;
		setKey(keyCollect);
	}

	/**
	 * キーを設定します。<br>
	 * @param keyCollect キーワード集合
	 */
	void setKey(Collection keyCollect){

		if((keyCollect==null)||(keyCollect.isEmpty())) return;
		// With no keys or no readable file nothing changes: codeTable stays as it was, so a fresh
		// object returns only empty results.
		if(!isFileExist()) return;
		// キーのVectorを生成する
		keywords = new Vector(keyCollect);
		// 入れ物を生成
		codeTable = new Hashtable();
		// 設定ファイル読み込み
		Enumeration enumValue = keywords.elements();
		while(enumValue.hasMoreElements()){
			String keyName = trimSpace((String)enumValue.nextElement());
			if(keyName==null || keyName.length()==0) continue;
			// A keyword never found in the file gets null and is left out, so keyExist() is false
			// for it; a keyword whose block is empty maps to an empty Vector.
			Collection cLines = readSetFile(keyName);
			if(cLines!=null){
				Vector v = new Vector(cLines);
				// 変換用文字列の生成
				codeTable.put(keyName, v);
			}
		}
	}
	
	/**
	 * キーを指定し、文字列の配列を取得します。<br>
	 * @param key キーワード
	 * @param sep 区切り文字
	 * @return 文字列
	 */
	String getText(String key, String sep){
		if(codeTable==null) return "";
		if((key==null)||(key.length()==0)) return "";
		if((sep==null)||(sep.length()==0)) return "";
		// An unknown key has no Collection here, so the empty string is returned
		// for it.
		if(!codeTable.containsKey(key)) return "";
		// The separator goes only between elements: lines "x" and "z" with sep "," give "x,z".
		Vector v = new Vector((Collection)codeTable.get(key));

		// ベクターから配列に取り出す
		Object[] array = v.toArray();
		StringBuffer buffer = new StringBuffer();
		int max = array.length - 1;
		for(int i=0; i<=max; i++){
			buffer.append(array[i]);
			if(i<max) buffer.append(sep);
		}
		return buffer.toString();
	}
	
	/**
	 * キーを指定し、文字列の配列を取得します。<br>
	 * @param key キーワード
	 * @return 文字列集合
	 */
	Collection getText(String key){
		if(codeTable==null) return new Vector(0);
		if((key==null)||(key.length()==0)) return new Vector(0);
		// An unknown key returns null from the Hashtable, while a null or empty key gives an empty
		// Vector.
		return (Collection)codeTable.get(key);
	}

	/**
	 * リストファイルが指定され、それが存在するか否かを判断します。<br>
	 * @return true=存在する  false=存在しない(リストファイルが無い場合すべて)
	 */
	boolean isFileExist(){
		boolean bool = false;
		if(lSetFile.exists() && lSetFile.canRead()==true){
			bool = true;
		}
		return bool;
	}
	
	/**
	 * 指定したキーが存在するか否かを判断します。<br>
	 * @param key キーワード
	 * @return true=存在する  false=存在しない
	 */
	boolean keyExist(String key){
		if(!isFileExist()) return false;
		// codeTableが生成されていなければ終了
		if(codeTable==null) return false;
		
		return codeTable.containsKey(key);
	}

	/**
	 * 設定ファイルの[KEYWORD]に対応する情報を返します。
	 * @param keyword キーワード
	 * @return 設定内容(キーに対応する情報なし=NULL)
	 */
	private Collection readSetFile(String keyword){
		if(!isFileExist()) return null;
		// 引数keywordチェック
		if((keyword == null)||(keyword.length()==0)) return null;

		BufferedReader fr = null;
		String lines;
		Vector vLine = new Vector();
		boolean toRead=false;
		try{
			fr = new BufferedReader(
					 new InputStreamReader(
					 new FileInputStream( lSetFile )));
			// With keywords A and B and lines "A", "x", "#c", "B", "y", "A", "z", the scan for A
			// stores "A", adds "x", drops "#c" and stops at B with toRead false. It then skips
			// "y", resumes at the second "A" and adds "z", giving ["x","z"] once the keyword line
			// is removed.
			while(true){
				// 行読み込み
				lines = fr.readLine();
				if(lines==null) break;
				
				// キーワード行に達するまで読み飛ばす
				if(!trimSpace(lines).equals(keyword) && !toRead) continue;

				// 最初のみkeywordを格納(読み飛ばし)
				if(vLine.isEmpty()){
					vLine.add(lines);
				}else if(toRead){
					// キーワードの存在チェック
					if(keywords.indexOf(trimSpace(lines)) != -1){
						// キーワード一致のチェック =true or false
						if(trimSpace(lines).equals(keyword)){
							toRead = true;
							continue;
						}else{
							toRead = false;
							continue;
						}
					}
					vLine.add(lines);
				}
				// Reads the rest of a block, dropping '#' lines. Hitting the same keyword again
				// sets toRead so the outer loop keeps collecting, while any other keyword clears
				// it, so lines are skipped until this keyword recurs.
				while(true){
					if((lines = fr.readLine())==null) break;
					// キーワードの存在チェック
					if(keywords.indexOf(trimSpace(lines)) != -1){
						if(trimSpace(lines).equals(keyword)){
							toRead = true;
							break;
						}else{
							toRead = false;
							break;
						}
					}
					// コメントのチェック
					if(isCommentLine(lines)==false)
						vLine.add(lines);
				}
			}
			// Empty only if the keyword line was never seen.
			if(vLine.isEmpty()){
				return null;
			}else{
				vLine.remove(0);	// キーワードを読み飛ばす
				if(!vLine.isEmpty()){
					String tmp;
					// A block made only of blank lines is returned as an empty Vector.
					boolean allEmpty = true;				
					for(Enumeration e = vLine.elements(); e.hasMoreElements();){
						tmp = (String)e.nextElement();
						if(trimSpace(tmp).length()!=0){
							allEmpty = false;
							break;
						}
					}
					if(allEmpty) vLine.clear();
				}
				
				return vLine;
			}
		}catch(Exception fe){
			// Read errors give null, the same result as a missing keyword.
			return null;
		}
		finally{
			try{
				fr.close();
			}catch(Exception e){};
		}
	}
	private boolean isCommentLine(String line){
		if(line.length()==0) return false;
		String str = trimSpace(line);
		if(str.length()==0) return false;
		char ch = str.charAt(0);
		if(ch==SHARP) return true;
		else return false;
	}
	private String trimSpace(String str){
		String ret = "";
		if(str.length()==0) return ret;
		return str.trim();
	}

}
