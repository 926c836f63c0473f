/*
 * Shows a dialog for entering a height and a weight, checks both against minimum and maximum
 * bounds read from a range file in the emulator's lib/pedom directory, and writes the accepted
 * values to a settings data file beside it. createContents builds a height row and then a weight
 * row, each seeded with the constructor's values. performSet validates in a fixed order: empty
 * fields, range file read, range parse, input parse, then range checks. At the first failure it
 * shows a warning and returns false, and it calls save only when every check passes. load and save
 * use only the two static file paths, never the widgets.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaHalfNumberTextVerifier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class DoJaPedometerSettingsDialog
    extends DoJaAbstractDialog
{
    /**
     * Both paths are built once, when the class is initialised, so the emulator path is read at
     * that moment and not on each dialog.
     */
    private final static File PedometerSettingPath = new File(
        IAppliDevKitPlugin.getEmuPath() + File.separator + "lib" + File.separator + "pedom" + File.separator + "PedometerSettings.dat");
    private final static File PedometerSettingRangePath = new File(
        IAppliDevKitPlugin.getEmuPath() + File.separator + "lib" + File.separator + "pedom" + File.separator + "PedometerSettingsRange.properties");

    /**
     * These four keys are looked up in the table that load fills; a key missing from the file
     * yields null there.
     */
    private final static String PROP_KEY_HEGHIT_MIN = "heightMin";

    private final static String PROP_KEY_HEGHIT_MAX = "heightMax";

    private final static String PROP_KEY_WEGHIT_MIN = "weightMin";

    private final static String PROP_KEY_WEGHIT_MAX = "weightMax";

    /**
     * Width hint for the label and unit columns of each row; the text boxes use their own hint of
     * 180.
     */
    private final static int COMPONENTWIDTH = 50;

    private Text heightTxt;
    private Text weightTxt;

    /**
     * Initial text for the two fields, held here because the widgets do not exist until
     * createContents runs.
     */
    private String preHeight = "";
    private String preWeight = "";

    /**
     * Only stores the initial values; the widgets that show them are created later by
     * createContents.
     */
    public DoJaPedometerSettingsDialog(Shell parentShell, String height, String weight)
    {
        super(parentShell,false);
        setTitle(IAppliDevKitPlugin.getResourceString("DoJaPedometerSetting.title"));

        preHeight = height;
        preWeight = weight;

    }

    /**
     * Fixes the dialog shell at 300 by 150 regardless of content size.
     */
    protected void setSize()
    {
        cshell.setSize(300, 150);
    }

    /**
     * A single-column grid stacks the rows, so calling createHeight before createWeight puts
     * height above weight.
     */
    protected Control createContents(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gl;
        gl = new GridLayout();
        gl.numColumns = 1;
        composite.setLayout(gl);
        GridData gd = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gd);

        createHeight(composite);
        createWeight(composite);

        return composite;
    }

    /**
     * Builds a three-column row: label, input box, unit label, centred horizontally in the parent.
     */
    private void createHeight(Composite composite)
    {
        Composite pedoCmp = new Composite(composite, SWT.NONE);
        GridLayout gl = new GridLayout();
        gl.numColumns = 3;
        pedoCmp.setLayout(gl);
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        pedoCmp.setLayoutData(gd);

        Label heightLbl = new Label(pedoCmp, SWT.NONE);
        gd = new GridData();
        gd.widthHint = COMPONENTWIDTH;
        heightLbl.setLayoutData(gd);
        heightLbl.setText(IAppliDevKitPlugin
                          .getResourceString("DoJaPedometer.label.height"));

        heightTxt = new Text(pedoCmp, SWT.SINGLE | SWT.LEFT | SWT.BORDER);
        gd = new GridData();
        gd.widthHint = 180;
        heightTxt.setLayoutData(gd);

        DoJaHalfNumberTextVerifier decimalListener = new DoJaHalfNumberTextVerifier();
        heightTxt.addVerifyListener(decimalListener);
        // Caps input at 10 characters, on top of whatever the verify listener allows.
        heightTxt.setTextLimit(10);

        // The initial value is set after the listener and limit are attached, so it goes through
        // the same text box setup as typed input.
        heightTxt.setText(preHeight);

        Label heightUnitLbl = new Label(pedoCmp, SWT.NONE);
        gd = new GridData();
        gd.widthHint = COMPONENTWIDTH;
        heightUnitLbl.setLayoutData(gd);
        heightUnitLbl.setText(IAppliDevKitPlugin
                              .getResourceString("DoJaPedometer.label.heightunit"));
    }

    /**
     * Mirrors createHeight for the weight row; layout changes to one row must be repeated in the
     * other to keep the columns aligned.
     */
    private void createWeight(Composite composite)
    {
        Composite pedoCmp = new Composite(composite, SWT.NONE);
        GridLayout gl = new GridLayout();
        gl.numColumns = 3;
        pedoCmp.setLayout(gl);
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        pedoCmp.setLayoutData(gd);

        Label weightLbl = new Label(pedoCmp, SWT.NONE);
        gd = new GridData();
        gd.widthHint = COMPONENTWIDTH;
        weightLbl.setLayoutData(gd);
        weightLbl.setText(IAppliDevKitPlugin
                          .getResourceString("DoJaPedometer.label.weight"));

        weightTxt = new Text(pedoCmp, SWT.SINGLE | SWT.LEFT | SWT.BORDER);
        gd = new GridData();
        gd.widthHint = 180;
        weightTxt.setLayoutData(gd);

        DoJaHalfNumberTextVerifier decimalListener = new DoJaHalfNumberTextVerifier();
        weightTxt.addVerifyListener(decimalListener);
        weightTxt.setTextLimit(10);

        weightTxt.setText(preWeight);

        Label weightUnitLbl = new Label(pedoCmp, SWT.NONE);
        gd = new GridData();
        gd.widthHint = COMPONENTWIDTH;
        weightUnitLbl.setLayoutData(gd);
        weightUnitLbl.setText(IAppliDevKitPlugin
                              .getResourceString("DoJaPedometer.label.weightunit"));
    }

    /**
     * Adds primary modality to the caller's style and returns the id of the button pressed; every
     * caller here ignores that result.
     */
    private int openMessageBox(String msg, String title, int style)
    {
        MessageBox msgBox;

        msgBox = new MessageBox(cshell, style | SWT.PRIMARY_MODAL);
        msgBox.setMessage(msg);
        msgBox.setText(title);
        return msgBox.open();
    }

    /**
     * Returns true only after save succeeds; each earlier failure shows one warning and stops, so
     * at most one message appears per attempt.
     */
    public boolean performSet()
    {
        int attrHeightMin = 0;
        int attrHeightMax = 0;
        int attrWeightMin = 0;
        int attrWeightMax = 0;

        String strAttrHeightMin = "";
        String strAttrHeightMax = "";
        String strAttrWeightMin = "";
        String strAttrWeightMax = "";

        int setHeight = 0;
        int setWeight = 0;

        boolean loadRtn = false;

        // Both texts are read before touching disk, so an empty field is reported even when the
        // range file is absent.
        String height = heightTxt.getText();
        String weight = weightTxt.getText();

        if (height.length() == 0)
        {
            openMessageBox(
                IAppliDevKitPlugin.format(
                    "DoJaProjectSetting.error.value",
                    IAppliDevKitPlugin.getResourceString("DoJaPedometer.label.height")),
                IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                SWT.ICON_WARNING | SWT.OK);

            return false;
        }

        if (weight.length() == 0)
        {
            openMessageBox(
                IAppliDevKitPlugin.format(
                    "DoJaProjectSetting.error.value",
                    IAppliDevKitPlugin.getResourceString("DoJaPedometer.label.weight")),
                IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                SWT.ICON_WARNING | SWT.OK);

            return false;
        }

        // The range file is read afresh on every call, so edits to it take effect without
        // reopening the dialog.
        Hashtable properties = new Hashtable();
        loadRtn = load(properties);

        if (!loadRtn)
        {
            openMessageBox(
                IAppliDevKitPlugin.format(
                    "DoJaProjectSetting.error.read",
                    IAppliDevKitPlugin.getResourceString(
                        "DoJaPedometerSetting.rangefile.error")),
                IAppliDevKitPlugin.getResourceString(
                    "DoJaProjectSetting.title.warning"),
                SWT.ICON_WARNING | SWT.OK);
            return false;
        }

        strAttrHeightMin = (String) properties.get(PROP_KEY_HEGHIT_MIN);
        strAttrHeightMax = (String) properties.get(PROP_KEY_HEGHIT_MAX);
        strAttrWeightMin = (String) properties.get(PROP_KEY_WEGHIT_MIN);
        strAttrWeightMax = (String) properties.get(PROP_KEY_WEGHIT_MAX);

        // A missing key gives null, and Integer.parseInt(null) throws, so an absent bound is
        // reported with the same read-error message as an unreadable file.
        try
        {
            attrHeightMin = Integer.parseInt(strAttrHeightMin);
            attrHeightMax = Integer.parseInt(strAttrHeightMax);
            attrWeightMin = Integer.parseInt(strAttrWeightMin);
            attrWeightMax = Integer.parseInt(strAttrWeightMax);
        }

        catch (Exception e)
        {
            openMessageBox(
                IAppliDevKitPlugin.format(
                    "DoJaProjectSetting.error.read",
                    IAppliDevKitPlugin.getResourceString("DoJaPedometerSetting.rangefile.error")),
                IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                SWT.ICON_WARNING | SWT.OK);

            return false;
        }

        // Input that is not a plain int, such as "170.5" or "99999999999" (beyond int range), is
        // reported with the range message showing the label, minimum and maximum.
        try
        {
            setHeight = Integer.parseInt(height);
        }
        catch (Exception e)
        {
            String[] error = {
                IAppliDevKitPlugin.getResourceString("DoJaPedometer.label.height"),
                strAttrHeightMin, strAttrHeightMax
            };
            openMessageBox(
                IAppliDevKitPlugin.format("DoJaPedometerSetting.range.error", error),
                IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                SWT.ICON_WARNING | SWT.OK);

            return false;
        }

        try
        {
            setWeight = Integer.parseInt(weight);
        }
        catch (Exception e)
        {
            String[] error = {
                IAppliDevKitPlugin.getResourceString("DoJaPedometer.label.weight"),
                strAttrWeightMin, strAttrWeightMax
            };
            openMessageBox(
                IAppliDevKitPlugin.format("DoJaPedometerSetting.range.error", error),
                IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                SWT.ICON_WARNING | SWT.OK);

            return false;
        }

        // Bounds are inclusive: with heightMin 100 and heightMax 250, both 100 and 250 pass and 99
        // fails.
        if (setHeight < attrHeightMin
            || setHeight > attrHeightMax)
        {
            String[] error = {
                IAppliDevKitPlugin.getResourceString("DoJaPedometer.label.height"),
                strAttrHeightMin, strAttrHeightMax
            };
            openMessageBox(
                IAppliDevKitPlugin.format("DoJaPedometerSetting.range.error", error),
                IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                SWT.ICON_WARNING | SWT.OK);

            return false;
        }

        if (setWeight < attrWeightMin
            || setWeight > attrWeightMax)
        {
            String[] error = {
                IAppliDevKitPlugin.getResourceString("DoJaPedometer.label.weight"),
                strAttrWeightMin, strAttrWeightMax
            };
            openMessageBox(
                IAppliDevKitPlugin.format("DoJaPedometerSetting.range.error", error),
                IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                SWT.ICON_WARNING | SWT.OK);

            return false;
        }

        // Writing happens only after both values are in range, so the data file never receives a
        // rejected value from this path.
        if (!save(setHeight, setWeight))
        {
            openMessageBox(
                IAppliDevKitPlugin.format(
                    "DoJaProjectSetting.error.write",
                    IAppliDevKitPlugin.getResourceString(
                        "DoJaPedometer.label.settingTitle")),
                IAppliDevKitPlugin.getResourceString(
                    "DoJaProjectSetting.title.warning"),
                SWT.ICON_WARNING | SWT.OK);
            return false;
        }

        return true;
    }

    /**
     * Fills the table with name and value pairs parsed from the range file and returns false if
     * reading throws.
     */
    private boolean load(Hashtable properties)
    {
        boolean ret = true;

        BufferedReader reader = null;
        FileInputStream fiStream = null;
        InputStreamReader isReader = null;

        try
        {
            fiStream = new FileInputStream(PedometerSettingRangePath);
            // No charset is given, so the file is decoded with the platform default.
            isReader = new InputStreamReader(fiStream);
            reader = new BufferedReader(isReader);

            String line = null;
            int index = 0;

            String name = null;
            String value = null;

            while ((line = reader.readLine()) != null)
            {
                // The split is at the first '=', so "a=b=c" stores "a" mapped to "b=c"; index > 0
                // skips lines with no '=' or starting with one.
                index = line.indexOf("=");

                if (index > 0)
                {
                    name = line.substring(0, index).trim();
                    // Both sides are trimmed, so " heightMin = 100 " stores heightMin mapped to
                    // "100"; a later duplicate name overwrites the earlier value.
                    value = line.substring(index + 1).trim();

                    // No comment syntax is recognised: a line such as "#x=1" is stored under "#x".
                    if (name.length() > 0)
                    {
                        properties.put(name, value);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception, including a missing file, makes the result false; pairs read before
            // the failure stay in the table, but performSet discards it on false.
            ret = false;
        }
        finally
        {
            // Close failures are swallowed so they cannot change the result already decided above.
            try
            {
                if (reader != null)
                {
                    reader.close();
                }

                if (isReader != null)
                {
                    isReader.close();
                }

                if (fiStream != null)
                {
                    fiStream.close();
                }
            }
            catch (IOException e)
            {
            }
        }

        return ret;
    }


    /**
     * Overwrites the settings file with the height and the weight, each on its own line ending in
     * "\n"; 170 and 65 give "170\n65\n". Output uses the platform default charset.
     */
    private boolean save(int height, int weight)
    {
        boolean state=false;
        FileOutputStream fos  = null;
        OutputStreamWriter osw = null;
        BufferedWriter writer = null;
        try{
            fos = new FileOutputStream(PedometerSettingPath);
            osw = new OutputStreamWriter(fos);
            writer = new BufferedWriter(osw);

            writer.write(String.valueOf(height) + "\n");
            writer.write(String.valueOf(weight) + "\n");

            // Closing flushes the buffered writer; without it the two lines could stay in memory
            // and never reach the file.
            writer.close();

        }catch(Exception e){
            // Any exception during open, write or close returns false, which performSet turns into
            // a write-error warning.
            return state;

        }

        state=true;

        return state;
    }
}
