/*
 * Edits the one survey-data record used for location: accuracy level 1 to 3, latitude, longitude
 * and survey time, with the datum shown as WGS84 and always written as 0, kept in a
 * comma-separated file under the emu.home directory. The constructor first sets defaults with
 * init, then lets loadSurveyDataFile replace them with the first valid record in the file, and
 * only then builds the controls from those values. The Set button leads to set, which calls
 * saveSurveyDataFile to rebuild the record from the controls, check it and rewrite the file while
 * keeping its # comment lines. The window closes only when that save succeeds; Cancel closes it
 * without writing.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

class SurveyDataWindow extends AbstractWindow {

	/**
	 * Owning window, used here to show error dialogs and to close this window from set and cancel.
	 */
	private MainWindow parent;

	/**
	 * Direction selectors; index 0 (N or E) keeps the degree value positive and index 1 (S or W)
	 * negates it when the range is checked.
	 */
	private JComboBox latitudeCombo;
	private JComboBox longitudeCombo;

	/**
	 * The degree and decimal halves of each coordinate are typed separately, a plain label shows
	 * the dot between them, and the parse methods join them back into one string.
	 */
	private JTextField latitudeDegreeField;
	private JTextField latitudeDecimalField;
	private JTextField longitudeDegreeField;
	private JTextField longitudeDecimalField;

	private JTextField surveyTimeField;

	private ButtonGroup accuracyLevelButtonGroup;
	private JRadioButton accuracyCoarseRadioButton;
	private JRadioButton accuracyNormalRadioButton;
	private JRadioButton accuracyFineRadioButton;

	private JButton setButton;
	private JButton cancelButton;

	/**
	 * Combo item texts carry trailing spaces; the save path trims them so only the letter goes
	 * into the stored coordinate.
	 */
	private String[] latitudePrefixItems = null;
	private String[] longitudePrefixItems = null;

	/**
	 * Values read from the file, or the init defaults; they only seed the controls, since saving
	 * reads the controls directly. Coordinates are kept in the stored form of a direction letter,
	 * degrees, a dot and decimal digits, such as N35.681236.
	 */
	private int surveyDataLevel = 0;
	private String surveyDataLatitude = null;
	private String surveyDataLongitude = null;
	private int surveyDataDatum = 0;
	private String surveyDataTime = null;

	/**
	 * Codes carried as the message of an IllegalArgumentException in saveSurveyDataFile so its
	 * handler can name the bad field in the warning dialog; any message other than the latitude
	 * and longitude codes is reported as the survey time.
	 */
	private String ILLEGAL_TIME = "1";
	private String ILLEGAL_LONGITUDE = "3";
	private String ILLEGAL_LATITUDE = "4";

	/**
	 * Width of the decimal fields; the stored format and the validators also allow at most six
	 * decimal digits, and the save path pads to a literal 6.
	 */
	private static final int DECIMAL_COLUMN = 6;

	SurveyDataWindow(MainWindow parent) {
		super(parent, Resource.getString("SURVEY_DATA_WINDOW_TITLE"));
		this.parent = parent;
		this.addWindowListener();
		// Defaults must be in place before loading, because loadSurveyDataFile leaves them
		// untouched when the file is missing or holds no valid record.
		init();
		loadSurveyDataFile();
		this.latitudePrefixItems = new String[2];
		this.latitudePrefixItems[0] = new String("N  ");
		this.latitudePrefixItems[1] = new String("S  ");
		this.longitudePrefixItems = new String[2];
		this.longitudePrefixItems[0] = new String("E  ");
		this.longitudePrefixItems[1] = new String("W ");

		this.latitudeCombo = new JComboBox(latitudePrefixItems);
		this.longitudeCombo = new JComboBox(longitudePrefixItems);

		// Loaded or default coordinates always have exactly two dot-separated parts, so
		// getDegreePart returns the direction letter here; anything other than N selects S.
		if (getDegreePart(this.surveyDataLatitude, 0).equals("N")) {
			this.latitudeCombo.setSelectedIndex(0);
		}
		else {
			this.latitudeCombo.setSelectedIndex(1);
		}
		if (getDegreePart(this.surveyDataLongitude, 0).equals("E")) {
			this.longitudeCombo.setSelectedIndex(0);
		}
		else {
			this.longitudeCombo.setSelectedIndex(1);
		}

		JLabel accuracyLevelLabel = new JLabel(Resource
				.getString("GPS_ACCURACY_LEVEL"));
		JLabel latitudeLabel = new JLabel(Resource.getString("GPS_LATITUDE"));
		JLabel longitudeLabel = new JLabel(Resource.getString("GPS_LONGITUDE"));
		JLabel datumTypeLabel = new JLabel(Resource.getString("GPS_DATUM_TYPE"));
		JLabel surveyTimeLabel = new JLabel(Resource.getString("SURVEY_TIME"));
		JLabel secondLabel = new JLabel(Resource.getString("SECOND"));
		JLabel latitudeDotLabel = new JLabel(".");
		JLabel longitudeDotLabel = new JLabel(".");

		StringBuffer wgs84Buff = new StringBuffer();
		wgs84Buff.append(" ");
		wgs84Buff.append(Resource.getString("GPS_DATUM_WGS84"));
		JLabel datumFixLabel = new JLabel(wgs84Buff.toString());

		this.setButton = new JButton(Resource.getString("SET"));
		this.cancelButton = new JButton(Resource.getString("CANCEL"));

		this.accuracyCoarseRadioButton = new JRadioButton("1");
		this.accuracyNormalRadioButton = new JRadioButton("2");
		this.accuracyFineRadioButton = new JRadioButton("3");
		this.accuracyLevelButtonGroup = new ButtonGroup();
		this.accuracyLevelButtonGroup.add(this.accuracyCoarseRadioButton);
		this.accuracyLevelButtonGroup.add(this.accuracyNormalRadioButton);
		this.accuracyLevelButtonGroup.add(this.accuracyFineRadioButton);
		// Selects the button matching the loaded level; the loader resets out-of-range levels to
		// the default 3, so one button is selected when the window opens.
		switch (this.surveyDataLevel) {
		case 1:
			this.accuracyCoarseRadioButton.setSelected(true);
			break;
		case 2:
			this.accuracyNormalRadioButton.setSelected(true);
			break;
		case 3:
			this.accuracyFineRadioButton.setSelected(true);
			break;
		default:
			break;
		}

		this.latitudeDegreeField = new JTextField(3);
		this.latitudeDecimalField = new JTextField(SurveyDataWindow.DECIMAL_COLUMN);
		this.latitudeDegreeField.setHorizontalAlignment(SwingConstants.RIGHT);
		this.latitudeDecimalField.setHorizontalAlignment(SwingConstants.LEFT);
		this.latitudeDegreeField.setDocument(new HalfNumberDocument(3));
		this.latitudeDecimalField.setDocument(new HalfNumberDocument(SurveyDataWindow.DECIMAL_COLUMN));

		this.longitudeDegreeField = new JTextField(3);
		this.longitudeDecimalField = new JTextField(SurveyDataWindow.DECIMAL_COLUMN);
		this.longitudeDegreeField.setHorizontalAlignment(SwingConstants.RIGHT);
		this.longitudeDecimalField.setHorizontalAlignment(SwingConstants.LEFT);
		this.longitudeDegreeField.setDocument(new HalfNumberDocument(3));
		this.longitudeDecimalField.setDocument(new HalfNumberDocument(SurveyDataWindow.DECIMAL_COLUMN));

		// Example: a loaded latitude of S35.681236 puts 35 in the degree field and 681236 in the
		// decimal field, with the combo above already set to S.
		this.latitudeDegreeField.setText(getDegreePart(this.surveyDataLatitude, 1));
		this.latitudeDecimalField.setText(getDegreePart(this.surveyDataLatitude, 2));
		this.longitudeDegreeField.setText(getDegreePart(this.surveyDataLongitude, 1));
		this.longitudeDecimalField.setText(getDegreePart(this.surveyDataLongitude, 2));

		this.surveyTimeField = new JTextField(10);
		this.surveyTimeField.setDocument(new HalfNumberDocument(10));
		this.surveyTimeField.setHorizontalAlignment(SwingConstants.RIGHT);
		this.surveyTimeField.setText(this.surveyDataTime);

		Container contentPane = this.getContentPane();
		contentPane.setLayout(new FlowLayout());
		JPanel outerPanel = new JPanel();
		JPanel centerPanel = new JPanel();
		JPanel westPanel = new JPanel();
		JPanel wnPanel = new JPanel();
		JPanel buttonPanel = new JPanel();
		JPanel accuracyPanel = new JPanel();
		JPanel latitudePanel = new JPanel();
		JPanel longitudePanel = new JPanel();
		JPanel timePanel = new JPanel();

		outerPanel.setLayout(new BorderLayout());
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.X_AXIS));
		// Both grids have five rows in the same order, so each label in westPanel lines up with
		// its input row in wnPanel; adding or removing a row means changing both.
		westPanel.setLayout(new GridLayout(5, 1));
		wnPanel.setLayout(new GridLayout(5, 1));
		accuracyPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		latitudePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		longitudePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		timePanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		accuracyPanel.add(this.accuracyCoarseRadioButton);
		accuracyPanel.add(this.accuracyNormalRadioButton);
		accuracyPanel.add(this.accuracyFineRadioButton);
		latitudePanel.add(this.latitudeCombo);
		latitudePanel.add(this.latitudeDegreeField);
		latitudePanel.add(latitudeDotLabel);
		latitudePanel.add(this.latitudeDecimalField);
		longitudePanel.add(this.longitudeCombo);
		longitudePanel.add(this.longitudeDegreeField);
		longitudePanel.add(longitudeDotLabel);
		longitudePanel.add(this.longitudeDecimalField);
		timePanel.add(this.surveyTimeField);
		timePanel.add(secondLabel);
		westPanel.add(getFlowPanel(accuracyLevelLabel, FlowLayout.RIGHT));
		westPanel.add(getFlowPanel(latitudeLabel, FlowLayout.RIGHT));
		westPanel.add(getFlowPanel(longitudeLabel, FlowLayout.RIGHT));
		westPanel.add(getFlowPanel(surveyTimeLabel, FlowLayout.RIGHT));
		westPanel.add(getFlowPanel(datumTypeLabel, FlowLayout.RIGHT));
		wnPanel.add(accuracyPanel);
		wnPanel.add(latitudePanel);
		wnPanel.add(longitudePanel);
		wnPanel.add(timePanel);
		wnPanel.add(getFlowPanel(datumFixLabel, FlowLayout.LEFT));
		buttonPanel.add(this.setButton);
		buttonPanel.add(this.cancelButton);
		centerPanel.add(westPanel);
		centerPanel.add(wnPanel);
		outerPanel.add("Center", centerPanel);
		outerPanel.add("South", buttonPanel);
		contentPane.add(outerPanel);

		// Both buttons share one ActionDispatcher, which receives these command strings; they
		// match the names of set and cancel below.
		this.setButton.setActionCommand("set");
		this.cancelButton.setActionCommand("cancel");

		ActionDispatcher ad = new ActionDispatcher(this);
		this.setButton.addActionListener(ad);
		this.cancelButton.addActionListener(ad);

		// pack sizes the window to the laid-out panels before resizing is turned off, so the fixed
		// size fits the controls.
		this.pack();
		this.setResizable(false);
	} // constructor

	/**
	 * Resets every stored value to the defaults: level 3, N0.0, E0.0, datum 0 and time 0. The
	 * loader also calls it after a line fails part-way, so no record is left half-filled from a
	 * bad line.
	 */
	private void init() {
		this.surveyDataLevel = 3;
		this.surveyDataLatitude = new String("N0.0");
		this.surveyDataLongitude = new String("E0.0");
		this.surveyDataDatum = 0;
		this.surveyDataTime = new String("0");
	}

	/**
	 * Joins the emu.home system property with lib, location, survey_data and survey_data; the
	 * loader and the saver both use this one path.
	 */
	private String getSurveyDataPath() {
		StringBuffer path = new StringBuffer();
		path.append(System.getProperty("emu.home"));
		path.append(File.separator).append("lib");
		path.append(File.separator).append("location");
		path.append(File.separator).append("survey_data");
		path.append(File.separator).append("survey_data");
		return path.toString();
	}

	/**
	 * Reads the file line by line and keeps the first line that passes every check; a line looks
	 * like 0,N35.681236,E139.767125,0,3,600, giving datum, latitude, longitude, altitude, level
	 * and time. A missing path or a directory keeps the defaults, and a read error resets to them.
	 */
	private void loadSurveyDataFile() {
		File surveyDataFile = new File(getSurveyDataPath());
		BufferedReader reader = null;
		String line = null;
		StringTokenizer stk = null;

		// The labelled do-while(false) is only a block that break can leave early.
		loadfile: do {
			if (!surveyDataFile.exists()) {
				break loadfile;
			}
			if (!surveyDataFile.isFile()) {
				break loadfile;
			}
			try {
				reader = new BufferedReader(new FileReader(surveyDataFile));
				while ((line = reader.readLine()) != null) {
					// Lines starting with # are comments; saveSurveyDataFile keeps them when it
					// rewrites the file.
					if (line.startsWith("#")) {
						continue;
					}
					// StringTokenizer skips empty tokens, so a line with an empty field such as
					// 0,,E1.0,0,3,0 counts fewer than six and is skipped.
					stk = new StringTokenizer(line, ",");
					if (stk.countTokens() != 6) {
						continue;
					}
					try {
						this.surveyDataDatum = Integer.parseInt(stk.nextToken());
						// Only datum 0 is accepted, matching the WGS84 label in the window and the
						// 0 that saving writes.
						if (this.surveyDataDatum != 0) {
							throw new IllegalArgumentException("Illegal value.");
						}
						String latitude = stk.nextToken();
						if (!SurveyDataWindow.parseDegreeLatitudeString(latitude)) {
							throw new IllegalArgumentException("Illegal value.");
						}
						// Values are stored as soon as each passes, so a failure further along
						// would leave a partial record without the reset in the catch below.
						this.surveyDataLatitude = latitude;
						String longitude = stk.nextToken();
						if (!SurveyDataWindow.parseDegreeLongitudeString(longitude)) {
							throw new IllegalArgumentException("Illegal value.");
						}
						this.surveyDataLongitude = longitude;
						stk.nextToken(); // altitude, ignored
						this.surveyDataLevel = Integer.parseInt(stk.nextToken());
						if ((this.surveyDataLevel < 1) || (this.surveyDataLevel > 3)) {
							throw new IllegalArgumentException("Illegal value.");
						}
						this.surveyDataTime = stk.nextToken();
						// The time must parse as a non-negative int; text such as 1.5 or -3 throws
						// and falls to the reset.
						if (Integer.parseInt(this.surveyDataTime) < 0) {
							throw new IllegalArgumentException("Illegal value.");
						}
						// The first valid record wins; later lines are not read.
						break;
					}
					catch (Exception ex) {
						init(); // If something wrong with line, then return
								// default value.
						continue;
					}
				} // while()
				// Reached after a valid record or at end of file; if no line was valid, the last
				// reset, or the constructor's, leaves the defaults in place.
				reader.close();
				break loadfile;
			}
			catch (Exception ex) {
				init(); // Even if something wrong, just return default value.
				try {
					if (reader != null) {
						reader.close();
					}
				}
				catch (Exception ex2) {
				}
			}
		} while (false);
	} // loadSurveyDataFile()

	/**
	 * Turns the controls into a record and writes it, returning true only when the file was
	 * written. Invalid input or a write error shows a dialog through the parent and returns false,
	 * which keeps the window open.
	 */
	private boolean saveSurveyDataFile() {
		boolean isSave = true;
		String latitude = null;
		String longitude = null;
		String stime = null;
		// Each parse method returns null for invalid input; the checks below report the first bad
		// field in the order latitude, longitude, time.
		latitude = parseDegreeLatitude();
		longitude = parseDegreeLongitude();
		stime = parseSurveyTime();

		File fp = new File(getSurveyDataPath());
		BufferedReader reader = null;
		BufferedWriter writer = null;
		StringBuffer buff = new StringBuffer();

		save: do {
			try {
				if (latitude == null) {
					throw new IllegalArgumentException(this.ILLEGAL_LATITUDE);
				}
				if (longitude == null) {
					throw new IllegalArgumentException(this.ILLEGAL_LONGITUDE);
				}
				if (stime == null) {
					throw new IllegalArgumentException(this.ILLEGAL_TIME);
				}

				// Starts at 1 so a group with no selection still writes a level the loader
				// accepts.
				int correspondingLevel = 1;
				if (this.accuracyCoarseRadioButton.isSelected()) {
					correspondingLevel = 1;
				}
				else if (this.accuracyNormalRadioButton.isSelected()) {
					correspondingLevel = 2;
				}
				else if (this.accuracyFineRadioButton.isSelected()) {
					correspondingLevel = 3;
				}
				// Same six-field layout that loadSurveyDataFile reads; for example
				// 0,S35.680000,E139.000000,0,2,600.
				buff.append("0");
				buff.append(",");
				buff.append(latitude);
				buff.append(",");
				buff.append(longitude);
				buff.append(",");
				buff.append("0"); // Altitude is always "0"
				buff.append(",");
				buff.append(correspondingLevel);
				buff.append(",");
				buff.append(stime);
				StringBuffer comment = new StringBuffer();
				// Only the # comment lines of the old file survive; every old record line is
				// dropped, so the file ends up holding one record.
				if (fp.exists() && fp.isFile()) {
					reader = new BufferedReader(new FileReader(fp));
					String line = null;
					while ((line = reader.readLine()) != null) {
						if (line.startsWith("#")) {
							comment.append(line).append('\n');
						}
					}
					reader.close();
				}
				// Opened only after the old file has been read and closed, since FileWriter with
				// false truncates the file; a missing directory makes it throw an IOException that
				// ends in the write-error dialog.
				writer = new BufferedWriter(new FileWriter(getSurveyDataPath(), false));
				if (!comment.toString().equals("")) {
					writer.write(comment.toString());
				}
				// The record is written without a trailing newline; readLine still returns it as
				// the last line.
				writer.write(buff.toString());
				writer.flush();
				writer.close();
			}
			catch (IOException ioe) {
				parent.showDialog(Resource.format("WRITE_ERR", fp), this, 2);
				isSave = false;
				break save;
			}
			catch (IllegalArgumentException iae) {
				// The message is one of the ILLEGAL codes thrown above and picks which field name
				// the warning dialog shows.
				String property = null;
				if (iae.getMessage().equals(ILLEGAL_LATITUDE)) {
					property = Resource.getString("GPS_LATITUDE");
				}
				else if (iae.getMessage().equals(ILLEGAL_LONGITUDE)) {
					property = Resource.getString("GPS_LONGITUDE");
				}
				else {
					property = Resource.getString("SURVEY_TIME");
				}
				parent.showDialog(Resource.format("WRNG_VAL_WNG", property), this, 2);
				isSave = false;
				break save;
			}
			finally {
				// Closes anything left open after an exception; closing a stream already closed
				// above has no effect.
				try {
					if (reader != null) {
						reader.close();
					}
					if (writer != null) {
						writer.close();
					}
				}
				catch (Exception ex) {
				}
			}
		} while (false);

		return isSave;
	} // saveSurveyDataFile()

	/**
	 * Checks a stored latitude such as N35.681236 without changing any state; the loader uses it
	 * on file values. The degree part is N or S plus up to three digits and the decimal part has
	 * one to six digits. South negates the degree, which must lie in -90 to 90, and at exactly 90
	 * the decimal must be zero: S90.0 passes, S90.5 fails.
	 */
	static boolean parseDegreeLatitudeString(String latitudeString) {
		StringTokenizer stk = null;
		int latitudeDirection = 0;
		int latitudeDegree = 0;
		int latitudeDecimal = 0;

		check: do {
			// A string with no dot, or with more than one, does not give exactly two tokens and
			// fails.
			stk = new StringTokenizer(latitudeString, ".");
			if (stk.countTokens() != 2) {
				break check;
			}
			String degreePart = stk.nextToken();
			String decimalPart = stk.nextToken();
			if ((degreePart.length() < 1) || (degreePart.length() > 4)) {
				break check;
			}
			if ((decimalPart.length() < 1) || (decimalPart.length() > 6)) {
				break check;
			}
			// 0 = north, 1 = south
			switch (degreePart.charAt(0)) {
			case 'N':
				latitudeDirection = 0;
				break;
			case 'S':
				latitudeDirection = 1;
				break;
			default:
				break check;
			}
			try {
				// A part that is only the letter leaves an empty string, which parseInt rejects.
				latitudeDegree = Integer.parseInt(degreePart.substring(1));
				if (latitudeDirection != 0) {
					latitudeDegree = -latitudeDegree;
				}
				latitudeDecimal = Integer.parseInt(decimalPart);
			}
			catch (Exception e) {
				break check;
			}
			if ((latitudeDegree < -90) || (latitudeDegree > 90)) {
				break check;
			}
			if (Math.abs(latitudeDegree) == 90) {
				if (latitudeDecimal != 0) {
					break check;
				}
			}
			return true;
		} while (false);
		return false;
	} // parseDegreeLatitudeString()

	/**
	 * Returns the typed time unchanged, so 007 stays 007, if it parses as a non-negative int;
	 * otherwise null, as for an empty field or a value past the int range.
	 */
	private String parseSurveyTime() {
		String stime = surveyTimeField.getText();

		int checkNumber = -1;
		try {
			checkNumber = Integer.parseInt(stime);
		}
		catch (Exception e) {
			return null;
		}
		if (checkNumber < 0) {
			return null;
		}
		return stime;
	} // parseSurveyTime()

	/**
	 * Builds the stored latitude from the controls, or returns null when the input is invalid,
	 * using the same range rule as parseDegreeLatitudeString with the sign taken from the combo
	 * index. Example: S, 35 and 68 give S35.680000, while S, 90 and 1 give null.
	 */
	private String parseDegreeLatitude() {
		boolean isIllegalValue = false;
		int latitudeDegree = 0;
		int latitudeDecimal = 0;
		int direction = latitudeCombo.getSelectedIndex();
		String latitudePrefix = ((String) latitudeCombo.getSelectedItem()).trim();
		String latDegree = latitudeDegreeField.getText();
		String latDecimal = latitudeDecimalField.getText();
		String gpsLatitude = null;
		do {
			try {
				latitudeDegree = Integer.parseInt(latDegree);
				if (direction != 0) {
					latitudeDegree = -latitudeDegree;
				}
				latitudeDecimal = Integer.parseInt(latDecimal);
			}
			catch (Exception e) {
				isIllegalValue = true;
				break;
			}

			if ((latitudeDegree < -90) || (latitudeDegree > 90)) {
				isIllegalValue = true;
				break;
			}
			if (Math.abs(latitudeDegree) == 90) {
				if (latitudeDecimal != 0) {
					isIllegalValue = true;
					break;
				}
			}
			String zerofill = getDecimalString(latDecimal, 6);
			StringBuffer buff = new StringBuffer();
			buff.append(latitudePrefix);
			// The degree text is appended as typed, while the decimal text is padded or cut to six
			// digits.
			buff.append(latDegree);
			buff.append(".");
			buff.append(zerofill);
			gpsLatitude = buff.toString();
		} while (false);
		return gpsLatitude;
	} // parseDegreeLatitude()

	/**
	 * Checks a stored longitude such as E139.767125: E or W plus up to three digits, then one to
	 * six decimal digits. West negates the degree, which must be at least -180 and below 180, and
	 * -180 needs a zero decimal, so W180.0 passes while E180.0 and W180.5 fail.
	 */
	static boolean parseDegreeLongitudeString(String longitudeString) {
		StringTokenizer stk = null;
		int longitudeDirection = 0;
		int longitudeDegree = 0;
		int longitudeDecimal = 0;

		check: do {
			stk = new StringTokenizer(longitudeString, ".");
			if (stk.countTokens() != 2) {
				break check;
			}
			String degreePart = stk.nextToken();
			String decimalPart = stk.nextToken();
			if ((degreePart.length() < 1) || (degreePart.length() > 4)) {
				break check;
			}
			if ((decimalPart.length() < 1) || (decimalPart.length() > 6)) {
				break check;
			}
			// 0 = east, 1 = west
			switch (degreePart.charAt(0)) {
			case 'E':
				longitudeDirection = 0;
				break;
			case 'W':
				longitudeDirection = 1;
				break;
			default:
				break check;
			}
			try {
				longitudeDegree = Integer.parseInt(degreePart.substring(1));
				if (longitudeDirection != 0) {
					longitudeDegree = -longitudeDegree;
				}
				longitudeDecimal = Integer.parseInt(decimalPart);
			}
			catch (Exception e) {
				break check;
			}
			if ((longitudeDegree < -180) || (longitudeDegree >= 180)) {
				break check;
			}
			if (longitudeDegree == -180) {
				if (longitudeDecimal != 0) {
					break check;
				}
			}
			return true;
		} while (false);
		return false;
	} // parseDegreeLongitudeString()

	/**
	 * Builds the stored longitude from the controls under the same range rule, or returns null; W,
	 * 180 and 0 give W180.000000, while E with 180 gives null.
	 */
	private String parseDegreeLongitude() {
		boolean isIllegalValue = false;
		int longitudeDegree = 0;
		int longitudeDecimal = 0;
		int direction = longitudeCombo.getSelectedIndex();
		String longitudePrefix = ((String) longitudeCombo.getSelectedItem()).trim();
		String longDegree = longitudeDegreeField.getText();
		String longDecimal = longitudeDecimalField.getText();
		String gpsLongitude = null;
		do {
			try {
				longitudeDegree = Integer.parseInt(longDegree);
				if (direction != 0) {
					longitudeDegree = -longitudeDegree;
				}
				longitudeDecimal = Integer.parseInt(longDecimal);
			}
			catch (Exception e) {
				isIllegalValue = true;
				break;
			}

			if ((longitudeDegree < -180) || (longitudeDegree >= 180)) {
				isIllegalValue = true;
				break;
			}
			if (longitudeDegree == -180) {
				if (longitudeDecimal != 0) {
					isIllegalValue = true;
					break;
				}
			}
			String zerofill = getDecimalString(longDecimal, 6);
			StringBuffer buff = new StringBuffer();
			buff.append(longitudePrefix);
			buff.append(longDegree);
			buff.append(".");
			buff.append(zerofill);
			gpsLongitude = buff.toString();
		} while (false);
		return gpsLongitude;
	} // parseDegreeLongitude()

	/**
	 * Splits a stored coordinate at the dot: mode 0 returns the direction letter, mode 1 the
	 * degree digits after it and mode 2 the decimal digits. A string without exactly two parts, or
	 * any other mode, gives null. For E139.767125 the modes give E, 139 and 767125.
	 */
	private String getDegreePart(String degreeString, int mode) {
		String part = null;

		StringTokenizer stk = new StringTokenizer(degreeString, ".");
		if (stk.countTokens() == 2) {
			String degreePart = stk.nextToken();
			String decimalPart = stk.nextToken();
			switch (mode) {
			case 0:
				part = degreePart.substring(0, 1);
				break;
			case 1:
				part = degreePart.substring(1);
				break;
			case 2:
				part = decimalPart;
				break;
			default:
				break;
			}
		}
		return part;
	} // getDegreePart()

	/* for button clicked actions */
	void set() {
		// A negative index means no combo item is selected; nothing is saved then.
		if (this.latitudeCombo.getSelectedIndex() < 0) {
			return;
		}
		if (this.longitudeCombo.getSelectedIndex() < 0) {
			return;
		}
		// The window closes only after a successful save; on failure the dialog has already been
		// shown and the window stays open for correction.
		if (this.saveSurveyDataFile()) {
			this.parent.closeWindow(this);
		}
	}

	void cancel() {
		// Closes without writing, so the file is left as it was.
		this.parent.closeWindow(this);
	}

	/**
	 * Wraps one component in a FlowLayout panel so it keeps the given alignment inside a
	 * GridLayout cell, which would otherwise stretch it.
	 */
	private JPanel getFlowPanel(JComponent component, int align) {
		JPanel panl = new JPanel();
		panl.setLayout(new FlowLayout(align));
		panl.add(component);
		return panl;
	}

	// Pads the fractional digits with trailing zeros and cuts them to the given column count.
	private String getDecimalString(String decimal, int column) {
		String zerofill = null;

		zerofill: do {
			// A leading minus sign or a column count below 1 gives null. With 6 columns, 68
			// becomes 680000 and 1234567 becomes 123456.
			if (decimal.startsWith("-")) {
				break zerofill;
			}
			if (column < 1) {
				break zerofill;
			}
			zerofill = decimal;
			while (zerofill.length() < column) {
				zerofill += "0";
			}
			if (zerofill.length() > column) {
				zerofill = zerofill.substring(0, column);
			}
		} while (false);

		return zerofill;
	}

} // class SurveyDataWindow
