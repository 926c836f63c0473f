package com.ixvano.eclipse;

/**
 * A plain holder for one summary row. Nothing here validates the fields; any range or length
 * checks are left to whatever code writes the row.
 */
public class PedometerSummaryCsvRecord {

	//項目[date/日付]
	private java.util.Date fDate;

	//項目[interval/取得時間間隔]
	private int fInterval = 60;

	//項目[numberOfSteps/歩数]
	private int fNumberOfSteps;

	//項目[distance/歩行距離]
	private int fDistance;

	//項目[numberOfAerobicsSteps/有酸素運動の歩数]
	private int fNumberOfAerobicsSteps;

	//項目[aerobicsTime/有酸素運動の時間]
	private int fAerobicsTime;

	//項目[amountOfCombustionFat/燃焼脂肪量]
	private int fAmountOfCombustionFat;

	//項目[consumptionCalorie/消費カロリー]
	private int fConsumptionCalorie;

	/**
	 * setter for field date
	 */
	public void setDate(java.util.Date argDate){
		// The Date reference is stored as given, not copied, so changes to that Date object made
		// later by the caller show up through getDate.
		fDate = argDate;
	}

	/**
	 * getter for field date
	 */
	public java.util.Date getDate(){
		return fDate;
	}

	/**
	 * setter for field interval
	 */
	public void setInterval(int argInterval){
		fInterval = argInterval;
	}

	/**
	 * getter for field interval
	 */
	public int getInterval(){
		return fInterval;
	}

	/**
	 * setter for field numberOfSteps
	 */
	public void setNumberOfSteps(int argNumberOfSteps){
		fNumberOfSteps = argNumberOfSteps;
	}

	/**
	 * getter for field numberOfSteps
	 */
	public int getNumberOfSteps(){
		return fNumberOfSteps;
	}

	/**
	 * setter for field distance
	 */
	public void setDistance(int argDistance){
		fDistance = argDistance;
	}

	/**
	 * getter for field distance
	 */
	public int getDistance(){
		return fDistance;
	}

	/**
	 * setter for field numberOfAerobicsSteps
	 */
	public void setNumberOfAerobicsSteps(int argNumberOfAerobicsSteps){
		fNumberOfAerobicsSteps = argNumberOfAerobicsSteps;
	}

	/**
	 * getter for field numberOfAerobicsSteps
	 */
	public int getNumberOfAerobicsSteps(){
		return fNumberOfAerobicsSteps;
	}

	/**
	 * setter for field aerobicsTime
	 */
	public void setAerobicsTime(int argAerobicsTime){
		fAerobicsTime = argAerobicsTime;
	}

	/**
	 * getter for field aerobicsTime
	 */
	public int getAerobicsTime(){
		return fAerobicsTime;
	}

	/**
	 * setter for field amountOfCombustionFat
	 */
	public void setAmountOfCombustionFat(int argAmountOfCombustionFat){
		fAmountOfCombustionFat = argAmountOfCombustionFat;
	}

	/**
	 * getter for field amountOfCombustionFat
	 */
	public int getAmountOfCombustionFat(){
		return fAmountOfCombustionFat;
	}

	/**
	 * setter for field consumptionCalorie
	 */
	public void setConsumptionCalorie(int argConsumptionCalorie){
		fConsumptionCalorie = argConsumptionCalorie;
	}

	/**
	 * getter for field consumptionCalorie
	 */
	public int getConsumptionCalorie(){
		return fConsumptionCalorie;
	}

	@Override
	public String toString(){
		StringBuffer buf = new StringBuffer();
		// This label names a package that differs from the one this class is declared in. Output
		// that is parsed by this prefix depends on the exact string.
		buf.append("com.ixvano.dojaemu.ktoolbar.record.PedometerSummaryCsvRecord[");
		buf.append("date=" + fDate);
		buf.append(",interval=" + fInterval);
		buf.append(",numberOfSteps=" + fNumberOfSteps);
		buf.append(",distance=" + fDistance);
		buf.append(",numberOfAerobicsSteps=" + fNumberOfAerobicsSteps);
		buf.append(",aerobicsTime=" + fAerobicsTime);
		buf.append(",amountOfCombustionFat=" + fAmountOfCombustionFat);
		buf.append(",consumptionCalorie=" + fConsumptionCalorie);
		buf.append("]");
		return buf.toString();
	}

}
