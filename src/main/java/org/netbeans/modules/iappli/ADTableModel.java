/*
 * Shows descriptor key/value pairs as a three-column Swing table (required flag, name, value)
 * backed by a list of private row entries. Rows come from a DescriptorType's options through
 * setOptions, from a plain map through setMap, or one at a time through put. setOptions and setMap
 * re-sort rows, required first and then by name ignoring case, and fire a full data-changed event.
 * Value edits are checked against the validator taken from the last setOptions call. Each
 * successful change marks the model modified, which listeners receive as a "modified" property
 * change, and getMap exports the current rows back to a map.
 */
package org.netbeans.modules.iappli;

import com.sun.kvem.environments.Validator;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

import org.netbeans.modules.iappli.content.DescriptorOption;
import org.netbeans.modules.iappli.content.DescriptorType;
import org.openide.NotifyDescriptor;
import org.openide.TopManager;
import org.openide.util.NbBundle;

/** Table model for JAD file.
 *
 */
public class ADTableModel extends AbstractTableModel {
    
    
    static final String EMPTY = "";
    
    /**
     * The pattern is read once from the bundle; setValueAt fills argument 0 with the entry name
     * and argument 1 with the validator's description of that name.
     */
    static MessageFormat fmt =  new MessageFormat(NbBundle.getBundle(ADTableModel.class).getString("FMT_Validation"));
    
    private ArrayList options;
    /**
     * Rows in display order; a row index is a list index, so findEntry results can be passed
     * straight to the fire methods.
     */
    private ArrayList entries;
    /**
     * Stays null until setOptions runs; while it is null, setValueAt accepts any value.
     */
    private Validator validator;
    
    final static String [] colNames = new String[3];
    final static Class [] colClasses = 
    {Boolean.class, String.class, String.class};
    
    static {
	// If a key is missing, the column names not yet read stay null; the stack trace is printed
	// only when the system property is true.
	try {
	    ResourceBundle bundle = NbBundle.getBundle(ADTableModel.class);
	    colNames[0] = bundle.getString("CTL_TableRequired");
	    colNames[1] = bundle.getString("CTL_TableName");
	    colNames[2] = bundle.getString("CTL_TableValue");
	} catch (MissingResourceException e) {
	    if (Boolean.getBoolean("netbeans.debug.exceptions")) //NOI18N
		e.printStackTrace();
	}
    }
    
    public ADTableModel () {
	options =  new ArrayList (0);
	entries = new ArrayList (4);
    }
    
    public String getColumnName (int col) {
	return colNames[col];
    }
    
    public int getColumnCount() {
	return colNames.length;
    } 
    
    public int getRowCount() {
	return entries.size();
    }
    
    public synchronized Object getValueAt (int row, int col) {
	ADEntry value = (ADEntry) entries.get (row);
	switch (col) {
	    case 0:
		// Boxed as Boolean to match colClasses[0]; any column other than 0 or 1 falls through to
		// the value.
		return new Boolean (value.isRequired());
	    case 1:
		return value.getName();
	}
	//col == 2
	return value.getValue();
    }
    
    public synchronized void setValueAt (Object aValue, int rowIndex, int columnIndex) {
	ADEntry ade = (ADEntry) entries.get (rowIndex);
	// A rejected value only raises the error dialog: the entry and the modified flag are left
	// unchanged.
	if (validator !=null && !validator.isValidEntry (ade.getName(), (String) aValue)) {
	    //validate known names
	    if (validator != null)
		TopManager.getDefault().notify (new NotifyDescriptor.Message (fmt.format (new Object[] { ade.getName(), validator.getDescription (ade.getName())}), NotifyDescriptor.ERROR_MESSAGE));
	} else {
	    ade.setValue ((String) aValue);
	    setModified (true);
	}
	
    }
    
    public Class getColumnClass(int columnIndex) {
	return colClasses [columnIndex];
    }
    
    public boolean isCellEditable(int rowIndex, int columnIndex) {
	// Only the value column (index 2) can be edited, and only on rows whose editable flag is set,
	// so rows built from options of a nonzero type stay read-only.
	if (columnIndex >1 && ((ADEntry)entries.get (rowIndex)).isEditable()) {
	    return true;
	}
	return false;
    }
    
    
    
    /** returns the row index of the entry with the given name, or -1
     */
    private int findEntry (String key) {
	for (int i = 0; i < entries.size(); i++) {
	    if (((ADEntry) entries.get(i)).getName().equals (key)) {
		return i;
	    }
	}
	return -1;
    }
    
    /** add an entry to an ADTableModel with a map-like interface
     * 
     * @param key the key for the entry
     * @param value the value for the entry
     * @returns the row index of the entry.
     */
    public synchronized int put (String key, String value) {
	// A null or empty key is refused with -1, without an event or a change to the modified flag.
	if (key ==null || key.length()==0) {
	    return -1;
	}
	int index = findEntry (key);
	if (index == -1) {
	    ADEntry ent = new ADEntry (key);
	    ent.setValue (value);
	    entries.add (ent);
	    // New rows are appended, so they stay unsorted until the next setOptions or setMap; with
	    // three rows, put("X", "1") returns 3 and fires an insert of rows 3..3.
	    index = entries.size()-1;
	    fireTableRowsInserted (index, index);
	} else {
	    ((ADEntry) entries.get (index)).setValue (value);
	    // An existing key changes only its value cell, so only column 2 is refreshed.
	    fireTableCellUpdated (index, 2);
	}
	setModified (true);
	return index;
    }
    
    public synchronized String get (String key) {
	int index = findEntry (key);
	if (index != -1) {
	    return ((ADEntry) entries.get (index)).getValue();
	}
	// Null is returned both for an unknown key and for a row whose stored value is null.
	return null;
    }
    
    public synchronized String remove (int row) {
	String entry = null;
	// remove(String) passes -1 for an unknown key, which this range check turns into null.
	if (row <0 || row >=entries.size()) {
	    return null;
	}
	ADEntry ade = (ADEntry) entries.get(row);
	// Required rows are never removed and also yield null, so the caller gets the removed name
	// only on success.
	if (!ade.isRequired()) {
	    entry = ade.getName();
	    entries.remove (row);
	    fireTableRowsDeleted (row, row);
	    setModified (true);
	}
	return entry;
    }
    
    public synchronized String remove (String key) {
	return remove (findEntry (key));
    }
    
    private boolean addOneOption (DescriptorOption dopt) {
	String key = dopt.getName();
	for (int i = 0; i < entries.size(); i++) {
	    ADEntry ent = (ADEntry) entries.get(i);
	    // A matching row only takes the option's required flag and keeps its current value;
	    // otherwise a new row copies name, value, flag and editability from the option.
	    if (key.equals (ent.getName())) {
		ent.setRequired (dopt.isRequired());
		return false;
	    }
	}
	entries.add (new ADEntry (dopt));
	return true;
    }
    
    /**
     * Rows added this way are the user's own keys: never required, with an editable value.
     */
    private boolean addOneOption (String key, String value) {
	for (int i = 0; i < entries.size(); i++) {
	    ADEntry ent = (ADEntry) entries.get(i);
	    // A matching row gets the new value but keeps its required flag and editability.
	    if (ent.getName().equals (key)) {
		ent.setValue (value);
		return false;
	    }
	}
	entries.add (new ADEntry (key, value, false));
	return true;
    }
    
    /**
     *@param type the DescriptorType this model should use.
     */
    public synchronized void setOptions(DescriptorType type) {
	// Rows left from an earlier type or map are not dropped; rows without a matching option keep
	// their old flags.
	validator = type.getOptionValidator();
	options = new ArrayList();
	options.addAll(type.getOptions());
	Iterator iterator = (options.iterator());
	while (iterator.hasNext()) {
	    addOneOption ((DescriptorOption) iterator.next());
	}
	// Sorting after all options are added puts required rows at the top.
	Collections.sort (entries, new DOComparator());
	fireTableDataChanged();
	setModified (true);
    }
    
    /** load the ADTableModel from a map
     *TODO clear first?
     */
    public synchronized void setMap (Map map) {
	// Keys and values are cast to String; existing rows are overwritten or kept, never removed.
	Iterator iterator = map.entrySet().iterator();
	while (iterator.hasNext()) {
	    Map.Entry ent = (Map.Entry) iterator.next();
	    addOneOption ((String)ent.getKey(), (String)ent.getValue());
	}
	Collections.sort (entries, new DOComparator());
	fireTableDataChanged();
	setModified (true);
    }
    
    /** returns the data in the ADTableModel as a Map
     */
    public synchronized Map getMap () {
	// Names are unique because every insertion path checks for an existing row first, so no entry
	// overwrites another here; row order is not kept.
	HashMap map = new HashMap ();
	for (int i = 0 ; i < entries.size() ; i++) {
	    ADEntry ent = (ADEntry) entries.get (i);
	    map.put (ent.getName(), ent. getValue());
	}
	return map;
    }
    
    
    private static class ADEntry {
	String name; //not editable
	String value; //editable if editable
	boolean required; //not editable
	boolean editable;
	
	public ADEntry (DescriptorOption dopt) {
	    if (dopt == null) {
		throw	new NullPointerException();
	    }
	    this.name = dopt.getName();
	    this.value = dopt.getValue();
	    this.required = dopt.isRequired();
	    // only options of type 0 can be edited
	    if (dopt.getType() !=0) {
		editable =false;
	    } else {
		editable=true;
	    }
	}
	
	public ADEntry (String name) {
	    // Rows created by name start with an empty value, not required and editable.
	    this (name, EMPTY, false);
	}
	/**
	 * Rows built this way are always editable; only the option constructor can make a read-only
	 * row.
	 */
	public ADEntry (String name, String value, boolean required) {
	    if (name == null) {
		throw	new NullPointerException();
	    }
	    this.name= name;
	    this.value = value;
	    this.required = required;
	    this.editable = true;
	}
	public String getName() {
	    return name;
	}
	
	public String getValue() {
	    return value;
	}
	
	public void setValue (String string) {
	    value = string;
	}
	
	public boolean isRequired() {
	    return required;
	}
	
	public boolean isEditable() {
	    return editable;
	}
	public void setRequired (boolean required) {
	    this.required =required;
	}
    }
    
    
    
    /**
     * Orders required rows before the rest, then by name ignoring case: a required "Zeta" comes
     * before an optional "alpha", and "apple" comes before "Banana". Objects that are not ADEntry
     * sort after entries and tie with each other.
     */
    static class DOComparator implements Comparator {
	
	public int compare (Object first, Object second) {
	    if (first instanceof ADEntry && second instanceof ADEntry) {
		boolean req1 = ((ADEntry)first).isRequired();
		boolean req2 = ((ADEntry)second).isRequired();
		if (req1 && !req2) {
		    return -1;
		}
		if (!req1 && req2) {
		    return 1;
		}
		return ((ADEntry)first).getName().compareToIgnoreCase (((ADEntry)second).getName());
	    }
	    if (first instanceof ADEntry) {
		return -1;
	    }
	    if (second instanceof ADEntry) {
		return 1;
	    }
	    return 0;
	}
	
	public boolean equals (Object second) {
	    return getClass().equals (second.getClass());
	}
    }
    
    // Implementation of maintaining of modified state
    
    private boolean modified = false;
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
     public void addPropertyChangeListener(PropertyChangeListener listener) {
          propertyChangeSupport.addPropertyChangeListener (listener);
     }

     public void removePropertyChangeListener(PropertyChangeListener listener) {
          propertyChangeSupport.removePropertyChangeListener (listener);
     }
          

     /**
      * Determines whether some changes has been done through the table.
      */
     public boolean isModified() {
          return modified;
     }

     /**
      * PropertyChangeSupport skips the event when old and new values are equal, so repeated
      * setModified(true) calls notify listeners only on the first change from false.
      */
     public void setModified(boolean modified) {
          boolean oldModified = this.modified;
          this.modified = modified;
          propertyChangeSupport.firePropertyChange("modified", new Boolean(oldModified), new Boolean(modified)); //NOI18N
     }
      /** Loads a class by name, failing with NoClassDefFoundError.
     */
    static Class class$ (String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }    
}
