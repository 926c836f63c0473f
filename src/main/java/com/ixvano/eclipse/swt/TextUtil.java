/*
 * Creates single-line bordered SWT text fields. Each public overload builds its own GridData, then
 * calls a chain of prepareBasicText methods. The base method creates the widget, the next adds a
 * verify listener, and the top one sets a character limit. Each overload enters the chain at the
 * step that matches the arguments it takes.
 */
package com.ixvano.eclipse.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * テキストボックスのユーティリティ
 *
 */
public class TextUtil {
	
	private TextUtil() {
		
	}

	/**
	 * Creates a field with a width hint, a character limit and a verify listener.
	 */
	public static Text createBasicText(Composite composite, int widthHint, int textLimit, VerifyListener verifyListener) {
		GridData gd = new GridData();
		gd.widthHint = widthHint;
		
		Text text = prepareBasicText(gd, composite, widthHint, textLimit, verifyListener);
		
		return text;
	}

	/**
	 * Same as the first overload, but the field also spans the given number of grid columns.
	 */
	public static Text createBasicText(Composite composite, int widthHint, int textLimit, VerifyListener verifyListener, int horizontalSpan) {
		GridData gd = new GridData();
		gd.widthHint = widthHint;
		gd.horizontalSpan = horizontalSpan;
		
		Text text = prepareBasicText(gd, composite, widthHint, textLimit, verifyListener);
		
		return text;
	}
	
	/**
	 * Sets no character limit, so the field accepts text of any length.
	 */
	public static Text createBasicText(Composite composite, int widthHint, VerifyListener verifyListener, int horizontalSpan) {
		GridData gd = new GridData();
		gd.widthHint = widthHint;
		gd.horizontalSpan = horizontalSpan;
		
		Text text = prepareBasicText(gd, composite, verifyListener);
		
		return text;
	}
	
	/**
	 * Creates a plain field with neither a verify listener nor a limit.
	 */
	public static Text createBasicText(Composite composite, int widthHint, int horizontalSpan) {
		GridData gd = new GridData();
		gd.widthHint = widthHint;
		gd.horizontalSpan = horizontalSpan;
		
		Text text = prepareBasicText(gd, composite);
		
		return text;
	}

	private static Text prepareBasicText(GridData gd, Composite composite, int widthHint, int textLimit, VerifyListener verifyListener) {
		Text text = prepareBasicText(gd, composite, verifyListener);
		text.setTextLimit(textLimit);
		
		return text;
	}

	/**
	 * SWT rejects a null listener by throwing IllegalArgumentException, so overloads that take a
	 * listener need a non-null one.
	 */
	private static Text prepareBasicText(GridData gd, Composite composite, VerifyListener verifyListener) {
		Text text = prepareBasicText(gd, composite);
		text.addVerifyListener(verifyListener);
		
		return text;
	}

	/**
	 * Every path ends here, so each field is created as single-line and bordered with the GridData
	 * prepared by the caller.
	 */
	private static Text prepareBasicText(GridData gd, Composite composite) {
		Text text = new Text(composite, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(gd);
		
		return text;
	}
}
