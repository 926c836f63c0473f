/*
 * Provides a launch configuration tab whose controls are a project field with a browse dialog, a
 * device list read from the emulator's skin directory, a window scale list, a two-row trace table
 * edited through a pop-up combo, and a debugger check box. initializeFrom copies stored launch
 * attributes into the controls, and performApply writes them back, but only when the plug-in
 * reports an emulator path. The in-cell editor shares state across its methods: widgetSelected
 * records the row in newItem, builds fTraceCombo and attaches it through comboEditor, and
 * resetEditors or disposeEditors later closes it. updateLaunchItems supplies the application type,
 * which decides whether the trace and debugger settings are enabled and saved.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaProfileEditor;

import java.io.File;
import java.net.MalformedURLException;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaModel;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.debug.ui.JDIDebugUIPlugin;
import org.eclipse.jdt.internal.ui.util.SWTUtil;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Main tab for i-mode application launch configurations
 */

public class DoJaMainTab
        extends AbstractLaunchConfigurationTab
        implements ModifyListener, SelectionListener {
    private Label fProjLabel = null;
    private Text fProjText = null;

    private Button fProjButton = null;

    private Label fDeviceLabel = null;
    private Combo fDeviceCombo = null;

    private Label scaleLabel = null;
    private Combo scaleCombo = null;

    private Label fTraceLabel = null;
    /**
     * Two fixed rows, one per trace switch; column 0 holds the switch and column 1 holds ON or
     * OFF.
     */
    private Table table = null;
    /**
     * Shared in-cell editor that hosts fTraceCombo over column 1 of the row being edited.
     */
    private TableEditor comboEditor = null;
    /**
     * The open pop-up combo, or a disposed one once editing ends; resetEditors checks isDisposed
     * because the field is never cleared.
     */
    private CCombo fTraceCombo = null;
    /**
     * Row being edited; createComboEditor reads it, so widgetSelected must set it first.
     */
    private TableItem newItem = null;
    private static final int KEY_COL_WIDTH = 150;
    private static final int VALUE_COL_WIDTH = 250;

    private final Image fDoJaIcon = createImage("DoJa.gif"); //$NON-NLS-1$

    /**
     * Index 0 means enabled and index 1 disabled; the load, save and editor code compare against
     * these positions.
     */
    private String[] comboItems = {"ON", "OFF"}; //$NON-NLS-1$ //$NON-NLS-2$

    private Button checkDebug = null;

    /**
     * Emulator path cached when the controls are built; null or empty blocks both saving and
     * validation.
     */
    private String dojaPath = null;

    /**
     * Scale percentages, in the same order as the scale combo items, so a combo index maps
     * straight to a value here.
     */
    private static final int[] SCALE_VALUE = {100, 90, 80, 70, 60, 50};
    /**
     * Starts as TYPE_NONE, so no trace settings are saved until updateLaunchItems reports one of
     * the two full application types.
     */
    private int thisAppType = DoJaAbstractTab.TYPE_NONE;
    private static final String PERCENT = "%";        //$NON-NLS-1$


    /**
     * SetupControl
     */
    @Override
    public void createControl(Composite parent) {
        // The grid has two columns, and most controls span both columns so that each sits on its
        // own row.
        Composite comp = new Composite(parent, SWT.NONE);
        setControl(comp);
        GridLayout topLayout = new GridLayout();
        topLayout.numColumns = 2;
        comp.setLayout(topLayout);

        // Empty spacer filling the first cell; the spanning project label cannot fit beside it, so
        // it wraps to the next row.
        new Label(comp, SWT.NONE);

        fProjLabel = new Label(comp, SWT.NONE);
        fProjLabel.setText(IAppliDevKitPlugin.getResourceString(
                "DoJaMainTab.label.project")); //$NON-NLS-1$
        GridData gd = new GridData();
        gd.horizontalSpan = 2;
        fProjLabel.setLayoutData(gd);

        fProjText = new Text(comp, SWT.SINGLE | SWT.BORDER);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        fProjText.setLayoutData(gd);
        fProjText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent evt) {
                // Each edit of the project name refreshes the dialog, which re-runs isValid and
                // canSave.
                updateLaunchConfigurationDialog();
            }
        });
        setfProjText(fProjText);
        fProjButton = new Button(comp, SWT.PUSH);
        fProjButton.setText(IAppliDevKitPlugin.getResourceString(
                "DoJaMainTab.label.browse")); //$NON-NLS-1$

        fProjButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
                handleProjectButtonSelected();
            }
        });

        setButtonGridData(fProjButton);

        fDeviceLabel = new Label(comp, SWT.NONE);
        fDeviceLabel.setText(IAppliDevKitPlugin.getResourceString(
                "DoJaMainTab.label.device")); //$NON-NLS-1$
        gd = new GridData();
        gd.horizontalSpan = 2;
        fDeviceLabel.setLayoutData(gd);

        fDeviceCombo = new Combo(comp, SWT.DROP_DOWN | SWT.READ_ONLY);
        if (IAppliDevKitPlugin.getEmuPath() != null) {
            dojaPath = IAppliDevKitPlugin.getEmuPath().toString();
        } else {
            dojaPath = null;
        }

        // The device list is filled only when the emulator path is set; otherwise the combo stays
        // empty and getText returns an empty name.
        if (dojaPath != null && dojaPath.length() != 0) {    // DoJaPathが設定されている場合のみ実行
            File deviceDir = new File(
                    IAppliDevKitPlugin.getEmuPath().toString(),
                    "/lib/skin" + File.separator + "deviceinfo"); //$NON-NLS-1$ //$NON-NLS-2$
            // list() returns null when the directory is missing or unreadable, and the combo then
            // stays empty.
            if (deviceDir.list() != null) {
                // コンボボックス作成、初期値選択
                fDeviceCombo.setItems(deviceDir.list());
                fDeviceCombo.select(0);
            }
        }
        /// DoJaの基本設定が有効な場合の処理 終了  ///
        gd = new GridData();
        gd.widthHint = 50;
        fDeviceCombo.setLayoutData(gd);
        fDeviceCombo.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
                updateLaunchConfigurationDialog();
            }
        });

        scaleLabel = new Label(comp, SWT.NONE);
        scaleLabel.setText(IAppliDevKitPlugin.getResourceString(
                "DoJaMainTab.label.scale")); //$NON-NLS-1$
        gd = new GridData();
        gd.horizontalSpan = 2;
        scaleLabel.setLayoutData(gd);

        scaleCombo = new Combo(comp, SWT.DROP_DOWN | SWT.READ_ONLY);
        gd = new GridData();
        gd.widthHint = 50;
        scaleCombo.setLayoutData(gd);
        for (int i = 0; i < SCALE_VALUE.length; i++) {
            // Builds the labels "100%" down to "50%", one per SCALE_VALUE entry.
            scaleCombo.add(SCALE_VALUE[i] + PERCENT);
        }
        scaleCombo.select(getWindowScaleItem());
        scaleCombo.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
                updateLaunchConfigurationDialog();
            }
        });

        fTraceLabel = new Label(comp, SWT.NONE);
        fTraceLabel.setText(IAppliDevKitPlugin.getResourceString(
                "DoJaMainTab.label.trace")); //$NON-NLS-1$
        gd = new GridData();
        gd.horizontalSpan = 2;
        fTraceLabel.setLayoutData(gd);

        table = new Table(comp, SWT.MULTI | SWT.V_SCROLL | SWT.HIDE_SELECTION |
                SWT.BORDER | SWT.FULL_SELECTION);
        comboEditor = new TableEditor(table);
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        gd = new GridData();
        table.setLayoutData(gd);
        table.addTraverseListener(new TraverseListener() {
            public void keyTraversed(TraverseEvent e) {
                // Return inside the table closes any open combo and copies its value into the row
                // instead of triggering the dialog's default button.
                if (e.detail == SWT.TRAVERSE_RETURN) {
                    e.doit = false;
                    resetEditors();
                }
            }
        });
        table.addSelectionListener(this);
        // init true creates the columns and both rows; later calls with false reuse these rows, so
        // this call must come first.
        setTableValues(true);
        resetEditors();
        // Fills the second cell next to the one-column table so the check box starts on a new row.
        new Label(comp, SWT.NONE);

        checkDebug = new Button(comp, SWT.CHECK);
        checkDebug.setText(IAppliDevKitPlugin.getResourceString(
                "DoJaMainTab.label.debugger")); //$NON-NLS-1$
        gd = new GridData();
        gd.horizontalSpan = 2;
        checkDebug.setLayoutData(gd);
        checkDebug.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
                updateLaunchConfigurationDialog();
            }
        });
        checkDebug.setEnabled(true);
    }

    /**
     * With init false the existing rows are reused by index and every value is reset to OFF, which
     * clears the table before a stored configuration is read into it.
     */
    void setTableValues(boolean init) {
        TableColumn keyColumn = null;
        TableColumn valueColumn = null;
        String[] trace_items = new String[]
                {
                        new String("-verbose:class"),
                        new String("-verbose:gc")
                };
        if (init) {
            keyColumn = new TableColumn(table, SWT.NONE);
            keyColumn.setText(IAppliDevKitPlugin.getResourceString(
                    "DoJaMainTab.table.debugKey")); //$NON-NLS-1$
            keyColumn.setWidth(KEY_COL_WIDTH);
            valueColumn = new TableColumn(table, SWT.NONE);
            valueColumn.setText(IAppliDevKitPlugin.getResourceString(
                    "DoJaMainTab.table.value")); //$NON-NLS-1$
            valueColumn.setWidth(VALUE_COL_WIDTH);
        } else {
            // Closes any open editor first so its pending text cannot land on a row after the
            // reset.
            resetEditors();
        }
        for (int i = 0; i < trace_items.length; i++) {
            TableItem item;
            if (init) {
                item = new TableItem(table, SWT.NONE);
            } else {
                item = table.getItem(i);
            }
            String[] insert = {trace_items[i], comboItems[1]};
            item.setText(insert);
        }
    }

    /**
     * Reset editors, if any, in the table.
     */
    void resetEditors() {
        // Copies the combo's current choice into the edited row before the combo is destroyed,
        // which commits the edit.
        TableItem oldItem = null;
        if (fTraceCombo != null && !fTraceCombo.isDisposed()) {
            oldItem = comboEditor.getItem();
            if (oldItem != null) {
                oldItem.setText(1, fTraceCombo.getText());
            }
        }
        disposeEditors();
    }

    void createComboEditor(CCombo combo, TableEditor comboEditor) {
        combo.setItems(comboItems);
        // Starts the combo on the row's current value, so opening and closing it without a change
        // keeps that value.
        combo.setText(newItem.getText(1));
        comboEditor.horizontalAlignment = SWT.LEFT;
        comboEditor.grabHorizontal = true;
        comboEditor.minimumWidth = 50;
        comboEditor.setEditor(combo, newItem, 1);
        combo.addTraverseListener(new TraverseListener() {
            public void keyTraversed(TraverseEvent e) {
                // Tab or Return commits the value and refreshes the dialog so the change counts as
                // unsaved.
                if (e.detail == SWT.TRAVERSE_TAB_NEXT ||
                        e.detail == SWT.TRAVERSE_RETURN) {
                    resetEditors();
                    updateLaunchConfigurationDialog();
                }
                // Escape discards the choice: disposeEditors closes the combo without writing its
                // text back.
                if (e.detail == SWT.TRAVERSE_ESCAPE) {
                    disposeEditors();
                }
            }
        });
    }

    /**
     * Dispose editors, if any, in the table.
     */
    void disposeEditors() {
        // Detaching first leaves the table with no editor control before the combo is disposed.
        comboEditor.setEditor(null, null, -1);
        if (fTraceCombo != null) {
            fTraceCombo.dispose();
        }
    }

    /**
     * Loads an icon through the plug-in's icon URL lookup and returns null when the URL is
     * malformed.
     */
    protected static Image createImage(String path) {
        try {
            ImageDescriptor id = ImageDescriptor.createFromURL(
                    IAppliDevKitPlugin.getDefault().getIconFileURL(path));
            return id.createImage();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    @Override
    public void initializeFrom(ILaunchConfiguration config) {
        // Trace values are reset to OFF inside updateTraceFromConfig before the stored ones are
        // applied, so a configuration with no enabled switch shows all rows as OFF.
        updateProjectFromConfig(config);
        updateDeviceFromConfig(config);
        updateTraceFromConfig(config);
        updateDebugFromConfig(config);
    }

    protected void updateProjectFromConfig(ILaunchConfiguration config) {
        // If reading fails, the field is set to an empty string, which makes isValid report a
        // missing project.
        String projectName = ""; //$NON-NLS-1$
        try {
            projectName = config.getAttribute(
                    IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME,
                    ""); //$NON-NLS-1$
        } catch (CoreException ce) {
        }
        fProjText.setText(projectName);
    }

    protected void updateDeviceFromConfig(ILaunchConfiguration config) {
        String deviceName = ""; //$NON-NLS-1$
        try {
            deviceName = config.getAttribute(
                    "com.ixvano.eclipse.DEVICE", ""); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (CoreException ce) {
        }
        // indexOf returns -1 for a name not in the list, and SWT ignores an out-of-range select,
        // so the current selection is kept.
        fDeviceCombo.select(fDeviceCombo.indexOf(deviceName));
    }

    protected void updateTraceFromConfig(ILaunchConfiguration config) {
        String traceName = null;

        setTableValues(false);

        try {
            // Puts back the leading dash that performApply strips; a stored "verbose:gc " becomes
            // "-verbose:gc", while "none" becomes "-none" and matches no row.
            traceName = "-" + config.getAttribute(
                    "com.ixvano.eclipse.TRACE", ""); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (CoreException ce) {
        }

        // Stays null only when reading the attribute failed, in which case every row is left OFF.
        if (traceName != null) {
            // Splits on spaces and sets each row whose key equals a token to ON.
            StringTokenizer st = new StringTokenizer(traceName, " ");
            while (st.hasMoreTokens()) {
                String arg = st.nextToken();
                for (int i = 0; i < table.getItemCount(); i++) {
                    TableItem item = table.getItem(i);
                    String tableKey = item.getText(0);

                    if (tableKey != null && tableKey.equals(arg)) {
                        item.setText(1, comboItems[0]);
                    } else if (arg.equals("-verbose:class,gc")) {
                        item.setText(1, comboItems[0]);
                    }
                }
            }
        }
    }

    protected void updateDebugFromConfig(ILaunchConfiguration config) {
        boolean debugger = false;
        try {
            debugger = config.getAttribute(
                    "com.ixvano.eclipse.DEBUGGER", false); //$NON-NLS-1$
        } catch (CoreException ce) {
        }
        // A missing attribute defaults to unchecked.
        checkDebug.setSelection(debugger);
    }

    @Override
    public void performApply(ILaunchConfigurationWorkingCopy config) {
        // Without an emulator path nothing is written, so the configuration keeps whatever values
        // it already had.
        if (dojaPath == null || dojaPath.length() == 0) {
            // DoJaPathが設定されていない場合は設定を保存しない
        } else {
            config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, fProjText.getText());
            // Nothing is selected when the device list is empty, because the skin directory
            // was missing or unreadable. getText then returns an empty name.
            config.setAttribute("com.ixvano.eclipse.DEVICE", fDeviceCombo.getText());
            // Commits an open trace combo first so its value is included in the saved string.
            resetEditors();
            String attrString = "";
            TableItem[] tableItems = table.getItems();
            boolean needTrace = false;
            int verboseAllFlag = 0;
            for (int i = 0; i < tableItems.length; i++) {
                // トレースはアプリのタイプが2または8の場合のみ有効
                if (thisAppType == DoJaAbstractTab.TYPE_STAR_APP_FULL
                        || thisAppType == DoJaAbstractTab.TYPE_STAR_APP_FULL_MINI) {
                    if (tableItems[i].getText(1).equals(comboItems[0])) {
                        verboseAllFlag++;
                        // Drops the leading dash and adds a trailing space; enabling only the gc
                        // row gives "verbose:gc ".
                        attrString += tableItems[i].getText(0).substring(1, tableItems[i].getText(0).length()) + " ";
                        // When the count of enabled rows equals the row count, all switches are on
                        // and the whole string is replaced; with both rows on the result is
                        // "verbose:class,gc ".
                        if (verboseAllFlag == tableItems.length) {
                            attrString = "verbose:class,gc ";
                        }
                        needTrace = true;
                    }
                }
            }
            if (needTrace) {
                config.setAttribute("com.ixvano.eclipse.TRACE", attrString);
            } else {
                config.setAttribute("com.ixvano.eclipse.TRACE", "none");
            }
            config.setAttribute("com.ixvano.eclipse.DEBUGGER", checkDebug.getSelection());
            // The index is mapped through SCALE_VALUE, so the third entry stores 80.
            int selectedIndex = scaleCombo.getSelectionIndex();
            // Also writes the chosen scale to the emulator profile when it differs from the
            // current value.
            updateWindowScale();
            config.setAttribute("com.ixvano.eclipse.SCALE", SCALE_VALUE[selectedIndex]);
        }
    }


    @Override
    public void dispose() {
        super.dispose();
        // The tab created this image, so it releases it here.
        fDoJaIcon.dispose();
    }

    @Override
    public Image getImage() {
        return fDoJaIcon;
    }

    protected void handleProjectButtonSelected() {
        IJavaProject project = chooseJavaProject();
        // A cancelled dialog leaves the project field as it was.
        if (project == null) {
            return;
        }

        String projectName = project.getElementName();
        // Setting the text fires the field's modify listener, which refreshes the dialog.
        fProjText.setText(projectName);
    }

    protected IJavaProject chooseJavaProject() {
        IJavaProject[] projects;
        try {
            // A Java model failure leaves the dialog with an empty list rather than aborting.
            projects = JavaCore.create(getWorkspaceRoot()).getJavaProjects();
        } catch (JavaModelException e) {
            projects = new IJavaProject[0];
        }

        ILabelProvider labelProvider =
                new JavaElementLabelProvider(JavaElementLabelProvider.SHOW_DEFAULT);
        ElementListSelectionDialog dialog = new ElementListSelectionDialog(
                getShell(), labelProvider);
        dialog.setTitle(IAppliDevKitPlugin.getResourceString(
                "DoJaMainTab.projectdialog.title")); //$NON-NLS-1$
        dialog.setMessage(IAppliDevKitPlugin.getResourceString(
                "DoJaMainTab.projectdialog.message")); //$NON-NLS-1$
        dialog.setElements(projects);

        // Pre-selects the project currently named in the field, when there is one.
        IJavaProject javaProject = getJavaProject();
        if (javaProject != null) {
            dialog.setInitialSelections(new Object[]{javaProject});
        }
        if (dialog.open() == Window.OK) {
            return (IJavaProject) dialog.getFirstResult();
        }
        return null;
    }

    protected IJavaProject getJavaProject() {
        // Surrounding spaces are ignored and an empty name yields null; a non-empty name yields a
        // handle that callers must still check with exists().
        String projectName = fProjText.getText().trim();
        if (projectName.length() < 1) {
            return null;
        }
        return getJavaModel().getJavaProject(projectName);
    }

    private static IWorkspaceRoot getWorkspaceRoot() {
        return ResourcesPlugin.getWorkspace().getRoot();
    }

    public static IJavaModel getJavaModel() {
        return JavaCore.create(getWorkspaceRoot());
    }

    @Override
    public boolean isValid(ILaunchConfiguration config) {
        // Clears old messages first so a now-valid state shows no stale error.
        setErrorMessage(null);
        setMessage(null);
        IJavaProject javaProject = getJavaProject();
        // The project is checked before the emulator path, so a missing project is the error shown
        // when both are wrong.
        if (javaProject == null || !javaProject.exists()) {
            setErrorMessage(IAppliDevKitPlugin.getResourceString(
                    "DoJaMainTab.error.projectnotexists")); //$NON-NLS-1$
            return false;
        }
        if (dojaPath == null || dojaPath.length() == 0) {
            setErrorMessage(IAppliDevKitPlugin.getResourceString(
                    "DoJaMainTab.error.notSet")); //$NON-NLS-1$
            return false;
        }
        return true;
    }

    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy config) {
        // Takes the project from the current workbench selection or editor; with neither, the
        // project name is left empty.
        IJavaElement javaElement = getContext();
        if (javaElement != null) {
            initializeJavaProject(javaElement, config);
        } else {
            config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME,
                    ""); //$NON-NLS-1$
        }
    }

    public String getName() {
        return IAppliDevKitPlugin.getResourceString(
                "DoJaMainTab.tab.label"); //$NON-NLS-1$
    }

    /**
     * Tries the first selected element as a Java element, then a resource as a Java element or
     * else its project's Java element, and finally the active editor's input adapted to a Java
     * element; null when there is no active page.
     */
    protected static IJavaElement getContext() {
        IWorkbenchPage page = JDIDebugUIPlugin.getActivePage();
        if (page != null) {
            ISelection selection = page.getSelection();
            if (selection instanceof IStructuredSelection) {
                IStructuredSelection ss = (IStructuredSelection) selection;
                if (!ss.isEmpty()) {
                    Object obj = ss.getFirstElement();
                    if (obj instanceof IJavaElement) {
                        return (IJavaElement) obj;
                    }

                    if (obj instanceof IResource) {
                        IJavaElement je = JavaCore.create((IResource) obj);
                        if (je == null) {
                            IProject pro = ((IResource) obj).getProject();
                            je = JavaCore.create(pro);
                        }
                        if (je != null) {
                            return je;
                        }
                    }
                }
            }
            // Reached when nothing is selected or the selected object is neither a Java element
            // nor convertible to one.
            IEditorPart part = page.getActiveEditor();
            if (part != null) {
                IEditorInput input = part.getEditorInput();
                return (IJavaElement) input.getAdapter(IJavaElement.class);
            }
        }
        return null;
    }

    protected static void initializeJavaProject(IJavaElement javaElement,
                                                ILaunchConfigurationWorkingCopy config) {
        IJavaProject javaProject = javaElement.getJavaProject();
        String name = null;
        // A project that does not exist yields a null name instead of its element name.
        if (javaProject != null && javaProject.exists()) {
            name = javaProject.getElementName();
        }
        config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME,
                name);
    }

    @Override
    public boolean canSave() {
        // Unlike isValid, saving needs only an existing project; a missing emulator path does not
        // block it.
        IJavaProject javaProject = getJavaProject();
        if (javaProject == null || !javaProject.exists()) {
            return false;
        }
        return true;
    }

    protected static void setButtonGridData(Button button) {
        GridData gridData = new GridData();
        button.setLayoutData(gridData);
        // Adds the platform's standard width hint so the button matches other dialog buttons.
        SWTUtil.setButtonDimensionHint(button);
    }

    @Override
    public void modifyText(ModifyEvent e) { }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Commits and closes any editor on the previously chosen row before opening one on the new
        // row.
        resetEditors();
        int index = table.getSelectionIndex();
        // -1 means no row is selected, so no editor is opened.
        if (index == -1) {
            return;
        }
        newItem = table.getItem(index);
        table.showSelection();
        // Built with the table as parent so the TableEditor can place it over the cell.
        fTraceCombo = new CCombo(table, SWT.READ_ONLY);
        fTraceCombo.addModifyListener(this);
        createComboEditor(fTraceCombo, comboEditor);
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) { }

    /**
     * ウィンドウスケールを取得し、初期値を返す
     *
     * @return 初期値として設定させるウィンドウスケールの値
     */
    private int getWindowScaleItem() {
        // Falls back to index 0, the 100% entry, when the profile value matches no entry; a
        // profile value of 70 gives index 3.
        int rtn = 0;
        int getScaleVal = DoJaProfileEditor.getScaleInfo();
        /// ウィンドウスケールの値を元にConboBoxの位置を決定する
        for (int i = 0; i < SCALE_VALUE.length; i++) {
            if (getScaleVal == SCALE_VALUE[i]) {
                rtn = i;
                break;
            }
        }
        return rtn;
    }

    /**
     * 選択されたアプリケーションのタイプによって、トレース設定と
     * デバッガ設定のEnabledを変更する
     *
     * @param appType コンボボックスで選択されたアプリのタイプ
     */
    public void updateLaunchItems(int appType) {
        setThisAppType(appType);
        if (thisAppType == DoJaAbstractTab.TYPE_STAR_APP_FULL
                || thisAppType == DoJaAbstractTab.TYPE_STAR_APP_FULL_MINI) {
            checkDebug.setEnabled(true);
            table.setEnabled(true);
        } else {
            // The check box is cleared before being disabled so a disabled debugger is never saved
            // as on; the table keeps its values but they are skipped in performApply.
            checkDebug.setSelection(false);
            checkDebug.setEnabled(false);
            table.setEnabled(false);
        }
    }

    /**
     * ウィンドウスケールが同じか調べる
     * 同じであれば何もしない
     * 違う場合はウィンドウスケールの設定値を変更する
     */
    private void updateWindowScale() {
        int selectedIndex = scaleCombo.getSelectionIndex();
        // Only a changed value is written; if the profile already holds 80 and 80% is selected,
        // the profile is left untouched.
        if (DoJaProfileEditor.getScaleInfo() == SCALE_VALUE[selectedIndex]) {
            return;
        }
        DoJaProfileEditor.setScaleInfo(SCALE_VALUE[selectedIndex]);
    }

    public Text getfProjText() {
        return fProjText;
    }

    private void setfProjText(Text fProjText) {
        this.fProjText = fProjText;
    }

    private void setThisAppType(int app) {
        this.thisAppType = app;
    }

}
