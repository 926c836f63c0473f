/*
 * Static helpers that build a read-only drop-down SWT Combo, sized through GridData and filled
 * from a label array or list.
 */
package com.ixvano.eclipse.swt;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * Comboのユーティリティ
 *
 */
public class ComboUtil {
	
	private ComboUtil() {
		
	}

	/**
	 * Copies the array into an ArrayList in order and delegates to the list overload. A null array
	 * throws NullPointerException.
	 */
	public static Combo createBasicCombo(Composite composite, int widthHint, int horizontalSpan, String[] labelList) {
		ArrayList<String> labelListArray = new ArrayList<String>();
		for(int i = 0; i < labelList.length; i++) {
			labelListArray.add(labelList[i]);
		}
		return createBasicCombo(composite, widthHint, horizontalSpan, labelListArray);
	}
	
	/**
	 * READ_ONLY stops free typing, so only the supplied labels can be chosen.
	 */
	public static Combo createBasicCombo(Composite composite, int widthHint, int horizontalSpan, ArrayList<String> labelList) {
        // コンボボックス
		Combo combo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData gd = new GridData();
		gd.widthHint = widthHint;
		gd.horizontalSpan = horizontalSpan;
		combo.setLayoutData(gd);
		for (int i = 0; i < labelList.size(); i++) {
			combo.add(labelList.get(i));
		}
		// Selects the first label. With an empty list the index is out of range, which SWT's
		// Combo.select ignores, so nothing is selected.
		combo.select(0);
		
		return combo;
	}
}
