package com.ixvano.eclipse.env;

/**
 * Abstract class to a P-ash code.
 *
 */
public abstract class DoJaNodeCodeCheck{

    /**
     * Constructor
     * 
     */
    public DoJaNodeCodeCheck(){
        // Holds no state and adds no behavior of its own.
        super();
    }
	
}
