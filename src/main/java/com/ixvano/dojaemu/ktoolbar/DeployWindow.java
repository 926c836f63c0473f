/*
 * A dialog for the destinations where the project's built JAR, JAM and download HTML are copied,
 * which also performs the copy. The constructor takes the source locations (the project's bin
 * directory plus default file names) and the current destinations from the parent window. When
 * valid is false it returns before creating any widget, and saveSetting and deployFiles then work
 * on the values read from the parent, printing warnings to standard output instead of showing
 * dialogs. saveSetting checks each non-empty destination, completes directories with the default
 * file name, makes paths canonical and persists them through the parent. deploy runs saveSetting,
 * then deployFiles, then closes; set only saves and closes.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * 配備設定ダイアログ
 */
public class DeployWindow extends AbstractWindow {

    /** ダイアログを表示するかどうか */
    private boolean enabledWindow;

    /** プロジェクト設定 */
    private Setting setting;
    
    /** JAR ラベル */
    private JLabel labelPlaceOfJarFile;

    /** JAM ラベル */
    private JLabel labelPlaceOfJamFile;

    /** HTML ラベル */
    private JLabel labelPlaceOfHtmlFile;

    /** JAR 配備先入力欄 */
    private JTextField inPlaceOfJar;

    /** JAM 配備先入力欄 */
    private JTextField inPlaceOfJam;

    /** HTML 配備先入力欄 */
    private JTextField inPlaceOfHtml;

    /** ビルドと同時に配備するチェックボックス */
    private JCheckBox inSimultaneousWithBuild;


    /** JAR 配備先 */
    private String placeOfJar;

    /** JAM 配備先 */
    private String placeOfJam;

    /** HTML 配備先 */
    private String placeOfHtml;

    /** ビルドと同時に配備するかどうか */
    private boolean simultaneousWithBuild;


    /** 配備元ディレクトリ */
    private String defaultPlace;
    
    /** JAR の既定ファイル名 */
    private String defaultNameOfJar;
    
    /** JAM の既定ファイル名 */
    private String defaultNameOfJam;

    /** HTML の既定ファイル名 */
    private String defaultNameOfHtml;


    /**
     * コンストラクタ
     *
     * @param caller 親フレーム
     * @param setting プロジェクト設定
     * @param valid ダイアログを表示するかどうか
     */
    DeployWindow(MainWindow caller, Setting setting, boolean valid) {

        super(caller, Resource.getString("DEPLOY_WINDOW_TITLE"));

        this.setting = setting;

        enabledWindow = valid;
        
        // Both lookups run before the early return, because the non-dialog path needs these values
        // and the text fields below are filled from them.
        getDefaultPlace();
        
        getCurrentSetting();

        // ダイアログを表示しない場合は画面を作らない
        if(!enabledWindow) {
            // From here on the widget fields stay null. saveSetting and the warning helpers test
            // enabledWindow before touching them, and the button handlers cannot fire because no
            // buttons exist.
            return;
        }

        addWindowListener();

        Container contentPane = getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

        JPanel jPanel = new JPanel();
        
        JPanel buttonPanel = new JPanel();

        labelPlaceOfJarFile = new JLabel(Resource.format("DEPLOY_PLACE", Resource.getString("PLACE_OF_JAR")));
        labelPlaceOfJamFile = new JLabel(Resource.format("DEPLOY_PLACE", Resource.getString("PLACE_OF_JAM")));
        labelPlaceOfHtmlFile = new JLabel(Resource.format("DEPLOY_PLACE", Resource.getString("PLACE_OF_HTML")));

        inPlaceOfJar = new JTextField(placeOfJar, 30);
        inPlaceOfJam = new JTextField(placeOfJam, 30);
        inPlaceOfHtml = new JTextField(placeOfHtml, 30);

        inSimultaneousWithBuild = new JCheckBox(Resource.getString("SIMULTANEOUS_WITH_BUILD"), simultaneousWithBuild);

        JButton jarSelectButton = new JButton(Resource.getString("SELECT_DIR"));
        JButton jamSelectButton = new JButton(Resource.getString("SELECT_DIR"));
        JButton htmlSelectButton = new JButton(Resource.getString("SELECT_DIR"));

        JButton editButton = new JButton(Resource.getString("EDIT"));

        jarSelectButton.setActionCommand("setPlaceOfJarFile");
        jamSelectButton.setActionCommand("setPlaceOfJamFile");
        htmlSelectButton.setActionCommand("setPlaceOfHtmlFile");
        editButton.setActionCommand("editHtmlFile");

        JButton deployButton = new JButton(Resource.getString("DEPLOY"));
        JButton setButton = new JButton(Resource.getString("SET"));
        JButton cancelButton = new JButton(Resource.getString("CANCEL"));

        deployButton.setActionCommand("deploy");
        setButton.setActionCommand("set");
        cancelButton.setActionCommand("cancel");

        ActionDispatcher dispatcher = new ActionDispatcher(this);
        jarSelectButton.addActionListener(dispatcher);
        jamSelectButton.addActionListener(dispatcher);
        htmlSelectButton.addActionListener(dispatcher);
        editButton.addActionListener(dispatcher);
        deployButton.addActionListener(dispatcher);
        setButton.addActionListener(dispatcher);
        cancelButton.addActionListener(dispatcher);

        // Each row is a label and a text field, each spanning four cells, then a selector button
        // with REMAINDER that ends the row. The HTML row adds the edit button as its final cell.
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();

        jPanel.setLayout(layout);
        constraints.fill = GridBagConstraints.NONE; 
        constraints.insets = new Insets(5, 5, 5, 5);

        // JAR
        constraints.gridwidth = 4;
        constraints.anchor = GridBagConstraints.EAST;
        layout.setConstraints(labelPlaceOfJarFile, constraints);
        jPanel.add(labelPlaceOfJarFile);

        constraints.anchor = GridBagConstraints.CENTER;
        layout.setConstraints(inPlaceOfJar, constraints);
        jPanel.add(inPlaceOfJar);

        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = GridBagConstraints.REMAINDER; // 行の終わり
        layout.setConstraints(jarSelectButton, constraints);
        jPanel.add(jarSelectButton);

        // JAM
        constraints.gridwidth = 4;
        constraints.anchor = GridBagConstraints.EAST;
        layout.setConstraints(labelPlaceOfJamFile, constraints);
        jPanel.add(labelPlaceOfJamFile);

        constraints.anchor = GridBagConstraints.CENTER;
        layout.setConstraints(inPlaceOfJam, constraints);
        jPanel.add(inPlaceOfJam);

        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = GridBagConstraints.REMAINDER; // 行の終わり
        layout.setConstraints(jamSelectButton, constraints);
        jPanel.add(jamSelectButton);

        // HTML
        constraints.gridwidth = 4;
        constraints.anchor = GridBagConstraints.EAST;
        layout.setConstraints(labelPlaceOfHtmlFile, constraints);
        jPanel.add(labelPlaceOfHtmlFile);

        constraints.anchor = GridBagConstraints.CENTER;
        layout.setConstraints(inPlaceOfHtml, constraints);
        jPanel.add(inPlaceOfHtml);

        constraints.anchor = GridBagConstraints.WEST;
        // gridwidth is still 4 here, not REMAINDER, so the HTML row continues and the edit button
        // below ends it.
        layout.setConstraints(htmlSelectButton, constraints);
        jPanel.add(htmlSelectButton);

        constraints.gridwidth = GridBagConstraints.REMAINDER; // 行の終わり
        layout.setConstraints(editButton, constraints);
        jPanel.add(editButton);

        // 区切り線
        constraints.fill = GridBagConstraints.BOTH; 
        
        constraints.gridwidth = 1;
        JSeparator separator = new JSeparator();
        constraints.gridwidth = GridBagConstraints.REMAINDER; // 行の終わり
        layout.setConstraints(separator, constraints);
        jPanel.add(separator);

        constraints.fill = GridBagConstraints.NONE; 

        constraints.gridwidth = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        layout.setConstraints(inSimultaneousWithBuild, constraints);
        jPanel.add(inSimultaneousWithBuild);
     
        buttonPanel.add(deployButton);
        buttonPanel.add(setButton);
        buttonPanel.add(cancelButton);  

        contentPane.add(jPanel);
        contentPane.add(buttonPanel);

        setResizable(false);
        // pack sizes the non-resizable dialog to fit the grid and the button row.
        pack();
    }

    /**
     * 配備元のディレクトリと既定ファイル名を求める
     */
    private void getDefaultPlace() {

        String nameOfProject = parent.getProjectName();
        // For project "Foo" at path P, defaultPlace is P/bin/ with a trailing separator, so
        // defaultPlace + defaultNameOfJar is P/bin/Foo.jar.
        defaultPlace = parent.getProjectPath(nameOfProject) + File.separator + "bin" + File.separator;

        defaultNameOfJar = nameOfProject + ".jar";
        defaultNameOfJam = nameOfProject + ".jam";
        defaultNameOfHtml = "Download.html";
    }
    
    /**
     * 現在の配備設定を取得する
     */
    private void getCurrentSetting() {
        
        // These may be empty strings, which saveSetting treats as "no destination" and stores
        // unchanged.
        placeOfJar = parent.getPlaceOfJar();
        placeOfJam = parent.getPlaceOfJam();
        placeOfHtml = parent.getPlaceOfHtml();
        simultaneousWithBuild = parent.getSimultaneousWithBuild();    
    }

    /**
     * 設定を保存して配備する
     */
    void deploy() {
        
        // Nothing is copied or closed unless every destination passed validation and the settings
        // were saved.
        if(saveSetting()) {
            deployFiles();
            cancel();
        }
    }
    
    /**
     * ファイルを配備先へコピーする
     */
    void deployFiles() {

        // The copies run in the order JAR, JAM, PackageURL update, HTML, and the chain stops at
        // the first step the parent reports as failed. The HTML copy's result is not checked
        // because it is the last step. This method uses the current placeOf* fields as they are,
        // so it relies on saveSetting having normalised them first.
        if(!parent.deployFiles(defaultPlace + defaultNameOfJar, placeOfJar, Resource.getString("PLACE_OF_JAR"))) {
            return;
        }
        
        if(!parent.deployFiles(defaultPlace + defaultNameOfJam, placeOfJam, Resource.getString("PLACE_OF_JAM"))) {
            return;
        }

        // 配備した JAM の PackageURL を更新する
        if(!parent.updatePackageUrl(placeOfJam, placeOfJar, defaultPlace + defaultNameOfJam, defaultNameOfJar)) {
            return;
        }

        parent.deployFiles(defaultPlace + defaultNameOfHtml, placeOfHtml, Resource.getString("PLACE_OF_HTML"));
    }

    /**
     * 設定を保存して閉じる
     */
    void set() {
        if(saveSetting()) {
            cancel();
        }
    }

    /**
     * 入力された配備先を検査し、プロジェクト設定に保存する
     *
     * @return 保存できた場合 true
     */
    boolean saveSetting() {
        
        if (enabledWindow) {
            // Text is trimmed only when it comes from the dialog. Without the dialog, the values
            // from getCurrentSetting are used as they were read.
            placeOfJar  = inPlaceOfJar.getText().trim();
            placeOfJam  = inPlaceOfJam.getText().trim();
            placeOfHtml = inPlaceOfHtml.getText().trim();
            simultaneousWithBuild  = inSimultaneousWithBuild.isSelected();
        }

        // JAR
        String tmpPlaceName = Resource.getString("PLACE_OF_JAR");
        // An empty destination skips every check and is saved as an empty string.
        if(checkLength(placeOfJar)) {
            // checkSetting has already shown or printed its warning. Returning here skips the
            // later destinations and saves nothing, although placeOf* fields checked earlier may
            // already have been rewritten.
            if(!checkSetting(placeOfJar, new String[]{".jar"}, tmpPlaceName)) {
                return false;
            }

            // ディレクトリ指定なら既定ファイル名を付ける
            if(isDir(placeOfJar)) {
                placeOfJar = placeOfJar + File.separator + defaultNameOfJar;
            }

            try {
                File tmpFile = new File(placeOfJar);
                // A canonical path resolves "." and ".." segments, so "/a/b/../App.jar" becomes
                // "/a/App.jar". A directory such as "/deploy" was first completed to
                // "/deploy/Foo.jar".
                placeOfJar = tmpFile.getCanonicalPath();

            } catch (IOException e) {
                e.printStackTrace();
                // If the canonical path cannot be computed, saving stops and nothing is stored.
                return false;
            }
        }

        // JAM
        tmpPlaceName = Resource.getString("PLACE_OF_JAM");
        if(checkLength(placeOfJam)) {
            if(!checkSetting(placeOfJam, new String[]{".jam"}, tmpPlaceName)) {
                return false;
            }

            if(isDir(placeOfJam)) {
                placeOfJam = placeOfJam + File.separator + defaultNameOfJam;
            }

            try {
                File tmpFile = new File(placeOfJam);
                placeOfJam = tmpFile.getCanonicalPath();

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

        }

        // HTML
        tmpPlaceName = Resource.getString("PLACE_OF_HTML");
        if(checkLength(placeOfHtml)) {
            // HTML accepts two extensions, and checkExtension compares in lower case, so
            // "Download.HTM" also passes.
            if(!checkSetting(placeOfHtml, new String[]{".html", ".htm"}, tmpPlaceName)) {
                return false;
            }

            if(isDir(placeOfHtml)) {
                placeOfHtml = placeOfHtml + File.separator + defaultNameOfHtml;
            }

            try {
                File tmpFile = new File(placeOfHtml);
                placeOfHtml = tmpFile.getCanonicalPath();

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            
        }
  
        if (enabledWindow) {
        	// The normalised paths are written back so the user sees exactly what was stored.
        	inPlaceOfJar.setText(placeOfJar);
        	inPlaceOfJam.setText(placeOfJam);
        	inPlaceOfHtml.setText(placeOfHtml);
        }
        
        setting.setProperty("placeOfJar", placeOfJar);
        setting.setProperty("placeOfJam", placeOfJam);
        setting.setProperty("placeOfHtml", placeOfHtml);
        // The flag is stored as the text "true" or "false".
        setting.setProperty("simultaneousWithBuild", String.valueOf(simultaneousWithBuild));
              
        // Setting only holds the values; the parent writes them out.
        parent.saveProjectSetting(setting);

        System.out.println(Resource.getString("SAVE_DEPLOY_SETTING"));

        return true;
    }
    
    /**
     * 配備先の指定が正しいか検査する
     * 
     * @param inPlace 配備先
     * @param allowedExtensionOfFile 許される拡張子
     * @param unit 配備先の名前
     * @return 正しい場合 true
     */
    boolean checkSetting(String inPlace, String[] allowedExtensionOfFile, String unit) {
              
        // Every path must be absolute first. A path naming an existing directory then passes at
        // once, while anything else must also have an allowed extension and an existing parent
        // directory.
        if (!isAbsolute(inPlace, unit)) {
            return false;
        }
      
        // ファイル指定の場合
        if(!isDir(inPlace)) {
            if(!checkExtension(inPlace, allowedExtensionOfFile, unit)) {
                return false;
            }
            if(!checkParentDir(inPlace, unit)) {
                return false;
            }        
        }
        return true;
    }

    /**
     * 入力があるかどうか
     */
    private boolean checkLength(String tmp) {

        // Whitespace-only input counts as non-empty here unless it was trimmed first, which
        // saveSetting does only for dialog input.
        if( tmp.length() > 0) {
            return true;
        }
        
        return false;
    }

    /**
     * 絶対パスかどうか検査し、違えば警告する
     */
    private boolean isAbsolute(String tmp, String unit) {

        File file = new File(tmp);
        if(file.isAbsolute()) {
            return true;

        } else {
            // Any exception while formatting or showing the warning is only printed, and the
            // method still returns false.
            try {
                String warningStr = Resource.format("NOT_ABSOLUTE_PATH", Resource.format("DEPLOY_PLACE", unit));
                if (enabledWindow) {
                	parent.showDialog(warningStr, this, JOptionPane.WARNING_MESSAGE);
                // ダイアログを表示しない場合は標準出力へ
            	} else {
            		System.out.println(warningStr);
            	}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    
    /**
     * ディレクトリかどうか
     * 
     * @param tmp パス
     * @return ディレクトリの場合 true
     */
    boolean isDir(String tmp) {

        File file = new File(tmp);
        // isDirectory is false for a path that does not exist, so a new destination name is
        // treated as a file and must pass the extension and parent checks.
        if(file.isDirectory()) {
            return true;
        }    
        return false;
    }
    
    /**
     * 拡張子を検査し、違えば警告する
     */
    private boolean checkExtension(String tmp, String[] allowedExtensionOfFile, String unit) {

        for(int i = 0; i < allowedExtensionOfFile.length; i++) {
            // The input is lowercased but the allowed extensions are not, so those must be given
            // in lower case; "App.JAR" becomes "app.jar" and matches ".jar".
            if(tmp.toLowerCase().endsWith(allowedExtensionOfFile[i])) {
                return true;
            }
        }

        try {
            String warningStr = Resource.format("ERROR_IN_EXTENSION", Resource.format("DEPLOY_PLACE", unit));
            if (enabledWindow) {
            	parent.showDialog(warningStr, this, JOptionPane.WARNING_MESSAGE);
            // ダイアログを表示しない場合は標準出力へ
        	} else {
        		System.out.println(warningStr);
        	}

        } catch (Exception e) {
            e.printStackTrace();
        }        

        return false;
    }

    /**
     * 親ディレクトリがあるか検査し、なければ警告する
     */    
    private boolean checkParentDir(String tmp, String unit) {

        File file = new File(tmp);
        // This runs only after isAbsolute succeeded and the path is not a directory, so the parent
        // is taken from an absolute path.
        File parentDir = file.getParentFile();
        if(parentDir.isDirectory()) {
            return true;
        }
        
        try {
            String warningStr = Resource.format("DIRECTORY_NOT_FOUND", Resource.format("DEPLOY_PLACE", unit));
            if (enabledWindow) {
            	parent.showDialog(warningStr, this, JOptionPane.WARNING_MESSAGE);
            // ダイアログを表示しない場合は標準出力へ
        	} else {
        		System.out.println(warningStr);
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * ダイアログを閉じる
     */
    void cancel() {
        parent.closeWindow(this);        
    }
    
    /**
     * JAR の配備先を選択する
     */
    void setPlaceOfJarFile() {
        select(inPlaceOfJar, new JarFileFilter());

    }

    /**
     * JAM の配備先を選択する
     */
    void setPlaceOfJamFile() {   
        select(inPlaceOfJam, new JamFileFilter());
    }

    /**
     * HTML の配備先を選択する
     */
    void setPlaceOfHtmlFile() {       
        select(inPlaceOfHtml, new HtmlFileFilter());
    }

    /**
     * ファイル選択ダイアログを表示し、選ばれたパスを入力欄に設定する
     */
    private void select(JTextField field, FileFilter filter) {
        // An empty field resolves to the working directory, so the chooser opens there.
        JFileChooser dialog = new JFileChooser(new File(field.getText()).getAbsolutePath());
        dialog.setDialogTitle(Resource.getString("DEPLOY_DIALOG"));
        dialog.setDialogType(JFileChooser.OPEN_DIALOG);
        // Directories are selectable because saveSetting accepts a directory and adds the default
        // file name.
        dialog.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        dialog.setFileFilter(filter);
        dialog.setMultiSelectionEnabled(false);
        
        int returnVal = dialog.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = dialog.getSelectedFile();
            // Only the text field changes; nothing is saved until Set or Deploy is pressed.
            field.setText(file.toString());
        }
    }
    
    /**
     * 配備元の HTML ファイルを編集する
     */
    void editHtmlFile() {
      
        // The source copy in the project's bin directory is edited, not a deployed copy.
        parent.editHtml(defaultPlace + defaultNameOfHtml);
    }
}
