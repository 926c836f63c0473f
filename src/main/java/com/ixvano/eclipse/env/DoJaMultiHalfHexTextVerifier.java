package com.ixvano.eclipse.env;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * A class of the verify for the half size hex number string journal corresponding to multi.
 *
 */
public class DoJaMultiHalfHexTextVerifier implements VerifyListener {

    /**
     * It checks.
     * 
     * @param e key event
     */
    public void verifyText(VerifyEvent e) {

        char keychar;
        String text;

        try {
            keychar = e.character;

            // Treatment when being BS or DEL
            if (keychar == '\b' || keychar == 127) return;

            text = e.text;
             
            if (text == null || text.equals("")) {
                return;
            }

            // Set to F when full size
            if (text.length() != text.getBytes().length) {
                e.doit = false;
            } else { // half it is away and it is acting.
                // Check from beginning.
                char[] ch = text.toCharArray();
                
                for (int i = 0; i < ch.length; i++){

                    // Commas are allowed so that several hex values can be entered as a
                    // comma-separated list.
                    if (ch[i] == ',')
                        continue;
        
                    try {
                        // Each remaining character must be a single hex digit, 0-9 or a-f in
                        // either case.
                        Integer.parseInt(String.valueOf(ch[i]), 16);
                    } catch (NumberFormatException nfe) {
                        e.doit = false;
                    }
                }
            }
        } catch (Exception ee) {
            // Any unexpected failure rejects the input instead of letting it through.
            e.doit = false;
        }
    }
}
