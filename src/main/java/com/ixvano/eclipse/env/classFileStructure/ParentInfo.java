package com.ixvano.eclipse.env.classFileStructure;

/**
 * Information of parent class / interface
 */
public class ParentInfo {
	/** Parent class name */
	private String pClassName = null;
	/** Parent interface name */
	private String[] pIFNameArray = null;
	
	/** Prohibition of default constructor */
	private ParentInfo() {
	}
	
	/** Constructor
	 * @param pClassName Parent class name
	 * @param pIFNameArray Parent interface name array
	 */
	public ParentInfo(String pClassName, String[] pIFNameArray) {
		this.pClassName = pClassName;
		
		// The interface names are copied into a new array. A null input leaves the field null.
		if (pIFNameArray != null) {
			this.pIFNameArray = new String[pIFNameArray.length]; 
			for (int i = 0; i < pIFNameArray.length; i++) {
				this.pIFNameArray[i] = pIFNameArray[i];
			}
		} else {
			return;
		}
	}
	
	/** Return parent class name */
	public String getParentClassName() {
		return pClassName;
	}
	
	/** Return parent interface name array */
	public String[] getParentInterfaceNameArray() {
		// The internal array is returned directly, so callers can change this object's contents.
		return pIFNameArray;
	}

}
