/*
 * Resets the scratch-pad data of the project picked in the workbench, after the user confirms it.
 * The workbench gives the delegate its window through init or setActivePart, and the current
 * selection through selectionChanged. run turns the first selected element into a project name
 * with getSelectionName and locates <project>/sp/<project>.sp. If that file is absent it warns and
 * stops; otherwise it asks for confirmation before handing the file to
 * DoJaSPEditManager.initializeAll. Both window and structuredSelection must be set before run,
 * since it reads them without checks.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaSPEditManager;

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
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * プロジェクトエクスプローラーを右クリックしたときの
 * ：メニュー「ScratchPad領域の初期化」の
 * 初期化を行うクラスです。
 *
 */

public class DoJaScratchPadDeleteAction implements IWorkbenchWindowActionDelegate, IObjectActionDelegate {
  /**
   * Parent of both message boxes; set by init for window actions and by setActivePart for
   * context-menu actions.
   */
  private IWorkbenchWindow window;
  /**
   * Last structured selection seen; a non-structured selection leaves the previous value in place.
   */
  private IStructuredSelection structuredSelection;
  
  /*
   * (非 Javadoc)
   * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
   */
  public void dispose() {
  }

  /*
   * (非 Javadoc)
   * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
   */
  public void init(IWorkbenchWindow window) {
    this.window = window;
  }

  /** On the project's context menu the workbench hands over the part instead of calling init. */
  public void setActivePart(IAction action, IWorkbenchPart targetPart) {
    this.window = targetPart.getSite().getWorkbenchWindow();
  }

  /*
   * (非 Javadoc)
   * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
   */
  public void run(IAction action) {

    // 選択しているするプロジェクトからSP領域があるかチェックする。
    IAdaptable element = (IAdaptable)structuredSelection.getFirstElement();
    // An empty selection ends the action with no message.
    if (element == null) {
      return;
    }

    String projectName = DoJaScratchPadDeleteAction.getSelectionName(element);
    String strSpDir = null;
    File spDir = null;
    String spFileNm = "";
    File spFile = null;
    
    IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
    try {
      // The project is opened first so its location can be resolved; any failure here leaves
      // strSpDir null, which leads to the missing-file warning below.
      IProject project = root.getProject(projectName);
      project.open(null);
      strSpDir = project.getFile("sp/").getLocation().toString();
    } catch (Exception e) {
    }

    // SPファイルが存在しない場合は警告を表示してリターンする。
    if (strSpDir != null) {
      spDir = new File(strSpDir);
    }
    if (spDir != null && spDir.exists()) {
      // The file name repeats the project name, e.g. project Foo gives sp/Foo.sp.
      spFileNm = projectName + ".sp";
      spFile = new File(spDir, spFileNm);
    }

    // Covers three cases: the project location was not resolved, the sp directory is absent, or
    // the .sp file is absent. The message shows the directory path, or an empty string when no
    // directory was resolved.
    if (spFile == null || !spFile.exists()) {
      openMessageBox(window.getShell(),
          IAppliDevKitPlugin.format(
              "DoJaSP.error.noFile", spDir != null ? spDir.getPath() : ""),
          IAppliDevKitPlugin.getResourceString(
              "DoJaProjectSetting.title.warning"),
          SWT.ICON_WARNING | SWT.OK);
      return;
    }

    // SP領域の初期化を確認する。
    int ret;
    ret = openMessageBox(window.getShell(), 
        IAppliDevKitPlugin.format("DoJaSP.init.sp",spFile.getName()),
        IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.confirmation"),
            SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);

    // （OK）選択された場合、初期化処理を実行
    if (ret == SWT.OK) {
      // Only an OK answer reaches here; Cancel or closing the box leaves the file untouched, and
      // exceptions from initialization end the action without a message.
      try {
        DoJaSPEditManager manager = new DoJaSPEditManager(spFile);
        manager.initializeAll();
      } catch (Exception e) {
      }
    }
  }

  /*
   * (非 Javadoc)
   * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,org.eclipse.jface.viewers.ISelection)
   */
  public void selectionChanged(IAction action, ISelection selection) {
    if (selection instanceof IStructuredSelection) {
      structuredSelection = (IStructuredSelection)selection;
    }
  }

  /**
   * 選択したオブジェクトのプロジェクト名取得
   * @param element 選択しているプロジェクト
   * @return プロジェクト名
   */
  public static String getSelectionName(IAdaptable element) {
    // The adapter found for the selected element is reused for every ancestor during the walk.
    IWorkbenchAdapter adapter = (IWorkbenchAdapter)element.getAdapter(IWorkbenchAdapter.class);
    String path = "";
    // Without an adapter the result is an empty string.
    if (adapter != null) {
      // ルート直下の要素（プロジェクト）まで親をたどる。
      while (adapter.getParent(element) != null) {
        IAdaptable temp = (IAdaptable)adapter.getParent(element);
        // Stops at the element whose parent has no parent, i.e. a direct child of the root: for
        // Foo/src/A.java the walk goes A.java, src, Foo, then stops because Foo's parent is the
        // root. An element with no parent keeps its own label.
        if (adapter.getParent(temp) == null) {
          break;
        }
        element = (IAdaptable)adapter.getParent(element);
      }
      path = adapter.getLabel(element);
    }
    return path;
  }

  /**
   * PRIMARY_MODAL blocks the parent window until the box closes; the result is the SWT id of the
   * pressed button, such as SWT.OK.
   */
  private int openMessageBox(Shell shell,String msg,String title,int style) {
    MessageBox msgBox = new MessageBox(shell,SWT.PRIMARY_MODAL | style);
    msgBox.setMessage(msg);
    msgBox.setText(title);
    return msgBox.open();
  }

}
