/*
 * Builds an SWT table with headed columns and string rows, and can refill the rows later. The
 * instance keeps the table, so updateBasicTable works only after createBasicTable.
 */
package com.ixvano.eclipse.swt;

import java.util.List;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Tableのユーティリティ
 *
 */
public class TableUtil{
	private Table table;
	private String[] columnNames;
	private List<DoJaWidthBean> widthList;
	
	public TableUtil() {
		
	}
	
	/**
	 * columnNames must have at least as many entries as widthList, because both are read with the
	 * same index.
	 */
	public Table createBasicTable(Composite composite, String[] columnNames, List<DoJaWidthBean> widthList, List<Vector<String>> dataList, int gridHeight) {
		this.columnNames = columnNames;
		this.widthList = widthList;
		
		table = new Table(composite,
				SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		GridData gd = new GridData();
		gd.heightHint = gridHeight;
		table.setLayoutData(gd);
		
		// カラムの設定
		for (int i = 0; i < this.widthList.size(); i++) {
			// A null width entry creates no column and also skips the matching name. For example,
			// widths {80, null, 60} produce two columns, built from names 0 and 2.
			if(this.widthList.get(i) != null) {
				TableColumn tc = new TableColumn(table, SWT.NONE);
				tc.setWidth(this.widthList.get(i).getWidth());
				tc.setText(this.columnNames[i]);
			}
		}
	
		// Redraw is turned off while rows are inserted so the table repaints once, not once per
		// row.
		table.setRedraw( false );
		table.removeAll();
		// データの設定
		for (int i = 0; i < dataList.size(); i++) {
			// Each Vector becomes one row, and its i-th string fills column i.
			String[] data = dataList.get(i).toArray(new String[0]);
			TableItem item = new TableItem(table, SWT.NONE, i);
			item.setText(data);
		}
		table.setRedraw( true );
		
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		return table;
	}
	
	/**
	 * Clears all rows and rebuilds them from dataList. The columns created earlier are left
	 * unchanged.
	 */
	public Table updateBasicTable(List<Vector<String>> dataList) {
		table.setRedraw( false );
		table.removeAll();
		// データの設定
		table.setRedraw( false );
		table.removeAll();
		for (int i = 0; i < dataList.size(); i++) {
			String[] data = dataList.get(i).toArray(new String[0]);
			TableItem item = new TableItem(table, SWT.NONE, i);
			item.setText(data);
		}
		table.setRedraw( true );
		table.setRedraw( true );
		
		return table;
	}
}
