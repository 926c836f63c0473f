/*
 * Shows one scratchpad file as a paged hex editor. Each page is a channel of an SPEditManager
 * whose bytes an SPWindowData holds, and this frame renders them as rows of 16 bytes, each row led
 * by an offset label. Bytes are changed only by overwriting hex digits in place: key, mouse and
 * focus handlers keep the caret on digit positions, and viewStrToHexStr parses the text back into
 * a hex string that is pushed into SPWindowData before saving, switching pages or importing.
 * initViewLines rebuilds the layout state (rowLength, rowNumberLen, spViewLines), so it must run
 * before setDataToView and before any caret arithmetic. The frame runs either standalone from
 * main, where closing ends the JVM, or under a MainWindow that is asked to close it.
 */
package com.ixvano.dojaemu.ktoolbar.scratchpad;

import com.ixvano.dojaemu.ktoolbar.MainWindow;
import com.ixvano.dojaemu.ktoolbar.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class SPWindow extends JFrame {
  private static final String TITLE = Resource
      .getString("SP_WINDOW_TITLE");
  /**
   * Fixed frame size, applied after pack() in makeSPWindow so it replaces the packed size.
   */
  private static final int windowWidth = 490;
  private static final int windowHeight = 465;
  /**
   * Characters per displayed row including its newline, measured on the first row: with an
   * 8-character label and 16 bytes of three characters each, this is 8 + 48 + 1 = 57. Caret
   * offsets divided by it give the row, and remainders give the offset within the row.
   */
  private int rowLength;
  /**
   * Length of the label "0x00000 ", which is 8. Each byte also carries its own leading space, so a
   * row's first digit sits at offset rowNumberLen + 1 = 9.
   */
  private int rowNumberLen;
  /**
   * Only stored and returned by setRowPosition and getRowPosition.
   */
  private int nowRow;
  /**
   * BYTE_PER_ROW turns caret rows into hex-string offsets in read, and VIEW_COLUMN sets the bytes
   * per rendered row; both are 16 and must agree.
   */
  private static final int BYTE_PER_ROW = 16;
  private final int VIEW_COLUMN = 16;
  /**
   * Hex digits in a row label; viewStrToHexStr strips LINE_COL + 2 characters ("0x" plus these
   * digits) from each line.
   */
  private final int LINE_COL = 5;
  /**
   * Java's name for ISO-8859-1, where each char maps to one byte, so hex digits and spaces keep
   * their values through getBytes and toString.
   */
  private static final String ENCODING = "8859_1";
  
  
  /**
   * Data of the channel on screen; replaced on every page change, reload and initialize.
   */
  private SPWindowData spData;
  /**
   * Start directory for the file chooser, set to the directory last chosen; when null the chooser
   * opens in ".".
   */
  private File spLocationDir;
  private JTextArea spTextArea;
  
  private MainWindow parent = null;
  private File spFile;
  JScrollPane spScrollPane;
  
  private JPanel pagePanel = null;
  private JPanel pageButtonPanel = null;
  private JPanel dialogButtonPanel = null;
  private JButton setButton = null;
  private JButton previousButton, nextButton, updateButton, replaceButton,
      reloadButton;
  private JComboBox jumpList;
  private JButton deleteButton, closeButton, exitButton;
  /**
   * One buffer per 16-byte row, built by initViewLines and reused by viewStrToHexStr as scratch
   * space for the parsed text lines.
   */
  private StringBuffer [] spViewLines;
  /**
   * Zero-based channel on screen; the border and the combo box show it as activeIndex + 1.
   */
  private int activeIndex = -1;
  private SPEditManager manager;
  /**
   * Channel count, getTotalChannel() + 1, which is also the number of combo-box entries;
   * setBtnState scans channels 0 to totalChannel - 1.
   */
  private int totalChannel;
  /**
   * FORWARD and BACK give the direction for skipSpace and skipRowNumber, and they also serve as
   * the showFileChooser type, where FORWARD (0) adds the scratchpad filter.
   */
  final int FORWARD = 0;
  final int BACK = 1;
  
  /**
   * Standalone launch: if the system look and feel fails, the error is only printed and the window
   * still opens through the private constructor.
   */
  public static void main(String[] args) {
    try {
      // USE SYSTEM LOOKANDFEEL
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (UnsupportedLookAndFeelException e) {
      e.printStackTrace();
    }
    new SPWindow();

  }
  
  /**
   * Builds the widgets and wires their listeners. It needs manager already set to the first
   * channel, because the combo entries and the first view() come from it.
   */
  private void makeSPWindow(File spFile) throws FileNotFoundException, IOException{
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());  
    
    spTextArea = new JTextArea(16, 56);
    spTextArea.setFont(new Font("monospaced", Font.PLAIN, 15));
    JScrollPane spScrollPane = new JScrollPane(spTextArea);
    previousButton = new JButton(Resource.getString("SP_PREVIOUS"));
    nextButton = new JButton(Resource.getString("SP_NEXT"));
    reloadButton = new JButton(Resource.getString("SP_RELOAD"));
    
    // Combo entries "1".."totalChannel", so combo index i is channel i; jump reads the selected
    // index directly as a channel number.
    String[] listItem = new String[manager.getTotalChannel() + 1];
    for (int i = 0; i < manager.getTotalChannel() + 1; i++) {
      listItem[i] = String.valueOf(i+1);
    }
    DefaultComboBoxModel model = new DefaultComboBoxModel(listItem);
    jumpList = new JComboBox(model);
    updateButton = new JButton(Resource.getString("SP_UPDATE"));
    replaceButton = new JButton(Resource.getString("SP_REPLACE"));
    deleteButton = new JButton(Resource.getString("SP_REMOVE"));
    exitButton = new JButton(Resource.getString("SP_CLOSE"));
    setButton = new JButton(Resource.getString("SP_SET_CLOSE"));
    
    // Action commands differ from button labels: Replace sends "read", Remove sends "initialize"
    // and the set button sends "set".
    previousButton.setActionCommand("previous");
    nextButton.setActionCommand("next");
    reloadButton.setActionCommand("reload");
    jumpList.setActionCommand("jump");
    updateButton.setActionCommand("update");
    replaceButton.setActionCommand("read");
    deleteButton.setActionCommand("initialize");
    exitButton.setActionCommand("exit");
    setButton.setActionCommand("set");
    
    // Mouse, key and focus listeners bring the caret back to digit positions after Swing has
    // already moved it.
    spTextArea.addFocusListener(new FocusAdapter(){
      public synchronized void focusGained(FocusEvent e) {
        onFocusEvent(e);
      }
    });
    spTextArea.addKeyListener(new KeyAdapter() {
      public synchronized void keyPressed(KeyEvent e) {
        onKeyEvent(e);
      }
    });
    spTextArea.addMouseListener(new MouseAdapter() {
      public synchronized void mouseClicked(MouseEvent e){
        onMouseEvent(e);
      }
    });
    
    this.addWindowListener(new SPWindowWindowAdapter(this));
    SPWindowActionListener lis = new SPWindowActionListener(this);
    previousButton.addActionListener(lis);
    nextButton.addActionListener(lis);
    reloadButton.addActionListener(lis);
    jumpList.addActionListener(lis);
    updateButton.addActionListener(lis);
    replaceButton.addActionListener(lis);
    deleteButton.addActionListener(lis);
    exitButton.addActionListener(lis);
    setButton.addActionListener(lis);
    
    pageButtonPanel = new JPanel();
    pageButtonPanel.add(previousButton);
    pageButtonPanel.add(nextButton);
    pageButtonPanel.add(jumpList);
    pageButtonPanel.add(updateButton);
    pageButtonPanel.add(replaceButton);
    pageButtonPanel.add(deleteButton);
    
    dialogButtonPanel = new JPanel();
    dialogButtonPanel.add(reloadButton);
    dialogButtonPanel.add(setButton);
    dialogButtonPanel.add(exitButton);
    
    pagePanel = new JPanel();
    pagePanel.setLayout(new BorderLayout());
    pagePanel.setName("pagePanel");
    pagePanel.add("Center", spScrollPane);
    pagePanel.add("South", pageButtonPanel);
    
    contentPane.add("Center", pagePanel);
    contentPane.add("South", dialogButtonPanel);
    // Draws the first page before pack so the packed layout already holds the text and the border
    // title.
    view();
    
    pack();
    setSize(windowWidth, windowHeight);
  }
  
  /**
   * Standalone constructor: asks for a scratchpad file, then ends the JVM on cancel or on a read
   * error, since there is no parent window to return to.
   */
  private SPWindow() {
    // APPLICATIONS ディレクトリを表示
    try {
      spLocationDir = new File(System.getProperty("emu.home") + File.separator
          + "apps");
    } catch (NullPointerException npe) {
      spLocationDir = null;
    }

    // A cancel, or a selection that is not a regular file, comes back as "".
    String select = showFileChooser(0);
    if (select.equals("")) {
      // キャンセルボタンが押された場合
      System.exit(0);
    } else {
      // ファイルが選択された場合
      try {
        spFile = new File(select);
        activeIndex = 0;
        manager = new SPEditManager(spFile);
        manager.setCurrentChannel(activeIndex);
        totalChannel = manager.getTotalChannel() + 1;
        makeSPWindow(spFile);
      } catch (FileNotFoundException e) {
        System.err.println(Resource.format("SP_NOT_FOUND_ERR",select));
        System.exit(0);
      } catch (IOException e) {
        System.out.println(Resource.format("SP_READ_ERR",select));
        System.exit(0);
      }
      setVisible(true);
    }
  }
  
  /**
   * Constructor used under a MainWindow. FileNotFoundException and IOException from opening the
   * file reach the caller, and parent is the window later asked to close this one.
   */
  public SPWindow(MainWindow parent, File spFile) throws FileNotFoundException,IOException{
    
    try {
      spLocationDir = new File(System.getProperty("emu.home") + File.separator
          + "apps");
    } catch (NullPointerException npe) {
      spLocationDir = null;
    }
    
    this.parent = parent;
    this.spFile = spFile;
    activeIndex = 0;
    try {
      manager = new SPEditManager(spFile);
      manager.setCurrentChannel(activeIndex);
      totalChannel = manager.getTotalChannel() + 1;
      
      makeSPWindow(spFile);
    } catch (FileNotFoundException e) {
      throw e;
    } catch (IOException e) {
      throw e;
    }
    
  }
  
  private String getWindowTitle() {
    String spFileName = spFile.getName();
    return TITLE + " " + spFileName;
  }
  
  /**
   * Border text shows the 1-based page and the channel count, e.g. channel 0 of 4 channels gives
   * the arguments "1" and "4".
   */
  private void setBorderTitle(int channel) {
    String[] args = {String.valueOf(channel+1), String.valueOf(totalChannel)};
    pagePanel.setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
        Resource.format("SP_BORDER_TITLE",args),
        TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
        new Font("Dialog", Font.PLAIN, 10), Color.black));
  }

  /**
   * Draws channel 0 after opening. When the channel does not exist, the text stays empty and only
   * the button states are set.
   */
  public void view(){
    spTextArea.setText("");
    setTitle(TITLE);
    
    if( manager.exists() ) {
      spData = new SPWindowData(getSPEditManager());
      // A new SPWindowData is bound to the manager's current channel, so manager must already
      // point at the channel being shown.
      activeIndex = 0;
      initViewLines();
      setDataToView();
      setRowPosition(0);
      if(manager.existData()){
      // Caret goes to rowNumberLen + 1 = 9, the first digit of byte 0, past the label and the
      // separator space.
      spTextArea.setCaretPosition(rowNumberLen + 1);
      spTextArea.setVisible(true);
      }else{
        spTextArea.setText("");
        // A channel with no data is hidden rather than shown as a bare label row.
        spTextArea.setVisible(false);
      }
      setTitle(getWindowTitle());
      setBorderTitle(activeIndex);
      spLocationDir = spFile;
    }
    setBtnState();
    // Kept non-editable so typed characters never insert text. Digits change only through
    // onKeyEvent's replaceRange, which writes the document directly.
    spTextArea.setEditable(false);
    spTextArea.getCaret().setVisible(true);
  }
  
  /**
   * Only moves the combo-box selection; the combo box then fires its action event with command
   * "jump" to the shared listener. setBtnState enables Previous only when an existing channel lies
   * below activeIndex, which keeps the index in range.
   */
  public void previous() {
    jumpList.setSelectedIndex(activeIndex - 1);
  }
  
  public void next() {
    jumpList.setSelectedIndex(activeIndex + 1);
  }
  
  /**
   * Switches to the channel selected in the combo box. It saves the edits on screen into the old
   * spData first, then points the manager at the new channel; if that channel does not exist, the
   * manager is put back on activeIndex and the old data is redrawn.
   */
  public void jump() {
    //現在編集中のデータをmemoryに退避
    this.storeInMemory();
    
    spTextArea.setText("");
    int jumpIndex = jumpList.getSelectedIndex();
    manager.setCurrentChannel(jumpIndex);
    if( manager.exists() ) {
      spData = new SPWindowData(manager);
      activeIndex = jumpIndex;

      initViewLines();
      setDataToView();
      setRowPosition(0);
      if( manager.existData() ) {
        spTextArea.setCaretPosition(rowNumberLen + 1);        
        spTextArea.setVisible(true);
      }else{
        spTextArea.setText("");
        spTextArea.setVisible(false);
      }
      setBorderTitle(activeIndex);
    }else {
      System.out.println("this page doen not exists");
      // Puts the manager back so it again matches activeIndex and spData.
      manager.setCurrentChannel(activeIndex);
      if (spData != null) {
        initViewLines();
        setDataToView();
      }
    }

    this.setBtnState();
    spTextArea.requestFocus();
  }
  
  /**
   * Rebuilds everything from the file with a new SPEditManager, so edits kept only in memory are
   * dropped. On an error a dialog is shown and the old manager is kept.
   */
  public void reload() {
    activeIndex = 0;
    spTextArea.setText("");
    setTitle(TITLE);
    try {
      manager = new SPEditManager(spFile);
      manager.setCurrentChannel(activeIndex);
      totalChannel = manager.getTotalChannel() + 1;
      spData = new SPWindowData(manager);
      initViewLines();
      setDataToView();
      setRowPosition(0);
      if(manager.existData()){
      spTextArea.setCaretPosition(rowNumberLen + 1);
      spTextArea.setVisible(true);
      }else{
        spTextArea.setText("");
        spTextArea.setVisible(false);
      }
      setTitle(getWindowTitle());
      setBorderTitle(activeIndex);
      // Resets the combo box to the first page so the next jump starts from channel 0.
      jumpList.setSelectedIndex(activeIndex);
    } catch (FileNotFoundException e) {
      showDialog(Resource.format("SP_NOT_FOUND_ERR",spFile.getName()), this, JOptionPane.ERROR_MESSAGE);
      return;
    } catch (IOException e) {
      showDialog(Resource.format("SP_READ_ERR",spFile.getName()), this, JOptionPane.ERROR_MESSAGE);
      return;
    }
    spTextArea.requestFocus();
  }
  
  /**
   * Writes the parsed screen text into spData without touching the file; skipped before any data
   * is loaded.
   */
  private void storeInMemory() {
    if (spData != null) {
      spData.update(viewStrToHexStr());
    }
  }
  
  /**
   * Saves the current channel: the screen text goes into spData, then spData.save writes it. The
   * redraw resets the text, so the caret offset is read first and restored afterwards. A write
   * failure changes the title, shows an error and leaves the screen as is.
   */
  public void update() {
    int caretPoint = spTextArea.getCaretPosition();
    spData.update(viewStrToHexStr());
    
    try {
      spData.save();
    } catch (FileNotFoundException e) {
      setTitle(TITLE + " - " + spFile.getName());
      showDialog(Resource.format("SP_WRITE_ERR",spFile.getName()), this, JOptionPane.ERROR_MESSAGE);
      return;
    } catch (IOException e) {
      setTitle(TITLE + " - " + spFile.getName());
      showDialog(Resource.format("SP_WRITE_ERR",spFile.getName()), this, JOptionPane.ERROR_MESSAGE);
      return;
    }
    initViewLines();
    setDataToView();
    spTextArea.setCaretPosition(caretPoint);
    this.setBtnState();
    spTextArea.requestFocus();
  }
  
  /**
   * Saves every channel through the manager and closes the window. On a write error it shows a
   * dialog and stays open, so nothing is lost.
   */
  public void allSave() {
    storeInMemory();
    try {
      getSPEditManager().storeAllToFile();
    } catch (FileNotFoundException e) {
      setTitle(TITLE + " - " + spFile.getName());
      showDialog(Resource.format("SP_WRITE_ERR",spFile.getName()), this, JOptionPane.ERROR_MESSAGE);
      return;
    } catch (IOException e) {
      setTitle(TITLE + " - " + spFile.getName());
      showDialog(Resource.format("SP_WRITE_ERR",spFile.getName()), this, JOptionPane.ERROR_MESSAGE);
      return;
    }
    exit();
    
  }
  
  /**
   * Overwrites bytes of the current channel with the contents of a chosen file, starting at the
   * byte under the caret. Bytes that do not fit before the end of the channel are dropped with a
   * warning, and the channel never grows.
   */
  public void read() {
    int selectIndex;
    int caretPoint = spTextArea.getCaretPosition();
    int readBytesLen = 0;
    int rowNumber = 0; // 読み出し先頭の対象行数
    int columnNumber = 0; // 読み出し先頭の対象列数（先頭２バイト単位）
    int extendedBytes = 0;
    int startIndex = rowNumberLen + 1;
    String selectName = null;
    boolean isEnough = false;
    String readBuffer;
    byte[] copyBytes;
    File selectFile;
    
    // Parsed before the chooser opens; viewLen is in hex characters, two per byte.
    String dataStr = this.viewStrToHexStr();
    int viewLen = dataStr.length();
    
    /* 現在エディタに表示されている内容を保存 */
    selectName = showFileChooser(1);
    
   if (selectName != null && !selectName.equals("")) {
      selectFile = new File(selectName);
      if (!selectFile.exists()) {
        return;
      }
      
      // On-screen edits go into spData before the import overwrites part of it.
      spData.update(dataStr);

      // 読み出し先頭の特定
      if (caretPoint <= 0) {
        selectIndex = 0;
      } else {
        // Worked example with rowLength 57: caret 70 gives row 1 and column (13 - 8) / 3 = 1, so
        // selectIndex = 1*32 + 2 = 34 hex characters, byte 17. Any digit or the space before a
        // byte gives that byte's column.
        rowNumber = caretPoint / rowLength;
        columnNumber = (caretPoint % rowLength - rowNumberLen) / 3;
      }
      selectIndex = rowNumber * BYTE_PER_ROW * 2 + columnNumber * 2;
      
      //読み出し
      try {
        SPWindowData importData = new SPWindowData(selectFile);
        // Bytes left from the start position are (viewLen - selectIndex) / 2. For a 64-byte
        // channel and selectIndex 34 that is 47, so a 50-byte file is cut to 47 bytes and isEnough
        // becomes false.
        if (importData.getOriginData().length <= (viewLen - selectIndex) / 2) {
          readBuffer = importData.getHexString(0, importData.getOriginData().length);
          isEnough = true;
        } else {
          isEnough = false;
          readBuffer = importData.getHexString(0, (viewLen - selectIndex) / 2);
        }
        if (importData.getOriginData() != null) {
          // readBytesLen is the full file length even when the import was cut, so the caret target
          // below can lie past the text.
          readBytesLen = importData.getOriginData().length;
        }
        spData.dataReplace(selectIndex,readBuffer);
        // dataReplace changes the hex data; updateSaveData then brings the bytes that will be
        // saved in line with it.
        spData.updateSaveData();
 
      } catch (FileNotFoundException e) {
        setTitle(TITLE + " - " + spFile.getName());
        showDialog(Resource.format("READ_ERR",selectFile.getName()), this, JOptionPane.ERROR_MESSAGE);
        return;
      } catch (IOException e) {
        setTitle(TITLE + " - " + spFile.getName());
        showDialog(Resource.format("READ_ERR",selectFile.getName()), this, JOptionPane.ERROR_MESSAGE);
        return;
      }

      // 読み出し直後への再描画
      initViewLines();
      setDataToView();
      
      // データの残りを表示しきれなかった場合に警告
      if(!isEnough) {
        showDialog(Resource.getString("SP_REPLACE_WNG"),this, JOptionPane.WARNING_MESSAGE);
      }
        
      // 入れ替え直後のCaret位置を指定
      try {
        // Puts the caret just past the imported bytes, at the separator before the next byte.
        spTextArea.setCaretPosition(getCaretPositionAt(rowNumber, columnNumber,
            readBytesLen));
      } catch (IllegalArgumentException iae) {
        // A target beyond the document raises IllegalArgumentException, and the caret goes to the
        // end of the text instead.
        int docLen = spTextArea.getText().length();
        spTextArea.setCaretPosition(docLen);
      }
    }
    spTextArea.requestFocus();
  }
  
  /**
   * Clears the current channel through the manager after a yes/no confirmation, then redraws it.
   */
  public void initialize() {
    SPEditManager spMan = getSPEditManager();
    if(!spMan.exists()) {
      return;
    }else{
      /* 確認ダイアログの表示 */
      String msg = null;
      JDialog dlg = null;
      msg = Resource.format("SP_DELETE_WNG",spFile.getName());
      
      JOptionPane opt = new JOptionPane(msg, JOptionPane.QUESTION_MESSAGE,
          JOptionPane.YES_NO_OPTION);
      dlg = opt.createDialog(this, Resource.getString("WNG"));
      dlg.setResizable(false);
      dlg.setVisible(true);
      Object yesno = opt.getValue();
      // はいボタンが押された場合
      if (yesno instanceof Integer
          && ((Integer) yesno).intValue() == 0) {
        spMan.initialize();
        spData = new SPWindowData(spMan);
        initViewLines();
        setDataToView();
        setRowPosition(0);
        spTextArea.setCaretPosition(rowNumberLen + 1);
        setTitle(getWindowTitle());   
      }
      spTextArea.requestFocus();
    }
  }
  
  /**
   * Without a parent the window was started from main, so the JVM ends; otherwise the parent
   * window removes it.
   */
  public void exit() {
    if (parent == null) {
      System.exit(0);
    }else{
      parent.closeWindow(this);
    }
  }

  /**
   * Finds the lowest and highest existing channels. Previous is enabled only if an existing
   * channel lies below activeIndex, and Next only if one lies above it. For example, with channels
   * 0 and 2 present and activeIndex 0, Previous is off and Next is on.
   */
  private void setBtnState() {
    boolean isPre = false;
    int preindex = 0, nextindex = 0;
    int tar = totalChannel;
    
    for (int i = 0; i < tar; i++) {
      if (manager.exists(i)) {
        if(!isPre) {
          preindex = i;
          nextindex = i;
        }else{
          nextindex = i;
        }
        isPre = true;
      }
    }
    // With no channel at all, every page and edit button is disabled; the set, close and combo
    // controls are left untouched.
    if(!isPre){
      previousButton.setEnabled(false);
      nextButton.setEnabled(false);
      updateButton.setEnabled(false);
      replaceButton.setEnabled(false);
      reloadButton.setEnabled(false);
      deleteButton.setEnabled(false);
      spTextArea.setText("");
      setTitle(TITLE);
      return;
    }else{
      // Update, Replace and Remove follow whether the current channel holds data, not merely
      // whether it exists.
      if( manager.existData() ) {
        updateButton.setEnabled(true);
        replaceButton.setEnabled(true);
        deleteButton.setEnabled(true);
      } else {
        updateButton.setEnabled(false);
        replaceButton.setEnabled(false);
        deleteButton.setEnabled(false);
      }
      reloadButton.setEnabled(true);
      if (preindex < activeIndex) {
        previousButton.setEnabled(true);
      } else {
        previousButton.setEnabled(false);
      }
      if( nextindex > activeIndex ) {
        nextButton.setEnabled(true);
      } else {
        nextButton.setEnabled(false);
      }
    }
  }
  
  /**
   * Fixed state that turns off page navigation and turns on the edit buttons, whatever the channel
   * holds.
   */
  private void readBtnState(){
    previousButton.setEnabled(false);
    nextButton.setEnabled(false);
    deleteButton.setEnabled(true);
    updateButton.setEnabled(true);
    replaceButton.setEnabled(true);
  }

  /**
   * ファイル選択ダイアログを表示する
   * typeに0を指定すると、スクラッチパッド用のファイルフィルタを設定する
   * 選択されたファイル名の文字列を返す（キャンセル時は空文字列）
   *
   * @param type　ファイルchooserの種類(読み込み=0、置き換え=1)
   * @return String型のファイル名 
   */
  private String showFileChooser(int type) {
    JFileChooser fc;
    // Without a stored directory the chooser opens in the working directory. Approving a selection
    // that is not a file falls through to default and returns "".
    if (spLocationDir == null) {
      fc = new JFileChooser(".");
    } else {
      fc = new JFileChooser(spLocationDir);
    }
    int opt = 0;
    
    if(type == FORWARD) fc.setFileFilter(new SPFileFilter());
    opt = fc.showOpenDialog(this);
    
    switch (opt) {
      case JFileChooser.APPROVE_OPTION:
        spLocationDir = fc.getCurrentDirectory();
        if (fc.getSelectedFile().isFile()) {
         return fc.getSelectedFile().getPath();
        }
      default:
        break;
    }
    return "";
  }
  

  /**
   * バイト配列をHexStringに変換する
   * @param inputData HexStringに変換するバイト配列
   * @param st        開始位置
   * @param len       変換する長さ
   * @return　String型のデータ
   */
  private String getHexString(byte[] inputData,int st,int len) throws IOException {
    // Builds " xx" per byte from inputData[st..st+len), e.g. byte 10 gives toHexString "a", which
    // is padded to " 0a". Digits stay lowercase, and the input stream yields 0..255, so there are
    // one or two digits.
    int buf = 0;
    String hexStr = null;

    ByteArrayOutputStream out = new ByteArrayOutputStream(len);
    out.write(inputData, st, len);
    
    ByteArrayInputStream inTemp = new ByteArrayInputStream(out.toByteArray());
    if(out!=null) out.close();
    out = new ByteArrayOutputStream();

    try {
      while ((buf = inTemp.read()) != -1) {
        byte[] writeTmp = Integer.toHexString(buf).getBytes(ENCODING);
        byte[] space = " ".getBytes(ENCODING);
        out.write(space, 0, space.length);
        if (writeTmp.length == 1) {
          byte[] zero = "0".getBytes(ENCODING);
          out.write(zero, 0, zero.length);
        }
        out.write(writeTmp, 0, writeTmp.length);
      }
      hexStr = out.toString(ENCODING);
      return hexStr;

    } catch (UnsupportedEncodingException e) {
      // An unknown encoding returns "" rather than throwing.
      return new String("");
      
    } finally {
      if (out != null) {
        out.close();
      }
      if (inTemp != null) {
        inTemp.close();
      }
    }
  }

  /**
   * Focusイベントを定義します
   *
   * @param e フォーカスイベント
   */
  final void onFocusEvent(FocusEvent e) {
    // Re-setting the caret and forcing it visible is needed because a non-editable text area does
    // not show its caret on focus.
    int pos = spTextArea.getCaretPosition();
    spTextArea.setCaretPosition(pos);
    spTextArea.getCaret().setVisible(true);
  }

  /**
   * KeyEventを定義します
   *
   * @param e キーイベント
   */
  final void onKeyEvent(KeyEvent e) {
    // KeyListeners run before the text area's own key bindings, and the arrow and navigation
    // events are not consumed, so after this handler places the caret the default action still
    // moves it one more character. The offsets below allow for that step.
    int key = e.getKeyCode();
    char keyChar = e.getKeyChar();
    int modifiers = e.getModifiers();
    int pos = 0 ;
    
    int caret = spTextArea.getCaretPosition();
    // Keys are handled only once the caret is past the first row's label.
    if(spTextArea.getCaretPosition() > rowNumberLen){
           // Consumed so that paste and cut through Ctrl+V, Shift+Insert and Ctrl+X never reach
           // the text area.
           if ((key == KeyEvent.VK_V && modifiers == KeyEvent.CTRL_MASK)
               || (key == KeyEvent.VK_INSERT && modifiers == KeyEvent.SHIFT_MASK)
               || (key == KeyEvent.VK_X && modifiers == KeyEvent.CTRL_MASK)) {
             e.consume();
           }else if (key == KeyEvent.VK_LEFT) {
             caret = spTextArea.getCaretPosition();
             int posRow = caret % rowLength;
             try {
               // At the first digit of the data (offset 9), the caret is set to 10 and the default
               // step brings it back to 9, so it cannot enter the label.
               if (caret == (rowNumberLen + 1)) {
                 spTextArea.setCaretPosition(caret + 1);
               } else {
                 // On the first digit of a byte the preceding character is a space. Mid-row the
                 // caret is set onto that space and the default step lands on the previous byte's
                 // second digit; at row start (offset 9 in the row) it jumps back 10, e.g. 66 to
                 // 56, and the step lands on 55, the last digit of the row above.
                 if (spTextArea.getText().substring(caret - 1).startsWith(" ")) {
                   if (posRow == rowNumberLen + 1) {
                     spTextArea.setCaretPosition(caret - rowNumberLen - 2);
                   } else {
                     spTextArea.setCaretPosition(caret - 1);
                   }
                 } else if (spTextArea.getText().substring(caret - 1).startsWith(
                     "\n")) {
                   spTextArea.setCaretPosition(caret - 1);
                 }
               }
             } catch (Exception e1) {
             }
           }else if (key == KeyEvent.VK_RIGHT) {
             // Near the end of the document the caret is held so the default step cannot move it
             // past the last digit.
             caret = spTextArea.getCaretPosition();
             try {
               if (caret > (spTextArea.getDocument().getLength() - 2)) {
                 spTextArea.setCaretPosition(caret - 1);
               } else if (caret == (spTextArea.getDocument().getLength() - 2)) {
                 spTextArea.setCaretPosition(caret);
               } else {
                 // Before a separator the caret is set onto it, so the default step lands on the
                 // next byte's first digit, e.g. 10 to 11, then 12.
                 if (spTextArea.getText().substring(caret + 1).startsWith(" ")) {
                   spTextArea.setCaretPosition(caret + 1);
                 } else if (spTextArea.getText().substring(caret + 1).startsWith(
                     "\n")) {
                   // Before a row's newline the caret jumps 10 characters over the newline, the
                   // next label and the separator, e.g. 55 to 65, and the default step lands on
                   // 66, the next row's first digit.
                   spTextArea.setCaretPosition(caret + rowNumberLen + 2);
                 }
               }
             } catch (Exception e1) {
             }
           }else if (key == KeyEvent.VK_UP || key == KeyEvent.VK_PAGE_UP
                     || key == KeyEvent.VK_HOME || key == KeyEvent.VK_DOWN
                     || key == KeyEvent.VK_PAGE_DOWN || key == KeyEvent.VK_END) {
             caret = spTextArea.getCaretPosition();
             try {
               // A caret inside the first row's label is moved to the first digit before the
               // default movement runs.
               if (caret < rowNumberLen + 1) {
                 spTextArea.setCaretPosition(rowNumberLen + 1);
               }
             } catch (Exception e1) {
             }
           }else if (key == KeyEvent.VK_TAB) {
             caret = spTextArea.getCaretPosition();
             spTextArea.setCaretPosition(caret);
           } else if (key == KeyEvent.VK_ENTER) {
             caret = spTextArea.getCaretPosition();
             // Enter steps one byte at a time: forward with plain Enter, backward with
             // Shift+Enter. pos is the last space at or before the caret, i.e. the separator of
             // the byte under it.
             pos = spTextArea.getText().lastIndexOf(" ", caret);
             if (modifiers == KeyEvent.SHIFT_MASK) {
               // From the first byte, Shift+Enter wraps to the last byte's first digit, two
               // characters before the end of the text. Otherwise pos - 2 is the previous byte's
               // first digit, e.g. caret 12 or 13 gives 9; if that lands inside a label,
               // skipRowNumber(BACK) moves it out.
               if (pos < (rowNumberLen + 1)) {
                 pos = spTextArea.getText().length();
               }
               spTextArea.setCaretPosition(pos - 2);
               skipSpace(BACK);
               skipRowNumber(BACK);
               caret = spTextArea.getCaretPosition();
               if( caret % rowLength == rowLength-2 )
                 spTextArea.setCaretPosition(caret);
             } else{
               caret = spTextArea.getCaretPosition();
               // Plain Enter moves three characters to the same digit of the next byte and wraps
               // to the first byte within the last three characters. Crossing a row, e.g. 55 to
               // 58, ends in a label, and skipRowNumber(FORWARD) moves it to 66.
               if (caret >= spTextArea.getDocument().getLength() - 3) {
                 setRowPosition(0);
                 spTextArea.setCaretPosition(rowNumberLen + 1);
               } else {
                 spTextArea.setCaretPosition(caret + 3);
               }
               skipSpace(FORWARD);
               skipRowNumber(FORWARD);
             }
           } else if (((keyChar >= '0') && (keyChar <= '9'))
               || ((keyChar >= 'a') && (keyChar <= 'f'))
               || ((keyChar >= 'A') && (keyChar <= 'F'))) {
             caret = spTextArea.getCaretPosition();
             // A hex digit overwrites the digit under the caret as uppercase. Nothing is replaced
             // at the end of the text or on a separator or newline.
             if(caret > spTextArea.getDocument().getLength() - 1){
               
             }else if (spTextArea.getText().substring(caret).startsWith(" ")
                 || spTextArea.getText().substring(caret).startsWith("\n")) {
               
             } else {
               switch (keyChar) {
                 case 'a':
                   spTextArea.replaceRange("A", caret, caret + 1);
                   break;
                 case 'b':
                   spTextArea.replaceRange("B", caret, caret + 1);
                   break;
                 case 'c':
                   spTextArea.replaceRange("C", caret, caret + 1);
                   break;
                 case 'd':
                   spTextArea.replaceRange("D", caret, caret + 1);
                   break;
                 case 'e':
                   spTextArea.replaceRange("E", caret, caret + 1);
                   break;
                 case 'f':
                   spTextArea.replaceRange("F", caret, caret + 1);
                   break;
                 default:
                   spTextArea.replaceRange(String.valueOf(keyChar), caret,
                       caret + 1);
                   break;
               }
             }
             // After the overwrite the caret is re-read. On a separator it steps past it; on a
             // row's newline it jumps rowNumberLen + 2 = 10 characters to the next row's first
             // digit, e.g. 56 to 66.
             caret = spTextArea.getCaretPosition();
             if (caret > (spTextArea.getDocument().getLength() - 1)) {
               spTextArea.setCaretPosition(caret - 1);
             } else if (caret == (spTextArea.getDocument().getLength() - 1)) {
               spTextArea.setCaretPosition(caret);
             } else {
               if (spTextArea.getText().substring(caret).startsWith(" ")) {
                 spTextArea.setCaretPosition(caret + 1);
               } else if (spTextArea.getText().substring(caret).startsWith("\n")) {
                 spTextArea.setCaretPosition(caret + rowNumberLen + 2);
               }
             }
           }
         }
    spTextArea.getCaret().setVisible(true);
    
  }

  /**
   * マウスイベントを定義します（クリックのみ反応）
   *
   * @param e マウスイベント
   */
  final void onMouseEvent(MouseEvent e) {
    // Clicks inside a label move to that row's first digit, e.g. 60 to 57 + 9 = 66. A click on a
    // separator moves back onto the previous digit, a click on a newline moves to the next row's
    // first digit, and a click at the very end moves back one character.
    int pos = spTextArea.getCaretPosition();
    int posRow = pos % rowLength;
    
    int caretPos = pos / rowLength;
    try {
      if (posRow < (rowNumberLen + 1)) {
        spTextArea.setCaretPosition(rowLength * caretPos + rowNumberLen + 1);
      } else {
        if (pos < spTextArea.getDocument().getLength()-1) {
          if (spTextArea.getText().substring(pos).startsWith(" ")) {
            spTextArea.setCaretPosition(pos - 1);
          } else if (spTextArea.getText().substring(pos).startsWith("\n")) {
            spTextArea.setCaretPosition(pos + rowNumberLen + 2);
          }
        }else {
          spTextArea.setCaretPosition(pos - 1);
        }
      }
    } catch (Exception e1) {
    }

    spTextArea.getCaret().setVisible(true);

  }
  
  /**
   * ダイアログを表示する
   *
   * @param str 表示文字列
   * @param comp 親フレーム
   * @param type　JOptionPaneのメッセージの種類(エラー/警告等)
   */
  private void showDialog(String str, JFrame comp, int type) {
    // Error dialogs get the "ERR" title and every other message type gets "WNG". The dialog is
    // modal, so the call returns only after it is closed.
    JOptionPane opt = new JOptionPane(str, type);
    String ttl = (type == JOptionPane.ERROR_MESSAGE) ? Resource
        .getString("ERR") : Resource
        .getString("WNG");
    JDialog dlg = opt.createDialog(comp, ttl);
    dlg.setResizable(false);
    dlg.setVisible(true);
  }

  public void skipRowNumber(int goTo) {
    
    // Acts only when the caret lies inside a row label (offset below rowNumberLen in its row).
    // FORWARD moves to that row's first digit, e.g. 60 with offset 3 gives 60 + 9 - 3 = 66. BACK
    // moves to the row start minus one, the newline that ends the previous row, and in the first
    // row it moves to offset 10.
    int pos = spTextArea.getCaretPosition();
    int posRow = pos % rowLength;
    int ret = pos;

    try {
      if (posRow < rowNumberLen) {
        if (goTo == FORWARD) {
          ret = pos + rowNumberLen + 1 - posRow;
        } else {
          if (pos > rowNumberLen) {
            ret = pos - posRow - 1;
          } else {
            ret = rowNumberLen + 2;
          }
        }
        spTextArea.setCaretPosition(ret);
      }
    } catch (Exception e) {
    }
  }

  public void skipSpace(int goTo) {
    // Moves the caret one character at a time in the given direction for as long as the selected
    // text is blank. Any exception ends the loop with the caret where it is.
    int pos = 0;
    
    try {
      pos = spTextArea.getCaretPosition();
      while (spTextArea.getSelectedText().trim().length() == 0) {
        pos = spTextArea.getCaretPosition();
        if (goTo == FORWARD) {
          if (pos != spTextArea.getDocument().getLength() - 1) {
            spTextArea.setCaretPosition(pos + 1);
          }
        } else {
          spTextArea.setCaretPosition(pos - 1);
        }
      }
    } catch (Exception e) {
      return;
    }
  }

  /* ViewLineをリフレッシュする */
  synchronized private void initViewLines() {
    // Number of rows is the byte count divided by 16, rounded up and at least 1, e.g. 20 bytes
    // give 2 rows and 0 bytes give 1.
    int sizeOfViewLines = 0;
    int spLen = spData.getOriginData().length;

    if ((spLen % VIEW_COLUMN) == 0) {
      sizeOfViewLines = (int) (spLen / VIEW_COLUMN);
    } else {
      sizeOfViewLines = (int) (spLen / VIEW_COLUMN) + 1;
    }
    if(sizeOfViewLines == 0){
      sizeOfViewLines = sizeOfViewLines + 1;
    }
    spViewLines = new StringBuffer[sizeOfViewLines];

    for (int i = 0; i < spViewLines.length; i++) {
      spViewLines[i] = new StringBuffer();

      // A label shows the byte offset of the row start, not the row index, e.g. row 2 is labelled
      // with offset 32.
      spViewLines[i].append(getRowNumberString(i * VIEW_COLUMN));
      int pos = i * VIEW_COLUMN;
      for (int j = 0; j < VIEW_COLUMN; j++) {
        String writeBuf = spData.getHexString(pos + j, 1);
        // An empty result from getHexString counts as the end of the data: the row is closed with
        // a newline and left short.
        if (writeBuf.equals("")) {
          spViewLines[i].append("\n");
          break;
        } else {
          spViewLines[i].append(" ");
          spViewLines[i].append(writeBuf);
        }
      }
      // Rows other than the last end with a newline, so rowLength below includes it whenever there
      // is more than one row.
      if (i < spViewLines.length - 1) {
        spViewLines[i].append("\n");
      }
    }
    rowLength = spViewLines[0].length();
    rowNumberLen = this.getRowNumberString(0).length();
  }
  

  /* 行数を付加した文字列を返す */
  private String getRowNumberString(int row) {
    // Produces "0x", the hex offset left-padded with zeros to LINE_COL = 5 digits, then a space,
    // e.g. 32 gives "0x00020 ", 8 characters in all.
    StringBuffer rowNumberStr = new StringBuffer();
    String temp = Integer.toHexString(row);

    // 行数を8桁に合わせる
    rowNumberStr.append("0x");
    for (int i = 0; i < LINE_COL - temp.length(); i++) {
      rowNumberStr.append("0");
    }
    rowNumberStr.append(temp + " ");
    return rowNumberStr.toString();
  }
  
  /* 画面上にデータを表示 */
  private void setDataToView() {
    // Only the last row is trimmed, so the text ends on a digit with no trailing newline. Any
    // exception while filling the area is ignored.
    try {
      spTextArea.setText("");
      for (int i = 0; i < spViewLines.length; i++) {
        if (i != spViewLines.length - 1) {
          spTextArea.append(spViewLines[i].toString());
        } else {
          spTextArea.append(spViewLines[i].toString().trim());
        }
      }
    } catch (Exception e) {

    }
  }

  /* 画面の文字列データをHexStringにして返す */
  private String viewStrToHexStr() {
    // Inverse of the rendering: each text line is trimmed, its first LINE_COL + 2 characters ("0x"
    // and the digits) are dropped, and the space-separated pairs are joined. For example "0x00000
    // 0A FF" gives "0AFF".
    StringBuffer hex = new StringBuffer();
    String docStr = spTextArea.getText();
    StringTokenizer st = new StringTokenizer(docStr, "\n");

    // 一時バッファに確保
    int j = 0;
    try {
      // Lines beyond the number of spViewLines buffers end the copy through the caught
      // ArrayIndexOutOfBoundsException.
      while (st.hasMoreTokens()) {
        spViewLines[j].delete(0, spViewLines[j].length());
        spViewLines[j].append(st.nextToken().trim());
        j++;
      }
    } catch (ArrayIndexOutOfBoundsException e) {

    }
    for (int i = 0; i < spViewLines.length; i++) {
      String viewStrBuf = spViewLines[i].substring(LINE_COL + 2);
      StringTokenizer stBuf = new StringTokenizer(viewStrBuf, " ");
      while (stBuf.hasMoreTokens()) {
        hex.append(stBuf.nextToken().trim());
      }
    }
    return hex.toString();
  }
  
  /* 
   * 行数、列数をもとに次のCaret位置を計算し、返す
   * pLine：貼り付け前の行数、 pCol：貼り付け前の列数、 charNum：貼り付けたバイト数
   * return：貼り付け後Caretを置くべき位置(index)
   */
  private int getCaretPositionAt(int pLine, int pCol, int charNum) {
    // Maps a byte index to a text offset assuming 8-character labels, 3 characters per byte and
    // one newline per row. pLine * 16 + pCol + charNum gives the byte just past the pasted bytes.
    int caretPosition = 0, index = 0, line = 0, s = 0, column = 0;
    int viewData = 3, space = 1, rowNumber = 8;

    index = pLine * VIEW_COLUMN +  pCol;
    index += charNum;
    
    line = index / VIEW_COLUMN;
    column = index % VIEW_COLUMN;
    caretPosition = rowNumber * (line + 1) + viewData * index + space * line;
    
    // At a row start the position steps back 9 to the previous row's newline, just after its last
    // digit, e.g. index 16 gives 65 - 9 = 56.
    if(column ==0) caretPosition -= rowNumber + space;
    
    return caretPosition;
  }

  /**
   * このワークスペースで現在表示されている先頭の行を返す
   *
   * @return 行の先頭位置
   */
  public int getRowPosition() {
    return nowRow;
  }

  /**
   * このワークスペースで現在表示されている先頭の行を設定する
   *
   * @param line 表示の先頭にする行
   */
  public void setRowPosition(int line) {
    nowRow = line;
  }
  
  /**
   * Returns the current manager, which reload replaces.
   */
  private SPEditManager getSPEditManager() {
    return manager;
  }
  
}
