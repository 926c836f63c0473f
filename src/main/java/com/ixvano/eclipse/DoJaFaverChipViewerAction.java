/*
 * Workbench action that opens the chip viewer for the project behind the current selection.
 * selectionChanged caches the latest structured selection, and init stores the window whose shell
 * parents the dialogs. run checks that the emulator supports the chip, resolves the selection to
 * its top-level project, and finds "<project>.fc" at the project root. It then starts
 * DoJaFaverChipViewerWindow in hierarchy mode, showing a warning box at any step that fails.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaFeliCaInterface;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * フェーバーチップ表示
 *
 */

public class DoJaFaverChipViewerAction implements
        IWorkbenchWindowActionDelegate {
    private IWorkbenchWindow window;

    /**
     * Replaced only by structured selections; any other selection kind leaves the previous one in
     * place.
     */
    private IStructuredSelection structuredSelection;

    private DoJaFaverChipViewerWindow viewerWindow;
     
    /**
     * アクションファクトリを作成する。
     */
    public DoJaFaverChipViewerAction() {
        super();
    }
    
    /* 非 Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose() {
        // DO NOTHING
    }

    /* 非 Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window) {
        this.window = window;
    }

    /**
     * 実際のアクションを定義する。
     * （非 Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        // The emulator division is read from the emulator's bin directory.
        int feliCaEmuDiv = DoJaFeliCaInterface.getFeliCaEmuDiv(
        		IAppliDevKitPlugin.getEmuPath() + File.separator + "bin");  
        if (feliCaEmuDiv == DoJaFeliCaInterface.FELICA_EMU_DIV_CON_REF) {
            //エミュレーターがFelicaチップ未対応の場合
        	openMessageBox(window.getShell(),
                    IAppliDevKitPlugin.getResourceString("DoJaFC.error.noUse"), //$NON-NLS-1$
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), //$NON-NLS-1$
					SWT.ICON_WARNING | SWT.OK);
            return;
            
        }
        // If no selection event has happened yet, structuredSelection is still null and the
        // action returns.
        if (structuredSelection == null) {
            return;
        }
        // Only the first selected element is used.
        IAdaptable element = (IAdaptable) structuredSelection.getFirstElement();
        String projectName;
        if (element != null) {
            projectName = getSelectionName(element);
        }else{
            return;
        }

        //fcファイルをセット
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        // If the project cannot be opened or has no location, strFcFile stays null, fcFile stays
        // null, and the warning below is shown.
        String strFcFile = null;
        File fcFile = null;
        try {
            IProject project = root.getProject(projectName);
            // Any failure while opening the project or reading its location is swallowed here, and
            // strFcFile then stays null.
            project.open(null);
            // Example: project "Sample" gives "Sample.fc" at the project root.
            strFcFile = project.getFile(projectName + ".fc").getLocation().toString(); //$NON-NLS-1$
        } catch (Exception e) {
            //例外は無視する
        } 
        if (strFcFile != null){
            fcFile = new File(strFcFile);
        }

        //fcファイルが存在するかチェック
        if (fcFile == null || !fcFile.exists()){
            openMessageBox(window.getShell(),
                    IAppliDevKitPlugin.format("DoJaFC.error.noFound", fcFile == null ? projectName + ".fc" : fcFile.getPath()), //$NON-NLS-1$ //$NON-NLS-2$
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), //$NON-NLS-1$
					SWT.ICON_WARNING | SWT.OK);
            return;
        }
        // The chip version decides the view: only 1 allows the hierarchy view.
        int version = DoJaFeliCaInterface.getFeliCaChipVersion();
        try {
            viewerWindow = new DoJaFaverChipViewerWindow();
            // Any Throwable from building or opening the viewer is reported as a read failure of
            // the file.
            viewerWindow.getFaverChipWindow(window.getShell(), fcFile, feliCaEmuDiv, version, viewerWindow.MODE_HIERARCHY);
        } catch (Throwable t) {
            openMessageBox(window.getShell(),
                    IAppliDevKitPlugin.format("DoJaFC.error.noRead", fcFile.getPath()), //$NON-NLS-1$
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), //$NON-NLS-1$
					SWT.ICON_WARNING | SWT.OK);
        }
    }

    /* (非 Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        if (selection instanceof IStructuredSelection) {
            structuredSelection = (IStructuredSelection) selection;
        }
    }

    /**
     * Climbs parents and stops at the element whose parent has no parent, which is the child of
     * the topmost node. Example: file → folder → project → root stops at the project and returns
     * its label. If the element has no workbench adapter, the result is an empty string.
     */
    public static String getSelectionName(IAdaptable element) {
        IWorkbenchAdapter adapter = (IWorkbenchAdapter) element
                .getAdapter(IWorkbenchAdapter.class);
        if (adapter != null) {
            while (adapter.getParent(element) != null) {
                IAdaptable temp = (IAdaptable) adapter.getParent(element);
                if (adapter.getParent(temp) == null) {
                    break;
                }
                element = (IAdaptable) adapter.getParent(element);
            }
            return adapter.getLabel(element);
        }

        return ""; //$NON-NLS-1$
    }
    
    /**
     * Returns the id of the button that closed the box.
     */
    private int openMessageBox(final Shell shell, final String msg, final String title,
            final int style) {
        // メッセージボックス表示
        MessageBox msgBox = new MessageBox(shell, SWT.PRIMARY_MODAL | style);
        msgBox.setMessage(msg);
        msgBox.setText(title);
        return msgBox.open();
    }
}
