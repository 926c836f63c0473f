/*
 * Collects check error lines into seven text buffers and joins them into one report. The current
 * ADF and ADF/SDF buffers gather lines first; adfMessageToMini, adfMessageToFull and their SDF
 * counterparts then move that batch into a mini or full buffer and empty the current one.
 * getMessage builds the report in a fixed order, with each non-empty section headed by its
 * constructor title and sections separated by a blank line. isError reports whether any buffer,
 * moved or not, holds text.
 */
package com.ixvano.eclipse.buildcheck;

public class BuildErrorMessage {
	private String adfTitleMini;
	private String adfTitleFull;
	private String adfSdfTitleMini;
	private String adfSdfTitleFull;
	private String adfTitle;
	private String adfSdfTitle;
	private String deneadMiniAppTitle;
	
	/**
	 * The platform line separator, not always a CR LF pair.
	 */
	private static final String CRLF = System.getProperty("line.separator");
	
	private StringBuffer adfErrorMessageMini = new StringBuffer();
	private StringBuffer adfErrorMessageFull = new StringBuffer();
	private StringBuffer adfErrorMessage = new StringBuffer();
	private StringBuffer adfSdfErrorMessageMini = new StringBuffer();
	private StringBuffer adfSdfErrorMessageFull = new StringBuffer();
	private StringBuffer adfSdfErrorMessage = new StringBuffer();
	private StringBuffer deneadMiniAppErrorMessage = new StringBuffer();
	
	/**
	 * The separator goes only between entries, so nothing leads: adding "a" then "b" gives "a",
	 * separator, "b".
	 */
	public void setAdfCheckMessage(String message){
		if(adfErrorMessage.length() > 0){
			adfErrorMessage.append(CRLF);
		}
		adfErrorMessage.append(message);
		
	}
	
	public void setAdfSdfCheckMessage(String message){
		if(adfSdfErrorMessage.length() > 0){
			adfSdfErrorMessage.append(CRLF);
		}
		adfSdfErrorMessage.append(message);
		
	}
	
	/**
	 * Same joining rule as the other message setters, for the denied mini-app section.
	 */
	public void setdeneadMiniAppCheckMessage(String message){
		if(deneadMiniAppErrorMessage.length() > 0){
			deneadMiniAppErrorMessage.append(CRLF);
		}
		deneadMiniAppErrorMessage.append(message);
		
	}
	
	/**
	 * Appends the whole current ADF batch to the mini section, then replaces the current buffer so
	 * the next batch starts empty. If the mini section already has text, a separator is added even
	 * when the current batch is empty.
	 */
	public void adfMessageToMini(){
		if(adfErrorMessageMini.length() > 0){
			adfErrorMessageMini.append(CRLF);
		}
		adfErrorMessageMini.append(adfErrorMessage.toString());
		adfErrorMessage = new StringBuffer();
	}
	
	/**
	 * Same move as adfMessageToMini, into the full section instead.
	 */
	public void adfMessageToFull(){
		if(adfErrorMessageFull.length() > 0){
			adfErrorMessageFull.append(CRLF);
		}
		adfErrorMessageFull.append(adfErrorMessage.toString());
		adfErrorMessage = new StringBuffer();
	}
	
	/**
	 * Moves the current ADF/SDF batch into the mini section and starts a new empty batch.
	 */
	public void adfSdfMessageToMini(){
		if(adfSdfErrorMessageMini.length() > 0){
			adfSdfErrorMessageMini.append(CRLF);
		}
		adfSdfErrorMessageMini.append(adfSdfErrorMessage.toString());
		adfSdfErrorMessage = new StringBuffer();
	}
	
	/**
	 * Moves the current ADF/SDF batch into the full section and starts a new empty batch.
	 */
	public void adfSdfMessageToFull(){
		if(adfSdfErrorMessageFull.length() > 0){
			adfSdfErrorMessageFull.append(CRLF);
		}
		adfSdfErrorMessageFull.append(adfSdfErrorMessage.toString());
		adfSdfErrorMessage = new StringBuffer();
	}
	
	/**
	 * True when at least one of the seven buffers holds text, including batches not yet moved to a
	 * mini or full section.
	 */
	public boolean isError(){
		boolean result = false;
		if(deneadMiniAppErrorMessage.length() > 0
		    || adfErrorMessage.length() > 0
		    || adfErrorMessageMini.length() > 0
		    || adfErrorMessageFull.length() > 0
		    || adfSdfErrorMessage.length() > 0
		    || adfSdfErrorMessageMini.length() > 0
		    || adfSdfErrorMessageFull.length() > 0
		    ){
			result = true;
		}
		
		return result;
	}
	
    /**
     * The titles are stored as given and used only as section headers in getMessage; a null title
     * would appear there as the text "null".
     */
    public BuildErrorMessage(
            String adfTitleMini, 
            String adfTitleFull,
            String adfSdfTitleMini,
            String adfSdfTitleFull,
			String adfTitle,
			String adfSdfTitle,
			String deneadMiniAppTitle){
		this.adfTitleMini = adfTitleMini;
		this.adfTitleFull = adfTitleFull;
		this.adfSdfTitleMini = adfSdfTitleMini;
		this.adfSdfTitleFull = adfSdfTitleFull;
		this.adfTitle = adfTitle;
		this.adfSdfTitle = adfSdfTitle;
		this.deneadMiniAppTitle = deneadMiniAppTitle;
	}
	
	/**
	 * Builds the report without clearing any buffer, so repeated calls give the same text.
	 * Sections come in this order: current ADF, current ADF/SDF, full ADF, full ADF/SDF, denied
	 * mini-app, mini ADF, mini ADF/SDF. With only full "x" and mini "y" the result is
	 * adfTitleFull, separator, "x", two separators, adfTitleMini, separator, "y".
	 */
	public String getMessage(){
		StringBuffer message = new StringBuffer();
		
		if(adfErrorMessage.length() > 0){
			// Two separators leave a blank line between sections; the first section gets none
			// because message is still empty.
			if(message.length() > 0){
				message.append(CRLF);
				message.append(CRLF);
			}
			message.append(adfTitle);
			message.append(CRLF);
			message.append(adfErrorMessage.toString());
		}
		
		if(adfSdfErrorMessage.length() > 0){
			if(message.length() > 0){
				message.append(CRLF);
				message.append(CRLF);
			}
			message.append(adfSdfTitle);
			message.append(CRLF);
			message.append(adfSdfErrorMessage.toString());
		}
		
		if(adfErrorMessageFull.length() > 0){
			if(message.length() > 0){
				message.append(CRLF);
				message.append(CRLF);
			}
			message.append(adfTitleFull);
			message.append(CRLF);
			message.append(adfErrorMessageFull.toString());
		}
		
		if(adfSdfErrorMessageFull.length() > 0){
			if(message.length() > 0){
				message.append(CRLF);
				message.append(CRLF);
			}
			message.append(adfSdfTitleFull);
			message.append(CRLF);
			message.append(adfSdfErrorMessageFull.toString());
		}
		
		if(deneadMiniAppErrorMessage.length() > 0){
			if(message.length() > 0){
				message.append(CRLF);
				message.append(CRLF);
			}
			message.append(deneadMiniAppTitle);
			message.append(CRLF);
			message.append(deneadMiniAppErrorMessage.toString());
		}
		
		if(adfErrorMessageMini.length() > 0){
			if(message.length() > 0){
				message.append(CRLF);
				message.append(CRLF);
			}
			message.append(adfTitleMini);
			message.append(CRLF);
			message.append(adfErrorMessageMini.toString());
		}
		if(adfSdfErrorMessageMini.length() > 0){
			if(message.length() > 0){
				message.append(CRLF);
				message.append(CRLF);
			}
			message.append(adfSdfTitleMini);
			message.append(CRLF);
			message.append(adfSdfErrorMessageMini.toString());
		}
		
		// Returns "" when every buffer is empty.
		return message.toString();
	}
}
