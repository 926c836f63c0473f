package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaSettingProperty;

import java.io.FileOutputStream;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Project settings page "push parameter": the parameter string handed to the application when
 * it is started by a FeliCa tag push (project setting "pushParameter").
 */
public class DoJaProjectSettingPushParameter extends PreferencePage
{
	private String projectName;
	private String nodeId;
	private Text textParameter;

	/**
	 * @param _projectName project whose settings are shown
	 * @param _nodeId node id of this page
	 */
	public DoJaProjectSettingPushParameter(String _projectName, String _nodeId)
	{
		super(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingPushParameter.label.node"));
		this.projectName = _projectName;
		this.nodeId = _nodeId;
	}

	/**
	 * Records this page as the one shown last.
	 */
	public Point computeSize()
	{
		DoJaProjectSettingAction.lastNodeId = this.nodeId;
		return super.computeSize();
	}

	protected Control createContents(Composite parent)
	{
		getShell().setText(IAppliDevKitPlugin.format("DoJaProjectSettingPage.label.window", this.projectName));

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		composite.setLayout(gl);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label label = new Label(composite, SWT.NONE);
		label.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingPushParameter.label.parameter") + ":");
		textParameter = new Text(composite, SWT.BORDER | SWT.SINGLE);
		textParameter.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		String value = DoJaProjectSettingAction.projectSetting.getProperty(DoJaSettingProperty.FELICA_PUSH_PARAMETER);
		textParameter.setText(value == null ? "" : value);
		return composite;
	}

	protected void performDefaults()
	{
		textParameter.setText("");
	}

	/**
	 * Stores the parameter and writes the project's properties file.
	 */
	public boolean performOk()
	{
		// Never shown: nothing to store.
		if(textParameter == null) return true;
		DoJaProjectSettingAction.projectSetting.setProperty(DoJaSettingProperty.FELICA_PUSH_PARAMETER, textParameter.getText());
		try
		{
			FileOutputStream outFile = new FileOutputStream(DoJaProjectSettingAction.propertyFile);
			DoJaProjectSettingAction.projectSetting.save(outFile);
			outFile.close();
		}
		catch(Exception e)
		{
			IStatus status = new Status(IStatus.ERROR, IAppliDevKitPlugin.PLUGIN_ID, 0, String.valueOf(e.getMessage()), e);
			ErrorDialog.openError(getShell(),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"),
					IAppliDevKitPlugin.format("DoJaProjectSetting.error.save",
							String.valueOf(DoJaProjectSettingAction.propertyFile)),
					status);
			return false;
		}
		return true;
	}
}
