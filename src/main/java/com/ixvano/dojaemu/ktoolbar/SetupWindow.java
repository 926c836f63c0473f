/*
 * A settings tab for network options: the store URL, the HTTP and HTTPS proxy hosts and ports, an
 * OBEX host and the User-Agent string. The store URL belongs to the project setting and the other
 * values to the general setting; the caller supplies both Setting objects, which the constructor
 * reads and set writes. Each field gets a length-limited document before its value is loaded, and
 * every later edit notifies the tab listener. set copies every field's text into the two settings
 * and asks the parent window to save both.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class SetupWindow extends TabPanel implements DocumentListener {
  /** URL・ホスト名入力テキストフィールドの最大文字数 */
  private static final int MAX_HOST_NAME_LEN = 255;
  /** ポート入力テキストフィールドの整数桁数 */
  private static final int MAX_PORT_LEN = 5;
  /** User-Agent入力テキストフィールドの最大文字数 */
  private static final int MAX_USER_AGENT_LEN = 255;

  private JTextField adfUrlField; // Store URLテキストフィールド
  private JTextField httpHostField; // HTTPプロキシテキストフィールド
  private JTextField httpPortField; // HTTPポートテキストフィールド
  private JTextField httpsHostField; // HTTPSプロキシテキストフィールド
  private JTextField httpsPortField; // HTTPSポートテキストフィールド
  private JTextField obexHostField; // OBEXホストテキストフィールド
  private JTextField userAgentField; // User-Agentテキストフィールド

  /**
   * The general setting holds the proxy, OBEX and User-Agent keys, and set updates it in place.
   */
  private Setting setting;
  /**
   * The project setting holds adfUrl; when no project setting is given this is a private scratch
   * Setting, so set always has an object to write to.
   */
  private Setting projectSetting;


  /** クラスをインスタンス化します。 */
  SetupWindow(AbstractWindow window, Setting setting, Setting projectSetting) {
    super(window);
    this.setting = setting;

    if(projectSetting == null) {
      // プロジェクトがオープンされていない場合には作業用の設定とする。
      this.projectSetting = new Setting();
      // The scratch setting gets an empty adfUrl and a launchType of 0, so later reads of these
      // keys find a value.
      this.projectSetting.setProperty("adfUrl", "");
      this.projectSetting.setProperty("launchType", String.valueOf(0));
    } else {
      this.projectSetting = projectSetting;
    }

    setLayout(new BorderLayout());

    // Label
    JLabel adfUrlLabel = new JLabel(Resource.getString("ADF_URL"));
    JLabel httpProxyHostLabel = new JLabel(Resource.getString("PROXY_HOST"));
    JLabel httpProxyPortLabel = new JLabel(Resource.getString("PROXY_PORT"));
    JLabel httpsProxyHostLabel = new JLabel(Resource.getString("PROXY_HOST"));
    JLabel httpsProxyPortLabel = new JLabel(Resource.getString("PROXY_PORT"));
    JLabel obexHostLabel = new JLabel(Resource.getString("HOST"));
    JLabel userAgentLabel = new JLabel(Resource.getString("USER_AGENT"));

    adfUrlField = new JTextField(22);
    // setDocument must come before setText: installing a document replaces the text model, so any
    // text set earlier would be discarded, and this order also sends the loaded value through the
    // length-limited document.
    adfUrlField.setDocument(new StringDocument(MAX_HOST_NAME_LEN));
    // Editability follows the parent's project name, not the setting argument: with no project
    // name the field stays read-only and empty and takes the panel's background.
    if(parent.getProjectName() == null) {
      // プロジェクトがオープンされていないとき
      adfUrlField.setEditable(false);
      adfUrlField.setBackground(getBackground());
    } else {
      adfUrlField.setText(this.projectSetting.getProperty("adfUrl"));
    }

    httpHostField = new JTextField(20);
    httpHostField.setDocument(new StringDocument(MAX_HOST_NAME_LEN));
    httpHostField.setText(setting.getProperty("http.proxyHost"));
    httpPortField = new JTextField(10);
    httpPortField.setDocument(new NumberDocument(MAX_PORT_LEN));
    httpPortField.setText(setting.getProperty("http.proxyPort"));

    httpsHostField = new JTextField(20);
    httpsHostField.setDocument(new StringDocument(MAX_HOST_NAME_LEN));
    httpsHostField.setText(setting.getProperty("https.proxyHost"));
    httpsPortField = new JTextField(10);
    httpsPortField.setDocument(new NumberDocument(MAX_PORT_LEN));
    httpsPortField.setText(setting.getProperty("https.proxyPort"));

    obexHostField = new JTextField(20);
    obexHostField.setDocument(new StringDocument(MAX_HOST_NAME_LEN));
    obexHostField.setText(setting.getProperty("obex.host"));

    userAgentField = new JTextField(22);
    userAgentField.setDocument(new StringDocument(MAX_USER_AGENT_LEN));
    userAgentField.setText(setting.getProperty("userAgent"));

    // The listeners are attached only after every field is loaded, so the initial values do not
    // report a change.
    adfUrlField.getDocument().addDocumentListener(this);
    userAgentField.getDocument().addDocumentListener(this);
    httpHostField.getDocument().addDocumentListener(this);
    httpPortField.getDocument().addDocumentListener(this);
    httpsHostField.getDocument().addDocumentListener(this);
    httpsPortField.getDocument().addDocumentListener(this);
    obexHostField.getDocument().addDocumentListener(this);

    // set dispatcher
    new ActionDispatcher(this);

    // layout
    // Top
    JPanel topPanel         = new JPanel();

    // Store URL
    JPanel adfUrlPanel      = new JPanel();

    JPanel centerPanel      = new JPanel();

    // HTTPのプロキシ設定
    JPanel httpPanel        = new JPanel();
    JPanel httpHostPanel  = new JPanel();
    JPanel httpPortPanel = new JPanel();

    // HTTPSのプロキシ設定
    JPanel httpsPanel        = new JPanel();
    JPanel httpsHostPanel  = new JPanel();
    JPanel httpsPortPanel = new JPanel();

    // OBEXの接続先ホスト設定
    JPanel obexPanel        = new JPanel();
    JPanel obexHostPanel  = new JPanel();

    JPanel userAgentPanel   = new JPanel();

    // The HTTP, HTTPS and OBEX groups each stack their rows vertically inside a titled etched
    // border.
    httpPanel.setBorder(new TitledBorder(new EtchedBorder(), Resource.getString("SET_HTTP")));
    httpPanel.setLayout(new BoxLayout(httpPanel, BoxLayout.Y_AXIS));
    httpHostPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    httpPortPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

    httpsPanel.setBorder(new TitledBorder(new EtchedBorder(), Resource.getString("SET_HTTPS")));
    httpsPanel.setLayout(new BoxLayout(httpsPanel, BoxLayout.Y_AXIS));
    httpsHostPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    httpsPortPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

    obexPanel.setLayout(new BoxLayout(obexPanel, BoxLayout.Y_AXIS));
    obexHostPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    obexPanel.setBorder(new TitledBorder(new EtchedBorder(), Resource.getString("SET_OBEX")));

    centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));

    // Store URL
    adfUrlPanel.add(adfUrlLabel);
    adfUrlPanel.add(adfUrlField);
    // HTTPのプロキシ設定
    httpHostPanel.add(httpProxyHostLabel);
    httpHostPanel.add(httpHostField);
    httpPortPanel.add(httpProxyPortLabel);
    httpPortPanel.add(httpPortField);
    httpPanel.add(httpHostPanel);
    httpPanel.add(httpPortPanel);
    // HTTPSのプロキシ設定
    httpsHostPanel.add(httpsProxyHostLabel);
    httpsHostPanel.add(httpsHostField);
    httpsPortPanel.add(httpsProxyPortLabel);
    httpsPortPanel.add(httpsPortField);
    httpsPanel.add(httpsHostPanel);
    httpsPanel.add(httpsPortPanel);
    // OBEXの設定
    obexHostPanel.add(obexHostLabel);
    obexHostPanel.add(obexHostField);
    obexPanel.add(obexHostPanel);
    userAgentPanel.add(userAgentLabel);
    userAgentPanel.add(userAgentField);

    // add 1つのパネルにまとめる
    centerPanel.add(adfUrlPanel);
    centerPanel.add(userAgentPanel);
    centerPanel.add(topPanel);
    centerPanel.add(httpPanel);
    centerPanel.add(httpsPanel);
    centerPanel.add(obexPanel);

    // The stack is placed NORTH so it keeps its preferred height rather than filling the tab.
    add(BorderLayout.NORTH,centerPanel);
  }

  /**
   * Takes the field texts as they are, without validation, and always returns true.
   */
  boolean set() {
    // Store URLはプロジェクトの設定ファイルに保存する
    projectSetting.setProperty("adfUrl", adfUrlField.getText());

    // adfUrl is written even into the scratch setting used when no project is open, where the
    // field was read-only and empty.
    setting.setProperty("http.proxyHost", httpHostField.getText());
    setting.setProperty("http.proxyPort", httpPortField.getText());
    setting.setProperty("https.proxyHost", httpsHostField.getText());
    setting.setProperty("https.proxyPort", httpsPortField.getText());
    setting.setProperty("obex.host", obexHostField.getText());
    setting.setProperty("userAgent", userAgentField.getText());
    // Both saves run, because + does not short-circuit, and the general setting is saved first;
    // the update message is printed only when the two results add up to 0.
    if((this.parent.saveSetting(setting)+this.parent.saveProjectSetting(projectSetting)) == 0)
      System.out.println(Resource.getString("UPDATE_SETTING"));

    return true;
  }

  void cancel() {
  }

  /**
   * テキストフィールドに文字が挿入された場合に呼ばれるメソッドです。
   * Tabbed Paneに変更が生じたことをリスナーに通知
   */
  public void insertUpdate(DocumentEvent event) {
    // All seven fields share this tab as their listener, so an edit in any of them sends the same
    // event with arguments 1 and 0; with no listener set, nothing happens.
    if (listener != null) {
      listener.tabPanelEvent(this, 1, 0);
    }
  }

  /**
   * テキストフィールドから文字が削除された場合に呼ばれるメソッドです。
   * Tabbed Paneに変更が生じたことをリスナーに通知
   */
  public void removeUpdate(DocumentEvent event) {
    if (listener != null) {
      listener.tabPanelEvent(this, 1, 0);
    }
  }

  /**
   * テキストフィールドの属性が変化した場合に呼ばれるメソッドです。
   * Tabbed Paneに変更が生じたことをリスナーに通知
   */
  public void changedUpdate(DocumentEvent event) {
    if (listener != null) {
      listener.tabPanelEvent(this, 1, 0);
    }
  }
}
