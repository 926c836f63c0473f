/*
 * Shows a chip file as a tree of node codes beside an editable info area, both Swing components
 * embedded in an SWT dialog. createContents loads the file through the factory into fcd, builds
 * the tree and info area, fills the tree from fcd and selects the node for pos. The shared fcd is
 * the model that every action works on: update writes the info area's edits into fcd and saves it
 * to the file, and reload replaces fcd by reading the file again. The change button hands the
 * current position to DoJaFaverChipViewerWindow, which closes this dialog and opens the other
 * view. Messages are queued onto the SWT display thread.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaFaverChipFactory;
import com.ixvano.eclipse.env.DoJaFaverChipNode;
import com.ixvano.eclipse.env.DoJaFaverChipNodeException;
import com.ixvano.eclipse.env.DoJaFaverChipViewBlockInfoArea;
import com.ixvano.eclipse.env.DoJaFaverChipViewNodeCodeTree;
import com.ixvano.eclipse.env.DoJaNodeCode;

import java.awt.Frame;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * FaverChip階層表示
 */
public class DoJaFaverChipViewHierarchy extends DoJaAbstractFaverDialog {

    /**	ノードリスト */
    private DoJaFaverChipViewNodeCodeTree nodeList;

    /**	ノード関連情報(Block/Service) */
    private DoJaFaverChipViewBlockInfoArea blockInfo;

    /**	FaverChipファイル */
    private DoJaFaverChipNode fcd;
    /**
     * Passed to every factory load; isEmulatorGen is true only when it equals 4.
     */
    private int felicaEmuDiv;
    /** バージョン */
    private String chipVersion;
    /** バージョン */
    private int version;
    /**
     * Chip file shown in the title and reloaded or saved by reload and update.
     */
    private File fcFile = null;
    private Button updateButton;
    private Button reloadButton;
    private Button closeButton;
    private Button changeButton;
    private JScrollPane nodeView;
    
    private final String TITLE = IAppliDevKitPlugin
            .getResourceString("DoJaFC.title"); //$NON-NLS-1$

    /**
     * Index given to fcd.getInitialNode to choose the node selected at open and by setInitialPos.
     */
    private int pos;

    public DoJaFaverChipViewHierarchy(Shell parent, File fcFile,
            int felicaEmuDiv, int version, int pos) {
        super(parent, true);
        this.felicaEmuDiv = felicaEmuDiv;
        this.fcFile = fcFile;
        this.version = version;
        // A version of 1 maps to "ver20" and any other value maps to "ver10"; this string is
        // passed to every factory call.
        this.chipVersion = (this.version == 1) ? "ver20" : "ver10"; //$NON-NLS-1$ //$NON-NLS-2$
        this.pos = pos;
    }

    /**
     * コントロールの作成。
     */
    @Override
    protected Control createContents(Composite parent) {
        noSetCancelButton();
        this.setTitle(TITLE + " - " + fcFile.getName()); //$NON-NLS-1$

        Composite composite = new Composite(parent, SWT.NONE);

        GridLayout gl = new GridLayout();
        gl.numColumns = 1;
        composite.setLayout(gl);
        GridData gd = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gd);

        try {
        	// On failure fcd keeps its old value (null at first open), and the dialog gets no
        	// content.
        	fcd = DoJaFaverChipFactory.create(
        			fcFile,
        			chipVersion,
        			felicaEmuDiv,
        			1
        			);
		} catch (IOException e) {
            IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclipse", 0, e.getMessage() ,e); //$NON-NLS-1$
            ErrorDialog.openError(cshell,
            		IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"), //$NON-NLS-1$
            		IAppliDevKitPlugin.format("DoJaFC.error.noFound", fcFile.getName()), //$NON-NLS-1$
                    status);
			return null;
		}

        // If either factory call throws here, the error is shown and null is returned instead of
        // a composite.
        try {
			// Both views receive this dialog and the same chipVersion string as the loaded chip.
			nodeList = DoJaFaverChipFactory.createTree(
        		chipVersion,
        		this
                ); 

			blockInfo = DoJaFaverChipFactory.createInfoArea(
	    		chipVersion,
	    		this
	    	); 
		} catch (IOException e) {
            IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclipse", 0, e.getMessage() ,e); //$NON-NLS-1$
            ErrorDialog.openError(cshell,
            		IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"), //$NON-NLS-1$
            		IAppliDevKitPlugin.format("DoJaFC.error.noRead", fcFile.getName()), //$NON-NLS-1$
                    status);
			return null;
		}

        
        // Must run after nodeList and blockInfo exist, because it wraps them in scroll panes.
        createPane(composite);
        
        // Fills the tree model from fcd before expansion and selection, which both need the rows
        // to exist.
        updateTree();
        nodeList.expandAll();
        setSelectNode(pos);

        setSize();
        return composite;
    }

    // SWTの上にSWING
    private void createPane(Composite parent){
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gla = new GridLayout();
        gla.numColumns = 1;
        composite.setLayout(gla);
        GridData gd = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gd);

        
        Composite cpDisp = new Composite(composite, SWT.EMBEDDED);
        GridLayout gl = new GridLayout();
        cpDisp.setLayout(gl);
        gd = new GridData(GridData.FILL_BOTH);
        cpDisp.setLayoutData(gd);

        // The composite must have the SWT.EMBEDDED style for SWT_AWT to host an AWT frame in it.
        Frame frame = SWT_AWT.new_Frame(cpDisp);

        nodeView  = new JScrollPane(nodeList);
        JScrollPane infoView  = new JScrollPane(blockInfo);
        final JScrollPane infoViewFinal = infoView;
        // In a horizontal split the "top" component is the left side and the "bottom" component is
        // the right side; the left pane starts 180 px wide and gets 30% of any extra width.
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        split.setTopComponent(nodeView);
        split.setBottomComponent(infoView);
        split.setDividerLocation(180);
        split.setResizeWeight(0.3);

        JScrollBar v = infoView.getVerticalScrollBar();
        JScrollBar h = infoView.getHorizontalScrollBar();

        // Scrolling the info view, vertically or horizontally, triggers a repaint and updateUI of
        // that view.
        v.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent arg0) {
            	infoViewFinal.repaint();
            	infoViewFinal.updateUI();
            };
        });

        h.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent arg0) {
            	infoViewFinal.repaint();
            	infoViewFinal.updateUI();
            };
        });

        frame.add(split);
        try {
			// Sets the look and feel for Swing as a whole. If the class is unavailable, the
			// exception is swallowed and the current look and feel stays.
			UIManager.setLookAndFeel(
                "com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            SwingUtilities.updateComponentTreeUI(frame);
		} catch (Exception e1) {
			//エラーの場合はLookAndFeelなしで続行
		}

		Composite comp_button = new Composite(composite, SWT.NONE);
		// Four columns, so the change, update, reload and close buttons sit in one row.
		gl.numColumns = 4;
        comp_button.setLayout(gl);
        gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
        gd.horizontalAlignment = GridData.CENTER;
        comp_button.setLayoutData(gd);

		changeButton = new Button(comp_button, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 80;
		changeButton.setLayoutData(gd);
		changeButton.setText(
				IAppliDevKitPlugin.getResourceString("DoJaFC.Node.dip_change")); //$NON-NLS-1$
		changeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				change();
			}
		});
		

		updateButton = new Button(comp_button, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 80;
		updateButton.setLayoutData(gd);
		updateButton.setText(
				IAppliDevKitPlugin.getResourceString("DoJaFC.label.renew")); //$NON-NLS-1$
		updateButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				update();
			}
		});
		
		reloadButton = new Button(comp_button, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 80;
		reloadButton.setLayoutData(gd);
		reloadButton.setText(
				IAppliDevKitPlugin.getResourceString("DoJaFC.label.reload")); //$NON-NLS-1$
		reloadButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				reload();
			}
		});
		
		closeButton = new Button(comp_button, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 80;
		closeButton.setLayoutData(gd);
		closeButton.setText(
				IAppliDevKitPlugin.getResourceString("DoJaFC.label.exit")); //$NON-NLS-1$
		closeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				performCancel();
			}
		});

	}

 	/* (非 Javadoc)
	 * @see com.ixvano.eclipse.DoJaAbstractFaverDialog#setSize()
	 */
	@Override
	protected void setSize() {
	    // Fixed dialog size of 650 by 550 pixels.
	    cshell.setSize(650,550);
		
	}

    /**
     * 渡されたノードの子ノードを検索する。
     * @param node 親ノード
     * @param nstr 検索する子ノード名
     * @return 子ノードが見つかればそのノード。見つからなければnull。
     */
    private DefaultMutableTreeNode serchNode(DefaultMutableTreeNode node,
            String nstr) {
        // Scans direct children only and returns the first whose user object's string equals nstr
        // exactly, with a case-sensitive comparison.
        Enumeration list = node.children();
        while (list.hasMoreElements()) {
            DefaultMutableTreeNode cn = (DefaultMutableTreeNode) list
                    .nextElement();
            if (cn.getUserObject().toString().equals(nstr)) {
                return cn;
            }
        }
        return null;
    }

    /**
     * ノードを選択する。
     * @param node ノードコード
     */
    public void selectTreeNode(DoJaNodeCode node) {

    	// A node code type of 1 is handled as the root, which is always row 0.
    	if (node.getNodeCodeType() == 1){
    		//ルートノードの時は設定
    		nodeList.setSelectionRow(0);
    		return;
    	}

        DoJaNodeCode work = node;

        // 自身のnodeからパスを作る
        Vector v = new Vector();
        // Builds the path from the leaf upward. It stops at a null parent or at the ancestor named
        // "card", which is left out because the model root stands for it. Example: C under B under
        // card gives v = [C, B].
        v.add(node.getNodeCodeString());
        while (true) {
            work = (DoJaNodeCode) work.getParent();
            if (work == null) {
                break;
            }
            String str = work.getNodeCodeString();
            if (str.equals("card")) { //$NON-NLS-1$
                break;
            }
            v.add(str);
        }
        Object[] path = new Object[v.size()];

        // Reverses v into path, so [C, B] becomes [B, C], matching the order from the root down.
        int i = path.length - 1;
        int j = 0;
        while (i >= 0) {
            path[j] = v.elementAt(i);
            i--;
            j++;
        }
        // ルートノードを取得
        DefaultTreeModel model = (DefaultTreeModel) this.nodeList.getModel();
        DefaultMutableTreeNode dtn = (DefaultMutableTreeNode) model.getRoot();
        // パスの一番最後のノードを取得
        DefaultMutableTreeNode tn = null;
        for (int i1 = 0; i1 < path.length; i1++) {
            // Names are upper-cased before matching, so tree labels must be upper case. Each name
            // must exist under the previous match, because this lookup has no fallback for a
            // missing child.
            tn = serchNode(dtn, path[i1].toString().toUpperCase());
            dtn = tn;
        }
        this.nodeList.setSelectionPath(new TreePath(dtn.getPath()));
    }

    /**
     * ツリーのルートノードを取得しFaverChipNodeツリーを作成し、ノードリストを更新する。
     */
    public void updateTree() {
        //展開状態を保存
        nodeList.saveExpand();

        // ノードリストを作成
        DefaultTreeModel model = (DefaultTreeModel) nodeList.getModel();
        // Rebuilds the whole model from fcd under a new root labelled with the root node code. The
        // save and restore of expansion around it keeps open branches open across the rebuild.
        String rootStr = fcd.getRootNodeCode().getNodeCodeString();
        final DefaultMutableTreeNode top = new DefaultMutableTreeNode(rootStr);
        nodeList.createNodes(top, fcd);
        model.setRoot(top);
        // 展開状態を戻す
        nodeList.expand();
    }

    /**
     * 新しいノードか判定する。
     * @return 新しいノードの時true,そうでないときfalse。
     */
    public boolean isNewNode() {
        return this.nodeList.isNewNode();
    }

    /**
     * Writes the info area's edits into fcd without saving the file. A node exception shows its
     * own message, any other exception shows the generic data-break message, and both return
     * false. On success it shows the given node.
     */
    public boolean updateTreeNode(DoJaNodeCode node){

        try {
			blockInfo.update(fcd);
		} catch (DoJaFaverChipNodeException fcne) {
			// メッセージを表示
			openMessageBox(fcne.getMessage(),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), //$NON-NLS-1$
					SWT.ICON_WARNING | SWT.OK);
			return false;
		} catch (Exception e) {
			// data breaks
			openMessageBox(
					IAppliDevKitPlugin.getResourceString("DoJaFC.error.dataBreaks"), //$NON-NLS-1$
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), //$NON-NLS-1$
					SWT.ICON_WARNING | SWT.OK);
			return false;
		}
		blockInfo.changeInfo(node);
		return true;
    }

    /**
     * Validates the info area against fcd and returns true only when check throws nothing; on
     * failure it shows the exception message and returns false.
     */
    public boolean checkTreeNode() {
		try {
			blockInfo.check(fcd);
			return true;
		} catch (DoJaFaverChipNodeException fcne) {
			// メッセージを表示
			openMessageBox(fcne.getMessage(),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), //$NON-NLS-1$
					SWT.ICON_WARNING | SWT.OK);
			return false;
		} catch (Exception e) {
			openMessageBox(e.getMessage(),
		    		IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), //$NON-NLS-1$
		    		SWT.ICON_WARNING | SWT.OK);
		    return false;
		}
    }

    public boolean isEmulatorGen() {
		return (felicaEmuDiv == 4);
	}

    /**
     * Maps a block index to a node code through fcd and selects that node in the tree.
     */
    public void setSelectNode(int index) {
		selectTreeNode(fcd.getInitialNode(index));
    }

    public int getSelectPos() {
        // Used by change to tell the other view which block to start on.
        return nodeList.currentNodeBlockPos();
    }
    

    public void close() {
		cshell.dispose();
    }
    
    public void reload() {
		// Selection handling is switched off while the model and selection are replaced, and
		// switched back on in both the error path and the success path.
		nodeList.enabledSelectionListener(false);

		try {
			fcd = DoJaFaverChipFactory.create(
					fcFile,
					chipVersion,
					felicaEmuDiv,
					1
					);
		} catch (IOException e) {
			// On a failed read the dialog keeps showing the previous fcd.
			IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclipse", //$NON-NLS-1$
					0, IAppliDevKitPlugin
							.format("DoJaFC.error.noRead", fcFile.getName()), e); //$NON-NLS-1$
			ErrorDialog
					.openError(
							cshell,
			            	IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"), //$NON-NLS-1$
							IAppliDevKitPlugin.format(
									"DoJaFC.error.noFound", fcFile.getName()), //$NON-NLS-1$
							status);
			nodeList.enabledSelectionListener(true);
			return;
		}
		
		// The tree is hidden during the rebuild and shown again once the root node is selected and
		// displayed in the info area.
		nodeView.setVisible(false);
		updateTree(); // ツリーの更新
		nodeList.reset();
		DoJaNodeCode card = fcd.getRootNodeCode();
		this.selectTreeNode(card);
		blockInfo.changeInfo(card);
		nodeList.enabledSelectionListener(true);

		nodeView.setVisible(true);

	}

    public void update(){

		// Saves the selected rows before any rebuild, because updateTree replaces the model and
		// can drop the selection.
		int rr[] = nodeList.getSelectionRows();
		
    	//ノードの追加で、更新の時
		if (isNewNode()) {
		    // For a new node the info area is only checked, not written through blockInfo.update.
		    // If the check fails, nothing is rebuilt or saved.
		    if (!checkTreeNode()) {
		        return;
		    }
			nodeView.setVisible(false);
		    updateTree();
		    nodeList.reset();
			nodeView.setVisible(true);
		} else {
			// ブロック情報を更新
			try {
				// Any exception here returns before the save, so the file is never written with a
				// partial update.
				blockInfo.update(fcd);
			} catch (DoJaFaverChipNodeException fcne) {
				IStatus status = new Status(IStatus.ERROR,
						"com.ixvano.eclipse", 0, fcne.getMessage(), fcne); //$NON-NLS-1$
				ErrorDialog
				.openError(
						cshell,
						IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"), //$NON-NLS-1$
						IAppliDevKitPlugin.getResourceString("DoJaFC.error.noWrite"), //$NON-NLS-1$
						status);
				return;
			} catch (Exception e) {
				IStatus status = new Status(IStatus.ERROR,
						"com.ixvano.eclipse", 0, e.getMessage(), e); //$NON-NLS-1$
				ErrorDialog
						.openError(
								cshell,
								IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"), //$NON-NLS-1$
								IAppliDevKitPlugin.getResourceString("DoJaFC.error.noWrite"), //$NON-NLS-1$
								status);
				return;
			}
			// ツリーを更新
			nodeView.setVisible(false);
			updateTree();
			nodeView.setVisible(true);
		}

		// ファイルに保存
		try {
		    // The save runs after either branch; the success message is queued and shown
		    // asynchronously.
		    fcd.save();
		    openMessageBox(IAppliDevKitPlugin
					.getResourceString("DoJaFC.msg.success_update"), //$NON-NLS-1$
			    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.information"), //$NON-NLS-1$
				SWT.OK | SWT.ICON_INFORMATION);
		} catch (IOException e) {
		    IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclipse", 0, e.getMessage() ,e); //$NON-NLS-1$
		    ErrorDialog.openError(cshell, IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"), IAppliDevKitPlugin.getResourceString("DoJaFC.error.noWrite"), status); //$NON-NLS-1$ //$NON-NLS-2$
		}

    	
		//選択しているところがあればそこを設定
		int rows[] = nodeList.getSelectionRows();

		// If nothing is selected after the rebuild, the earlier first row is reselected after one
		// more rebuild, with errors ignored; if nothing was selected before either, row 0 is used.
		// Otherwise the current first row is reselected and scrolled into view.
		if (rows == null || rows.length == 0){
			//選択されていない場合
			//選択してあった行をセット
			if (rr != null && rr.length != 0){
			    try {
					nodeView.setVisible(false);
					updateTree();
					nodeView.setVisible(true);
					nodeList.setSelectionRow(rr[0]);
				} catch (Exception e) {
					//例外が発生した場合は無視する
				}
			}else{
				nodeList.setSelectionRow(0);
			}
		}else{
		nodeList.setSelectionRow(rows[0]);
		nodeList.scrollRowToVisible(rows[0]);
		}
    }

    public void change(){
		// changeWindow records the current block position and window location and disposes this
		// shell. The loop in getFaverChipWindow then opens the binary view.
		DoJaFaverChipViewerWindow.changeWindow(
				cshell,
				fcFile,
				this,
				felicaEmuDiv,
				version,
				nodeList.currentNodeBlockPos()
		);
    	
    }

    


    /**
     * Displayが破棄されていなければ非同期に実行する。
     * @param r Runnable
     * @return 実行を登録した時true
     */
    private boolean checkAsyncExec(Runnable r) {
      // Returns false without running r once the display is disposed, so a message sent after
      // shutdown is dropped silently.
      Display display = cshell.getDisplay();
      if (!display.isDisposed()) {
        display.asyncExec(r);
        return true;
      } else {
        return false;
      }
    }
    
    /**
     * Messageboxを表示する
     * @param msg
     * @param title
     * @param style
     */
	public void openMessageBox(final String msg, final String title,
	        final int style) {
	    // The runnable runs later on the UI thread, so this method returns before the box is shown
	    // and callers cannot read the user's answer.
	    final DoJaFaverChipViewHierarchy THIS = this;
	    
	    THIS.checkAsyncExec(new Runnable() {
	        public void run() {
	            // メッセージボックス表示
	            MessageBox msgBox = new MessageBox(THIS.cshell, SWT.PRIMARY_MODAL | style);
	            msgBox.setMessage(msg);
	            msgBox.setText(title);
	            msgBox.open();
	        }
	    });     
	    
	}
	
	@Override
	public void setInitialPos() {
		// Selects again the node for the pos given to the constructor.
		setSelectNode(pos);
	}

}
