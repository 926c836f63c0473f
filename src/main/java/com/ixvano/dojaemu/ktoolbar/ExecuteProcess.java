/*
 * Runs an external command, relays its output to this process's console and waits for it to
 * finish. The constructors copy the arguments, so later changes by the caller do not alter the
 * command. execute() starts the process, forwards its standard output and error on two threads,
 * and returns its exit value.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.io.File;
import java.io.IOException;

/**
* プロセス実行クラス
*/
class ExecuteProcess
{
	/** コマンドライン */
	private String[] command = null;
	/** 環境変数 */
	private String[] environment = null;
	/** 作業ディレクトリ */
	private File workingDir = null;
	/**
	 * コンストラクタ
	 * @param command コマンドライン
	 */
	 ExecuteProcess(String[] command)
	 {
		 this.command = new String[command.length];
		 System.arraycopy(command, 0, this.command, 0, command.length);
	 }
	 /**
	 * コンストラクタ
	 * @param command コマンドライン
	 * @param environment 環境変数
	 * @param workingDir 作業ディレクトリ
	 */
	 ExecuteProcess(String[] command, String[] environment, File workingDir)
	 {
		 this.command = new String[command.length];
		 System.arraycopy(command, 0, this.command, 0, command.length);
		 if(environment != null) {
			this.environment = new String[environment.length];
			System.arraycopy(environment, 0, this.environment, 0, environment.length);
		 }
		 if(workingDir != null){
			this.workingDir = new File(workingDir.getPath());
		 }
	 }
	/**
	 * プロセス実行
	 * @return プロセス実行結果
	 * @throws IOException 入出力例外
	 * @throws InterruptedException スレッドに関する例外
	 */
	int execute() throws IOException,InterruptedException
	{
	 	Process process = null;
		// With neither an environment nor a working directory given, the plain exec form is used.
		// Otherwise a null member of the pair makes Runtime.exec inherit the current environment
		// or the current directory.
		if(environment == null && workingDir == null)
		{
			process = Runtime.getRuntime().exec(command);

		} else
		{
			process  = Runtime.getRuntime().exec(command, environment, workingDir);
		}
		// Both streams are drained on their own threads while waitFor blocks, so the child process
		// does not stall on a full output pipe.
		ConsoleOutput stdOut = new ConsoleOutput(process.getInputStream(), System.out);
		ConsoleOutput stdErr = new ConsoleOutput(process.getErrorStream(), System.err);
		Thread stdOutThread = new Thread(stdOut);
		Thread stdErrThread = new Thread(stdErr);
		stdOutThread.start();
		stdErrThread.start();
		// Returns the exit value; waitFor throws InterruptedException if this thread is
		// interrupted while waiting.
		return process.waitFor();
	}
}
