/*
 * Walks a directory tree, parses every file found into a JavaClass and checks those classes for
 * references to packages, classes and members that mini apps may not use. The constructor must run
 * first: it collects the files and builds targetList, which doCheck later reads. doCheck registers
 * three keyword lists with an AnalysisUseKeyWord analyzer, runs it and turns each detection into a
 * localized warning. The warnings come back deduplicated and sorted, and the array is empty when
 * nothing is found or there was nothing to scan.
 */
package com.ixvano.eclipse.buildcheck.starfileschecker;

import com.ixvano.eclipse.Resource;
import com.ixvano.eclipse.env.classFileStructure.JavaClass;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

/**
 * 焼きこみチェック　クラスファイル内でミニアプリでは使用できないクラスを含むかどうかのチェッククラス
 */
class CheckUseMiniAppDisableClass extends AbstractChecker {

  //パッケージ
  protected final String PAC_DOCOMOSTAR = "com/docomostar/";
  /**
   * Package names use the class-file internal form, with slashes and a trailing slash, so that a
   * class name can be appended directly. For example, PAC_DEVICE + "Camera" gives
   * "com/docomostar/device/Camera".
   */
  protected final String PAC_DEVICE = "com/docomostar/device/";
  protected final String PAC_FELICA = "com/docomostar/device/felica/";
  protected final String PAC_GESTUREREADER = "com/docomostar/device/gesturereader/";
  protected final String PAC_LOCATION = "com/docomostar/device/location/";
  protected final String PAC_FS = "com/docomostar/fs/";
  protected final String PAC_SD = "com/docomostar/fs/sd/";
  protected final String PAC_IO = "com/docomostar/io/";
  protected final String PAC_LANG = "com/docomostar/lang/";
  protected final String PAC_MEDIA = "com/docomostar/media/";
  protected final String PAC_AVCONTENT = "com/docomostar/media/avcontent/";
  protected final String PAC_SECURITY = "com/docomostar/security/";
  protected final String PAC_SYSTEM = "com/docomostar/system/";
  protected final String PAC_UI = "com/docomostar/ui/";
  protected final String PAC_AVPLAYER = "com/docomostar/ui/avplayer/";
  protected final String PAC_FLASH = "com/docomostar/ui/flashplayer/";
  protected final String PAC_G3D = "com/docomostar/ui/graphics3d/";
  protected final String PAC_OGL = "com/docomostar/ui/ogl/";
  protected final String PAC_MATH = "com/docomostar/ui/ogl/math/";
  protected final String PAC_S3D = "com/docomostar/ui/sound3d/";
  protected final String PAC_U3D = "com/docomostar/ui/util3d/";
  protected final String PAC_OPT = "com/docomostar/opt/";
  protected final String PAC_OPT_DEVICE = "com/docomostar/opt/device/";
  protected final String PAC_OPT_LOCATION = "com/docomostar/opt/device/location/";
  protected final String PAC_OPT_SYSTEM = "com/docomostar/opt/system/";
  protected final String PAC_OPT_FORMANL = "com/docomostar/opt/system/formanalyzer/";
  protected final String PAC_OPT_UI = "com/docomostar/opt/ui/";
  protected final String PAC_OPT_ERUPTION = "com/docomostar/opt/ui/eruption/";
  protected final String PAC_OPT_UI_J3D = "com/docomostar/opt/ui/j3d/";
  protected final String PAC_OPT_UI_OGL = "com/docomostar/opt/ui/ogl/";
  protected final String PAC_OPT_STEREO = "com/docomostar/opt/ui/stereoscope/";

  // 二階層目にあるクラス
  protected final String CLASS_REMOTEDEVICE = "RemoteDevice/";
  /**
   * Each class segment ends in a slash so that package + class + member concatenates into one
   * slash path. For example, PAC_DEVICE + CLASS_REMOTEDEVICE + "connect" gives
   * "com/docomostar/device/RemoteDevice/connect".
   */
  protected final String CLASS_ADHOC = "AdhocDataTransfer/";
  protected final String CLASS_TRKLISTENER = "TrackingListener/";
  protected final String CLASS_AVATARDATA = "AvatarData/";
  protected final String CLASS_MEDIAMOVIE = "MediaMovie/";
  protected final String CLASS_MEDIASOUND = "MediaSound/";
  protected final String CLASS_PHBOOKPARAM = "PhoneBookParam/";
  protected final String CLASS_SCHEDLPARAM = "ScheduleParam/";
  protected final String CLASS_TOUCHEVENT = "TouchEventObject/";
  protected final String CLASS_SAM = "StarApplicationManager/";
  protected final String CLASS_FELICA = "Felica/";
  protected final String CLASS_MEDIAMANAGER = "MediaManager/";
  protected final String CLASS_PHONEBOOK = "PhoneBook/";
  protected final String CLASS_PHONESYSTEM = "PhoneSystem/";
  protected final String CLASS_SCHEDULE = "Schedule/";
  protected final String CLASS_FRAME = "Frame/";
  protected final String CLASS_GRAPHICS = "Graphics/";

  //調べる使用禁止のパッケージ
  protected final String[] KEY_WORD_PAC = { 
    PAC_GESTUREREADER,
    PAC_FS,
    PAC_SD,
    PAC_AVCONTENT,
    PAC_SECURITY,
    PAC_AVPLAYER,
    PAC_FLASH,
    PAC_G3D,
    PAC_OGL,
    PAC_MATH,
    PAC_S3D,
    PAC_U3D,
    PAC_OPT_LOCATION,
    PAC_OPT_FORMANL,
    PAC_OPT_UI,
    PAC_OPT_ERUPTION,
    PAC_OPT_UI_J3D,
    PAC_OPT_UI_OGL,
    PAC_OPT_STEREO
  };

  //調べる使用禁止のクラス
  protected final String[] KEY_WORD_CLASS = { 
    PAC_DOCOMOSTAR  + "AudioOutputEvent",
    PAC_DOCOMOSTAR  + "CalledByDTVEvent",
    PAC_DOCOMOSTAR  + "FelicaAdhocEvent",
    PAC_DOCOMOSTAR  + "InvitedEvent",
    PAC_DEVICE      + "BTStateListener",
    PAC_DEVICE      + "SpeechListener",
    PAC_DEVICE      + "SpeechResult",
    PAC_DEVICE      + "Bluetooth",
    PAC_DEVICE      + "BluetoothConnectionEvent",
    PAC_DEVICE      + "BluetoothEvent",
    PAC_DEVICE      + "Camera",
    PAC_DEVICE      + "CodeReader",
    PAC_DEVICE      + "DeviceDiscoveryResult",
    PAC_DEVICE      + "RawImageCapture",
    PAC_DEVICE      + "SpeechAssistantInformation",
    PAC_DEVICE      + "SpeechFeatureData",
    PAC_DEVICE      + "SpeechRecognizer",
    PAC_DEVICE      + "SpeechResultInformation",
    PAC_DEVICE      + "SpeechResultNBEST",
    PAC_DEVICE      + "StorageDevice",
    PAC_DEVICE      + "TouchDevice",
    PAC_DEVICE      + "BluetoothException",
    PAC_FELICA      + "FelicaPushedEvent",
    PAC_FELICA      + "ConnectionRefusedException",
    PAC_LOCATION    + "AccelerationEventListener",
    PAC_LOCATION    + "AccelerationData",
    PAC_LOCATION    + "AccelerationSensor",
    PAC_LOCATION    + "Compass",
    PAC_LOCATION    + "GyroData",
    PAC_LOCATION    + "GyroSensor",
    PAC_LOCATION    + "WalkingNavigation",
    PAC_LOCATION    + "WalkingNavigationData",
    PAC_IO          + "BTConnection",
    PAC_IO          + "ClientObexConnection",
    PAC_IO          + "DDPConnection",
    PAC_IO          + "HDPConnection",
    PAC_IO          + "ObexConnection",
    PAC_IO          + "RandomAccessible",
    PAC_IO          + "ServerObexConnection",
    PAC_IO          + "SocketConnection",
    PAC_IO          + "SPPConnection",
    PAC_IO          + "UDPDatagramConnection",
    PAC_IO          + "FelicaClientObexConnection",
    PAC_IO          + "FelicaServerObexConnection",
    PAC_IO          + "FileDataInput",
    PAC_IO          + "FileDataOutput",
    PAC_IO          + "FileEntity",
    PAC_IO          + "IrClientObexConnection",
    PAC_IO          + "IrServerObexConnection",
    PAC_IO          + "MCAPDataEndPoint",
    PAC_LANG        + "ByteArrayClassLoader",
    PAC_LANG        + "MemoryManager",
    PAC_MEDIA       + "EncodedImage",
    PAC_SYSTEM      + "ApplicationStore",
    PAC_SYSTEM      + "AutoPositioning",
    PAC_SYSTEM      + "AutoPositioningParam",
    PAC_SYSTEM      + "AvatarStore",
    PAC_SYSTEM      + "Bookmark",
    PAC_SYSTEM      + "CertificateStore",
    PAC_SYSTEM      + "Contents",
    PAC_SYSTEM      + "ContentsDownloader",
    PAC_SYSTEM      + "DataBoxFolder",
    PAC_SYSTEM      + "ImageStore",
    PAC_SYSTEM      + "Invitation",
    PAC_SYSTEM      + "InvitationParam",
    PAC_SYSTEM      + "Message",
    PAC_SYSTEM      + "MessageAgent",
    PAC_SYSTEM      + "MessageDraft",
    PAC_SYSTEM      + "MessageFolderChangedEvent",
    PAC_SYSTEM      + "MessageReceived",
    PAC_SYSTEM      + "MessageSent",
    PAC_SYSTEM      + "MovieStore",
    PAC_SYSTEM      + "NativeMoviePlayer",
    PAC_SYSTEM      + "PhoneBookGroup",
    PAC_SYSTEM      + "PhoneTheme",
    PAC_SYSTEM      + "SoundStore",
    PAC_SYSTEM      + "Toruca",
    PAC_SYSTEM      + "TorucaStore",
    PAC_SYSTEM      + "ContentsException",
    PAC_SYSTEM      + "InvitationException",
    PAC_UI          + "Audio3DListener",
    PAC_UI          + "Audio3DLocalization",
    PAC_UI          + "ComponentListener",
    PAC_UI          + "FocusManager",
    PAC_UI          + "Interactable",
    PAC_UI          + "KeyListener",
    PAC_UI          + "LayoutManager",
    PAC_UI          + "MediaListener",
    PAC_UI          + "MediaPresenter",
    PAC_UI          + "SoftKeyListener",
    PAC_UI          + "AnchorButton",
    PAC_UI          + "Audio3D",
    PAC_UI          + "AudioPresenter",
    PAC_UI          + "AudioTrackPresenter",
    PAC_UI          + "Button",
    PAC_UI          + "Component",
    PAC_UI          + "Dialog",
    PAC_UI          + "HTMLLayout",
    PAC_UI          + "ImageButton",
    PAC_UI          + "ImageEncoder",
    PAC_UI          + "ImageLabel",
    PAC_UI          + "Label",
    PAC_UI          + "ListBox",
    PAC_UI          + "Panel",
    PAC_UI          + "Synthesizer",
    PAC_UI          + "TextBox",
    PAC_UI          + "Ticker",
    PAC_UI          + "VisualPresenter",
    PAC_OPT_DEVICE  + "Pulsemeter",
    PAC_OPT_DEVICE  + "CameraFinder",
    PAC_OPT_DEVICE  + "CameraPulsemeter",
    PAC_OPT_DEVICE  + "CodeReader2",
    PAC_OPT_DEVICE  + "FingerprintAuthenticator",
    PAC_OPT_DEVICE  + "GyroData",
    PAC_OPT_DEVICE  + "GyroSensor",
    PAC_OPT_DEVICE  + "IrReceiver",
    PAC_OPT_DEVICE  + "IrReceiverParam",
    PAC_OPT_DEVICE  + "MediaPlayer",
    PAC_OPT_SYSTEM  + "AttachmentData",
    PAC_OPT_SYSTEM  + "MailAgent2",
    PAC_OPT_SYSTEM  + "PhoneSystem2",
    PAC_OPT_SYSTEM  + "AttachmentDataException",
 };


    //調べる使用禁止のメソッド・フィールド
  protected final String[] KEY_WORD_METHOD = {
    PAC_DEVICE  + CLASS_REMOTEDEVICE         + "SNIFF_MODE",
    PAC_DEVICE  + CLASS_REMOTEDEVICE         + "accept",
    PAC_DEVICE  + CLASS_REMOTEDEVICE         + "changePowerMode",
    PAC_DEVICE  + CLASS_REMOTEDEVICE         + "connect",
    PAC_DEVICE  + CLASS_REMOTEDEVICE         + "dispose",
    PAC_DEVICE  + CLASS_REMOTEDEVICE         + "getAddress",
    PAC_DEVICE  + CLASS_REMOTEDEVICE         + "getDeviceClass",
    PAC_DEVICE  + CLASS_REMOTEDEVICE         + "getDeviceDiscoveryResult",
    PAC_DEVICE  + CLASS_REMOTEDEVICE         + "getDeviceName",
    PAC_DEVICE  + CLASS_REMOTEDEVICE         + "interruptAcceptance",
    PAC_DEVICE  + CLASS_REMOTEDEVICE         + "isAvailable",
    PAC_FELICA  + CLASS_ADHOC                + "REPLY_ACCEPT",
    PAC_FELICA  + CLASS_ADHOC                + "REPLY_REJECT",
    PAC_FELICA  + CLASS_ADHOC                + "getAdhocState",
    PAC_FELICA  + CLASS_ADHOC                + "getIDm",
    PAC_FELICA  + CLASS_ADHOC                + "reply",
    PAC_FELICA  + CLASS_ADHOC                + "setup",
    PAC_FELICA  + CLASS_ADHOC                + "terminateAdhoc",
    PAC_LOCATION+ CLASS_TRKLISTENER          + "locationReceived",
    PAC_MEDIA   + CLASS_AVATARDATA           + "use",
    PAC_MEDIA   + CLASS_MEDIAMOVIE           + "MP4_AUDIOTRACK",
    PAC_MEDIA   + CLASS_MEDIAMOVIE           + "MP4_TEXTTRACK",
    PAC_MEDIA   + CLASS_MEDIAMOVIE           + "MP4_VIDEOTRACK",
    PAC_MEDIA   + CLASS_MEDIAMOVIE           + "getHeight",
    PAC_MEDIA   + CLASS_MEDIAMOVIE           + "getWidth",
    PAC_MEDIA   + CLASS_MEDIAMOVIE           + "use",
    PAC_MEDIA   + CLASS_MEDIASOUND           + "AUDIO_3D_RESOURCES",
    PAC_MEDIA   + CLASS_MEDIASOUND           + "use",
    PAC_SYSTEM  + CLASS_PHBOOKPARAM          + "addMailAddress",
    PAC_SYSTEM  + CLASS_PHBOOKPARAM          + "addPhoneNumber",
    PAC_SYSTEM  + CLASS_PHBOOKPARAM          + "getGroupId",
    PAC_SYSTEM  + CLASS_PHBOOKPARAM          + "getGroupName",
    PAC_SYSTEM  + CLASS_PHBOOKPARAM          + "getKana",
    PAC_SYSTEM  + CLASS_PHBOOKPARAM          + "getLocation",
    PAC_SYSTEM  + CLASS_PHBOOKPARAM          + "getMailAddress",
    PAC_SYSTEM  + CLASS_PHBOOKPARAM          + "getMailAddresses",
    PAC_SYSTEM  + CLASS_PHBOOKPARAM          + "getName",
    PAC_SYSTEM  + CLASS_PHBOOKPARAM          + "getPhoneNumber",
    PAC_SYSTEM  + CLASS_PHBOOKPARAM          + "getPhoneNumbers",
    PAC_SYSTEM  + CLASS_PHBOOKPARAM          + "setGroupId",
    PAC_SYSTEM  + CLASS_PHBOOKPARAM          + "setGroupName",
    PAC_SYSTEM  + CLASS_PHBOOKPARAM          + "setKana",
    PAC_SYSTEM  + CLASS_PHBOOKPARAM          + "setLocation",
    PAC_SYSTEM  + CLASS_PHBOOKPARAM          + "setMailAddresses",
    PAC_SYSTEM  + CLASS_PHBOOKPARAM          + "setName",
    PAC_SYSTEM  + CLASS_PHBOOKPARAM          + "setPhoneNumbers",
    PAC_SYSTEM  + CLASS_SCHEDLPARAM          + "getAlarm",
    PAC_SYSTEM  + CLASS_SCHEDLPARAM          + "getDate",
    PAC_SYSTEM  + CLASS_SCHEDLPARAM          + "getDescription",
    PAC_SYSTEM  + CLASS_SCHEDLPARAM          + "getLocation",
    PAC_SYSTEM  + CLASS_SCHEDLPARAM          + "getSummary",
    PAC_SYSTEM  + CLASS_SCHEDLPARAM          + "setAlarm",
    PAC_SYSTEM  + CLASS_SCHEDLPARAM          + "setDate",
    PAC_SYSTEM  + CLASS_SCHEDLPARAM          + "setDescription",
    PAC_SYSTEM  + CLASS_SCHEDLPARAM          + "setLocation",
    PAC_SYSTEM  + CLASS_SCHEDLPARAM          + "setSummary",
    PAC_UI      + CLASS_TOUCHEVENT           + "TOUCH_MOVED",
    PAC_UI      + CLASS_TOUCHEVENT           + "TOUCH_PRESSED",
    PAC_UI      + CLASS_TOUCHEVENT           + "TOUCH_RELEASED",
    PAC_UI      + CLASS_TOUCHEVENT           + "getPointerId",
    PAC_UI      + CLASS_TOUCHEVENT           + "getType",
    PAC_UI      + CLASS_TOUCHEVENT           + "getX",
    PAC_UI      + CLASS_TOUCHEVENT           + "getY",
    PAC_UI      + CLASS_TOUCHEVENT           + "getY",
    PAC_DOCOMOSTAR + CLASS_SAM              + "setLaunchTime",
    PAC_DOCOMOSTAR + CLASS_SAM              + "getLaunchTime",
    PAC_DOCOMOSTAR + CLASS_SAM              + "upgrade",
    PAC_DOCOMOSTAR + CLASS_SAM              + "addRemoteLauncher",
    PAC_DOCOMOSTAR + CLASS_SAM              + "getRemoteLauncherList",
    PAC_DOCOMOSTAR + CLASS_SAM              + "removeRemoteLauncher",
    PAC_DOCOMOSTAR + CLASS_SAM              + "allowAudioOutput",
    PAC_DOCOMOSTAR + CLASS_SAM              + "isAllowedAudioOutput",
    PAC_FELICA     + CLASS_FELICA           + "getAdhocDataTransfer",
    PAC_MEDIA      + CLASS_MEDIAMANAGER     + "getSound",
    PAC_MEDIA      + CLASS_MEDIAMANAGER     + "getAvatarData",
    PAC_MEDIA      + CLASS_MEDIAMANAGER     + "getMovie",
    PAC_MEDIA      + CLASS_MEDIAMANAGER     + "use",
    PAC_MEDIA      + CLASS_MEDIAMANAGER     + "createMediaSound",
    PAC_SYSTEM     + CLASS_PHONEBOOK        + "addEntry",
    PAC_SYSTEM     + CLASS_PHONESYSTEM      + "playSound",
    PAC_SYSTEM     + CLASS_PHONESYSTEM      + "measureRSInfo",
    PAC_SYSTEM     + CLASS_PHONESYSTEM      + "getRSCP",
    PAC_SYSTEM     + CLASS_PHONESYSTEM      + "getEcNo",
    PAC_SYSTEM     + CLASS_PHONESYSTEM      + "setAutoLaunch",
    PAC_SYSTEM     + CLASS_PHONESYSTEM      + "getAutoLaunch",
    PAC_SYSTEM     + CLASS_SCHEDULE         + "getSupportedTypes",
    PAC_SYSTEM     + CLASS_SCHEDULE         + "getMultiRepeatableTypes",
    PAC_SYSTEM     + CLASS_SCHEDULE         + "addEntry",
    PAC_UI         + CLASS_FRAME            + "setSoftLabelVisible",
    PAC_UI         + CLASS_GRAPHICS         + "drawRawImage",
    PAC_UI         + CLASS_GRAPHICS         + "drawScaledRawImage",
  };

  /**
   * Library table handed unchanged to the analyzer through setLibHashtable. It is null when the
   * single-argument constructor was used.
   */
  protected Hashtable entryList;
  /**
   * ClassFileAttribute entries, one per file found under path. The field stays null when the
   * directory is missing, unreadable or holds no files, and doCheck then reports nothing.
   */
  protected ArrayList targetList;

  /**
   * Leaves targetList and entryList unset, so doCheck on an instance built this way returns an
   * empty array unless targetList is filled in some other way.
   */
  protected CheckUseMiniAppDisableClass() {}

  /**
   * Joins the class and member names in method-level warnings, giving a string of the form
   * Class#member.
   */
  protected final String DELIMITER_SHARP = "#";

  /**
   * コンストラクタ
   * 対象のディレクトリパスを元に対象クラスの情報群を収集しておく
   * @param classFilePath 対象のディレクトリパス
   */
  CheckUseMiniAppDisableClass( String classFilePath ) throws CheckException {
    // Delegates with a null library table, so the analyzer receives null from setLibHashtable.
    this( classFilePath, null );
  }

  CheckUseMiniAppDisableClass( String classFilePath, Hashtable entryList ) throws CheckException {

    File[] fileList = null;

    // path is not declared in this class, so it is inherited. It must be assigned before
    // getFileList, which reads the field rather than the parameter.
    this.path = classFilePath;
    this.entryList = entryList;

    //フォルダ以下からすべてクラスファイルを取得
    fileList = getFileList( new File( path ) );

    //チェック対象のクラス情報の取得
    if( fileList != null ) {
      // A read failure in getClassList propagates as CheckException and aborts construction. When
      // no files were found, targetList stays null.
      targetList = getClassList( fileList );
    }
  }

  /**
   * チェック
   *
   *@return なし：String配列の長さ=0、あり：ワーニングメッセージのString配列が入る
   */
  @Override
  public String[] doCheck() {

    // Builds a fresh analyzer on every call, so repeated calls register the keywords again from
    // scratch rather than accumulating them.
    AnalysisUseKeyWord  auk = null;
    KeyWord             keyWord = null;
    ArrayList           result = null;
    String[]            warning = null;

    //収集するクラス群がなければ意味がないので、終わる。
    if ( targetList == null ) return new String[0];

    // The analyzer works over every collected class entry, including entries whose JavaClass is
    // null.
    auk = new AnalysisUseKeyWord(targetList );
    // May pass null when no library table was supplied.
    auk.setLibHashtable(entryList);

    //使用禁止パッケージの設定
    for( int i = 0; i < KEY_WORD_PAC.length; i++ ) {
      // Every package entry receives the same first argument. The class list and the method list
      // use 2 and 3, so each detection can be traced back to the list it came from.
      keyWord = new KeyWord(
          1,
          KEY_WORD_PAC[i]);
      auk.addKeyWord(keyWord);
    }

    //使用禁止クラスの設定
    for( int i = 0; i < KEY_WORD_CLASS.length; i++ ) {
      keyWord = new KeyWord(
          2,
          KEY_WORD_CLASS[i]);
        auk.addKeyWord(keyWord);
    }

    //使用禁止メソッドの設定
    for( int i = 0; i < KEY_WORD_METHOD.length; i++ ) {
      keyWord = new KeyWord(
          3,
          KEY_WORD_METHOD[i]);
        auk.addKeyWord(keyWord);
    }

    //定数プールを調べて、ワーニングメッセージに変換
    auk.analysis();
    // Holds DetectVariousKeyWordInfo objects, which makeWarningMessage casts back.
    // makeWarningMessage calls size() on this list, so it must not be null.
    result = auk.getResultList();
    // The returned array length is 0 when the analyzer detected nothing.
    warning = makeWarningMessage(result);

    return warning;
  }

  /**
   * 対象クラスのすべてのクラス情報を取得
   * @return クラス群の中に含まれるすべてのクラス情報を格納した配列
   */
  protected ArrayList getClassList( File[] dir ) throws CheckException {

    // Adds one entry for each file returned by getFileList, whatever its extension. Empty files
    // and files whose parsing fails with an unexpected exception get a null JavaClass but are
    // still added.
    String fname = null;
    ArrayList attrList = null;
    JavaClass jclass = null;
    ClassFileAttribute cfa = null;

    attrList = new ArrayList();

    for( int i = 0; i < dir.length; i++ ) {
      fname = dir[i].getPath();
      jclass = createJavaClass( fname );
      // The first constructor argument is null for every file scanned here. The file path and the
      // parsed class fill the other two arguments.
      cfa = new ClassFileAttribute( null, fname, jclass );
      attrList.add( cfa );
    }

    return attrList;
  }

  /**
   * 引数dir以下のすべてのファイルをFileの配列で返す。（再帰的）
   * @param dir チェック対象のフォルダもしくはファイル名
   * @return すべてのファイル
   */
  private File[] getFileList( File dir ) {

    Vector  fileVector = null;
    File[]  list = null;

    fileVector = new Vector();
    // File.listFiles returns null when dir is not a directory or cannot be read.
    list = dir.listFiles();

    // A missing directory and an empty one both return null, so callers treat the two cases the
    // same way.
    if( list == null ) return null;
    if( list.length == 0 ) return null;

    for( int i = 0; i < list.length; i++ ) {
      if( list[i].isDirectory() ) {   //フォルダの場合
        // Subdirectories that are empty, or that contain only empty subdirectories, return null
        // and add nothing.
        File[] lowerList = getFileList( list[i] ); //再帰的にfileをリストする
        if( lowerList != null ) {
          for( int j = 0; j < lowerList.length; j++ ) {
            fileVector.addElement( lowerList[j] );
          }
        }
      } else {  //ファイルの場合
        fileVector.addElement( list[i] );
      }
    }
    fileVector.trimToSize();

    // Returns null rather than an empty array, for example when the tree holds only empty folders.
    // The constructor relies on that null to leave targetList unset.
    if( fileVector.size() == 0 ) return null;

    // Files appear in the order listFiles returns them, with the contents of each subdirectory
    // inlined at its position. For example, root/a.class and root/sub/b.class give [a.class,
    // sub/b.class] if listFiles yields them in that order.
    return (File[])fileVector.toArray( new File[0] );
  }

  /**
   * パスからJavaClassクラスを生成して返す
   *
   * @param path 生成するクラスファイルのパス
   * @return 生成したJavaClassクラス
   */
  private JavaClass createJavaClass( String path ) throws CheckException {

    byte[]  data = null;
    int     inSize = 0;
    long    size = 0;
    File    file = null;
    JavaClass jclass = null;
    FileInputStream fis = null;
    BufferedInputStream bis = null;

    file = new File( path );
    // File.length returns 0 for a path that does not exist, so a missing file leads to a null
    // result here instead of FileNotFoundException.
    size = file.length();

    if( size <= 0 ) return null;

    // Allocates the whole file at once, so the read loop below can fill it at successive offsets.
    data = new byte[(int)size];
    try {
      fis = new FileInputStream( path );
      bis = new BufferedInputStream( fis );
      do {
        // read can return fewer bytes than requested, so the offset accumulates until all size
        // bytes are in. For example, with size 1000, a first read of 512 leaves 488, which the
        // next read requests starting at offset 512.
        inSize += bis.read( data, inSize, ((int)size-inSize));
      } while( inSize < size );

      // Any exception from parsing that is not an IOException falls through to the generic catch,
      // and the method then returns null.
      jclass = new JavaClass( data );

    } catch( FileNotFoundException e ) {
      // FileNotFoundException is a subclass of IOException, so this catch must come before the
      // IOException catch. The two exceptions map to different CheckException code pairs, and both
      // carry the path.
      throw new CheckException(
          1,
          1,
          path );
    } catch( IOException e ) {
      throw new CheckException(
          1,
          3,
          path );
    } catch( Exception e ) {
      //想定外のエラーの場合はnullを返す
    } finally {
      // Each close is wrapped separately, so a failure closing one stream still lets the other be
      // closed. Closing the buffered stream also closes the underlying stream, and a second close
      // of that stream has no effect.
      try {
        if( bis != null ) bis.close();
      } catch( IOException e ) {}
      try {
        if( fis != null ) fis.close();
      } catch( IOException e ) {}
    }

    return jclass;
  }

  /**
   * 検出結果を使用してワーニングメッセージの作成
   * @param list DetectVariousKeyWordInfoクラスを格納しているArrayListクラス
   * @return ワーニングメッセージのString配列
   */
  private String[] makeWarningMessage( ArrayList list ) {

    // list must not be null, because size() is called on it directly.
    int         size = list.size();
    // The TreeSet discards identical warnings, for example the same class referencing the same
    // forbidden item several times. It also sorts the remaining warnings in natural string order,
    // so the output does not depend on detection order.
    TreeSet     mesList = new TreeSet();

    for( int i = 0; i < size; i++ ) {

      String    libName = null;
      String    className = null;
      String    dojaClass = null;
      String    methodName = null;
      String[]  param = null;
      String    warning = null;

      DetectVariousKeyWordInfo  info = (DetectVariousKeyWordInfo)list.get(i);

      // A null library name selects the two STARAPP message keys, and a non-null name selects the
      // two STARLIB keys, which take the library name as an extra leading parameter.
      libName = info.getTargetLibName();
      className = info.getTargetClassName();
      dojaClass = info.getClassName();
      methodName = info.getMethodName();

      if( libName == null ) { //ライブラリ名が取得できない場合
        if( methodName == null ) {  //メソッドがない場合
          param = new String[]{ className, dojaClass };
          warning = Resource.format("WARNING_DISABLED_MINI_APP_IN_STARAPP", param );
        } else {  //メソッドがある場合
          // For example, className "Foo" and dojaClass "X" with methodName "m" produce the
          // parameters {"Foo", "X#m"}.
          param = new String[]{ className, dojaClass + DELIMITER_SHARP + methodName };
          warning = Resource.format( "WARNING_DISABLED_MINI_APP_METHOD_IN_STARAPP", param );
        }
      } else {  //ライブラリ名が取得できた場合
        if( methodName == null ) {  //メソッドがない場合
          param = new String[]{ libName, className, dojaClass };
          warning = Resource.format( "WARNING_DISABLED_MINI_APP_IN_STARLIB", param );
        } else {  //メソッドがある場合
          param = new String[]{ libName, className, dojaClass + DELIMITER_SHARP + methodName };
          warning = Resource.format( "WARNING_DISABLED_MINI_APP_METHOD_IN_STARLIB", param );
        }
      }
      mesList.add(warning);
    }

    // The array length is 0 when list is empty, which doCheck passes on as the no-warning result.
    return (String[])mesList.toArray(new String[0] );
  }
}
