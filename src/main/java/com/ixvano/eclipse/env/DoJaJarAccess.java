/*
 * Reads a JAR file's manifest headers, reports its modification date and extracts its entries into
 * a directory. The constructor opens the JAR only to load the manifest, closes it again and
 * records whether a manifest was found. getRowItems() then maps five specification headers into a
 * fixed-order array, re-decoding values as UTF-8 on runtimes older than 1.4.2. unpack() streams
 * every entry outside META-INF to disk, skipping any whose path would land outside the target
 * directory. It records both the extracted names and the names that already existed there.
 */
package com.ixvano.eclipse.env;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

/**
 * JarAccess<br>
 *				
 */
public class DoJaJarAccess {

	/**
	 * タイトルヘッダー
	 */
	public static final String COMP_TITLE = "Specification-Title";
	/**
	 * バージョンヘッダー
	 */
	public static final String COMP_VERSION = "Specification-Version";
	/**
	 * ベンダーヘッダー
	 */
	public static final String COMP_VENDOR = "Specification-Vendor";
	/**
	 * 作成者ヘッダー
	 */
	public static final String COMP_AUTHOR = "Created-By";
	/**
	 * プロファイルヘッダー
	 */
	public static final String COMP_PROFILE = "Build-By";

	/**
	 * タイトル
	 */
	static final int TITLE = 0;
	/**
	 * バージョン
	 */
	static final int VERSION = 1;
	/**
	 * ベンダー
	 */
	static final int VENDOR = 2;
	/**
	 * 作成者
	 */
	static final int AUTHOR = 3;
	/**
	 * プロファイル
	 */
	static final int PROFILE = 4;
	/**
	 * バッファサイズの定数
	 */
	public static final int BUFFER_SIZE = 1024000;

	private Manifest		mf;
	private boolean manifest;
	private JarFile			jarFile;
	/**
	 * 解凍対象ファイル集合
	 */
	private TreeSet			unpackedList ;
	/**
	 * Set once in the constructor from the running Java version; see isCodeChange().
	 */
	private boolean changeCode = false;
	private String			fileName=null;
	/**
	 * Never cleared, so names from every unpack() call on this object accumulate, unlike
	 * unpackedList, which is rebuilt on each call.
	 */
	private TreeSet			overWriteFiles = new TreeSet();

	public DoJaJarAccess(String path) {

		fileName = path;

		unpackedList = null;
		manifest=false;
		if(isCodeChange()){changeCode=true;}
		else{changeCode=false;};
		// Any failure, including a missing file, is swallowed and leaves mf null and manifest
		// false.
		try{
			jarFile = new JarFile(fileName);
			mf = jarFile.getManifest();
			if(mf!=null){
				manifest=true;
			}
		}catch(FileNotFoundException e){
		}catch(Exception e){
		}
		finally{
			try{
				jarFile.close();
			}catch(Exception e1){};
		}
	}
	/**
	 * ヘッダー情報より、コンポーネント情報を取得します。
	 * @return コンポーネント情報(情報なしの項目は空文字)
	 * @exception IOException 入出力エラー時に発生。
	 */
	public String[] getRowItems() throws IOException{
		
		int						index = 0;
		String					str;
		Attributes.Name			name;
		// Reads mf directly, so callers should check isManifest() first. Headers other than the
		// five are skipped, and their slots stay empty strings.
		Attributes				attr = mf.getMainAttributes();
		String[]				item = {"","","","",""};

		for(Iterator iterator = attr.keySet().iterator() ; iterator.hasNext(); ){
			name = (Attributes.Name)iterator.next();
			str = name.toString();
			if(str.equals(COMP_TITLE)){
				index = TITLE;
			}else
			if(str.equals(COMP_VERSION)){
				index = VERSION;
			}else
			if(str.equals(COMP_VENDOR)){
				index = VENDOR;
			}else
			if(str.equals(COMP_AUTHOR)){
				index = AUTHOR;
			}else
			if(str.equals(COMP_PROFILE)){
				index = PROFILE;
			}else{
				continue;
			}
			if(changeCode){
				// Recovers the raw bytes through ISO-8859-1, which maps each char back to one
				// byte, and decodes them again as UTF-8.
				str = new String(attr.getValue(str.toString()).getBytes( "iso-8859-1" ) , "UTF-8" );
			}else{
				str = new String(attr.getValue(str.toString()));
			}
			item[index]=str;
		}
		return item;
	}

	/**
	 * 前回更新日を取得します。
	 * @return 前回更新日(yyyy/MM/dd)
	 */
	public String lastModified(){
		
		long	time=0;

		if( fileName != null ){
			File f = new File(fileName);
			// File.lastModified() gives 0 for a missing file, so the result is then the epoch date
			// in local time.
			time = f.lastModified();
		}
		DateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd");
		return dateformat.format(new Date(time));
	}

	/**
	 * ファイルを解凍します。
	 * @param dstPath 解凍先パス
	 * @exception IOException 入出力エラー時に発生。
	 */
	public void unpack( String dstPath ) throws IOException{

		unpack( dstPath , true );

	}
	/**
	 * ファイルを解凍します。
	 * @param dstPath 解凍先パス
	 * @param owPrint メッセージ表示の有無
	 * @exception IOException 入出力エラー時に発生。
	 */
	public void unpack( String dstPath , boolean owPrint ) throws IOException{
		JarEntry				cje = null;	// current
		JarInputStream			inStream = null;
		BufferedInputStream		bis;
		FileOutputStream		fos = null;
		File					upFile;
		byte[]					buf = null;
		int						size = BUFFER_SIZE;
		int						realSize=0;
		int						offset = 0;
		String					entryfile;

		try{
			inStream = new JarInputStream( new FileInputStream(fileName));
			bis = new BufferedInputStream(inStream);
			unpackedList = new TreeSet();
			File baseDir = new File(dstPath+File.separator);
			while((cje = inStream.getNextJarEntry())!=null){
				entryfile = cje.getName();
				// The check ignores case, so entries under any spelling of META-INF are never
				// written.
				if(entryfile.toUpperCase().startsWith("META-INF/")){
					continue;
				}
				if(cje.isDirectory()){
					upFile = new File(dstPath+File.separator+entryfile);
					// Entries whose path resolves outside dstPath, for example through "../", are
					// skipped silently.
					if(!isInside(baseDir, upFile)){
						continue;
					}
					upFile.mkdirs();
				}else{
					upFile = new File(dstPath+File.separator+entryfile);
					if(!isInside(baseDir, upFile)){
						continue;
					}
					// The name is recorded before the write, and the existing file is then
					// overwritten.
					if (upFile.exists()) { 
						overWriteFiles.add(entryfile); 
					}
					// Each entry is read whole into memory. When a read fills the remaining space,
					// the buffer grows by BUFFER_SIZE and reading continues after the copied
					// bytes. For an entry of exactly 1,024,000 bytes, the first buffer fills, it
					// grows to 2,048,000, and the next read returns -1.
					buf = new byte[size];
					offset = 0;
					// 読み込み済みの内容を保持したままバッファを拡張する
					while((realSize = bis.read(buf , offset, size - offset))>=size - offset){
						offset = size;
						size += BUFFER_SIZE;
						byte[] grown = new byte[size];
						System.arraycopy(buf, 0, grown, 0, offset);
						buf = grown;
					}
					// Restores the starting size so the next entry begins with a fresh
					// 1,024,000-byte buffer.
					if(size != BUFFER_SIZE){
						size = BUFFER_SIZE ;
					}
					inStream.closeEntry();
					// Creates missing parent folders, since a file entry can come before its
					// directory entry or have none.
					upFile.getParentFile().mkdirs();
					fos = new FileOutputStream(upFile);
					// A -1 from the last read means it got nothing, so only offset bytes are
					// written; an empty entry produces a zero-length file.
					if( realSize == -1 )realSize = 0;
					fos.write(buf , 0 , offset + realSize);
					fos.flush();
					fos.close();
					unpackedList.add(entryfile);
				}
			}
		}catch(Exception e){
			throw e;
		}
		finally{
			try{
				// Any exception ends the whole unpack and is passed on to the caller; entries written
				// before it stay in unpackedList.
				inStream.close();
				fos.close();
			}catch(Exception e1){};
		}
	}
	private static boolean isInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// Appending the separator stops a sibling such as "/outx" from matching a base of "/out".
		if(!basePath.endsWith(File.separator)) basePath += File.separator;
		return targetPath.startsWith(basePath);
	}
	/**
	 * ヘッダーが存在するかどうかを返します。
	 * @return TRUE=存在します。FALSE=存在しません。
	 */
	public boolean isManifest(){
		return manifest;
	}
	/**
	 * 文字コードを変更するか否かを返します。
	 * @return TRUE=文字コード変更実行 FALSE=文字コード変更実行しない
	 */
	private boolean isCodeChange(){

		// Returns true only when java.version parses as older than 1.4.2. For "1.4.1_02", major
		// and minor equal 1 and 4, and the micro digits before '_' give 1, which is below 2, so
		// the result is true. "1.8.0" stops at 8 > 4 and "11.0.2" at 11 > 1, both false. A version
		// without a second dot, such as "17", returns false.
		int[]		chkver = {1,4,2};
		char		dot = '.';
		int			ing = 0;
		int			ing1 = 1;
		int			sip=0;
		int			num=0;
		int			vcp=0;
		String		ver ;
		char		chk ;
		int			s = 0;

		try{
			ver = System.getProperty("java.version");
				if((ver == null)||ver.length()==0)return false;
// 2番目のドット位置を取得
				sip = ver.indexOf(dot,ver.indexOf(dot)+ing1);
				if(sip == -1)return false;
// メジャー・マイナー番号を比較
				for(s=ing1;s<=sip;s++){			
					chk = ver.charAt(s);	
						if(chk == dot){
							try{
								num = Integer.parseInt(ver.substring(ing,s));
								ing = s + ing1;
								if(num<chkver[vcp]){
									return true ;
								}else if(num>chkver[vcp]){
									return false;
								}
								vcp++;
							}catch(NumberFormatException e){
								break;
							}
						}
				}
				ing = s;
// マイクロ番号を比較
					try{
						// Takes only the leading digits after the second dot, so suffixes such as
						// "_02" or "-ea" are ignored.
						for(;s< ver.length();s++){
							chk = ver.charAt(s);
							if(!Character.isDigit(chk)){
								break;
							}
						}
						num = Integer.parseInt(ver.substring(ing,s));	

						if(num<chkver[vcp]){
							return true ;
						}
					}catch(NumberFormatException e){
					}
				return false;
		}catch (Exception e){
			return false;
		}
	}
	/**
	 * The constructor already closed the JAR, so this mainly drops the reference; it returns false
	 * only if close throws.
	 */
	public boolean closeJarFile(){
		try{
			if(jarFile!=null) jarFile.close();
			jarFile=null;
			return true;
		}catch(IOException ie){
			return false;
		}
	}
	public String getPath(){
		return fileName;
	}
	public Collection getOverWriteFiles(){
		return overWriteFiles;
	}
	public Collection getUnpackedList(){
		return unpackedList;
	}
}
