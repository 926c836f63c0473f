/*
 * Builds a Swing dialog that loads count limits, media track counts, HTTP-header and move flags, a
 * font baseline, camera and 3D sound counts, and a list of scheduled launch times from a project
 * Setting, then writes them back when the user confirms. The constructor fills each widget from
 * its property with a fallback value, splits the semicolon-separated launchTime property into
 * LAUNCH_TIME_MAX slots, lays out the panels and only then attaches listeners. Launch times are
 * edited one slot at a time: on a list selection change, setLaunchTime encodes the edit fields as
 * "type@year/month/dayOfWeek/day/hour/minute" into the slot named by previousIndex, and
 * insertLaunchTime loads the newly chosen slot into the fields. The two buttons feed an
 * ActionDispatcher with the commands set and cancel. set validates the counts, commits the slot
 * being edited, writes every property and saves through the parent; cancel closes without writing.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for editing the project's limit, resource and launch time settings.
 */
class LimitWindow extends AbstractWindow {
    private int maxPhoneBook = 10;

    private int maxGroup = 10;

    private Setting projectSetting = null;

    /**
     * Serves both as the visible column count and as the HalfNumberDocument argument for most
     * numeric fields, including the mail, phone book, group, track, camera and 3D sound fields.
     */
    private final int MAX_ENTRY = 6;

    private final int MAX_PARAM = 36;

    /**
     * Width and document argument for the font baseline field. Ten characters can hold a value
     * beyond int range, which checkNumStr then rejects.
     */
    private final int MAX_INT_LEN = 10;

    /**
     * Width and document argument for the xDcm move field, whose fallback text is the
     * four-character "0000".
     */
    private final int MAX_X_DCM = 4;
    
    /**
     * Number of launch-time slots. It starts at 4 and is replaced in the constructor by the
     * launchTimeMax property clamped to 4..999, and set() writes it back. getStringsFromProperty
     * sizes its array from this value, so the value must be settled before that call.
     */
    private int LAUNCH_TIME_MAX = 4;
    
    /**
     * Value fitting3DResource returns when the property is missing or not a number.
     */
    private final int DEFAULT_3D_RESOURCE = 4;
    
    /**
     * Upper clamp in fitting3DResource; values below zero are raised to 0.
     */
    private final int MAX_3D_RESOURCE = 8;

    /**
     * Order matters: position i stands for the schedule type bit 1 << i (ONETIME 1, DAILY 2,
     * WEEKLY 4, MONTHLY 8, YEARLY 16), which the switches in dateTypeAction, insertLaunchTime and
     * setLaunchTime all assume.
     */
    private String[] dateTypeStr = { "ONETIME", "DAILY", "WEEKLY", "MONTHLY",
            "YEARLY" };

    /**
     * The selected index 0..11 is stored directly as the month value, which matches the zero-based
     * Calendar.MONTH that insertLaunchTime feeds back in and getMonthStr turns into a name.
     */
    private String[] monthStr = { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

    /**
     * Starts at Sunday so that index + 1 equals the Calendar DAY_OF_WEEK constant, SUNDAY 1
     * through SATURDAY 7, as the mappings in setLaunchTime and insertLaunchTime require.
     */
    private String[] weekStr = { "SUN", "MON", "TUE", "WED", "THU", "FRI",
            "SAT" };

    private JTextField maxSentMail;

    private JTextField maxReceivedMail;

    private JTextField maxPhoneBookEntry;

    private JTextField maxGroupEntry;

    private JComboBox dateType;

    private JTextField launchTimeY;

    private JComboBox launchTimeM;

    private JComboBox launchTimeW;

    private JTextField launchTimeD;

    private JTextField launchTimeH;

    private JTextField launchTimeMin;

    private JList launchTimes;

    /**
     * Encoded schedule for each slot, length LAUNCH_TIME_MAX. An empty slot holds the literal text
     * "null" rather than a Java null, and set() turns it into an empty segment when saving.
     */
    private String[] launchTimesStr;
    
    /**
     * Display text for each slot, kept index-aligned with launchTimesStr and given to the JList as
     * its data. setLaunchTime writes into this array and repaints the list instead of setting new
     * list data.
     */
    private String[] dispLaunchTimesStr;

    /**
     * Slot whose values are currently in the edit fields and that setLaunchTime writes into. The
     * int default of 0 matches the list's initial selection of slot 0, so the first edit lands in
     * slot 0.
     */
    private int previousIndex;

    private JTextField videoTrackNum;

    private JTextField audioTrackNum;

    private JTextField textTrackNum;

    private JCheckBox linkHttpHeader;

    private JTextField xDcmMoveVal;

    private JCheckBox isMovedCheck;

    private JCheckBox otherTermCheck;

    private JTextField fontBaseline;

    private JTextField cameraDeviceNum;

    private JTextField sound3dResourceNum;

    LimitWindow(MainWindow parent, Setting setting) {
        super(parent, Resource.getString("LIMIT_WINDOW_TITLE"));
        addWindowListener();
        // Runs before any property is read below, because it substitutes a Setting filled with
        // defaults when the caller passes null.
        setProjectSetting(setting);

        final Container contentPane = getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

        JPanel buttonPanel = new JPanel();
        JPanel maxNumPanel = new JPanel();
        JPanel resourcePanel = new JPanel();
        JPanel appMovePanel = new JPanel();
        JPanel miscPanel = new JPanel();
        JPanel launchTimePanel = new JPanel();
        JPanel tmpPanel = new JPanel();
        JPanel launchTimeListPanel = new JPanel();
        JPanel launchTimeInputPanel = new JPanel();

        JLabel maxSentMailLabel = new JLabel(Resource.getString("MAX_MAIL_SENT"));
        JLabel maxReceivedMailLabel = new JLabel(Resource
                .getString("MAX_MAIL_RECEIVED"));
        JLabel maxPhoneBookLabel = new JLabel(Resource
                .getString("MAX_PHONEBOOK"));
        JLabel maxGroupLabel = new JLabel(Resource.getString("MAX_GROUP"));

        maxSentMail = new JTextField(MAX_ENTRY);
        maxReceivedMail = new JTextField(MAX_ENTRY);
        maxPhoneBookEntry = new JTextField(MAX_ENTRY);
        maxGroupEntry = new JTextField(MAX_ENTRY);

        // Each numeric field gets a HalfNumberDocument with the same size as its column count;
        // set() still reparses the text with checkNumStr before anything is stored.
        maxSentMail.setDocument(new HalfNumberDocument(MAX_ENTRY));
        maxReceivedMail.setDocument(new HalfNumberDocument(MAX_ENTRY));
        maxPhoneBookEntry.setDocument(new HalfNumberDocument(MAX_ENTRY));
        maxGroupEntry.setDocument(new HalfNumberDocument(MAX_ENTRY));

        JLabel videoTrackLabel = new JLabel(Resource
                .getString("VIDEO_TRACK_NUM"));
        JLabel audioTrackLabel = new JLabel(Resource
                .getString("AUDIO_TRACK_NUM"));
        JLabel textTrackLabel = new JLabel(Resource.getString("TEXT_TRACK_NUM"));

        videoTrackNum = new JTextField(MAX_ENTRY);
        audioTrackNum = new JTextField(MAX_ENTRY);
        textTrackNum = new JTextField(MAX_ENTRY);
        videoTrackNum.setDocument(new HalfNumberDocument(MAX_ENTRY));
        audioTrackNum.setDocument(new HalfNumberDocument(MAX_ENTRY));
        textTrackNum.setDocument(new HalfNumberDocument(MAX_ENTRY));

        linkHttpHeader = new JCheckBox(Resource.getString("LINK_HTTP_HEADER"));
        JLabel xDcmMoveLabel = new JLabel(Resource.getString("X_DCM_MOVE"));
        xDcmMoveVal = new JTextField(MAX_X_DCM);
        xDcmMoveVal.setDocument(new HalfNumberDocument(MAX_X_DCM));

        isMovedCheck = new JCheckBox(Resource.getString("APP_MOVE_INFO_FLAG"));
        otherTermCheck = new JCheckBox(Resource.getString("MOVED_OTHER_TERM"));

        JLabel fontBaselineLabel = new JLabel(Resource
                .getString("FONT_BASELINE"));
        fontBaseline = new JTextField(MAX_INT_LEN);
        fontBaseline.setDocument(new HalfNumberDocument(MAX_INT_LEN));

        JLabel cameraDeviceLabel = new JLabel(Resource
                .getString("CAMERA_DEVICE_NUM"));
        cameraDeviceNum = new JTextField(MAX_ENTRY);
        cameraDeviceNum.setDocument(new HalfNumberDocument(MAX_ENTRY));
        JLabel sound3dResourceLabel = new JLabel(Resource.getString("SOUND3D_RESOURCE_NUM"));
        sound3dResourceNum = new JTextField(MAX_ENTRY);

        launchTimes = new JList();
        launchTimes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        launchTimes.setVisibleRowCount(4);
        JScrollPane launchTimesScrollPane = new JScrollPane(launchTimes);
        launchTimesScrollPane.getViewport().setView(launchTimes);

        dateType = new JComboBox(dateTypeStr);
        // Turns the combo index into the schedule type bit, so index 2 gives 4 (WEEKLY), and
        // enables only the fields that type uses. An index outside 0..4 leaves type 0, and
        // setEnabled ignores it.
        ActionListener dateTypeAction = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                int type = 0;
                switch (dateType.getSelectedIndex()) {
                case 0: // ONETIME
                    type = 1;
                    break;
                case 1: // DAILY
                    type = 2;
                    break;
                case 2: // WEEKLY
                    type = 4;
                    break;
                case 3: // MONTHLY
                    type = 8;
                    break;
                case 4: // YEARLY
                    type = 16;
                    break;
                default:
                }
                setEnabled(type);
            }
        };

        JLabel yearLabel = new JLabel("YYYY:");
        JLabel dayLabel = new JLabel("DD:");
        JLabel hourLabel = new JLabel("HH:");
        JLabel minuteLabel = new JLabel("MM:");

        launchTimeY = new JTextField(5);
        launchTimeM = new JComboBox(monthStr);
        launchTimeW = new JComboBox(weekStr);
        launchTimeD = new JTextField(3);
        launchTimeH = new JTextField(3);
        launchTimeMin = new JTextField(3);

        launchTimeY.setDocument(new HalfNumberDocument(4));
        launchTimeD.setDocument(new HalfNumberDocument(2));
        launchTimeH.setDocument(new HalfNumberDocument(2));
        launchTimeMin.setDocument(new HalfNumberDocument(2));

        String defaultValue = "";

        // Each count falls back when its property is absent: zero for the mail, phone book and
        // group limits, an empty font baseline, and one for each media track.
        defaultValue = projectSetting.getProperty("sentMailMax");
        if (defaultValue != null) {
            maxSentMail.setText(defaultValue);
        } else {
            maxSentMail.setText("0");
        }
        defaultValue = projectSetting.getProperty("receivedMailMax");
        if (defaultValue != null) {
            maxReceivedMail.setText(defaultValue);
        } else {
            maxReceivedMail.setText("0");
        }
        defaultValue = projectSetting.getProperty("phoneBookEntry");
        if (defaultValue != null) {
            maxPhoneBookEntry.setText(defaultValue);
        } else {
            maxPhoneBookEntry.setText("0");
        }
        defaultValue = projectSetting.getProperty("groupEntry");
        if (defaultValue != null) {
            maxGroupEntry.setText(defaultValue);
        } else {
            maxGroupEntry.setText("0");
        }
        defaultValue = projectSetting.getProperty("fontBaselinePos");
        if (defaultValue != null) {
            fontBaseline.setText(defaultValue);
        } else {
            fontBaseline.setText("");
        }

        defaultValue = projectSetting.getProperty("videoTrack");
        if (defaultValue != null) {
            videoTrackNum.setText(defaultValue);
        } else {
            videoTrackNum.setText("1");
        }

        defaultValue = projectSetting.getProperty("audioTrack");
        if (defaultValue != null) {
            audioTrackNum.setText(defaultValue);
        } else {
            audioTrackNum.setText("1");
        }

        defaultValue = projectSetting.getProperty("textTrack");
        if (defaultValue != null) {
            textTrackNum.setText(defaultValue);
        } else {
            textTrackNum.setText("1");
        }

        // If getProperty returns null, the equals call throws and the catch clears the box. So
        // only the exact text "true" checks it.
        try {
            if (projectSetting.getProperty("linkHttpHeader").equals("true")) {
                linkHttpHeader.setSelected(true);
            } else {
                linkHttpHeader.setSelected(false);
            }
        } catch (Exception e) {
            linkHttpHeader.setSelected(false);
        }

        // A missing xDcmMove property resets the field to "0000" and also clears the HTTP header
        // box, even if the property above said "true".
        defaultValue = projectSetting.getProperty("xDcmMove");
        if (defaultValue != null) {
            xDcmMoveVal.setText(defaultValue);
        } else {
            xDcmMoveVal.setText("0000");
            linkHttpHeader.setSelected(false);
        }
        // The move field starts enabled only while the header box is checked; the ChangeListener
        // registered later keeps this in step with user clicks.
        if (!linkHttpHeader.isSelected()) {
            setCompEnabled(xDcmMoveVal, false);
        } else {
            setCompEnabled(xDcmMoveVal, true);
        }

        // Same null-tolerant pattern as linkHttpHeader: only the text "true" selects the box, and
        // anything else, including a failing lookup, clears it.
        try {
            if (projectSetting.getProperty("appMoveInfo").equals("true")) {
                isMovedCheck.setSelected(true);
            } else {
                isMovedCheck.setSelected(false);
            }
        } catch (Exception e) {
            isMovedCheck.setSelected(false);
        }
        try {
            if (projectSetting.getProperty("moveFromOtherTerm").equals("true")) {
                otherTermCheck.setSelected(true);
            } else {
                otherTermCheck.setSelected(false);
            }
        } catch (Exception e) {
            otherTermCheck.setSelected(false);
        }

        // A missing camera count shows 1.
        defaultValue = projectSetting.getProperty("cameraDevice");
        if (defaultValue != null) {
            cameraDeviceNum.setText(defaultValue);
        } else {
            cameraDeviceNum.setText("1");
        }
        
        defaultValue = projectSetting.getProperty("sound3dResource");
        sound3dResourceNum.setDocument(new HalfNumberDocument(MAX_ENTRY));
        // fitting3DResource turns a missing or unparsable value into 4 and clamps other values
        // into 0..8, so a stored "12" is shown as 8.
        sound3dResourceNum.setText(fitting3DResource(defaultValue));
        
        // A missing launchTimeMax falls back to four slots.
        defaultValue = projectSetting.getProperty("launchTimeMax");
        if (defaultValue == null) {
            defaultValue = String.valueOf("4");
        }
        // A value that does not parse leaves LAUNCH_TIME_MAX at its initializer of 4. The two
        // clamps then keep it within 4..999, so "1500" becomes 999 and "2" becomes 4.
        try {
            LAUNCH_TIME_MAX = Integer.parseInt(defaultValue);
        }catch (Exception e) {
        }
        if (LAUNCH_TIME_MAX >= 1000) {
            LAUNCH_TIME_MAX = 999;
        }
        if (LAUNCH_TIME_MAX < 4) {
            LAUNCH_TIME_MAX = 4;
        }
        
        // Must follow the LAUNCH_TIME_MAX setup above, since the slot array takes its length from
        // it. Each slot then gets display text for the list.
        launchTimesStr = getStringsFromProperty(projectSetting
                .getProperty("launchTime"));
        dispLaunchTimesStr = getDispStringsFromProperties(launchTimesStr);
        launchTimes.setListData(dispLaunchTimesStr);
        // Selected before the selection listener is registered, so no event fires and no slot is
        // written here.
        launchTimes.setSelectedIndex(0);
        if (launchTimesStr == null || launchTimesStr[0] == null) {
            launchTimeY.setText("");
            launchTimeM.setSelectedIndex(0);
            launchTimeW.setSelectedIndex(0);
            launchTimeD.setText("");
            launchTimeH.setText("");
            launchTimeMin.setText("");
            setEnabled(1);

        } else {
            // Loads slot 0 into the edit fields. An empty slot holds "null", which fails to parse,
            // and insertLaunchTime's catch then resets the fields to a blank ONETIME entry.
            insertLaunchTime(0);
        }

        JButton set = new JButton(Resource.getString("SET"));
        JButton cancel = new JButton(Resource.getString("CANCEL"));
        set.setActionCommand("set");
        cancel.setActionCommand("cancel");

        maxNumPanel.setLayout(new GridBagLayout());
        maxNumPanel.setBorder(new TitledBorder(new EtchedBorder(), Resource
                .getString("MAX_NUM_SET")));
        resourcePanel.setLayout(new GridBagLayout());
        resourcePanel.setBorder(new TitledBorder(new EtchedBorder(), Resource
                .getString("RESOURCE_PROPERTY_SET")));
        appMovePanel.setLayout(new GridBagLayout());
        appMovePanel.setBorder(new TitledBorder(new EtchedBorder(), Resource
                .getString("APP_MOVE_INFO_SET")));
        miscPanel.setLayout(new GridBagLayout());
        launchTimePanel.setLayout(new GridBagLayout());
        launchTimePanel.setBorder(new TitledBorder(new EtchedBorder(), Resource
                .getString("LAUNCH_TIME_SET")));
        launchTimeListPanel.setLayout(new GridLayout());
        launchTimeInputPanel.setLayout(new GridBagLayout());

        // One GridBagConstraints object is reused for every panel, so gridx, gridy, gridwidth and
        // fill are set again wherever an earlier panel changed them.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0f;
        gbc.weighty = 0.5f;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;

        int x = 0;
        int y = 0;
        gbc.gridx = x;
        gbc.gridy = y;
        maxNumPanel.add(maxSentMailLabel, gbc);
        gbc.gridx++;
        maxNumPanel.add(maxSentMail, gbc);
        gbc.gridx++;
        maxNumPanel.add(maxReceivedMailLabel, gbc);
        gbc.gridx++;
        maxNumPanel.add(maxReceivedMail, gbc);
        gbc.gridx = x;
        gbc.gridy++;
        maxNumPanel.add(maxPhoneBookLabel, gbc);
        gbc.gridx++;
        maxNumPanel.add(maxPhoneBookEntry, gbc);
        gbc.gridx++;
        maxNumPanel.add(maxGroupLabel, gbc);
        gbc.gridx++;
        maxNumPanel.add(maxGroupEntry, gbc);

        x = 0;
        y = 0;
        gbc.gridx = x;
        gbc.gridy = y;
        resourcePanel.add(videoTrackLabel, gbc);
        gbc.gridx++;
        resourcePanel.add(videoTrackNum, gbc);
        gbc.gridx++;
        resourcePanel.add(audioTrackLabel, gbc);
        gbc.gridx++;
        resourcePanel.add(audioTrackNum, gbc);
        gbc.gridx = x;
        gbc.gridy++;
        resourcePanel.add(textTrackLabel, gbc);
        gbc.gridx++;
        resourcePanel.add(textTrackNum, gbc);
        gbc.gridx = x;
        gbc.gridy++;
        // The checkbox spans all four columns of the resource panel; gridwidth goes back to 1
        // right after so the next row lays out as pairs again.
        gbc.gridwidth = 4;
        resourcePanel.add(linkHttpHeader, gbc);
        gbc.gridwidth = 1;
        gbc.gridx = x;
        gbc.gridy++;
        resourcePanel.add(xDcmMoveLabel, gbc);
        gbc.gridx++;
        resourcePanel.add(xDcmMoveVal, gbc);

        x = 0;
        y = 0;
        gbc.gridy = y;
        gbc.gridx = x;
        // The two move checkboxes each take two columns, side by side in one row.
        gbc.gridwidth = 2;
        appMovePanel.add(isMovedCheck, gbc);
        gbc.gridx = x + 2;
        gbc.gridwidth = 2;
        appMovePanel.add(otherTermCheck, gbc);

        x = 0;
        y = 0;
        gbc.gridy = y;
        gbc.gridx = x;
        gbc.gridwidth = 1;
        miscPanel.add(fontBaselineLabel, gbc);
        gbc.gridx = x + 1;
        gbc.gridwidth = 1;
        miscPanel.add(fontBaseline, gbc);
        // Two 36-pixel struts fill columns 2 and 3 of the first row. The camera and 3D sound
        // fields below span columns 1 to 3, so these columns have width in the layout.
        gbc.gridx = x + 2;
        miscPanel.add(Box.createHorizontalStrut(36), gbc);
        gbc.gridx = x + 3;
        miscPanel.add(Box.createHorizontalStrut(36), gbc);
        gbc.gridx = x;
        gbc.gridy = y + 1;
        gbc.gridwidth = 1;
        miscPanel.add(cameraDeviceLabel, gbc);
        gbc.gridx = x + 1;
        gbc.gridwidth = 3;
        miscPanel.add(cameraDeviceNum, gbc);
        gbc.gridx = x;
        gbc.gridy = y + 2;
        gbc.gridwidth = 1;
        miscPanel.add(sound3dResourceLabel, gbc);
        gbc.gridx = x + 1;
        gbc.gridwidth = 3;
        miscPanel.add(sound3dResourceNum, gbc);

        x = 0;
        y = 0;
        gbc.gridy = y;
        gbc.gridx = x;
        gbc.gridwidth = 1;
        // The input row runs left to right: type combo, year, month, weekday, day, hour and
        // minute. setEnabled later greys out the parts the chosen type does not use.
        launchTimeInputPanel.add(dateType, gbc);
        gbc.gridx++;
        launchTimeInputPanel.add(yearLabel, gbc);
        gbc.gridx++;
        launchTimeInputPanel.add(launchTimeY, gbc);
        gbc.gridx++;
        launchTimeInputPanel.add(launchTimeM, gbc);
        gbc.gridx++;
        launchTimeInputPanel.add(launchTimeW, gbc);
        gbc.gridx++;
        launchTimeInputPanel.add(dayLabel, gbc);
        gbc.gridx++;
        launchTimeInputPanel.add(launchTimeD, gbc);
        gbc.gridx++;
        launchTimeInputPanel.add(hourLabel, gbc);
        gbc.gridx++;
        launchTimeInputPanel.add(launchTimeH, gbc);
        gbc.gridx++;
        launchTimeInputPanel.add(minuteLabel, gbc);
        gbc.gridx++;
        launchTimeInputPanel.add(launchTimeMin, gbc);

        // The input row and the list each span five columns and stretch horizontally. Numbering
        // starts at row 1 here, so row 0 of launchTimePanel holds nothing.
        y++;
        gbc.gridy = y;
        gbc.gridx = x;
        gbc.gridwidth = 5;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        launchTimePanel.add(launchTimeInputPanel, gbc);
        launchTimeListPanel.add(launchTimesScrollPane);
        y++;
        gbc.gridy = y;
        gbc.gridx = x;
        gbc.gridwidth = 5;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        launchTimePanel.add(launchTimeListPanel, gbc);

        buttonPanel.add(set);
        buttonPanel.add(cancel);

        contentPane.add(maxNumPanel);
        contentPane.add(resourcePanel);

        contentPane.add(appMovePanel);
        contentPane.add(miscPanel);
        contentPane.add(launchTimePanel);
        contentPane.add(buttonPanel);

        // Keeps the xDcm move field enabled exactly while the HTTP header box is selected, reading
        // the current selection on each change event.
        ChangeListener change = new ChangeListener() {
            public void stateChanged(ChangeEvent ce) {
                boolean selected = linkHttpHeader.isSelected();
                setCompEnabled(xDcmMoveVal, selected);
            }
        };

        ListSelectionListener listSelection = new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent evt) {
                // On a selection change, setLaunchTime first stores the edit fields into the slot
                // named by previousIndex and then loads the new slot. previousIndex moves only
                // afterwards, so the next change saves into the slot now on screen.
                int index = launchTimes.getSelectedIndex();
                setLaunchTime(index);
                if (previousIndex >= launchTimesStr.length) {
                    previousIndex = -1;
                } else {
                    previousIndex = index;
                }
            }
        };

        // All listeners are attached after the initial values are loaded, so filling the widgets
        // above triggers none of them.
        ActionDispatcher ad = new ActionDispatcher(this);
        dateType.addActionListener(dateTypeAction);
        launchTimes.addListSelectionListener(listSelection);
        set.addActionListener(ad);
        cancel.addActionListener(ad);
        linkHttpHeader.addChangeListener(change);

        // The dialog cannot be resized, and pack sizes it to the preferred sizes of the panels
        // built above.
        setResizable(false);
        pack();
    }

    private void setProjectSetting(Setting projectSetting) {
        if (projectSetting != null) {
            this.projectSetting = projectSetting;
        } else {
            // A null Setting is replaced by one holding defaults. launchTimeMax is not among them,
            // so the constructor falls back to four slots. The launchTime value "4" contains no
            // ';', so every slot starts empty.
            this.projectSetting = new Setting();

            this.projectSetting.setProperty("sentMailMax", "0");
            this.projectSetting.setProperty("receivedMailMax", "0");
            this.projectSetting.setProperty("phoneBookEntry", "0");
            this.projectSetting.setProperty("groupEntry", "0");
            this.projectSetting.setProperty("launchTime", "4");
            this.projectSetting.setProperty("videoTrack", "1");
            this.projectSetting.setProperty("audioTrack", "1");
            this.projectSetting.setProperty("textTrack", "1");
            this.projectSetting.setProperty("cameraDevice", "1");
            this.projectSetting.setProperty("sound3dResource", "4");
            this.projectSetting.setProperty("fontBaselinePos", "0");
            this.projectSetting.setProperty("linkHttpHeader", "false");
            this.projectSetting.setProperty("xDcmMove", "0000");
            this.projectSetting.setProperty("appMoveInfo", "false");
            this.projectSetting.setProperty("moveFromOtherTerm", "false");
        }

    }

    /**
     * Applies the given enabled state to the component; used for the xDcm move field.
     */
    private void setCompEnabled(JComponent com, boolean enabled) {
        if (enabled) {
            com.setEnabled(true);
        } else {
            com.setEnabled(false);
        }
    }

    /**
     * Reads every field, and on the first invalid required count shows a warning naming it and
     * returns, leaving the dialog open. All property writes come after every check, so a rejected
     * entry leaves projectSetting unchanged. On success it saves and closes the dialog.
     */
    void set() {
        String s_maxSentMail = maxSentMail.getText();
        String s_maxReceivedMail = maxReceivedMail.getText();
        String s_maxPhoneBook = maxPhoneBookEntry.getText();
        String s_maxGroup = maxGroupEntry.getText();
        String s_fontBaseline = fontBaseline.getText();
        String s_videoTrack = videoTrackNum.getText();
        String s_audioTrack = audioTrackNum.getText();
        String s_textTrack = textTrackNum.getText();
        String s_linkHttpHeader = null;
        if (linkHttpHeader.isSelected()) {
            s_linkHttpHeader = "true";
        } else {
            s_linkHttpHeader = "false";
        }
        String s_xDcmMove = xDcmMoveVal.getText();
        String s_cameraDevice = cameraDeviceNum.getText();
        String s_sound3d = sound3dResourceNum.getText();

        String maxSentMail = null;
        String maxReceivedMail = null;
        String maxPhoneBook = null;
        String maxGroup = null;
        String fontBaseline = null;
        String videoTrack = null;
        String audioTrack = null;
        String textTrack = null;
        String appMoveInfo = null;
        String moveFromOtherTerm = null;
        String cameraDevice = null;
        String sound3d = null;

        // checkNumStr both validates and normalizes, so "007" is stored as "7", while an empty
        // field or a negative value counts as invalid.
        maxSentMail = checkNumStr(s_maxSentMail);
        if (maxSentMail == null) {
            showDialog(Resource.format("SET_LIMIT_WNG", Resource
                    .getString("MAX_MAIL_SENT")));
            return;
        }

        maxReceivedMail = checkNumStr(s_maxReceivedMail);
        if (maxReceivedMail == null) {
            showDialog(Resource.format("SET_LIMIT_WNG", Resource
                    .getString("MAX_MAIL_RECEIVED")));
            return;
        }

        maxPhoneBook = checkNumStr(s_maxPhoneBook);
        if (maxPhoneBook == null) {
            showDialog(Resource.format("SET_LIMIT_WNG", Resource
                    .getString("MAX_PHONEBOOK")));
            return;
        }

        maxGroup = checkNumStr(s_maxGroup);
        if (maxGroup == null) {
            showDialog(Resource.format("SET_LIMIT_WNG", Resource
                    .getString("MAX_GROUP")));
            return;
        }

        // The font baseline is optional: an empty or unparsable entry is saved as an empty string
        // rather than rejected. A ten-digit entry such as 9999999999 overflows int, fails to parse
        // and so is also saved empty.
        fontBaseline = checkNumStr(s_fontBaseline);
        if (fontBaseline == null) {
            fontBaseline = "";
        }

        videoTrack = checkNumStr(s_videoTrack);
        if (videoTrack == null) {
            showDialog(Resource.format("SET_LIMIT_WNG", Resource
                    .getString("VIDEO_TRACK_NUM")));
            return;
        }

        audioTrack = checkNumStr(s_audioTrack);
        if (audioTrack == null) {
            showDialog(Resource.format("SET_LIMIT_WNG", Resource
                    .getString("AUDIO_TRACK_NUM")));
            return;
        }

        textTrack = checkNumStr(s_textTrack);
        if (textTrack == null) {
            showDialog(Resource.format("SET_LIMIT_WNG", Resource
                    .getString("TEXT_TRACK_NUM")));
            return;
        }

        if (isMovedCheck.isSelected()) {
            appMoveInfo = "true";
        } else {
            appMoveInfo = "false";
        }

        if (otherTermCheck.isSelected()) {
            moveFromOtherTerm = "true";
        } else {
            moveFromOtherTerm = "false";
        }

        cameraDevice = checkNumStr(s_cameraDevice);
        if (cameraDevice == null) {
            showDialog(Resource.format("SET_LIMIT_WNG", Resource
                    .getString("CAMERA_DEVICE_NUM")));
            return;
        }
        // The 3D sound count must first be a non-negative integer; fitting3DResource then caps it,
        // so "20" is saved as "8".
        sound3d = checkNumStr(s_sound3d);
        if (sound3d == null) {
            showDialog(Resource.format("SET_LIMIT_WNG", Resource
                    .getString("SOUND3D_RESOURCE_NUM")));
            return;
        }
        sound3d = this.fitting3DResource(sound3d);

        projectSetting.setProperty("sentMailMax", maxSentMail);
        projectSetting.setProperty("receivedMailMax", maxReceivedMail);
        projectSetting.setProperty("phoneBookEntry", maxPhoneBook);
        projectSetting.setProperty("groupEntry", maxGroup);
        projectSetting.setProperty("fontBaselinePos", fontBaseline);
        // LAUNCH_TIME_MAX is saved in its clamped form, so a stored "1500" comes back as "999".
        projectSetting.setProperty("launchTimeMax", String.valueOf(LAUNCH_TIME_MAX));

        StringBuffer launchTimes = new StringBuffer();
        // Commits the entry still being edited: setLaunchTime writes the fields into the
        // previousIndex slot and reloads the selected one. Without this step, edits made since the
        // last selection change would be lost. With no selection, setLaunchTime is skipped.
        int index = this.launchTimes.getSelectedIndex();
        if (index >= 0)
            setLaunchTime(index);
        // Each slot is followed by ';', and an empty slot becomes a bare ';'. For four slots where
        // only the first is daily at 9:05, the result is "2@////9/5;;;;". getStringsFromProperty
        // reads empty segments back as "null".
        for (int i = 0; i < launchTimesStr.length; i++) {
            if (!launchTimesStr[i].equals("null"))
                launchTimes.append(launchTimesStr[i] + ";");
            else
                launchTimes.append(";");
        }
        projectSetting.setProperty("launchTime", launchTimes.toString());

        projectSetting.setProperty("videoTrack", videoTrack);
        projectSetting.setProperty("audioTrack", audioTrack);
        projectSetting.setProperty("textTrack", textTrack);
        projectSetting.setProperty("linkHttpHeader", s_linkHttpHeader);
        // The move value is stored as the field's text, without the checkNumStr step used for the
        // counts.
        projectSetting.setProperty("xDcmMove", s_xDcmMove);
        projectSetting.setProperty("appMoveInfo", appMoveInfo);
        projectSetting.setProperty("moveFromOtherTerm", moveFromOtherTerm);
        projectSetting.setProperty("cameraDevice", cameraDevice);
        projectSetting.setProperty("sound3dResource", sound3d);

        // Creates the settings file when it does not exist. Failures here are ignored, and the
        // result of saveProjectSetting decides which message is printed.
        File file = new File(parent.getProjectSettingPath(parent
                .getProjectName()));
        try {
            if (!file.exists())
                file.createNewFile();
        } catch (FileNotFoundException f) {
        } catch (IOException i) {
        }
        // A result of 0 prints the update message; any other value prints WRITE_ERR with the file
        // path.
        int result = parent.saveProjectSetting(projectSetting);
        if (result == 0) {
            System.out.println(Resource.getString("UPDATE_SETTING"));
        } else {
            System.out.println(Resource
                    .format("WRITE_ERR", file.getPath()));
        }
        // The dialog closes whether or not the save succeeded.
        parent.closeWindow(this);
    }

    /**
     * Closes without writing. projectSetting and the file are changed only in set(), so any edits,
     * including launch-time slots, are discarded.
     */
    void cancel() {
        parent.closeWindow(this);
    }

    /**
     * Returns the canonical decimal text of a non-negative int, or null for anything else. "0012"
     * gives "12"; "", "-3" and "9999999999" (beyond int range) all give null because the parse
     * throws or the value is negative.
     */
    private String checkNumStr(String src) {
        try {
            int i = Integer.parseInt(src);
            if (i < 0) {
                return null;
            } else {
                return String.valueOf(i);
            }
        } catch (Exception e) {
        }
        return null;
    }

    private void showDialog(String str) {
        Object[] options = { Resource.getString("OK") };
        // A single OK option is supplied, so the dialog shows one button regardless of the option
        // type.
        JOptionPane p = new JOptionPane(str, JOptionPane.WARNING_MESSAGE,
                JOptionPane.YES_NO_OPTION, null, options);
        JDialog d = p.createDialog(this, Resource.getString("WNG"));
        d.setResizable(false);
        // JOptionPane.createDialog builds a modal dialog, so setVisible returns only after the
        // user dismisses the warning, and the caller then returns.
        d.setVisible(true);
        p.getValue();
    }

    /**
     * Formats a parsed schedule for the list by its type. For example, DAILY at 9:05 gives
     * "Everyday 09:05", WEEKLY on Calendar day 2 at 7:30 gives "Every Monday 07:30", and MONTHLY
     * on day 15 gives "Every 15 of month 09:05". A null schedule or an unknown type gives "null".
     */
    private String getDispLaunchTimeStr(ScheduleDate schedule) {
        StringBuffer time = new StringBuffer();
        if (schedule != null) {
            switch (schedule.getType()) {
            case 1: // ONETIME
                time.append("Onetime ");
                time.append(schedule.get(Calendar.YEAR) + " ");
                time.append(getMonthStr(schedule.get(Calendar.MONTH)) + " ");
                time.append(paddingZero(
                        schedule.get(Calendar.DAY_OF_MONTH), 2) + " ");
                time.append(paddingZero(
                        schedule.get(Calendar.HOUR_OF_DAY), 2)
                        + ":");
                time.append(paddingZero(schedule.get(Calendar.MINUTE), 2));
                break;
            case 2: // DAILY
                time.append("Everyday ");
                time.append(paddingZero(schedule.get(Calendar.HOUR_OF_DAY),
                        2)
                        + ":");
                time.append(paddingZero(schedule.get(Calendar.MINUTE), 2));
                break;
            case 4: // WEEKLY
                time.append("Every ");
                time.append(getWeekStr(schedule.get(Calendar.DAY_OF_WEEK))
                        + " ");
                time.append(paddingZero(schedule.get(Calendar.HOUR_OF_DAY),
                        2)
                        + ":");
                time.append(paddingZero(schedule.get(Calendar.MINUTE), 2));
                break;
            case 8: // MONTHLY
                time.append("Every ");
                time.append(paddingZero(
                        schedule.get(Calendar.DAY_OF_MONTH), 2)
                        + " ");
                time.append("of month ");
                time.append(paddingZero(schedule.get(Calendar.HOUR_OF_DAY),
                        2)
                        + ":");
                time.append(paddingZero(schedule.get(Calendar.MINUTE), 2));
                break;
            case 16: // YEARLY
                time.append("Every ");
                time.append(getMonthStr(schedule.get(Calendar.MONTH)) + " ");
                time.append(paddingZero(
                        schedule.get(Calendar.DAY_OF_MONTH), 2)
                        + " ");
                time.append(paddingZero(
                        schedule.get(Calendar.HOUR_OF_DAY), 2)
                        + ":");
                time.append(paddingZero(schedule.get(Calendar.MINUTE), 2));
                break;
            default:
                time.append("null");
            }
        } else {
            time.append("null");
        }
        return time.toString();
    }

    /**
     * Maps Calendar DAY_OF_WEEK 1..7 to a day name; any other value gives null.
     */
    private String getWeekStr(int week) {
        switch (week) {
        case 1:
            return "Sunday";
        case 2:
            return "Monday";
        case 3:
            return "Tuesday";
        case 4:
            return "Wednesday";
        case 5:
            return "Thursday";
        case 6:
            return "Friday";
        case 7:
            return "Saturday";
        }
        return null;
    }

    /**
     * Maps the zero-based Calendar month 0..11 to a name; any other value gives null.
     */
    private String getMonthStr(int month) {
        switch (month) {
        case 0:
            return "January";
        case 1:
            return "February";
        case 2:
            return "March";
        case 3:
            return "April";
        case 4:
            return "May";
        case 5:
            return "June";
        case 6:
            return "July";
        case 7:
            return "August";
        case 8:
            return "September";
        case 9:
            return "October";
        case 10:
            return "November";
        case 11:
            return "December";
        }
        return null;
    }

    /**
     * Cuts off one ';'-terminated segment per slot and always returns LAUNCH_TIME_MAX entries. An
     * empty segment, missing input or text after the last ';' becomes "null", and segments beyond
     * the slot count are dropped. With four slots, "a;;b" gives a, null, null, null: "b" has no
     * closing ';', so it is not kept.
     */
    private String[] getStringsFromProperty(String strings) {
        String[] strArray = new String[LAUNCH_TIME_MAX];
        int index = -1;
        for (int i = 0; i < LAUNCH_TIME_MAX; i++) {
            if ((strings == null) || ((index = strings.indexOf(';')) == -1)) {
                strArray[i] = "null";
            } else {
                if (index == 0)
                    strArray[i] = "null";
                else
                    strArray[i] = strings.substring(0, index);
                strings = strings.substring(index + 1);
            }
        }
        return strArray;
    }

    /**
     * Builds display text for each slot by parsing it and formatting the result; unparsable slots,
     * including "null", show as "null".
     */
    private String[] getDispStringsFromProperties(String[] strings) {
        String[] strArray = new String[strings.length];

        for (int i = 0; i < strings.length; i++) {
            strArray[i] = getDispLaunchTimeStr(getScheduleDateFromProperty(strings[i]));
        }
        return strArray;
    }

    /**
     * Loads one slot into the edit fields: selects the type combo, then sets only the fields that
     * type uses and enables those fields. Fields the type does not use keep their previous text
     * but are disabled.
     */
    private void insertLaunchTime(int index) {
        try {
            ScheduleDate schedule = getScheduleDateFromProperty(launchTimesStr[index]);
            // A slot that fails to parse yields a null schedule, so this call throws and the catch
            // below resets the fields. An unknown type returns before any field is changed.
            switch (schedule.getType()) {
            case 1: // ONETIME
                dateType.setSelectedIndex(0);
                break;
            case 2: // DAILY
                dateType.setSelectedIndex(1);
                break;
            case 4: // WEEKLY
                dateType.setSelectedIndex(2);
                break;
            case 8: // MONTHLY
                dateType.setSelectedIndex(3);
                break;
            case 16: // YEARLY
                dateType.setSelectedIndex(4);
                break;
            default:
                return;
            }
            // Only WEEKLY sets the weekday combo, shifting Calendar 1..7 down to index 0..6. An
            // out-of-range day returns early, leaving the hour and minute fields untouched.
            if (schedule.getType() == 4)
                switch (schedule.get(Calendar.DAY_OF_WEEK)) {
                case 1:
                    launchTimeW.setSelectedIndex(0);
                    break;
                case 2:
                    launchTimeW.setSelectedIndex(1);
                    break;
                case 3:
                    launchTimeW.setSelectedIndex(2);
                    break;
                case 4:
                    launchTimeW.setSelectedIndex(3);
                    break;
                case 5:
                    launchTimeW.setSelectedIndex(4);
                    break;
                case 6:
                    launchTimeW.setSelectedIndex(5);
                    break;
                case 7:
                    launchTimeW.setSelectedIndex(6);
                    break;
                default:
                    return;
                }
            if (schedule.getType() == 1)
                launchTimeY.setText(String.valueOf(schedule
                        .get(Calendar.YEAR)));
            // ONETIME and YEARLY carry a month, and the zero-based value is used directly as the
            // combo index.
            if (schedule.getType() == 1
                    || schedule.getType() == 16)
                launchTimeM.setSelectedIndex(schedule
                        .get(Calendar.MONTH));
            if (schedule.getType() == 1
                    || schedule.getType() == 16
                    || schedule.getType() == 8)
                launchTimeD.setText(String.valueOf(schedule
                        .get(Calendar.DAY_OF_MONTH)));
            // Every type carries hour and minute, so these fields are always overwritten.
            launchTimeH.setText(String.valueOf(schedule
                    .get(Calendar.HOUR_OF_DAY)));
            launchTimeMin.setText(String.valueOf(schedule
                    .get(Calendar.MINUTE)));
            setEnabled(schedule.getType());
        } catch (Exception e) {
            // Reached for empty or malformed slots: the fields become a blank ONETIME entry with
            // only the ONETIME fields enabled.
            dateType.setSelectedIndex(0);
            launchTimeY.setText("");
            launchTimeM.setSelectedIndex(0);
            launchTimeW.setSelectedIndex(0);
            launchTimeD.setText("");
            launchTimeH.setText("");
            launchTimeMin.setText("");
            setEnabled(1);
        }
    }

    /**
     * Enables the inputs that the given type bit uses: ONETIME uses year, month, day, hour and
     * minute; DAILY uses hour and minute; WEEKLY adds the weekday; MONTHLY adds the day; YEARLY
     * adds month and day. Any other value, such as 0, changes nothing.
     */
    private void setEnabled(int type) {
        switch (type) {
        case 1: // ONETIME
            launchTimeY.setEnabled(true);
            launchTimeM.setEnabled(true);
            launchTimeW.setEnabled(false);
            launchTimeD.setEnabled(true);
            launchTimeH.setEnabled(true);
            launchTimeMin.setEnabled(true);
            break;
        case 2: // DAILY
            launchTimeY.setEnabled(false);
            launchTimeM.setEnabled(false);
            launchTimeW.setEnabled(false);
            launchTimeD.setEnabled(false);
            launchTimeH.setEnabled(true);
            launchTimeMin.setEnabled(true);
            break;
        case 4: // WEEKLY
            launchTimeY.setEnabled(false);
            launchTimeM.setEnabled(false);
            launchTimeW.setEnabled(true);
            launchTimeD.setEnabled(false);
            launchTimeH.setEnabled(true);
            launchTimeMin.setEnabled(true);
            break;
        case 8: // MONTHLY
            launchTimeY.setEnabled(false);
            launchTimeM.setEnabled(false);
            launchTimeW.setEnabled(false);
            launchTimeD.setEnabled(true);
            launchTimeH.setEnabled(true);
            launchTimeMin.setEnabled(true);
            break;
        case 16: // YEARLY
            launchTimeY.setEnabled(false);
            launchTimeM.setEnabled(true);
            launchTimeW.setEnabled(false);
            launchTimeD.setEnabled(true);
            launchTimeH.setEnabled(true);
            launchTimeMin.setEnabled(true);
            break;
        }
    }

    /**
     * Encodes the edit fields for the chosen type and stores the result in the previousIndex slot,
     * then loads slot index back into the fields. Both the slot string and its display text are
     * updated, and the list is repainted.
     */
    private void setLaunchTime(int index) {
        StringBuffer time = new StringBuffer();
        // A negative index means no selection; nothing is stored and the fields stay as they are.
        if (index < 0)
            return;

        switch (dateType.getSelectedIndex()) {
        case 0: // ONETIME
            // ONETIME needs year, a non-zero day, hour and minute. If any is missing, the previous
            // slot is emptied, but the newly selected slot is still loaded.
            if (launchTimeY.getText().length() == 0
                    || launchTimeD.getText().length() == 0
                    || Integer.parseInt(launchTimeD.getText()) == 0
                    || launchTimeH.getText().length() == 0
                    || launchTimeMin.getText().length() == 0) {
                // An incomplete entry does not keep the slot's old value: the slot becomes "null"
                // in both arrays.
                time.append("null");
                if (previousIndex >= 0) {
                    launchTimesStr[previousIndex] = time.toString();
                    dispLaunchTimesStr[previousIndex] = time.toString();
                }
                launchTimes.repaint();
                insertLaunchTime(index);
                return;
            }
            // Produces "1@" followed by year/month/ /day/hour/minute, with an empty weekday
            // segment and a zero-based month.
            time.append(String.valueOf(1) + "@");
            time.append(launchTimeY.getText() + "/");
            time.append(launchTimeM.getSelectedIndex() + "/");
            time.append("/");
            time.append(launchTimeD.getText() + "/");
            time.append(launchTimeH.getText() + "/");
            time.append(launchTimeMin.getText());
            break;
        case 1: // DAILY
            if (launchTimeH.getText().length() == 0
                    || launchTimeMin.getText().length() == 0) {
                time.append("null");
                if (previousIndex >= 0) {
                    launchTimesStr[previousIndex] = time.toString();
                    dispLaunchTimesStr[previousIndex] = time.toString();
                }
                launchTimes.repaint();
                insertLaunchTime(index);
                return;
            }
            // DAILY stores only hour and minute after four empty segments: hour 9, minute 5
            // becomes "2@////9/5", shown as "Everyday 09:05".
            time.append(String.valueOf(2) + "@");
            time.append("/");
            time.append("/");
            time.append("/");
            time.append("/");
            time.append(launchTimeH.getText() + "/");
            time.append(launchTimeMin.getText());
            break;
        case 2: // WEEKLY
            if (launchTimeH.getText().length() == 0
                    || launchTimeMin.getText().length() == 0) {
                time.append("null");
                if (previousIndex >= 0) {
                    launchTimesStr[previousIndex] = time.toString();
                    dispLaunchTimesStr[previousIndex] = time.toString();
                }
                launchTimes.repaint();
                insertLaunchTime(index);
                return;
            }
            // WEEKLY stores the Calendar weekday constant in the third segment: Monday at 7:30
            // becomes "4@//2//7/30".
            time.append(String.valueOf(4) + "@");
            time.append("/");
            time.append("/");
            switch (launchTimeW.getSelectedIndex()) {
            case 0:
                time.append(String.valueOf(Calendar.SUNDAY) + "/");
                break;
            case 1:
                time.append(String.valueOf(Calendar.MONDAY) + "/");
                break;
            case 2:
                time.append(String.valueOf(Calendar.TUESDAY) + "/");
                break;
            case 3:
                time.append(String.valueOf(Calendar.WEDNESDAY) + "/");
                break;
            case 4:
                time.append(String.valueOf(Calendar.THURSDAY) + "/");
                break;
            case 5:
                time.append(String.valueOf(Calendar.FRIDAY) + "/");
                break;
            case 6:
                time.append(String.valueOf(Calendar.SATURDAY) + "/");
                break;
            }
            time.append("/");
            time.append(launchTimeH.getText() + "/");
            time.append(launchTimeMin.getText());
            break;
        case 3: // MONTHLY
            if (launchTimeD.getText().length() == 0
                    || Integer.parseInt(launchTimeD.getText()) == 0
                    || launchTimeH.getText().length() == 0
                    || launchTimeMin.getText().length() == 0) {
                time.append("null");
                if (previousIndex >= 0) {
                    launchTimesStr[previousIndex] = time.toString();
                    dispLaunchTimesStr[previousIndex] = time.toString();
                }
                launchTimes.repaint();
                insertLaunchTime(index);
                return;
            }
            // MONTHLY stores day, hour and minute: day 15 at 9:05 becomes "8@///15/9/5", shown as
            // "Every 15 of month 09:05".
            time.append(String.valueOf(8) + "@");
            time.append("/");
            time.append("/");
            time.append("/");
            time.append(launchTimeD.getText() + "/");
            time.append(launchTimeH.getText() + "/");
            time.append(launchTimeMin.getText());
            break;
        case 4: // YEARLY
            if (launchTimeD.getText().length() == 0
                    || Integer.parseInt(launchTimeD.getText()) == 0
                    || launchTimeH.getText().length() == 0
                    || launchTimeMin.getText().length() == 0) {
                time.append("null");
                if (previousIndex >= 0) {
                    launchTimesStr[previousIndex] = time.toString();
                    dispLaunchTimesStr[previousIndex] = time.toString();
                }
                launchTimes.repaint();
                insertLaunchTime(index);
                return;
            }
            // YEARLY leaves the year segment empty and stores the zero-based month, day, hour and
            // minute, as "16@/month//day/hour/minute".
            time.append(String.valueOf(16) + "@");
            time.append("/");
            time.append(launchTimeM.getSelectedIndex() + "/");
            time.append("/");
            time.append(launchTimeD.getText() + "/");
            time.append(launchTimeH.getText() + "/");
            time.append(launchTimeMin.getText());
            break;
        default:
            // With no valid type selected, the slot is emptied.
            time.append("null");
        }
        if (previousIndex >= 0) {
            launchTimesStr[previousIndex] = time.toString();
            // The display text is derived by parsing the new string back. If it fails to parse,
            // the list shows "null" while launchTimesStr keeps the string.
            dispLaunchTimesStr[previousIndex] = getDispLaunchTimeStr(getScheduleDateFromProperty(time.toString()));
        }
        launchTimes.repaint();
        // Loading the selected slot last puts the fields in step with the list, even when index
        // equals previousIndex.
        insertLaunchTime(index);
        return;
    }

    /*
     * Parses "type@year/month/dayOfWeek/day/hour/minute", where type is
     * 1 (ONETIME), 2 (DAILY), 4 (WEEKLY), 8 (MONTHLY) or 16 (YEARLY).
     * Returns null if the string cannot be parsed.
     */
    private ScheduleDate getScheduleDateFromProperty(String schedule) {
        // Walks the string segment by segment with indexOf, parsing only the segments the type
        // uses, so unused segments may be empty. Text without '@', such as "null", makes
        // substring(0, -1) throw, and the catch returns null.
        int index_start = 0;
        int index_end = 0;
        int year = 0;
        int month = 0;
        int week = 0;
        int day = 0;
        int hour = 0;
        int min = 0;
        
        try {
            index_end = schedule.indexOf('@');
            // The type is the text before '@'; any integer is accepted here, but
            // getDispLaunchTimeStr and insertLaunchTime recognise only 1, 2, 4, 8 and 16.
            int type = Integer.parseInt(schedule.substring(0, index_end));
            ScheduleDate sch = new ScheduleDate(type);
            index_start = index_end + 1;
            index_end = schedule.indexOf('/', index_start);
            // Year is read only for ONETIME; for other types the segment is skipped, even when it
            // is empty.
            if (type == 1)
                year = Integer.parseInt(schedule.substring(index_start,
                        index_end));
            index_start = index_end + 1;
            index_end = schedule.indexOf('/', index_start);
            if (type == 1 || type == 16)
                month = Integer
                        .parseInt(schedule.substring(index_start, index_end));
            index_start = index_end + 1;
            index_end = schedule.indexOf('/', index_start);
            if (type == 4)
                week = Integer
                        .parseInt(schedule.substring(index_start, index_end));
            index_start = index_end + 1;
            index_end = schedule.indexOf('/', index_start);
            if (type == 1 || type == 16
                    || type == 8)
                day = Integer.parseInt(schedule.substring(index_start,
                        index_end));
            index_start = index_end + 1;
            index_end = schedule.indexOf('/', index_start);
            if (type == 1 || type == 16
                    || type == 8
                    || type == 4
                    || type == 2)
                hour = Integer
                        .parseInt(schedule.substring(index_start, index_end));
            index_start = index_end + 1;
            // Minute is the rest of the string after the fifth '/', so any trailing text makes the
            // parse fail and the method returns null.
            if (type == 1 || type == 16
                    || type == 8
                    || type == 4
                    || type == 2)
                min = Integer.parseInt(schedule.substring(index_start));

            // Values go into the schedule through Calendar field constants, the same constants
            // getDispLaunchTimeStr and insertLaunchTime use to read them back.
            if (type == 1 || type == 16
                    || type == 8
                    || type == 4
                    || type == 2) {
                sch.set(Calendar.MINUTE, min);
                sch.set(Calendar.HOUR_OF_DAY, hour);
            }
            if (type == 1 || type == 16
                    || type == 8) {
                sch.set(Calendar.DAY_OF_MONTH, day);
            }
            if (type == 4) {
                sch.set(Calendar.DAY_OF_WEEK, week);
            }
            if (type == 1 || type == 16) {
                sch.set(Calendar.MONTH, month);
            }
            if (type == 1) {
                sch.set(Calendar.YEAR, year);
            }
            return sch;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Left-pads the decimal text of t with zeros up to len characters; longer text is returned as
     * is. paddingZero(5, 2) gives "05", and paddingZero(123, 2) gives "123".
     */
    private static String paddingZero(final int t, int len) {
        String tmp = t + "";
        String zero = "";
        if (tmp.length() >= len) {
            return tmp;
        }
        for (int i = 0; i < len - tmp.length(); i++)
            zero = zero.concat("0");
        return zero.concat(tmp);
    }
    
    /**
     * Returns 4 for null or non-numeric input, otherwise the value clamped to 0..8: "12" gives
     * "8", "-1" gives "0", "abc" gives "4".
     */
    private String fitting3DResource(String str) {
        int value = DEFAULT_3D_RESOURCE;
        if (str != null) {
            try {
                value = Integer.parseInt(str);
                
                if (value > MAX_3D_RESOURCE) {
                    value = MAX_3D_RESOURCE;
                } else if (value < 0) {
                    value = 0;
                }

            } catch (Exception e) {
            }
        }
        return String.valueOf(value);
    }
}
