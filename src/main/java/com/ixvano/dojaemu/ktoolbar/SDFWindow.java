/*
 * Builds a fixed-size dialog that shows the display items of an SDF as Yes/No radio pairs plus one
 * allowed-host text field, and writes the choices back when Set is pressed. The constructor reads
 * the current values through SDF's static getters and lays out one row per sdfArray entry. The Set
 * and Cancel buttons send the commands "set" and "cancel" to an ActionDispatcher bound to this
 * window. set() pushes each row back through SDF's static setters, stamps Lmd with the current
 * time, and hands a new SDF to the parent window to parse and save before closing.
 */
package com.ixvano.dojaemu.ktoolbar;

import com.ixvano.eclipse.buildcheck.adfneedchecker.SDF;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class SDFWindow extends AbstractWindow {

  static final int FRAME_WIDTH = 512;
  static final int FRAME_HEIGHT = 300;

  /**
   * Read once per window; the value 4 hides the two FeliCa rows both when building the layout and
   * when saving.
   */
  private final int felicaEmuDiv = JAMManager.getFeliCaEmuDiv();

  /**
   * Static, so every SDFWindow shares these components and set() reads their state. The row index
   * doubles as the item index passed to SDF.getDispItem and SDF.setDispItem, so rows 0 to 6 must
   * stay radio items in SDF order, with the text field last.
   */
  private static Object[][] sdfArray = {
      {Resource.getString("DISP_GET_PRIVATE_INFO"), new JRadioButton("Yes")},
      {Resource.getString("DISP_USE_MAILER"), new JRadioButton("Yes")},
      {Resource.getString("DISP_MESSAGE_APP"), new JRadioButton("Yes")},
      {Resource.getString("DISP_SET_PHONE_THEME"), new JRadioButton("Yes")},
      {Resource.getString("DISP_SET_LAUNCH_TIME"), new JRadioButton("Yes")},
      {Resource.getString("DISP_USE_FELICA_ONLINE"), new JRadioButton("Yes")},
      {Resource.getString("DISP_USE_FELICA_OFFLINE"), new JRadioButton("Yes")},
      {Resource.getString("DISP_ALLOWED_HOST"), new JTextField("", 26)}
  };

  SDFWindow(MainWindow mw, SDF sdf) {
    super(mw, Resource.getString("SDF_WINDOW_TITLE"));

    addWindowListener();
    Container c = getContentPane();
    c.setLayout(new BorderLayout());

    JButton setButton = new JButton(Resource.getString("SET"));
    JButton cancelButton = new JButton(Resource.getString("CANCEL"));

    setButton.setActionCommand("set");
    cancelButton.setActionCommand("cancel");

    ActionDispatcher ad = new ActionDispatcher(this);
    setButton.addActionListener(ad);
    cancelButton.addActionListener(ad);

    JPanel jItemPanel = new JPanel();
    JPanel jButtonPanel = new JPanel();
    // Six grid rows when the two FeliCa rows are skipped, otherwise one per sdfArray entry.
    if(felicaEmuDiv == 4) {
      jItemPanel.setLayout(new GridLayout(6, 1));
    } else {
      jItemPanel.setLayout(new GridLayout(8, 1));
    }
    jButtonPanel.add(setButton);
    jButtonPanel.add(cancelButton);

    JPanel jPanel;
    GridBagLayout gridbag;
    GridBagConstraints c2;
    for (int i = 0; i < 8; i++) {
      // FeliCa items are hidden when FeliCa emulation is not used
      if(felicaEmuDiv == 4 &&
          (((String)sdfArray[i][0]).equals(Resource.getString("DISP_USE_FELICA_ONLINE")) ||
          ((String)sdfArray[i][0]).equals(Resource.getString("DISP_USE_FELICA_OFFLINE")))) {
        continue;
      }
      jPanel = new JPanel();
      gridbag = new GridBagLayout();
      c2 = new GridBagConstraints();

      jPanel.setLayout(gridbag);
      c2.insets = new Insets(1,12,1,12);

      c2.gridx = 0;
      c2.weightx = 1.0;
      c2.anchor= GridBagConstraints.WEST;
      jPanel.add(new JLabel((String)sdfArray[i][0]), c2);

      // Each Yes button gets a fresh No partner and ButtonGroup, so only one of the pair is
      // selected; any stored value other than "yes" in any letter case selects No.
      if (sdfArray[i][1] instanceof JRadioButton) {
        String dispItem = new String(SDF.getDispItem(i));

        c2 = new GridBagConstraints();
        ButtonGroup bg = new ButtonGroup();
        JRadioButton jrb = new JRadioButton("No");
        bg.add((JRadioButton) sdfArray[i][1]);
        bg.add(jrb);
        if (dispItem.toUpperCase().equals("YES")) {
          ((JRadioButton) sdfArray[i][1]).setSelected(true);
        } else {
          jrb.setSelected(true);
        }

        JPanel jp = new JPanel();
        c2.anchor = GridBagConstraints.EAST;
        c2.gridx = 1;
        c2.insets = new Insets(1,12,1,12);
        jp.add((JRadioButton) sdfArray[i][1]);
        jp.add(jrb);
        jPanel.add(jp, c2);

      } else {
        // The only non-radio row is the host text field, filled from SDF's stored URL.
        String url = new String(SDF.getURL());

        c2 = new GridBagConstraints();
        c2.gridwidth = GridBagConstraints.RELATIVE;
        c2.anchor= GridBagConstraints.EAST;
        c2.gridx = 1;
        c2.insets = new Insets(1,12,1,12);
        ((JTextField) sdfArray[i][1]).setText(url);
        jPanel.add((JTextField) sdfArray[i][1], c2);
      }
      jItemPanel.add(jPanel);
    }
    c.add("Center", jItemPanel);
    c.add("South", jButtonPanel);
    setResizable(false);
    setSize(FRAME_WIDTH, FRAME_HEIGHT);
  }

  void set() {
    String args[] = new String[17];
    SDF sdf = new SDF();
    for (int i = 0; i < 8; i++) {
      if (sdfArray[i][1] instanceof JRadioButton) {
        // Hidden FeliCa rows are always saved as false, whatever their shared buttons last held.
        if(felicaEmuDiv == 4 &&
            (((String)sdfArray[i][0]).equals(Resource.getString("DISP_USE_FELICA_ONLINE")) ||
            ((String)sdfArray[i][0]).equals(Resource.getString("DISP_USE_FELICA_OFFLINE")))) {
          SDF.setDispItem(i, false);
        } else if (((JRadioButton) sdfArray[i][1]).isSelected()) {
          SDF.setDispItem(i, true);
        } else {
          SDF.setDispItem(i, false);
        }
      } else {
        // Surrounding whitespace is trimmed before the host text is stored as bytes.
        String ts = ((JTextField) sdfArray[i][1]).getText().trim();
        SDF.setURL(ts.getBytes());
      }
    }
    // The same timestamp format is written both as the Lmd display property of the new SDF and
    // through the static setter.
    sdf.setDispProperty("Lmd", getDate());
    SDF.setLmd(getDate().getBytes());

    // The parent parses the new SDF before saving it; the update message is printed only when
    // saveSdf returns 0, and the window closes in either case.
    parent.parseSDF(sdf);
    if (parent.saveSdf(sdf) == 0) {
      System.out.println(Resource.getString("UPDATE_SDF"));
    }
    parent.closeWindow(this);
  }

  void cancel() {
    parent.closeWindow(this);
  }

  private String getDate() {
    // Fourteen digits, year through second with no separators, formatted with the environment
    // locale.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
            Environment.getLocale());
    Date date = new Date();
    return sdf.format(date);
  }
}
