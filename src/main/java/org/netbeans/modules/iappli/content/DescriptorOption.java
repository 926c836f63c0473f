package org.netbeans.modules.iappli.content;

/**
 * One named option of a descriptor; identity is the name alone.
 */
public class DescriptorOption {

    /** Option value type. */
    public static final int TYPE_NORMAL = 0;
    /** Set option to jar size. May be used during archive building. */
    public static final int TYPE_JAR_SIZE = 1;
    /** Set option to the last modified date. May be used during archive building. */
    public static final int TYPE_LAST_MODIFIED = 2;

    /** Name of this option. */
    String name;
    /** Value to be set. */
    String value;
    /** Manadatory option */
    boolean required;
    /** Can be defined in manifest file. */
    boolean manifest;
    /** Option value type. */
    int type;

    /** Destination of the formating string. */
    private String formatString;

    /** Empty option string value. */
    public static final String EMPTY_VALUE = "";

    public DescriptorOption(String name){
	this(name, null, false, false, TYPE_NORMAL);
    }

    public DescriptorOption(String name, String value, boolean required, boolean manifest, int type){
	this.name    = name;
	this.value   = value;
	this.required= required;
	this.manifest=  manifest;
	this.type    = type;
    }

    /**
     * Copies every setting of the given option except the value.
     */
    public DescriptorOption(DescriptorOption o, String value){
	this(o.getName(), value, o.isRequired(), o.isManifest(), o.getType());
    }

    public String getName(){
	return name;
    }

    public String getValue(){
	return value;
    }

    public boolean isRequired(){
	return required;
    }

    /**
     * Hash and equality use only the name, so options differing in value are the same element in a
     * set; a null name throws here.
     */
    public int hashCode(){
	return name.hashCode();
    }

    public boolean equals(Object o){
	if( o instanceof DescriptorOption )
	    return ((DescriptorOption)o).getName().equals(this.name);
	else
	    return false;
    }

    /**
     * Can be defined in manifest file.
     */
    public boolean isManifest(){
	return manifest;
    }

    /** Set manifest support. */
    public void setManifest(boolean b){
	manifest = b;
    }

    /** Option value type. */
    public int getType(){
	return type;
    }

    /** Option value type. */
    public void setType(int type){
	this.type = type;
    }

    public String toString(){
	return this.getClass().getName() + "[" +
	    "name=" + getName() +
	    "," +
	    "value=" + getValue() +
	    "," +
	    "required=" + isRequired() +
	    "," +
	    "manifest=" + isManifest() +
	    "," +
	    "type=" + getType();
    }

    public String getFormatString(){
	return formatString;
    }

    public void setFormatString(String s){
	formatString = s;
    }
}
