/*
 * Shows a small fixed-size dialog with a progress bar from 0 to 100 and a cancel button, all built
 * in the constructor on the cshell of DoJaAbstractDialog. The caller moves the bar through getBar
 * and polls isCanceled. Pressing the button only sets a flag through interrupt, so stopping the
 * work is up to the caller, which ends the dialog with close.
 */
package com.ixvano.eclipse;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Progress dialog with a cancel button.
 */
public class DoJaProgressDialog extends DoJaAbstractDialog
{
    /**
     * Its range is 0 to 100; callers set its value through getBar.
     */
    private ProgressBar bar;

    /**
     * Set only by interrupt and never reset, so one press keeps isCanceled true for the rest of
     * the dialog's life.
     */
    private boolean cancel;
    
    public DoJaProgressDialog(Shell parentShell, String title)
    {
        super(parentShell, false);
        setTitle(title);
        super.noSetCancelButton();

        GridData gd;
        GridLayout gl;

        // The widgets are built here on the superclass's cshell rather than in createContents.
        Composite composite = new Composite(cshell, SWT.NONE);
        {
            gl = new GridLayout();
            gl.numColumns = 1;
            composite.setLayout(gl);
            gd = new GridData(GridData.FILL_BOTH);
            composite.setLayoutData(gd);
        }

        Composite composite_bar = new Composite(composite, SWT.NONE);
        {
            gl = new GridLayout();
            gl.numColumns = 1;
            composite_bar.setLayout(gl);
            gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
            gd.horizontalAlignment = GridData.CENTER;
            composite_bar.setLayoutData(gd);
        }
        Label barLbl = new Label(composite_bar, SWT.NONE);
        {
            barLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaImExport.progress.lbl_process"));
        }
        bar = new ProgressBar(composite_bar, SWT.SMOOTH);
        {
            bar.setMinimum(0);
            bar.setMaximum(100);
        }
        Composite composite_bottom = new Composite(composite, SWT.NONE);
        {
            gl = new GridLayout();
            gl.numColumns = 1;
            composite_bottom.setLayout(gl);
            gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
            gd.horizontalAlignment = GridData.CENTER;
            composite_bottom.setLayoutData(gd);
        }
        Button cancelButton = new Button(composite_bottom,  SWT.PUSH);
        {
            gd = new GridData();
            gd.widthHint = 50;
            cancelButton.setLayoutData(gd);
            cancelButton.setText(IAppliDevKitPlugin.getResourceString("DoJaImExport.err.interrupt"));
            cancelButton.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e)
                {
                    interrupt();
                }
            });
        }
    }

    /**
     * @see com.ixvano.eclipse.DoJaAbstractDialog#setSize()
     */
    protected void setSize()
    {
        // Fixed shell size in pixels, wide enough for the label, the bar and the button.
        cshell.setSize(200, 130);
    }

    protected Control createContents(Composite parent)
    {
        // Returns the parent unchanged because the constructor already built the contents.
        return parent;
    }

    public void close()
    {
        // Disposes the shell directly; after this, the bar returned by getBar can no longer be
        // used.
        cshell.dispose();
    }

    /**
     * @return true once the cancel button was pressed
     */
    public boolean isCanceled()
    {
        return cancel;
    }

    /**
     * Marks the operation as cancelled.
     */
    public void interrupt() 
    {
        // Only records the request; the running work must poll isCanceled to stop.
        cancel = true;
    }

    /**
     * @return the progress bar
     */
    public ProgressBar getBar()
    {
        return bar;
    }
}
