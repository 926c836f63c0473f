/*
 * Holds one parsed CSV row as six string fields (three acceleration axes, roll, pitch and screen
 * orientation), read and written through plain getters and setters. Every field starts as the
 * string "0", which its getter returns if the setter was never called; AccelerationCsvReader sets
 * all six before returning a record.
 */
package com.ixvano.eclipse;

public class AccelerationCsvRecord {

	/**
	 * Values stay as the raw CSV text; no parsing or range check happens in this class.
	 */
	private String accelerationX = "0";
	private String accelerationY = "0";
	private String accelerationZ = "0";
	private String roll = "0";
	private String pitch = "0";
	private String screenOrientation = "0";

	public AccelerationCsvRecord() {
	}
	public void setAccelerationX(String argAccelerationX) {
		accelerationX = argAccelerationX;
	}
	public String getAccelerationX() {
		return accelerationX;
	}
	public void setAccelerationY(String argAccelerationY) {
		accelerationY = argAccelerationY;
	}
	public String getAccelerationY() {
		return accelerationY;
	}
	public void setAccelerationZ(String argAccelerationZ) {
		accelerationZ = argAccelerationZ;
	}
	public String getAccelerationZ() {
		return accelerationZ;
	}
	public void setRoll(String argRoll) {
		roll = argRoll;
	}
	public String getRoll() {
		return roll;
	}
	public void setPitch(String argPitch) {
		pitch = argPitch;
	}
	public String getPitch() {
		return pitch;
	}
	public void setScreenOrientation(String argScreenOrientation) {
		screenOrientation = argScreenOrientation;
	}
	public String getScreenOrientation() {
		return screenOrientation;
	}
}
