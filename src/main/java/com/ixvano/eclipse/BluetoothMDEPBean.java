/*
 * Keeps one MDEP's id, type and role while it is edited, along with a baseline id used to detect
 * edits. The type and role setters clamp unexpected values to the defaults.
 */
package com.ixvano.eclipse;

public class BluetoothMDEPBean {

	public static final int MDEP_ID_NOT_DEFINE = -1;

	public static final int ROLE_SOURCE		= 0;
	public static final int ROLE_SINK		= 1;

	/**
	 * Baseline id, set by the constructor or by setOriginalMdepId.
	 */
	private int	orignalMdepId = MDEP_ID_NOT_DEFINE;
	private int mdepId = MDEP_ID_NOT_DEFINE;
	// 7 = blood pressure monitor, 8 = body thermometer
	private int type = 7;
	private int role = ROLE_SOURCE;

	public BluetoothMDEPBean(int argMdepId){
		orignalMdepId = argMdepId;
		mdepId = argMdepId;
	}

	public int getMdepId(){
		return mdepId;
	}

	public void setMdepId(int argMdepId){
		mdepId = argMdepId;
	}

	public int getType() {
		return type;
	}

	public void setTypeBloodPressureMonitor(){
		type = 7;
	}

	public void setTypeBodyThermometer(){
		type = 8;
	}

	public int getRole() {
		return role;
	}

	public void setRoleSource(){
		role = ROLE_SOURCE;
	}

	public void setRoleSink(){
		role = ROLE_SINK;
	}

	// unknown types fall back to blood pressure monitor
	public void setType(int argType){
		if (argType == 8) {
			type = 8;
		} else {
			type = 7;
		}
	}

	/**
	 * Type 8 maps to index 1 and any other type to 0; setTypeComboboxIndex reverses this, sending
	 * any index but 1 to type 7.
	 */
	public int getTypeComboboxIndex() {
		int index = 0;

		switch (type) {
			case 8:
				index = 1;
				break;
			case 7:
			default:
				index = 0;
				break;
		}

		return index;
	}

	public void setTypeComboboxIndex(int argTypeComboboxIndex) {
		switch (argTypeComboboxIndex) {
			case 1:
				type = 8;
				break;
			case 0:
			default:
				type = 7;
				break;
		}
	}

	// unknown roles fall back to source
	public void setRole(int argRole){
		if (argRole == ROLE_SINK) {
			role = ROLE_SINK;
		} else {
			role = ROLE_SOURCE;
		}
	}

	/**
	 * Returns false while the baseline is MDEP_ID_NOT_DEFINE, so a bean built with -1 never
	 * reports a change; baseline 3 with current id 5 gives true.
	 */
	public boolean isMdepidChanged(){
		if (orignalMdepId == MDEP_ID_NOT_DEFINE) {
			return false;
		} else if (orignalMdepId != mdepId) {
			return true;
		} else {
			return false;
		}
	}

	public void setOriginalMdepId(){
		orignalMdepId = mdepId;
	}

	public int getOrignalMdepId(){
		return orignalMdepId;
	}

}
