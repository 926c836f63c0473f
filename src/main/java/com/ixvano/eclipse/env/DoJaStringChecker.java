/*
 * Tests whether a held string consists only of ASCII letters and digits, with underscores and dots
 * also allowed for file and class names; each check walks the characters and fails at the first
 * one outside its allowed set. The string comes from the constructor or setString, and every check
 * throws NullPointerException while it is null.
 */
package com.ixvano.eclipse.env;

public class DoJaStringChecker {

	private String string = null;

	DoJaStringChecker() {

	}

	public DoJaStringChecker(String string) {
		this.string = string;
	}

	void setString(String string) {
		this.string = string;
	}

	public boolean isHalfAlphabetNumber() {

		char[] target = string.toCharArray();

		for (int i = 0; i < target.length; i++) {
			if (!( isHalfAlphabet(target[i]) || isHalfNumber(target[i]) )) {
				return false;
			}
		}

		return true;
	}
	
	public boolean isFirstCharAlphabet(){
		char[] target = string.toCharArray();
		// An empty string throws ArrayIndexOutOfBoundsException here, and isClassName reaches this
		// call too.
		return isHalfAlphabet(target[0]);
	}
	
	public boolean isFileName(){
		char[] target = string.toCharArray();
		for(int i = 0; i < target.length; i++){
			if(!(
					isHalfAlphabet(target[i])||
					isHalfNumber(target[i])||
					target[i] == '_'||
					target[i] == '.')){
				return false;
			}
		}
		return true;
	}

	public boolean isClassName(){
		char[] target = string.toCharArray();
		for(int i = 0; i < target.length; i++){
			if(!(
					isHalfAlphabet(target[i])||
					isHalfNumber(target[i])||
					target[i] == '_'||
					target[i] == '.')){
				return false;
			}
		}
		// The character loops return true for an empty string; only this call adds the
		// first-letter rule.
		return isFirstCharAlphabet();
	}

	public boolean isHalfNumber(char ch) {
		if ( '0' <= ch && ch <= '9' ) {
			return true;
		}
		return false;
	}

	public boolean isHalfAlphabet(char ch) {
		if (( 'a' <= ch && ch <= 'z' ) || 
			( 'A' <= ch && ch <= 'Z' ) ) {
			return true;
		}
		return false;
	}

	boolean isHalfNumber(){

		char[] target = string.toCharArray();
		
		for(int i = 0; i < target.length; i++){
			if(!isHalfNumber(target[i])){
				return false;
			}
		}
		
		return true;
	}

	boolean isAscii(){
		char[] target = string.toCharArray();
		for(int i = 0; i < target.length; i++){
			if(!isAscii(target[i])){
				return false;
			}
		}
		return true;
	}

	private boolean isAscii(char ch){
	    // Printable ASCII only, from space to tilde, so tabs, line breaks and DEL fail.
	    if(
	        ( '\u0020' <= ch && ch <= '\u007E')
	      ){
	        return true;
	    }
	    return false;
	}
}
