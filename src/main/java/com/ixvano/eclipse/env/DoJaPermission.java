package com.ixvano.eclipse.env;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * A class to manage a permit setting value to the application.
 *
 */
public class DoJaPermission{

    /** The permit which remains by the project is stored. */
	private Properties properties = new Properties();
	
	/** Permissions (display item) that remain together with object are stored. */
	private Properties disp_properties = new Properties();
    
	private static final int ID_ADU = 1;
	private static final int ID_AH  = 0;
	private static final int ID_ISI = 2;
	private static final int ID_TPH = 3;
	
	private static final int ID_AID = 5;
	private static final int ID_LID = 6;
	private static final int ID_ALA = 7;
	
	private static final int ID_FSI = 8;
	private static final int ID_FAI = 9;
    private static final int ID_FCI = 10;
    private static final int ID_FMI = 11;
	
	private static final int ID_GPI =  0;
	private static final int ID_UM =  1;
	private static final int ID_MA =  2;
	private static final int ID_SPT =  3;
	private static final int ID_SLT =  4;
	private static final int ID_GLI =  5;
	private static final int ID_UB =  6;
	private static final int ID_UDTV =  7;
	private static final int ID_FON =  8;
	private static final int ID_FOFF =  9;
	private static final int ID_FRW =  10;
	private static final int ID_OGL =  11;
	private static final int ID_UVI =  12;
	private static final int ID_TCP =  13;
	private static final int ID_SMS =  15;
	private static final int ID_CAP =  16;
	private static final int ID_LDR =  17;
	private static final int ID_RMM =  18;
	private static final int ID_SC =  19;
	private static final int ID_RIC =  21;
	private static final int ID_RPP =  22;
	private static final int ID_ATF =  23;
	private static final int ID_ICC =  24;
	private static final int ID_ICL =  25;
	private static final int ID_UDL =  26;
	private static final int ID_PRV =  27;
	private static final int ID_RPY =  28;
	private static final int ID_DPE =  29;
	
    /**
     * The system's globad string is set up.
     *
     */
    private static native void initPermission();
	
    /**
     * The system's globad string is acquired.
     *  
     */
    private static native void readPermission(byte[] buff);
    
    /**
     * Update of system globad string
     *  
     */
    private static native void writePermission(byte[] buff);

    /**
     * The seal is acquired
     * 
     * @return seal
     */
    public static native byte[] getLmd();

    /**
     * URL is acquired
     * 
     * @param index The number of URL
     * @return URL
     */
    public static native byte[] getURL(int index);

    /**
     * The system's globad string is acquired.
     *  
     * @param index The array number of system globad string
     * @return System globad string
     */
    public static native byte[] getString(int index);

    /**
     * Display item is acquired
     * 
     * @param index Array number of item
     * @return Display item value
     */
    public static native byte[] getDispItem(int index);

    /**
     * The seal is set up.
     *  
     * @param value seal
     */
    public static native void setLmd(byte[] value);
    
    /**
     * URL is set up.
     *  
     * @param index The number of URL
     * @param value URL
     */
    public static native void setURL(int index, byte[] value);

    /**
     * String is set up.
     *  
     * @param index The array number of permit information
     * @param value Permit information bite
     */
    public static native void setString(int index, byte[] value);
    
    /**
     * Display item is set up.
     * 
     * @param index Array number of item
     * @param flg Flg (true = permit, false = not permit)
     */
    public static native void setDispItem(int index, boolean flg);

    /**
     * Constructor
     * 
     */
    public DoJaPermission() {
        super();
        initPermission();
    }
    
    /**
     * Reads the values from the given file through native code. The first constructor's
     * initPermission call is not made here.
     */
    public DoJaPermission(File adfFile) throws FileNotFoundException, IOException {
        super();
        
        if(adfFile == null){
            // A null file is reported as FileNotFoundException, so callers handle it the same way
            // as a missing file.
            throw new FileNotFoundException();
        }
        
        Properties disp = new Properties();
        
        // The path is passed as bytes in the platform default charset.
        DoJaPermission.readPermission(adfFile.getPath().getBytes()); 

        // Permissions
         disp.setProperty("AH", new String(DoJaPermission.getString(ID_AH)));
         disp.setProperty("ADU", new String(DoJaPermission.getString(ID_ADU)));
         disp.setProperty("ISI", new String(DoJaPermission.getString(ID_ISI)));
         disp.setProperty("TPH", new String(DoJaPermission.getString(ID_TPH)));
         // Extension Permissions
         disp.setProperty("AID",  new String(DoJaPermission.getString(ID_AID)));
         disp.setProperty("LID",  new String(DoJaPermission.getString(ID_LID)));    
         disp.setProperty("ALA", new String(DoJaPermission.getString(ID_ALA)));  
         disp.setProperty("FSI",  new String(DoJaPermission.getString(ID_FSI)));
         disp.setProperty("FAI",  new String(DoJaPermission.getString(ID_FAI)));
         disp.setProperty("FCI",  new String(DoJaPermission.getString(ID_FCI)));   
         disp.setProperty("FMI",  new String(DoJaPermission.getString(ID_FMI)));  

        
          // Display item
         disp.setProperty("GPI",  new String(DoJaPermission.getDispItem(ID_GPI)));
         disp.setProperty("UM",  new String(DoJaPermission.getDispItem(ID_UM)));
         disp.setProperty("MA",  new String(DoJaPermission.getDispItem(ID_MA)));
         disp.setProperty("SPT",  new String(DoJaPermission.getDispItem(ID_SPT)));
         disp.setProperty("SLT",  new String(DoJaPermission.getDispItem(ID_SLT)));
         disp.setProperty("GLI",  new String(DoJaPermission.getDispItem(ID_GLI)));
         disp.setProperty("UB",  new String(DoJaPermission.getDispItem(ID_UB)));
         disp.setProperty("UDTV",  new String(DoJaPermission.getDispItem(ID_UDTV)));
         disp.setProperty("FON",  new String(DoJaPermission.getDispItem(ID_FON)));
         disp.setProperty("FOFF",  new String(DoJaPermission.getDispItem(ID_FOFF)));
         disp.setProperty("FRW",  new String(DoJaPermission.getDispItem(ID_FRW)));
         disp.setProperty("OGL",  new String(DoJaPermission.getDispItem(ID_OGL)));
         disp.setProperty("UVI",  new String(DoJaPermission.getDispItem(ID_UVI)));
         disp.setProperty("TCP",  new String(DoJaPermission.getDispItem(ID_TCP)));
         disp.setProperty("SMS",  new String(DoJaPermission.getDispItem(ID_SMS)));
         disp.setProperty("CAP",  new String(DoJaPermission.getDispItem(ID_CAP)));
         disp.setProperty("LDR",  new String(DoJaPermission.getDispItem(ID_LDR)));
         disp.setProperty("RMM",  new String(DoJaPermission.getDispItem(ID_RMM)));
         disp.setProperty("SC",  new String(DoJaPermission.getDispItem(ID_SC)));
         disp.setProperty("RIC",  new String(DoJaPermission.getDispItem(ID_RIC)));
         disp.setProperty("RPP",  new String(DoJaPermission.getDispItem(ID_RPP)));
         disp.setProperty("ATF",  new String(DoJaPermission.getDispItem(ID_ATF)));
         disp.setProperty("ICC",  new String(DoJaPermission.getDispItem(ID_ICC)));
         disp.setProperty("ICL",  new String(DoJaPermission.getDispItem(ID_ICL)));
         disp.setProperty("UDL",  new String(DoJaPermission.getDispItem(ID_UDL)));
         disp.setProperty("PRV",  new String(DoJaPermission.getDispItem(ID_PRV)));
         disp.setProperty("RPY",  new String(DoJaPermission.getDispItem(ID_RPY)));
         disp.setProperty("DPE",  new String(DoJaPermission.getDispItem(ID_DPE)));
        
        // The values read here replace any display properties set before, and parsePermission()
        // reads from them.
        this.disp_properties = disp;
    }
    
	
    /** 
      * Set Property
      * @param key keys
      * @param value value
      */
	public void setProperty(String key, String value){
		
		// Properties does not accept null keys or null values; passing either throws.
		properties.put(key,value);

    }	
	
	/** 
     * Get Property
     * @param key key
     */
	public String getProperty(String key){
		
		return (String)properties.get(key);
	}	
	
	/** 
      * Set DispProperty
      * @param key keys
      * @param value value
      */
	public void setDispProperty(String key, String value){
		
		disp_properties.put(key,value);

    }	
	
	/** 
     * Get DispProperty
     * @param key key
     */
	public String getDispProperty(String key){
		
		return (String)disp_properties.get(key);
	}	
	
    /**
     * The permit information is written out.
     * @param filePath The name of a file
     */
	public void save(String filePath){
        // The native layer writes the file. The values held in this object's Properties are not
        // passed to that call.
        DoJaPermission.writePermission(filePath.getBytes());
	}
	
	/**
     * The parameter of permit information is processed.
     * 
     * @param adf 
     */
	public void parsePermission(DoJaADF adf){
	    this.parsePermission(this.disp_properties, adf);
	}
	
	/**
	 * The permit information is set up.
	 * @param disp permit display item and the text though perhaps enter
     * @param adf @see DoJaADF 
	 */
	public void parsePermission(Properties disp, DoJaADF adf) {
	    
	    // Every key in this list is either copied from disp or removed, so disp fully decides
	    // which of these entries are in the stored permissions.
	    String[] entryPermission =
        {DoJaPermissionProperty.GPI, "UM","MA","SPT","SLT","GLI",
            "UB", "UDTV", "FON", "FOFF", "FRW", "OGL",  "UVI", 
            "AH", DoJaPermissionProperty.ADU, "ISI", "TCP", "TPH",  "SMS", "CAP", "LDR", "RMM", "SC", 
            "AID", "LID", "ALA", "FSI", "FAI", "FCI", "RIC", "FMI", "RPP", "ATF", "ICC", "ICL", "UDL", "PRV", "RPY", "DPE" };
	    
	    boolean permFlag = false;
	    
	    // Referring to a permit configuration list, it does a rewriting. 
        for (int i = 0; i < entryPermission.length; i++) {
            String key = entryPermission[i];
            String value = disp.getProperty(key);
            
            if (value != null) {
                properties.setProperty(key,value);
                permFlag = true;
            } else {
                // Removes entries that are missing from disp so that stale permissions do not
                // remain.
                properties.remove(key);
            }
        }
        
        // Seal permit initiation
        if(disp.getProperty(DoJaPermissionProperty.LM) != null){
            // LM is added only when present and is never removed, so an earlier value stays when
            // disp lacks it.
            properties.setProperty(DoJaPermissionProperty.LM, disp.getProperty(DoJaPermissionProperty.LM));
        }
        
        // The package URL is set when any permission is given.
        if(permFlag){
             // PU is set only when at least one listed key was present. If the ADF has no
             // PackageURL, setProperty throws on the null value.
             properties.setProperty(DoJaPermissionProperty.PU, adf.getProperty("PackageURL"));
        }
	}
    
    

}
