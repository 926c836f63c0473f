package com.ixvano.dojaemu.ktoolbar.makejavadoc;

import java.io.IOException;

import javax.swing.JTextArea;

/**
 * 本ツールから外部コマンドをコールするクラス
 *
 */
class ExecuteProcess
{

	//------------------------------------------------------------
	//定義
	//------------------------------------------------------------
	/** javadocコマンドの引数(実行コマンドの格納) */
	private String[] command;

	/** コンソール表示に使用するテキストエリア */
	private JTextArea console;


	//------------------------------------------------------------
	//メソッド
	//------------------------------------------------------------
	/**
	 * コンストラクタ
	 *
	 * @param  optionList
	 * @param  area
	 *             コンソール表示用のテキストエリア
	 */
	ExecuteProcess( String[] optionList, JTextArea area )
	{
		// Copied so later changes to the caller's array do not alter the command that is run.
		command  = new String [optionList.length];
		console  = area;
		System.arraycopy( optionList, 0, command, 0, optionList.length );
	}


	/**
	 * コマンドを実行し、終了を待つ。
	 *
	 * @return Returns the exit code of the Process subprocess
	 * @exception java.io.IOException Java Unexpected IO Exception
	 * @exception java.lang.InterruptedException
	 * 
	 */
	int execute() throws IOException, InterruptedException
	{
		Object proc = null;
		proc = Runtime.getRuntime().exec( command );

		// 標準出力・標準エラー出力スレッド
		ConsoleOutput out = new ConsoleOutput( ((Process)proc).getInputStream(), new MakeDocOutputStream(System.out, console) );
		ConsoleOutput err = new ConsoleOutput( ((Process)proc).getErrorStream(), new MakeDocOutputStream(System.err, console) );
		Thread thOut = new Thread( out );
		Thread thErr = new Thread( err );
		thOut.start();
		thErr.start();

		int exitcode = ((Process)proc).waitFor();	// subProcess wait!!
		thOut.join();
		thErr.join();
		((Process)proc).destroy();

		return exitcode;
	}
}
