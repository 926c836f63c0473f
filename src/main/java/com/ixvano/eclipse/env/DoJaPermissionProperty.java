/*
 * Defines the string keys under which DoJaPermission stores permission settings in its Properties
 * maps; each constant's value equals its own name. DoJaPermission.parsePermission copies the keys
 * listed in its array from the display map into the project map, then handles LM and PU
 * separately.
 */
package com.ixvano.eclipse.env;

/**
 * A class to define various kinds of property of a permission.
 *
 */
public class DoJaPermissionProperty{

	// Static Common Permission
	public static final String ST  = "ST";
	/**
	 * PU is not read from the display map; parsePermission sets it to the ADF's PackageURL only
	 * when at least one listed key had a value.
	 */
	public static final String PU  = "PU";
	/**
	 * LM is copied only when the display map holds it; otherwise any earlier value in the project
	 * map stays.
	 */
	public static final String LM  = "LM";
	
	// Task management
    public static final String GPI  = "GPI";
	public static final String UM  = "UM";
	public static final String MA  = "MA";	
	public static final String SPT  = "SPT";
    public static final String SLT  = "SLT";
    public static final String AH  = "AH";
	    
    // Display job
	public static final String GLI  = "GLI";
	public static final String UB  = "UB";
	public static final String UDTV  = "UDTV";
    public static final String FON  = "FON";
	public static final String FOFF  = "FOFF";
	public static final String FRW  = "FRW";
    public static final String ADU  = "ADU";
    public static final String OGL  = "OGL";
    public static final String UVI  = "UVI";
	    
    // Communication market
	public static final String ISI  = "ISI";
	public static final String TCP  = "TCP";
	/**
	 * UDP and UPH are absent from parsePermission's key list, so that method neither copies nor
	 * removes them.
	 */
	public static final String UDP  = "UDP";	
	public static final String TPH  = "TPH";	
	public static final String UPH  = "UPH";
	public static final String SMS  = "SMS";
	public static final String CAP  = "CAP";
	public static final String LDR  = "LDR";
	public static final String RMM  = "RMM";	
	public static final String SC  = "SC";
	
	//Extension
	public static final String AID = "AID";
	public static final String LID = "LID";
	public static final String ALA = "ALA";
	public static final String FSI = "FSI";
    public static final String FAI = "FAI";
    public static final String FCI = "FCI";
    
    public static final String RIC = "RIC";
    public static final String FMI = "FMI";
	public static final String RPP = "RPP";
	public static final String ATF = "ATF";
    public static final String ICC = "ICC";
	public static final String ICL = "ICL";
	public static final String UDL = "UDL";
	public static final String PRV = "PRV";
    public static final String RPY = "RPY";
	public static final String DPE = "DPE";

	/**
	 * Constructor
	 */
	private DoJaPermissionProperty() {
		// The private constructor means the class cannot be instantiated from outside and serves
		// only as a holder of constants.
		super();
	}
}
