package org.netbeans.modules.iappli.emulator;

import java.io.Reader;

/**
 * The output processor presents a generic interface which processes
 * output either serially al line-by-line or en-masse.  The OutputProcessor
 * interface is used by preverifier to present to the user the result of
 * preverification. 
 **/
public interface OutputProcessor extends Runnable {
    
    /**
     * Must be called before the processor is run; run then consumes this reader.
     */
    void setReader(Reader is);
    
    /**
     * New string to process
     */
    public void println(String s);
    
}
