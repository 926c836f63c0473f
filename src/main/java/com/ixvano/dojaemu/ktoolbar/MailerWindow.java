/*
 * Shows the ".mail" files found under the emulator home's lib/mail directory as a list of titles,
 * with the selected mail rendered as HTML below it, and launches an application when a link in
 * that mail is activated. getAllMail builds every title and the first mail's body and creates both
 * components. The selection listener re-parses the chosen file. In doing so it refreshes
 * allowedMailAddress, parameters and paramLen, which the hyperlink listener later reads to
 * validate a launch. Those three fields therefore always describe the most recently parsed mail.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.Container;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class MailerWindow extends AbstractFrame {
    static final int FRAME_WIDTH = 400;
    static final int FRAME_HEIGHT    = 400;

    /**
     * A launch is refused when the selected mail declares more than 16 parameters or their names
     * and values together exceed 255 bytes.
     */
    private static final int MAX_PARAM_NUM = 16;
    private static final int MAX_PARAM_LEN = 255;

    /**
     * Sender address handed to JAMManager.check when a link is activated; it is set from a From
     * line during parsing.
     */
    private String allowedMailAddress;
    private static final File mailDir;
    /**
     * Static, so every window shares it; index i matches row i of mailList, which is how the
     * selection listener finds the file to open.
     */
    private static String[] mailFiles;

    private JEditorPane editorPane;
    private JList mailList;
    /**
     * Maps parameter name to value for the mail last parsed, passed to the launched application
     * through JAMManager.getParams.
     */
    private Hashtable parameters = new Hashtable();
    /**
     * Sum of the byte lengths, in the platform default charset, of every parameter name and value
     * added since the last reset.
     */
    private int paramLen;

    static {
        // Resolved once when the class loads, so changing the emu.home property later has no
        // effect on where mail is read.
        mailDir =
            new File(System.getProperty("emu.home")
                    + File.separator + "lib" + File.separator + "mail");
    }

    MailerWindow(MainWindow parent) {
        super(parent, Resource.getString("MAILER_WINDOW_TITLE"));
        addWindowListener();

        // getAllMail creates mailList and editorPane, so it must run before the layout below; if
        // any mail file fails to read, the window is left without content or size.
        if ( getAllMail() == false ) return;

        Container contentPane = getContentPane();
        contentPane.setLayout(new GridLayout(2, 1));

        JScrollPane listScrollPane = new JScrollPane(mailList);
        JScrollPane accessScrollPane = new JScrollPane(editorPane);
        MailerWindowListSelectionListener MailerWindowListSelectionListener = new MailerWindowListSelectionListener();
        MailerWindowHyperlinkListener hyperLink = new MailerWindowHyperlinkListener(this);
        mailList.addListSelectionListener(MailerWindowListSelectionListener);
        // The listener is already attached, so selecting row 0 makes it parse the first mail again
        // and set allowedMailAddress from that mail's From line.
        mailList.setSelectedIndex(0);
        mailList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);  //とりあえず単一選択
        editorPane.setEditable(false);  /* Don't edit !! */
        editorPane.addHyperlinkListener(hyperLink);

        contentPane.add(listScrollPane);
        contentPane.add(accessScrollPane);

        setSize(FRAME_WIDTH, FRAME_HEIGHT);
    }

    private boolean getAllMail() {
        String s, s1, s2;
        BufferedReader br = null;
        String adf = "";
        s1 = "";
        s = "";
        String mailTitles[];
        FilenameFilter mailFilter = new MailFilter();
        // File.list returns null when the directory is missing or unreadable; it is replaced by an
        // empty array, which gives an empty list rather than an exception.
        mailFiles = mailDir.list(mailFilter);
        if (mailFiles == null) mailFiles = new String[0];
        mailTitles = new String[mailFiles.length];

        //初期値を予め初期化しておく
        parameters.clear();
        // Headers are matched case-insensitively at the start of a line, and the value is cut
        // after the header name plus one space; Math.min keeps a bare "From:" from throwing.
        paramLen = 0;
        for(int i = 0; i < mailFiles.length; i++) {
            String fileName = mailDir.getPath() + File.separator + mailFiles[i];
            mailTitles[i] = "";
            boolean multipart = false;
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
                while((s2 = br.readLine()) != null) {
                    if(s2.toLowerCase().indexOf("from:") == 0) {
                        // Only remembered here; in this method it becomes allowedMailAddress when
                        // the first mail reaches its "--B" boundary line.
                        s = s2.substring(Math.min(6, s2.length()));
                    } else    if(s2.toLowerCase().indexOf("to:") == 0) {
                    } else    if(s2.toLowerCase().indexOf("subject:") == 0) {
                        // Date is placed before the subject whatever their order: "Subject: Hello"
                        // then "Date: Mon" gives "Mon Hello", and "Date: Mon" then "Subject:
                        // Hello" gives "Mon " + "Hello".
                        mailTitles[i] = mailTitles[i] + s2.substring(Math.min(9, s2.length()));
                    } else    if(s2.toLowerCase().indexOf("date:") == 0) {
                    	if(mailTitles[i].length() == 0) {
                    	    mailTitles[i] = s2.substring(Math.min(6, s2.length())) + " ";
                    	} else {
                        mailTitles[i] = s2.substring(Math.min(6, s2.length())) + " " + mailTitles[i];
                    	}
                    } else    if(i == 0) {
                        // A line beginning with "--B" switches parsing from plain body text to the
                        // link and parameter lines that follow it.
                        if(s2.indexOf("--B") == 0) {
                            multipart = true;
                            allowedMailAddress = s;
                        } else if (multipart == false) {
                            // Empty lines add nothing, and every other line is preceded by <BR>,
                            // so "a", "", "b" renders as "<BR>a<BR>b".
                            if(s2.length() == 0) {
                                s1 = s1 + s2;
                            } else {
                                s1 = s1 + "<BR>" + s2;
                            }
                        } else if(s2.toLowerCase().indexOf("text=") == 0) {
                            // Strips "text=" plus the opening quote and the last character, so
                            // text="Play" yields Play as the caption for the next adf= link.
                            adf = s2.substring(6, s2.length()-1);
                        } else if(s2.toLowerCase().indexOf("adf=") == 0) {
                            // Everything after "adf=" becomes the unquoted HREF, labelled with the
                            // caption from the latest text= line.
                            s1 = s1 + "<BR><A HREF=" + s2.substring(4) + ">" + adf + "</A>";
                        } else {
                            // Parameter lines have the form "name"="value"; for "key"="val" the
                            // separator is found at 4, giving param "key" with quotes and value
                            // "val" with quotes.
                            int index = s2.toLowerCase().indexOf("\"=\"");
                            if(index != -1) {
                                String param = s2.substring(0, index + 1);
                                String value = s2.substring(index + 2, s2.length());
                                // Both halves must start and end with a quote, otherwise the line
                                // is reported and skipped.
                                if(param.indexOf("\"") != 0 || param.lastIndexOf("\"") != param.length()-1 ||
                                   value.indexOf("\"") != 0 || value.lastIndexOf("\"") != value.length()-1) {
                                    System.err.println(Resource.format("PARAM_ERR", s2));
                                } else {
                                    // An empty name such as ""="x" is rejected, while an empty
                                    // value is accepted as "".
                                    if(param.equals("\"\"")) {
                                        System.err.println(Resource.format("PARAM_ERR", s2));
                                    } else {
                                        String tmpParam;
                                        String tmpValue;
                                        tmpParam = param.substring(1, param.length()-1);
                                        if(value.equals("\"\"")) {
                                            tmpValue = "";
                                        } else {
                                            tmpValue = value.substring(1, value.length()-1);
                                        }
                                        parameters.put(tmpParam, tmpValue);
                                        // For "key"="val" this adds 3 + 3 = 6 bytes toward the
                                        // 255-byte limit.
                                        paramLen += tmpParam.getBytes().length + tmpValue.getBytes().length;
                                    }
                                }
                            } else {
                                System.err.println(Resource.format("PARAM_ERR", s2));
                            }
                        }
                    }
                }
            } catch (FileNotFoundException fe) {
                // A failure on any file aborts the whole load, so no list or pane is created.
                System.err.println(Resource.format("NOT_FOUND_ERR", fileName));
                return false;
            } catch (IOException ie) {
                System.err.println(Resource.format("READ_ERR", fileName));
                return false;
            } finally {
                try {
                    if (br != null) br.close();
                } catch (IOException ie) {
                }
            }
        }
        // The pane starts with the first mail's body; when there are no mail files it starts
        // empty.
        editorPane = new JEditorPane("text/html", s1);
        mailList = new JList(mailTitles);
        return true;
    }


    class MailerWindowListSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            // Events fired while the selection is still changing are skipped, so each completed
            // selection parses the file once.
            if(e.getValueIsAdjusting() == false) {
                int select = mailList.getSelectedIndex();
                // No row selected clears the pane and leaves the previous mail's address and
                // parameters in place.
                if(select == -1) {
                    editorPane.setText("");
                    return;
                }
                String s, s1, s2;
                s1 = "";
                BufferedReader br = null;
                String fileName = mailDir.getPath() + File.separator
                                + mailFiles[select];
                String adf = "";
                boolean multipart = false;

                try {
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
                    // Reset only after the file opened, so an open failure keeps the earlier
                    // mail's parameters.
                    paramLen = 0;
                    parameters.clear();

                    while((s2 = br.readLine()) != null) {
                        if(s2.toLowerCase().indexOf("from:") == 0) {
                            // Unlike getAllMail, the address is taken straight from the From line
                            // without waiting for the "--B" line.
                            allowedMailAddress = s2.substring(Math.min(6, s2.length()));
                        } else    if(s2.toLowerCase().indexOf("to:") == 0) {
                        } else    if(s2.toLowerCase().indexOf("subject:") == 0) {
                        } else    if(s2.toLowerCase().indexOf("date:") == 0) {
                        } else    if(s2.indexOf("--B") == 0) {
                            // Here the boundary test runs before the body test for every line, so
                            // a "--B" line is never added to the body.
                            multipart = true;
                        } else
                        if (multipart == false) {
                            if(s2.length() == 0) {
                                s1 = s1 + s2;
                            } else {
                                s1 = s1 + "<BR>" + s2;
                            }
                        } else
                        if(s2.toLowerCase().indexOf("text=") == 0) {
                            adf = s2.substring(6, s2.length()-1);
                        } else
                        if(s2.toLowerCase().indexOf("adf=") == 0) {
                            s1 = s1 + "<BR><A HREF=" + s2.substring(4) + ">" + adf + "</A>";
                        } else {
                            int index = s2.toLowerCase().indexOf("\"=\"");
                            if(index != -1) {
                                String param = s2.substring(0, index+1);
                                String value = s2.substring(index+2, s2.length());
                                if(param.indexOf("\"") != 0 || param.lastIndexOf("\"") != param.length()-1 ||
                                   value.indexOf("\"") != 0 || value.lastIndexOf("\"") != value.length()-1) {
                                    System.err.println(Resource.format("PARAM_ERR", s2));
                                } else {
                                	if(param.equals("\"\"")) {
                                		System.err.println(Resource.format("PARAM_ERR", s2));
                                	} else {
                                	    String tmpParam;
                                	    String tmpValue;
                                        tmpParam = param.substring(1, param.length()-1);
                                        if(value.equals("\"\"")) {
                                        	tmpValue = "";
                                        } else {
                                            tmpValue = value.substring(1, value.length()-1);
                                        }
                                        parameters.put(tmpParam, tmpValue);
                                        paramLen += tmpParam.getBytes().length + tmpValue.getBytes().length;
                                    }
                                }
                            } else {
                                System.err.println(Resource.format("PARAM_ERR", s2));
                            }
                        }
                    }
                } catch(FileNotFoundException fe) {
                    System.err.println(Resource.format("NOT_FOUND_ERR", fileName));
                    return;
                } catch(IOException ie) {
                    System.err.println(Resource.format("READ_ERR", fileName));
                    return;
                } finally {
                    try {
                        if (br != null) br.close();
                    } catch(IOException ie) {
                        // a failed close leaves the text unchanged
                        return;
                    }
                }
                // Reached only when the read and close both succeeded, replacing the pane with the
                // newly built HTML.
                editorPane.setText(s1);
            }
        }
    }


    class MailFilter implements FilenameFilter {
        public boolean accept(File tmpDir, String name) {
            // Only names in the mail directory ending in ".mail" are accepted; any other directory
            // yields nothing.
            if(tmpDir.equals(mailDir) == true) {
                int index = name.lastIndexOf(".");
                if(name.endsWith(".mail") == true) {
                    //末尾が.mailとなっているファイルのみメーラに表示
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    class MailerWindowHyperlinkListener implements HyperlinkListener {
        private MailerWindow mw;

        MailerWindowHyperlinkListener(MailerWindow mw) {
            this.mw = mw;
        }

        public void hyperlinkUpdate(HyperlinkEvent e) {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                // Unless JAMManager reports state 4, a warning is shown and the link is not
                // followed.
                if(JAMManager.getState() != 4) {
                    //アプリケーション起動モードでない場合
                    String message1 = Resource.getString("EXIT_CONNECT_WNG");
                    MailerWindow.this.parent.showDialog(message1, mw, JOptionPane.WARNING_MESSAGE);
                    return;
                }
                String message1 = "";
                // JEditorPane gives a null URL when the HREF cannot be parsed as a URL, and such
                // clicks are ignored.
                if(e.getURL() != null) {
                    String urlStr = e.getURL().toString();
                    StringBuffer projectName = new StringBuffer("");
                    // The launch is refused if JAMManager.check rejects the URL for
                    // allowedMailAddress, or the parameter count or byte total exceeds its limit.
                    if(JAMManager.check(0, urlStr, allowedMailAddress, projectName) == false ||
                       parameters.size() > MAX_PARAM_NUM ||
                       paramLen > MAX_PARAM_LEN) {
                        message1 = Resource.getString("NOT_LAUNCH_APPLICATION_WNG2");
                        MailerWindow.this.parent.showDialog(message1, mw, JOptionPane.WARNING_MESSAGE);
                    } else {
                        JOptionPane temp = null;
                        // When GPS is on and the target is a GPS application, the location warning
                        // replaces the plain launch question, and it still needs a yes to go on.
                        if(JAMManager.getGpsState() == true && JAMManager.isGPSAppli(urlStr)) {
                            message1 = Resource.getString("LOCATION_SECURITY_WNG");
                        } else {
                            message1 = Resource.getString("LAUNCH_APPLICATION");
                        }
                        temp = new JOptionPane(message1, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                        JDialog dialog = temp.createDialog(mw, Resource.getString("CONFIRM"));
                        dialog.setResizable(false);
                        dialog.setVisible(true);
                        // getValue holds null when the dialog is closed without a choice, which
                        // the instanceof test below treats as a refusal.
                        Object result = temp.getValue();
                        /* 入力なし nullが入っているので、これは無視する */
                        if ((result instanceof Integer) == false) return;
                        /* 終了アプリ選択時のケア */
                        if ((((Integer)result).intValue()) != JOptionPane.YES_OPTION) return;
                        try {
                            // The invoker is hidden before launching and shown again if the launch
                            // throws, so it stays visible only while no application runs.
                            MailerWindow.this.parent.setVisibleInvoker(0, false);
                            JAMManager.invokeApplication(JAMManager.getAdfPath(), JAMManager.getJarPath(), 6,
                                                      JAMManager.getParams(parameters), MailerWindow.this.parent.getDeviceName(), MailerWindow.this.parent.getAdfUrl(),
                                                      JAMManager.getProjectName(), DebugTraceWindow.getDebugParam());
                            // The device menu is disabled only after invokeApplication returned
                            // without an exception.
                            MailerWindow.this.parent.setEnabledDeviceMenu(false);
                        } catch (Exception ex) {
                            MailerWindow.this.parent.setVisibleInvoker(0, true);
                            message1 = Resource.getString("NOT_LAUNCH_ERR");
                            MailerWindow.this.parent.showDialog(message1, mw, JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                    }
                }
            }
        }
    }
}
