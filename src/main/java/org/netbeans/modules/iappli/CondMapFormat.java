package org.netbeans.modules.iappli;

import java.util.Map;
import java.util.StringTokenizer;

import org.openide.util.MapFormat;

/** The map format which processes conditional keys.
 *
 */
public class CondMapFormat extends MapFormat {
    
   /** delimiter used to split a conditional key
    */
    private String cdel;
    
    static final long serialVersionUID = 3333640004816201285L;    

    
    public CondMapFormat(Map map) {
        super(map);
	// The default delimiter is a comma and can be changed with setCondDelimiter.
	cdel = ",";
    }
        
    
   /** 
    *Looks up the key part and applies the suffix condition to its value.
    */
    protected Object processKey(String key) {
        // Delimiters are also returned as tokens (third argument true).
        StringTokenizer st = new StringTokenizer (key, this.cdel, true);
        String [] strings = new String [4];
        int count = 0;
        // Gathers at most four parts: key, suffix to match, replacement, and fallback. Each delimiter
        // token moves to the next slot, and a later token in the same slot overwrites an earlier
        // one.
        while (count < 4 && st.hasMoreTokens() ) {
            String string = st.nextToken();
            if ( this.cdel.indexOf (string) >= 0) {
                count++;
            } else {
                strings [count] = string;
            }
        }
        
        Object retval = super.processKey (strings[0]);
        
        //now process the conditions
        if (!(retval instanceof String) || strings[1] == null) {
            return retval;
        }
        
        String tmp = (String) retval;
        if (tmp.endsWith (strings [1])) {
            //replace the string strings [1] with strings[2]
            if (strings[2]==null) {
                strings[2] = "";
            }
            // Strips the matched suffix and appends the replacement. Example: "app.jar" with
            // suffix ".jar" and replacement ".jad" gives "app.jad".
            tmp = tmp.substring (0, tmp.length()-strings[1].length());
            return tmp+strings[2];
        } else if (strings[3] !=null) {
	    //if condition does not match and a value is present
	    //use it, otherwise return the original string.
	    return strings [3];
	}
        return retval;
        
    }
    
    public String getCondDelimiter() {
        return cdel;
    }
    
    public void setCondDelimiter (String cdel) {
        this.cdel = cdel;
    }
}
