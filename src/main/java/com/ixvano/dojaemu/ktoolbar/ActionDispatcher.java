package com.ixvano.dojaemu.ktoolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * アクションコマンドと同名のメソッドを実行するActionListener
 */
class ActionDispatcher implements ActionListener {
	/** メソッドを実行する対象 */
	private Object target;

	ActionDispatcher(Object target) {
		this.target = target;
	}

	/**
	 * "name" calls name() and "name-arg" calls name(String arg) on the target, as
	 * MainWindow.invokeMethod does: only methods declared on the target's own class are found,
	 * and failures are printed to System.err.
	 * @param e ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		String methodName = e.getActionCommand();
		Object[] args = new Object[0];
		Class[] argTypes = new Class[0];
		// The split is at the first "-", so "open-a-b" calls open("a-b").
		int index = methodName.indexOf("-");
		if (index != -1) {
			args = new Object[]{methodName.substring(index + 1)};
			argTypes = new Class[]{String.class};
			methodName = methodName.substring(0, index);
		}
		try {
			// getDeclaredMethod finds no inherited methods. Handlers may be package-private in
			// this package, but a private one throws IllegalAccessException on invoke.
			Method method = target.getClass().getDeclaredMethod(methodName, argTypes);
			method.invoke(target, args);
		} catch (NoSuchMethodException ex) {
			System.err.println(ex);
		} catch (IllegalAccessException ex) {
			System.err.println(ex);
		} catch (InvocationTargetException ex) {
			System.err.println(ex);
		}
	}
}
