/*
 * Static helper that creates a plain SWT label with a fixed width hint.
 */
package com.ixvano.eclipse.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * ラベルのユーティリティ
 *
 */
public class LabelUtil {
	
	private LabelUtil() {
		
	}

	/**
	 * Sets only widthHint, so the label keeps GridData's default span and alignment.
	 */
	public static Label createBasicLabel(Composite composite, int widthHint, String caption) {
		// テキスト(ラベル)
		Label label = new Label(composite, SWT.NONE);
		GridData gd = new GridData();
		gd.widthHint = widthHint;
		label.setLayoutData(gd);
		label.setText(caption);
		
		return label;
	}
}
