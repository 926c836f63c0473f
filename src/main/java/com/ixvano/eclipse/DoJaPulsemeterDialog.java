package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaDecimalNumberVerifier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * DoJaPulsemeterDialog: enters one pulse rate for the pulsemeter data.
 */
public final class DoJaPulsemeterDialog extends DoJaAbstractDialog {
    /** Pulse rate meaning "not set" (a new entry, or the dialog was cancelled). */
    private static final int NOT_SET = -2;

    /** Value shown when the dialog opens */
    private int initialPulse;
    /** Value entered; stays NOT_SET until Set succeeds */
    private int pulseRate = NOT_SET;
    private Text pulseTxt;

    /**
     * @param parentShell parent shell
     * @param pulse pulse rate to edit, or -2 for a new entry
     * @param title dialog title
     */
    public DoJaPulsemeterDialog(Shell parentShell, int pulse, String title) {
        super(parentShell, false);
        this.initialPulse = pulse;
        setTitle(title);
    }

    protected Control createContents(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout();
        gl.numColumns = 2;
        composite.setLayout(gl);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));

        Label pulseLbl = new Label(composite, SWT.NONE);
        pulseLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPulsemeter.label.name"));
        pulseTxt = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
        GridData gd = new GridData();
        gd.widthHint = 60;
        pulseTxt.setLayoutData(gd);
        // The text limit is set after the verifier is added, so only up to three digits can be
        // entered.
        pulseTxt.addVerifyListener(new DoJaDecimalNumberVerifier());
        // Three digits; with digits only this always parses.
        pulseTxt.setTextLimit(3);
        // Only NOT_SET opens an empty field. Any other value is shown as its number.
        if (initialPulse != NOT_SET) {
            pulseTxt.setText(String.valueOf(initialPulse));
        }
        return composite;
    }

    public boolean performSet() {
        // An empty field shows a warning and returns false, which keeps the dialog open; pulseRate
        // stays NOT_SET.
        if (pulseTxt.getText().length() == 0) {
            MessageBox msgBox = new MessageBox(cshell, SWT.OK | SWT.ICON_WARNING | SWT.PRIMARY_MODAL);
            msgBox.setMessage(IAppliDevKitPlugin.format("DoJaProjectSetting.error.inputEmpty",
                    IAppliDevKitPlugin.getResourceString("DoJaPulsemeter.label.name")));
            msgBox.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"));
            msgBox.open();
            pulseTxt.setFocus();
            return false;
        }
        // One to three digits give 0 to 999, so the parse cannot overflow and never produces
        // NOT_SET (-2).
        pulseRate = Integer.parseInt(pulseTxt.getText());
        return true;
    }

    /**
     * Must be called after open() is called.
     * @return the pulse rate entered, or -2 when none was set
     */
    public int getPulseRate() {
        // This stays NOT_SET when the dialog was cancelled or Set never succeeded.
        return pulseRate;
    }

}
