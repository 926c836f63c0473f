/*
 * Stores an emulator's mail as plain text files under a mailbox root taken from the emu.home
 * system property. The layout is root/address/box/messageCode, where the box is received, sent or
 * unsent. saveMail turns a MailInfo into header lines, a body and an optional multipart section,
 * and getMails parses those files back into MailInfo objects. Each mail's state number lives in a
 * tab-separated state file beside the mails: getMailState reads it, and changeMailState rewrites
 * the whole file. Static methods manage the per-address folders and the myAddress file at the
 * mailbox root.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>Description: メールのファイル管理をするクラス</p>
 */
class MailFileManager {
    /**
     * Used by the constructor when no message code is given; its ten digits satisfy
     * MESSAGE_CODE_LENGTH, so checkMessageCode accepts it.
     */
    static final String DEFAULT_MESSAGECODE = "0000000000";
    /**
     * getMails puts this in the To header of a short mail that has no Subject line, and saveMail
     * looks for it to restore the original layout.
     */
    static final String SHORT_MAIL_STRING = "SMS";
    /**
     * getMails treats a line equal to BOUNDARY as the start of the multipart section and a line
     * starting with BOUNDARY_END as its end.
     */
    static final String BOUNDARY = "--B:P";
    static final String BOUNDARY_END = "--B:P--";

    // メールボックスの最大のメール数
    static final int DEFAULT_RECEIVE_MAIL_NUM_MAX = 200;
    static final int DEFAULT_SENT_MAIL_NUM_MAX = 50;

    // ユーザーに送信されたメッセージコードの桁数
    static final int MESSAGE_CODE_LENGTH = 10;
	/**
	 * getDateString strips this many characters from any name without checking that the name ends
	 * with it.
	 */
	private static final String MAIL_FILE_EXT = ".mail";
    // 受信BOX、送信済みBOX、送信未完了BOX のフォルダ名
    private static final String RECEIVED_BOX_NAME = "received"; // 受信BOX
    private static final String SENT_BOX_NAME = "sent"; // 送信済みBOX
    private static final String UNSENT_BOX_NAME = "unsent"; // 送信未完了BOX

    // myAddressファイルの名前
    private static final String ADDRESS_FILE_NAME = "myAddress";

    // mail.stateファイル（メールの状態情報）の名前
    private static final String STATE_FILE_NAME = "mail.state";

    // xstring.state ファイル（ショートメールの状態情報）の名前
    private static final String XSTRING_FILE_NAME = "xstring.state";

    // boundary.data ファイル（マルチパートの組立に使う）の名前
    private static final String BODY_FILE_NAME = "boundary.data";

    // ショートメールのアドレスの文字列
    private static final String SHORT_MAIL_ADDR_STRING = "(ｼｮｰﾄﾒｰﾙ)";

    // ファイル名生成の際に用いる日付の桁数
    private static final int YEAR_COLUMN = 4;
    private static final int OTHER_COLUMN = 2;

    /**
     * Header prefixes are matched with startsWith at the start of a line, so case must match
     * exactly; the value kept is everything after the first colon, leading space included.
     */
    private static final String SUBJECT = "Subject:";
    private static final String TO = "To:";
    private static final String FROM = "From:";
    private static final String CC = "Cc:";
    private static final String BCC = "Bcc:";
    private static final String DATE = "Date:";

    // MailIDの桁数
    private static final int MAIL_ID_COLUM = 3;

    // MailIDの最大値
    private static final int MAIL_ID_MAX = 999;

    // mail.stateファイルの書式を定義する
    private static final String MAIL_STATE_SEPARATOR = "\t";

    /**
     * Mail file names are the five date fields and the mail ID joined by this separator, then the
     * extension: a Date of Y/M/D h:m with an ID gives Y_M_D_h_m_ID.mail.
     */
    private static final String MAIL_FILE_SEPARATOR = "_";
    /**
     * The address folder that every box path passes through.
     */
    private String mailAddress = null;
    /**
     * Names the per-application folder inside each box; it is lower-cased in the constructor.
     */
    private String messageCode = null;

    /**
     * コンストラクタ
     * @param _mailAddress 自分のメールアドレス
     * @param _messageCode 自分のメッセージコード
     */
    MailFileManager(String _mailAddress, String _messageCode) {
        mailAddress = _mailAddress;
        messageCode = _messageCode;
        // A null code falls back to the default; any other code is lower-cased so that upper-case
        // letters still pass the a–z test in checkMessageCode.
        if (messageCode == null) {
            messageCode = DEFAULT_MESSAGECODE;
        } else
            messageCode = messageCode.toLowerCase();
        //メールアドレスが無い場合は デフォルトを設定する
        if (mailAddress == null) {
            // Without an address, a fixed fallback address folder is used so that every path still
            // resolves.
            mailAddress = "message_app_usr0@mail.example";
        }
    }

    /**
     * メールボックスのフォルダのパスを戻す
     * @param boxtype 受信・送信済・未完了
     * @return フォルダのフルパス
     */
    private String getMailFolderPath(int boxType) {

        String folder = null;
        // Box type 0 is received, 1 is sent and 2 is unsent; any other value yields null.
        switch (boxType) {

            case 0: // 受信BOX
                folder = getMailBoxPath() + File.separator + mailAddress + File.separator
                        + RECEIVED_BOX_NAME;
                break;

            case 1: // 送信済みBOX
                folder = getMailBoxPath() + File.separator + mailAddress + File.separator
                        + SENT_BOX_NAME;
                break;

            case 2: // 送信未完了BOX
                folder = getMailBoxPath() + File.separator + mailAddress + File.separator
                        + UNSENT_BOX_NAME;
                break;

            default:
                return null;
        }
        return folder;
    }

    /**
     * アプリごとのフォルダのパスを戻す。無ければ作成する
     * @param boxtype 受信・送信済・未完了
     * @return アプリのフォルダのフルパス
     */
    private String getAppliFolderPath(int boxType) {

        String folder = null;
        String msgCode = messageCode;

        String mailFolderPath = getMailFolderPath(boxType);
        folder = mailFolderPath + File.separator + msgCode;

        // mkdir creates only the last folder, so the address and box folders must already exist,
        // as createMessageBox ensures with mkdirs.
        File directory = new File(folder);
        if (!directory.exists() || !directory.isDirectory())
            directory.mkdir();
        return folder;
    }

    /**
     * メールボックスの中のメールをVectorに入れて戻す
     * @param boxtype 送信済BOX or 受信BOXの収集を行う
     * @return メール情報のベクター
     */
    Vector getMails(int boxType) {

        String mailPath = getAppliFolderPath(boxType);
        File mailFolder = new File(mailPath);
        // If the folder cannot be listed, listFiles returns null and reading its length throws
        // inside the try, so an empty Vector comes back.
        File mailFiles[] = mailFolder.listFiles();

        Vector mails = new Vector();
        BufferedReader in = null;

        try {
            // Walks the listing from last to first, so the mails come out in the reverse of
            // listFiles order.
            for (int i = mailFiles.length - 1; i >= 0; i--) {

                String messageStack = "";
                String subjectStack = "";
                String boundaryStack = "";
                int toNum = 0;

                // ファイルでない、拡張子が正しくない、日付がおかしい場合は収集の対象にはならない
                if (!mailFiles[i].isFile()) {
                    continue;
                } else if (!mailFiles[i].getName().endsWith(MAIL_FILE_EXT)) {
                    continue;
                } else if (getMailId(mailFiles[i].getName()) == -1) {
                    continue;
                }

                MailInfo mailinfo = null;
                mailinfo = new MailInfo(mailFiles[i], boxType);
                in = new BufferedReader(new FileReader(mailFiles[i]));

                // The date comes from the file name, turned into Y/M/D h:m; the Date: line inside
                // the file is skipped during header parsing.
                String date = getMailDate(mailFiles[i].getName());
                mailinfo.setDate(date);
                // Only the received box takes its state here from mail.state; the other boxes get
                // a recipient state after the body is read.
                if (boxType == 0) {
                    File stateFilePath = getStateFilePath(boxType);
                    int state = getMailState(mailFiles[i].getName(), stateFilePath);
                    mailinfo.setState(state);
                }

                // Subject:が立っているかどうかのフラグ、立っていればショートメールではない
                boolean isSubjectHeaderExist = false;

                // ヘッダー部分の処理
                while (true) {
                    // Header loop: it ends at the first line that is none of the known headers,
                    // and that line is either the boundary marker or the first body line, which
                    // may be empty.
                    String line = in.readLine();

                    if (line == null)
                        break;

                    // Cc, Bcc and Date lines are dropped; the date is already taken from the file
                    // name.
                    if (line.startsWith(CC) || line.startsWith(BCC) || line.startsWith(DATE))
                        continue;

                    // ここでフラグを立てる。Subject が立っていればショートメールではない
                    if (line.startsWith(SUBJECT)) {
                        // The value keeps the space after the colon, and saveMail writes the
                        // prefix with no space added, so the value round-trips unchanged.
                        mailinfo.setSubjectHeader(line.substring(line.indexOf(":") + 1));
                        isSubjectHeaderExist = true;
                        continue;
                    }

                    if (line.startsWith(TO)) {
                        mailinfo.setToHeader(line.substring(line.indexOf(":") + 1));
                        continue;
                    }

                    if (line.startsWith(FROM)) {
                        mailinfo.setFromHeader(line.substring(line.indexOf(":") + 1));
                        continue;
                    }

                    // 区切りとメールデータの位置は逆転する場合がある
                    if (line.equals(BOUNDARY)) {
                        // When the boundary comes straight after the headers there is no body, and
                        // the non-empty boundaryStack makes the body loop below be skipped.
                        boundaryStack = line;
                    } else {
                        messageStack = line;
                    }
                    break;
                }

                // 本文を読み取る(ヘッダーから読みだしたとき)
                if (boundaryStack.length() == 0) {

                    // Joins body lines with \n until the boundary or end of file, so lines "a" and
                    // "b" give "a\nb"; the file's final line break is not kept.
                    while (true) {
                        String line = in.readLine();

                        if (line == null) {
                            break;
                        } else if (BOUNDARY.equals(line)) {
                            boundaryStack = line;
                            break;
                        } else {
                            messageStack = messageStack + "\n" + line;
                        }
                    }
                }

                // 本文をMailInfoクラスに格納
                if (!messageStack.equals(""))
                    mailinfo.setMessage(messageStack);

                // このへんはマルチパートへの対応のために入れてある
                while (true) {
                    // Collects the boundary line and all lines after it, up to and including the
                    // first line starting with BOUNDARY_END, or to end of file; if the body loop
                    // already hit end of file, readLine returns null at once.
                    String line = in.readLine();

                    if (line == null) {
                        break;
                    } else if (line.startsWith(BOUNDARY_END)) {
                        boundaryStack = boundaryStack + "\n" + line;
                        break;
                    } else {
                        boundaryStack = boundaryStack + "\n" + line;
                    }
                }
                // 区切りデータを格納する
                if (boundaryStack.trim().length() != 0) {
                    mailinfo.setBoundary(boundaryStack);
                    if (boxType != 0) {
                        File stateFilePath = mailinfo.getMailPath();
                        int state = getMailState(stateFilePath.getName(),
                                getStateFilePath(boxType));
                        mailinfo.setRecipientState(state);
                    }
                } else {
                    // ショートメール対応
                    if (boxType != 0)
                        mailinfo.setRecipientState(2);
                    // ショットメールには Tokeader と Subjectheaderの２つが必要
                    if (!isSubjectHeaderExist) {
                        // Short mail without Subject: the To value moves into the subject and To
                        // becomes SMS. For the non-received boxes, saveMail reverses this when the
                        // boundary is null, the To header trims to SMS and the recipient state is
                        // 2, which was set just above.
                        mailinfo.setSubjectHeader(mailinfo.getToHeader());
                        mailinfo.setToHeader(SHORT_MAIL_STRING);
                    }
                }
                mails.addElement(mailinfo);


                // Each reader is closed before the next file, and clearing it keeps the finally
                // block from closing it again.
                in.close();
                in = null;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (Exception e) {
            }
        }
        // Any exception stops the scan, and the mails parsed before the failing file are returned.
        return mails;
    }

    /**
     * 日付＿MailIDの書式のファイル名から日付を戻す
     * @param 収集したいメールのファイル名
     * @return String型の日付
     */
    String getMailDate(String fileName) {

        // The extension is removed and the name is split on underscores; the first five tokens
        // form the date, so a_b_c_d_e_007.mail gives "a/b/c d:e", and fewer than five tokens give
        // null.
        String dateToken = getDateString(fileName);

        StringTokenizer st = new StringTokenizer(dateToken, MAIL_FILE_SEPARATOR);

        String date = "";
        try {
            date += st.nextToken() + "/"; // year
            date += st.nextToken() + "/"; // month
            date += st.nextToken() + " "; // day
            date += st.nextToken() + ":"; // hour
            date += st.nextToken(); // minute
            return date;
        } catch (NoSuchElementException e) {
            return null;
        }
    }

    /**
     * 日付＿ＸＸＸの書式のファイル名からＸＸＸの部分のmailIDを戻す
     * @param fileName 収集したいメールのファイル名
     * @return int型のMailID
     */
    int getMailId(String fileName) {

        // Names shorter than the extension yield null here and are rejected with -1.
        String dateToken = getDateString(fileName);
        if (dateToken == null)
            return -1;

        StringTokenizer st = new StringTokenizer(dateToken, MAIL_FILE_SEPARATOR);

        int mailId = -1;
        try {
            st.nextToken(); // year
            st.nextToken(); // month
            st.nextToken(); // day
            st.nextToken(); // hour
            st.nextToken(); // minute
            // The sixth token is the ID, so a_b_c_d_e_007 gives 7; a missing or non-numeric token
            // gives -1, and further tokens are ignored.
            mailId = Integer.parseInt(st.nextToken());
        } catch (Exception e) {
            return -1;
        }
        return mailId;
    }

    /**
     * メールボックスのmail.stateからステートを取り出す
     * @param mailfileName メールのファイル名
     * @param stateFile 状態情報ファイル
     * @return int型の数値
     */
    private int getMailState(String mailFileName, File stateFile) {

        String strState = null;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(stateFile));
            while (true) {
                String str = in.readLine();
                if (str == null) {
                    break;
                }
                // Entries are matched by prefix, and the first matching line wins.
                if (str.startsWith(mailFileName)) {
                    // Each line is a mail file name, a tab, then the state number.
                    StringTokenizer st = new StringTokenizer(str, MAIL_STATE_SEPARATOR);
                    st.nextToken();
                    strState = st.nextToken();
                    break;
                }
            }
        } catch (Exception e) {
            // A missing state file, or a matching line with no second token, yields -1.
            return -1;
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (Exception e) {
            }
        }
        // No entry for the mail yields -1; parseInt is outside the try, so a non-numeric state
        // throws NumberFormatException to the caller.
        if (strState == null)
            return -1;
        return Integer.parseInt(strState);

    }

    /**
     * 状態情報ファイルの当該メールのステートを更新する
     * @param mailPath メールのファイル
     * @param stateFilePath 状態情報ファイル
     * @param newState 新しいステート
     * @param isDelete true ならエントリを削除する
     */
    void changeMailState(File mailPath, File stateFilePath, int newState, boolean isDelete) {

        String mailFileName = mailPath.getName();

        // まず mail.stateファイルから当該エントリ以外を抜き出す
        Vector partlyState = new Vector();
        // Keeps every line not starting with this mail's name; if the state file cannot be read
        // the list stays empty and the file is written fresh.
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(stateFilePath));
            while (true) {
                String str = in.readLine();
                if (str == null)
                    break;

                if (!str.startsWith(mailFileName)) {
                    partlyState.addElement(str);
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (Exception e) {
            }
        }

        // mail.stateファイルのこれまでのデータを読み込んでVectorに入れておいて
        // 新しい状態を付け加えて新しいmail.stateファイルを作る
        PrintWriter out = null;
        try {
            // FileWriter truncates the file, so the whole file is rewritten: the kept lines first,
            // then the new entry at the end unless isDelete. Updating B from lines "A\t1","B\t0"
            // to 1 gives "A\t1","B\t1".
            out = new PrintWriter(new BufferedWriter(new FileWriter(stateFilePath)));
            for (Enumeration e = partlyState.elements(); e.hasMoreElements();) {
                out.println(e.nextElement());
            }
            if (!isDelete)
                out.println(mailFileName + MAIL_STATE_SEPARATOR + newState);

        } catch (Exception e) {
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * メールを保存する
     * @param mailInfo 保存するメール情報
     * @return true or false
     */
    boolean saveMail(MailInfo mailInfo, String fileName, int receivedMaxNum, int sentMaxNum) {

        // When a path already exists, the date must be non-null, because equals is called on it.
        String mailDate = mailInfo.getDate();

        // 送信済・受信のBOXのパスが null だったら、新規にパスを作る
        if (mailInfo.getMailPath() == null) {
            // A new mail is named from its date and the next free ID in the folder chosen by its
            // mail type.
            String name = generateFileName(mailInfo);
            if (name == null)
                return false;
            File mailPath = new File(getAppliFolderPath(mailInfo.getMailType()) + File.separator
                    + name);
            mailInfo.setMailPath(mailPath);

        } else {
            // 既にあるファイルネームが正しくなく現在の日付と一致しなかったら、ファイル名を再度作る
            if (!mailDate.equals(getMailDate(mailInfo.getMailPath().getName()))) {
                // When the stored date no longer matches the file name, the file is renamed to a
                // freshly generated name. The old state entry is deleted first, because
                // changeMailState keys entries by file name; the entry under the new name is
                // written after the mail is saved.
                File mailPath = mailInfo.getMailPath();
                String name = generateFileName(mailInfo);
                if (name == null)
                    return false;
                File newFile = new File(getAppliFolderPath(mailInfo.getMailType()) + File.separator
                        + name);

                // mail.state の更新 --> 削除
                File stateFilePath = getStateFilePath(mailInfo.getMailType());
                changeMailState(mailPath, stateFilePath, -1, true);

                mailPath.renameTo(newFile);
                mailInfo.setMailPath(newFile);
            }
        }
        // mailInfo に格納されている情報をパースしてふぁいるに書き出す
        FileWriter fw = null;
        PrintWriter out = null;
        try {
            fw = new FileWriter(mailInfo.getMailPath());
            // Writes To, From, Date and Subject lines, then the body and the optional boundary.
            // For boxes other than received, a short mail (no boundary, To trimming to SMS,
            // recipient state 2) gets its stored subject written as To and no Subject line, which
            // reverses the mapping made in getMails.
            out = new PrintWriter(new BufferedWriter(fw));

            // To:の出力（受信BOX以外の場合はショートメールかの判定をする）
            if (mailInfo.getMailType() == 0) {
                // 普通に出力する
                out.println(TO + mailInfo.getToHeader());
            } else if (mailInfo.getToHeader() == null) {
                // To:ヘッダーが無いケース
                out.println(TO + mailInfo.getToHeader());
            } else if (mailInfo.getBoundary() == null
                    && mailInfo.getToHeader().trim().equals(SHORT_MAIL_STRING)
                    && mailInfo.getRecipientState() == 2) {
                // ショートメールのケース
                out.println(TO + mailInfo.getSubjectHeader());
            } else {
                // 普通に出力する
                out.println(TO + mailInfo.getToHeader());
            }

            // From:のデータ
            out.println(FROM + mailInfo.getFromHeader());

            // Dateのデータ
            out.println(DATE + mailInfo.getDate());

            // Subject:の出力（受信BOX以外の場合はショートメールかの判定をする）
            if (mailInfo.getMailType() == 0) {
                // 普通に出力する
                out.println(SUBJECT + mailInfo.getSubjectHeader());
            } else if (mailInfo.getToHeader() == null) {
                // To:ヘッダーが無いケース
                out.println(SUBJECT + mailInfo.getSubjectHeader());
            } else if (mailInfo.getBoundary() == null
                    && mailInfo.getToHeader().trim().equals(SHORT_MAIL_STRING)
                    && mailInfo.getRecipientState() == 2) {
                // ショートメールのケースは出力しない
            } else {
                // 普通に出力する
                out.println(SUBJECT + mailInfo.getSubjectHeader());
            }

            // 本文を出力する
            out.print(mailInfo.getMessage());

            // マルチパートのBOUNDARY部分を出力する
            if (mailInfo.getBoundary() != null) {
                // The body is printed without a trailing newline, so this newline puts BOUNDARY on
                // its own line where getMails can find it.
                out.print("\n" + mailInfo.getBoundary());
            }

        } catch (Exception e) {
            // A failed write returns false before the state file is touched.
            return false;
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (Exception e) {
            }
            try {
                if (fw != null)
                    fw.close();
            } catch (Exception e) {
            }
        }

        // 状態情報ファイルへ新しいステータスコードを書き込む
        File stateFilePath = getStateFilePath(mailInfo.getMailType());
        // 受信箱はステート、それ以外は受信者のステートを書き込む
        if (mailInfo.getMailType() == 0) {
            // The received box stores the mail's state, while the other boxes store the recipient
            // state.
            changeMailState(mailInfo.getMailPath(), stateFilePath, mailInfo.getState(), false);
        } else {
            changeMailState(mailInfo.getMailPath(), stateFilePath, mailInfo.getRecipientState(),
                    false);
        }
        return true;
    }

    /**
     * メールの数を返す(ディレクトリを調べているだけ)
     * @param 受信・送信済・未完了
     * @return int boxType メール数
     */
    int getMailNum(int boxType) {

        // Counts .mail files without checking the ID in the name, so the count can exceed what
        // getMails collects.
        int mailNum = 0;
        File mailFolder = new File(getAppliFolderPath(boxType));
        File mailFiles[] = mailFolder.listFiles();
        for (int i = 0; i < mailFiles.length; i++)
            if (mailFiles[i].isFile() && mailFiles[i].getName().endsWith(MAIL_FILE_EXT))
                mailNum++;
        return mailNum;
    }

    /**
     * ファイル名から拡張子を除いた日付＿MailIDの部分を取り出す
     * @param 収集したいメールのファイル名
     * @return String型の日付
     */
    private String getDateString(String mailFileName) {

        try {
            mailFileName = mailFileName.substring(0, mailFileName.length()
                    - MAIL_FILE_EXT.length());
        } catch (Exception e) {
            return null;
        }
        return mailFileName;
    }

    /**
     * ファイル名を生成する
     * @param mailInfo MailInfoクラス
     * @return ファイル名
     */
    private String generateFileName(MailInfo mailInfo) {

        int maxNum, mailMonth, mailDay, mailHour, mailMinutes, mailId = 0;
        String newFileName = "";
        StringTokenizer st = null;
        int boxType = mailInfo.getMailType();
        // IDリストを取得する
        int[] mailIdList = getIdArray(boxType);

        // Dateからファイル名の日付部分を生成する
        st = new StringTokenizer(mailInfo.getDate(), "/ :");
        // The date is split on '/', ' ' and ':', so Y/M/D h:m gives the five tokens that start the
        // name.
        newFileName += st.nextToken() + MAIL_FILE_SEPARATOR; // year
        newFileName += st.nextToken() + MAIL_FILE_SEPARATOR; // month
        newFileName += st.nextToken() + MAIL_FILE_SEPARATOR; // day
        newFileName += st.nextToken() + MAIL_FILE_SEPARATOR; // hour
        newFileName += st.nextToken() + MAIL_FILE_SEPARATOR; // minute

        // 一番大きいIDを調べる(最大値の処理も含める)
        maxNum = 0;
        // Finds the largest ID already used in the folder; an empty folder leaves it 0.
        for (int i = 0; i < mailIdList.length; i++) {
            if (mailIdList[i] > maxNum)
                maxNum = mailIdList[i];
        }

        // At or beyond 999 the search restarts at 0. Otherwise it starts at the maximum, which is
        // taken, so the first probe moves on: IDs {0,1,5} give a start of 5, then a result of 6.
        if (maxNum >= MAIL_ID_MAX)
            mailId = 0;
        else
            mailId = maxNum;
        // 仮のIDをつくったら同じIDがすでに存在するかをチェックして
        // なければそのIDをファイル名にすればいいし、あったら新しいIDを作って
        // またチェック、OKならそのIDにする
        for (int i = 0; i < MAIL_ID_MAX; i++) {
            // Probes at most 999 consecutive IDs, stopping at the first one not in the list.
            boolean alreadyExists = false;
            for (int j = 0; j < mailIdList.length; j++) {
                if (mailId == mailIdList[j]) {
                    alreadyExists = true;
                    break;
                }
            }
            if (!alreadyExists)
                break;
            else
                mailId++;
        }
        // The ID is formatted to MAIL_ID_COLUM digits by MailEditWindow.intToString.
        newFileName += MailEditWindow.intToString(mailId, MAIL_ID_COLUM);
        return newFileName + MAIL_FILE_EXT;
    }

    /**
     * Gathers the IDs of every name in the folder that parses, including non-.mail files, because
     * getDateString strips the suffix length unconditionally.
     */
    private int[] getIdArray(int boxType) {

        int[] mailIdList = null;
        File mailFolder = new File(getAppliFolderPath(boxType));
        File mailFiles[] = mailFolder.listFiles();
        mailIdList = new int[mailFiles.length];

        // IDが 0～999 のものだけを集める
        int numCount = 0;
        for (int i = 0; i < mailFiles.length; i++) {
            int id = getMailId(mailFiles[i].getName());
            // Negative IDs, and IDs above 999, are left out; the kept IDs are then copied into an
            // array of the exact size.
            if (id >= 0 && id <= MAIL_ID_MAX) {
                mailIdList[numCount] = id;
                numCount++;
            }
        }
        int[] returnArray = new int[numCount];
        for (int i = 0; i < returnArray.length; i++)
            returnArray[i] = mailIdList[i];

        return returnArray;
    }

    /**
     * メールの区切りのバイナリデータを読み込む
     * @return String型の分割文字列
     */
    String getBinaryData() {

        // Reads boundary.data at the mailbox root and joins its lines with no separator, so "ab"
        // and "cd" give "abcd"; a missing file gives "".
        String string = "";
        BufferedReader in = null;
        File boundary = new File(getMailBoxPath() + File.separator + BODY_FILE_NAME);
        try {
            in = new BufferedReader(new FileReader(boundary));
            while (true) {
                String line = in.readLine();
                if (line == null)
                    break;
                string = string + line;
            }
        } catch (Exception e) {
            return "";
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (Exception e) {
            }
        }
        return string;
    }

    /**
     * mail.stateファイルのフルパスを戻す
     * @param 受信 or 送信済 or 未完了
     * @return File型のファイルパス
     */
    File getStateFilePath(int boxAttribute) {

        // The received box uses mail.state, the sent and unsent boxes use xstring.state, each in
        // that box's application folder; any other value returns null.
        File stateFilePath = null;
        if (boxAttribute == 0) {
            stateFilePath = new File(getAppliFolderPath(0) + File.separator
                    + STATE_FILE_NAME);
        } else if (boxAttribute == 1) {
            stateFilePath = new File(getAppliFolderPath(1) + File.separator
                    + XSTRING_FILE_NAME);
        } else if (boxAttribute == 2) {
            stateFilePath = new File(getAppliFolderPath(2) + File.separator
                    + XSTRING_FILE_NAME);
        }
        return stateFilePath;
    }

    /**
     * メールボックスを作る
     * @return true or false
     */
    boolean createMessageBox() {

        // getAppliFolderPath only tries mkdir, so mkdirs here creates missing address and box
        // folders as well; any failure returns false.
        try {
            File received = new File(getAppliFolderPath(0));
            if (!received.isDirectory()) {
                if (received.mkdirs() == false)
                    return false;
            }
            File sent = new File(getAppliFolderPath(1));
            if (!sent.isDirectory()) {
                if (sent.mkdirs() == false)
                    return false;
            }
            File unSent = new File(getAppliFolderPath(2));
            if (!unSent.isDirectory()) {
                if (unSent.mkdirs() == false)
                    return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * メッセージコードが10桁の英小文字・数字になっているかをチェックする
     * @return true or false
     */
    boolean checkMessageCode() {

        String str = null;
        str = messageCode;

        if (str == null)
            return false;
        if (str.length() != MESSAGE_CODE_LENGTH)
            return false;

        char[] cArray = str.toCharArray();
        if (cArray.length != MESSAGE_CODE_LENGTH)
            return false;
        for (int i = 0; i < cArray.length; i++) {
            // Only lower-case ASCII letters and digits pass.
            if ((cArray[i] >= 'a' && cArray[i] <= 'z') || (cArray[i] >= '0' && cArray[i] <= '9'))
                continue;
            else
                return false;
        }
        return true;
    }

    /**
     * アカウントを追加する
     */
    static boolean addAddress(String address) {

        // Fails on null, on an existing folder, or when mkdir fails; mkdir does not create the
        // mailbox root itself.
        if (address == null)
            return false;
        File f = new File(getMailBoxPath() + File.separator + address);
        // すでに存在する場合は false で戻す
        if (f.isDirectory())
            return false;

        try {
            if (!f.mkdir())
                return false;
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * アドレスフォルダを削除する
     */
    static boolean removeAddress(String address) {

        // アドレスが null の場合は「成功」とみなす
        if (address == null)
            return true;

        // A null address or a folder that does not exist counts as success.
        File f = new File(getMailBoxPath() + File.separator + address);
        // 存在しない場合は「成功」とみなす
        if (!f.isDirectory())
            return true;

        try {
            // File.delete removes only an empty directory, so an address folder that still holds
            // boxes is not removed and false is returned.
            if (!f.delete())
                return false;
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * アドレスフォルダの名前を変えるが、アドレスがnullの場合、その フォルダがない場合、すでにしようした名前のフォルダが存在する
     * 場合、名前を変更できない
     */
    static boolean renameAddress(String oldAddress, String newAddress) {

        // Fails on null names, a missing source folder, an existing target folder, or a failed
        // renameTo.
        if (oldAddress == null || newAddress == null) {
            return false;
        }
        File oldF = new File(getMailBoxPath() + File.separator + oldAddress);
        File newF = new File(getMailBoxPath() + File.separator + newAddress);

        // 存在しない場合は変更できない
        if (!oldF.isDirectory()) {
            return false;
        }
        if (newF.isDirectory()) {
            return false;
        }
        try {
            if (!oldF.renameTo(newF))
                return false;
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * アドレスフォルダの存在を確認する
     */
    static boolean addressExists(String address) {

        if (address == null)
            return false;
        File f = new File(getMailBoxPath() + File.separator + address);
        return f.isDirectory();
    }

    /**
     * Shotメールのアドレスからショートメール文字列以降の部分を削除する
     * @param address ショートメールアドレス
     * @return アドレスフォルダの文字列
     */
    static String getShortMailAddress(String address) {

        // Returns the text before the first short-mail marker, so "foo" followed by the marker and
        // more text gives "foo"; null gives "".
        if (address == null)
            return "";
        if (address.indexOf(SHORT_MAIL_ADDR_STRING) != -1)
            return address.substring(0, address.indexOf(SHORT_MAIL_ADDR_STRING));
        return address;
    }

    /**
     * メールボックスのパスを戻す
     * @return メールフォルダのフルパス
     */
    private static String getMailBoxPath() {

        // The path is the emu.home property followed by lib and mail; if the property is unset,
        // the path begins with the text "null".
        return System.getProperty("emu.home") + File.separator + "lib" + File.separator + "mail";
    }

    /**
     * エミュレータ内の全てのアドレスを配列でリターンする
     * @return String型の配列
     */
    static String[] getMailAddresses() {

        // Returns null when the root is missing or empty, or when no folder passes the filters.
        File rootFolder = new File(getMailBoxPath());
        if (!rootFolder.exists())
            return null;
        File[] fList = rootFolder.listFiles();
        if (fList == null || fList.length == 0)
            return null;

        Vector addressList = new Vector();
        for (int i = 0; i < fList.length; i++) {
            if (!fList[i].isDirectory())
                continue;
            String str = fList[i].getName().trim();
            // 長さがゼロ、５０文字を超えている、ＡＳＣＩＩ文字以外、空白あり、
            // コンマありのものは入れない
            // fList[i].getName().length()は前後に空白があるかどうかを調べる条件
            if (str.length() == 0)
                continue;
            if (str.length() > 50)
                continue;
            if (!MailEditWindow.checkASCIICharacters(str))
                continue;
            if (str.indexOf(' ') >= 0)
                continue;
            if (str.indexOf(',') >= 0)
                continue;
            // Rejects names with leading or trailing whitespace by comparing the trimmed length
            // with the raw length.
            if (str.length() != fList[i].getName().length())
                continue;

            addressList.addElement(fList[i].getName());
        }

        if (addressList.size() == 0)
            return null;

        // Only folders passing every filter reach here, in listFiles order.
        String[] address = new String[addressList.size()];
        addressList.toArray(address);
        return address;
    }

    /**
     * myAddressファイルから自分のメールアドレスを読み込む
     * @return 自分のメールアドレス
     */
    static String getMyAddress() {

        // Returns the first non-blank line, trimmed; an empty file gives null, and a read error
        // gives null as well.
        BufferedReader in = null;
        String myAddress = null;
        try {
            in = new BufferedReader(new FileReader(getMailBoxPath() + File.separator
                    + ADDRESS_FILE_NAME));
            while (true) {
                String str = in.readLine();
                if (str == null)
                    break;
                if (str.trim().length() != 0) {
                    myAddress = str.trim();
                    break;
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (Exception e) {
            }
        }
        return myAddress;
    }

    /**
     * myAddressファイルを設定
     * @return true or false
     */
    static boolean setMyAddress(String address) {

        if (address == null)
            return false;

        FileWriter fw = null;
        PrintWriter out = null;
        try {
            File myAddress = new File(getMailBoxPath() + File.separator + ADDRESS_FILE_NAME);
            fw = new FileWriter(myAddress);
            out = new PrintWriter(new BufferedWriter(fw));
            // Writes the address with no line break, overwriting the file; getMyAddress reads it
            // back trimmed.
            out.print(address);
            // Closing inside the try flushes the data before success is reported; closing the
            // PrintWriter again in finally has no effect.
            out.close();
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (Exception e) {
            }
            try {
                if (fw != null)
                    fw.close();
            } catch (Exception e) {
            }
        }
        return true;
    }
}
