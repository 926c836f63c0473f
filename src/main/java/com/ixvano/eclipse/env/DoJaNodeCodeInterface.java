package com.ixvano.eclipse.env;

/**
 * Abstract class to a P-ash code
 *   
 *
 */
public interface DoJaNodeCodeInterface{

	/**
	 * Get node code
	 * @return node code(16 character string)
	 */
	public String getNodeCodeString();
}
