package com.ixvano.eclipse.env;

import java.util.Vector;

/**
 * Abstract class to p-ash code.
 *
 */
public abstract class DoJaNodeCode implements DoJaNodeCodeInterface {

    // enum of Node Code Type
    public static final int NODE_CODE_UNKNOWN = 0;
    public static final int NODE_CODE_CARD = 1;
    public static final int NODE_CODE_SYSTEM = 2;
    public static final int NODE_CODE_AREA = 3;
    public static final int NODE_CODE_SERVICE = 4;

    // enum of Area Type    
    public static final int AREA_TYPE_UNKNOWN = 0;
    public static final int AREA_TYPE_COMMON = 1;
    public static final int AREA_TYPE_FREE = 2;
    public static final int AREA_TYPE_DIVIDED = 3;
    
    // Members
    /** node code(16 character string) */    
    protected String nodeCode = null;
    protected int nodeType = DoJaNodeCode.NODE_CODE_UNKNOWN;
    protected int areaType = DoJaNodeCode.AREA_TYPE_UNKNOWN;
    protected Object parent = null;
    /**
     * Children are kept in insertion order and duplicates are not filtered out.
     */
    protected Vector children = new Vector();
    
    /**
     * Constructor
     * Initiates members.
     * 
     */
    public DoJaNodeCode() {
        super();
        nodeCode = "";
    }

    /**
     * Acquire node code
     * 
     * @return node code(16 character string)
     */
    @Override
    public String getNodeCodeString() {
        return nodeCode;
    }

    /** 
     * Settings of child node
     * 
     * @param node child node
     */
    public void setChild(Object node){
    	// Null children are ignored silently.
    	if(node != null){
    		children.addElement(node);
    	}
    }

    /** 
     * Settings of parent node
     * 
     * @param node parent node
     */
    public void setParent(Object node){
    	// A null argument leaves the current parent unchanged, so a parent cannot be cleared
    	// through this method.
    	if(node != null){
    		parent = node;
    	}
    }
    
    /**
     * Get children
     *  
     * @return Child node list
     */
    public Vector getChildren(){
    	// Returns the live list, so callers that modify it change this node's children.
    	return children;
    }
    
    /**
     * Obtain parent.
     * 
     * @return Parent's node
     */
    public Object getParent(){
    	return parent;
    }

    /**
     * Get node code type
     * 
     * @return node code type 
     */
    public int getNodeCodeType(){
        return nodeType;
    }
    
    /**
     * Obtain area area type 
     * 
     * @return Area area type 
     */
    public int getAreaType(){
        return areaType;
    }

    /**
     * The outgoing value of the bytes is converted to the hex character string.
     * 
     * @param b Target BYTE string
     * @param offSet Beginning position
     * @param len Measurement
     * @return Conversion string
     */
    public String getHexString(byte[] b, int offSet, int len) {
        String hex = "";
        String work = "";
        
        for (int i = 0; i < len; i++) {
            // Stops once i reaches b.length, but offSet is not part of this test; reads past the
            // end are caught below and turn the result into null.
            if (i >= b.length){
            	return hex;
            }
            try {
                
                // The mask turns a signed byte into 0-255; for example, byte -1 becomes 255, which
                // gives "FF" rather than a negative value.
                int revert = (0xff & b[offSet + i]);
                
                work = Integer.toHexString(revert);
                
                work = work.toUpperCase();
                
                // Pad to two digits
                if (work.length() == 1){
                    work = "0" + work;
                }
                
                hex = hex + work;
            } catch (Exception e) {
                // On any failure the whole result is null, not the part converted so far.
                return null;
            }
        }
        return hex;
    }

    /**
     * It converts to a byte array from the hex character string.
     * 
     * @param str character string
     * @return A byte array
     */
    public byte[] getBytes(String str) {

        int bytelen;
        String work = "";

        // Null or empty input returns null instead of an empty array.
        if (str == null || str.length() <= 0) {
            return null;
        }

        // If it is the odd digit in the digit number, by assuming the first number to be 0, it processes it even digit.
        if(((str.length()) % 2) != 0){
            bytelen = str.length() / 2 + 1;
            // Example: "ABC" becomes "0ABC", which converts to two bytes, 0x0A and 0xBC.
            work = '0' + str;
        }
        else{
            bytelen = str.length() / 2;
            work = str;
        }
        
        byte[] ret = new byte[bytelen];
        
        for (int i = 0; i < bytelen; i++) {
            try {
                String s = work.substring(2 * i, 2 * i + 2);
                // A character pair that is not valid hex makes the whole conversion return null.
                ret[i] = (byte) (Integer.parseInt(s, 16) & 0xff);

            } catch (Exception e) {
                return null;
            }
        }

        return ret;
    }
}
