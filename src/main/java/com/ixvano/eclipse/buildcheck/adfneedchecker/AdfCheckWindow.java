/*
 * Reads a whole ADF file character by character into a string and passes it, with the given URL
 * and error collector, to ParseADF.check with false as its last argument.
 */
package com.ixvano.eclipse.buildcheck.adfneedchecker;

import com.ixvano.eclipse.buildcheck.BuildErrorMessage;
import com.ixvano.eclipse.buildcheck.ParseADF;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class AdfCheckWindow {

    public static void adfCheck0(String adfPath, String adfUrl, BuildErrorMessage buildErrorMessage){

        String adfStr = "";
        StringBuffer sb = new StringBuffer();

        BufferedReader file = null;
        try {
            file = new BufferedReader(new InputStreamReader(new FileInputStream(adfPath)));

            // Each char is decoded with the platform default charset.
            int data;
            while ((data = file.read()) != -1) {
                sb.append((char)data);
            }
            // only a completely read file is checked
            adfStr = sb.toString();

        } catch (IOException e) {
            // On an open or read failure the trace is printed and check still runs, with an empty
            // string rather than partial content.
            e.printStackTrace();
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        ParseADF pa = new ParseADF();

        pa.check(adfStr, adfUrl, buildErrorMessage, false);
    
    }

}
