/*
 * Keeps project settings as string key/value pairs in a Properties table, loaded from and saved to
 * text lines of the form "key = value".
 */
package com.ixvano.eclipse.env;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * プロジェクトプロパティ情報の取り扱いクラスDoJaSettingクラス
 *
 */

public class DoJaSetting
{
	private Properties properties = new Properties();
	
	/**
	 * 空のコンストラクタ
	 */
	public DoJaSetting (){}
	
	/**
	 * コンストラクタ
	 * @param file プロジェクトプロパティファイル
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public DoJaSetting(File file) throws FileNotFoundException,IOException
	{
		
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream( file )));
		
		String propLine;
		while((propLine = br.readLine())!= null)
		{
			// Splits at the first '=', so values may contain '='; lines with no '=' or a leading
			// '=' are skipped, names and values are trimmed, and a repeated name keeps its last
			// value.
			int index = propLine.indexOf("="); 
			if(index > 0){
			String name = propLine.substring(0,index).trim();
			String value = propLine.substring(index+1).trim();
			if(name.length() > 0) properties.put(name,value);
			}
		}
		
		br.close();
	}
	
	/**
	 * プロパティ情報を追加格納
	 * @param key キー文字列
	 * @param value プロパティ文字列
	 */
	public void setProperty( String key, String value )
	{
		properties.put( key, value );
	}
	
	/**
	 * プロパティ情報を取得
	 * @param key キー文字列
	 * @return　取得したプロパティ文字列
	 */
	public String getProperty(String key)
	{
		String ret=null;
		
		try{
			ret=(String)properties.get(key);
		}catch(Exception e){
			ret=null;
		}

		return ret;
	}
	
	/**
	 * プロジェクトプロパティ情報を「キー = 値」形式のテキストでストリームに書き出す
	 * @param os 出力先ストリーム
	 * @throws IOException
	 */
	public void save( OutputStream os )throws IOException
	
	{
		PrintStream ps = new PrintStream(os);

		// propertyNames follows the table's hash order, not the order of the source file; the
		// PrintStream is not closed, so os stays with the caller to flush and close.
		Enumeration keys = properties.propertyNames();
		while(keys.hasMoreElements()){
			String key = (String)keys.nextElement();
			String value = properties.getProperty(key);
			ps.println(key+" = "+value);
		}
	}
}
