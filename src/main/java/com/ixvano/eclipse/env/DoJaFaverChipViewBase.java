package com.ixvano.eclipse.env;

import javax.swing.JFrame;

/**
 * FAVERチップを抽象化して実装する本体
 * DoJaFaverChipViewBase
 *
 */
public abstract class DoJaFaverChipViewBase extends JFrame {

	/**
	 * FAVERチップを更新する
	 */
    public abstract void update();

    /**
     * FAVERチップを読み込む
     *
     */
    public abstract void reload();

    /**
     * FAVERチップを閉じる
     *
     */
    public abstract void close();
    
    /**
     * FAVERチップに加える変更を許可する
     *
     */
    public abstract void change();
}
