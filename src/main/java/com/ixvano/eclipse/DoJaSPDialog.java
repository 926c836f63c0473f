/*
 * Shows the bytes of an SP file as an editable hex dump in a dialog, one channel at a time, and
 * writes edits back. A DoJaSPEditManager loads the file and tracks the current channel, a
 * DoJaSPData built from it holds that channel's bytes, and viewLines holds the formatted rows
 * shown in the styled text area. Edits flow from the text area through viewStrToHexStr into
 * SPData.update. Every action that shows new data rebuilds the rows with initViewLines and then
 * setDataToView, in that order, because setDataToView and coloring rely on the row widths that
 * initViewLines stores. Switching channels, saving, replacing from a file and reloading each
 * commit or discard the view first, then refresh the buttons through setBtnState.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaSPData;
import com.ixvano.eclipse.env.DoJaSPEditManager;
import com.ixvano.eclipse.env.DoJaViewerStyledText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * The constructors only load data; all widgets are built later in createContents, using cshell,
 * setTitle, performCancel and noSetCancelButton from DoJaAbstractDialog.
 */
public class DoJaSPDialog extends DoJaAbstractDialog {
	
	private final String TITLE = IAppliDevKitPlugin.getResourceString("DoJaSP.title");

	private final int BYTE_PER_ROW = 16; 	//テキストエリアでの1行の表示バイト数
	private final int VIEW_COLUMN  = 16; 	//1列をしめすバイト数
	
	private DoJaViewerStyledText SPTextArea;
	private Button btnPrev, btnNext, btnRenew, btnReplace, btnOpen, btnInit, btnReload, btnDelete, btnExit, btnRenewClose;
	
	private File[] SPFiles;
	private File SPFile;
	private DoJaSPData SPData;
	
	private int fileIndex = -1; //現在表示中のSPData(i-mode)のindex
	private StringBuffer[] viewLines; 	//SPData(i-mode)の内容を表示する行情報を格納
										
	public File spLocationDir = null;
	
	private Group pageGroup; 	/* for page option */
	private Combo jumpList; 	/* for page option */
	
	/**
	 * Index of the channel on screen, 0-based; the combo selection, the border title and the
	 * Prev/Next enable rules all follow it.
	 */
	private int activeIndex = -1;

	/**
	 * Loads the file and tracks the current channel; stays null when the constructor's read fails.
	 */
	private DoJaSPEditManager manager;
	/**
	 * One more than manager.getTotalChannel(); used as the loop bound in setBtnState and as the
	 * page total in the border title.
	 */
	private int totalChannel;
	/**
	 * Gray used for the row-number prefix; disposed together with the text area.
	 */
	private Color rowNumberColor;
	
	/**
	 * Opens on the first file, so the array must hold at least one element because SPFiles[0] is
	 * read before anything else.
	 */
	public DoJaSPDialog(Shell parent, File[] SPFiles){
		this(parent, SPFiles[0]);
		this.SPFiles = SPFiles;
		fileIndex = 0;
	}
	
	public DoJaSPDialog(Shell parent, File SPFile){
		super(parent, true);
		this.SPFile = SPFile;
		fileIndex = 0;
		activeIndex = 0;
		
		// If reading fails, the error is shown at once and manager stays null, which
		// createContents checks before building any widgets.
		try {
			manager = new DoJaSPEditManager(SPFile);
			manager.setCurrentChannel(activeIndex);
			totalChannel = manager.getTotalChannel() + 1;
		}
		catch ( Exception e ) {
			IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclipse", 0, e.getMessage(), e);
			ErrorDialog.openError(parent, IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"),
					IAppliDevKitPlugin.format("DoJaSP.error.read", SPFile.getName()), status);
		}
	}

	protected void setSize(){
		cshell.setSize(550, 450);
	}
	
	protected Control createContents(Composite parent) {
		
		// ok, return ボタンは出さない
		noSetCancelButton();
		// The constructor has reported the failed read; the dialog then opens with no content.
		if (manager == null) return null;
		
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		composite.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);
		
		pageGroup = new Group(composite, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 1;
		pageGroup.setLayout(gl);
		gd = new GridData(GridData.FILL_BOTH);
		pageGroup.setLayoutData(gd);
		
		SPTextArea = new DoJaViewerStyledText(pageGroup, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		gd = new GridData(GridData.FILL_BOTH);
		SPTextArea.setLayoutData(gd);
		SPTextArea.setFont(new Font(null, "Courier", 10, SWT.NORMAL));
		rowNumberColor = new Color(null, 128, 128, 128);
		SPTextArea.addDisposeListener(new DisposeListener(){
			public void widgetDisposed(DisposeEvent e){
				rowNumberColor.dispose();
			}
		});

		// Turns Enter and Shift+Enter into byte-to-byte navigation, moves Tab focus out to the
		// buttons, and marks the data as edited when a hex digit is typed.
		SPTextArea.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				int keycode = e.keyCode;
				int mask = e.stateMask;
				char character = e.character;
					
				int idx = 0;
				int caretPos = SPTextArea.getCaretOffset();
				if ( (keycode == SWT.CR)||(keycode == SWT.LF) ){
					if ((mask & SWT.MODIFIER_MASK) == SWT.SHIFT){
						//shift+returnの場合は前の値へ
						idx = SPTextArea.getText().lastIndexOf(" ",caretPos);
						if (idx < SPTextArea.rowNumberLen + 1){
							idx = SPTextArea.getText().length();
						}
						// Two characters before the space are the previous byte's digits, and the
						// one-character selection highlights the digit about to be overwritten.
						SPTextArea.setCaretOffset(idx - 2);
						SPTextArea.setSelection(idx - 1, idx - 2);
						SPTextArea.skipSpace(1);
						SPTextArea.skipRowNumber(1);
						
						caretPos = SPTextArea.getCaretOffset();
						
						// With full 16-byte rows rowLength is 57 (8 for the row number, 48 for the
						// bytes, 1 newline), so rest 55 is the second digit of the last byte and
						// the caret is moved back to 54, its first digit.
						int limitCount = SPTextArea.rowLength;
						int rest = caretPos % limitCount;
						if ( rest == limitCount - 2){
							SPTextArea.setCaretOffset(caretPos - 1);  						//行末にキャレットを置かない
							SPTextArea.setSelection(caretPos, caretPos - 1);
						}
					}else{
						//returnの場合は次の値へ
						idx = SPTextArea.getText().indexOf(" ",caretPos);
						// indexOf returns -1 after the last space, in which case the caret goes to
						// offset 0.
						if (idx < 0) idx = 0;
						SPTextArea.setCaretOffset(idx ); 										// 次の半角スペース
						SPTextArea.setSelection(idx + 1, idx);
						SPTextArea.skipSpace(0);
						SPTextArea.skipRowNumber(0);
					}
				}else if (keycode == SWT.TAB){
					if ((mask & SWT.MODIFIER_MASK) == SWT.SHIFT){
						btnExit.setFocus();
					}else{
						btnRenew.setFocus();
					}
				}else if ( ((character >= '0') && (character <= '9'))
						 ||((character >= 'a') && (character <= 'f'))
						 ||((character >= 'A') && (character <= 'F')) ){
					// Only hex digits mark the data as edited; other keys leave editflag
					// unchanged.
					SPData.editflag = true;
				}
				SPTextArea.showSelection();
			}
		});
		
		Composite comp_button = new Composite(pageGroup, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 6;
		comp_button.setLayout(gl);
		gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		gd.horizontalAlignment = GridData.CENTER;
		comp_button.setLayoutData(gd);
		
		btnPrev = new Button(comp_button, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 60;
		btnPrev.setLayoutData(gd);
		btnPrev.setText(IAppliDevKitPlugin.getResourceString("DoJaSP.label.prev"));
		btnPrev.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				SPPrev();
				SPTextArea.setFocus();
			}
		});
		
		btnNext = new Button(comp_button, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 60;
		btnNext.setLayoutData(gd);
		btnNext.setText(IAppliDevKitPlugin.getResourceString("DoJaSP.label.next"));
		btnNext.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				SPNext();
				SPTextArea.setFocus();
			}
		});
	
		/* for page option */
		jumpList = new Combo(comp_button, SWT.DROP_DOWN | SWT.READ_ONLY);
		gd = new GridData();
		gd.widthHint = 15;
		jumpList.setLayoutData(gd);
		
		// One entry per channel index 0 through getTotalChannel(), labelled from 1, so the combo
		// index and the channel index are the same number.
		String[] jumpListStr = new String[manager.getTotalChannel() + 1];
		for( int i = 0; i < manager.getTotalChannel() +1; i++){	
			jumpListStr[i] = String.valueOf(i+1);
		}
		jumpList.setItems(jumpListStr);
		jumpList.select(0);
	
		// Picking an entry switches channel through jump, which first commits the visible edits.
		jumpList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				jump();
			}
		});
		
		btnRenew = new Button(comp_button, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 60;
		btnRenew.setLayoutData(gd);
		btnRenew.setText(IAppliDevKitPlugin.getResourceString("DoJaSP.label.renew"));
		btnRenew.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				SPRenew();
				SPTextArea.setFocus();
			}
		});
		
		btnReplace = new Button(comp_button, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 60;
		btnReplace.setLayoutData(gd);
		btnReplace.setText(IAppliDevKitPlugin.getResourceString("DoJaSP.label.read"));
		btnReplace.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				SPReplace();
				SPTextArea.setFocus();
			}
		});
		
		btnInit = new Button(comp_button, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 60;
		btnInit.setLayoutData(gd);
		btnInit.setText(IAppliDevKitPlugin.getResourceString("DoJaSP.label.init"));
		btnInit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				SPInit();
				SPTextArea.setFocus();
			}
		});
		
		Composite comp_button2 = new Composite(composite, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 3;
		comp_button2.setLayout(gl);
		gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		gd.horizontalAlignment = GridData.CENTER;
		comp_button2.setLayoutData(gd);
		
		btnReload = new Button(comp_button2, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 60;
		btnReload.setLayoutData(gd);
		btnReload.setText(IAppliDevKitPlugin.getResourceString("DoJaSP.label.reload"));
		btnReload.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				SPReload();
				SPTextArea.setFocus();
			}
		});

		btnRenewClose = new Button(comp_button2, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 60;
		btnRenewClose.setLayoutData(gd);
		btnRenewClose.setText(IAppliDevKitPlugin.getResourceString("DoJaSP.label.set"));
		btnRenewClose.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Writes every channel to the file and closes the dialog.
				SPRenewClose();
			}
		});
					
		btnExit = new Button(comp_button2, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 60;
		btnExit.setLayoutData(gd);
		btnExit.setText(IAppliDevKitPlugin.getResourceString("DoJaSP.label.exit"));
		btnExit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				performCancel();
			}
		});
		
		// 初期表示
		if (manager.exists()) {
			SPData = new DoJaSPData(getSPEditManager());	

			activeIndex = 0;
			initViewLines();
			setDataToView();

			if ( manager.existData() ) {
				initViewLines();
				setDataToView();
			
				// Offset rowNumberLen + 1 is the first hex digit of the first byte: the row number
				// takes 8 characters, then a space precedes each byte.
				SPTextArea.setCaretOffset(SPTextArea.rowNumberLen + 1);
			} else {
				SPTextArea.setText("");
				SPTextArea.setVisible(false);
			}
		}		
		setTitle(TITLE + " - " + SPFile.getName());
		setBorderTitle(activeIndex);

		// Makes showFileChooser's original-file branch start in the emulator apps folder.
		spLocationDir = SPFile;
		
		setBtnState();
		return composite;
	}

	private void SPPrev(){
		// setBtnState enables Prev only when an existing channel lies before activeIndex, so the
		// index selected here is at least 0.
		jumpList.select(activeIndex - 1);
		jump();
	}
	
	private void SPNext(){
		jumpList.select(activeIndex + 1);
		jump();
	}
	
	/**
	 * Discards in-memory edits by building a new manager from the file, then returns to channel 0.
	 */
	private void SPReload(){
		activeIndex = 0;
		SPTextArea.setText("");
		setTitle(TITLE);

		try {
			// If the constructor throws, the assignment does not happen, so the old manager and
			// SPData stay in place.
			manager = new DoJaSPEditManager(SPFile);
			manager.setCurrentChannel(activeIndex);
			totalChannel = manager.getTotalChannel() + 1;
			SPData = new DoJaSPData(manager);	
			initViewLines();
			setDataToView();
			
			if (manager.existData()) {
				SPTextArea.setCaretOffset(SPTextArea.rowNumberLen + 1);
				SPTextArea.setVisible(true);
			} else {
				SPTextArea.setText("");
				SPTextArea.setVisible(false);
			}
			
			setTitle(TITLE + " - " + SPFile.getName());
			setBorderTitle(activeIndex);
			jumpList.select(activeIndex);
		}
		catch (IOException e) {
			IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclipse", 0, e.getMessage(), e);
			ErrorDialog.openError(cshell, IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"),
					IAppliDevKitPlugin.format("DoJaSP.error.read", SPFile.getName()), status);
		}		
		setBtnState();
	}
	
	private void SPRenew(){
		// Commits the text to SPData before saving; editflag is cleared only when the save
		// succeeds, so a failed write leaves the data marked as edited.
		SPData.update(viewStrToHexStr());
		try{
			SPData.save();
			SPData.editflag = false;
		}catch(FileNotFoundException e){
			IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclipse", 0, e.getMessage(), e);
			ErrorDialog.openError(cshell, IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"),
					IAppliDevKitPlugin.format("DoJaSP.error.noFile", SPFile.getName()), status);
		}catch(IOException e){
			IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclipse", 0, e.getMessage(), e);
			ErrorDialog.openError(cshell, IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"),
					IAppliDevKitPlugin.format("DoJaSP.error.write", SPFile.getName()), status);			
		}	
		
		// Rebuilding reformats the text (typed digits become upper case), so the caret offset is
		// kept and restored around it.
		int caret = SPTextArea.getCaretOffset();
		initViewLines();
		setDataToView();
		SPTextArea.setCaretOffset(caret);
	}
	
	private void SPReplace(){	

		// Overwrites the bytes from the caret onward with the contents of a chosen file, cutting
		// the file to the room left in the channel.
		int caret = SPTextArea.getCaretOffset();
		int low = 0;
		int pos = 0;
		int start = 0;
		int rowNumberLen = SPTextArea.rowNumberLen;
		String tmp = null;
		boolean replaceFully = false;
		
		//対象のSPDataのデータ文字列
		String originalHex = viewStrToHexStr();
		int originalLength = originalHex.length();
		
		File tmpFile = null;
		String tmpName = showFileChooser(DoJaSPDialog.OPENTYPE_TMP);
		
		// showFileChooser returns an empty string when the dialog is cancelled.
		if(tmpName == null || tmpName.equals("")){
			return;
		} else{
			tmpFile = new File(tmpName);
			if(!tmpFile.exists()){
				openMessageBox(cshell, 
						IAppliDevKitPlugin.format("DoJaProjectSetting.error.notFound", tmpName),
						IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
				return;
			}
		}
		
		// Commits the current text first so typed edits are not lost by the replace.
		SPData.update(originalHex);
		
		// Maps the caret to a byte: low is the row and pos the byte column, three characters per
		// byte after the row number. With rowLength 57 and caret 69, low = 1 and pos = (12 - 8) /
		// 3 = 1.
		if ( caret > 0 ) {
			low = caret / SPTextArea.rowLength;
			pos = ( (caret % SPTextArea.rowLength) - SPTextArea.rowNumberLen)/3;
		}
		// start counts hex characters, 32 per row and 2 per byte; the example gives 1 * 32 + 1 * 2
		// = 34, which is byte 17.
		start = low * 32 + pos * 2;
		try{
			DoJaSPData tmpData = new DoJaSPData(tmpFile);
			// (originalLength - start) / 2 is the number of bytes from start to the end of the
			// channel; 64 hex characters with start 34 leave 15 bytes, so a 20-byte file is cut to
			// 15 bytes.
			if(tmpData.getOriginData().length <=  (originalLength - start)/2 ){
				tmp = tmpData.getHexString(0 , tmpData.getOriginData().length ); //ファイルのデータ全体を文字列化
				replaceFully = true;
			} else {
				tmp = tmpData.getHexString( 0 ,  (originalLength - start)/2); //上書き始点から末尾までに収まる分
			}
			if(tmpData.getOriginData() != null){
				int len = tmpData.getOriginData().length;
			}
			SPData.dataReplace(start,tmp);
			SPData.editflag = true;
		}catch(IOException e){
			IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclipse", 0, e.getMessage(), e);
			ErrorDialog.openError(cshell, IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"),
					IAppliDevKitPlugin.format("DoJaProjectSetting.error.read", tmpFile.getName()), status);
		}	
		
		
		initViewLines();
		setDataToView();
		
		// Also shown when the file could not be read, since replaceFully is then still false.
		if ( replaceFully == false )  {
			openMessageBox(cshell, 
					IAppliDevKitPlugin.getResourceString("DoJaSP.read.wng"),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
		}
		
		// Caret 0 is moved to the first hex digit.
		if ( caret <= 0 ) {
			caret = SPTextArea.rowNumberLen + 1;
		} 
		SPTextArea.setCaretOffset(caret);
	}
	
	
	/* for page option */
	public void jump() {
		// Commits the visible text to the current SPData, then points the manager at the combo's
		// channel and rebuilds the view from it.
		SPData.update(viewStrToHexStr());
		SPTextArea.setText("");
				
		int jumpIndex = jumpList.getSelectionIndex();
		
		manager.setCurrentChannel(jumpIndex);

		if (manager.exists()) {
			SPData = new DoJaSPData(manager);	
			activeIndex = jumpIndex;
			
			initViewLines();
			setDataToView();
			
			if (manager.existData()) {
				SPTextArea.setCaretOffset(SPTextArea.rowNumberLen + 1);
				SPTextArea.setVisible(true);
			} else {
				SPTextArea.setText("");
				SPTextArea.setVisible(false);
			}
			setBorderTitle(activeIndex);
		} else {
			// When the selected channel does not exist, activeIndex and SPData keep their old
			// values and only a console message is printed.
			System.out.println( IAppliDevKitPlugin.getResourceString("DoJaSP.dialog.wng") );
		}
		
		setBtnState();
		SPTextArea.setFocus();
	}
	
	private void SPInit(){
		// Asks for confirmation, lets the manager initialize the data and rebuilds the view;
		// nothing happens when the current channel does not exist or the user cancels.
		DoJaSPEditManager manager = getSPEditManager();
		if ( manager.exists() ) {
			int ret = openMessageBox(cshell, 
					IAppliDevKitPlugin.format("DoJaSP.init.sp", SPFile.getName()),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.confirmation"), SWT.OK | SWT.ICON_QUESTION | SWT.CANCEL);
			if(ret != SWT.OK){
				return;
			}
			manager.initialize();
			
			SPData = new DoJaSPData(manager);
			initViewLines();
			setDataToView();
			
			SPTextArea.setCaretOffset(SPTextArea.rowNumberLen + 1);
		}
	}
	
	private void SPRenewClose(){
		// Commits the visible channel, then asks the manager to store every channel; the dialog
		// closes even after a write error has been shown.
		SPData.update(viewStrToHexStr());
		try{
			getSPEditManager().storeAllToFile();
		}catch(FileNotFoundException e){
			IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclipse", 0, e.getMessage(), e);
			ErrorDialog.openError(cshell, IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"),
					IAppliDevKitPlugin.format("DoJaSP.error.noFile", SPFile.getName()), status);
		}catch(IOException e){
			IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclipse", 0, e.getMessage(), e);
			ErrorDialog.openError(cshell, IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"),
					IAppliDevKitPlugin.format("DoJaSP.error.write", SPFile.getName()), status);
		}	
		performCancel();
	}

	//StringBufferをSPData(i-mode)の内容(hex)で初期化
	private void initViewLines(){
		//SPDataの読み込みがすでに済んでいることが前提
		int beginofline = 0;
		// Each row is the row number, then " XX" for each of up to 16 bytes, then a newline on
		// every row except the last.
		int dataLength = SPData.getOriginData().length;
		int buffersize;
		
		// Rounds up: 40 bytes give 40 / 16 + 1 = 3 rows, the last holding 8 bytes.
		if (dataLength % BYTE_PER_ROW == 0) {
			buffersize = dataLength/BYTE_PER_ROW;
		}else{
			buffersize = dataLength/BYTE_PER_ROW+1;
		}
	
		//[1] viewLinesメモリ数宣言
		if (buffersize == 0) buffersize++;
		// At least one row is allocated so viewLines[0] exists below even for empty data.
		viewLines = new StringBuffer[buffersize];

		//[2]
		for (int i = 0; i < viewLines.length; i++){
			
			viewLines[i] = new StringBuffer();
			viewLines[i].append(getRowNumberString(i * BYTE_PER_ROW)); //0x00000形式
			
			beginofline = i * BYTE_PER_ROW;
			
			for (int col = 0; col < BYTE_PER_ROW; col++){				
				String bytestr = SPData.getHexString(beginofline + col,1);
				
				// An empty string marks the end of data; the newline ends the short last row, and
				// setDataToView trims it.
				if(bytestr.equals("")){
					viewLines[i].append("\n");
					break;
				}
				viewLines[i].append(" ");
				viewLines[i].append(bytestr);
			}
			if ( i < viewLines.length - 1){
				viewLines[i].append("\n");
			}
			
		}
		// rowLength comes from the first row, newline included; coloring, the key listener and
		// SPReplace use it to turn text offsets into rows, so they rely on every row having the
		// first row's length.
		SPTextArea.rowLength   = viewLines[0].length();
		SPTextArea.rowNumberLen = getRowNumberString(0).length();
	}
	
	//viewLinesの内容をテキストエリアに表示する
	private void setDataToView(){
			// The last row is trimmed so the text does not end in a newline; any exception from
			// the widget is swallowed, leaving whatever had been appended.
			try{
				SPTextArea.setText("");
				//0x...形式
				for (int i = 0; i < viewLines.length; i++){
					if ( i != viewLines.length - 1 ) {
						SPTextArea.append(viewLines[i].toString());
						
					} else{
						SPTextArea.append(viewLines[i].toString().trim());
					}					
				}
				coloring();	
			}catch (Exception e){
				
			}
	}

	//SPTextArea.getText()の内容を行ごとにviewLinesに格納し、行番号を除いた16進文字列を返す。
	private String viewStrToHexStr(){
		StringBuffer ret = new StringBuffer();
		//テキストエリアの内容をリストにして行に分ける
		String text = SPTextArea.getText().toUpperCase();
		// StringTokenizer skips empty lines; text lines beyond the length of viewLines end the
		// copy through the caught exception.
		StringTokenizer tokenizer1 = new StringTokenizer(text, "\n");
		
		String line;
		
		int i = 0;
		try{
			while (tokenizer1.hasMoreTokens()){
				viewLines[i].delete(0,viewLines[i].length());
				viewLines[i].append(tokenizer1.nextToken().trim());
				i++;
			}
		}
		catch (ArrayIndexOutOfBoundsException e){
		}
		
		//各行について
		for (i = 0; i < viewLines.length; i++){
			// substring(7) drops "0x" and the five row-number digits; the remaining tokens are
			// joined without spaces, so "0x00010  AB CD" gives "ABCD".
			line = viewLines[i].substring(7);
			StringTokenizer tokenizer2 = new StringTokenizer(line," ");
			while (tokenizer2.hasMoreTokens()){
				ret.append(tokenizer2.nextToken().trim());
			}
		}
		
		return ret.toString();
	}
	
	private void setBtnState(){
		// Finds the first and last existing channels among all totalChannel indexes; with channels
		// 0 and 2 present and activeIndex 0, Prev is disabled and Next enabled.
		boolean exists = false;
		int first = 0;
		int last = 0;
		
		for (int i = 0, total = totalChannel; i < total; i++){
			
			if (manager.exists(i)){
				if (!exists){
					first = i;
					last = i;
				}else{
					last = i;
				}
				exists = true;
			}
		}	
		// With no channel at all, every button except btnRenewClose and btnExit is disabled.
		if (!exists){
			btnPrev.setEnabled(false);
			btnNext.setEnabled(false);
			btnRenew.setEnabled(false);
			btnReplace.setEnabled(false);
			btnInit.setEnabled(false);
			btnReload.setEnabled(false);
			
			SPTextArea.setText("");
			setTitle(TITLE);
		}else{
			// btnRenew, btnReplace and btnInit depend only on whether the current channel holds
			// data.
			if(manager.existData()) {
				btnRenew.setEnabled(true);
				btnReplace.setEnabled(true);
				btnInit.setEnabled(true);
			} else {
				btnRenew.setEnabled(false);
				btnReplace.setEnabled(false);
				btnInit.setEnabled(false);
			}
			
			btnReload.setEnabled(true);
			
			if (first < activeIndex){
				btnPrev.setEnabled(true);
			}else{
				btnPrev.setEnabled(false);
			}
			if (last > activeIndex){
				btnNext.setEnabled(true);
			}else{
				btnNext.setEnabled(false);
			}
		}
	}
	
	private final static int  OPENTYPE_ORIGINAL = 0;   	//SPファイル用ブランチ
	private final static int  OPENTYPE_TMP = 1; 		//DUMPファイル(バイナリ)用ブランチ
	
	private String showFileChooser(int type){
		// Returns the chosen path, or an empty string on cancel; the original type filters on *.sp
		// and starts in the emulator apps folder when spLocationDir is set, while the tmp type
		// starts in the working directory with no extension filter.
		FileDialog spFileDialog = new FileDialog(cshell, SWT.OPEN);
	    	    
		if( (spLocationDir != null) && (type == OPENTYPE_ORIGINAL))  {
			spFileDialog.setFilterPath(IAppliDevKitPlugin.getEmuPath() + File.separator + "apps");
			
		} else if( type == OPENTYPE_TMP ) {
			
			spFileDialog.setFilterPath(".");
		}
		if(type == OPENTYPE_ORIGINAL){
		    	spFileDialog.setFilterNames(new String[] {	IAppliDevKitPlugin.getResourceString("DoJaSP.filter.sp"), 
		    												IAppliDevKitPlugin.getResourceString("DoJaSP.filter.all") });
		    	spFileDialog.setFilterExtensions(new String[] { "*.sp", "*.*" });
		}else{

			spFileDialog.setFilterNames(new String[] { IAppliDevKitPlugin.getResourceString("DoJaSP.filter.all") });
		   	spFileDialog.setFilterExtensions(new String[] { "*.*" });
		}

		String fileName = spFileDialog.open();
		if( fileName != null ) {
		    return fileName;
		} else {
			return "";
	    }	
	}
		
	private void coloring() {		
		// Gray-styles the first rowNumberLen characters at each multiple of rowLength, which is
		// each row number when all rows share the first row's length.
		int textLength = SPTextArea.getText().length();
		int linelen = SPTextArea.rowLength;
		int rownumberlen = SPTextArea.rowNumberLen;
		int currentlinepos = 0;	
		while (currentlinepos < textLength){
			StyleRange range 
				= new StyleRange(currentlinepos,rownumberlen,rowNumberColor, null);
			SPTextArea.setStyleRange(range);
			
			currentlinepos += linelen;
		}
	}
	
	/**
	 * Formats a byte offset as "0x", at least five upper-case hex digits and a trailing space: 32
	 * gives "0x00020 ", 8 characters; offsets needing more digits get no padding and a longer
	 * prefix.
	 */
	public static String getRowNumberString(int rownumber){
		StringBuffer row = new StringBuffer();
		String header_hex = Integer.toHexString(rownumber).toUpperCase();
		//文字列の最初の部分を0x00000　形式の頭の部分で設定
		row.append("0x");
		for (int i = 0; i < 5 - header_hex.length(); i++) row.append("0");
		row.append(header_hex + " ");
		
		return row.toString().toUpperCase();		
	}	

	private int openMessageBox(Shell shell, String msg, String title, int style) {
		// PRIMARY_MODAL blocks the parent shell until the box closes; the return value is the SWT
		// id of the pressed button, which callers compare with SWT.OK.
		MessageBox msgBox = new MessageBox(shell, style | SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);
		return msgBox.open();
	}

	//TextAreaのキャレット位置を計算する
	private int getCaretPositionAt(int low, int pos, int length){
		int startPos = low * BYTE_PER_ROW +  pos;
		int lastPos  = startPos + length;
		int num 	 = 8;
		int newline	 = 1;
		int	byteStr  = 3;
		
		int lineStr  = 0;
		int colStr   = 0;
		int newLineStr = 0;
		int caret = 0;

		int lowMod = 0;
		
		low = lastPos / BYTE_PER_ROW;
		lowMod = lastPos % BYTE_PER_ROW;
		
		lineStr = ( low + 1) * num;
		colStr  = lastPos * byteStr;
		newLineStr = low * newline;

		caret = lineStr + colStr + newLineStr;
		if ( lowMod == 0 ) {
			caret = caret - (num + newline);
		}
		
		return caret;
	}

	private DoJaSPEditManager getSPEditManager() {
		return this.manager;
	}
	
	/* 
	 * パネルのボーダーテキストをセットする。 
	 * 
	 */
	private void setBorderTitle(int _index) {
		// Pages are shown 1-based against totalChannel, so index 0 of 3 channels shows 1 and 3.
		String[] pageNum = {String.valueOf(_index + 1), String.valueOf(this.totalChannel)};
		pageGroup.setText( IAppliDevKitPlugin.format("DoJaSP.border.title", pageNum) );
	}
	
}
