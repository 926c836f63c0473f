/*
 * Vetoes text input that does not look like an integer, acting as an SWT VerifyListener on text
 * fields.
 */
package com.ixvano.eclipse.env;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public class DoJaDecimalNumberVerifier implements VerifyListener {

    public DoJaDecimalNumberVerifier() {
        super();
    }

    /*
     * (非 Javadoc)
     * @see org.eclipse.swt.events.VerifyListener#verifyText(org.eclipse.swt.events.VerifyEvent)
     */
    public void verifyText(VerifyEvent e) {
        try {
            char keychar = e.character;
            String text = e.text;
            int start = e.start;

            // Deletions and empty replacements pass, as does a lone '-' typed at the start. Any
            // other inserted fragment must parse as an int, so letters or values beyond int range
            // set doit to false.
            if (keychar == SWT.BS || keychar == SWT.DEL) {
                return;
            } else if ((text != null) && (text.equals(""))) {
                return;
            } else if ((start == 0) && (text.equals("-"))) {
                return;
            }

            Integer.parseInt(text);
        } catch (Exception ex) {
            e.doit = false;
        }
    }
}
