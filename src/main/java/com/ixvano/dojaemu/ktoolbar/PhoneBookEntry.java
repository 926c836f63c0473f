package com.ixvano.dojaemu.ktoolbar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * A class which defines data of phone book entry. 
 * 
 * Each entries have records of group ID, memory number, family name, 
 * given name, family name (Japanese), given name (Japaese), 
 * 3 groups of telephone number, and 3 groups of mail address. 
 * 
 */
class PhoneBookEntry {

	/** Group ID */
	private String groupID;

	/** Memory number */
	private String memoryNo;

	/** Family name */
	private String familyName;
	/** Given name */
	private String givenName;
	/** Family name (Japanese) */
	private String familyKana;
	/** Given name (Japanese) */
	private String givenKana;

	/** Telephone number 1 */
	private String phoneNumber1;
	/** Telephone number 2 */
	private String phoneNumber2;
	/** Telephone number 3 */
	private String phoneNumber3;

	/** Mail address 1 */
	private String mailAddress1;
	/** Mail address 2 */
	private String mailAddress2;
	/** Mail address 3 */
	private String mailAddress3;

	/**
	* Constructor. 
	* Creates a new <code>PhoneBookEntry</code> instance. 
	*/ 
	public PhoneBookEntry() {

		// Every field starts as "" and every setter maps null to "". Getters therefore never
		// return null, and save never writes the text "null".
		this.memoryNo     = "";
		this.familyName   = "";
		this.givenName    = "";
		this.familyKana   = "";
		this.givenKana    = "";
		this.phoneNumber1 = "";
		this.phoneNumber2 = "";
		this.phoneNumber3 = "";
		this.mailAddress1 = "";
		this.mailAddress2 = "";
		this.mailAddress3 = "";
		this.groupID      = "";
	}

	/**
	* Sets memory number. 
	* 
	* @param memoryNo Memory number
	*/ 
	public void setMemoryNo(String memoryNo) {
		// readLine returns null at end of file, so in load a short file leaves the remaining
		// fields empty instead of null.
		if(memoryNo == null)this.memoryNo = "";
		else                this.memoryNo = memoryNo;
	}

	/**
	* Gets memory number. 
	* @return Memory number
	*/ 
	public String getMemoryNo() {
		return this.memoryNo;
	}

	/**
	* Sets family name. 
	* 
	* @param familyName Family name
	*/ 
	public void setFamilyName(String familyName) {
		if(familyName == null) this.familyName = "";
		else                   this.familyName = familyName;
	}

	/**
	* Sets given name. 
	* @param givenName Given name
	*/
	public void setGivenName(String givenName) {
		if(givenName == null) this.givenName = "";
		else                  this.givenName = givenName;
	}

	/**
	* Gets family name. 
	* @return Family name 
	*/
	public String getFamilyName() {
		return this.familyName;
	}

	/**
	* Gets given name. 
	* @return Given name 
	*/
	public String getGivenName() {
		return this.givenName;
	}

	/**
	* Sets family name (Japaese). 
	* @param familyKana family name (Japanese)
	*/
	public void setFamilyKana(String familyKana) {
		if(familyKana == null) this.familyKana = "";
		else                   this.familyKana = familyKana;
	}

	/**
	* Sets given name (Japanese). 
	* @param givenKana Given name (Japanese)  
	*/
	public void setGivenKana(String givenKana) {
		if(givenKana == null) this.givenKana = "";
		else                  this.givenKana = givenKana;
	}

	/**
	* Gets family name (Japanese). 
	* @return Family name (Japanese)
	*/
	public String getFamilyKana() {
		return this.familyKana;
	}

	/**
	* Gets given name (Japanese). 
	* @return Given name (Japanese)
	*/
	public String getGivenKana() {
		return this.givenKana;
	}

	/**
	* Sets telephone number 1. 
	* @param phoneNumber1 Telephone number 1
	*/
	public void setPhoneNumber1(String phoneNumber1) {
		if(phoneNumber1 == null) this.phoneNumber1 = "";
		else                     this.phoneNumber1 = phoneNumber1;
	}

	/**
	* Gets telephone number 1. 
	* @return Telephone number 1
	*/
	public String getPhoneNumber1() {
		return this.phoneNumber1;
	}

	/**
	* Sets telephone number 2. 
	* @param phoneNumber2 Telephone number 2
	*/
	public void setPhoneNumber2(String phoneNumber2) {
		if(phoneNumber2 == null) this.phoneNumber2 = "";
		else                     this.phoneNumber2 = phoneNumber2;
	}

	/**
	* Gets telephone number 2. 
	* @return Telephone number 2
	*/
	public String getPhoneNumber2() {
		return this.phoneNumber2;
	}

	/**
	* Sets telephone number 3. 
	* @param phoneNumber3 Telephone number 3
	*/
	public void setPhoneNumber3(String phoneNumber3) {
		if(phoneNumber3 == null) this.phoneNumber3 = "";
		else                     this.phoneNumber3 = phoneNumber3;
	}

	/**
	* Gets telephone number 3. 
	* @return Telephone number 3
	*/
	public String getPhoneNumber3() {
		return this.phoneNumber3;
	}

	/**
	* Sets mail address 1. 
	* @param mailAddress1 Mail address 1
	*/
	public void setMailAddress1(String mailAddress1) {
		if(mailAddress1 == null) this.mailAddress1 = "";
		else                     this.mailAddress1 = mailAddress1;
	}

	/**
	* Gets mail address 1. 
	* @return Mail address 1
	*/
	public String getMailAddress1() {
		return this.mailAddress1;
	}

	/**
	* Sets mail address 2. 
	* @param mailAddress2 Mail address 2
	*/
	public void setMailAddress2(String mailAddress2) {
		if(mailAddress2 == null) this.mailAddress2 = "";
		else                     this.mailAddress2 = mailAddress2;
	}

	/**
	* Gets mail address 2. 
	* @return Mail address 2
	*/
	public String getMailAddress2() {
		return this.mailAddress2;
	}

	/**
	* Sets mail address 3. 
	* @param mailAddress3 Mail address 3
	*/
	public void setMailAddress3(String mailAddress3) {
		if(mailAddress3 == null) this.mailAddress3 = "";
		else                     this.mailAddress3 = mailAddress3;
	}

	/**
	* Gets mail address 3. 
	* @return Mail address 3
	*/
	public String getMailAddress3() {
		return this.mailAddress3;
	}

	/**
	* Sets group ID. 
	* @param groupID Group ID
	*/
	public void setGroupID(String groupID) {
		if(groupID == null) this.groupID = "";
		else                this.groupID = groupID;
	}

	/**
	* Gets group ID. 
	* @return Group ID
	*/
	public String getGroupID() {
		return this.groupID;
	}

	
	/**
	* load phone book entry information from file
	* @param fName load file name
	*/
	public void load(String fName) throws FileNotFoundException, IOException {
		BufferedReader in = null;

		// Reader and writer both use the platform default charset. Kana names read back as saved
		// only under the same default.
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(fName)));

			// Line order must match save exactly: memory number first, group ID last, twelve lines
			// in all. Lines after the twelfth are ignored.
			this.setMemoryNo(in.readLine());
			this.setFamilyName(in.readLine());
			this.setGivenName(in.readLine());
			this.setFamilyKana(in.readLine());
			this.setGivenKana(in.readLine());
			this.setPhoneNumber1(in.readLine());
			this.setPhoneNumber2(in.readLine());
			this.setPhoneNumber3(in.readLine());
			this.setMailAddress1(in.readLine());
			this.setMailAddress2(in.readLine());
			this.setMailAddress3(in.readLine());
			this.setGroupID(in.readLine());
			in.close();
		} catch (FileNotFoundException fe) {
			// ファイルがない
			throw fe;
		} catch (IOException e) {
			// Exceptions pass on unchanged. Fields set before the failure keep their new values.
			throw e;
		}
	}

	/**
	* save phone book entry
	* @param fName save file name
	*/
	public void save(String fName) throws IOException {
		BufferedWriter out = null;

		try {
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fName)));

			// Each value is written as one line, so a value containing a line break would shift
			// every later field on load. readLine also accepts "\r\n", so files with CRLF endings
			// load the same.
			out.write(this.memoryNo + "\n");
			out.write(this.familyName + "\n");
			out.write(this.givenName + "\n");
			out.write(this.familyKana + "\n");
			out.write(this.givenKana + "\n");
			out.write(this.phoneNumber1 + "\n");
			out.write(this.phoneNumber2 + "\n");
			out.write(this.phoneNumber3 + "\n");
			out.write(this.mailAddress1 + "\n");
			out.write(this.mailAddress2 + "\n");
			out.write(this.mailAddress3 + "\n");
			out.write(this.groupID + "\n");
			out.close();
		} catch (IOException e1) {
			throw e1;
		}
	}
}
