/*
 * Builds the list of classes in a JAR file and checks it with the logic inherited from
 * CheckUseMiniAppDisableClass. The constructor records the JAR path and then reads every .class
 * entry, parses its bytes into a JavaClass and wraps it in a ClassFileAttribute tagged with the
 * JAR path. Also present are a routine that copies entries out to a directory and one that turns a
 * list of DetectVariousKeyWordInfo detections into sorted warning strings. I/O failures become
 * CheckException code 2, with subcode 2 for ZIP errors, 3 for other I/O errors and 0 otherwise,
 * carrying the entry name being handled.
 */
package com.ixvano.eclipse.buildcheck.starfileschecker;

import com.ixvano.eclipse.Resource;
import com.ixvano.eclipse.env.classFileStructure.JavaClass;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.zip.ZipException;

class CheckUseMiniAppDisableJar extends CheckUseMiniAppDisableClass {

	CheckUseMiniAppDisableJar( String jarFilePath ) throws CheckException {
		this.path = jarFilePath;
		// path must be assigned before this call, because getClassList opens the JAR named by it.
		targetList = getClassList();
	}
	
	/**
	 * Streams the JAR in entry order and skips any entry under META-INF/ in any letter case;
	 * directories are created only when tree is true, and mkdir makes just one level.
	 */
	private void unpack(String srcPath,String dstPath, boolean tree) throws CheckException {
		FileInputStream fis = null;
		JarInputStream jis = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		String entryfile = null;
	
		try {
			
			fis = new FileInputStream(srcPath);
			jis = new JarInputStream(fis);
			bis = new BufferedInputStream(jis);

			
			JarEntry entry = null;
			byte[] buf = null;
			int bufSize = 0,realSize = 0;
	
			File dir = null ,upFile = null;
			
			while((entry = jis.getNextJarEntry()) != null){
				entryfile = entry.getName();
				bufSize = (int)entry.getSize();
				if (!entryfile.toUpperCase().startsWith("META-INF/")) {
					if(entry.isDirectory()){
						if (tree) {
							dir = new File( dstPath + File.separator + entryfile);
							dir.mkdir();
						}
					}else{
						upFile = new File(dstPath + File.separator + entryfile);
	
						buf = new byte[bufSize];
						while( (realSize = bis.read(buf,0,bufSize)) >= bufSize ){
							buf = new byte[bufSize];
						}
						jis.closeEntry();
	
	
						fos = new FileOutputStream(upFile);
						
						// A read of -1 means the entry had no bytes left, so it is mapped to 0 and
						// an empty file is written.
						if (realSize == -1) {
							realSize = 0;
						}
							
						fos.write(buf,0,realSize);
						fos.flush();
						fos.close();
						// Clearing the reference keeps the finally block from closing this stream
						// a second time.
						fos = null;
					}
				}
			}
				
		} catch (ZipException e) {
			// ZipException is a subclass of IOException, so it must be caught first to get its own
			// subcode.
			throw new CheckException(2, 2, entryfile);
		} catch (IOException e) {
			throw new CheckException(2, 3, entryfile);
		} catch (Exception e) {
			throw new CheckException(2, 0, entryfile);
		} finally {
			if (jis != null)
				try { jis.close(); } catch (IOException e2) {}
			if (fos != null)
				try { fos.close(); } catch (IOException e2) {}
		}	
	}
	
	/**
	 * JAR ファイルからクラス読む込み処理を行う。
	 * 
	 * @return クラスリスト。
	 * 
	 */
	private ArrayList getClassList() throws CheckException {
		// Returns entries in the order JarFile.entries() gives them, with each entry's name as its
		// class name.
		ArrayList classList = null;
		JarFile jarFile = null;
		JarEntry jarEntry = null;
		InputStream is = null;
		Enumeration e = null;
		byte[] data = null;
		int inSize = 0;
		String entryName = null;
		long entrySize = 0;
		JavaClass jclass = null;
		ClassFileAttribute cfa = null;
		
		classList = new ArrayList();

		try {
			jarFile = new JarFile(new File( path ));
			
			for ( e = jarFile.entries(); e.hasMoreElements(); ) {
				jarEntry = (JarEntry)e.nextElement();
				// ディレクトリは何もしない
				if ( jarEntry.isDirectory() ) continue;
	
				// .class 以外は何もしない
				entryName = jarEntry.getName();
				// The suffix test is case-sensitive, so an entry ending in ".CLASS" is skipped.
				if ( !entryName.endsWith( ".class" ) ) continue;
	
				//データを読み込む
				entrySize = jarEntry.getSize();
				// The buffer is sized from the size recorded for the entry, and the loop below
				// keeps reading until that many bytes are in.
				data = new byte[ (int)entrySize ];
				is = jarFile.getInputStream( jarEntry );
				
				inSize = 0;
				do {
					inSize += is.read( data, inSize, (int)entrySize - inSize );
				} while ( inSize < entrySize );
				
				// Each entry's stream is closed before the next entry is opened, so only one is
				// open at a time.
				is.close();
				is = null;
				
				// JavaClass のオブジェクトを作る
				jclass = new JavaClass( data );
					
				// リストに追加
				cfa = new ClassFileAttribute( path, entryName, jclass );
				
				classList.add(cfa);
			}
		} catch (ZipException zipE) {
			// entryName is still null if the failure comes before the first entry, for example
			// when the JAR cannot be opened.
			throw new CheckException(2, 2, entryName);
		} catch (IOException ioE) {
			throw new CheckException(2, 3, entryName);
		} catch (Exception ex) {
			throw new CheckException(2, 0, entryName);
		} finally {
			if ( is != null ) try { is.close(); } catch ( IOException e3 ) {}
			if ( jarFile != null ) try { jarFile.close(); } catch ( IOException e4 ) {}
		}
		
		return classList;
	}
	
	/**
	 * Each element must be a DetectVariousKeyWordInfo, or the cast fails; the message is filled
	 * with the library name, the target class name and the detected class name.
	 */
	private String[] makeWarningMessage(ArrayList list) {
		int size = list.size();
		
		// The TreeSet drops identical messages and sorts the rest, so two hits with the same three
		// names give one line.
		TreeSet mesList = new TreeSet();

		for (int i = 0; i < size; i++) {
			String libName = null;
			String className = null;
			String dojaClass = null, methodName = null;
			String[] param = null;
			String warning = null;
			DetectVariousKeyWordInfo info = (DetectVariousKeyWordInfo)list.get(i);
			libName = info.getTargetLibName();
			className = info.getTargetClassName();
			dojaClass = info.getClassName();

			param = new String[] {libName, className, dojaClass};
			warning = Resource.format( "WARNING_DISABLED_MINI_APP_IN_EXE", param);
			mesList.add(warning);
		}
		
		// An empty input list gives an empty array.
		return (String[])mesList.toArray( new String[ 0 ] );
	}
}
