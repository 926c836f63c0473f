/*
 * Passes proxy host and port settings to and from native code, keyed by which of three entries:
 * HTTP proxy, HTTPS proxy or OBEX. Reads turn any failure into "" or -1; writes turn a native
 * return code of -1 into an IOException.
 */
package com.ixvano.kvem.environment;

import java.io.IOException;

class ProfileEditor{
	static final int HTTP_PROXY=0;
        static final int HTTPS_PROXY=1;
        static final int OBEX=2;
	
	static String getHost(int which){

		try{
			byte[] bytes = getHost0(which);

			if(bytes.length > 0 || bytes != null){
				// Decodes with the platform default charset and trims surrounding whitespace.
				return new String(bytes, 0, bytes.length).trim();
			}
			return "";

		}catch(Exception exception){
			return "";
		}			
	}

	static int getPort(int which){

		try{
			return getPort0(which);

		}catch(Exception exception){

			return -1;
		}			
	}

	static void setHost(int which, String host)throws IOException {

		int rc =-1;
	        
		// Appends a NUL character so the byte array passed to native code ends with a zero byte.
		host +='\0';
		rc = setHost0(which, host.getBytes());
		
		if (rc==-1){
			throw new IOException("can not save the host information to system's registory.");
		}	

	}

	static void setPort(int which, int port)throws IOException {

		int rc=-1;

		rc = setPort0(which, port);
		if (rc==-1){
		
			throw new IOException("can not save the port information to system's registory");
		}	
	}


	int setNetwork(String ifname, int ifno, String addr, int port, String nwaddr){

		return -1;
	}

        private native static byte[] getHost0(int which);

        private native static int getPort0(int which);

	private native static int setHost0(int which, byte[] bytes);

	private native static int setPort0(int which, int port);

}
