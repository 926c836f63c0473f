/*
 * Copies text from an input stream to a MakeDocOutputStream line by line until end of stream, and
 * is meant to run on its own thread. run decodes with the platform default charset, prints each
 * line with println and flushes once at the end. Any exception stops the copy and is printed to
 * System.err.
 */
package com.ixvano.dojaemu.ktoolbar.makejavadoc;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 指定された入力ストリームを出力ストリームへパイプする処理
 *
 */
class ConsoleOutput implements Runnable {

	//------------------------------------------------------------
	//定義
	//------------------------------------------------------------
	private BufferedReader br;

	private MakeDocOutputStream out;

	/**
	 * コンストラクタ
	 *
	 * @param  is
	 * @param  os
	 */
	ConsoleOutput( InputStream is, MakeDocOutputStream os ) {
		br  = new BufferedReader( new InputStreamReader(is) );
		out = os;
	}

	//------------------------------------------------------------
	//メソッド
	//------------------------------------------------------------
	public void run() 
	{
		try 
		{
			String l;
			while( (l = br.readLine()) != null ) 
			{
				out.println( l );
			}
			out.flush();
			
		} catch( Exception exception ) {
			System.err.println( exception );
		}
	}
}
