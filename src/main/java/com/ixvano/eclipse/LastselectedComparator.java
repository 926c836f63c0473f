/*
 * Sorts BluetoothDeviceBean objects by last-selected string in descending order, and throws
 * IllegalArgumentException when either argument is another type.
 */
package com.ixvano.eclipse;

import java.util.Comparator;

/**
 * BluetoothDeviceBeanのLastselectedStringを評価するComparatorを実装しています.
 */
class LastselectedComparator implements Comparator<Object>{
	 /*
     * @see Comparator#compare(Object, Object)
     */
	public int compare(Object arg0, Object arg1) {
		if(arg0 instanceof BluetoothDeviceBean && arg1 instanceof BluetoothDeviceBean) {
			// 降順に並べる
			return ((BluetoothDeviceBean)arg0).getLastSelectedString().compareTo(((BluetoothDeviceBean)arg1).getLastSelectedString()) * -1;
		} else {
			throw new IllegalArgumentException("arg0 & arg1 is not BluetoothDeviceBean."); //$NON-NLS-1$
		}
	}

}
