/*
 * Builds a three-tab Swing panel where the user edits descriptor entries in a table, picks IDE
 * nodes to package, and sets a file filter and compression for them. The constructor lays out the
 * widgets, then attaches the explorer tree, the list model, the filter combo and the table model,
 * and finally sets the titles from the bundle and drops the manifest tab. Add, remove and clear
 * change the data objects of the AppContent held by the AppContentListModel, and the model
 * rebuilds its node list after each change. The filter and compression controls write straight
 * into that same AppContent, and setAppContent swaps in another AppContent and copies its settings
 * back into the controls. The manifestValid flag is cleared by the manifest document listener and
 * set after fillManifestPane writes a manifest into the pane.
 */
package org.netbeans.modules.iappli;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.jar.Manifest;

import javax.swing.AbstractListModel;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.EditorKit;

import org.apache.regexp.RESyntaxException;
import org.netbeans.modules.iappli.content.AppContent;
import org.netbeans.modules.iappli.content.FileObjectFilter;
import org.netbeans.modules.iappli.content.REFilter;
import org.openide.NotifyDescriptor;
import org.openide.TopManager;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerPanel;
import org.openide.explorer.view.BeanTreeView;
import org.openide.explorer.view.NodeRenderer;
import org.openide.explorer.view.TreeView;
import org.openide.filesystems.FileStateInvalidException;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;

/** Panel used for creating a new application or editing an existing one.
 *
 */
class PackagingPanel extends JPanel implements PropertyChangeListener {

    /**
     * Static, so one value is shared by every PackagingPanel instance in the VM.
     */
    private static File lastChosenFolder = null;
    /** Last used folder from manifest content load dialog. */
    private static File lastManifestFolder = null;

    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JPanel descrPane;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTable jTable1;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JButton jButton1;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JButton jButton2;
    private javax.swing.JPanel contentPane;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel sourcePanel;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JButton addButton;
    private javax.swing.JButton removeButton;
    private javax.swing.JButton clearButton;
    private javax.swing.JPanel dummyPanel;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Shows the nodes held by appData; removeButtonActionPerformed copies its selected values into
     * a Node array, so every element must be a Node.
     */
    private JList chosenContent;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel1;
    /**
     * Lists the names of the filters the content's filter manager knows; the renderer turns each
     * name into a bundle string for display.
     */
    private JComboBox commonFiltersCombo;
    /**
     * This radio button and regExp sit in one ButtonGroup, so exactly one of the two filter modes
     * is selected at a time.
     */
    private JRadioButton commonFilter;
    private JRadioButton regExp;
    /**
     * Holds the pattern for the regular-expression filter; it turns red while the pattern fails
     * REFilter.checkRegExp.
     */
    private JTextField regExpField;
    private JCheckBox negative;
    private javax.swing.JPanel jPanel5;
    private JCheckBox compressed;
    private JSlider compressionLevel;
    private JLabel jLabel4;
    private javax.swing.JPanel manifPane;
    private javax.swing.JPanel manifestPanel;
    private javax.swing.JScrollPane jScrollPane5;
    private javax.swing.JEditorPane manifestPane;
    private javax.swing.JPanel jPanel3;
    private JCheckBox generateList;
    private javax.swing.JButton jButton3;
    private JCheckBox mainAttributes;

    /** Explorer tree view panel. */
    private ExplorerPanel sourceExplorer;

    /** ListModel for the list of chosen files and/or folders. */
    private AppContentListModel appData;

    /** Table model for aplication descriptor tab. */
    private ADTableModel tableModel;

    /** Set on if the content type was set properly. */
    private boolean contentTypeInited;

    /**
     * Reset to null each time setAppContent installs new content.
     */
    private List/*<String>*/ previousFiles;

    /** Set to true if manifest is valid. */
    private boolean manifestValid;

    Dialog historyDialog;

    /** Document listener. */
    private ManifestPaneL manifestPaneListener;
	/**
	 * Lazily filled cache of this class's Class object, used as the key for NbBundle lookups; each
	 * use site tests for null, assigns it through loadClass, and reuses it afterwards.
	 */
	static Class packagingPanelClass;

    /*
     * Constructor.
     */
    public PackagingPanel() {
        // The order matters: completeInitComps sets models on widgets created by initComponents,
        // and localize titles tabs 0 to 2 by index before it removes tab 2.
        initComponents ();
        completeInitComps();
        localize();
    }

    // <editor-fold defaultstate="" desc=" Generated Code ">//GEN-BEGIN:initComponents
	private void initComponents() {//GEN-BEGIN:initComponents
        // Every widget is created before any layout or listener code runs, so the anonymous
        // listeners below may refer to any field.
        jTabbedPane1 = new JTabbedPane();
        descrPane = new JPanel();
        jScrollPane2 = new JScrollPane();
        jTable1 = new JTable();
        jPanel4 = new JPanel();
        jButton1 = new JButton();
        jTextField1 = new JTextField();
        jButton2 = new JButton();
        contentPane = new JPanel();
        jPanel6 = new JPanel();
        sourcePanel = new JPanel();
        jPanel9 = new JPanel();
        addButton = new JButton();
        removeButton = new JButton();
        clearButton = new JButton();
        dummyPanel = new JPanel();
        jPanel11 = new JPanel();
        jScrollPane1 = new JScrollPane();
        chosenContent = new JList();
        jPanel2 = new JPanel();
        jPanel1 = new JPanel();
        commonFiltersCombo = new JComboBox();
        commonFilter = new JRadioButton();
        regExp = new JRadioButton();
        regExpField = new JTextField();
        negative = new JCheckBox();
        jPanel5 = new JPanel();
        compressed = new JCheckBox();
        compressionLevel = new JSlider();
        jLabel4 = new JLabel();
        manifPane = new JPanel();
        manifestPanel = new JPanel();
        jScrollPane5 = new JScrollPane();
        manifestPane = new JEditorPane();
        jPanel3 = new JPanel();
        generateList = new JCheckBox();
        jButton3 = new JButton();
        mainAttributes = new JCheckBox();

        setLayout(new GridBagLayout());

        setBorder(new EmptyBorder(new Insets(8, 8, 8, 8)));
        jTabbedPane1.setBorder(new EmptyBorder(new Insets(3, 0, 0, 0)));
        jTabbedPane1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jTabbedPane1StateChanged(evt);
            }
        });

        descrPane.setLayout(new GridBagLayout());

        descrPane.setBorder(new EmptyBorder(new Insets(8, 8, 8, 8)));
        // Interim 4x4 read-only model; completeInitComps replaces it with an ADTableModel, so its
        // column types and edit flags only hold until then.
        jTable1.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false, false
            };

            // Looks up the class by column index; an index past the fourth column would throw
            // ArrayIndexOutOfBoundsException.
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        }
        );
        jScrollPane2.setViewportView(jTable1);

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        descrPane.add(jScrollPane2, gridBagConstraints1);

        jPanel4.setLayout(new GridBagLayout());

        jButton1.setToolTipText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_NewOptionButtonTip"));
        jButton1.setText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_NewOptionButton"));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.insets = new Insets(0, 0, 0, 2);
        jPanel4.add(jButton1, gridBagConstraints2);

        // Pressing Enter in the field runs the same handler as the new-option button, so both add
        // the typed text as a row.
        jTextField1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.weighty = 1.0;
        jPanel4.add(jTextField1, gridBagConstraints3);

        jButton2.setToolTipText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_DeleteOptionButtonTip"));
        jButton2.setText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_DeleteOptionButton"));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.insets = new Insets(0, 16, 0, 0);
        jPanel4.add(jButton2, gridBagConstraints4);
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints13.anchor = GridBagConstraints.EAST;
        gridBagConstraints13.weightx = 1.0;
        descrPane.add(jPanel4, gridBagConstraints13);

        // The tab titles given here are replaced in localize by index: 0 is the descriptor, 1 the
        // content and 2 the manifest.
        jTabbedPane1.addTab("Descriptor", descrPane);
        contentPane.setLayout(new GridBagLayout());

        contentPane.setBorder(new EmptyBorder(new Insets(8, 8, 8, 8)));
        jPanel6.setLayout(new BorderLayout());

        // Both side panels get the same preferred size, 250 by 350, so the source tree and the
        // chosen list start out equally wide.
        jPanel6.setPreferredSize(new Dimension(250, 350));
        sourcePanel.setLayout(new BorderLayout());

        jPanel6.add(sourcePanel, BorderLayout.CENTER);


        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 0;
        gridBagConstraints5.fill = GridBagConstraints.BOTH;
        gridBagConstraints5.anchor = GridBagConstraints.WEST;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.weighty = 1.0;
        contentPane.add(jPanel6, gridBagConstraints5);

        jPanel9.setLayout(new GridBagLayout());

        addButton.setToolTipText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_AddButtonTip"));
        addButton.setText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_AddButton"));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        // The larger top inset of 30 pushes the button column down, level with the lists beside
        // it.
        gridBagConstraints6.insets = new Insets(30, 8, 8, 8);
        jPanel9.add(addButton, gridBagConstraints6);

        removeButton.setToolTipText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_RemoveButtonTip"));
        removeButton.setLabel(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_RemoveButton"));
        removeButton.setText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_RemoveButton"));
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.insets = new Insets(8, 8, 8, 8);
        jPanel9.add(removeButton, gridBagConstraints7);

        clearButton.setToolTipText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_ClearButtonTip"));
        clearButton.setText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_ClearButton"));
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearButtonActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.insets = new Insets(8, 8, 8, 8);
        jPanel9.add(clearButton, gridBagConstraints8);
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints14.gridheight = GridBagConstraints.REMAINDER;
        gridBagConstraints14.fill = GridBagConstraints.BOTH;
        gridBagConstraints14.weightx = 1.0;
        gridBagConstraints14.weighty = 1.0;
        // This empty panel takes all spare height and width, which keeps the three buttons packed
        // at the top of their column.
        jPanel9.add(dummyPanel, gridBagConstraints14);
        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 1;
        gridBagConstraints15.gridy = 0;
        contentPane.add(jPanel9, gridBagConstraints15);
        // A 1x1 grid makes the single scroll pane fill the whole titled panel.
        jPanel11.setLayout(new GridLayout(1, 1));
        jPanel11.setPreferredSize(new Dimension(250, 350));

        jScrollPane1.setPreferredSize(new Dimension(200, 250));
        chosenContent.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                chosenContentValueChanged(evt);
            }
        });

        jScrollPane1.setViewportView(chosenContent);

        jPanel11.add(jScrollPane1);


        GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.gridx = 2;
        gridBagConstraints16.gridy = 0;
        gridBagConstraints16.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints16.fill = GridBagConstraints.BOTH;
        gridBagConstraints16.anchor = GridBagConstraints.EAST;
        gridBagConstraints16.weightx = 1.0;
        gridBagConstraints16.weighty = 1.0;
        contentPane.add(jPanel11, gridBagConstraints16);
        jPanel2.setLayout(new GridBagLayout());

        jPanel1.setLayout(new GridBagLayout());

        commonFiltersCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                commonFiltersComboActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
        gridBagConstraints27.gridx = 1;
        gridBagConstraints27.gridy = 0;
        gridBagConstraints27.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints27.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints27.insets = new Insets(0, 0, 6, 0);
        gridBagConstraints27.weightx = 1.0;
        jPanel1.add(commonFiltersCombo, gridBagConstraints27);

        commonFilter.setToolTipText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_CommonFilterTip"));
        commonFilter.setText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_CommonFilter"));
        commonFilter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                commonFilterActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
        gridBagConstraints28.gridx = 0;
        gridBagConstraints28.gridy = 0;
        gridBagConstraints28.insets = new Insets(0, 0, 6, 0);
        gridBagConstraints28.anchor = GridBagConstraints.WEST;
        jPanel1.add(commonFilter, gridBagConstraints28);

        regExp.setToolTipText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_RegExpTip"));
        regExp.setText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_RegExp"));
        regExp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                regExpActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
        gridBagConstraints29.gridx = 0;
        gridBagConstraints29.gridy = 1;
        gridBagConstraints29.anchor = GridBagConstraints.WEST;
        jPanel1.add(regExp, gridBagConstraints29);

        regExpField.setToolTipText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_RegExpFieldTip"));
        // The work is done on key release, when the field's text already includes the typed
        // character, so the pattern checked is the current one.
        regExpField.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent keyEvent) {
            }

            public void keyPressed(KeyEvent keyEvent) {
            }

            public void keyReleased(KeyEvent keyEvent) {
                regExpFieldKeyReleased(keyEvent);
            }
        }

        );
        GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
        gridBagConstraints30.gridx = 1;
        gridBagConstraints30.gridy = 1;
        gridBagConstraints30.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints30.ipady = 4;
        gridBagConstraints30.weightx = 1.0;
        jPanel1.add(regExpField, gridBagConstraints30);

        negative.setToolTipText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_NegativeTip"));
        negative.setText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_Negative"));
        // Toggling the flag rebuilds the filter from the current pattern so the new flag applies
        // at once.
        negative.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setRegExpFilter();
            }
        });
        GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.gridx = 2;
        gridBagConstraints18.gridy = 1;
        gridBagConstraints18.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints18.insets = new Insets(0, 10, 0, 0);
        gridBagConstraints18.anchor = GridBagConstraints.EAST;
        jPanel1.add(negative, gridBagConstraints18);
        GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
        gridBagConstraints31.fill = GridBagConstraints.BOTH;
        gridBagConstraints31.weightx = 1.0;
        jPanel2.add(jPanel1, gridBagConstraints31);
        jPanel5.setLayout(new GridBagLayout());

        compressed.setToolTipText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_CompressedTip"));
        compressed.setLabel(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_Compressed"));
        compressed.setBorder(new EmptyBorder(new Insets(0, 10, 0, 0)));
        // Starts selected; updateControlStates later reads this state to enable the level slider.
        compressed.setSelected(true);
        compressed.setText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_Compressed"));
        compressed.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                compressedActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
        gridBagConstraints32.gridx = 0;
        gridBagConstraints32.gridy = 0;
        gridBagConstraints32.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints32.insets = new Insets(0, 0, 8, 0);
        gridBagConstraints32.anchor = GridBagConstraints.WEST;
        gridBagConstraints32.weightx = 1.0;
        jPanel5.add(compressed, gridBagConstraints32);

        // The range runs from the JSlider default minimum of 0 to 9, with a labelled tick every 1
        // and snapping, so only whole levels 0 to 9 can be chosen; 6 is the starting level.
        compressionLevel.setSnapToTicks(true);
        compressionLevel.setPreferredSize(new Dimension(100, 27));

        compressionLevel.setName("");
        compressionLevel.setPaintLabels(true);
        compressionLevel.setMajorTickSpacing(1);
        compressionLevel.setToolTipText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_CompressionLevelTip"));
        compressionLevel.setMaximum(9);
        compressionLevel.setValue(6);
        compressionLevel.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                compressionLevelStateChanged(evt);
            }
        });

        GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
        gridBagConstraints33.gridx = 1;
        gridBagConstraints33.gridy = 1;
        gridBagConstraints33.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints33.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints33.anchor = GridBagConstraints.EAST;
        gridBagConstraints33.weighty = 1.0;
        jPanel5.add(compressionLevel, gridBagConstraints33);

        jLabel4.setText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_Level"));
        GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
        gridBagConstraints34.gridx = 0;
        gridBagConstraints34.gridy = 1;
        jPanel5.add(jLabel4, gridBagConstraints34);
        GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
        gridBagConstraints35.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints35.fill = GridBagConstraints.BOTH;
        gridBagConstraints35.insets = new Insets(0, 8, 0, 0);
        jPanel2.add(jPanel5, gridBagConstraints35);
        GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
        gridBagConstraints36.gridx = 0;
        gridBagConstraints36.gridy = 1;
        gridBagConstraints36.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints36.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints36.insets = new Insets(8, 0, 0, 0);
        gridBagConstraints36.weightx = 1.0;
        contentPane.add(jPanel2, gridBagConstraints36);
        jTabbedPane1.addTab("Content", contentPane);

        manifPane.setLayout(new GridBagLayout());

        manifPane.setBorder(new EmptyBorder(new Insets(8, 8, 8, 8)));
        manifestPanel.setLayout(new GridBagLayout());

        jScrollPane5.setViewportView(manifestPane);

        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 0;
        gridBagConstraints11.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints11.fill = GridBagConstraints.BOTH;
        gridBagConstraints11.insets = new Insets(0, 0, 8, 0);
        gridBagConstraints11.weightx = 1.0;
        gridBagConstraints11.weighty = 1.0;
        manifestPanel.add(jScrollPane5, gridBagConstraints11);
        jPanel3.setLayout(new GridBagLayout());

        generateList.setToolTipText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_GenerateListTip"));
        generateList.setText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_GenerateList"));
        // The check box runs generateListActionPerformed when clicked.
        generateList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                generateListActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridx = 0;
        gridBagConstraints21.gridy = 1;
        gridBagConstraints21.anchor = GridBagConstraints.WEST;
        jPanel3.add(generateList, gridBagConstraints21);

        jButton3.setToolTipText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_LoadManifestTip"));
        jButton3.setText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_LoadManifest"));
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadManifestActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridx = 1;
        gridBagConstraints22.gridy = 0;
        gridBagConstraints22.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints22.anchor = GridBagConstraints.EAST;
        gridBagConstraints22.weightx = 1.0;
        jPanel3.add(jButton3, gridBagConstraints22);

        mainAttributes.setToolTipText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_MainAttributesTip"));
        mainAttributes.setText(ResourceBundle.getBundle("org/netbeans/modules/iappli/Bundle").getString("CTL_MainAttributes"));
        mainAttributes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mainAttributesActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
        gridBagConstraints23.gridx = 0;
        gridBagConstraints23.gridy = 0;
        gridBagConstraints23.anchor = GridBagConstraints.WEST;
        jPanel3.add(mainAttributes, gridBagConstraints23);

        GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
        gridBagConstraints24.gridx = 0;
        gridBagConstraints24.gridy = 1;
        gridBagConstraints24.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints24.weightx = 1.0;
        manifestPanel.add(jPanel3, gridBagConstraints24);
        GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
        gridBagConstraints25.fill = GridBagConstraints.BOTH;
        gridBagConstraints25.weightx = 1.0;
        gridBagConstraints25.weighty = 1.0;
        manifPane.add(manifestPanel, gridBagConstraints25);
        jTabbedPane1.addTab("Manifest", manifPane);
        GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
        gridBagConstraints26.gridx = 0;
        gridBagConstraints26.gridy = 1;
        gridBagConstraints26.fill = GridBagConstraints.BOTH;
        gridBagConstraints26.weightx = 1.0;
        gridBagConstraints26.weighty = 1.0;
        add(jTabbedPane1, gridBagConstraints26);
    }

    // </editor-fold>//GEN-END:initComponents

	private void jButton2ActionPerformed(ActionEvent evt) {
        // After removal the same index is selected again, or the one before it if the last row
        // went: with 3 rows and row 2 removed, 2 rows remain and row 1 is selected; if the table
        // empties the index drops to -1 and nothing is selected.
        int row = jTable1.getSelectedRow();
        tableModel.remove(row);
        // test if there are any rows left
        if (row >= jTable1.getRowCount())
            row--;
        if (row < 0)
            return;
        jTable1.setRowSelectionInterval(row, row);
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        // The typed text is stored as a key with an empty value; the whole text is then selected
        // so the next typing replaces it.
        String line = jTextField1.getText();
        tableModel.put(line, "");

        jTextField1.setSelectionStart(0);
        jTextField1.setSelectionEnd(line.length());
    }

    private void mainAttributesActionPerformed(ActionEvent evt) {

    }

    private void jTabbedPane1StateChanged(ChangeEvent evt) {
        if (manifPane != null && manifPane.equals(jTabbedPane1.getSelectedComponent())) {
        }
    }

    /**
     * Writes the level straight into the current content; this also runs when setAppContent sets
     * the slider in code, which writes the same value back.
     */
    private void compressionLevelStateChanged(ChangeEvent evt) {
        appData.getContent().setCompressLevel(compressionLevel.getValue());
    }

    final void regExpFieldKeyReleased(KeyEvent keyEvent) {
        // The field turns red while the pattern does not compile, but setRegExpFilter is still
        // called and then keeps the previous filter.
        regExpField.setForeground (REFilter.checkRegExp (regExpField.getText ())? SystemColor.textText: Color.red);
        setRegExpFilter();
    }

    /**
     * Sets the typed pattern and the negative flag as the content's filter. A pattern that does not
     * compile leaves the current filter.
     */
    private void setRegExpFilter() {
        try {
            REFilter filter = new REFilter(regExpField.getText());
            // The negative flag is set before the filter is installed, so the content never holds
            // this filter without its flag.
            filter.setNegative(negative.isSelected());
            appData.getContent().setFilter(filter);
        } catch (RESyntaxException e) {
        }
    }

    private void regExpActionPerformed(ActionEvent evt) {
        // Enables the pattern field and flag first, then applies the current pattern at once
        // rather than waiting for the next keystroke.
        updateFilteringControlStates();
        setRegExpFilter();
    }

    private void commonFilterActionPerformed(ActionEvent evt) {
        // Disables the pattern field and enables the combo before the combo's filter is applied
        // again.
        updateFilteringControlStates();
        // The filter chosen in the combo applies again.
        commonFiltersComboActionPerformed(evt);
    }

    private void compressedActionPerformed(ActionEvent evt) {
        // The level stays stored in the content even while the slider is disabled.
        compressionLevel.setEnabled(compressed.isSelected());
        appData.getContent().setCompress(compressed.isSelected());
    }

    private void chosenContentValueChanged(ListSelectionEvent evt) {
        int[] ind = chosenContent.getSelectedIndices();
        // The remove button is enabled only while at least one list entry is selected.
        removeButton.setEnabled(ind.length > 0);
    }

    private void generateListActionPerformed(ActionEvent evt) {

    }

    private void loadManifestActionPerformed(ActionEvent evt) {
    }

    private void commonFiltersComboActionPerformed(ActionEvent evt) {
        // The selected item is null when the combo is empty; returning then leaves the content's
        // current filter in place.
        String filterName = (String) commonFiltersCombo.getModel().getSelectedItem();
        if (filterName == null) return;
        AppContent con = appData.getContent();
        // The name comes from the combo, which was filled from the same filter manager's
        // getFilterNames.
        con.setFilter(con.getFilterManager().getFilterByName(filterName));
    }

    private void clearButtonActionPerformed(ActionEvent evt) {
        // After the data objects are dropped the selection is cleared, which fires
        // chosenContentValueChanged and disables the remove button.
        appData.clear();
        chosenContent.clearSelection();
    }

    private void removeButtonActionPerformed(ActionEvent evt) {
        Object[] sel = chosenContent.getSelectedValues();
        // Nothing is done when no entry is selected.
        if (sel.length <= 0) return;
        Node[] nodes = new Node[sel.length];
        // The selected values are copied into a Node array because removeNodes takes Node[]; a
        // value that is not a Node would make arraycopy throw ArrayStoreException.
        System.arraycopy(sel, 0, nodes, 0, sel.length);
        appData.removeNodes(nodes);
        // Clearing the selection fires the list listener, which disables the remove button.
        chosenContent.clearSelection();
    }

    private void addButtonActionPerformed(ActionEvent evt) {
        // Adds the nodes selected in the explorer tree; a false result from addNodes shows a
        // warning built from the MSG_AddNotSuccesfull bundle string.
        if (!appData.addNodes(sourceExplorer.getExplorerManager().getSelectedNodes()))
            TopManager.getDefault().notify(new NotifyDescriptor.Message(NbBundle.getBundle(packagingPanelClass == null ? (packagingPanelClass = loadClass("org.netbeans.modules.iappli.PackagingPanel")) : packagingPanelClass).getString("MSG_AddNotSuccesfull"), NotifyDescriptor.WARNING_MESSAGE));
    }

    private void localize() {
        // Each titled border uses an etched edge with a white highlight and a grey shadow, and the
        // title text comes from this class's bundle.
        jPanel6.setBorder(new TitledBorder(new EtchedBorder(Color.white,new Color(134, 134, 134)), NbBundle.getBundle(packagingPanelClass == null ? (packagingPanelClass = loadClass("org.netbeans.modules.iappli.PackagingPanel")) : packagingPanelClass).getString("CTL_SourcePanel"))); // NOI18N
        jPanel11.setBorder(new CompoundBorder(new TitledBorder(new EtchedBorder(Color.white,new Color(134, 134, 134)), NbBundle.getBundle(packagingPanelClass == null ? (packagingPanelClass = loadClass("org.netbeans.modules.iappli.PackagingPanel")) : packagingPanelClass).getString("CTL_ChosenContent")), new EmptyBorder(new Insets(3, 3, 3, 3)))); // NOI18N
        jPanel1.setBorder(new CompoundBorder(new TitledBorder(new EtchedBorder(Color.white,new Color(134, 134, 134)), NbBundle.getBundle(packagingPanelClass == null ? (packagingPanelClass = loadClass("org.netbeans.modules.iappli.PackagingPanel")) : packagingPanelClass).getString("CTL_FilteringPanel")), new EmptyBorder(new Insets(0, 8, 7, 8)))); // NOI18N
        jPanel5.setBorder(new CompoundBorder(new TitledBorder(new EtchedBorder(Color.white,new Color(134, 134, 134)), NbBundle.getBundle(packagingPanelClass == null ? (packagingPanelClass = loadClass("org.netbeans.modules.iappli.PackagingPanel")) : packagingPanelClass).getString("CTL_CompressionPanel")), new EmptyBorder(new Insets(0, 5, 4, 5)))); // NOI18N
        // Titles are set by tab index; setTitleAt(2) must run before removeTabAt(2), or it would
        // throw IndexOutOfBoundsException once only two tabs remain.
        jTabbedPane1.setTitleAt(1, NbBundle.getBundle(packagingPanelClass == null ? (packagingPanelClass = loadClass("org.netbeans.modules.iappli.PackagingPanel")) : packagingPanelClass).getString("CTL_ContentPane")); // NOI18N
        jTabbedPane1.setTitleAt(0, NbBundle.getBundle(packagingPanelClass == null ? (packagingPanelClass = loadClass("org.netbeans.modules.iappli.PackagingPanel")) : packagingPanelClass).getString("CTL_DescriptorPane")); // NOI18N
        jTabbedPane1.setTitleAt(2, NbBundle.getBundle(packagingPanelClass == null ? (packagingPanelClass = loadClass("org.netbeans.modules.iappli.PackagingPanel")) : packagingPanelClass).getString("CTL_ManifestPane")); // NOI18N

        // The manifest tab leaves the tab pane, but manifestPane and its document listener still
        // exist and fillManifestPane can still write to it.
        jTabbedPane1.removeTabAt(2);
    }

    private void completeInitComps () {
        // The explorer is rooted at the repository node from TopManager, and this panel listens
        // for property changes on its ExplorerManager.
        sourceExplorer = new ExplorerPanel();

        ExplorerManager em = sourceExplorer.getExplorerManager();

        em.setRootContext(TopManager.getDefault().getPlaces().nodes().repository());
        em.addPropertyChangeListener (this);

        TreeView view = new BeanTreeView();
        // The popup menu is off and the root is hidden, so the nodes below the repository show at
        // the top level.
        view.setPopupAllowed(false);
        view.setRootVisible(false);
        sourceExplorer.setLayout (new BorderLayout ());
        sourceExplorer.add(view, BorderLayout.CENTER);
        
        sourceExplorer.setPreferredSize(new Dimension(200, 250));

        sourcePanel.add(sourceExplorer, BorderLayout.CENTER);

        // appData starts with a fresh AppContent and is assigned before the combo is filled,
        // because the combo's action listener reads appData.getContent().
        appData = new AppContentListModel(this, new AppContent());
        chosenContent.setModel(appData);
        chosenContent.setCellRenderer(new NodeRenderer());
        // The renderer shows each filter name through the bundle and falls back to the raw name
        // when no bundle key matches.
        commonFiltersCombo.setRenderer(new LocalizedListCellRenderer(NbBundle.getBundle( packagingPanelClass == null ? (packagingPanelClass = loadClass("org.netbeans.modules.iappli.PackagingPanel")) : packagingPanelClass)));
        String[] filterNames = appData.getContent().getFilterManager().getFilterNames();
        for (int i = 0; i < filterNames.length; i++)
            commonFiltersCombo.addItem(filterNames[i]);

        // The ButtonGroup makes the two filter radios exclusive, and the common-filter mode is the
        // starting choice.
        ButtonGroup group = new ButtonGroup();
        group.add(commonFilter);
        group.add(regExp);
        commonFilter.setSelected(true);
        // Sets the remove button and slider enabling from the starting selection and check box
        // state before any content is set.
        updateControlStates();
        updateFilteringControlStates();
        initializeFromOptions();
        // The listener comes from manifestPaneListener(), so initContentType can later remove and
        // re-add this same instance.
        manifestPane.getDocument().addDocumentListener(manifestPaneListener());
        // Replaces the interim table model; single selection makes the delete button act on just
        // one row.
        tableModel = new ADTableModel();
        jTable1.setModel(tableModel);
        jTable1.getSelectionModel().setSelectionMode (javax.swing.ListSelectionModel.SINGLE_SELECTION );
    }

    void initializeFromOptions() {
    }

    void updateControlStates() {
        int[] ind = chosenContent.getSelectedIndices();
        removeButton.setEnabled(ind.length > 0);
        // The slider is enabled only while compression is selected.
        compressionLevel.setEnabled(compressed.isSelected());
    }

    void updateFilteringControlStates() {
        boolean regExpState = regExp.isSelected();
        // The pattern field and negative flag are usable only in the regular-expression mode, and
        // the combo only in the common-filter mode.
        regExpField.setEnabled(regExpState);
        negative.setEnabled(regExpState);
        commonFiltersCombo.setEnabled(commonFilter.isSelected());
    }

    void initContentType() {
        // Runs once per panel; contentTypeInited is set even when no plain-text kit exists, so
        // there is no later retry.
        if (!contentTypeInited) {
            EditorKit kit = manifestPane.getEditorKitForContentType("text/plain");
            if (kit != null) {
                // The listener is detached while the kit is swapped and the text restored, so
                // those edits do not clear manifestValid; it is attached again afterwards.
                manifestPane.getDocument().removeDocumentListener(manifestPaneListener());
                // The text is kept before the swap because setting a new content type and editor
                // kit replaces the document.
                String content = manifestPane.getText();
                manifestPane.setContentType("text/plain");
                manifestPane.setEditorKit(kit);
                manifestPane.setText(content);
                manifestPane.getDocument().addDocumentListener(manifestPaneListener());
            }
            contentTypeInited = true;
        }
    }

    boolean canCreateJar() {
        return false;
    }

    String normalizedTargetPath() {
        return null;
    }

    /** Initializes the panel with a given appContent. */
    public void setAppContent(AppContent appContent) {
        // setContent rebuilds the node list and tells the list to repaint.
        appData.setContent(appContent);
		
        // A new content invalidates any manifest shown and any stored previous files.
        manifestValid = false;
		previousFiles = null;

        updateManifest ();

        // test for filter
        FileObjectFilter filter = appContent.getFilter ();
        // getNameOfFilter returns null for a filter the manager does not know; that filter is then
        // shown in the pattern field through its toString.
        String filteredName = appContent.getFilterManager ().getNameOfFilter (filter);
        if (filteredName != null) {
            commonFilter.setSelected(true);
            // Selecting the name in the combo picks the common-filter mode for a known filter.
            commonFiltersCombo.setSelectedItem(filteredName);
        } else {
            regExp.setSelected (true);
            regExpField.setText (filter.toString ());
            if (filter instanceof REFilter) {
                // The negative flag is copied only from an REFilter; for other filters the check
                // box keeps its state.
                negative.setSelected(((REFilter)filter).isNegative());
            }
        }
        updateFilteringControlStates();
        // setSelected does not fire ActionListeners, so the slider's enabling is synced by
        // updateControlStates at the end rather than by compressedActionPerformed.
        compressed.setSelected(appContent.isCompress());
        // setValue fires the slider's ChangeListener, which writes the same level back into the
        // content.
        compressionLevel.setValue(appContent.getCompressLevel());

        updateControlStates();
    }
    
    /**
     * The given model replaces the current one on the table; later changes made by other holders
     * of the same model show in the table.
     */
    public void setADTableModel(ADTableModel newTabelModel){
       tableModel = newTabelModel;
       jTable1.setModel(tableModel);
        
    }

    
    public void propertyChange(PropertyChangeEvent evt) {
    }

    /** Helper method. */
    DocumentListener manifestPaneListener() {
        // Created on first use and reused, so every add and remove of the listener acts on one
        // instance.
        if (manifestPaneListener == null) {
            manifestPaneListener = new ManifestPaneL();
        }
        return manifestPaneListener;
    }

    /** Reports the given exception to the user on the event thread. */
    private void notifyCreationError(final Exception exc, final String resourceId) {
        // invokeLater runs the report on the Swing event thread, so this method may be called from
        // any thread.
        SwingUtilities.invokeLater(new Runnable() {
                 public void run() {
			// The stack trace is printed whenever the property is set, with any value; the notify
			// dialog is shown either way, with its text from resourceId in the bundle.
			if (System.getProperty("netbeans.debug.exceptions") != null)
			    exc.printStackTrace();

			TopManager.getDefault ().notify (
			    new NotifyDescriptor.Exception(exc, NbBundle.getBundle(packagingPanelClass == null ? (packagingPanelClass = loadClass("org.netbeans.modules.iappli.PackagingPanel")) : packagingPanelClass).getString(resourceId)));
			}
                 }
        );
    }

    /** Reads content of a manifest file.
     * @return content of a given manifest file.
     */
    private String readManifestFile(File file) throws java.io.IOException {
        // FileReader decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new FileReader(file));
        StringBuffer manifest = new StringBuffer();
        try {
            String line;
            // readLine drops line terminators and each line gets a "\n", so CRLF input comes back
            // with LF only and a last line without a terminator still ends in a newline.
            while ((line = reader.readLine()) != null)
                manifest.append(line).append("\n");
        } finally {
            // The reader is closed in finally, so it is released even when reading throws.
            reader.close();
        }
        return manifest.toString();
    }

    /** Fills the manifest pane with the content of the given manifest.
     */
    private void fillManifestPane(Manifest m) {
        // The pane is cleared first, so if writing fails it is left empty.
        manifestPane.setText("");
        ByteArrayOutputStream manifest = new ByteArrayOutputStream();
        try {
            try {
                // The manifest is written into memory; the inner finally closes the stream whether
                // or not write throws.
                m.write(manifest);
            } finally {
                manifest.close();
            }
        } catch (IOException e) {
            // On failure manifest is set to null, so the text below is skipped, manifestValid
            // keeps its value and a warning is shown instead.
            manifest = null;
            TopManager.getDefault().notify(new NotifyDescriptor.Message(NbBundle.getBundle(packagingPanelClass == null ? (packagingPanelClass = loadClass("org.netbeans.modules.iappli.PackagingPanel")) : packagingPanelClass).getString("MSG_CanNotReadManifest"), NotifyDescriptor.WARNING_MESSAGE));
        }
        if (manifest != null) {
            // setText fires the document listener, which clears manifestValid, so the flag must be
            // set to true only after this call.
            manifestPane.setText(manifest.toString());
            manifestValid = true;
        }
    }

    private void updateManifest () {
    }

    private void refreshManifest() {
    }

	/**
	 * The checked ClassNotFoundException becomes a NoClassDefFoundError, so the lazy class-caching
	 * expressions can call this inside ordinary expressions.
	 */
	static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Renders each list value through a resource bundle, using the value as the key.
     */
    static final class LocalizedListCellRenderer extends DefaultListCellRenderer {
        ResourceBundle bundle;

        public LocalizedListCellRenderer(ResourceBundle bundle) {
            this.bundle = bundle;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus) {
            // Values that are not Strings are rendered unchanged, and a String with no bundle key
            // falls through as its raw text.
            if (value instanceof String) {
                try {
                    value = bundle.getString((String)value);
                } catch (MissingResourceException e) {
                    // Boolean.getBoolean is true only when the property equals "true", ignoring
                    // case, a stricter test than the non-null check in notifyCreationError.
                    if (Boolean.getBoolean("netbeans.debug.exceptions"))
                        e.printStackTrace();
                }
            }
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
    }

    /**
     * Lists the node delegates of an AppContent's data objects and rebuilds that whole list after
     * every change to the content.
     */
    static final class AppContentListModel extends AbstractListModel {
        private AppContent content;
        /**
         * Ordered node delegates with duplicates removed, rebuilt by setContent; it is null only
         * until the constructor's setContent call returns.
         */
        List/*<Node>*/ nodes;
		/**
		 * Cached Class used as the cookie type when asking nodes for their DataObject.
		 */
		static Class dataObjectClass;
		
		private final PackagingPanel owner;

        AppContentListModel(PackagingPanel aOwner, AppContent appContent) {
			owner = aOwner;
            // setContent fills nodes here, so getSize and getElementAt can be called once
            // construction is done.
            setContent(appContent);
        }

        public int getSize() {
            return nodes.size();
        }

        public Object getElementAt(int index) {
            return nodes.get(index);
        }

        /** Adds nodes with DataObject cookie to the packaging content.
         * @return always true.
         */
        public boolean addNodes(Node[] ns) {
            DataObject dob;
            for (int i = 0; i < ns.length; i++) {
				// Nodes without a DataObject cookie are skipped.
				dob = (DataObject)ns[i].getCookie(dataObjectClass == null ? (dataObjectClass = loadClass("org.openide.loaders.DataObject")) : dataObjectClass);
                if (dob != null) {
                    content.addDataObject(dob);
                }
            }
            // Calling setContent again on the same content rebuilds nodes from its data objects
            // and notifies the list.
            setContent(content);
            return true;
        }

        /** Removes nodes with DataObject cookie from the packaging content.
         * @return always true.
         */
        public boolean removeNodes(Node[] ns) {
			DataObject dob;
            for (int i = 0; i < ns.length; i++) {
				// As in addNodes, nodes that give no DataObject are ignored.
				dob = (DataObject)ns[i].getCookie(dataObjectClass == null ? (dataObjectClass = loadClass("org.openide.loaders.DataObject")) : dataObjectClass);
                if (dob != null) {
                    content.removeDataObject(dob);
                }
            }
            setContent(content);
            return true;
        }

        /** Clears the model. */
        public void clear() {
            content.clearDataObjects();
            // The node list is rebuilt from the now empty data object list, leaving zero entries.
            setContent(content);
        }

        /** Sets the content. */
        public void setContent(AppContent appContent) {
            content = appContent;
            // The old size is taken before nodes is replaced, for the change event below; on the
            // first call nodes is null and oldSize is 0.
            int oldSize = nodes != null ? nodes.size() : 0;
            List/*<DataObject>*/ contentDataObjects = appContent.getDataObjects();
            nodes = new ArrayList(contentDataObjects.size());
            for (Iterator it = contentDataObjects.iterator(); it.hasNext(); ) {
                DataObject dataObject = (DataObject)it.next();
				Node node = dataObject.getNodeDelegate();

                // make the displayName of root folder of a filesystem the name of a filesystem
                // if there is no display name defined
                if (!nodes.contains(node)) {
                    // Uses List.contains, so two data objects with the same node delegate are
                    // listed once, in the order first seen.
                    if (dataObject.getPrimaryFile().isRoot() && "".equals(node.getDisplayName())) {
                        try {
                            // A FileStateInvalidException is ignored and the display name stays
                            // empty.
                            node.setDisplayName(dataObject.getPrimaryFile().getFileSystem().getDisplayName());
                        } catch (FileStateInvalidException e) {}
                    }
					nodes.add(node);
				}
            }
            // The event spans the old entries: with 5 entries before and 2 after it covers indices
            // 0 to 4, and with none before it covers 0 to 0.
            fireContentsChanged(this, 0, Math.max(oldSize - 1, 0));
        }

        /** Gets the content. */
        public AppContent getContent() {
            return content;
        }
    }

    /** Listener upon manifest pane. */
    private final class ManifestPaneL implements DocumentListener {
        /**
         * Attribute changes leave manifestValid unchanged.
         */
        public void changedUpdate(DocumentEvent e) {}

        /**
         * Any removal of text, including the one done by setText, marks the manifest invalid.
         */
        public void removeUpdate(DocumentEvent e) {
            manifestValid = false;
        }

        public void insertUpdate(DocumentEvent e) {
            // Any insertion of text, including the one done by setText, marks the manifest
            // invalid.
            manifestValid = false;
        }
    }

    /** Filter for the files chooser. */
    static final class ArchivesFileFilter extends FileFilter {

        public boolean accept(File f) {
            // Directories are accepted so the chooser can move through them; the suffix test is
            // case-sensitive, so "A.JAR" is rejected.
            return f.isDirectory() || f.getName().endsWith(".jar") || f.getName().endsWith(".zip"); // NOI18N
        }

        public String getDescription() {
            // The description shown in the chooser comes from the CTL_JarArchivesMask bundle
            // string.
            return NbBundle.getBundle(packagingPanelClass == null ? (packagingPanelClass = loadClass("org.netbeans.modules.iappli.PackagingPanel")) : packagingPanelClass).getString("CTL_JarArchivesMask"); // NOI18N
        }
    }

    /** Filter for the manifest files chooser. */
    static final class MfFileFilter extends FileFilter {

        public boolean accept(File f) {
            // Matches ".mf", ".MF" and ".txt" exactly, so mixed-case names such as "x.Mf" or
            // "x.TXT" are rejected while directories always pass.
            return f.isDirectory() || f.getName().endsWith(".mf") || f.getName().endsWith(".txt") || f.getName().endsWith(".MF"); //NOI18N
        }

        public String getDescription() {
            // The description shown in the chooser comes from the CTL_MfFiles bundle string.
            return NbBundle.getBundle(packagingPanelClass == null ? (packagingPanelClass = loadClass("org.netbeans.modules.iappli.PackagingPanel")) : packagingPanelClass).getString("CTL_MfFiles"); // NOI18N
        }
    }
}
