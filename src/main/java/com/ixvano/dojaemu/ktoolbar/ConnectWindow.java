/*
 * A fixed-size frame that takes an ADF URL and a trusted ON/OFF choice, then starts the matching
 * application through JAMManager. launch looks the URL up in JAM.properties to get an application
 * file name. It reads that application's .param file into the parameters map, packs the map with
 * JAMManager.getParams, checks the launch with JAMManager.check, and then invokes it. Early
 * returns leave the frame open, as does a failed invocation; all other launch paths end by closing
 * the frame through the parent.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * ڑAdf̃foOr[^wB
 */
class ConnectWindow extends AbstractFrame {
	
	/** t[̕ */
	private static final int FRAME_WIDTH = 300;
	
	/** t[̍ */
	private static final int FRAME_HEIGHT = 150;
	
	/** param̍ő吔 */
	private static final int MAX_PARAM_NUM = 16;
	
	/** paramKey̍ő啶 */
	private static final int MAX_PARAM_LEN = 255;
	
	/** ڑAdf̃f */
	private JTextField urlField;
	
	/** f̒l */
	private String adfUrl;
	
	/** zCj^[ŎsXChfobO̗L */
	private JRadioButton trustedOnRadioButton;

	/** zCj^[ŎsXChfobO̗L */
	private JRadioButton trustedOffRadioButton;
	
	/** e[u */
	private Hashtable parameters = new Hashtable();
	
	/** bgxg̒ */
	private int paramLen;
	
	/** byte^̃p[^ */
	private byte[] byteParam;
	
	/** s^ */
	private int type;
	
	/** ɎQƂlIṽp[^ */
	private static final String JAMPropertyPath = 
		System.getProperty("emu.home") + File.separator + "lib" + File.separator + "JAM.properties";
	
	/** Adf̃l֌WfB쐬 */
	private static String getParamPath(String adfUrl) {
		// Drops the last four characters of the property value, so the value must be at least four
		// characters long; for "Game.jam" the result is <emu.home>/apps/Game/res/Game.param.
		String appName = adfUrl.substring(0, adfUrl.length() - 4);
		// String.valueOf turns an unset emu.home into the text "null" rather than failing.
		StringBuffer paramPath = new StringBuffer(String.valueOf(System.getProperty("emu.home")));
		paramPath.append(File.separator);
		paramPath.append("apps");
		paramPath.append(File.separator);
		paramPath.append(appName);
		paramPath.append(File.separator);
		paramPath.append("res");
		paramPath.append(File.separator);
		paramPath.append(appName);
		paramPath.append(".param");
		return paramPath.toString();
	}
	
	/**
	 * RXgN^
	 */
	ConnectWindow(MainWindow parent) {
		super(parent, Resource.getString("CONNECT_WINDOW_TITLE"));
		makeConnectWindow();
	}
	
	/**
	 * ڑAdf̃ݒItKv
	 */
	private void makeConnectWindow() {
		addWindowListener(); // Eq[^[vڑAdfݒwɔpEjbhꍇ
							// ܂ Ԃꍇ̃CxgXi[
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
		
		// {^̍쐬
		JButton launchButton = new JButton(Resource.getString("LAUNCH"));
		JButton cancelButton = new JButton(Resource.getString("CANCEL"));
		launchButton.setActionCommand("launch");
		cancelButton.setActionCommand("cancel");
		// {^Ƀ_CAOXijÜj
		ActionDispatcher dialogDispatcher = new ActionDispatcher(this);
		launchButton.addActionListener(dialogDispatcher);
		cancelButton.addActionListener(dialogDispatcher);
		
		urlField = new JTextField(20);
		JPanel p0 = new JPanel();
		p0.setLayout(new FlowLayout(FlowLayout.RIGHT));
		JPanel p1 = new JPanel();
		p1.setLayout(new FlowLayout(FlowLayout.LEFT));
		JPanel p2 = new JPanel();
		p2.setLayout(new FlowLayout(FlowLayout.CENTER));
		JPanel p3 = new JPanel();
		p3.setLayout(new BoxLayout(p3, BoxLayout.Y_AXIS));
		JPanel bp = new JPanel();
		JPanel tp = new JPanel();
		// ON starts selected, so a launch without touching the buttons uses type 3.
		trustedOnRadioButton = new JRadioButton("ON", true);
		trustedOffRadioButton = new JRadioButton("OFF");
		ButtonGroup trustedFlagGroup = new ButtonGroup();

		p0.add(new JLabel(Resource.getString("URL_ADF")));
		p0.add(urlField);
		p1.add(new JLabel(Resource.getString("TRUSTEDAPID")));
		trustedFlagGroup.add(trustedOnRadioButton);
		trustedFlagGroup.add(trustedOffRadioButton);
		tp.add(trustedOnRadioButton);
		tp.add(trustedOffRadioButton);
		p2.add(tp);
		p3.add(p0);
		p3.add(p1);
		p3.add(p2);
		bp.add(launchButton);
		bp.add(cancelButton);
		cp.add(BorderLayout.CENTER, p3);
		cp.add(BorderLayout.SOUTH, bp);
		
		setResizable(false);
		setSize(FRAME_WIDTH, FRAME_HEIGHT);
	}

	
	/**
	 * R[obN
	 */
	void launch() {
		String param = "";
		adfUrl = urlField.getText();
		// Surrounding blanks are ignored; an empty entry returns and leaves the frame open.
		adfUrl = adfUrl.trim();
		if (adfUrl.length() == 0) {
			return;
		}
		// JAM.properties炌CɎQƂlIv𑶍Ă邩ۂmF
		Properties property = new Properties();
		try {
			// The properties file is read again on every launch, so edits to it take effect
			// without a restart.
			property.load(new FileInputStream(JAMPropertyPath));
		} catch(FileNotFoundException e) {
			System.err.println(Resource.format("NOT_FOUND_ERR", JAMPropertyPath));
			return;
		} catch (IOException e) {
			System.err.println(Resource.format("READ_ERR", JAMPropertyPath));
			return;
		}
		// The URL itself is the property key, and its value names the application file used for
		// the .param path; an unknown URL gives a warning and the frame stays open.
		if ((param = property.getProperty(adfUrl)) == null) {
			String destString = Resource.getString("NOT_APPLICATION_WNG"); 
			destString = Resource.getString("NOT_LAUNCH_APPLICATION_WNG2") + destString; 
			parent.showDialog(destString, this, JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// Type 3 when trusted is ON, 2 when OFF; the value goes to JAMManager.check and
		// parent.setVisibleInvoker.
		if (trustedOnRadioButton.isSelected()) {
			type = 3;
		} else {
			type = 2;
		}
	
		boolean ret = true;
		// If the .param file is missing or unreadable, a single zero byte is used as the packed
		// parameters.
		ret = getConnectParam(param);
		if (ret) {
			byteParam = JAMManager.getParams(parameters);
		} else {
			// param.txtɋLڂ悤Ƀθݒꂽꍇ͋ps悤
			byteParam= new byte[1];
			byteParam[0] = (byte) 0;
		}
			
		// check fills this buffer with a reason when it refuses; the text is compared with
		// NOT_APPLICATION_WNG to choose the warning.
		StringBuffer trustDestination = new StringBuffer("");
		if(JAMManager.check(type, adfUrl, "", trustDestination)) {
			try {
				// The invoker is hidden before invocation and shown again if invocation throws;
				// that path returns without closing this frame.
				parent.setVisibleInvoker(type, false); // Eq[^[vڑAdfݒʔ\
				JAMManager.invokeApplication(
						JAMManager.getAdfPath(),
						JAMManager.getJarPath(),
						7,
						byteParam, 
						parent.getDeviceName(), 
						parent.getAdfUrl(), 
						JAMManager.getProjectName(),
						DebugTraceWindow.getDebugParam()
						);
			} catch (Exception e) {
				parent.setVisibleInvoker(type, true); // Eq[^[vڑAdfݒʕ\
				parent.showDialog(Resource.getString("NOT_LAUNCH_ERR"), 
						this, JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Eq[^[vǂꔽC[ׁAsO̓foCXj[폜
			parent.setEnabledDeviceMenu(false); 
		} else if (trustDestination.toString().equals(Resource.getString("NOT_APPLICATION_WNG"))) {
			String destString = Resource.format("NOT_LAUNCH_APPLICATION_WNG", new String[] { adfUrl }); 
			destString += trustDestination;
			parent.showDialog(destString, this, JOptionPane.WARNING_MESSAGE);
		} else {
			String destString = Resource.getString("NOT_LAUNCH_APPLICATION_WNG2"); 
			destString += trustDestination;
			parent.showDialog(destString, this, JOptionPane.WARNING_MESSAGE);
		}
		// Reached after a successful launch and after either warning, so in all those cases the
		// frame closes.
		parent.closeWindow(this);
		
		return;
	}
	
	/**
	 * LZEB
	 */
	void cancel() {
		parent.closeWindow(this);
	}
	
	/**
	 * lݒ̓ǂݍ
	 */
	private boolean getConnectParam(String param) {
		
		// Clears the results of any earlier launch before reading.
		parameters.clear();
		paramLen = 0;
		String line = "";
		BufferedReader paramFile = null;
		String paramPath = getParamPath(param);
		File f = new File(paramPath);
		// A missing file returns false without printing an error.
		if (!f.exists()) {
			return false;
		}

		try {
			paramFile = new BufferedReader(
					new InputStreamReader(new FileInputStream(paramPath)));
			while((line = paramFile.readLine()) != null) {
				int delimIndex = 0;
				// Each line must look like "key"="value"; for "level"="3" the delimiter is found
				// at 6, the key part is "level" with quotes and the value part is "3" with quotes.
				if ((delimIndex =
					line.toLowerCase().indexOf("\"=\"")) == -1) {	
					System.err.println(Resource.format("PARAM_ERR", line));
					continue;
				}
				String readParamKey = line.substring(0, delimIndex + 1);
				String readValues = line.substring(delimIndex + 2, line.length());
				//lݒphbV̖̎̉pX֎~
				if ((readParamKey.indexOf("\"") != 0)
					|| ((readParamKey.lastIndexOf("\"") != readParamKey.length() - 1))) {
					System.err.println(Resource.format("PARAM_ERR", line));
					continue;
				}
				if ((readValues.indexOf("\"") != 0) 
					|| (readValues.lastIndexOf("\"") != readValues.length() - 1)) {
					System.err.println(Resource.format("PARAM_ERR", line));
					continue;
				}
				// An empty key is rejected, while an empty value ("") is kept as an empty string.
				if (readParamKey.equals("\"\"")) {
					System.err.println(Resource.format("PARAM_ERR", line));
					continue;
				}
				readParamKey = readParamKey.substring(1, readParamKey.length() - 1);
				if (readValues.equals("\"\"")) {
					readValues = "";
				} else {
					readValues = readValues.substring(1, readValues.length() - 1);
				}
				
				// A repeated key replaces the earlier value in the map, but paramLen still adds
				// the byte lengths of both lines.
				parameters.put(readParamKey, readValues);
				paramLen += readParamKey.getBytes().length + readValues.getBytes().length;
			}
		} catch(FileNotFoundException e) {
			System.err.println(Resource.format("NOT_FOUND_ERR", paramPath));
			return false;
		} catch (IOException e) {
			System.err.println(Resource.format("READ_ERR", paramPath));
			return false;
		} finally {
			// The reader is closed on every path, and errors during close are ignored.
			try {
				if (paramFile != null) {
					paramFile.close();
				}
			} catch (IOException e) {
			}
		}
	
		return true;
	}
}
