package org.netbeans.modules.iappli.emulator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * This class runs the preverifier, whose executable is pointed to
 * by the doja.preverifier system property.
 **/
public class Preverifier{
    
    /**
     * Windows 98 goes through command.com and collects stderr inline; other systems copy both
     * streams on separate threads.
     */
    public static int start(String[] preverifyArgs, OutputProcessor out, OutputProcessor err, boolean echo) throws IOException {
        if (System.getProperty("os.name").equals("Windows 98")) // NOI18N
            return preverify16(preverifyArgs, out, err, echo);
        else
            return preverify32(preverifyArgs, out, err, echo);
        
    }
    /**
     * Starts up the preverification process
     * @param preverifyArgs The command line arguments
     * @param stdout The stdout of the preverification process
     * @param stderr The stderr of the preverification process
     * @param echo whether to print a progress line to stdout
     * @return The return code from preverify, in other words, it returns non-zero on errors
     */
    public static int start(String[] preverifyArgs, Writer stdout, Writer stderr, boolean echo) throws IOException {
        // Each writer is wrapped so the process output is copied into it on its own thread.
        return start(preverifyArgs, new StreamCopier(stdout), new StreamCopier(stderr), echo);
    }
    
    public static int start(String[] preverifyArgs, boolean echo) throws IOException {
        return start(preverifyArgs, new OutputStreamWriter(System.out), new OutputStreamWriter(System.err), echo);
    }
    
    /**
     * A simple class which copies a reader to a writer in a new
     * thread
     **/
    protected static class StreamCopier implements OutputProcessor {
        Reader input = null;
        Writer output;
        
        public StreamCopier(Writer out) {
            output = out;
        }
        
        public void run() {
            if (input != null) {
                try {
                    char[] buf = new char[4096];
                    int nread;
                    // Copies until end of stream; read errors end the copy silently and skip the
                    // final flush.
                    while(( nread = input.read(buf)) > -1) {
                        output.write(buf, 0, nread);
                    }
                    output.flush();
                } catch (IOException e) {
                    // nothing we can do
                }
            }
        }
        
        public void setReader(Reader is) {
            input = is;
        }
        
        public void println(String s) {
            try {
                output.write(s);
                output.write('\n');
                output.flush();
            } catch(IOException e) {
                // nothing we can do..
            }
        }
    }
    
   /**
    * Stderr lines are sent to out, not err; any stderr output makes the result -1 whatever the
    * exit code.
    */
   private static int preverify16(String[] preverifyArgs, OutputProcessor out,
           OutputProcessor err, boolean echo) {
        try {
            String commandLine[] = new String[3 + preverifyArgs.length];
            commandLine[0] = "command.com"; // NOI18N
            commandLine[1] = "/c"; // NOI18N
            commandLine[2] = System.getProperty("doja.preverifier"); // NOI18N
            System.arraycopy(preverifyArgs, 0, commandLine, 3, preverifyArgs.length);

            StringBuffer logBuffer = new StringBuffer();

            // The command line is assembled into logBuffer but never printed; only the progress
            // line goes to out.
            if(echo && err != null ) {
                for (int i = 0; i < commandLine.length; i++) {
                    if( i > 0 )
                        logBuffer.append(' ');
                    logBuffer.append(commandLine[i]);
                }
                String s = "preverify ....."; // bundle NOI18N
                out.println(s);
            }

            Process pverify = Runtime.getRuntime().exec(commandLine);
            InputStream pverEs = pverify.getErrorStream();
            InputStreamReader pverIsr = new InputStreamReader(pverEs);
            StringBuffer errInfo = null;
            /*
             * Grab the error stream to see
             * if anything bad has happened.
             */
            BufferedReader errBuff = new BufferedReader(pverIsr);
            String errString = null;
            int errCtr = 0;
            // Stderr is drained before waitFor so the child cannot block on a full pipe; stdout is
            // not read.
            while ((errString = errBuff.readLine()) != null) {
                out.println(errString);
                errCtr++;
            }
            int result = pverify.waitFor();
            if (errCtr != 0) {
                return -1;
            }
            return result;
        } catch (Throwable ex) {
            return -1;
        }
    }
    
    private static int preverify32(String[] preverifyArgs, OutputProcessor out,
            OutputProcessor err, boolean echo) {
        try {
            String commandLine[] = new String[1 + preverifyArgs.length];
            commandLine[0] = System.getProperty("doja.preverifier"); // NOI18N
            System.arraycopy(preverifyArgs, 0, commandLine, 1, preverifyArgs.length);
            StringBuffer logBuffer = new StringBuffer();
            if (echo && err != null) {
                for (int i = 0; i < commandLine.length; i++) {
                    if (i > 0)
                        logBuffer.append(' ');
                    logBuffer.append(commandLine[i]);
                }
                String s = "preverify ....."; // bundle NOI18N
                out.println(s);
            }

            // With a null out or err, that stream is not read and a chatty preverifier can block.
            Process pverify = Runtime.getRuntime().exec(commandLine);
            
            if(out != null) {
                out.setReader(new InputStreamReader(pverify.getInputStream()));
                new Thread(out).start();
            }
            if(err != null) {
                err.setReader(new InputStreamReader(pverify.getErrorStream()));
                new Thread(err).start();
            }

            // Returns once the process exits; the copier threads may still be writing.
            return pverify.waitFor();
        } catch (Throwable ex) {
            // Any failure, including a missing doja.preverifier property, gives -1.
            System.err.println("[PREVERIFIER_ERROR]:" + ex.toString());
            return -1;
        }
    }
}
