package com.ixvano.eclipse.env;

/**
 * <div align="left"><b>
 * 【機能】
 * </b></div>
 *
 * <p>
 * 歩数計(健康管理機能)のエントリーデータ<br>
 * </p>
 */

public class DoJaPedometerEntity 
{
    /** 歩数計ENTRYプロパティ */
    public static final String PROP_DATE = "date";                  //日付
    /**
     * These keys are the names on the left of the key=value lines in a .ped file.
     */
    public static final String PROP_NUMBER_OF_STEPS = "numberOfSteps";    //歩数
    public static final String PROP_DISTANCE = "distance";          //移動距離
    public static final String PROP_NUMBER_OF_AEROBICES_STEPS = "numberOfAerobicsSteps"; //有酸素歩数
    public static final String PROP_AEROBICES_TIME = "aerobicsTime"; //有酸素運動時間
    public static final String PROP_AMOUNT_OF_COMBUSTION_FAT = "amountOfCombustionFat"; //脂肪燃焼量
    public static final String PROP_CONSUMPTION_CALORIE = "consumptionCalorie"; //消費カロリー
    
    /**
     * An empty string tells setEntryData that there is no previous file to delete. Set this only
     * when the entry is being renamed.
     */
    private String deleteFileName = "";
    /**
     * This is a bare file name resolved against the pedometer base directory, not a full path.
     */
    private String fileName = "";
    /**
     * This is expected in yyyy/MM/dd form; loading, sorting and checkDate all parse or compare it
     * that way.
     */
    private String date = "";
    /**
     * The year, month and day are filled only from the date when the entry is loaded. They are not
     * written to the file, so changing them does not change the saved date.
     */
    private String dateYear = "";
    private String dateMonth = "";
    private String dateDay = "";
    /**
     * All counts are kept as the strings read from the file and are not checked as numbers.
     */
    private String numberOfSteps = "";
    private String distance = "";
    private String numberOfAerobicsSteps = "";
    private String aerobicsTime = "";
    private String amountOfCombustionFat = "";
    private String consumptionCalorie = "";
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * ファイル名設定<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>ファイル名</li></ul>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>void</li></ul>
     * </p>
     * </div>
     */
    public void setFileName(String _fileName)
    {
        // This name is also used as the file to overwrite on save; it should end in ".ped" so that
        // loadMasterEntry finds it.
        this.fileName = _fileName;
    }
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * ファイル名取得<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>void</li></ul>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>String</li></ul>
     * </p>
     * </div>
     */
    public String getFileName()
    {
        return this.fileName;
    }
    
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * ファイル削除用名設定<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>ファイル名</li></ul>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>void</li></ul>
     * </p>
     * </div>
     */
    public void setDeleteFileName(String _fileName)
    {
        // The file under this name is deleted before the entry is written. It is resolved against
        // the same base directory.
        this.deleteFileName = _fileName;
    }
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * ファイル削除用名取得<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>void</li></ul>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>String</li></ul>
     * </p>
     * </div>
     */
    public String getDeleteFileName()
    {
        return this.deleteFileName;
    }
    
    
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * プロパティ:date値設定<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>date値</li></ul><br>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>void</li></ul>
     * </p>
     * </div>
     */
    public void setDate(String _date)
    {
        // Setting null here makes setEntryData throw, because the value is stored in a Hashtable.
        // An empty string is allowed.
        this.date = _date;
    }
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * プロパティ:date値取得<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>void</li></ul><br>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>String</li></ul>
     * </p>
     * </div>
     */
    public String getDate()
    {
        return this.date;
    }
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * プロパティ:date値の年部分を設定<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>年</li></ul><br>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>void</li></ul>
     * </p>
     * </div>
     */
    public void setDateYear(String _dateYear)
    {
        // Setting this does not update the date.
        this.dateYear = _dateYear;
    }
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * プロパティ:date値の年部分を取得<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>void</li></ul><br>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>String</li></ul>
     * </p>
     * </div>
     */
    public String getDateYear()
    {
        return this.dateYear;
    }
    
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * プロパティ:date値の月部分を設定<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>月</li></ul><br>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>void</li></ul>
     * </p>
     * </div>
     */
    public void setDateMonth(String _dateMonth)
    {
        this.dateMonth = _dateMonth;
    }
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * プロパティ:date値の月部分を取得<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>void</li></ul><br>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>String</li></ul>
     * </p>
     * </div>
     */
    public String getDateMonth()
    {
        return this.dateMonth;
    }
    
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * プロパティ:date値の日付部分を設定<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>日</li></ul><br>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>void</li></ul>
     * </p>
     * </div>
     */
    public void setDateDay(String _dateDay)
    {
        this.dateDay = _dateDay;
    }
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * プロパティ:date値の日付部分を取得<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>void</li></ul><br>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>String</li></ul>
     * </p>
     * </div>
     */
    public String getDateDay()
    {
        return this.dateDay;
    }
    
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * プロパティ:numberOfSteps値の設定<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>numberOfSteps値</li></ul><br>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>void</li></ul>
     * </p>
     * </div>
     */
    public void setSteps(String _numberOfSteps)
    {
        // A null value here also makes setEntryData throw when the properties are built.
        this.numberOfSteps = _numberOfSteps;
    }
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * プロパティ:numberOfSteps値取得<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>void</li></ul><br>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>String</li></ul>
     * </p>
     * </div>
     */
    public String getSteps()
    {
        return this.numberOfSteps;
    }
    
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * プロパティ:distance値設定<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>distance値</li></ul>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>void</li></ul>
     * </p>
     * </div>
     */
    public void setDistance(String _distance)
    {
        this.distance = _distance;
    }
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * プロパティ:distance値取得<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>void</li></ul><br>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>String</li></ul>
     * </p>
     * </div>
     */
    public String getDistance()
    {
        return this.distance;
    }
    
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * プロパティ:numberOfAerobicsSteps値セット<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>numberOfAerobicsSteps値</li></ul>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>void</li></ul>
     * </p>
     * </div>
     */
    public void setAeroSteps(String _numberOfAerobicsSteps)
    {
        this.numberOfAerobicsSteps = _numberOfAerobicsSteps;
    }
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * プロパティ:numberOfAerobicsSteps値取得<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>void</li></ul><br>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>String</li></ul>
     * </p>
     * </div>
     */
    public String getAeroSteps()
    {
        return this.numberOfAerobicsSteps;
    }

    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * プロパティ:aerobicsTime値を設定<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>aerobicsTime値</li></ul>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>void</li></ul>
     * </p>
     * </div>
     */
    public void setAeroTime(String _aerobicsTime)
    {
        // This is written as-is under the aerobicsTime key; no unit or format is applied.
        this.aerobicsTime = _aerobicsTime;
    }
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * プロパティ:aerobicsTime値取得<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>void</li></ul><br>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>String</li></ul>
     * </p>
     * </div>
     */
    public String getAeroTime()
    {
        return this.aerobicsTime;
    }
    
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * プロパティ:amountOfCombustionFat値設定<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>amountOfCombustionFat値</li></ul>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>void</li></ul>
     * </p>
     * </div>
     */
    public void setFat(String _amountOfCombustionFat)
    {
        this.amountOfCombustionFat = _amountOfCombustionFat;
    }
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * プロパティ:amountOfCombustionFat値取得<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>void</li></ul><br>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>String</li></ul>
     * </p>
     * </div>
     */
    public String getFat()
    {
        return this.amountOfCombustionFat;
    }
    
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * プロパティ:consumptionCalorie値設定<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>consumptionCalorie値</li></ul>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>void</li></ul>
     * </p>
     * </div>
     */
    public void setCalorie(String _consumptionCalorie)
    {
        this.consumptionCalorie = _consumptionCalorie;
    }
    
    /**
     * <div align="left"><b>
     * 【機能】
     * </b></div>
     *
     * <p>
     * プロパティ:consumptionCalorie値取得<br>
     * </p>
     *
     * <div align="left">
     * <p><b>【引数】</b>
     * <ul><li>void</li></ul><br>
     * </p>
     * <p><b>【戻り値】</b>
     * <ul><li>String</li></ul>
     * </p>
     * </div>
     */
    public String getCalorie()
    {
        return this.consumptionCalorie;
    }
}
