/*
 * An SWT dialog for editing one music content entry: file name, title, artist, album, genre, three
 * image paths with a save flag each, and a play time split into minutes, seconds and milliseconds.
 * createContents lays the controls out on a 10-column grid and fills them from the
 * MusicContentsBean held in a field, so a caller passes the bean in with setMusicContentsBean
 * before the contents are built. performSet runs checkInput, checkFormat and the image path check
 * in that order, copies the fields into the bean, renames and writes it through
 * MusicContentsManager, and then reads it back. If the write fails, it restores the earlier
 * values. performCancel clears the bean, and that null is how isCanceled and getMusicContentsBean
 * report a cancel.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaHalfNumberTextVerifier;
import com.ixvano.eclipse.swt.DoJaAbstractDialog2;
import com.ixvano.eclipse.swt.EditWindowInterface;
import com.ixvano.eclipse.swt.ImageFileChooserUtil;
import com.ixvano.eclipse.swt.MessageBoxUtil;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Overrides the EditWindowInterface callbacks checkInput, checkFormat, performSet, performCancel
 * and isCanceled. The cshell used for disposal and for write errors is inherited, since this class
 * does not declare it.
 */
public class DoJaMusicContentsEditWindow extends DoJaAbstractDialog2
implements EditWindowInterface {

  // グリッドレイアウト関係の定数の定義
  private static final int SIZE_TEXTFIELD_LONG_GRID_LAYOUT = 150; // グリッドレイアウト長テキストフィールドサイズ

  /**
   * Text fields span 4 of the 10 grid columns, so a plain row is 1 label + 4 text + 5 spacer = 10
   * columns.
   */
  private static final int HORIZON_SPAN_TEXTFILED = 4; // 横幅

  /**
   * Spacer span that closes each plain text row; without it the next label would start inside the
   * same grid row.
   */
  private static final int HORIZON_SPAN_SPACE = 5; // 横幅

  // グリッドレイアウト関係の定数の定義
  private static final int SIZE_TEXTFIELD_SHORT_GRID_LAYOUT = 50; // グリッドレイアウト短テキストフィールドサイズ

  // 再生時間入力部バイト数
  private static final int MAXBYTES_MIN = 3;    // 分
  /**
   * These limits are applied twice: as the Text character limit in createContents and as the
   * byte-length bound in checkFormat. For ASCII digits the two counts agree.
   */
  private static final int MAXBYTES_SEC = 2;    // 秒
  private static final int MAXBYTES_MSEC = 3;   // ミリ秒

  /* コンポジット */
  private Composite composite;

  /* ファイル名 */
  private Text txtFileName;

  /* タイトル */
  private Text txtTitle;

  /* アーティスト名 */
  private Text txtArtist;

  /* アルバム名 */
  private Text txtAlbum;

  /* ジャンル */
  private Text txtGenre;

  /* ジャケット画像 */
  private Text txtJacketImage;

  /* スタンバイ画像1 */
  private Text txtStandbyImage1;

  /* スタンバイ画像2 */
  private Text txtStandbyImage2;

  /* 再生時間1(分) */
  private Text txtMinute;

  /* 再生時間2(秒) */
  private Text txtSecond;

  /* 再生時間3(ミリ秒) */
  private Text txtMilliSecond;

  /* ジャケット画像参照ボタン */
  private Button buttonJacketImage;

  /* ジャケット画像保存チェックボックス */
  private Button chkJacketImage;

  /* スタンバイ画像1参照ボタン */
  private Button buttonStandbyImage1;

  /* スタンバイ画像1保存チェックボックス */
  private Button chkStandbyImage1;

  /* スタンバイ画像2参照ボタン */
  private Button btnStandbyImage2;

  /* スタンバイ画像2保存チェックボックス */
  private Button chkStandbyImage2;

  /* シェル */
  private Shell parentShell;

  /* 音楽コンテンツ情報Bean */
  private MusicContentsBean musicContentsBean = null;

  /**
   * Keeps the parent shell for the file dialog and the warning boxes, and takes the window title
   * from the plugin resource bundle.
   */
  public DoJaMusicContentsEditWindow(Shell parentShell) {
    super(parentShell, false);
    this.parentShell=parentShell;
    setTitle(IAppliDevKitPlugin.getResourceString("MusicPlayer.common.caption.musicContentsEditWindow"));
  }

  /**
   * Builds the form and then loads the current bean into it, so data is shown only if
   * setMusicContentsBean was called before this runs. Each row is padded to exactly 10 columns, so
   * each label begins a new grid row.
   */
  @Override
  protected Control createContents(Composite parent) {

    // コンポジットの生成
    composite = new Composite(parent, SWT.NULL);

    // レイアウト生成
    GridLayout gl = new GridLayout();
    // Every row sums to this count, e.g. an image row is 1 label + 4 text + 1 button + 1 check box
    // + 2 caption + 1 spacer = 10.
    gl.numColumns = 10;
    composite.setLayout(gl);
    composite.setVisible(true);
    GridData gd = null;

    // ファイル名-----------------------------------------------------------------------------------------
    Label lblFilename = createLabel(composite, Resource.getString("MusicPlayer.common.caption.filename"));
    gd = settingGridData(gd, 1, GridData.VERTICAL_ALIGN_CENTER);
    lblFilename.setLayoutData(gd);

    txtFileName = createText(composite);
    gd = settingGridData(gd, 4, GridData.VERTICAL_ALIGN_CENTER);
    gd.widthHint = SIZE_TEXTFIELD_LONG_GRID_LAYOUT;
    // The name is edited without its extension, so the limit leaves room for the suffix: 215 - 11
    // = 204 characters. checkFormat repeats the bound in bytes of the default charset.
    txtFileName.setTextLimit( 215 - ".properties".length() );
    // The listener sees only the inserted fragment in e.text, not the whole field, and uses the
    // strict save mode. A typed or pasted fragment holding any of / : ? " < > | \ * is therefore
    // refused as a whole.
    txtFileName.addVerifyListener(new VerifyListener() {
      @Override
      public void verifyText(VerifyEvent e){
        String text = e.text;
        if(!isFileNameFormat(text, false)){
          e.doit = false;
        }
      }
    });
    txtFileName.setLayoutData(gd);

    // 何もなし　改行用
    Label labelNewLine = new Label(composite, SWT.NONE);
    // Five-column spacer completing the 1 + 4 + 5 file name row.
    gd = settingGridData(gd, HORIZON_SPAN_SPACE, GridData.VERTICAL_ALIGN_CENTER);
    labelNewLine.setLayoutData(gd);

    // タイトル-----------------------------------------------------------------------------------------
    Label lblTitle = createLabel(composite, Resource.getString("MusicPlayer.common.caption.title"));
    gd = settingGridData(gd, 1, GridData.VERTICAL_ALIGN_CENTER);
    lblTitle.setLayoutData(gd);

    txtTitle = createText(composite);
    gd = settingGridData(gd, HORIZON_SPAN_TEXTFILED, GridData.VERTICAL_ALIGN_CENTER);
    gd.widthHint = SIZE_TEXTFIELD_LONG_GRID_LAYOUT;
    // This is a character limit, while checkFormat caps the default-charset byte length at 254.
    // Multibyte text can therefore be typed here and still be rejected on save.
    txtTitle.setTextLimit(254);
    txtTitle.setLayoutData(gd);

    // 何もなし　改行用
    labelNewLine = new Label(composite, SWT.NONE);
    gd = settingGridData(gd, HORIZON_SPAN_SPACE, GridData.VERTICAL_ALIGN_CENTER);
    labelNewLine.setLayoutData(gd);

    // アーティスト名-----------------------------------------------------------------------------------------
    Label lblArtist = createLabel(composite, Resource.getString("MusicPlayer.common.caption.artist"));
    gd = settingGridData(gd, 1, GridData.VERTICAL_ALIGN_CENTER);
    lblArtist.setLayoutData(gd);

    txtArtist = createText(composite);
    gd = settingGridData(gd, HORIZON_SPAN_TEXTFILED, GridData.VERTICAL_ALIGN_CENTER);
    gd.widthHint = SIZE_TEXTFIELD_LONG_GRID_LAYOUT;
    txtArtist.setTextLimit(254);
    txtArtist.setLayoutData(gd);

    // 何もなし　改行用
    labelNewLine = new Label(composite, SWT.NONE);
    gd = settingGridData(gd, HORIZON_SPAN_SPACE, GridData.VERTICAL_ALIGN_CENTER);
    labelNewLine.setLayoutData(gd);

    // アルバム-----------------------------------------------------------------------------------------
    Label lblAlbum = createLabel(composite, Resource.getString("MusicPlayer.common.caption.album"));
    gd = settingGridData(gd, 1, GridData.VERTICAL_ALIGN_CENTER);
    lblAlbum.setLayoutData(gd);

    txtAlbum = createText(composite);
    gd = settingGridData(gd, HORIZON_SPAN_TEXTFILED, GridData.VERTICAL_ALIGN_CENTER);
    gd.widthHint = SIZE_TEXTFIELD_LONG_GRID_LAYOUT;
    txtAlbum.setTextLimit(254);
    txtAlbum.setLayoutData(gd);

    // 何もなし　改行用
    labelNewLine = new Label(composite, SWT.NONE);
    gd = settingGridData(gd, HORIZON_SPAN_SPACE, GridData.VERTICAL_ALIGN_CENTER);
    labelNewLine.setLayoutData(gd);

    // ジャンル-----------------------------------------------------------------------------------------
    Label lblGenre = createLabel(composite, Resource.getString("MusicPlayer.common.caption.genre"));
    gd = settingGridData(gd, 1, GridData.VERTICAL_ALIGN_CENTER);
    lblGenre.setLayoutData(gd);

    txtGenre = createText(composite);
    gd = settingGridData(gd, HORIZON_SPAN_TEXTFILED, GridData.VERTICAL_ALIGN_CENTER);
    gd.widthHint = SIZE_TEXTFIELD_LONG_GRID_LAYOUT;
    txtGenre.setTextLimit(254);
    txtGenre.setLayoutData(gd);

    // 何もなし　改行用
    labelNewLine = new Label(composite, SWT.NONE);
    gd = settingGridData(gd, HORIZON_SPAN_SPACE, GridData.VERTICAL_ALIGN_CENTER);
    labelNewLine.setLayoutData(gd);

    // ジャケット画像-----------------------------------------------------------------------------------------
    Label lblJacketImage = createLabel(composite, Resource.getString("MusicPlayer.common.caption.jacketImage"));
    gd = settingGridData(gd, 1, GridData.VERTICAL_ALIGN_CENTER);
    lblJacketImage.setLayoutData(gd);

    txtJacketImage = createText(composite);
    gd = settingGridData(gd, HORIZON_SPAN_TEXTFILED, GridData.VERTICAL_ALIGN_CENTER);
    gd.widthHint = SIZE_TEXTFIELD_LONG_GRID_LAYOUT;
    // Normally filled by the file button with a path relative to the image library directory, but
    // it can also be edited by hand. checkFormatImage validates it on save.
    txtJacketImage.setTextLimit( 215 );
    txtJacketImage.setLayoutData(gd);

    buttonJacketImage = createButton(composite, Resource.getString("MusicPlayer.common.caption.fileSetting"), SWT.NONE);
    gd = settingGridData(gd, 1, GridData.VERTICAL_ALIGN_CENTER);
    buttonJacketImage.setLayoutData(gd);

    // The chosen file passes through imageDialogCheck, which writes into txtJacketImage only when
    // the file is accepted; otherwise a warning is shown and the field keeps its text.
    buttonJacketImage.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        imageDialogJacket();
      }
    });

    // A check box with empty text; its caption is the separate two-column label created right
    // after it.
    chkJacketImage = createButton(composite, "", SWT.CHECK);
    gd = settingGridData(gd, 1, GridData.HORIZONTAL_ALIGN_CENTER);
    chkJacketImage.setLayoutData(gd);

    Label lblSaving1 = createLabel(composite, Resource.getString("MusicPlayer.common.caption.saving"));
    gd = settingGridData(gd, 2, GridData.VERTICAL_ALIGN_CENTER);
    lblSaving1.setLayoutData(gd);

    // 何もなし　改行用
    labelNewLine = new Label(composite, SWT.NONE);
    // One-column spacer bringing the image row to 10 columns.
    gd = settingGridData(gd, 1, GridData.VERTICAL_ALIGN_CENTER);
    labelNewLine.setLayoutData(gd);

    // スタンバイ画像1-----------------------------------------------------------------------------------------
    Label lblStandbyImage1 = createLabel(composite, Resource.getString("MusicPlayer.common.caption.standbyImage1"));
    gd = settingGridData(gd, 1, GridData.VERTICAL_ALIGN_CENTER);
    lblStandbyImage1.setLayoutData(gd);

    txtStandbyImage1 = createText(composite);
    gd = settingGridData(gd, HORIZON_SPAN_TEXTFILED, GridData.VERTICAL_ALIGN_CENTER);
    gd.widthHint = SIZE_TEXTFIELD_LONG_GRID_LAYOUT;
    txtStandbyImage1.setTextLimit( 215 );
    txtStandbyImage1.setLayoutData(gd);

    buttonStandbyImage1 = createButton(composite,
        Resource.getString("MusicPlayer.common.caption.fileSetting"), SWT.NONE);
    gd = settingGridData(gd, 1, GridData.VERTICAL_ALIGN_CENTER);
    buttonStandbyImage1.setLayoutData(gd);
    buttonStandbyImage1.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        imageDialogStandby1();
      }
    });

    chkStandbyImage1 = createButton(composite, "", SWT.CHECK);
    gd = settingGridData(gd, 1, GridData.HORIZONTAL_ALIGN_CENTER);
    chkStandbyImage1.setLayoutData(gd);

    Label lblSaving2 = createLabel(composite, Resource.getString("MusicPlayer.common.caption.saving"));
    gd = settingGridData(gd, 2, GridData.VERTICAL_ALIGN_CENTER);
    lblSaving2.setLayoutData(gd);

    // 何もなし　改行用
    labelNewLine = new Label(composite, SWT.NONE);
    gd = settingGridData(gd, 1, GridData.VERTICAL_ALIGN_CENTER);
    labelNewLine.setLayoutData(gd);

    // スタンバイ画像2-----------------------------------------------------------------------------------------
    Label lblStandbyImage2 = createLabel(composite, Resource.getString("MusicPlayer.common.caption.standbyImage2"));
    gd = settingGridData(gd, 1, GridData.VERTICAL_ALIGN_CENTER);
    lblStandbyImage2.setLayoutData(gd);

    txtStandbyImage2 = createText(composite);
    gd = settingGridData(gd, HORIZON_SPAN_TEXTFILED, GridData.VERTICAL_ALIGN_CENTER);
    gd.widthHint = SIZE_TEXTFIELD_LONG_GRID_LAYOUT;
    txtStandbyImage2.setTextLimit( 215 );
    txtStandbyImage2.setLayoutData(gd);

    btnStandbyImage2 = createButton(composite,
        Resource.getString("MusicPlayer.common.caption.fileSetting"), SWT.NONE);
    gd = settingGridData(gd, 1, GridData.VERTICAL_ALIGN_CENTER);
    btnStandbyImage2.setLayoutData(gd);
    btnStandbyImage2.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        imageDialogStandby2();
      }
    });

    chkStandbyImage2 = createButton(composite, "", SWT.CHECK);
    gd = settingGridData(gd, 1, GridData.HORIZONTAL_ALIGN_CENTER);
    chkStandbyImage2.setLayoutData(gd);

    Label lblSaving3 = createLabel(composite, Resource.getString("MusicPlayer.common.caption.saving"));
    gd = settingGridData(gd, 2, GridData.VERTICAL_ALIGN_CENTER);
    lblSaving3.setLayoutData(gd);

    // 何もなし　改行用
    labelNewLine = new Label(composite, SWT.NONE);
    gd = settingGridData(gd, 1, GridData.VERTICAL_ALIGN_CENTER);
    labelNewLine.setLayoutData(gd);

    // 再生時間-----------------------------------------------------------------------------------------
    Label lblPlaytime = createLabel(composite, Resource.getString("MusicPlayer.common.caption.playtime"));
    gd = settingGridData(gd, 1, GridData.VERTICAL_ALIGN_CENTER);
    lblPlaytime.setLayoutData(gd);
    txtMinute = createText(composite);
    gd = settingGridData(gd, 1, GridData.VERTICAL_ALIGN_CENTER);
    gd.widthHint = SIZE_TEXTFIELD_SHORT_GRID_LAYOUT;
    // Each part of the play time has its own field limited to 3, 2 and 3 characters, and
    // checkFormat later checks each one against the same limit.
    txtMinute.setTextLimit(MAXBYTES_MIN);
    txtMinute.addVerifyListener(new DoJaHalfNumberTextVerifier());
    txtMinute.setLayoutData(gd);
    Label lblMin = createLabel(composite, Resource.getString("MusicPlayer.common.caption.min"));
    gd = settingGridData(gd, 1, GridData.VERTICAL_ALIGN_CENTER);
    lblMin.setLayoutData(gd);
    txtSecond = createText(composite);
    gd = settingGridData(gd, 1, GridData.VERTICAL_ALIGN_CENTER);
    gd.widthHint = SIZE_TEXTFIELD_SHORT_GRID_LAYOUT;
    txtSecond.setTextLimit(MAXBYTES_SEC);
    txtSecond.addVerifyListener(new DoJaHalfNumberTextVerifier());
    txtSecond.setLayoutData(gd);
    Label lblSec = createLabel(composite, Resource.getString("MusicPlayer.common.caption.sec"));
    gd = settingGridData(gd, 1, GridData.VERTICAL_ALIGN_CENTER);
    lblSec.setLayoutData(gd);
    txtMilliSecond = createText(composite);
    gd = settingGridData(gd, 1, GridData.VERTICAL_ALIGN_CENTER);
    gd.widthHint = SIZE_TEXTFIELD_SHORT_GRID_LAYOUT;
    txtMilliSecond.setTextLimit(MAXBYTES_MSEC);
    txtMilliSecond.addVerifyListener(new DoJaHalfNumberTextVerifier());
    txtMilliSecond.setLayoutData(gd);
    Label lblMsec = createLabel(composite, Resource.getString("MusicPlayer.common.caption.msec"));
    gd = settingGridData(gd, 1, GridData.VERTICAL_ALIGN_CENTER);
    lblMsec.setLayoutData(gd);

    // 何もなし　改行用
    labelNewLine = new Label(composite, SWT.NONE);
    // The play time row holds 1 label + 3 fields + 3 unit labels = 7 columns, so a 3-column spacer
    // completes the 10.
    gd = settingGridData(gd, 3, GridData.VERTICAL_ALIGN_CENTER);
    labelNewLine.setLayoutData(gd);

    // マトリックスパック
    composite.pack();

    // 音楽コンテンツ情報Beanが未生成の場合はBeanを生成する
    if( musicContentsBean == null ) {
      // Without a bean from setMusicContentsBean, a new one built with an empty file name supplies
      // the initial field values, and performSet then works on it.
      musicContentsBean = new MusicContentsBean( "" );
    }

    // 音楽コンテンツ情報Beanの値を画面に設定する。
    try {
      // The extension is removed for display, and performSet adds it back with
      // getMusicFileNameWithExt. If removing it throws, the file name field stays empty.
      txtFileName.setText( MusicContentsManager.getMusicFileNameWithoutExt( musicContentsBean.getFileName() ) );
    } catch (Exception e) {
    }
    txtTitle.setText(musicContentsBean.getTitle());
    txtArtist.setText(musicContentsBean.getArtist());
    txtAlbum.setText(musicContentsBean.getAlbum());
    txtGenre.setText(musicContentsBean.getGenre());
    txtJacketImage.setText( musicContentsBean.getJacketImageFileName() );
    chkJacketImage.setSelection( musicContentsBean.isJacketImageSaving() );
    txtStandbyImage1.setText( musicContentsBean.getStandbyImage1FileName() );
    chkStandbyImage1.setSelection( musicContentsBean.isStandbyImage1Saving() );
    txtStandbyImage2.setText( musicContentsBean.getStandbyImage2FileName() );
    chkStandbyImage2.setSelection( musicContentsBean.isStandbyImage2Saving() );
    // The play time is shown as three separate integers taken from the bean's minute, second and
    // millisecond getters.
    txtMinute.setText( Integer.toString( musicContentsBean.getPlayTimeMin() ) );
    txtSecond.setText( Integer.toString( musicContentsBean.getPlayTimeSec() ) );
    txtMilliSecond.setText( Integer.toString( musicContentsBean.getPlayTimeMsec() ) );

    return composite;
  }

  /**
   * 画像ファイルをチェックを行いテキスト欄に書き込む
   * @param target 書き込み対象テキスト
   * @param selection 選択されたファイル
   * @param errorParts エラー時の表示部位
   */
  private void imageDialogCheck( final Text target ,final String selection, final String errorParts ){
    // imageDialog returns an empty string when nothing was chosen or the dialog failed, so in that
    // case the field is left as it was.
    if( selection != null && !selection.equals( "" ) ){
      try{
        //ファイルの存在を確認し相対パスを取得します。
        ImageFileChooserUtil.check( selection, Const.PATH_LIB_AVPLAYER_IMAGE );
        // Both the chosen file and the library directory are made canonical before comparing, so
        // differently written paths to the same place line up. Removing the directory prefix plus
        // separator leaves the relative part, e.g. <dir>/sub/a.gif becomes sub/a.gif, using the
        // platform separator.
        String filePath = new File( selection ).getCanonicalPath();
        String replaceFilePath = new File( Const.PATH_LIB_AVPLAYER_IMAGE ).getCanonicalPath() + File.separator;
        target.setText( filePath.replace( replaceFilePath, "" ) );
      }catch( Exception e ){
        // 選択した画像ファイルが指定のディレクトリ形式ではないとき、エラーを発生します。
        String[] error = {errorParts , Const.PATH_LIB_AVPLAYER_IMAGE};
        // Any exception from the check or from resolving the canonical paths ends up here. The
        // warning names the field through errorParts together with the required directory.
        MessageBoxUtil.openWarning(parentShell, IAppliDevKitPlugin.format("MusicPlayer.common.message.select.error.imagePath" ,error ));
      }
    }
  }

  /**
   * ジャケット画像のファイルダイアログを開く。
   */
  void imageDialogJacket() {
    // The jacket caption is passed along so that a rejection warning names this field.
    String selection = imageDialog();
    imageDialogCheck( txtJacketImage, selection,
        Resource.getString("MusicPlayer.common.caption.jacketImage"));
  }

  /**
   * スタンバイ画像１のファイルダイアログを開く。
   */
  void imageDialogStandby1() {
    // Same flow as imageDialogJacket, writing into the first standby image field.
    String selection = imageDialog();
    imageDialogCheck( txtStandbyImage1, selection,
        Resource.getString("MusicPlayer.common.caption.standbyImage1"));
  }

  /**
   * スタンバイ画像２のファイルダイアログを開く。
   */
  void imageDialogStandby2() {
    // Same flow as imageDialogJacket, writing into the second standby image field.
    String selection = imageDialog();
    imageDialogCheck( txtStandbyImage2, selection,
        Resource.getString("MusicPlayer.common.caption.standbyImage2"));
  }

  /**
   * 画像ファイルダイアログを開く。<br>
   * ダイアログで選択したファイルのパスを返します。
   * @return 選択したファイルのパス（未選択時は空文字列）
   */
  private String imageDialog(){

    // The result is always non-null: either the joined path or an empty string.
    String selection = null;
    try{
      String dir = Const.PATH_LIB_AVPLAYER_IMAGE;
      String[] filter = { "*.gif;*.jpg;*.jpeg" };
      String[] filterNames = { IAppliDevKitPlugin.getResourceString("DoJaMainTab.FileDialog.FilterNames") };
      FileDialog dialog = new FileDialog(parentShell, SWT.OPEN);
      dialog.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.diarog.title"));
      // The dialog opens in the image library directory and lists gif and jpeg files under a
      // single filter entry.
      dialog.setFilterPath(dir);
      dialog.setFilterNames(filterNames);
      dialog.setFilterExtensions(filter);
      dialog.open();
      // After open, getFilterPath gives the directory the user ended in and getFileName the bare
      // name, so the two are joined with the platform separator. Wrapping the result in File
      // normalizes the joined path string.
      selection = dialog.getFilterPath() + File.separator + dialog.getFileName();
      File file = new File(selection);
      selection = file.toString();
      if(dialog.getFileName()=="") {
        selection = "";
      }
    }catch (Exception e) {
      // Any failure gives an empty string, which imageDialogCheck treats as no choice.
      selection = "";
    }
    return selection;
  }

  /**
   * 入力チェックを行う<br>
   * 必須入力チェック
   * @throws Exception 必須項目が未入力の場合
   */
  @Override
  public void checkInput() throws Exception {
    // ファイル名
    if ("".equals(txtFileName.getText())) {
      // 必須入力チェックエラー
      throw new Exception(IAppliDevKitPlugin.format(
          Resource.getString("DoJaProjectSetting.error.empty"),
          Resource.getString("MusicPlayer.common.caption.filename")));
    }
    // 分
    if ("".equals(txtMinute.getText())) {
      // 必須入力チェックエラー
      throw new Exception(IAppliDevKitPlugin.format(
          Resource.getString("DoJaProjectSetting.error.empty"),
          Resource.getString("MusicPlayer.common.caption.playtime")));
    }
    // 秒
    if ("".equals(txtSecond.getText())) {
      // 必須入力チェックエラー
      throw new Exception(IAppliDevKitPlugin.format(
          Resource.getString("DoJaProjectSetting.error.empty"),
          Resource.getString("MusicPlayer.common.caption.playtime")));
    }
    // ミリ秒
    if ("".equals(txtMilliSecond.getText())) {
      // 必須入力チェックエラー
      throw new Exception(IAppliDevKitPlugin.format(
          Resource.getString("DoJaProjectSetting.error.empty"),
          Resource.getString("MusicPlayer.common.caption.playtime")));
    }
    // At this point the file name and all three play time parts are non-empty. Title, artist,
    // album, genre and the image paths are allowed to be empty.
    return;
  }

  /**
   * フォーマットチェックを行う<br>
   * 各項目の最大文字数のチェック
   * @throws Exception 各フォーマットチェックエラーの場合
   */
  @Override
  public void checkFormat() throws Exception {
    // -- ファイル名 --
    if (txtFileName.getText().getBytes().length > 215 - ".properties".length() ) {
      // 215 - ".properties"の長さ バイト以下
      throw new Exception(Resource.format(
          Resource.getString("DoJaProjectSetting.error.value"),
          Resource.getString("MusicPlayer.common.caption.filename")));
    }

    // ファイル名が使用可能な文字で構成されているか否かをチェックする。
    if(!isFileNameFormat( txtFileName.getText(), false ) ){
      // 使用できない文字列が入力された場合
      throw new Exception(Resource.format(
          Resource.getString("DoJaProjectSetting.error.value"),
          Resource.getString("MusicPlayer.common.caption.filename")));
    }

    // -- タイトル --
    if (txtTitle.getText().getBytes().length > 254) {
      // 254バイト以下
      throw new Exception(Resource.format(
          Resource.getString("DoJaProjectSetting.error.value"),
          Resource.getString("MusicPlayer.common.caption.title")));
    }

    // -- アーティスト名 --
    if (txtArtist.getText().getBytes().length > 254) {
      // 254バイト以下
      throw new Exception(Resource.format(
          Resource.getString("DoJaProjectSetting.error.value"),
          Resource.getString("MusicPlayer.common.caption.artist")));
    }

    // -- アルバム --
    if (txtAlbum.getText().getBytes().length > 254) {
      // 254バイト以下
      throw new Exception(Resource.format(
          Resource.getString("DoJaProjectSetting.error.value"),
          Resource.getString("MusicPlayer.common.caption.album")));
    }

    // -- ジャンル --
    if (txtGenre.getText().getBytes().length > 254) {
      // 254バイト以下
      throw new Exception(Resource.format(
          Resource.getString("DoJaProjectSetting.error.value"),
          Resource.getString("MusicPlayer.common.caption.genre")));
    }

    // -- 再生時間 --
    MusicContentsBean mcb = new MusicContentsBean("");
    // A scratch bean lets the bean's own getPlayTime combine the three parts without touching
    // musicContentsBean before validation has passed.
    try {
      // Each part must fit its byte limit and parse as a non-negative int. parseInt throws on
      // empty or non-numeric text, and that too lands in the catch below.
      if (txtMinute.getText().getBytes().length > MAXBYTES_MIN
          || Integer.parseInt( txtMinute.getText() ) < 0 ) { throw new Exception(); }
      if (txtSecond.getText().getBytes().length > MAXBYTES_SEC
          || Integer.parseInt( txtSecond.getText() ) < 0 ) { throw new Exception(); }
      if (txtMilliSecond.getText().getBytes().length > MAXBYTES_MSEC
          || Integer.parseInt( txtMilliSecond.getText() ) < 0 ) { throw new Exception(); }

      // The parts are set one by one, and the check that follows rejects a combined play time of
      // zero or less.
      mcb.setPlayTimeMin(Integer.parseInt(txtMinute.getText()));
      mcb.setPlayTimeSec(Integer.parseInt(txtSecond.getText()));
      mcb.setPlayTimeMsec(Integer.parseInt(txtMilliSecond.getText()));

      // 再生時間が0以下の場合はエラー
      if( mcb.getPlayTime() <= 0 ) { throw new Exception(); }
    } catch (Exception e) {
      // Every failure inside the try, whether a bare marker exception or a NumberFormatException,
      // is turned into the same play time message.
      throw new Exception(Resource.format(
          Resource.getString("DoJaProjectSetting.error.value"),
          Resource.getString("MusicPlayer.common.caption.playtime")));
    }
  }

  /**
   * 入力された画像のチェック<br>
   * 画像ファイルの存在チェック<br>
   * 入力された画像の入力形式チェック
   * @throws Exception 各フォーマットエラーの場合
   */
  private void checkFormatImage() throws Exception {
    // Fields are checked in screen order, and the first bad one ends the check. The message names
    // that field and the required directory, like the warning imageDialogCheck shows.
    if (!checkImageFilePath(txtJacketImage.getText())) {
      String[] error = {
          Resource.getString("MusicPlayer.common.caption.jacketImage") ,
          Const.PATH_LIB_AVPLAYER_IMAGE };
      throw new Exception(IAppliDevKitPlugin.format("MusicPlayer.common.message.select.error.imagePath" ,error ));
    }

    if (!checkImageFilePath(txtStandbyImage1.getText())) {
      String[] error = {
          Resource.getString("MusicPlayer.common.caption.standbyImage1") ,
          Const.PATH_LIB_AVPLAYER_IMAGE };
      throw new Exception(IAppliDevKitPlugin.format("MusicPlayer.common.message.select.error.imagePath" ,error ));
    }

    if (!checkImageFilePath(txtStandbyImage2.getText())) {
      String[] error = {
          Resource.getString("MusicPlayer.common.caption.standbyImage2") ,
          Const.PATH_LIB_AVPLAYER_IMAGE };
      throw new Exception(IAppliDevKitPlugin.format("MusicPlayer.common.message.select.error.imagePath" ,error ));
    }

  }

  /**
   * 画像ファイルチェックを行う<br>
   * 画像ファイルが存在するかどうかをチェックする。<br>
   * 正しくないフォルダに存在する場合はエラーとする。<br>
   * @param filePath 画像ファイルのパス
   * @return true 入力された画像が存在し、入力形式も正常<br>
   *         false 上記以外
   */
  private boolean checkImageFilePath( final String filePath ){
    // An empty path skips the existence check and passes isFileNameFormat, so empty image fields
    // are valid. A non-empty path is prefixed with the library directory constant and checked by
    // ImageFileChooserUtil, which signals failure by throwing. The lenient mode is then applied,
    // so a backslash is allowed while / : ? " < > | * are not.
    try {

      //ファイルの存在チェックを行う
      if( !"".equals( filePath ) ){
        ImageFileChooserUtil.check( Const.PATH_LIB_AVPLAYER_IMAGE + filePath, Const.PATH_LIB_AVPLAYER_IMAGE);
      }

      // ファイルが存在した場合でも画像の入力形式チェックを行う
      return isFileNameFormat( filePath, true );

    } catch (Exception e) {
      // Any exception from the existence check turns into a plain refusal, which checkFormatImage
      // then reports.
      return false;
    }

  }

  /**
   * 設定ボタンが押された時の処理<br>
   * 音楽コンテンツ情報Beanに値を設定します。<br>
   * 音楽コンテンツ情報を書き込みます。
   * @return true 設定成功；
   * false 設定失敗
   */
  @Override
  public boolean performSet() {

    // The three checks run in order and stop at the first exception. Its message is shown as a
    // warning by the outer catch, and the bean is left untouched.
    try {
      // 入力チェックを行う
      checkInput();

      // フォーマットチェックを行う
      checkFormat();

      // 画像ファイルのチェックを行う
      checkFormatImage();

      // --旧情報のコピー--
      MusicContentsBean oldMcb = new MusicContentsBean( musicContentsBean.getFileName() );
      // oldMcb copies every field that is about to be overwritten, so a failed write can put the
      // bean back. The play time is copied as the single combined value.
      oldMcb.setTitle( musicContentsBean.getTitle() );
      oldMcb.setArtist( musicContentsBean.getArtist() );
      oldMcb.setAlbum( musicContentsBean.getAlbum() );
      oldMcb.setGenre( musicContentsBean.getGenre() );
      oldMcb.setJacketImageFileName( musicContentsBean.getJacketImageFileName() );
      oldMcb.setJacketImageSaving( musicContentsBean.isJacketImageSaving() );
      oldMcb.setStandbyImage1FileName( musicContentsBean.getStandbyImage1FileName() );
      oldMcb.setStandbyImage1Saving( musicContentsBean.isStandbyImage1Saving() );
      oldMcb.setStandbyImage2FileName( musicContentsBean.getStandbyImage2FileName() );
      oldMcb.setStandbyImage2Saving( musicContentsBean.isStandbyImage2Saving() );
      oldMcb.setPlayTime( musicContentsBean.getPlayTime() );

      // UIに入力された情報で音楽コンテンツ情報Beanを更新
      musicContentsBean.setFileName( MusicContentsManager.getMusicFileNameWithExt( txtFileName.getText() ) );
      // From here the bean holds the new values, including the file name with its extension
      // restored.
      musicContentsBean.setTitle(txtTitle.getText());
      musicContentsBean.setArtist(txtArtist.getText());
      musicContentsBean.setAlbum(txtAlbum.getText());
      musicContentsBean.setGenre(txtGenre.getText());
      musicContentsBean.setJacketImageFileName( txtJacketImage.getText() );
      musicContentsBean.setJacketImageSaving( chkJacketImage.getSelection() );
      musicContentsBean.setStandbyImage1FileName( txtStandbyImage1.getText() );
      musicContentsBean.setStandbyImage1Saving( chkStandbyImage1.getSelection() );
      musicContentsBean.setStandbyImage2FileName( txtStandbyImage2.getText() );
      musicContentsBean.setStandbyImage2Saving( chkStandbyImage2.getSelection() );
      // checkFormat has already parsed these same texts. If parsing fails here anyway, the play
      // time falls back to the combined value 60 * 1000 = 60000.
      try {
        musicContentsBean.setPlayTimeMin(Integer.parseInt(txtMinute.getText()));
        musicContentsBean.setPlayTimeSec(Integer.parseInt(txtSecond.getText()));
        musicContentsBean.setPlayTimeMsec(Integer.parseInt(txtMilliSecond.getText()));
      } catch (Exception e) {
        musicContentsBean.setPlayTime( 60 * 1000 );
      }

      // isFilenameChanged decides whether the stored file is renamed before the write, so the
      // write goes to the new name.
      try {
        // ファイル名を変更した後書きこみを行う。
        if ( musicContentsBean.isFilenameChanged() ) {
          MusicContentsManager.rename( musicContentsBean );
        }
        MusicContentsManager.write( musicContentsBean );

        // 音楽コンテンツ情報を読み込んでメンバ変数に格納
        musicContentsBean = new MusicContentsBean(musicContentsBean.getFileName());
        // The bean is read back through a fresh instance keyed by the new file name, so the field
        // holds what was actually stored.
        musicContentsBean = MusicContentsManager.read(musicContentsBean);
        return true;

      } catch (Exception e2) {
        // Write errors are shown on the inherited cshell rather than on parentShell. The message
        // names the new file name, because the bean still carries it at this point.
        MessageBoxUtil.openError( this.cshell, Resource.format(
            "DoJaProjectSetting.error.write", musicContentsBean.getFileName() ) );
        // --失敗したので旧情報に戻す--
        musicContentsBean.setFileName( oldMcb.getFileName() );
        // Together with the file name line above, these calls return each copied field to its
        // value from before the edit.
        musicContentsBean.setTitle( oldMcb.getTitle() );
        musicContentsBean.setArtist( oldMcb.getArtist() );
        musicContentsBean.setAlbum( oldMcb.getAlbum() );
        musicContentsBean.setGenre( oldMcb.getGenre() );
        musicContentsBean.setJacketImageFileName( oldMcb.getJacketImageFileName() );
        musicContentsBean.setJacketImageSaving( oldMcb.isJacketImageSaving() );
        musicContentsBean.setStandbyImage1FileName( oldMcb.getStandbyImage1FileName() );
        musicContentsBean.setStandbyImage1Saving( oldMcb.isStandbyImage1Saving() );
        musicContentsBean.setStandbyImage2FileName( oldMcb.getStandbyImage2FileName() );
        musicContentsBean.setStandbyImage2Saving( oldMcb.isStandbyImage2Saving() );
        musicContentsBean.setPlayTime( oldMcb.getPlayTime() );

        return false;
      }
    } catch (Exception e) {
      // Validation errors land here and are shown on parentShell with the exception's own message.
      MessageBoxUtil.openWarning(parentShell, e.getMessage());
      return false;
    }

  }

  /**
   * ファイル名に指定してはいけない文字が含まれているか否かをチェックする。<br>
   * 指定文字列が空文字列の場合はチェックOKとする。
   *
   * @param target 対象文字列
   * @param inputMode 入力チェックを行う場合はtrueを指定する、保存チェックを行う場合はfalseを指定する。
   * @return true 使用可能な文字で構成されている<br>
   *         false 使用できない文字列を含む場合
   */
  public static boolean isFileNameFormat( final String target, final boolean inputMode ){
    // An empty string counts as valid, which is why empty image paths and a cleared file name
    // fragment pass.
    if( target.length() == 0) { return true; }
    Pattern pattern;
    // Windows系：/:?"<>|\*
    // UNIX系  ：/
    if( inputMode ){
      // 入力チェック時：バックスラッシュ以外
      pattern = Pattern.compile("[/:?\"<>|*]");
    }else{
      // 保存チェック時：すべて
      pattern = Pattern.compile("[/:?\"<>|\\\\*]");
    }
    // find looks for a single forbidden character anywhere in the string. For example, "a:b" fails
    // in both modes, while "sub\a.gif" passes only in input mode, because only the save pattern
    // includes the escaped backslash.
    Matcher matcher = pattern.matcher(target);
    return !matcher.find();
  }

  /**
   * 取消しボタンが選択された時の処理
   */
  @Override
  public void performCancel() {
    // Clearing the bean is the cancel marker: isCanceled then reports true and
    // getMusicContentsBean returns null.
    musicContentsBean = null;
    cshell.dispose();
  }

  /**
   * 取消しボタンが選択されたか否かを返します。
   *
   * @return true 取消しボタンが選択された場合
   */
  @Override
  public boolean isCanceled() {
    // A null bean is read as cancelled.
    if( musicContentsBean == null ){ return true; }
    return false;
  }

  /**
   * 音楽コンテンツ情報Beanを取得します。
   *
   * @return 音楽コンテンツ情報Bean
   */
  public MusicContentsBean getMusicContentsBean() {
    // Returns the bean that was read back after the last successful performSet, the bean passed in
    // earlier, or null after a cancel.
    return musicContentsBean;
  }

  /**
   * ラベル部品生成。
   * @param parent 親コンポジット
   * @param text テキスト
   * @return ラベル
   */
  private Label createLabel(Composite parent, String text) {
    Label label = new Label(parent, SWT.NONE);
    label.setText(text);

    return label;
  }

  /**
   * ボタン部品生成
   * @param parent 親コンポジット
   * @param text テキスト
   * @param type SWT タイプ
   * @return ボタン
   */
  private Button createButton(Composite parent, String text, int type) {
    // The SWT style decides the kind of button: SWT.NONE gives the push buttons for choosing files
    // and SWT.CHECK the check boxes for the save flags.
    Button button = new Button(parent, type);
    button.setText(text);

    return button;
  }

  /**
   * テキストフィールド部品生成
   * @param parent 親コンポジット
   * @return テキストフィールド
   */
  private Text createText(Composite parent){
    // Every text field on the form is created here as a single-line field with a border.
    return new Text(parent, SWT.SINGLE | SWT.BORDER);
  }

  /**
   * グリッドレイアウトの設定
   * @param gd GridData
   * @param horizontalSpan collwidth
   * @param type GridData タイプ
   * @return GridData 設定後のGridData
   */
  private GridData settingGridData(GridData gd, final int horizontalSpan, final int type) {
    // Each call builds a new GridData from the alignment style, so no two controls share layout
    // data.
    gd = new GridData(type);
    gd.horizontalSpan = horizontalSpan;
    return gd;
  }

  // サイズの設定は行わない。
  @Override
  protected void setSize() {}

  /**
   *  音楽コンテンツ情報Beanを設定します。
   *  @param musicContentsBean 音楽コンテンツ情報Bean
   */
  public void setMusicContentsBean( MusicContentsBean musicContentsBean ) {
    // Must be called before createContents for the form to show this bean. performSet later
    // updates and replaces this same field.
    this.musicContentsBean = musicContentsBean;
  }

}
