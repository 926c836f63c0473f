package com.sun.kvem.environments;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Runs the external preverifier named by the kee.preverifier system property, read once at class
 * load.
 */
public class Preverifier {
    private static String preverifierCommand;
    
    static {
        preverifierCommand = System.getProperty(EmulatorEnvironment.PROP_PREVERIFIER);
    }
    /**
     * Runs the preverifier command with the given arguments and copies
     * its output into the given writers.
     * @param args the arguments passed to the preverifier
     * @param tmpOutputWriter the writer to which the stdout of the 
     *                        process is to be written
     * @param errorWriter the writer to which the stderr of the
     *                    process should be written
     * @param logCmdHeader whether the command line is written to errorWriter first
     * @throws IOException if the process cannot be started
     * @return the return value of the process
     */

    public static int start(String [] args, Writer tmpOutputWriter, Writer errorWriter,
			    boolean logCmdHeader) throws IOException 
    {
	// The command goes first, so a missing property leaves a null element in the array handed to
	// exec.
	String [] finalArgArray = new String [args.length + 1];

	finalArgArray[0] = preverifierCommand;

	int i = 0;

	for (; i < args.length; i++) {
	    finalArgArray[i+1] = args[i];
	}

	// The command line is logged space-separated before the process starts.
	if (logCmdHeader && errorWriter != null) {	        
	    PrintWriter logWriter = new PrintWriter(errorWriter);
	    
	    for (i = 0; i < finalArgArray.length; i++) {
		if (i > 0) {
		    logWriter.print(' ');
		}
		logWriter.print(finalArgArray[i]);
	    }
	    logWriter.println();
	}
		  
	Process process = Runtime.getRuntime().exec(finalArgArray);

	// Both streams are drained on their own threads so that a full pipe cannot block the
	// process; a null writer discards its stream.
	StreamCopier outCopier = new StreamCopier(new InputStreamReader(process.getInputStream()), tmpOutputWriter);
	outCopier.start(); 

	StreamCopier errCopier = new StreamCopier(new InputStreamReader(process.getErrorStream()), errorWriter);
	errCopier.start(); 

	boolean interrupted = false;
	while (true) {
	    try {
		// Waiting resumes after an interrupt, so the process has ended before exitValue is
		// called.
		process.waitFor(); 
		outCopier.join();
		errCopier.join();
		break;
	    }
	    catch (InterruptedException ie) {
		// the interruption is remembered and restored once waiting completes
		try { Class.forName("org.openide.util.io.FoldingIOException"); } catch (Exception e) {}
		interrupted = true;
	    }
	}
	if (interrupted) {
	    Thread.currentThread().interrupt();
	}

	// Copier threads have been joined, so all output has been written when this returns.
	return process.exitValue();	
    }

    public static int start(String [] args, boolean logCmdHeader) throws IOException {
	return start(args, new OutputStreamWriter(System.out), new OutputStreamWriter(System.err), logCmdHeader); 
    }


    /**
     * Copies a reader to a writer until end of stream, flushing once at the end; read errors end
     * the copy silently. A null writer discards what is read.
     */
    static class StreamCopier extends Thread {
        Reader input;
        Writer output;

        public StreamCopier(Reader input, Writer output) {
            this.input = input;
            this.output = output;
        }
        
        public void run() {
	    try {
		char [] buf = new char[4096];
		int n;
		while ((n = input.read(buf)) > -1) {
		    if (output != null) {
			output.write(buf, 0, n);
		    }
		}
		if (output != null) {
		    output.flush();
		}
	    }
	    catch (IOException ioex) {
	    }
        }
    } // End of inner class StreamCopier
}
