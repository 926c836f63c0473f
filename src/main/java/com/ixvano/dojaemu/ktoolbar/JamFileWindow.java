/*
 * Shows the entries of a jam-list properties file as a sorted two-column table inside a tab panel,
 * and lets the user add or edit entries through JamEditWindow dialogs. The constructor loads the
 * file once into jamProperties. After every dialog, changeWindowState rebuilds the table model
 * from that object. The Add and Edit buttons share one ActionDispatcher and carry the action
 * commands newJam and editJam. Changes reach disk only when set() is called, and only if a dialog
 * has reported an edit since the last write.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

class JamFileWindow extends TabPanel
{
    static final  int FRAME_WIDTH = 450;
    static final  int FRAME_HEIGHT = 300;
    static final int URL_TABLE_RATE = 70;

    private static final int INITIAL_ROWHEIGHT = 20;
    private JTable tableView = null;

    private Vector jamInfo = new Vector();
    private String jamPath = null;

    JButton editJamButton = null;

    /**
     * Loaded from jamPath once in the constructor and passed to every JamEditWindow. Each key
     * becomes a table row, with the key in column 0 and its value in column 1, and set() stores
     * the whole object back to jamPath.
     */
    private Properties jamProperties;

    /**
     * Becomes true once any dialog reports an edit and stays true until set() next runs; it
     * decides whether set() writes the file at all.
     */
    private boolean edited;

    JamFileWindow(AbstractWindow parent_, String jamFilePath_)
    {
        super(parent_);

        jamPath = jamFilePath_;
        edited = false;
        editJamButton = new JButton(Resource.getString("EDIT"));
        JButton addJamButton = new JButton(Resource.getString("ADD"));
        tableView = new JTable();

        FileInputStream in = null;
        try
        {
            // Created before the file is opened, so a missing or unreadable file leaves an empty
            // Properties and an empty table rather than a null reference; load errors are ignored.
            jamProperties = new Properties();
            in = new FileInputStream(jamPath);
            jamProperties.load(in);
        }

        catch (Exception ioe)
        {
        }


        finally
        {
            // Any failure while closing is ignored, including the case where the stream was never
            // opened.
            try { in.close(); } catch (Exception e) {}
        }

        // Builds the first table model; this also disables Edit when the file gave no entries.
        changeWindowState();

        JScrollPane tableViewEx = new JScrollPane(tableView);

        // These command strings are what the ActionDispatcher receives from the two buttons.
        editJamButton.setActionCommand("editJam");
        addJamButton.setActionCommand("newJam");

        ActionDispatcher AD = new ActionDispatcher(this);
        editJamButton.addActionListener(AD);
        addJamButton.addActionListener(AD);

        JPanel myWin = new JPanel();
        myWin.setLayout(new FlowLayout(FlowLayout.CENTER));
        myWin.add(addJamButton);
        myWin.add(editJamButton);

        setLayout(new BorderLayout());

        add(BorderLayout.CENTER, tableViewEx);
        add(BorderLayout.SOUTH , myWin);
    }

    /**
     * Always 450 by 300, from FRAME_WIDTH and FRAME_HEIGHT, whatever the table holds.
     */
    public Dimension getPreferredSize()
    {
        return new Dimension(FRAME_WIDTH, FRAME_HEIGHT);
    }


    /**
     * Returns true when there was nothing to write or the write succeeded, and false after showing
     * the WRITE_ERR dialog.
     */
    boolean set()
    {
        boolean isSet = true;
        if (edited == true)
        {
            FileOutputStream out = null;
            try
            {
                out = new FileOutputStream(jamPath);
                jamProperties.store(out, null);
            }
            catch (Exception e)
            {
                parent.showDialog(
                    Resource.format("WRITE_ERR", jamPath),
                    tabwin,
                    2);
                isSet = false;
            }
            finally
            {
                try
                {
                    out.close();
                }
                catch (Exception ignored) {}
            }

            // Cleared even after a failed write, so a later set() does not retry unless another
            // dialog reports an edit.
            edited = false;
        }

        return isSet;
    }

    void newJam()
    {
        try
        {
            // A null URL and a null jam file open the dialog for a new entry; the dialog is handed
            // the same jamProperties the table is built from.
            JamEditWindow jamWin = new JamEditWindow(parent,
                                                     jamPath,
                                                     null,
                                                     null,
                                                     Resource.getString("ADD_JAM_WINDOW_TITLE"),
                                                     jamProperties);
            Point newWinPoint = parent.getShowLocation(jamWin.getWidth(), jamWin.getHeight(), tabwin);
            jamWin.setLocation(newWinPoint);

            jamWin.setVisible(true);

            // ORs rather than overwrites edited, so a cancelled dialog keeps an earlier unsaved
            // edit for set() to write.
            edited |= jamWin.isEdited();
            if (edited == true)
            {
                if (listener != null)
                {
                    // The listener is told after every dialog while edited is set, including when
                    // the only pending edit came from an earlier dialog.
                    listener.tabPanelEvent(this, 1, 0);
                }
            }

            jamWin.dispose();
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The table is rebuilt even if the dialog threw, so it reflects jamProperties as it now
        // stands.
        changeWindowState();
    }

    void editJam()
    {
        // With no row selected nothing happens, not even a table refresh.
        int selectRow = tableView.getSelectedRow();
        if (selectRow != -1)
        {
            try
            {
                // Column 0 holds the property key and column 1 its value. These view indices match
                // the model only because changeWindowState forbids column reordering and no row
                // sorter is set.
                String url = (String)tableView.getModel().getValueAt(selectRow, 0);
                String jamFile = (String)tableView.getModel().getValueAt(selectRow, 1);

                JamEditWindow jamWin = new JamEditWindow(parent,
                                                         jamPath,
                                                         url,
                                                         jamFile,
                                                         Resource.getString("EDIT_JAM_WINDOW_TITLE"),
                                                         jamProperties);
                Point newWinPoint = parent.getShowLocation(jamWin.getWidth(), jamWin.getHeight(), tabwin);
                jamWin.setLocation(newWinPoint);

                jamWin.setVisible(true);

                edited |= jamWin.isEdited();
                if (edited == true)
                {
                    if (listener != null)
                    {
                        listener.tabPanelEvent(this, 1, 0);
                    }
                }

                jamWin.dispose();
            }

            catch (Exception e)
            {
                e.printStackTrace();
            }

            changeWindowState();
        }
    }

    /**
     * Does nothing: pending edits stay in jamProperties and edited stays set, so a later set()
     * still writes them.
     */
    void cancel()
    {

    };

    private void setEnabledButtons(boolean b_)
    {
        editJamButton.setEnabled(b_);
    }

    private  TableModel getJamListTable()
    {
        final String[] columnNames = {
                                        Resource.getString("ADF_URL"),
                                        Resource.getString("JAM_FILE")
                                     };

        Object[][] newData;
        // One row per property with two cells each; an empty file gives a zero-row array.
        newData = new Object[jamProperties.size()][columnNames.length];

        Enumeration in = jamProperties.keys();

        int num = jamProperties.size();
        String[] keys = new String[num];
        int i;

        // キーを挿入ソートで並べる
        for ( i = 0; i < num; i++ )
        {
            // Each new key sinks left past every larger key, giving ascending String.compareTo
            // order. For example, keys enumerated as c, a, b become a, c after the second step and
            // a, b, c after the third.
            keys[i] = (String)in.nextElement();
            int j;
            for (j=i; j>0; j--)
            {
                if (keys[j-1].compareTo(keys[j]) > 0)
                {
                    String tmp;
                    tmp = keys[j-1];
                    keys[j-1] = keys[j];
                    keys[j] = tmp;
                }
            }
        }


        for ( i = 0; i < num; i++ )
        {
            String key = keys[i];
            // Values are looked up by the sorted key, so rows follow key order rather than the
            // Hashtable's enumeration order.
            String value = (String)jamProperties.get(key);
            //*********************************************************************
            //リストテーブルModel設定
            //*********************************************************************
            newData[i] = new Object[]{ key,
                                    value
                                    };
        }

        // The anonymous model reads the arrays captured above, so every rebuild needs a new model;
        // the table cannot edit its cells.
        TableModel dataModel = new AbstractTableModel()
        {
            public int getColumnCount() { return columnNames.length; }
            public int getRowCount() { return newData.length;}
            public Object getValueAt(int row, int col) {return newData[row][col];}
            public String getColumnName(int column) {return columnNames[column];}

            public Class getColumnClass(int c)
            {
                return getValueAt(0, c).getClass();
            }

            public boolean isCellEditable(int row, int col)
            {
                return false;
            }

            public void setValueAt(Object aValue, int row, int column)
            {
                newData[row][column] = aValue;
            }

        };
        return dataModel;
    }

    void changeWindowState()
    {
        // A fresh model is built from jamProperties on each call, so this must run after any
        // change to it.
        TableModel  tableModel          = getJamListTable();
        tableView.setModel(tableModel);

        tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Both columns report String, which has no renderer of its own, so JTable falls back to
        // this Object renderer for both.
        tableView.setDefaultRenderer(Object.class, new JamTableCellRenderer());

        tableView.setRowHeight(INITIAL_ROWHEIGHT);
        // Pins column 0, the URL, at 315 pixels; column 1 takes the remaining width.
        tableView.getColumnModel().getColumn(0).setMinWidth(315);
        tableView.getColumnModel().getColumn(0).setMaxWidth(315);
        tableView.getTableHeader().setReorderingAllowed(false);
        tableView.getTableHeader().setResizingAllowed(false);

        // Edit needs a row to act on, so it is enabled only when the table has rows; Add stays
        // enabled.
        if (tableView.getRowCount() != 0)
        {
            setEnabledButtons(true);
        }
        else
        {
            setEnabledButtons(false);
        }

    }
}
