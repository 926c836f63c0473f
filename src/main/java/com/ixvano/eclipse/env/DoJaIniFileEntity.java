/*
 * Holds an INI-style file in memory as titled sections of key/value pairs, filled by read() and
 * written back by save(). The nested section class keeps each section's values, and the comment
 * lines that came before them, in insertion order. The outer map keeps sections sorted by title,
 * so saving writes them alphabetically rather than in file order. Typed getters fall back to the
 * caller's default when a section or value is missing or empty. A value spanning several lines is
 * stored with embedded newlines and written between brace lines, which read() folds back into one
 * value.
 */
package com.ixvano.eclipse.env;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * DoJaIniFileEntity　クラス<br>
 *				
 */
public class DoJaIniFileEntity {
	private String iniName = "";
	/**
	 * TreeMap keyed by title: a second section with the same title replaces the first, and
	 * toString() walks the titles in sorted order.
	 */
	private Map sections = new TreeMap();
	private File iniFile;
	private BufferedReader reader;
	private BufferedWriter writer;

	public DoJaIniFileEntity(String filename) {
		iniName = filename;
		iniFile = new File(iniName);
	}

	public DoJaIniSection getSection(String sectionName) {
		return (DoJaIniSection) sections.get(sectionName);
	}

	public void addSection(DoJaIniSection section) {
		sections.put(section.getTitle(),section);
	}

	public String getName() {
		return iniName;
	}

	public void setSectionAttribute(String sectionName,String key,String value) {
		DoJaIniSection sub = getSection(sectionName);

		if(sub==null) {
			sub = new DoJaIniSection(sectionName);
			addSection(sub);
		}

		sub.setAttribute(key,value);
	}

	public String getSectionAttribute(String sectionName,String key) {
		DoJaIniSection sub = getSection(sectionName);
		if(sub==null) return null;
		return sub.getAttribute(key);
	}

	public boolean getSectionAttributeBool(String sectionName,String key,boolean def) {
		DoJaIniSection sub = getSection(sectionName);
		if(sub==null) return def;
		// Accepts "yes" or "true" in any case; a missing or empty value yields def+"", so the
		// default comes through as "true" or "false". The section's own boolean getter accepts
		// only "true".
		if (sub.getAttribute(key,def+"").equalsIgnoreCase("yes") || 
		sub.getAttribute(key,def+"").equalsIgnoreCase("true")) {
			return true;
		} else {
			return false;
		}
	}

	public String getSectionAttributeStr(String sectionName,String key,String def) {
		DoJaIniSection sub = getSection(sectionName);
		if(sub==null) return def;
		return sub.getAttribute(key,def);
	}

	public int getSectionAttributeInt(String sectionName,String key,int def) {
		DoJaIniSection sub = getSection(sectionName);
		if(sub==null) return def;
		// An empty value falls back to def, and a non-numeric one such as "abc" ends in the catch,
		// which also returns def.
		try {
			return Integer.parseInt(sub.getAttribute(key,def+""));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public String toString() {
		String toReturn = "";

		Object[] values = sections.keySet().toArray();

		for(int i=0; i<values.length; i++) {
			toReturn+= getSection((String)values[i]).toString()+"\n";
		}

		// Each section string already ends in a newline and one more is added, so sections are
		// separated by a blank line; the final doubled newline is cut to one.
		if(toReturn.endsWith("\n\n")) toReturn = toReturn.substring(0,toReturn.length()-1);

		return toReturn;
	}

	public void save() throws IOException {
		File iniFile = new File(iniName);

		try {
			// FileWriter replaces the whole file with the current in-memory contents.
			writer = new BufferedWriter(new FileWriter(iniFile));
			writer.write(toString());
		} finally {
			try {
				if(writer!=null) writer.close();
			} catch (IOException e) {}
		}
	}

	public void read() throws IOException {
		String line = "";

		try {
			reader = new BufferedReader(new FileReader(iniFile));

			line = reader.readLine();
			DoJaIniSection csub = null;
			String currentComment = "";
			while(line!=null){
				if (line.length() > 0) {
					if (line.charAt(0) == '[') {
						// The title is everything between the leading '[' and the last ']' on the
						// line.
						csub = new DoJaIniSection(line.substring(1,line.lastIndexOf("]")));
						csub.setComment(currentComment);
						currentComment = "";
						addSection(csub);
					} else {
						// Comment lines, and blank lines (handled below), build up in
						// currentComment, which is attached to the next section header or key and
						// then cleared.
						if(line.charAt(0) == ';' || line.charAt(0) == '#') {
							currentComment+=line+"\n";
						} else {
							// Only the first '=' splits the line, so a value may itself contain
							// '='.
							String pKey = line.substring(0,line.indexOf("="));
							String pValue = line.substring(line.indexOf("=")+1);
							// A value starting with '{' opens a block: following lines are joined
							// with "\n" until one begins with '}'. For "k={", "a", "b", "}" the
							// value is "a\nb", and empty lines inside the block stay part of the
							// value.
							if (pValue.length()>0)
								if (pValue.charAt(0) == '{') {
									line = reader.readLine();
									pValue="";
									boolean end = false;
									if(line.length() !=0 )
										end = line.charAt(0)=='}';
									while(!end) {
										if(!pValue.equals(""))
											pValue+="\n";
										pValue+=line;
										line = reader.readLine();
										if(line.length() !=0 )
											end = line.charAt(0)=='}';
									}
								}
							csub.setAttribute(pKey,pValue,currentComment);
							currentComment = "";
						}
					}
				} else {
					currentComment += "\n";
				}
				line = reader.readLine();
			}

		} finally {
			try {
				if(reader!=null) reader.close();
			} catch (IOException e) {}
		}
	}

	public class DoJaIniSection {

		private String title;
		private String comment;
		/**
		 * Insertion-ordered, and because setAttribute removes before putting, re-setting a key
		 * moves it to the end of the written order.
		 */
		private Map attributes;
		/**
		 * Per-key comment text written above the key, kept apart so a value can change without
		 * losing it.
		 */
		private Map comments;

		public DoJaIniSection(String title) {
			this.title = title;

			attributes = new LinkedHashMap();
			comments = new LinkedHashMap();
			comment="";
		}

		public String getTitle() {
			return this.title;
		}

		public String getAttribute(String key) {
			return (String) attributes.get(key);
		}

		public String getAttributeComment(String key) {
			String attribComment = (String) comments.get(key);
			if (attribComment == null) return "";
			return attribComment;
		}

		public void removeAttribute(String key) {
			attributes.remove(key);
		}

		public void removeAttributeComment(String key) {
			comments.remove(key);
		}

		public String[] findKeys(String value) {
			List foundKeys = new LinkedList();

			for (Iterator keys = attributes.keySet().iterator(); keys.hasNext();) {
				String currentKey = (String) keys.next();
				// Exact, case-sensitive match on the value; keys come back in write order.
				if (getAttribute(currentKey).equals(value)) {
					foundKeys.add(currentKey);
				}
			}

			return (String[]) foundKeys.toArray(new String[0]);
		}

		public String getAttribute(String key, String defaultValue) {
			// A stored empty string counts as missing, so a line "k=" returns the default.
			if(attributes.get(key)==null) return defaultValue;
			if(((String)attributes.get(key)).equals("")) return defaultValue;

			return (String) attributes.get(key);
		}

		public int getAttribute(String key, int defaultValue) {
			try {
				return Integer.parseInt(getAttribute(key,defaultValue+""));
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}

		public boolean getAttribute(String key, boolean defaultValue) {
			return getAttribute(key,defaultValue+"").equalsIgnoreCase("true");
		}

		public void setAttribute(String key, String value) {
			setAttribute(key, value, "");
		}

		public void setAttribute(String key, String value, String attribComment) {

			attributes.remove(key);
			attributes.put(key,value);
			// An empty comment leaves any earlier comment for that key in place.
			if(! attribComment.equals("")) {
				comments.remove(key);
				comments.put(key,attribComment);
			}
		}

		public void setAttribute(String key, int value) {
			setAttribute(key, ""+value);
		}

		public String toString() {
			String toReturn = "";
			String[] keys = (String[]) attributes.keySet().toArray(new String[0]);

			toReturn += this.comment;
			toReturn += "[" + title + "]" + "\n";
			for(int i=0; i<keys.length; i++) {
				String attrib = getAttribute(keys[i]);
				if (attrib!=null) {
					toReturn+= getAttributeComment(keys[i]);
					toReturn+= keys[i]+"="+formatAttribute(attrib)+"\n";
				}
			}

			return toReturn;
		}
		private String formatAttribute(String attrib) {
			// Any embedded newline switches to the brace form that read() parses back into one
			// value.
			if (attrib.lastIndexOf("\n")!=-1) {
				return "{\n"+attrib+"\n}";
			} else
				return attrib;
		}
		public void setComment(String comment){
			this.comment = comment;
		}
		public String getComment(){
			return this.comment;		
		}
	}
}
