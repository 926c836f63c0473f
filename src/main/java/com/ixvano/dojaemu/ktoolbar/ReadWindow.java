/*
 * Dialog listing the projects under a project home directory in a four-column table (name, jam
 * modification time, jar size, info) and loading the chosen one. The shared files list holds one
 * String[4] row per project: DirectoryModel either rescans the directory into it or re-sorts it,
 * and the table reads rows straight from it. Clicking a header changes orderNo and sortFlag and
 * rebuilds the model, and the selection listener tracks projectName. read packs order and
 * direction into one integer stored on MainWindow, which the constructor decodes on the next
 * opening. Column widths are saved before each model swap and restored after it; window size is
 * persisted on resize.
 */
package com.ixvano.dojaemu.ktoolbar;

import com.ixvano.eclipse.buildcheck.adfneedchecker.ADF;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

class ReadWindow extends AbstractWindow {

  private String projectName = null;
  /**
   * Each element is a String[4]: directory name, jam lastModified millis as decimal text, jar
   * length as text, and a two-space indent plus the info text. The window, its model and the
   * header listener all work on this one list, which is cleared and refilled rather than replaced.
   */
  ArrayList files = new ArrayList();
  private JTable projectTable;
  private JLabel projectPathLabel;

  /**
   * Static, so it is shared by every instance; DirectoryModel's scanning constructor builds child
   * paths from this field, so it must be set before a model is built.
   */
  private static String projectHome;
  /**
   * The ORDER_* values double as column indices: SelectionHeader compares the clicked column
   * number with them directly.
   */
  static final int ORDER_NAME = 0;
  static final int ORDER_DATE = 1;
  static final int ORDER_SIZE = 2;
  static final int ORDER_INFO = 3;
  private int orderNo = ORDER_NAME;
  /**
   * Direction values passed to MyConparator.setSort alongside orderNo.
   */
  static final int SORT_UP = -1;
  static final int SORT_DOWN = 1;
  private int sortFlag = SORT_UP;
  /**
   * Offsets added to a base of 1 (SORT_UP) or 2 (SORT_DOWN) so that order and direction fit in one
   * sort code; date descending, for example, is 2 + 2 = 4.
   */
  private static final int WEIGHT_NAME = 0;
  private static final int WEIGHT_DATE = 2;
  private static final int WEIGHT_SIZE = 4;
  private static final int WEIGHT_INFO = 6;
  private static final int HISTORYL_LIST_MAX_COUNT = 5;
  private final int DEFAULT_WIDTH = 600;
  private final int DEFAULT_HEIGHT = 307;
  private int windowWidth = 0;
  private int windowHeight = 0;
  
  static final int NAME_WIDTH = 143;
  static final int DATE_WIDTH = 97;
  static final int SIZE_WIDTH = 84;
  static final int INFO_WIDTH = 248;
  private int[] columnWidth = new int[]{NAME_WIDTH, DATE_WIDTH, SIZE_WIDTH, INFO_WIDTH};

  /**
   * The first componentResized event is skipped; only later ones are persisted through
   * storeReadWindowSize.
   */
  boolean firstEvent = false;

  ReadWindow(MainWindow parent) {
    // call constructor
    super(parent, Resource.getString("READ_WINDOW_TITLE"));
    addWindowListener();
    addComponentListener(new ComponentAdapter () {
      public void componentResized(ComponentEvent e) {
        if (firstEvent) {
          Component comp = e.getComponent();
          int newWidth = comp.getWidth();
          int newHeight = comp.getHeight();
          // ウインドウサイズを保存する
          storeReadWindowSize(newWidth, newHeight);
        } else {
          firstEvent = true;
        }
      }
    });

    // setup components
    Container pane = this.getContentPane();
    pane.setLayout(new BorderLayout());

    String leaf = "apps";
    String apps = System.getProperty("emu.home") + File.separator + leaf;

    // set project home
    projectHome = parent.getProjectHome();

    // Decodes the stored sort code by testing the weights from largest down, leaving 1 or 2. For
    // example, 5 is not above 6 but is above 4, so the order becomes size and the remainder is 1;
    // 4 is not above 4 but is above 2, so it means date with remainder 2.
    sortFlag = parent.getSort();
    if (sortFlag > WEIGHT_INFO) {
      orderNo = ORDER_INFO;
      sortFlag -= WEIGHT_INFO;
    } else if (sortFlag > WEIGHT_SIZE) {
      orderNo = ORDER_SIZE;
      sortFlag -= WEIGHT_SIZE;
    } else if (sortFlag > WEIGHT_DATE) {
      orderNo = ORDER_DATE;
      sortFlag -= WEIGHT_DATE;
    } else {
      orderNo = ORDER_NAME;
      sortFlag -= WEIGHT_NAME;
    }
    // A remainder of 1 (numerically equal to SORT_DOWN) maps back to SORT_UP. Any other remainder,
    // including 0 or negative values from an unexpected code, maps to SORT_DOWN.
    if (sortFlag == SORT_DOWN) {
      sortFlag = SORT_UP;
    } else {
      sortFlag = SORT_DOWN;
    }

    JPanel readPanel = new JPanel();
    JPanel readPanel1 = new JPanel();
    JPanel readPanel2 = new JPanel();
    JPanel readPanel3 = new JPanel();

    readPanel.setLayout(new BorderLayout(3, 0));
    readPanel1.setLayout(new BorderLayout(1, 2));
    readPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));
    JSeparator seplin = new JSeparator(JSeparator.HORIZONTAL);
    readPanel3.setLayout(new FlowLayout(FlowLayout.LEFT));
    JLabel readLabel1 = new JLabel(Resource.getString("PROJECT_HOME"));
    projectPathLabel = new JLabel(parent.getProjectHome());
    JButton selectbtn = new JButton(Resource.getString("FILE_SELECT"));
    selectbtn.setMnemonic(KeyEvent.VK_R);
    JLabel readLabel2 =new JLabel(" ");

    // The model is built from the static projectHome just read from the parent, and it fills files
    // as a side effect.
    projectTable = new JTable(new DirectoryModel(this, projectHome));

    projectTable.setShowHorizontalLines(false);
    projectTable.setShowVerticalLines(false);
    projectTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

    projectTable.getSelectionModel().addListSelectionListener(new ReadWindowListSelectionListener());

    // header setting
    // ヘッダーマウスリスナによるテーブルのソート動作
    JTableHeader header = projectTable.getTableHeader();
    header.addMouseListener(new SelectionHeader(this));
    header.setReorderingAllowed(false);
    header.setResizingAllowed(true);

    // cell renderer
    projectTable.setDefaultRenderer((objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass),
        new ReadWindowCellRenderer());

    // 選択モード設定
    projectTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    JScrollPane scrollPane = new JScrollPane(projectTable);
    this.getContentPane().add(scrollPane);

    JButton readbtn = new JButton(Resource.getString("READ2"));
    JButton cancelbtn = new JButton(Resource.getString("CANCEL"));

    selectbtn.setActionCommand("select");
    readbtn.setActionCommand("read");
    cancelbtn.setActionCommand("cancel");
    ActionDispatcher ad = new ActionDispatcher(this);
    selectbtn.addActionListener(ad);
    readbtn.addActionListener(ad);
    cancelbtn.addActionListener(ad);

    JPanel buttonPane = new JPanel();
    buttonPane.add(readbtn);
    buttonPane.add(cancelbtn);

    readPanel1.add("North", seplin);
    readPanel1.add("Center", scrollPane);

    readPanel2.add(readLabel1);
    readPanel2.add(selectbtn);

    readPanel.add("North", readPanel2);
    readPanel.add("West", readLabel2);
    readPanel.add("Center", projectPathLabel);

    pane.add("North", readPanel);
    pane.add("Center", readPanel1);
    pane.add("South", buttonPane);

    // Applies the default preferred widths and the per-column maximum widths to the freshly
    // created columns.
    for (int i = 0; i < columnWidth.length; i++) {
      setCurrentColumnWidth(i, columnWidth[i]);
    }
    
    // Loads the persisted window size into windowWidth and windowHeight; setVisible applies it.
    this.getReadWindowSize(); 

    // 基本非表示
    this.setVisible(false);
  }

  /**
   * The size is reapplied on every call, hiding included. The saved size is used only when both
   * dimensions are positive, so a -1 from a failed registry read falls back to 600x307.
   */
  public void setVisible(boolean bool) {
    if (windowWidth > 0 && windowHeight > 0) {
      this.setSize(windowWidth, windowHeight);
    } else {
      this.setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }
    // call super class
    super.setVisible(bool);
  }

  /**
   * A load needs both a selected row and a projectName set by the selection listener; otherwise
   * only the warning dialog appears.
   */
  void read() {
    ProjectFileReader pfr = new ProjectFileReader(parent);
    if ((projectTable.getSelectedRow() != -1) && (projectName != null)) {
      parent.setProjectHome(projectHome);
      // Encodes the current order for MainWindow; date ascending gives 1 + 2 = 3, which the
      // constructor decodes as 3 > 2 → date, remainder 1 → SORT_UP.
      int sort;
      if (sortFlag == SORT_UP) {
        sort = 1;
      } else {
        sort = 2;
      }

      if (orderNo == ORDER_DATE) {
        sort += WEIGHT_DATE;
      } else if (orderNo == ORDER_SIZE) {
        sort += WEIGHT_SIZE;
      } else if (orderNo == ORDER_INFO) {
        sort += WEIGHT_INFO;
      } else {
        // default set
        sort += WEIGHT_NAME;
      }
      parent.setSort(sort);

      // readProject's boolean result is not checked, so the history entry and the closing of this
      // window happen whether or not the load succeeded.
      pfr.readProject(projectHome, projectName);
      parent.setProjectHistory(projectHome, projectName);
      
      // 一覧表示ウインドウを消す+ 履歴をセットする
      parent.closeWindow(this);

    } else {
      parent.showDialog(Resource.getString("SELECT_PROJECT_WNG"), this, JOptionPane.WARNING_MESSAGE);
    }
  }

  void cancel() {
    // 読み込みウインドウを閉じる
    parent.closeWindow(this);
  }

  /**
   * Lets the user pick a new project home directory. On approval the static projectHome, the path
   * label, the table contents and the parent's project home all switch to it.
   */
  void select() {
    JFileChooser fc = new JFileChooser(projectHome);
    fc.setDialogTitle(Resource.getString("PROJECT_HOME_DIALOG"));
    fc.setDialogType(JFileChooser.CUSTOM_DIALOG);
    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    fc.setMultiSelectionEnabled(false);
    fc.setFileFilter(null);

    int state = fc.showOpenDialog(this);
    if (state == JFileChooser.APPROVE_OPTION) {
      projectHome = fc.getSelectedFile().getAbsolutePath();
      projectPathLabel.setText(projectHome);

      // set column width
      this.saveColumnWidth();
      // With JTable's default column auto-creation, setModel rebuilds the columns, which is why
      // widths are saved before it and restored after it.
      projectTable.setModel(new DirectoryModel(this, projectHome));
      // set column width
      this.loadColumnWidth();
      parent.setProjectHome(projectHome);
    }
  }

  /**
   * The argument is compared with the first element of each row, the directory name; when no row
   * matches, the selection is left as it was.
   */
  public void selectCurrentProject(String projectPath) {
    if (projectPath != null) {
      int index = getProjectIndex(projectPath);
      if (index != -1)
        projectTable.setRowSelectionInterval(index, index);
    }
  }

  /**
   * Returns the index of the String[] defined in "files"(ArrayList) represents the specified project. -1 is returned if the
   *         project is not found.
   * @param projectPath
   *                    name of the project
   */
  private int getProjectIndex(String projectPath) {
    int index = -1;
    for (int i = 0; i < files.size(); i++) {
      String[] projects = (String[]) files.get(i);
      if (projects[0] != null && projects[0].equals(projectPath)) {
        index = i;
        break;
      }
    }
    return index;
  }

  
  /**
   * If either dimension is below the default, both are reset, so 800x200 is stored as 600x307. A
   * -1 result from JAMManager shows an error dialog, but the local size is updated either way.
   */
  final void storeReadWindowSize(int width, int height) {
    int weight = -1;

    // check to size
    if (width < DEFAULT_WIDTH || height < DEFAULT_HEIGHT){
      width = DEFAULT_WIDTH;
      height = DEFAULT_HEIGHT;
    }
    // store to size
    if (JAMManager.setReadWindowSize(width, height) == weight)
      JOptionPane.showMessageDialog(this, Resource.getString("REGISTRY_ERR"), Resource.getString("ERR"), JOptionPane.ERROR_MESSAGE);

    windowWidth = width;
    windowHeight = height;
  }
  
  /**
   * If either stored dimension reads as -1, an error dialog is shown; the -1 is still kept, and
   * setVisible then falls back to the defaults.
   */
  private void getReadWindowSize() {
    int weight = -1;

    // chech to size
    int width = JAMManager.getReadWindowWidth();
    int height = JAMManager.getReadWindowHeight();
    if (width == weight || height == weight) {
      JOptionPane.showMessageDialog(this, Resource.getString("REGISTRY_READ_ERR"), Resource.getString("ERR"), JOptionPane.ERROR_MESSAGE);
    }
    windowWidth = width;
    windowHeight = height;
  }

  /**
   * Column indices outside 0–3 are silently ignored.
   */
  void setCurrentColumnWidth(int column, int width) {
    if (column >= 0 && column < columnWidth.length) {
      TableColumn aColumn = projectTable.getColumnModel().getColumn(column);
      setColumnMaxWidth(aColumn, column);
      aColumn.setPreferredWidth(width);
    }
  }

  /**
   * Records the columns' actual current widths, not their preferred widths, so user resizing
   * survives a model swap.
   */
  void saveColumnWidth() {
    for (int i = 0; i < columnWidth.length; i++) {
      TableColumn aColumn = projectTable.getColumnModel().getColumn(i);
      columnWidth[i] = aColumn.getWidth();
    }
  }

  void loadColumnWidth() {
    for (int i = 0; i < columnWidth.length; i++) {
      TableColumn aColumn = projectTable.getColumnModel().getColumn(i);
      setColumnMaxWidth(aColumn, i);
      aColumn.setPreferredWidth(columnWidth[i]);
    }
  }

  /**
   * The name column is capped at 286 and the date and size columns at their default widths. The
   * info column has no cap, and as the last column under AUTO_RESIZE_LAST_COLUMN it absorbs width
   * changes.
   */
  private void setColumnMaxWidth(TableColumn aColumn, int index) {
    switch (index) {
    case 0:
      aColumn.setMaxWidth(286);
      break;
    case 1:
      aColumn.setMaxWidth(DATE_WIDTH);
      break;
    case 2:
      aColumn.setMaxWidth(SIZE_WIDTH);
      break;
    case 3:
      break;
    }
  }

  /**
   * Lazily filled cache for the Object class used as the default renderer key.
   */
  private static Class objectClass = null;

  /**
   * A ClassNotFoundException is rethrown as the unchecked NoClassDefFoundError, so callers need no
   * try block.
   */
  static Class classForName(String str) {
    try {
      return Class.forName(str);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Table model over the window's files list. The one-argument constructor only re-sorts the
   * existing rows, while the path constructor rescans the disk first. Both sort with MyConparator
   * using the window's current sortFlag and orderNo.
   */
  static class DirectoryModel extends AbstractTableModel implements ActionListener {

    private  final ReadWindow readWindow;

    public DirectoryModel(ReadWindow parent) {
      readWindow =parent;
      // sort by the current order
      Object[] tmpFiles = readWindow.files.toArray();
      MyConparator comparator = new MyConparator();
      comparator.setSort(readWindow.sortFlag);
      comparator.setOrder(readWindow.orderNo);
      Arrays.sort(tmpFiles, comparator);
      readWindow.files.clear();
      for (int i = 0; i < tmpFiles.length; i++) {
          readWindow.files.add(tmpFiles[i]);
      }
    }

    public DirectoryModel(ReadWindow parent, String path) {
      readWindow =parent;
      // set content
      File file = new File(path);
      // File.list returns null when the path is not a readable directory; treating that as empty
      // yields an empty table instead of an exception.
      String[] lists = file.list();
      String indent = "  ";
      if (lists == null)
        lists = new String[0];

      readWindow.files.clear();
      // Entries come from listing path, but their full paths are built from the static
      // projectHome; every caller shown passes projectHome itself as path.
      String fullPath = projectHome + File.separator;
      for (int i = 0; i < lists.length; i++) {
        // For entry foo under home H this gives H/foo/bin/foo.jam and H/foo/bin/foo.jar, and below
        // H/foo/foo.properties.
        String jamDir = fullPath + lists[i] + File.separator + "bin" + File.separator;
        String jamFile = jamDir + lists[i] + ".jam";

        String jarFile = jamDir + lists[i] + ".jar";
        File jamfilef = new File(jamFile);
        File jarfilef = new File(jarFile);
        String jarSize = "0";
        if (jarfilef.exists()) {
          jarSize = String.valueOf(jarfilef.length());
        }

        String settingFile = fullPath + lists[i] + File.separator + lists[i] + ".properties";
        // Info comes from the setting file's projectInfo, or from the jam's AppName when that is
        // missing or empty, or else "". Read errors are swallowed, so an unreadable file just
        // gives empty info.
        String projectInfo = "";
        try {
          projectInfo = new Setting(new File(settingFile)).getProperty("projectInfo");
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        if (projectInfo == null)
          projectInfo = "";
        if (projectInfo.length() == 0) {
          try {
            projectInfo = new ADF(jamfilef).getProperty("AppName");
          } catch (FileNotFoundException e) {
          } catch (IOException e) {
          }
          if (projectInfo == null)
            projectInfo = "";
        }
        // Only directories with a jam file become rows; a missing jar still gives a row with size
        // "0".
        if (jamfilef.exists()) {
          String[] fileset = new String[4];
          fileset[0] = lists[i];
          // Stored as millisecond text so getValueAt can parse it back for formatting and the
          // comparator can order the rows.
          fileset[1] = new Long(jamfilef.lastModified()).toString();
          fileset[2] = jarSize;
          fileset[3] = indent + projectInfo;
          readWindow.files.add(fileset);
        }
      }

      // sort by the current order
      Object[] tmpFiles = readWindow.files.toArray();
      MyConparator comparator = new MyConparator();
      comparator.setSort(readWindow.sortFlag);
      comparator.setOrder(readWindow.orderNo);
      Arrays.sort(tmpFiles, comparator);
      readWindow.files.clear();
      for (int i = 0; i < tmpFiles.length; i++) {
          readWindow.files.add(tmpFiles[i]);
      }
    }

    public int getRowCount() {
      return (readWindow.files != null ? readWindow.files.size() : 0);
    }

    public int getColumnCount() {
      return (readWindow.files != null ? 4 : 0);
    }

    /**
     * Values are formatted on every call: the date in the default time zone as yyyy/MM/dd HH:mm,
     * and the size with locale grouping, so 12345 shows as "12,345" in an English locale.
     */
    public Object getValueAt(int row, int column) {
      if (readWindow.files == null || readWindow.files.size() == 0)
        return null;

      String[] fileset = (String[]) readWindow.files.get(row);
      switch (column) {
      case 0:
        return fileset[0];
      case 1:
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(Long.parseLong(fileset[1])));
      case 2:
        return NumberFormat.getNumberInstance().format(Long.parseLong(fileset[2]));
      case 3:
        return fileset[3];
      }
      return null;
    }

    /**
     * Only the active sort column gets an _UP or _DOWN label; the others get their plain label.
     */
    public String getColumnName(int index) {
      if (index == 0) {
        if (readWindow.orderNo != ORDER_NAME) {
          return Resource.getString("NAMEORDER");

        } else if ((readWindow.orderNo == ORDER_NAME) && (readWindow.sortFlag == SORT_UP)) {
          return Resource.getString("NAMEORDER_UP");

        } else if ((readWindow.orderNo == ORDER_NAME) && (readWindow.sortFlag == SORT_DOWN)) {
          return Resource.getString("NAMEORDER_DOWN");
        }
      }
      if (index == 1) {
        if (readWindow.orderNo != ORDER_DATE) {
          return Resource.getString("DATEORDER");
        } else if ((readWindow.orderNo == ORDER_DATE) && (readWindow.sortFlag == SORT_UP)) {
          return Resource.getString("DATEORDER_UP");

        } else if ((readWindow.orderNo == ORDER_DATE) && (readWindow.sortFlag == SORT_DOWN)) {
          return Resource.getString("DATEORDER_DOWN");
        }
      }
      if (index == 2) {
        if (readWindow.orderNo != ORDER_SIZE) {
          return Resource.getString("SIZEORDER");

        } else if ((readWindow.orderNo == ORDER_SIZE) && (readWindow.sortFlag == SORT_UP)) {
          return Resource.getString("SIZEORDER_UP");

        } else if ((readWindow.orderNo == ORDER_SIZE) && (readWindow.sortFlag == SORT_DOWN)) {
          return Resource.getString("SIZEORDER_DOWN");
        }
      }
      if (index == 3) {
        if (readWindow.orderNo != ORDER_INFO) {
          return Resource.getString("INFOORDER");
        } else if ((readWindow.orderNo == ORDER_INFO) && (readWindow.sortFlag == SORT_UP)) {
          return Resource.getString("INFOORDER_UP");

        } else if ((readWindow.orderNo == ORDER_INFO) && (readWindow.sortFlag == SORT_DOWN)) {
          return Resource.getString("INFOORDER_DOWN");
        }
      }
      return null;
    }

    /**
     * Rescans projectHome and swaps in a new model; unlike select, it does not save and restore
     * column widths around the swap.
     */
    public void actionPerformed(ActionEvent event) {
      DirectoryModel model = new DirectoryModel(readWindow, projectHome);
      readWindow.projectTable.setModel(model);
    }
  }

  /**
   * Clicking the active column flips its direction; clicking another column makes it active with
   * SORT_UP.
   */
  static class SelectionHeader extends MouseAdapter {

    private final ReadWindow readWindow;

    SelectionHeader(ReadWindow parent) {
      readWindow = parent;
    }

    public void mouseClicked(MouseEvent e) {
      JTableHeader header = (JTableHeader) e.getSource();
      int col = header.columnAtPoint(e.getPoint());
      if ((col == ORDER_NAME) || (col == ORDER_DATE) || (col == ORDER_SIZE)
          || (col == ORDER_INFO)) {
        Object[] tmpFiles = readWindow.files.toArray();
        MyConparator comparator = new MyConparator();
        if (readWindow.orderNo == col) {
          if (readWindow.sortFlag == SORT_UP) {
            readWindow.sortFlag = SORT_DOWN;
          } else {
            readWindow.sortFlag = SORT_UP;
          }
        } else {
          readWindow.orderNo = col;
          readWindow.sortFlag = SORT_UP;
        }
        // Widths must be captured before setModel recreates the columns.
        readWindow.saveColumnWidth();
        // re-sort with the new order
        DirectoryModel model = new DirectoryModel(readWindow);
        readWindow.projectTable.setModel(model);

        // set column width
        readWindow.loadColumnWidth();

        // keep the selected project selected
        for (int i = 0; i < readWindow.projectTable.getRowCount(); i++) {
          Object nextTableName = readWindow.projectTable.getValueAt(i, 0);
          if (nextTableName.equals(readWindow.projectName)) {
            readWindow.projectTable.setRowSelectionInterval(i, i);
          }
        }
      }
    }
  }

  /**
   * Only the final event of an adjustment with a selected row updates projectName, so clearing the
   * selection keeps the last name; read still warns because it also checks the selected row.
   */
  class ReadWindowListSelectionListener implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent e) {
      if (!e.getValueIsAdjusting()) {
        int index = projectTable.getSelectedRow();
        if (index != -1) {
          projectName = (String) projectTable.getValueAt(index, 0);
        }
      }
    }
  }

}
