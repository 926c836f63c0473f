/*
 * A dialog that downloads a .jam file from a URL the user enters, saves it to a fixed file under
 * the emulator's lib/downloadadf directory, shows it with line numbers, and runs ParseADF over its
 * text on request. Pressing Enter in the URL field or the read button calls downLoad, which
 * validates the URL, copies the stream to disk and then calls showAdfArea to read the file back.
 * showAdfArea fills both the numbered view and adfStr, and adfCheck parses adfStr only while the
 * static adfFile is set. Every path reports through infoMessage, which showInfoArea writes into
 * the lower pane.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.buildcheck.BuildErrorMessage;
import com.ixvano.eclipse.buildcheck.ParseADF;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * ADFCheckWindow
 */
public class DoJaAdfCheckWindow extends DoJaAbstractDialog {
    /** title */
    private static final String TITLE =
        Resource.getString("AdfCheckTool.eclipse.caption.Title");
    
    /** URL text field */
    private Text urlField;

    /** URL */
    private String urlString;

    /** ADF Area Text */
    private Text adfTextArea;

    /** ADF data */
    private StringBuffer adfStr;

    /** Message Area Text */
    private Text infoTextArea;

    /** message */
    private String infoMessage;

    /** buffer size */
    private static final int      FILE_SIZE        = 4096;

    /**
     * Width of button
     */
    private static final int      BUTTON_WIDTH     = 70;    

    /** ADF File */
    private static File           adfFile          = null;

    /** ADF FileName */
    private static final String   ADF_NAME         = File.separator
                                                   + "checkADF.jam";
    
    /** http sheme */
    private static final String HTTP_SCHEME = "http://";

    /** directory the downloaded ADF is written to */
    private static final File     DOWNLOAD_ADF_DIR = new File(IAppliDevKitPlugin
                                                   .getEmuPath()
                                                   + File.separator
                                                   + "lib"
                                                   + File.separator
                                                   + "downloadadf"
                                                   + File.separator);

    /** Font */
    private Font font = new Font(null, "monospaced", 12, SWT.NORMAL);
    
    /** White */
    private static final Color WHITE = new Color(null , 255 , 255 , 255);    
    
  
    public DoJaAdfCheckWindow(final Shell parent, final boolean shellType) {
        super(parent , true);
    }
    
    /**
     * createContents
     */
    protected Control createContents(Composite parent) {
    	// Suppresses the inherited cancel button; the close button in the button row below
    	// disposes the shell instead.
    	noSetCancelButton();
    	setTitle(TITLE);
        Composite mainComposite = new Composite(parent , SWT.NULL);
        GridLayout gl = new GridLayout();
        // The outer grid has zero margins and spacing so the URL row, text panes and button row
        // sit flush; the button row spans all three columns.
        gl.numColumns         = 3;                                  
        gl.marginHeight       = 0;                                  
        gl.marginWidth        = 0;                                  
        gl.horizontalSpacing  = 0;                                  
        gl.verticalSpacing    = 0;                                  
        mainComposite.setLayout(gl);                                
        GridData gd = new GridData(GridData.FILL_BOTH);                                          
        mainComposite.setLayoutData(gd);                            
        Composite urlComp    = new Composite(mainComposite, SWT.NULL);   
        GridLayout gl2 = new GridLayout();                                          
        gl2.numColumns               = 2;                                           
        gl2.marginHeight             = 0;                                           
        gl2.marginWidth              = 0;                                           
        gl2.horizontalSpacing        = 0;                                           
        gl2.verticalSpacing          = 0;                                           
        urlComp.setLayout(gl2);                                                     
        gd = new GridData(GridData.FILL_HORIZONTAL);                                       
        urlComp.setLayoutData(gd);                                                  
        Label urlLabel = new Label(urlComp, SWT.NULL);                              
        urlLabel.setText(Resource.getString("AdfCheckTool.eclipse.caption.ADFURL"));           
        gd = new GridData();                                                        
        gd.horizontalSpan            = 1;                
        urlLabel.setLayoutData(gd);                                                 
        urlField = new Text(urlComp, SWT.SINGLE | SWT.BORDER);                      
        gd = new GridData(GridData.FILL_HORIZONTAL);                                       
        gd.horizontalSpan            = 1;                                               
        urlField.setLayoutData(gd);                                                 
        // The field starts with the http scheme, so the user only has to type the host and path.
        urlField.setText(HTTP_SCHEME);                                                  
        urlField.addKeyListener(new KeyListener() {                                
            public void keyReleased(KeyEvent e) {}                                  
            public void keyPressed(KeyEvent e) {                                    
                // Enter in the URL field starts the same download as the read button.
                if (e.character == SWT.CR) {                                     
                    downLoad();                                                     
                }                                                                   
            }                                                                       
        });                                                               
        SashForm textAreaSash = new SashForm(mainComposite, SWT.VERTICAL );         
        gl.numColumns            = 1;                                                  
        textAreaSash.setLayout(gl);                                                 
        gd = new GridData(GridData.FILL_BOTH);                                                
        gd.horizontalSpan        = 1;                                                      
        textAreaSash.setLayoutData(gd);                                             
        //ADF TextArea
        adfTextArea = createTextArea(textAreaSash);    
        //Message TextArea
        infoTextArea = createTextArea(textAreaSash);        
        // Weights follow creation order: 70 percent goes to the ADF view above and 30 percent to
        // the message pane below.
        textAreaSash.setWeights(new int[] {70, 30});                                
        Composite buttonComp    = new Composite(mainComposite, SWT.NULL);           
        GridLayout gl3 = new GridLayout();                                          
        gl3.numColumns   = 3;                                                       
        buttonComp.setLayout(gl3);                                                  
        gd = new GridData();                                                        
        gd.horizontalSpan     = 3;                                                  
        gd.horizontalAlignment = GridData.CENTER;                                           
        buttonComp.setLayoutData(gd);                                               
        Button downLoadButton = new Button(buttonComp, SWT.PUSH);                   
        downLoadButton.setText(Resource.getString("AdfCheckTool.eclipse.caption.ReadButton"));  
        gd = new GridData();                                                        
        gd.widthHint          = BUTTON_WIDTH;                                       
        gd.horizontalSpan     = 1;                                                  
        downLoadButton.setLayoutData(gd);                                           
        downLoadButton.addSelectionListener(new SelectionAdapter() {               
            public void widgetSelected(SelectionEvent e) {                          
                downLoad();                                                         
            }                                                                       
        });                                                               
        Button checkButton = new Button(buttonComp, SWT.PUSH);                      
        checkButton.setText(Resource.getString("AdfCheckTool.eclipse.caption.CheckButton"));                
        gd = new GridData();                                                        
        gd.widthHint          = BUTTON_WIDTH;                                       
        gd.horizontalSpan     = 1;                                                  
        checkButton.setLayoutData(gd);                                              
        checkButton.addSelectionListener(new SelectionAdapter() {                  
            public void widgetSelected(SelectionEvent e) {                          
                adfCheck();                                                         
            }                                                                       
        });                                                               
        Button exitButton = new Button(buttonComp, SWT.PUSH);                       
        exitButton.setText(Resource.getString("AdfCheckTool.eclipse.caption.CloseButton"));                    
        gd = new GridData();                                                        
        gd.widthHint          = BUTTON_WIDTH;                                       
        gd.horizontalSpan     = 1;                                                  
        exitButton.setLayoutData(gd);                                               
        exitButton.addSelectionListener(new SelectionAdapter() {                   
            public void widgetSelected(SelectionEvent e) {                          
                // adfFile is static and shared by every instance of this dialog, so it is cleared
                // before the shell is disposed.
                adfFile = null;                
                cshell.dispose();                                            
            }                                                                       
        });                                                     
        return mainComposite;
    }
    
    /**
     * Sets the size.
     */
    protected void setSize() {
    	// Fixed dialog size of 660 by 560 pixels.
    	cshell.setSize(660, 560);
    }  
    
    /**
     * downloadADF File
     *
     */
    private void downLoad() {
        // endMessage starts as the completion text and is replaced in each catch block; the
        // finally block puts whichever value it holds into the title.
        String endMessage = Resource.getString("AdfCheckTool.eclipse.message.CompleteReading");
       byte[] buff = new byte[FILE_SIZE];
       int fileLength = 0;
       DataInputStream inStream = null;
       FileOutputStream outStream = null;
       // Both panes are cleared first so output from an earlier download or check never mixes with
       // this one.
       adfTextArea.setText("");		//clear all content
       infoTextArea.setText("");
       
       // A null infoMessage marks success; the finally block tests it to decide whether to drop
       // adfFile and show an error.
       infoMessage = null;
       //invalidate previous downloaded ADF
       adfFile = null;
       //URL text
       urlString = urlField.getText().trim();

       //Check URL
       if (urlString.length() == 0) {
         // An empty or all-blank URL returns silently, leaving the panes empty and the title
         // unchanged.
         return;
       }
       
       // The limit is 255 characters, so a 256-character URL is rejected with a message built from
       // the URL caption and "255".
       if (urlString.length() > 255) {
           // Displays error message. 
           try {
               String errorStrs[] = {Resource.getString("AdfCheckTool.eclipse.caption.ADFURL"), "255"};
               infoMessage = IAppliDevKitPlugin.format("DoJaProjectSetting.error.over",
                                                             errorStrs);
               showInfoArea();
           } catch (Exception e) {
               e.printStackTrace();
           }
           return;
       }

       // Any character outside space through tilde, such as a tab or a non-ASCII letter, rejects
       // the URL before a connection is tried.
       if (!isASCIICharacters(urlString)) {
           infoMessage = Resource.format("DoJaProjectSetting.error.value",
                                         Resource.getString("AdfCheckTool.eclipse.caption.ADFURL"));
           showInfoArea();
           return;
       }
       
       //Check extension
       int index = urlString.lastIndexOf(".");
       if (index < 0) {
           infoMessage = Resource.getString("AdfCheckTool.eclipse.message.ExtensionError");
           showInfoArea();
           setTitle(TITLE + " - " + infoMessage); 
           return;
       }
       
       String extension = urlString.substring(index);
       if (!(".jam".equals(extension.toLowerCase()))) {
           infoMessage = Resource.getString("AdfCheckTool.eclipse.message.ExtensionError");
           showInfoArea();
           setTitle(TITLE + " - " + infoMessage); 
           return;
       }

       //show reading status in the title
       setTitle(TITLE +  Resource.getString("AdfCheckTool.eclipse.message.Reading")); 

       try {
         URL url = new URL(urlString);

         //cannot use URL except protocol(http/file/https)
         if (!(url.getProtocol().equals("http")) 
               && !(url.getProtocol().equals("https"))
               && !(url.getProtocol().equals("file"))) {
           // Protocols other than http, https and file, such as ftp, are routed to the
           // protocol-error message through the MalformedURLException handler.
           throw new MalformedURLException();
         }

         inStream   = new DataInputStream(url.openStream());
         // Every download writes to the same checkADF.jam in DOWNLOAD_ADF_DIR, so each one
         // overwrites the previous file.
         adfFile = new File(DOWNLOAD_ADF_DIR + ADF_NAME);

         //output file
         outStream = new FileOutputStream(adfFile);
         // The copy loop runs until read returns -1 at end of stream, writing at most FILE_SIZE
         // (4096) bytes per pass; a zero-length read writes nothing.
         fileLength = inStream.read(buff, 0, FILE_SIZE);

         //Write ADF file
         for (; fileLength >= 0 ; fileLength = inStream.read(buff, 0, FILE_SIZE)) {
        	 
           outStream.write(buff, 0, fileLength);
         }

         //ADF Area
         showAdfArea();
         // The finally block still runs after this return: it closes both streams and, with
         // infoMessage still null, sets the title to the completion text.
         return;

       } catch (MalformedURLException e) {
            // MalformedURLException and FileNotFoundException are both subclasses of IOException,
            // so they must be caught before the IOException handler or it would take them.
            endMessage = Resource.getString("AdfCheckTool.eclipse.message.ProtocolError");
            infoMessage = endMessage;
            return;
       } catch (FileNotFoundException e) {
            // If showAdfArea cannot open the saved file, it has already replaced urlString with
            // the local path, so this message names that file instead of the URL.
            endMessage = Resource.format("AdfCheckTool.eclipse.message.NotFoundError", urlString);
            infoMessage = endMessage;
            return;
       } catch (IOException e) {
            endMessage = Resource.getString("AdfCheckTool.eclipse.message.ConnectionError");
            infoMessage = endMessage;
            return;
       } catch (Exception e) {
            endMessage = Resource.getString("AdfCheckTool.eclipse.message.UnknownError"); 
            infoMessage = endMessage;
            return;
       } finally {
           try {
               if (outStream != null) {
                   outStream.close();
               }
           } catch (Exception ioe) {}
           try {
               if (inStream != null) {
                   inStream.close();
               }
           } catch (Exception ioe) {}
           // On any failure the downloaded file is forgotten, so a later Check press does nothing,
           // and the error is written to the message pane.
           if (infoMessage != null) {
               adfFile = null;
               showInfoArea();
           }
           // The title always ends as "TITLE - message", whether the download succeeded or failed.
           setTitle(TITLE + " - " + endMessage); 
       }
    }


    /**
     * Shows ADF file.
     * @throws FileNotFoundException
     * @throws IOException
     */
    private void showAdfArea() throws FileNotFoundException, IOException {
        BufferedReader reader = null;
        int linenum = 1;
        // adfStr is rebuilt on each load and holds the plain lines without number prefixes; it is
        // the text adfCheck hands to the parser.
        adfStr = new StringBuffer();

        try {
            // The file is decoded as Shift_JIS, and readLine turns any line ending into the "\n"
            // appended below.
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(adfFile), "SJIS"));
            String lines;
            String propLine;
            while ((propLine = reader.readLine()) != null) {
                lines = String.valueOf("000") + String.valueOf(linenum); //$NON-NLS-1$
                adfTextArea.append(lines.substring(lines.length() - 3)+ " "); //$NON-NLS-1$

                adfTextArea.append(propLine + "\n"); //$NON-NLS-1$
                adfStr.append(propLine + "\n"); //$NON-NLS-1$
                linenum++;
            }
        } catch (FileNotFoundException fnfe) {
            // urlString is swapped for the local path before rethrowing so the not-found message
            // in downLoad names the file that could not be opened.
            urlString = adfFile.toString();
            throw fnfe;
        } catch (IOException ioe) {
            throw ioe;
        } finally { 
            try {           
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception io) {
            }
        }
     }

     
    /**
     * Processes to press the "Check" button.
     */
    private void adfCheck() {
        // Checking needs a completed download; without one the method returns without touching the
        // message pane.
        if (adfFile == null || adfStr == null) {
            return;
        }
        try {
            // A BuildErrorMessage with seven empty fields is passed to check, and afterwards its
            // isError and getMessage decide what the message pane shows.
            BuildErrorMessage buildErrorMessage = new BuildErrorMessage(
                    "", "", "" , "" , "" , "" , ""); //$NON-NLS-1$
            ParseADF padf = new ParseADF();
            padf.check(adfStr
                    .toString(), adfFile.toString().trim(), buildErrorMessage, true);
            if (buildErrorMessage.isError()) {
                infoMessage = buildErrorMessage.getMessage().trim();
            } else {
                // The OK text is shown only when check completes and isError is false.
                infoMessage = Resource.getString("AdfCheckTool.eclipse.message.OK");
            }
        } catch (Exception e) {
            infoMessage = Resource.getString("AdfCheckTool.eclipse.message.UnknownError");
            // The finally block still runs after this return, so the unknown-error text reaches
            // the message pane.
            return;
        } finally {
            showInfoArea();
        }
    }

 
    /**
     * showInfoArea
     *
     */
    private void showInfoArea() {
        // The message pane's contents are replaced rather than appended to, so callers must set
        // infoMessage before calling this.
        infoTextArea.setText(infoMessage + "\n"); //$NON-NLS-1$
     }

    /**
     * checks ASCII character.
     * @param stringData string to check
     * @return true if every character is printable ASCII
     */
     private boolean isASCIICharacters(String stringData) {
    	 // A null string counts as ASCII; an empty string also returns true, because the loop
    	 // never runs.
    	 if (stringData == null) {
         	return true;
         }
         char[] charArray = stringData.toCharArray();    
         for (int i = 0; i < charArray.length; i++) {
         	// The allowed range is 0x20 through 0x7E, so spaces pass while control characters, DEL
         	// and anything above are rejected.
         	if ((charArray[i] < ' ') || (charArray[i] > '~')){
         		return false;
         	}
         }
         return true;
     }
    
    
    /**
     * Create TextArea
     * 
     * @param sash 
     * @return text
     */
    private Text createTextArea(SashForm sash) {
        // Both panes are read-only, with a white background and the shared monospaced font, so the
        // three-digit line-number prefixes in the ADF view line up.
        Text text = new Text(sash, SWT.MULTI | SWT.V_SCROLL
                             | SWT.H_SCROLL | SWT.BORDER);
        text.setEditable(false);
        text.setBackground(WHITE);
        text.setFont(font);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalAlignment     = GridData.FILL;
        gd.verticalAlignment       = SWT.FILL;
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace   = true;
        gd.horizontalSpan            = 1;
        text.setLayoutData(gd);
        return text;
    }    
}
