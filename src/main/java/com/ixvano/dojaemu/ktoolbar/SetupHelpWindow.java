/*
 * A settings tab that holds three paths: a browser program, a directory of API documents and a
 * program that opens PDFs. The constructor loads each field from the parent window and lays out
 * each path as a label row above a field-and-button row. Each button opens a chooser that writes
 * the picked path back into its field, and every later edit tells the registered tab listener that
 * the tab changed. set checks the texts against the disk and stores all three on the parent only
 * when every check passes, returning false after a warning.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class SetupHelpWindow extends TabPanel implements DocumentListener {
  private JTextField browserField;
  private JTextField docpathField;
  private JTextField pdftoolField;

  SetupHelpWindow(AbstractWindow window) {
    super(window);

    JLabel broLabel  = new JLabel(Resource.getString("API_OPEN_BROWSER"));
    JLabel docLabel  = new JLabel(Resource.getString("API_STORING_DIR"));
    JLabel pdfLabel  = new JLabel(Resource.getString("PDF_OPEN_TOOL"));
    JButton broButton = new JButton(Resource.getString("BROWSER_SELECT"));
    broButton.setMnemonic(KeyEvent.VK_B);
    JButton docButton = new JButton(Resource.getString("DOCPATH_SELECT"));
    docButton.setMnemonic(KeyEvent.VK_A);
    JButton pdfButton = new JButton(Resource.getString("PDFTOOL_SELECT"));
    pdfButton.setMnemonic(KeyEvent.VK_T);

    browserField = new JTextField(24);
    // The fields are filled before the document listeners are attached below, so loading the
    // stored values does not report a change to the tab listener.
    browserField.setText(parent.getApiBrowser());
    docpathField = new JTextField(24);
    docpathField.setText(parent.getDoc());
    pdftoolField = new JTextField(24);
    pdftoolField.setText(parent.getPdf());

    setLayout(new BorderLayout());
    // APIドキュメント格納ディレクトリ
    JPanel docPanel   = new JPanel();
    JPanel docLPanel  = new JPanel();
    JPanel docFPanel  = new JPanel();

    docPanel.setLayout(new BorderLayout());

    docLPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    docLPanel.add(docLabel);
    docFPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    docFPanel.add(docpathField);
    docFPanel.add(docButton);

    docPanel.add(BorderLayout.NORTH,docLPanel);
    docPanel.add(BorderLayout.SOUTH,docFPanel);
    // オープンツールPDF
    JPanel pdfToolPanel   = new JPanel();
    JPanel pdfToolLPanel  = new JPanel();
    JPanel pdfToolFPanel  = new JPanel();

    pdfToolPanel.setLayout(new BorderLayout());

    pdfToolLPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    pdfToolLPanel.add(pdfLabel);
    pdfToolFPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    pdfToolFPanel.add(pdftoolField);
    pdfToolFPanel.add(pdfButton);

    pdfToolPanel.add(BorderLayout.NORTH,pdfToolLPanel);
    pdfToolPanel.add(BorderLayout.SOUTH,pdfToolFPanel);
    // ブラウザ
    JPanel browserPanel   = new JPanel();
    JPanel browserLPanel  = new JPanel();
    JPanel browserFPanel  = new JPanel();

    browserPanel.setLayout(new BorderLayout());

    browserLPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    browserLPanel.add(broLabel);
    browserFPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    browserFPanel.add(browserField);
    browserFPanel.add(broButton);

    browserPanel.add(BorderLayout.NORTH,browserLPanel);
    browserPanel.add(BorderLayout.SOUTH,browserFPanel);

    browserField.getDocument().addDocumentListener(this);
    docpathField.getDocument().addDocumentListener(this);
    pdftoolField.getDocument().addDocumentListener(this);

    // layout
    JPanel outerPanel = new JPanel();

    outerPanel.setLayout(new BorderLayout());
    outerPanel.add(BorderLayout.NORTH,browserPanel);
    outerPanel.add(BorderLayout.CENTER,docPanel);
    // The browser block goes at the top, the documents block in the middle and the PDF tool block
    // at the bottom; the whole group is placed NORTH of this tab so it keeps its preferred height
    // instead of stretching.
    outerPanel.add(BorderLayout.SOUTH,pdfToolPanel);

    // add
    add(BorderLayout.NORTH,outerPanel);

    // set dispatcher
    broButton.setActionCommand("selectb");
    docButton.setActionCommand("selects");
    pdfButton.setActionCommand("selectp");

    // The three action commands set above equal the names of selectb, selects and selectp, and
    // this one dispatcher, built on this tab, receives the clicks of all three buttons.
    ActionDispatcher dispatcher = new ActionDispatcher(this);
    broButton.addActionListener(dispatcher);
    docButton.addActionListener(dispatcher);
    pdfButton.addActionListener(dispatcher);
  }

  //実行処理
  boolean set() {
    // Returns false and leaves the parent untouched as soon as one check has shown a warning;
    // otherwise stores all three texts exactly as typed, untrimmed, so a field holding only spaces
    // passes the checks and is still saved with its spaces.
    String broName = browserField.getText();
    String docName = docpathField.getText();
    String pdfToolName = pdftoolField.getText();
    // check browser and document path
    if ((broName.trim().length() != 0) || (docName.trim().length() != 0)) {
      // apiCheck runs when either the browser field or the document field has text, and it skips
      // whichever of the two is blank; for example, a blank browser and a document value of "docs"
      // runs only the directory test.
      if (apiCheck(broName, docName)) {
        return false;
      }
    }
    // pdf check
    if (pdfToolName.trim().length() != 0) {
      // A blank PDF tool field is allowed and skips the file test.
      if (pdfCheck(pdfToolName) ) {
        return false;
      }
    }

    parent.setApiBrowser(broName);
    parent.setDoc(docName);
    parent.setPdf(pdfToolName);

    return true;
  }

  // APIブラウザとドキュメントパスのチェック
  private boolean apiCheck(String broName, String docName) {
    // A return of true means a value is invalid. The browser must be an existing regular file and
    // is tested first, so when both values are wrong only the browser warning appears.
    if ((broName.trim().length() != 0) && (!(new File(broName)).isFile())) {
      try {
        parent.showDialog(Resource.getString("BRO_VAL_WNG"), tabwin,
            JOptionPane.WARNING_MESSAGE);
      } catch (Exception ex) {
        // If showing the warning fails, the error is printed but the value still counts as
        // invalid, so set returns false either way.
        ex.printStackTrace();
      }
      return true;
    } else if ((docName.trim().length() != 0) && (!(new File(docName)).isDirectory())) {
      try {
        parent.showDialog(Resource.getString("DOCPATH_VAL_WNG"), tabwin,
            JOptionPane.WARNING_MESSAGE);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return true;
    }
    return false;
  }

  //pdfツールのチェック
  private boolean pdfCheck(String pdfToolName) {
    // As in apiCheck, true means invalid: the path must name an existing regular file, so a
    // directory or a missing path fails.
    if (!(new File(pdfToolName)).isFile()) {
      try {
        parent.showDialog(Resource.getString("PDFTOOL_VAL_WNG"), tabwin,
            JOptionPane.WARNING_MESSAGE);
      }catch (Exception ex) {
        ex.printStackTrace();
      }
      return true;
    }else {
      return false;
    }
  }
  //キャンセル処理
  void cancel() {
  }

  // ファイル選択ダイアログ表示
  void selectb() {
    // The chooser opens at the field's current text made absolute, so a relative path resolves
    // against the working directory; only one regular file can be picked, narrowed by the browser
    // filter.
    JFileChooser chooser = new JFileChooser(new File(browserField.getText()).getAbsolutePath());
    chooser.setDialogTitle(Resource.getString("API_OPEN_BROWSER"));
    chooser.setDialogType(JFileChooser.OPEN_DIALOG);
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    chooser.setFileFilter(new BroFileFilter());
    chooser.setMultiSelectionEnabled(false);

    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      // Replacing the text fires this tab's document listener, so a pick counts as an edit; a
      // cancelled dialog changes nothing.
      browserField.setText(chooser.getSelectedFile().toString());
    }
  }
  // ファイル選択ダイアログ表示

  void selects() {
    JFileChooser chooser = new JFileChooser(new File(docpathField.getText()).getAbsolutePath());
    chooser.setDialogTitle(Resource.getString("API_STORING_DIR"));
    chooser.setDialogType(JFileChooser.OPEN_DIALOG);
    // The chooser allows directories only and uses no filter, because the target is a folder
    // rather than a program file.
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setFileFilter(null);
    chooser.setMultiSelectionEnabled(false);

    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      docpathField.setText(chooser.getSelectedFile().toString());
    }
  }

  void selectp() {
    // Follows the same steps as selectb but narrows the choice with the PDF filter.
    JFileChooser chooser = new JFileChooser(new File(pdftoolField.getText()).getAbsolutePath());
    chooser.setDialogTitle(Resource.getString("PDF_OPEN_TOOL"));
    chooser.setDialogType(JFileChooser.OPEN_DIALOG);
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    chooser.setFileFilter(new PdfFileFilter());
    chooser.setMultiSelectionEnabled(false);

    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      pdftoolField.setText(chooser.getSelectedFile().toString());
    }
  }

  /**
   * All three document callbacks send the same event, so typing, deleting or an attribute change
   * in any of the three fields marks the tab as changed; nothing is sent while no listener is set.
   */
  public void insertUpdate(DocumentEvent event) {
    if (listener != null) {
      listener.tabPanelEvent(this, 1, 0);
    }
  }

  public void removeUpdate(DocumentEvent event) {
    if (listener != null) {
      listener.tabPanelEvent(this, 1, 0);
    }
  }

  public void changedUpdate(DocumentEvent event) {
    if (listener != null) {
      listener.tabPanelEvent(this, 1, 0);
    }
  }
}
