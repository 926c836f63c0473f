/*
 * Builds a fixed-size dialog for editing ADF attributes, driven by the static table adfArray,
 * where each row holds an attribute name, a required flag, an input kind, tooltip text and one or
 * more Swing components. The constructor reads each value from the given ADF and loads it into
 * that row's components through setADFItem. set() first warns about blank required text fields,
 * then turns every row back into a string through getADFItem, collects non-empty ones into a new
 * ADF, updates the scratchpad through SPManager and saves through the parent window. Because
 * adfArray is static, its components are shared by all instances and keep their contents until the
 * next constructor reloads them.
 */
package com.ixvano.dojaemu.ktoolbar;

import com.ixvano.eclipse.buildcheck.adfneedchecker.ADF;
import com.ixvano.dojaemu.ktoolbar.scratchpad.SPManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolTip;

/*
 * ADF属性の編集ウィンドウクラス
 *
 */
class AttrWindow extends AbstractWindow
{
  /** ウィンドウのサイズ */
  private final static int FRAME_WIDTH  = 580 - 100;
  private final static int FRAME_HEIGHT = 640 - 50;
  private final static int TEXT_WIDTH   = 30;
  /**
   * The constructor overwrites this default before any row is laid out, using the preferred width
   * of a TEXT_WIDTH-column text field plus 6.
   */
  private int Input_WIDTH  = 255;
  /**
   * Reassigned for each row before setADFItem runs, so each item panel matches the height of its
   * own label or button panel.
   */
  private int Input_HEIGHT = 25;
  private final static int HGAP = 3;
  private final static int VGAP = 3;

  /**
   * Column indexes into an adfArray row; rows of OTHER_TYPE have further components after COMP, at
   * indexes 5 and 6.
   */
  private final static int ADF_NAME  = 0;
  private final static int INTEGRAL  = 1;
  private final static int INPUT_TYPE = 2;
  private final static int TT_TEXT = 3;
  private final static int COMP = 4;

  private final static Boolean TRUE = Boolean.TRUE;
  private final static Boolean FALSE = Boolean.FALSE;
  /**
   * Input kinds stored in column INPUT_TYPE and compared through intValue().
   */
  private final static Integer TEXT_TYPE  = new Integer(0);
  private final static Integer CHECK_TYPE = new Integer(1);
  private final static Integer OTHER_TYPE = new Integer(2);
  /**
   * Every row is name, required flag, input kind, tooltip, then components; the four rows flagged
   * TRUE (AppName, PackageURL, AppClass, LastModified) are all text fields, the only kind set()
   * checks for blanks.
   */
  private static Object[][] adfArray =
  {
    { "AppName", TRUE,    TEXT_TYPE     , new String(Resource.getString("TIPTXT_ADF_APP_NAME"))
    , new JTextField("", TEXT_WIDTH) },

    { "AppVer", FALSE,    TEXT_TYPE     , new String(Resource.getString("TIPTXT_ADF_APP_VER"))
    , new JTextField("", TEXT_WIDTH) },

    { "PackageURL", TRUE,    TEXT_TYPE     , new String(Resource.getString("TIPTXT_ADF_PACKAGE_URL"))
    , new JTextField("", TEXT_WIDTH) },

    { "AppSize", FALSE,    TEXT_TYPE     , new String(Resource.getString("TIPTXT_ADF_APP_SIZE"))
    , new JTextField("", TEXT_WIDTH) },

    { "ConfigurationVer", FALSE,    TEXT_TYPE     , new String(Resource.getString("TIPTXT_ADF_KVM_VER"))
    , new JTextField("", TEXT_WIDTH) },

    { "ProfileVer", FALSE,    TEXT_TYPE     , new String(Resource.getString("TIPTXT_ADF_PROFILE_VER"))
    , new JTextField("", TEXT_WIDTH) },

    { "SPsize", FALSE,    TEXT_TYPE     , new String(Resource.getString("TIPTXT_ADF_SP_SIZE"))
    , new JTextField("", TEXT_WIDTH) },

    { "AppClass", TRUE,    TEXT_TYPE     , new String(Resource.getString("TIPTXT_ADF_APP_CLASS"))
    , new JTextField("", TEXT_WIDTH) },

    { "AppParam", FALSE,    TEXT_TYPE     , new String(Resource.getString("TIPTXT_ADF_APP_PARAM"))
    , new JTextField("", TEXT_WIDTH) },

    { "LastModified", TRUE,    TEXT_TYPE     , new String(Resource.getString("TIPTXT_ADF_LAST_MODIFIED"))
    , new JTextField("", TEXT_WIDTH) },

    { "UseNetwork", FALSE,    CHECK_TYPE     , new String(Resource.getString("TIPTXT_ADF_USE_NETWORK"))
    , new JCheckBox("http") },

    { "TargetDevice", FALSE,    TEXT_TYPE     , new String(Resource.getString("TIPTXT_ADF_TARGET_DEVICE"))
    , new JTextField("", TEXT_WIDTH) },

    { "LaunchAt", FALSE,    TEXT_TYPE     , new String(Resource.getString("TIPTXT_ADF_LAUNCH_AT"))
    , new JTextField("", TEXT_WIDTH) },

    { "MyConcierge", FALSE,    CHECK_TYPE     , new String(Resource.getString("TIPTXT_ADF_MY_CONCIERGE"))
    , new JCheckBox("yes") },

    { "UseTelephone", FALSE,    CHECK_TYPE     , new String(Resource.getString("TIPTXT_ADF_USE_TELEPHONE"))
    , new JCheckBox("call") },

    { "UseBrowser", FALSE,    CHECK_TYPE     , new String(Resource.getString("TIPTXT_ADF_USE_BROWSER"))
    , new JCheckBox("launch") },

    { "LaunchByMail", FALSE,    TEXT_TYPE     , new String(Resource.getString("TIPTXT_ADF_LAUNCH_BY_MAIL"))
    , new JTextField("", TEXT_WIDTH) },

    { "LaunchByBrowser", FALSE,    TEXT_TYPE     , new String(Resource.getString("TIPTXT_ADF_LAUNCH_BY_BROWSER"))
    , new JTextField("", TEXT_WIDTH) },

    { "AllowPushBy", FALSE,    TEXT_TYPE     , new String(Resource.getString("TIPTXT_ADF_ALLOW_PUSH_BY"))
    , new JTextField("", TEXT_WIDTH) },

    { "AppTrace", FALSE,    CHECK_TYPE     , new String(Resource.getString("TIPTXT_ADF_APP_TRACE"))
    , new JCheckBox("on")},

    { "DrawArea", FALSE,    OTHER_TYPE     , new String(Resource.getString("TIPTXT_ADF_DRAW_AREA"))
    , new JTextField("", 5), new JLabel("x"), new JTextField("", 5) },

    { "GetSysInfo", FALSE,    CHECK_TYPE     , new String(Resource.getString("TIPTXT_ADF_GET_SYS_INFO"))
    , new JCheckBox("yes") },

    { "TrustedAPID", FALSE,    TEXT_TYPE     , new String(Resource.getString("TIPTXT_ADF_TRUSTED_APID"))
    , new JTextField("", TEXT_WIDTH) },

    { "TrustedLmd", FALSE,    TEXT_TYPE     , new String(Resource.getString("TIPTXT_ADF_TRUSTED_LMD"))
    , new JTextField("", TEXT_WIDTH) },

    { "PackageHashCode", FALSE,    TEXT_TYPE     , new String(Resource.getString("TIPTXT_ADF_PACKAGE_HASH_CODE"))
    , new JTextField("", TEXT_WIDTH) },

    { "LaunchByApp", FALSE,    CHECK_TYPE     , new String(Resource.getString("TIPTXT_ADF_LAUNCH_BY_APP"))
    , new JCheckBox("deny") },

    { "MessageCode", FALSE,    TEXT_TYPE     , new String(Resource.getString("TIPTXT_ADF_MESSAGE_CODE"))
    , new JTextField("", TEXT_WIDTH) },

    { "AccessUserInfo", FALSE,    CHECK_TYPE     , new String(Resource.getString("TIPTXT_ADF_ACCESS_USER_INFO"))
    , new JCheckBox("yes") },

    { "GetUtn", FALSE,    OTHER_TYPE     , new String(Resource.getString("TIPTXT_ADF_GET_UTN"))
    , new JCheckBox("terminalid"), new JCheckBox("userid") },

    { "IletPreserve", FALSE,    CHECK_TYPE     , new String(Resource.getString("TIPTXT_ADF_ILET_PRESERVE"))
    , new JCheckBox("deny") },

    { "LaunchApp", FALSE,    CHECK_TYPE     , new String(Resource.getString("TIPTXT_ADF_LAUNCH_APP"))
    , new JCheckBox("yes") },

    { "RemoteControl", FALSE,    CHECK_TYPE     , new String(Resource.getString("TIPTXT_ADF_REMOTE_CONTROL"))
    , new JCheckBox("yes") },

    { "FeliCaCPID", FALSE,    TEXT_TYPE     , new String(Resource.getString("TIPTXT_ADF_FELICA_CPID"))
    , new JTextField("", TEXT_WIDTH) },

    { "FeliCaPIN", FALSE,    TEXT_TYPE     , new String(Resource.getString("TIPTXT_ADF_FELICA_PIN"))
    , new JTextField("", TEXT_WIDTH) },

    { "AppIcon", FALSE,    TEXT_TYPE     , new String(Resource.getString("TIPTXT_ADF_APP_ICON"))
    , new JTextField("", TEXT_WIDTH) },

    { "UseStorage", FALSE,    CHECK_TYPE     , new String(Resource.getString("TIPTXT_ADF_USE_STORAGE"))
    , new JCheckBox("ext") },

    { "CPBindingAuth", FALSE,    TEXT_TYPE     , new String(Resource.getString("TIPTXT_ADF_CP_BINDING_AUTH"))
    , new JTextField("", TEXT_WIDTH) },

    { "CPName", FALSE,    TEXT_TYPE     , new String(Resource.getString("TIPTXT_ADF_CP_NAME"))
    , new JTextField("", TEXT_WIDTH) }
  };
  /**
   * Created at the end of the constructor from the parent's project home and name, and used only
   * by set() to delete or update the scratchpad.
   */
  private SPManager manager;

  /*
   * コンストラクタ
   *
   */
  AttrWindow(MainWindow parent, ADF adf)
  {
    super(parent, Resource.getString("ATTR_WINDOW_TITLE"));

    addWindowListener();

    Container container = this.getContentPane();
    container.setLayout(new BorderLayout());

    // 「設定」「取消」ボタンの生成
    JButton set    = new JButton( Resource.getString("SET") );
    JButton cancel = new JButton( Resource.getString("CANCEL") );
    // These command strings match the names of the set() and cancel() methods in this class.
    set.setActionCommand("set");
    cancel.setActionCommand("cancel");

    // ActionListenerの設定
    ActionDispatcher dispatcher = new ActionDispatcher(this);
    set.addActionListener(dispatcher);
    cancel.addActionListener(dispatcher);

    JPanel adfPanel = new JPanel();
    JPanel buttonPanel = new JPanel();

    // One column with one row per table entry, so every attribute row gets the same height.
    adfPanel.setLayout( new GridLayout(adfArray.length, 1) );
    buttonPanel.add(set);
    buttonPanel.add(cancel);

    // Measured from a throwaway field so the fixed item panel width matches the real TEXT_WIDTH
    // fields in the table.
    Input_WIDTH = new JTextField("", TEXT_WIDTH).getPreferredSize().width; 
    // 左右の余白分を加算
    Input_WIDTH += 6;
    for(int lp=0; lp < adfArray.length; lp++)
    {
      JPanel panel = new JPanel();
      panel.setLayout( new FlowLayout(FlowLayout.RIGHT, HGAP, VGAP) );

      // FeliCaCPID gets a button instead of a label; its text field is read-only, and the button's
      // editFeliCaCPID command opens the parent's editor.
      if(((String)adfArray[lp][ADF_NAME]).equals("FeliCaCPID"))
      {
        ActionDispatcher fd = new ActionDispatcher(this);

        JButton button = new JButton((String)adfArray[lp][ADF_NAME])
        {
          public JToolTip createToolTip()
          {
            return new JLineFeedToolTip();
          }
        };
        button.setToolTipText((String)adfArray[lp][TT_TEXT]);
        button.setActionCommand("editFeliCaCPID");
        button.addActionListener(dispatcher);
        // The item panel for this row takes the button's height so the two line up.
        Input_HEIGHT = button.getPreferredSize().height;
        panel.add( button );
      }
      else
      {
        JPanel labelPanel = new JPanel()
        {
          public JToolTip createToolTip()
          {
            return new JLineFeedToolTip();
          }
        };
        labelPanel.setToolTipText((String)adfArray[lp][TT_TEXT]);
        labelPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, HGAP, VGAP));
        labelPanel.add( new JLabel((String)adfArray[lp][ADF_NAME]) );
        panel.add(labelPanel);
        // Measured after the label is added, so the item panel takes the label row's height.
        Input_HEIGHT = panel.getPreferredSize().height;
      }

      // A missing property becomes an empty string, so setADFItem can call toLowerCase and indexOf
      // without null checks.
      String key = adf.getProperty((String)adfArray[lp][ADF_NAME]) == null ? "" : adf.getProperty((String)adfArray[lp][ADF_NAME]);
      JPanel itemPanel = new JPanel();
      setADFItem(adfArray[lp], itemPanel, key);
      panel.add(itemPanel);
      adfPanel.add(panel);
    }

    // Rows past FRAME_HEIGHT scroll vertically; the horizontal scrollbar never appears because the
    // width is fixed.
    container.add( BorderLayout.CENTER, new JScrollPane(adfPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) );
    container.add( BorderLayout.SOUTH , buttonPanel );

    this.setResizable(false); // 画面サイズ変更不可

    // 画面サイズ設定
    this.setSize(FRAME_WIDTH, FRAME_HEIGHT);

    // Built last, after the parent has been passed to the superclass, because the SPManager needs
    // the parent's project home and name.
    manager = new SPManager(parent.getProjectHome(), parent.getProjectName());
  }

  /**
   * 各ADFの種別に応じた処理を指定の領域に設定します。
   * @param obj 各ADF情報
   * @param panel 入力部品を配置する領域
   * @param key ADFに設定されている値
   */
  private void setADFItem(Object[] obj, JPanel panel, String key)
  {
    String adfName  = (String) obj[0];
    int inputType = ((Integer) obj[2]).intValue();

    // Every item panel gets the same fixed preferred size, so the right-aligned rows form a
    // straight column.
    panel.setPreferredSize(new Dimension(Input_WIDTH, Input_HEIGHT));

    if(inputType == TEXT_TYPE.intValue())
    {
      JTextField tf = (JTextField)obj[COMP];
      tf.setText(key);
      // These two fields are display-only; FeliCaCPID changes only through setFeliCaCPID, and
      // AppSize only as loaded from the ADF.
      if (adfName.equals("FeliCaCPID") || adfName.equals("AppSize")) {  // 編集禁止
        tf.setEditable(false);
        tf.setBackground(this.getBackground());
      }
      panel.setLayout( new FlowLayout(FlowLayout.LEFT, HGAP, VGAP) );
    }
    else if(inputType == CHECK_TYPE.intValue() )
    {
      JCheckBox cb = (JCheckBox)obj[COMP];
      String cbTxt = cb.getText();
      // The box is ticked only when the lowercased value equals the label exactly: for UseNetwork,
      // "HTTP" ticks the "http" box, while "https" or an empty value leaves it clear.
      if(key.toLowerCase().equals(cbTxt))
        cb.setSelected(true);
      else
        cb.setSelected(false);

      panel.setLayout( new BoxLayout(panel, BoxLayout.X_AXIS) );
      // A rigid area HGAP wide and one row high keeps the check box off the panel edge and holds
      // the row height in the BoxLayout.
      panel.add( Box.createRigidArea(new Dimension(HGAP, Input_HEIGHT)) );
    }
    else if(adfName.equals( "DrawArea" ))
    {
      String width    = "";
      String height   = "";
      // Text before the separator found by indexOf(120) becomes the width and text after it the
      // height; with no separator the whole key is the width and the height field is left empty.
      int index = key.indexOf(120);

      if(index != -1)
      {
        width  = key.substring(0, index);
        height = key.substring(index + 1);
      }
      else
        width = key;

      JTextField tf1 = (JTextField)obj[4];
      tf1.setText(width);
      JTextField tf2 = (JTextField)obj[6];
      tf2.setText(height);

      panel.setLayout( new FlowLayout(FlowLayout.LEFT, HGAP, VGAP) );
    }
    else if(adfName.equals( "GetUtn" ))
    {
      // Example: the key "UserID,TerminalID" lowercases to "userid,terminalid", which equals
      // user_term_txt, so both boxes are ticked; any value outside the four accepted forms clears
      // both.
      String terminalCbTxt = ((JCheckBox)obj[4]).getText(); // terminal
      String userCbTxt      = ((JCheckBox)obj[5]).getText(); // user
      String term_user_txt = terminalCbTxt + "," + userCbTxt; // terminal,user
      String user_term_txt = userCbTxt + "," + terminalCbTxt; // user,terminal

      boolean terminalCheck = false;
      boolean userCheck     = false;

      String keyToLowerCase = key.toLowerCase();
      if(keyToLowerCase.equals(terminalCbTxt))
      {terminalCheck = true;userCheck     = false;}
      else if(keyToLowerCase.equals(userCbTxt))
      {terminalCheck = false;userCheck    = true;}
      else if(keyToLowerCase.equals(term_user_txt) || keyToLowerCase.equals(user_term_txt))
      {terminalCheck = true;userCheck     = true;}
      else
      {terminalCheck = false;userCheck    = false;}

      ((JCheckBox)obj[4]).setSelected(terminalCheck);
      ((JCheckBox)obj[5]).setSelected(userCheck);

      panel.setLayout( new BoxLayout(panel, BoxLayout.X_AXIS) );
      panel.add( Box.createRigidArea(new Dimension(HGAP, Input_HEIGHT)) );
    }

    // Adds the components in table order from COMP on, so DrawArea shows field, "x" label, field,
    // and GetUtn shows its two check boxes.
    for(int lp1 = COMP; lp1 < obj.length; lp1++)
      panel.add( (Component)obj[lp1] );
  }

  /**
   * 「設定」ボタン押下時の処理を行います。
   */
  void set()
  {
    String message = "";

    // Only rows flagged as required are checked, and of those only text fields are tested for
    // blank input.
    for( int lp0=0; lp0 < adfArray.length; lp0++ )
    {
      if(((Boolean)adfArray[lp0][INTEGRAL]).booleanValue())
      {
        String temp = "";
        boolean error = false;
        int inputType = ((Integer) adfArray[lp0][INPUT_TYPE]).intValue();

        if(inputType == TEXT_TYPE.intValue())
        {
          // A field holding only whitespace counts as empty, because the text is trimmed before
          // its length is tested.
          if(((JTextField)adfArray[lp0][COMP]).getText().trim().length() == 0)
          {
            temp = Resource.getString("SET_ADF_WNG")
            +"    -"+(String)adfArray[lp0][ADF_NAME]+"\n";
            error = true;
          }
        }
        else if(inputType == CHECK_TYPE.intValue() )
        {
          
        }
        if (error) {
          message = temp;
        }
        // showDialogADF returns 0 for OK or for closing the dialog, which aborts the save; 2
        // (continue) goes on to the next row, so each blank required field gets its own warning.
        if(error)
          if( showDialogADF(message) == 0 // 「続行」以外は中断
              )
            return;
      }
    } // end of for()

    // A fresh ADF is filled, so rows whose value is empty are left out rather than stored as empty
    // strings.
    ADF adf = new ADF();
    for( int lp1=0; lp1 < adfArray.length; lp1++ )
    {
      String adfItem = this.getADFItem( adfArray[lp1] );
      if(adfItem.length() != 0)
        adf.setProperty((String)adfArray[lp1][ADF_NAME], adfItem);
    }

    // An empty or missing SPsize deletes the scratchpad; otherwise the size must pass validation,
    // or a warning is shown and set() returns with the window open and nothing saved.
    String sp = adf.getProperty("SPsize");
    int result = 0;
    // FileNotFoundException is caught before its superclass IOException; either failure only sets
    // result and does not stop the project from being saved.
    try {
      if(sp == null || "".equals(sp)) {
        manager.deleteScratchPad();
      } else {
        if (!manager.valiateSPSize(sp)) {
          showDialog(Resource.getString("SET_SPSIZE_WNG"));
          return;
        }
        manager.processScratchPad(sp);
      }
    } catch (FileNotFoundException e) {
      result = 2;
    } catch (IOException e) {
      result = 3;
    }

    // A return of 0 from saveProject is the only case that prints the update message.
    if(parent.saveProject(adf) == 0)
      System.out.println( Resource.getString("UPDATE_ADF") );

    // RemoteControl is a row of adfArray, so the lookup never returns -1 here.
    int index = this.getADFArrayIndex("RemoteControl");
    String RemoteControl = this.getADFItem( adfArray[index] ).toLowerCase();

    // The RemoteControl box is labelled "yes", so this holds exactly when it is ticked.
    if(RemoteControl.equals("yes"))
    {
      parent.setRemotoParameter();
    }

    if (result != 0)
      System.err.println(Resource.getString("SP_CREATION_ERR"));
    // The window closes even after a scratchpad error, which is only reported to the error stream
    // just above.
    parent.closeWindow(this);
  }

  /**
   * プロジェクト情報として対処のＡＤＦリスト名のインデックスを返します。
   * @param name 対処のＡＤＦフィールド名
   *
   * @return プロジェクト情報以内にて対処のＡＤＦのインデックス
   */
  private int getADFArrayIndex(String name)
  {
    // Returns -1 for null or empty names and for names not in the table; otherwise the index of
    // the first matching row.
    if(name == null || name.length() == 0)
      return -1;

    int value = -1;

    for(int lp=0; lp < adfArray.length; lp++)
    {
      String adfName = (String) adfArray[lp][0];
      if(adfName.equals( name ) )
      {
        value = lp;
        break;
      }
    }

    return value;
  }

  /**
   * 各ADF項目の種別に応じた値のマージ処理を行います。
   * @param obj 各ADF情報
   *
   * @return マージ後の値
   */
  private String getADFItem(Object[] obj)
  {
    // Text rows give trimmed text; check box rows give the box label when ticked and an empty
    // string otherwise.
    String value = "";
    int inputType = ((Integer) obj[INPUT_TYPE]).intValue();

    if(inputType == TEXT_TYPE.intValue())
      value = ((JTextField)obj[COMP]).getText().trim();
    else if(inputType == CHECK_TYPE.intValue() )
    {
      if(((JCheckBox)obj[COMP]).isSelected())
        value = ((JCheckBox)obj[COMP]).getText();
    }
    else
    {
      String name = (String) obj[0];
      if(name.equals( "DrawArea" ))
      {
        String width    = ((JTextField)obj[4]).getText().trim();
        String height   = ((JTextField)obj[6]).getText().trim();

        // Example: width "240" with an empty height gives "240x"; only both empty gives "", which
        // set() then leaves out of the ADF.
        if(width.length() == 0 && height.length() == 0)
          value = "";
        else
          value = width+"x"+height;
      }
      else if(name.equals("GetUtn"))
      {
        String trustedLocalRemoteId = "";
        String userId = "";
        // One ticked box gives its own label; both ticked give "terminalid,userid", one of the two
        // combined forms setADFItem reads back as both ticked.
        if(((JCheckBox)obj[4]).isSelected())
        {
          trustedLocalRemoteId = ((JCheckBox)obj[4]).getText();
          value = trustedLocalRemoteId;
        }
        if(((JCheckBox)obj[5]).isSelected())
        {
          userId = ((JCheckBox)obj[5]).getText();
          value = userId;
        }

        if(trustedLocalRemoteId.length() > 0 && userId.length() > 0)
          value = trustedLocalRemoteId+","+userId; // terminalid,userid
      }
    }

    return value;
  }

  /**
   * ＡＤＦの設定に使うダイアログボックスを表示します。
   * @param message
   *
   * @return 続行可否（2：続行、0：それ以外）
   */
  private int showDialogADF( String message )
  {
    // Custom options replace the standard OK/Cancel buttons, so the choice is compared against the
    // CONTINUE label text.
    Object[] options = {Resource.getString("OK"), Resource.getString("CONTINUE")};
    JOptionPane pane = new JOptionPane(message, JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, options);
    JDialog dialog = pane.createDialog(this, Resource.getString("WNG"));
    dialog.setResizable(false);
    dialog.setVisible(true);

    // Anything other than the CONTINUE label, including closing the dialog without a choice,
    // yields 0.
    Object selectedValue = pane.getValue();
    if(selectedValue != null && selectedValue.toString().equals( options[1].toString() )) // 続行
      return 2;
    return 0; // OK
  }

  /**
   * メッセージを表示する
   *
   * @param message 表示するメッセージ
   */
  private void showDialog( String message )
  {
    // The dialog from createDialog is modal, so setVisible blocks until the user dismisses it.
    JOptionPane pane = new JOptionPane(message, JOptionPane.WARNING_MESSAGE);
    JDialog dialog = pane.createDialog(this, Resource.getString("WNG"));
    dialog.setResizable(false);
    dialog.setVisible(true);
  }

  /**
   * ＦｅｌｉｃａＣＰＩＤ項目が押下された際に、項目編集のダイアログを表示 します。
   */
  void editFeliCaCPID()
  {
    try
    {
      // Any exception from the parent's editor is printed and the window stays open unchanged.
      parent.feliCaCPID(this);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }

  }

  /**
   * ＦｅｌｉｃａＣＰＩＤ項目選択時のダイアログにて値が変更された タイミングで呼び出されます。
   * @param feliCaCPID 新規に設定されたＦｅｌｉｃａＣＰＩＤの値
   */
  void setFeliCaCPID(String feliCaCPID)
  {
    // Writes into the read-only field, the only way the FeliCaCPID value changes; the row always
    // exists in adfArray, so the index is valid.
    int lp = this.getADFArrayIndex("FeliCaCPID");

    JTextField tf = (JTextField)adfArray[lp][COMP];
    tf.setText(feliCaCPID);
  }

  /**
   * 取消ボタンが押下された際の処理を行います。
   */
  void cancel()
  {
    // Closes without reading the fields; edits stay in the shared static components until the next
    // AttrWindow reloads them from an ADF.
    parent.closeWindow(this);
  }
}
