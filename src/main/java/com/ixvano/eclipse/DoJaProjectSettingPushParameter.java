package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaSettingProperty;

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

		// A missing setting shows as an empty field.
		String value = DoJaProjectSettingAction.projectSetting.getProperty(DoJaSettingProperty.FELICA_PUSH_PARAMETER);
		textParameter.setText(value == null ? "" : value);
		return composite;
	}

	protected void performDefaults()
	{
		// Defaults only clear the field. Nothing is stored until performOk runs.
		textParameter.setText("");
	}

	/**
	 * Stores the parameter and writes the project's properties file.
	 */
	public boolean performOk()
	{
		// Never shown: nothing to store.
		if(textParameter == null) return true;
		// The text is stored as typed, so an empty field stores an empty value and does not remove
		// the key.
		DoJaProjectSettingAction.projectSetting.setProperty(DoJaSettingProperty.FELICA_PUSH_PARAMETER, textParameter.getText());
		// This writes the whole shared projectSetting, including values the application properties
		// page has already put into it.
		return DoJaProjectSettingProject.savePropertyFile(getShell());
	}
}
