package com.ixvano.eclipse.env;

import java.io.IOException;

/**
 * Wrapper around DoJaIniFileEntity for reading and writing INI files.
 */
public class IniFileEntity
{
	/**
	 * Every operation below delegates to this object; this class keeps no INI data of its own.
	 */
	private DoJaIniFileEntity dojaIniFileEntity;
	
	/**
	 * The constructor used as IniFileEntity<br>
	 *@param filename     INI file name
	 */
	public IniFileEntity(String filename) {
		dojaIniFileEntity = new DoJaIniFileEntity(filename);
	}
	/**
	 * Read the INI file.<br>
	 *@throws IOException     There is some problem in reading the INI file.
	 */
	public void read() throws IOException {
		dojaIniFileEntity.read();
	}
	/**
	 * Set a value to the INI area attribute.<br>
	 *@param sectionName     INI area name
	 *@param key     Attribute key
	 *@param value     Attribute value
	 */
	public void setSectionAttribute(String sectionName, String key, String value) {
		dojaIniFileEntity.setSectionAttribute(sectionName,key,value);
	}
	/**
	 * Save the INI information in a file<br>
	 *@throws IOException     There is some problem in writing the file.
	 */
	public void save() throws IOException {
		dojaIniFileEntity.save();	
	}

	/**
	 * Obtain an object that has the INI area information.<br>
	 *@param sectionName     INI area name
	 *@return An object having the INI area information
	 */
	public IniSection getSection(String sectionName) {
		// Always returns a new non-null wrapper, even if getSection returns null. Two calls give
		// distinct wrappers around whatever section is returned.
		return (new IniSection(dojaIniFileEntity.getSection(sectionName)));
	}

	/**
	 * Obtain a value of the INI area attribute.<br>
	 *@param sectionName     INI area name
	 *@param key         Attribute key
	 *@return Attribute value
	 */
	public String getSectionAttribute(String sectionName, String key) {
		return dojaIniFileEntity.getSectionAttribute(sectionName,key);
	}
	/**
	 * Add INI area information.<br>
	 *@param section     INI area information
	 */
	public void addSection(IniSection section) {
		// Passes the wrapped section object itself, not a copy made here.
		dojaIniFileEntity.addSection(section.getDojaIniSection());
	}
	
	/**
	 * Non-static inner class, so every IniSection needs an enclosing IniFileEntity.
	 */
	public class IniSection {
		
		private DoJaIniFileEntity.DoJaIniSection dojaIniSection;
		
		public IniSection(DoJaIniFileEntity.DoJaIniSection dojaIniSection) {
			this.dojaIniSection = dojaIniSection;
		}
		
		public IniSection(String title) {
			// The new section is created through this file's DoJaIniFileEntity instance.
			dojaIniSection = dojaIniFileEntity.new DoJaIniSection(title);
		}

		/**
		 * Get details necessary for this object
		 * 
		 *@param key      Attribute key
		 *@return Attribute information
		 */
		public String getAttribute(String key) {
			return dojaIniSection.getAttribute(key);
		}
		/**
		 * Get details necessary for this object
		 *@param key      Attribute key
		 *@param defaultValue Attribute default value
		 *@return Attribute information
		 */
		public String getAttribute(String key, String defaultValue) {
			return dojaIniSection.getAttribute(key,defaultValue);
		}
		
		/**
		 * Set an attribute in the INI area.<br>
		 *@param key INI area attribute key
		 *@param value INI area attribute Value
		 */
		public void setAttribute(String key, String value) {
			dojaIniSection.setAttribute(key,value);
		}
		/**
		 * Set an attribute in the INI area.<br>
		 *@param key INI area attribute key
		 *@param value INI area attribute Value
		 */
		public void setAttribute(String key, int value) {
			dojaIniSection.setAttribute(key,value);
		}

		/**
		 * return DoJaIniSection
		 * @return DoJaIniSection
		 */
		public DoJaIniFileEntity.DoJaIniSection getDojaIniSection() {
			return dojaIniSection;
		}
	}

}
