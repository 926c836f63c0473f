/*
 * Builds the argument list for the star.exe program under IAppliDevKitPlugin.getEmuPath() from an
 * Eclipse launch configuration and the project's properties file, then starts it as a process
 * attached to the launch. The constructor does all of the assembly. It reads the properties, picks
 * the heap size, launch type and trace or debug switches, and copies the project's bin jar into a
 * temp folder. It then appends the -i, -j, -s, -t and -u options plus launch-type-specific -p name
 * value triples, and stores the result in command. exec() must be called after construction: it
 * requires 1.4 compiler compliance, runs command, registers the process with the debug framework
 * and writes a warning to that process's console. getProperty and parseStringDms are helpers that
 * read project settings and format coordinates.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaCopyStringEntry;
import com.ixvano.eclipse.env.DoJaExternalDeviceParam;
import com.ixvano.eclipse.env.DoJaFeliCaInterface;
import com.ixvano.eclipse.env.DoJaLocationInfo;
import com.ixvano.eclipse.env.DoJaPhoneBookEntry;
import com.ixvano.eclipse.env.DoJaProfileEditor;
import com.ixvano.eclipse.env.DoJaSetting;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.internal.ui.views.console.ProcessConsole;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.IOConsoleOutputStream;

class DoJaExecuteProcess {

	private static final int LAUNCH_NORMAL      = 0;
	private static final int LAUNCH_NORMAL_MAX  = 7;
	private static final int LAUNCH_ADD_INDEX   = 2;
	
	/**
	 * Emulator switches, each followed by its value as a separate argument: -i takes the quoted
	 * .jam path, -j the quoted temp jar copy, -s the device type, -t the launch type and -u the
	 * quoted ADF URL.
	 */
	private static final String OPTION_JAM      = "-i";
	private static final String OPTION_JAR      = "-j";
	private static final String OPTION_DEVICE   = "-s";
	private static final String OPTION_LAUNCH   = "-t";
	private static final String OPTION_URL      = "-u";
	/**
	 * Followed by the heap size with a K suffix, e.g. "-mx" "30000K".
	 */
	private static final String OPTION_HEAP_SIZE = "-mx";

	/**
	 * Added only when the DEBUGGER attribute is true; the JDWP prefix and port are joined into one
	 * argument, so the process gets a socket JDWP server on port 8000.
	 */
	private static final String D_OPTION_DEBUGGER = "-Xdebug";
	private static final String D_OPTION_JDWP_RUN = "-Xrunjdwp:transport=dt_socket,server=y,address=";
	private static final String D_OPTION_JDWP_PORT = "8000";

	/**
	 * Accepted range for the profile's heap size; anything outside 1000..65536 is replaced by
	 * DEFAULT_HEAP_SIZE before the K suffix is added.
	 */
	private static int MIN_HEAP_SIZE    = 1000;
	private static int MAX_HEAP_SIZE    = 65536;
	public static final int    DEFAULT_HEAP_SIZE    = 30000;

    /**
     * Launch that exec() hands to DebugPlugin.newProcess together with the started process.
     */
    private ILaunch           Ilaunch        = null;
    /**
     * Complete argument vector built by the constructor and passed unchanged to Runtime.exec;
     * element 0 is the executable path, which exec() also uses as the process label.
     */
    private String[]          command        = null;
  
	private File              JarCompFile    = null;
    /**
     * Used by exec() and getProperty() to find the workspace project of the same name.
     */
    private String            projectName    = null;

	/**
	 * Keys written after -p as quoted name arguments.
	 */
	private static final String OPTION_PARAM = "-p";
	private static final String ENTRY_ID_KEY = "entry-id";
	private static final String TIMESTAMP_KEY = "timestamp";
	private static final String ACCURACY_LEVEL_KEY = "level";
	private static final String LATITUDE_KEY = "latitude";
	private static final String LONGITUDE_KEY = "longitude";
	private static final String DATUM_KEY = "datum";
	private static final String WORDS_PARAM_KEY = "free_words";
	private static final String ACCURACY_LEVEL_1 = "2147483647";
	private static final String ACCURACY_LEVEL_2 = "299";
	private static final String ACCURACY_LEVEL_3 = "49";
	private static final String ACCURACY_UNKNOWN = "-1";
	private static final String LAUNCH_BY_EXT = "4";
	
    /**
     * Throws IOException when the jar copy fails, when launch type 99 has incomplete
     * DoJaFeliCaInterface settings, or when a location or phone-book entry cannot be loaded.
     */
    DoJaExecuteProcess(
		ILaunchConfiguration configuration,
		ILaunch launch, File workingDir, 
		String projectName,
		File JarCompFile)
		throws CoreException, IOException {

		Vector commandArg        = new Vector();
		String device_type 		 = null;
		String launch_id   		 = null;
		String trace_setting	 = null;
		boolean debugger		 = false;
		File   propertyFile      = null;
		String adfUrl 			 = null;
		String jam_path          = null;
		String launchTypeAttr    = null;
		String launchTypeProp    = null;
				
//-----------------------------------------------------------------
//  初期値設定
//-----------------------------------------------------------------
		this.JarCompFile  = JarCompFile;
        this.projectName  = projectName;

        // The constructor reads <workingDir>/<projectName>.properties, while getProperty()
        // resolves the file through the workspace project instead.
        propertyFile = new File(
        		workingDir.getAbsolutePath()	+ "/" + 
        		projectName + ".properties");

		DoJaSetting setting = null;
		// If the properties file cannot be read, launchTypeProp is forced to "0" and adfUrl stays
		// null, so the launch type comes from the configuration and no -u option is added.
		try {		
   			setting    = new DoJaSetting(propertyFile);
   			adfUrl     = setting.getProperty("adfUrl");
   			launchTypeProp = setting.getProperty("launchType");
		} catch(Exception e) {
			setting        = null;
			launchTypeProp = new String("0");
		}
   			   			
   		// May be replaced by the "externalFelica" marker in the launch type 99 branch below.
   		jam_path   = workingDir.getAbsolutePath()	+ "/bin/" + projectName + ".jam";
   		Ilaunch    = launch;

		// E.g. a profile value of 500 is below 1000 and becomes 30000, giving "30000K"; 2048 is
		// kept and gives "2048K".
		int nHeapSize = DoJaProfileEditor.getHeapMemorySize();
		if (nHeapSize < MIN_HEAP_SIZE || nHeapSize > MAX_HEAP_SIZE){
			nHeapSize = DEFAULT_HEAP_SIZE;
		}
		String heap_size = new String(Integer.toString(nHeapSize) + "K");
				
//-----------------------------------------------------------------
//  コマンドオプション設定
//-----------------------------------------------------------------
        //エミュレータタイプ
        device_type   = configuration.getAttribute("com.ixvano.eclipse.DEVICE",(String) null);
        
        //ADF起動タイプ
        launchTypeAttr = configuration.getAttribute("com.ixvano.eclipse.LAUNCH",(String) null);
       
        //起動タイプの決定
        if (launchTypeProp.equals("0")) {		
			launch_id = launchTypeAttr;
	    } else {													
			launch_id = launchTypeProp;					
        }
        
        trace_setting = configuration.getAttribute("com.ixvano.eclipse.TRACE",(String) null);
        
        debugger = configuration.getAttribute("com.ixvano.eclipse.DEBUGGER",false);
        
   		// All three branches start with the executable, -mx and the heap size. The debugger branch
   		// adds the JDWP switches. Both it and the trace branch turn each space-separated trace
   		// token into a switch, e.g. trace "a b" adds "-a" and "-b". A trace of "none" adds no
   		// switches.
   		if (debugger) {
     		commandArg.addElement(new String(IAppliDevKitPlugin.getEmuPath() + "/bin/star.exe"));
   			commandArg.addElement(new String(OPTION_HEAP_SIZE));
			commandArg.addElement(new String(heap_size));
 			commandArg.addElement(new String(D_OPTION_DEBUGGER));
 			commandArg.addElement(new String(D_OPTION_JDWP_RUN+D_OPTION_JDWP_PORT));
 			if (!trace_setting.equals("none")) {
 				StringTokenizer st = new StringTokenizer(trace_setting," ");
 				while(st.hasMoreTokens()) {
 					commandArg.addElement("-" + st.nextToken());
 				}    					
         	} 
     	} else if(!trace_setting.equals("none")){
   			commandArg.addElement(new String(IAppliDevKitPlugin.getEmuPath() + "/bin/star.exe"));
   			commandArg.addElement(new String(OPTION_HEAP_SIZE));
			commandArg.addElement(new String(heap_size));
   			StringTokenizer st = new StringTokenizer(trace_setting," ");
   			while(st.hasMoreTokens()) {
   				commandArg.addElement("-" + st.nextToken());
   			}
      	} else {
			commandArg.addElement(new String(IAppliDevKitPlugin.getEmuPath() + "/bin/star.exe"));
			commandArg.addElement(new String(OPTION_HEAP_SIZE));
			commandArg.addElement(new String(heap_size));
       	}
        				     
//-----------------------------------------------------------------
//  コマンド内容設定処理部
//-----------------------------------------------------------------

        String des_path = null;

		//一時ファイルの作成
		try {

     		// The emulator is pointed at a copy in <workingDir>/temp rather than at the jar in
     		// bin.
     		String src_dir  = workingDir.getAbsolutePath() + File.separator + "bin";
		    String src_path = src_dir                      + File.separator + projectName + ".jar";
     		
		    String des_dir  = workingDir.getAbsolutePath() + File.separator + "temp";
		    des_path        = des_dir                      + File.separator + projectName + ".jar";

            //temp\と一時jarを終了時に削除するよう登録
            File des_dir_file  = new File(des_dir);
            File des_path_file = new File(des_path);
            // deleteOnExit removes entries in reverse registration order, so registering the
            // directory first makes the jar go before the then-empty directory when the JVM exits.
            des_dir_file.deleteOnExit();
            des_path_file.deleteOnExit();

			//temp\を作成
			des_dir_file.mkdir();		
			
			//src-jarファイル読み込みストリーム生成
	        BufferedInputStream  bis  = new BufferedInputStream (new FileInputStream(src_path));
			//一時作業ファイル出力ストリーム生成
	        BufferedOutputStream bos  = new BufferedOutputStream(new FileOutputStream(des_path));
    		// The whole jar is moved through one buffer sized by available(), then both streams
    		// are flushed and closed.
    		int size = bis.available();
    		byte[] buf = new byte[size];

			bis.read(buf, 0, size);
			bos.write(buf, 0, size);
			bos.flush();

			bis.close();
			bos.close();

		} catch (Exception e) {
			// Any copy failure, including a missing bin jar, surfaces as IOException prefixed
			// "Fail Star run :".
			throw new IOException("Fail Star run :" + e.getMessage());
		}

        // For launch type 99 with getFeliCaEnvRB() equal to 0, the listen port and data file must
        // be configured. The jam, jar and ADF URL values are then all replaced by
        // "externalFelica", so -u is always added for this case, and -t still carries 99.
        if (launch_id.equals("99")){
            if(DoJaFeliCaInterface.getFeliCaEnvRB() == 0){
                //FeliCa外部連携の立ち上げ時に必要な設定を読込み
                int listenPort  = DoJaFeliCaInterface.getFeliCaListenPort();
                String dataFile = new String(DoJaFeliCaInterface.getFeliCaDataFilePath());
                if (listenPort == -1 || dataFile == null || dataFile.equals("")) {
                    throw new IOException("Fail Star run : FeliCa Setting Load Error");
                }
                
                jam_path = "externalFelica";
                des_path = "externalFelica";
                adfUrl   = "externalFelica";
            }
        }

        // Paths and values are wrapped in literal double quote characters inside each argument.
        commandArg.addElement(new String(OPTION_JAM));
    	commandArg.addElement(new String("\"") + jam_path + "\"");
    	commandArg.addElement(new String(OPTION_JAR));
    	commandArg.addElement("\"" + des_path + "\"");
    	commandArg.addElement(new String(OPTION_DEVICE));

    	commandArg.addElement(new String(device_type));
    	commandArg.addElement(new String(OPTION_LAUNCH));
		
		// Only the -t value is remapped: "7" is sent as "4" and "98" as "26", others unchanged.
		// launch_id itself keeps its value, so "7" still takes the CODEREADERPARAM branch below,
		// not the "4" branch.
		if(launch_id.equals(new String("7")))
		{
			commandArg.addElement(new String("4"));
		}
		else
		{
			commandArg.addElement( launch_id.equals("98")?"26":launch_id);
		}
    	
	   	// Added only for a non-null, non-empty adfUrl.
	   	if (adfUrl != null && adfUrl.length() > 0) {
    		commandArg.addElement(new String(OPTION_URL));
    		commandArg.addElement(new String("\"") + new String(adfUrl) + "\"");
    	}

        //外部機器連携起動時の設定
        if(launch_id.equals("4"))
		{
			DoJaExternalDeviceParam edParam = new DoJaExternalDeviceParam();
			String params = configuration.getAttribute("com.ixvano.eclipse.EXTPARAM", (String)null );
			params = params == null ? "" : params.trim();
			String[] args = new String[0];
			if( !params.equals("") )
			{
				 args        = DoJaExternalDeviceParam.tokenToArgs( params, " " );
				 Hashtable parameter = DoJaExternalDeviceParam.parse( args );
	 			 Enumeration e = parameter.keys();
	 			 boolean first = true;
	 			 while ( e.hasMoreElements() )
	 			 {
	  				 String name  = (String)e.nextElement();
	  				 String value = (String)parameter.get(name);
	  				 name  = new StringBuilder().append("\"").append(name).append("\"").toString();
	  				 value = new StringBuilder().append("\"").append(value).append("\"").toString();
	  				 if( first )
	  				 {
	  					commandArg.addElement("-p");
	  					commandArg.addElement(name);
	  					commandArg.addElement(value);
	   					first = false;
	
	  				 }
	  				 else
	  				 {
	  					commandArg.addElement("-p");
	  					commandArg.addElement(name);
	  					commandArg.addElement(value);
	  				 }
	 			 }
			}
		}
        //位置エントリの設定
        else if(launch_id.equals("13") || launch_id.equals("14") || launch_id.equals("15"))
        {
			DoJaLocationInfo locInfo = null;
			String entryId = "";        	
        	locInfo = new DoJaLocationInfo();       	
            entryId = configuration.getAttribute("com.ixvano.eclipse.ENTRYID",(String) null);

            if(!launch_id.equals("13")){
            	commandArg.addElement(new String(OPTION_PARAM));
            	commandArg.addElement("\"entry-id\"");
            	commandArg.addElement(new String("\"") + entryId + "\"");	
            }
	
			String locationPath = "";
			String locExt = "";
			
            if(launch_id.equals("13"))
            	locExt = ".loc";
            else if(launch_id.equals("14"))
            	locExt = ".lmg";
            
	        if(launch_id.equals("13") || launch_id.equals("14"))
	        {
	        	// E.g. entry id "3" with launch type 14 loads getLocationInfoPath() + "3.lmg"; a
	        	// failed load aborts with IOException.
	        	locationPath = DoJaLocationInfo.getLocationInfoPath() + entryId + locExt;    	
	        	if( !locInfo.load(locationPath)){
	        		throw new IOException("Fail Star run : Location Entry Load Error");
	        	}
	        }
	        else if (launch_id.equals("15"))
	        {
	        	// Files accepted by PhoneBookFilter are scanned, and those whose name before the
	        	// first '_' is not an integer (e.g. "x_1") are skipped. The first entry whose
	        	// memory number equals entryId and has a timestamp fills locInfo and ends the
	        	// loop. If none matches, locInfo keeps the values a new DoJaLocationInfo starts
	        	// with.
	        	File phoneBookDir = DoJaPhoneBookEntry.getPhoneBookPath();
	        	String[] phoneBookFiles = phoneBookDir.list(new DoJaPhoneBookEntry.PhoneBookFilter());
	
	        	String [] ss = new String[phoneBookFiles.length];
				for(int i=0; i < phoneBookFiles.length; i++){
					String phoneBookPath = phoneBookDir.getPath() + File.separator + phoneBookFiles[i];
					int index = phoneBookFiles[i].indexOf('_');
					try {
						Integer.parseInt(phoneBookFiles[i].substring(0,index));
					} catch( NumberFormatException e) {
						continue;
					}
					try {
						DoJaPhoneBookEntry phone_entry = new DoJaPhoneBookEntry();
						phone_entry.load(phoneBookPath);
						if(phone_entry.getMemoryNo().equals(entryId)){
							if(phone_entry.getTimeStamp().length() != 0){
								String level     = "";
								int    accuracy  = 0;
								if(phone_entry.getAccuracy().length() != 0)
									accuracy = Integer.parseInt(phone_entry.getAccuracy());

							    // Maps the stored accuracy to a level: 2147483647 gives "1", 299
							    // gives "2", 49 gives "3"; an empty accuracy (0) or any other
							    // value gives "UNKNOWN".
							    switch (accuracy) {
								case 2147483647:
									level = "1";
									break;
								case 299:
									level = "2";
									break;
								case 49:
									level = "3";
									break;
								default:
									level = "UNKNOWN";
									break;
								}
							    locInfo.setLocLevel(level);
							    // A non-numeric timestamp throws NumberFormatException here, which
							    // the catch below turns into IOException.
							    locInfo.setLongDate(Long.valueOf(phone_entry.getTimeStamp()));
							    locInfo.setLatitude(phone_entry.getLatitude());
							    locInfo.setLongitude(phone_entry.getLongitude());
							    locInfo.setAltitude(phone_entry.getAltitude());
							    locInfo.setDatum(phone_entry.getDatum());
							    // Leaves the phone-book loop, not the switch, so later files are
							    // not read once a match is found.
							    break;
							}
						}
					} catch (Exception e){
						throw new IOException("Fail Star run : " + e.getMessage());
					}	
				}        	
	        }
	        
	        // Timestamp and level are always passed for types 13, 14 and 15; latitude, longitude
	        // and datum only when present.
	        commandArg.addElement(new String(OPTION_PARAM));
	        commandArg.addElement(new String("\"timestamp\""));
	        commandArg.addElement(new String("\"") + String.valueOf(locInfo.getLongDate()) + "\"");

			String accuracyString = null;
	        int accuracy;
	        accuracy = 0;
	        // Reverses the level mapping: e.g. level "2" gives -p "level" "299", while "UNKNOWN"
	        // leaves accuracy 0 and falls to "-1".
	        if(!locInfo.getLocLevel().equals("UNKNOWN"))
	        	accuracy = Integer.parseInt(locInfo.getLocLevel());

	        switch( accuracy )
	        {
	        case 1:
	        	accuracyString = "2147483647";
	        	break;
	        case 2:
	        	accuracyString = "299";
	        	break;
	        case 3:
	        	accuracyString = "49";
	        	break;
	        default:
	        	accuracyString = "-1";
	        	break;
	        }
	     	commandArg.addElement(new String(OPTION_PARAM));
	        commandArg.addElement(new String("\"level\""));
	        commandArg.addElement(new String("\"") + accuracyString + "\"");
	        
	        // null means an empty or invalid coordinate, in which case the parameter is left out.
	        String latitudeString  = this.parseStringDms(locInfo, 0);
	        if (latitudeString != null) {
				commandArg.addElement(new String(OPTION_PARAM));
				commandArg.addElement(new String("\"latitude\""));
				commandArg.addElement(new String("\"") + latitudeString + "\"");
			}
					
            String longitudeString = this.parseStringDms(locInfo, 1);
            if(longitudeString != null){
				commandArg.addElement(new String(OPTION_PARAM));
				commandArg.addElement(new String("\"longitude\""));
				commandArg.addElement(new String("\"") + longitudeString + "\"");
            }

	        // A datum of "-1" leaves the datum parameter out.
	        if(!locInfo.getDatum().equals("-1")){
				commandArg.addElement(new String(OPTION_PARAM));
				commandArg.addElement(new String("\"datum\""));
				commandArg.addElement(new String("\"") + locInfo.getDatum() + "\"");
	        }

        }
        else if ( launch_id.equals(new String("17")) )
        {
			//DTV起動時の設定
			String params = configuration.getAttribute("com.ixvano.eclipse.DTVPARAM", (String)null );
			// An integer DTVPARAM is normalised, e.g. " 007 " becomes "7"; non-numeric text passes
			// through trimmed, and an empty value adds no service_id parameter.
			String key = "service_id";
			String param = "";
			if( params != null ) param = params.trim();
			try
			{
				int id = Integer.parseInt(param);
				param = String.valueOf(id);
			}
			catch (NumberFormatException nfe)
			{
			}
			String name = param;
			if( name.length() != 0 )
			{
				commandArg.addElement(new String(OPTION_PARAM));
				commandArg.addElement(new String("\"") + key + "\"");
				commandArg.addElement(new String("\"") + name + "\"");
			}
        }
        else if ( launch_id.equals(new String("21")) )
        {
			//BML起動時の設定
			String params = configuration.getAttribute("com.ixvano.eclipse.BMLPARAM", (String)null );
			// The trimmed BMLPARAM is passed as bml_param only when non-empty.
			String key = "bml_param";
			String param = "";
			if( params != null ) param = params.trim();
			String name = param;
			if( name.length() != 0 )
			{
				commandArg.addElement(new String(OPTION_PARAM));
				commandArg.addElement(new String("\"") + key + "\"");
				commandArg.addElement(new String("\"") + name + "\"");
			}
        }
        else if ( launch_id.equals(new String("26")) )
        {
			// Type 26 always sends fixed values: level 49, zero latitude and longitude in the N/E
			// degree.minute.second.fraction form, datum 0 and type "map".
			String     key = "timestamp";
			String     param = "1199145600000";
			commandArg.addElement(new String(OPTION_PARAM));
			commandArg.addElement(new String("\"") + key + "\"");
			commandArg.addElement(new String("\"") + param + "\"");
			key = "level";
			param = "49";
			commandArg.addElement(new String(OPTION_PARAM));
			commandArg.addElement(new String("\"") + key + "\"");
			commandArg.addElement(new String("\"") + param + "\"");
			key = "latitude";
			param = "N0.00.00.00";
			commandArg.addElement(new String(OPTION_PARAM));
			commandArg.addElement(new String("\"") + key + "\"");
			commandArg.addElement(new String("\"") + param + "\"");
			key = "longitude";
			param = "E0.00.00.00";
			commandArg.addElement(new String(OPTION_PARAM));
			commandArg.addElement(new String("\"") + key + "\"");
			commandArg.addElement(new String("\"") + param + "\"");
			key = "datum";
			param = "0";
			commandArg.addElement(new String(OPTION_PARAM));
			commandArg.addElement(new String("\"") + key + "\"");
			commandArg.addElement(new String("\"") + param + "\"");
			key = "type";
			param = "map";
			commandArg.addElement(new String(OPTION_PARAM));
			commandArg.addElement(new String("\"") + key + "\"");
			commandArg.addElement(new String("\"") + param + "\"");
        }
        else if ( launch_id.equals(new String("98")) )
        {
			// Type 98 is sent as -t 26 above but gets only the type "navi" parameter here.
			commandArg.addElement(new String(OPTION_PARAM));
			commandArg.addElement(new String("\"type\""));
			commandArg.addElement(new String("\"navi\""));			
        }
        else if ( launch_id.equals(new String("27")) )
        {
            //自由文起動(クリップボード)の設定
            String params = configuration.getAttribute("com.ixvano.eclipse.WORDSPARAM", (String)null );
            // Unlike the other branches, WORDSPARAM is not trimmed, so surrounding spaces reach
            // the argument; a non-empty value is also saved through DoJaCopyStringEntry.
            String key = WORDS_PARAM_KEY;
            String param = "";
            if( params != null ) param = params;
            DoJaCopyStringEntry paramEntry = new DoJaCopyStringEntry();
            String name = param;
            if( name.length() != 0 )
            {
                commandArg.addElement(new String(OPTION_PARAM));
                commandArg.addElement(new String("\"") + key + "\"");
                commandArg.addElement(new String("\"") + name + "\"");
                paramEntry.save(param);
            }
        }
        else if ( launch_id.equals(new String("28")) )
        {
			// Types 28, 31, 32, 6, 5, 7 and 18 all read a name=value list and convert it through
			// setCommandArg.
			String params = configuration.getAttribute("com.ixvano.eclipse.SCHEDULERPARAM", (String)null );
			params = params == null ? "" : params.trim();
			commandArg = setCommandArg(commandArg,params);
        }
        else if ( launch_id.equals(new String("29")) )
        {
			String params = configuration.getAttribute("com.ixvano.eclipse.DATABOXPARAM", (String)null );
			params = params == null ? "" : params.trim();
            try{
				// Any exception from the check, such as an invalid image entry, just omits the
				// entry-id parameter and the launch continues.
				int entryID = DataBoxImageEntryUtil.check(params, DoJaArgumentTab.IMAGE_FILE_PATH.getCanonicalPath() );
				commandArg.addElement( new String(OPTION_PARAM) );
				commandArg.addElement("\"" + ENTRY_ID_KEY + "\"");
				commandArg.addElement("\"" + entryID + "\"");
            } catch ( Exception e ) { //except nothing.
			}
        }
        else if ( launch_id.equals(new String("31")) )
        {
			//コンテンツパッケージ起動時の設定を取得
			String params = configuration.getAttribute("com.ixvano.eclipse.CONTENTSPACKAGEPARAM", (String)null );
			params = params == null ? "" : params.trim();
			commandArg = setCommandArg(commandArg,params);
        }
        else if ( launch_id.equals(new String("32")) )
        {
        	String params = configuration.getAttribute("com.ixvano.eclipse.FACEPARAM", (String)null);
        	params = params == null ? "" : params.trim();
		    commandArg = setCommandArg(commandArg,params);
        }
        else if ( launch_id.equals(new String("6")) )
        {
        	String params = configuration.getAttribute("com.ixvano.eclipse.MAILERPARAM", (String)null);
        	params = params == null ? "" : params.trim();
        	commandArg = setCommandArg(commandArg,params);
        }
        else if ( launch_id.equals(new String("5")) )
        {
        	String params = configuration.getAttribute("com.ixvano.eclipse.BROWSERPARAM", (String)null);
        	params = params == null ? "" : params.trim();        	
        	commandArg = setCommandArg(commandArg,params);        	
        }
        else if ( launch_id.equals(new String("7")) )
        {
          String params = configuration.getAttribute("com.ixvano.eclipse.CODEREADERPARAM", (String)null);
          params = params == null ? "" : params.trim();
          commandArg = setCommandArg(commandArg,params);
        }
        else if ( launch_id.equals(new String("18")) )
        {
          String params = configuration.getAttribute("com.ixvano.eclipse.TORUCAPARAM", (String)null);
          params = params == null ? "" : params.trim();
          commandArg = setCommandArg(commandArg,params);
        }

	    // Snapshot of the assembled arguments in the order they were appended.
	    command = new String[ commandArg.size() ];
  	    commandArg.copyInto( command );
  	    
    }
    
    /**
     * 起動オプションを設定する
     */
    private Vector setCommandArg(Vector commandArg,String params){
    	String[] args = new String[0];
    	if( !params.equals("") )
        {
        	params = params.replace("=", ",");
        	args        = DoJaExternalDeviceParam.tokenToArgs( params, "," );
        }
    	Hashtable parameter = DoJaExternalDeviceParam.parse( args );
        Enumeration e = parameter.keys();
        boolean first = true;
        while ( e.hasMoreElements() )
        {
             String name  = (String)e.nextElement();
             String value = (String)parameter.get(name);
             name  = new StringBuilder().append("\"").append(name).append("\"").toString();
             value = new StringBuilder().append("\"").append(value).append("\"").toString();
             if( first )
             {
                commandArg.addElement("-p");
                commandArg.addElement(name);
                commandArg.addElement(value);
                first = false;
             }
             else
             {
                commandArg.addElement("-p");
                commandArg.addElement(name);
                commandArg.addElement(value);
             }
        }
        return commandArg;
    }
    
    /**
     * Checks the project's effective compliance (inherited workspace options included) before
     * starting anything. A mismatch throws RuntimeException with the resource message unchanged,
     * while any other failure becomes IOException "Fail Star run" without the cause.
     */
    public void exec() throws IOException {
        Process p = null;
        try {
        	// JavaCompilerのバージョンチェック
        	IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        	IProject project = root.getProject(projectName);
        	IJavaProject javaProject = JavaCore.create(project);
        	String compilerVer = javaProject.getOption(JavaCore.COMPILER_COMPLIANCE, true);
        	if (compilerVer == null || !compilerVer.equals(JavaCore.VERSION_1_4))
        	{
      			throw new RuntimeException(IAppliDevKitPlugin.getResourceString("DoJaExecuteProcess.error.exec.javacompiler"));
        	}

        	// A null environment makes the child inherit this JVM's environment and working
        	// directory.
        	p = Runtime.getRuntime().exec(command, null);

        } catch	( RuntimeException re )	{
        	if( p != null ) 
				p.destroy();
        	throw re;

		} catch (Exception e) {
       		if( p != null )	
       			p.destroy();
      	    throw new IOException("Fail Star run");
		}

		String dateFormat = "(yy/MM/dd HH:mm)";
		// The label is the executable path followed by IAppliDevKitPlugin.getDate with the
		// "(yy/MM/dd HH:mm)" pattern.
		IProcess process = 
            DebugPlugin.newProcess(Ilaunch,
                      p,
                      command[0]+" "+IAppliDevKitPlugin.getDate(dateFormat));

    	// Only the executable path is recorded as the command line attribute, not the full
    	// argument list.
    	process.setAttribute(IProcess.ATTR_CMDLINE,command[0]);

		// Must run after newProcess, since the console is found by matching this IProcess.
		printCompatiMsg(process);
  	}

    /**
     * Re-reads <project location>/<projectName>.properties on each call, opening the project
     * first. Failures while resolving the path are ignored and leave propertyFile null. A read
     * failure prints the stack trace and returns null.
     */
    public String getProperty(String key) {
    	File propertyFile = null;
		DoJaSetting projectSetting = null;
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		String strPropertyFile = null;

		try{
			IProject project = root.getProject(projectName);
		   	project.open(null);
	    	strPropertyFile = project.getFile(projectName+".properties").getLocation().toString();
	    }
	    catch(Exception e ){}

	    if (strPropertyFile!=null) {
		   	propertyFile = new File(strPropertyFile);
		}

	    try {
    		projectSetting = new DoJaSetting(propertyFile);
    	
    	} catch (FileNotFoundException e1) {
			e1.printStackTrace();
	  		return null;
		
    	} catch (IOException e1) {
			e1.printStackTrace();
      		return null;
	    }

      	return projectSetting.getProperty(key);
   }

    /**
     * flag 0 formats latitude (head must start with N or S), any other value formats longitude (E
     * or W). Returns null if the head letter is wrong or any of the five parts is blank; otherwise
     * it returns head + degrees + "." + minutes + "." + seconds + "." + fraction.
     */
    private String parseStringDms(DoJaLocationInfo entry, int flag){
    	String ret = null;
    	String head_part = null;
    	String degree_part = null;
    	String minute_part = null;
    	String second_part = null;
    	String secfrac_part = null;
    	int    degree_val = 0;

    	if(flag == 0) {
    		//緯度の処理
    		String[] latitude = entry.getArrayLatitude();
    		head_part = latitude[0];
    		degree_part = latitude[1];
    		minute_part = latitude[2];
    		second_part = latitude[3];
    		secfrac_part = latitude[4];
    		
    		if(head_part.trim().length() == 0)
    			return null;
    		else if(head_part.substring(0,1).equals("N") || head_part.substring(0,1).equals("S"))
    		{}
    		else 
    			return null;
    		if(degree_part.trim().length() == 0)
    			return null;
    		if(minute_part.trim().length() == 0)
    			return null;
    		if(second_part.trim().length() == 0)
    			return null;
    		if(secfrac_part.trim().length() == 0)
    			return null;
    		degree_val = Integer.parseInt(degree_part);
    		if(degree_val < 10)
    			degree_part = degree_part.substring(1);
    		if(minute_part.length() == 1)
    			minute_part = "0" + minute_part;
    		if(second_part.length() == 1)
    			second_part = "0" + second_part;
    		if(secfrac_part.length() == 1)
    			secfrac_part = "0" + secfrac_part;
    		else if(secfrac_part.length() == 3)
    			secfrac_part = secfrac_part.substring(0,2);
    	}
    	else {
    		//経度の処理
    		String[] longitude = entry.getArrayLongitude();
    		head_part = longitude[0];
    		degree_part = longitude[1];
    		minute_part = longitude[2];
    		second_part = longitude[3];
    		secfrac_part = longitude[4];
    		
    		if(head_part.trim().length() == 0)
    			return null;
    		else if(head_part.substring(0,1).equals("E") || head_part.substring(0,1).equals("W"))
    		{}
    		else
    			return null;
    		if(degree_part.trim().length() == 0)
    			return null;
    		if(minute_part.trim().length() == 0)
    			return null;
    		if(second_part.trim().length() == 0)
    			return null;
    		if(secfrac_part.trim().length() == 0)
    			return null;
    		// Longitude degrees drop two leading characters below 10 ("005" to "5") and one below
    		// 100 ("045" to "45"), assuming zero-padded three-digit input.
    		degree_val = Integer.parseInt(degree_part);
    		if(degree_val < 10)
    			degree_part = degree_part.substring(2);
    		else if(degree_val < 100)
    			degree_part = degree_part.substring(1);
    		if(minute_part.length() == 1)
    			minute_part = "0" + minute_part;
    		if(second_part.length() == 1)
    			second_part = "0" + second_part;
    		if(secfrac_part.length() == 1)
    			secfrac_part = "0" + secfrac_part;
    		else if(secfrac_part.length() == 3)
    			secfrac_part = secfrac_part.substring(0,2);
    	}
    	ret = head_part+degree_part+"."+minute_part+"."+second_part+"."+secfrac_part;

    	return ret;
	}
    	

    /**
     * Looks through every registered console for the ProcessConsole of this process, shows it and
     * writes the compatibility warning plus a line separator. If no such console exists yet,
     * nothing is written.
     */
    private void printCompatiMsg(IProcess process) throws IOException {
		ConsolePlugin     consolePlugin  = ConsolePlugin.getDefault();
		IConsoleManager   consoleManager = consolePlugin.getConsoleManager();
		IConsole[]        consoles       = consoleManager.getConsoles();

		IOConsoleOutputStream outputStream = null;
		
		for ( int i = 0; i < consoles.length; i++ ) {
			if (consoles[i] instanceof ProcessConsole ) {
				ProcessConsole appConsole = (ProcessConsole)consoles[i];
				if (appConsole.getProcess().equals(process)) {
					outputStream = appConsole.newOutputStream();
					consoleManager.showConsoleView(consoles[i]);
					outputStream.write( IAppliDevKitPlugin.getResourceString("DoJaExecuteProcess.warning.exec.compati") + System.getProperty("line.separator") );
					break;
				}
			}
		}
	}

}
