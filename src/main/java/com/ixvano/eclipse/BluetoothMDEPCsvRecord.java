/*
 * Plain holder for the three integer fields of one MDEP CSV line, filled by the reader and read by
 * the writer with no range checks of its own.
 */
package com.ixvano.eclipse;

public class BluetoothMDEPCsvRecord {
	// MDEP_CSV
	// field 1: mdepId
	private int fMdepId;
	// field 2: type
	private int fType;
	// field 3: role
	private int fRole;

	public void setMdepId(int argMdepId) {
		fMdepId = argMdepId;
	}

	public int getMdepId() {
		return fMdepId;
	}

	public void setType(int argType) {
		fType = argType;
	}

	public int getType() {
		return fType;
	}

	public void setRole(int argRole) {
		fRole = argRole;
	}

	public int getRole() {
		return fRole;
	}
}
