/*
 * Mutable holder for six int values from one periodic detail row of a pedometer CSV file, with a
 * getter and setter per field and a toString that prints them all.
 */
package com.ixvano.eclipse;

/**
 * 歩数計CSVファイルの詳細情報を保持するクラスです。
 */

public class PedometerDetailCsvRecord {

    /**
     * Every field is 0 until its setter is called; no units or ranges are enforced.
     */
    private int fPeriodicNumberOfSteps;
    private int fPeriodicDistance;
    private int fPeriodicNumberOfAerobicsSteps;
    private int fPeriodicAerobicsTime;
    private int fPeriodicAmountOfCombustionFat;
    private int fPeriodicConsumptionCalorie;

    /**
     * Setters store any int, negatives included, without checks.
     */
    public void setPeriodicNumberOfSteps(int argPeriodicNumberOfSteps) {
        fPeriodicNumberOfSteps = argPeriodicNumberOfSteps;
    }

    public int getPeriodicNumberOfSteps() {
    	return fPeriodicNumberOfSteps;
    }
    
    public void setPeriodicDistance(int argPeriodicDistance) {
        fPeriodicDistance = argPeriodicDistance;
    }

    public int getPeriodicDistance() {
    	return fPeriodicDistance;
    }
    
    public void setPeriodicNumberOfAerobicsSteps(int argPeriodicNumberOfAerobicsSteps) {
        fPeriodicNumberOfAerobicsSteps = argPeriodicNumberOfAerobicsSteps;
    }
    
    public int getPeriodicNumberOfAerobicsSteps() {
    	return fPeriodicNumberOfAerobicsSteps;
    }

    public void setPeriodicAerobicsTime(int argPeriodicAerobicsTime) {
        fPeriodicAerobicsTime = argPeriodicAerobicsTime;
    }

    public int getPeriodicAerobicsTime() {
    	return fPeriodicAerobicsTime;
    }

    public void setPeriodicAmountOfCombustionFat(int argPeriodicAmountOfCombustionFat) {
        fPeriodicAmountOfCombustionFat = argPeriodicAmountOfCombustionFat;
    }

    public int getPeriodicAmountOfCombustionFat() {
    	return fPeriodicAmountOfCombustionFat;
    }
    
    public void setPeriodicConsumptionCalorie(int argPeriodicConsumptionCalorie) {
        fPeriodicConsumptionCalorie = argPeriodicConsumptionCalorie;
    }

    public int getPeriodicConsumptionCalorie() {
    	return fPeriodicConsumptionCalorie;
    }
    
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        // The printed class name is a fixed literal rather than getClass(), so it stays the same
        // if the class is moved or subclassed.
        buf.append("com.ixvano.dojaemu.ktoolbar.record.PedometerDetailCsvRecord[");
        // Fields appear in declaration order as name=value pairs separated by commas, e.g.
        // "[periodicNumberOfSteps=0,periodicDistance=0,...]".
        buf.append("periodicNumberOfSteps=" + fPeriodicNumberOfSteps);
        buf.append(",periodicDistance=" + fPeriodicDistance);
        buf.append(",periodicNumberOfAerobicsSteps=" + fPeriodicNumberOfAerobicsSteps);
        buf.append(",periodicAerobicsTime=" + fPeriodicAerobicsTime);
        buf.append(",periodicAmountOfCombustionFat=" + fPeriodicAmountOfCombustionFat);
        buf.append(",periodicConsumptionCalorie=" + fPeriodicConsumptionCalorie);
        buf.append("]");
        return buf.toString();
    }

}
