package org.netbeans.modules.iappli;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.netbeans.modules.iappli.content.DescriptorOption;
import org.openide.compiler.Compiler;
import org.openide.compiler.CompilerGroup;
import org.openide.compiler.ErrorEvent;
import org.openide.util.NbBundle;

/** This Compiler verifies that all required fields
 * have entries.
 *
 */
public class ADVerifyCompiler extends Compiler {
    
    private ADDataObject adobj;
    /** constructor for the ADVerifyCompiler - takes a reference
     * to the DataObject which may be called back.
     */
    public ADVerifyCompiler (ADDataObject adobj) {
	this.adobj = adobj;
    }
    
    
    /**
     * Consistent with equals: both depend only on the data object.
     */
    public int hashCode() {
	return adobj.hashCode();
    }

    /** return true of the other compiler is an ADVerifyCompiler
     * which uses the same JAD file reference.
     */
    public boolean equals (Object o) {
	// Two compilers for the same data object are equal, so the group can treat them as one job.
	if (o instanceof ADVerifyCompiler) {
	    return ((ADVerifyCompiler)o).adobj.equals (adobj);
	}
	return false;
    }
    
    /** always returns false to force a compile, to catch further changes
     */
    protected boolean isUpToDate () {
	return false;
    }
    
    /** returns the group class that runs this compiler
     */
    public Class compilerGroupClass () {
	return ADVerifyCompilerGroup.class;
    }
    
    
    /* Loads a class by name, failing with NoClassDefFoundError.
     */
    static Class class$(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }    
    
    /** Group that verifies the descriptors of all added compilers
     */
    public static class ADVerifyCompilerGroup extends CompilerGroup {
	LinkedList list;
	
	public ADVerifyCompilerGroup() {
	   list = new LinkedList();
	}
	
	/**
	 * Only ADVerifyCompiler instances are accepted; anything else is rejected with
	 * IllegalArgumentException.
	 */
	public void add(Compiler c) throws IllegalArgumentException {
	    if (c instanceof ADVerifyCompiler) {
		list.add (c);
	    } else {
		throw new IllegalArgumentException();
	    }
	}
	
	/**
	 * Checks every compiler and reports each missing required field rather than stopping at the
	 * first. Returns false if any field is missing.
	 */
	public boolean start() {
	    Iterator iterator = list.iterator();
	    boolean retval = true;
	    while (iterator.hasNext()) {
		try {
		    ADVerifyCompiler adc = (ADVerifyCompiler)iterator.next();
		    ADDataObject obj = adc.adobj;
		    //check that every required option has a non-empty value
		    Object[] args = new Object[1];
		    Format fmt = new MessageFormat (NbBundle.getBundle(
		    ADVerifyCompiler.class).getString("FMT_VerifyError")); //NOI18N
		    // Required options come from the descriptor type, and values come from the current
		    // table contents.
		    java.util.Set set = obj.getDescriptorType().getOptions();
		    Map map = obj.getADTableModel().getMap();
		    Iterator it = set.iterator();
		    while (it.hasNext()) {
			DescriptorOption dopt = (DescriptorOption) it.next();
			if (dopt.isRequired()) {
			    String value = (String)map.get (dopt.getName());
			    // A missing or whitespace-only value counts as empty; for example, "  " fails.
			    if (value == null || value.trim().equals("")) { //NOI18N
				retval = false;
				args[0] = dopt.getName();
				fireErrorEvent(new ErrorEvent(this, null, -1, -1, fmt.format (args), null));				
			    }
			}
		    }
		} finally {
		    //Do nothing
		}
	    }
	    return retval;
	}
    }    
    
}
