package org.netbeans.modules.iappli.content;

import com.sun.kvem.environments.Validator;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Set;

/**
 * Settings of one descriptor format: its option set, encoding, name-value delimiter and a
 * validator, with change events for each.
 */
public class DescriptorType {

    /** Property name. */
    public static final String PROP_OPTIONS = "options";

    /** Property name. */
    public static final String PROP_ENCODING = "encoding";

    /** Property name. */
    public static final String PROP_DELIMITER = "delimiter";

    /** Property name. */
    public static final String PROP_OPTION_VALIDATOR = "optionValidator";

    /** Default delimiter ( delimitier between option and value ). */
    public static final char DEFAULT_DELIMITER = ':';

    private Set options;
    /** Property support. */
    private PropertyChangeSupport support = new PropertyChangeSupport(this);
    /** Encoding to be used ( when converting chars to bytes ). */
    private String encoding;
    /** Delimiter used to separate an option name and its value. */
    private char delimiter = DEFAULT_DELIMITER;
    /** Validator of the option set. */
    private Validator optionValidator;

    /** Add listener for the given property. */
    public synchronized void addPropertyChangeListener(PropertyChangeListener l){
        support.addPropertyChangeListener(l);
    }

    /** Remove listener for the given property. */
    public synchronized void removePropertyChangeListener(PropertyChangeListener l){
        support.removePropertyChangeListener(l);
    }

    /** Fire change event. */
    protected void firePropertyChange(String name, Object o, Object n){
        support.firePropertyChange(name, o, n);
    }

    public Set getOptions(){
	return options;
    }

    /**
     * The set is stored as given, not copied; changes made through it later fire no event.
     */
    public void setOptions(Set options){
	Set oldOptions = this.options;
	this.options = options;
	firePropertyChange(PROP_OPTIONS, oldOptions, options);
    }

    public String getEncoding(){
	return encoding;
    }

    public void setEncoding(String encoding){
	String oldEncoding = this.encoding;
	this.encoding = encoding;
	firePropertyChange(PROP_ENCODING, oldEncoding, encoding);
    }

    public char getDelimiter(){
	return delimiter;
    }

    public void setDelimiter(char delimiter){
	char oldDelimiter = this.delimiter;
	this.delimiter = delimiter;
	// Characters are boxed because property events carry objects; an unchanged delimiter fires
	// nothing since the boxes are equal.
	firePropertyChange(PROP_DELIMITER, new Character(oldDelimiter), new Character(delimiter));
    }

    public Validator getOptionValidator(){
	return optionValidator;
    }

    public void setOptionValidator(Validator optionValidator){
	Validator oldOptionValidator = this.optionValidator;
	this.optionValidator = optionValidator;
	firePropertyChange(PROP_OPTION_VALIDATOR, oldOptionValidator, optionValidator);
    }
}
