/*
 * Requires each property tab subclass to implement its own IStatus-returning validation check.
 */
package com.ixvano.eclipse;

import org.eclipse.core.runtime.IStatus;

public abstract class AppPropAbstractTab extends DoJaAbstractTab {
	
	/**
	 * プロパティの妥当性チェックをタブ個別で実装するための抽象メソッド
	 * @return チェック結果
	 */
	abstract IStatus check();
	
}
