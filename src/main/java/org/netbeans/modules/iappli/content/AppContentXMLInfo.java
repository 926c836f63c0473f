package org.netbeans.modules.iappli.content;

/**
 * All XML specific info needed for parsing AppContent.
 */
public interface AppContentXMLInfo {
    /**
     * Document root name.
     */
    public static final String ELEMENT_JAM_CONTENT = "JamContent";

    /**
     * File filter mark.
     */
    public static final String ELEMENT_FILTER      = "Filter";

    /**
     * Definition of the JAR file.
     */
    public static final String ELEMENT_JAR         = "Jar";

    /**
     * Definition of the JAM file.
     */
    public static final String ELEMENT_JAM        = "Jam";

    /**
     * Definition of the file.
     */
    public static final String ELEMENT_FILE        = "File";

    /**
     * Definition of the options.
     */
    public static final String ELEMENT_OPTIONS        = "Options";

    /**
     * Definition of the option.
     */
    public static final String ELEMENT_OPTION       = "Option";

    /**
     * Definition of the filesystem.
     */
    public static final String ELEMENT_FILESYSTEM  = "FileSystem";

    /**
     * Definition of the application manifest.
     */
    public static final String ELEMENT_MANIFEST    = "Manifest";

    /**
     * Attribute for version number.
     */
    public static final String ATTR_VERSION        = "version";

    /**
     * Attribute for marking negation in the filter.
     */
    public static final String ATTR_NEGATIVE       = "negative";

    /**
     * Attribute for common filter.
     */
    public static final String ATTR_COMMON         = "common";

    /**
     * Attribute for marking regular expression in the filter.
     */
    public static final String ATTR_REGEXP         = "regexp";

    /**
     * Path attribute.
     */
    public static final String ATTR_PATH           = "path";

    /**
     * Name attribute.
     */
    public static final String ATTR_NAME           = "name";

    /**
     * Default value attribute.
     */
    public static final String ATTR_DEFAULT_VALUE  = "defaultValue";

    /**
     * Manadatory option attribute.
     */
    public static final String ATTR_MANDATORY  = "mandatory";

    /**
     * System name attribute ( file system related ).
     */
    public static final String ATTR_SYSTEM_NAME    = "systemName";

    /**
     * Compression level attribute.
     */
    public static final String ATTR_COMPRESS_LEVEL = "compressLevel";
}
