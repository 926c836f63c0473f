/*
 * Reads a Java source file, finds the doc comment directly above a given class declaration, and
 * extracts the text that follows a given tag in it. After construction, set(tag) takes the class
 * name from the file name and makes two passes over the file with the shared tokenizer.
 * DefineClassInfo finds and checks the declaration words up to its opening brace and records that
 * line. ClassTag then rescans up to that line and collects tag text from the doc comment whose
 * following words repeat the declaration. getTagText returns that text, optionally cut to a
 * Shift_JIS byte width.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 ********************************************************************************
 * 対象クラスのタグを読み込むクラスです。
 * 
 *
 */
class ReadWindowClassTag {
    private String sourceFile = ""; // the window class file to proceed.
    /**
     * Set by set() from the file name; setClassDefine accepts only a declaration that names this
     * class.
     */
    private String targetClass = ""; // the window class name you want get the tag.
    /**
     * Empty means setClassDefine skips the extends check; the one-argument constructor sets
     * IApplication, and MApplication is also accepted there.
     */
    private String extendClass = ""; // Window class extended
    private String tagName = ""; // the tag name you want get the tag.
    private DefineClassInfo defClassInfo;
    private ClassTag classTag;

    /**
     * Shared by both passes: open() replaces reader and tokenizer and close() nulls them, so the
     * passes must run one after the other.
     */
    private FileReader fr = null;
    private StreamTokenizer tokenizer = null;

    private boolean isIMAppli = false;

    private static final String JAVA_EXTENSION = ".java";
    private static final String STR_CLASS = "class";
    private static final String STR_EXTENDS = "extends";
    private static final String IAPPLICATION = "IApplication";
    private static final String MAPPLICATION = "MApplication";
    private static final String STR_COMMA = ", ";
    private static final char SLASH = '/';
    private static final char STAR = '*';
    private static final char AT = '@';
    private static final char SEMICOLON = ';';
    private static final char BRACE = '{';
    private static final char SPACE = ' ';
    private static final char TABSPACE = '\t';
    private static final String ENCODING = "Shift_JIS";

    private static final int EOF = StreamTokenizer.TT_EOF;
    private static final int EOL = StreamTokenizer.TT_EOL;
    private static final int WORD = StreamTokenizer.TT_WORD;

    /**
     * Only TAG_OK is non-negative, so ClassTag treats every other code as a missing tag.
     */
    private static final int TAG_OK = 0;
    private static final int TAG_ERR = TAG_OK -1;
    private static final int TAG_NONE = TAG_OK -2;
    private static final int TAG_NO_DEFINE = TAG_OK -3;
    
    /**
     * NO_RELATION and DOC_START are also the return values of moreNextReadDefClass: the first
     * means a declaration was accepted, the second means scanning goes on.
     */
    private static final int NO_RELATION = 0;
    private static final int DOC_START = 1;
    private static final int DOC_END = 2;

    

    /**
     **************************************************************************************
     * コンストラクタです。(i アプリ用)
     * 
     * @param  source 読み込み対象のソースファイルです。
     */
    public ReadWindowClassTag(String source) {
        // isIMAppli lets setClassDefine accept MApplication in place of IApplication as the
        // superclass.
        sourceFile = source;
        extendClass = IAPPLICATION;
        isIMAppli =  true;
    }
    /**
     **************************************************************************************
     * コンストラクタです。(継承元クラス指定用)
     * 
     * @param  source 読み込み対象のソースファイルです。
     * @param  extendClassName 読み込み対象のウィンドウクラスの継承元クラス名です。
     */
    public ReadWindowClassTag(String source, String extendClassName) {
        sourceFile = source;
        // With an empty name only the words "class Name" must follow the modifiers.
        extendClass = extendClassName;
        isIMAppli =  false;
        
    }
	
    /**
     **************************************************************************************
     * 準備をするメソッドです。主にファイルの有無チェックとタグの読み込みをおこないます。
     * 
     * @param  tag 読み込み対象のタグです。 例) "@DOCOMOSIGNEDDATA"
     * @throws FileNotFoundException 読み込み対象のソースファイルがない場合に発行されます。(必須)。必ずコンストラクタ後に呼び出してください。
     * @throws ClassNotFoundException 読み込み対象のウィンドウクラスが宣言されていなかった場合に発行されます。
     * @throws IOException 読み込み時に失敗した時に発行されます。
     */
    void set(String tag) throws FileNotFoundException, ClassNotFoundException, IOException {
        // Must run before either getTagText, because classTag is created only here.
        File fname = new File(sourceFile);
        if (!fname.exists()) {
            throw new FileNotFoundException("Source file not found");
        }
        tagName = tag;
        String filename = fname.getName();
        // Class name is the file name up to the last ".java", matched case-insensitively, so
        // "MyApp.JAVA" gives "MyApp"; a name without that suffix makes substring throw
        // StringIndexOutOfBoundsException.
        targetClass = filename.substring(0, filename.toLowerCase().lastIndexOf(JAVA_EXTENSION));
        // Order matters: the ClassTag constructor reads the tag at once and needs the declaration
        // words and the brace line that setup() has just stored.
        defClassInfo = new DefineClassInfo();
        defClassInfo.setup();
        classTag = new ClassTag(tagName);
    }


    /**
     **************************************************************************************
     * タグが見つかり正常に読み取られた場合に内容を返すメソッドです。
     * 
     * @return タグが存在しない場合・読み込みに失敗した場合はnullを返します。
     */
    String getTagText() {
        // exist() is true only for TAG_OK, so null covers a missing declaration, a missing tag and
        // read errors alike.
        if (classTag.exist()) {
            return classTag.text();
        }

        return null;
    }

    /**
     **************************************************************************************
     * タグが見つかり正常に読み取られた場合に内容を返すメソッドです。
     * 
     * @param  numOfChar 取得する文字数を指定できます。
     * @return タグが存在しない場合・読み込みに失敗した場合はnullを返します。
     */
    String getTagText(int numOfChar) {
        String ret = "";

        if (classTag.exist()) {
            String tempStr = classTag.text();
            // 指定文字数に制限
            if (numOfChar >= tempStr.length()) {
                return tempStr;
            }
            else if (numOfChar == 0) {
                return "";
            }
            else tempStr = tempStr.substring(0, numOfChar);
            
            // バイト換算
            try {
                byte[] tempBytes = tempStr.getBytes(ENCODING);
                char[] tempChars = tempStr.toCharArray();
                // 半角換算
                int byteLen = tempBytes.length - tempChars.length;
                if (byteLen <= 0) return tempStr;
                // stringLenはStringを置換するときの文字数
                int stringLen = 0;
                // Drops characters from the end until their bytes cover the excess, so the result
                // fits in numOfChar bytes. Example: numOfChar 4 and text "ab" plus two full-width
                // characters give 6 bytes and an excess of 2; at i=3 the last character alone adds
                // 2, so "ab" plus one full-width character (4 bytes) is returned.
                for (int i= tempStr.length() - 1;i > 0; i--) {
                    stringLen += String.valueOf(tempStr.charAt(i)).getBytes(ENCODING).length;
                    if (stringLen >= byteLen) return tempStr.substring(0, i);
                }
                // Reached only when the loop never covers the excess; character 0 is never
                // counted, and the result is empty.
                ret = "";
            } catch (UnsupportedEncodingException e) {
                // Without Shift_JIS support the plain character-count cut is returned.
                ret = tempStr;
            }
        }
        else {
            return null;
        }
        return ret;
    }

    
    /**
     **************************************************************************************
     * 対象のソースファイルからウィンドウクラスの定義部分を探すクラスです。
     * 
     */
    class DefineClassInfo {
        // クラス定義が記述されている行数です。
        int classDefLine = 0;
        /**
         * Set by moreNextReadDefClass when a brace ends the collected words, then confirmed or
         * cleared by setClassDefine; setup stops only while it is true.
         */
        private boolean isRead = false;
        /**
         * Words of the accepted declaration, from its first modifier up to the brace; ClassTag
         * compares the words after each doc comment against it.
         */
        private String[] classDefineArrays = null;

        // コンストラクタ
        DefineClassInfo() {
        }

        // 対象のクラスのクラス定義部分が正しいかどうかを確認し、その部分を読み込むメソッドです。
        private void setup() throws ClassNotFoundException, IOException {
            int token = 0;
            String strToken = "";
            try {
                // This tokenizer skips both comment styles, so declarations written inside
                // comments are never candidates.
                open();
                initTokenizer();
                lineloop:
                do {
                    token = tokenizer.nextToken();
                    if (token == EOF) {
                        // Reaching the end of the file without an accepted declaration is reported
                        // as ClassNotFoundException.
                        throw new ClassNotFoundException();
                    }
                    
                    if (token == WORD) {
                        strToken = tokenizer.sval;
                        boolean next = isDefWord(strToken);
                        if (next) {
                            // Any other result resumes scanning after the ";" or "{" that ended
                            // the candidate; for example, "private int x;" is rejected and the
                            // next modifier starts a new try.
                            if (moreNextReadDefClass(strToken) == NO_RELATION) {
                                break lineloop;
                            }
                        }
                    }
                    
                }while (token != EOF);

            }
            catch (ClassNotFoundException exp) {
                isRead = false;
                throw exp;
            }
            catch (IOException ioe) {
                isRead = false;
                throw ioe;
            }
            catch (Exception exp) {
                // Any other exception only clears isRead, and setup returns normally.
                isRead = false;
            }
            finally {
                // Line of the token that ended the scan, which after a success is the
                // declaration's opening brace; it is read before close() because close() nulls the
                // tokenizer.
                classDefLine = tokenizer.lineno();
                close();
            }
        }

        // この関数には{ : } だけの判断ではだめなときがある。{ }が本体のクラス判断。
        private int moreNextReadDefClass(String strToken) throws IOException{
            Vector vt = new Vector();
            vt.add(strToken);
            // After initTokenizer ";" and "{" are word characters, so they are made ordinary here
            // and come back as single tokens even in "Foo{"; the finally block restores them.
            tokenizer.ordinaryChar(SEMICOLON);
            tokenizer.ordinaryChar(BRACE);
            try{
            	
				int token = 0;
                doloop: do {
                    token = tokenizer.nextToken();
                    // EOF ends collection with isRead unchanged; EOL tokens match neither
                    // character test and are skipped.
                    if (token == EOF) break doloop;
                    if (token == WORD) {
                        strToken = tokenizer.sval;
                        vt.add(strToken);
                    }
					else {
						char cToken = (char)token;
                        // セミコロンはオミットさせる。
	                    if (cToken == SEMICOLON) {
                            isRead = false;
                            break;
                        }
						else if (cToken == BRACE) {
                            isRead = true;
                            break;
                        }
                    }
                } while (true);
                
                setClassDefine(vt);
                //必要な設定をする。
                if (isRead) return NO_RELATION;
                return DOC_START;
            }
            catch (IOException ie) {
                isRead = false;
                throw ie;
            }
            finally{
                tokenizer.wordChars(SEMICOLON, SEMICOLON);
                tokenizer.wordChars(BRACE, BRACE);
            }
		}
		
        // クラス定義に使われる修飾子・キーワードかどうかを判定するメソッドです。
        private boolean isDefWord(String token) {
            // "class" is in the list, so a declaration without modifiers also starts a candidate.
            String[] defWord = {
                "public",
                "class",
                "private",
                "protected",
                "static",
                "final",
                "abstract"
            };

            if (token == null) return false;

            for (int i = 0; i < defWord.length; i++) {
                if (defWord[i].equals(token)) {
                    return true;
                }
            }
            return false;
        }

        // 補足したクラス定義配列を配列にして持つメソッドです。
        private void setClassDefine(Vector obj) {
            if (!isRead) {
                resetDefine();
                return;
            }
            else if (obj.size() < 2) {
                resetDefine();
                return;
            }
            // 対象クラス名が含まれない場合
            else if (obj.indexOf(targetClass) == -1) {
                resetDefine();
                return;
            }

            // The array is stored before the positional checks; each failing check clears it again
            // through resetDefine.
            classDefineArrays = (String[])obj.toArray(new String[0]);
            
            // Comparison starts at the first "class" word, so the modifiers before it are not
            // checked.
            int classDefIndex = obj.indexOf(STR_CLASS);
            if (classDefIndex == -1) {
                resetDefine();
                return;
            }
            
            int checkIndex = classDefIndex;
            if(extendClass.length() != 0){
			    String[] defString = {
                    STR_CLASS,
                    targetClass,
                    STR_EXTENDS,
					extendClass
                };
                // For "public class Foo extends IApplication {" the class word is at index 1, and
                // indices 1 to 4 must read class, Foo, extends and IApplication; a final
                // MApplication passes only in the one-argument form.
                for (int i = 0; i < defString.length; i++) {
                    if (!classDefineArrays[checkIndex + i].equals(defString[i])) {
                        //IMAppliの場合という例外処理
                        if(i == (defString.length -1) && isIMAppli && classDefineArrays[checkIndex + i].equals(MAPPLICATION)){
							continue;
						}
						resetDefine();
                        return;
                    }
                }
            }
            else{
				String[] defString = {
                    STR_CLASS,
                    targetClass
                };
                for (int i = 0; i < defString.length; i++) {
                    if (!classDefineArrays[checkIndex + i].equals(defString[i])) {
                        resetDefine();
                        return;
                    }
                }
			}
            isRead = true;
        }

        // クラス定義を読み込できなかった場合に変数を初期化するメソッドです。
        private void resetDefine() {
            classDefineArrays = null;
            isRead = false;
        }

        // クラス定義の部分の配列を返すメソッドです。未設定の場合はnullを返します。
        String[] getClassDefine() {
            return classDefineArrays;
        }
    }

    private class ClassTag {
        private String tag = "";
        private String tagText = "";
        private int tagline = 0;
        private String[] classDefArrays = null;

        private boolean inDocComment = false;
        private boolean inTagText = false;
        private boolean tagExist = false;
    	
        /**
         * The tag is read at construction, so each instance scans the file once.
         */
        ClassTag(String tag) {
            this.tag = tag;
            int retStatus = readTag();
            if (retStatus >= TAG_OK)
                tagExist = true;
            else
                tagExist = false;
	    
        }

        String text() {
            return tagText;
        }

        int position() {
            return tagline;
        }

        boolean exist() {
            return tagExist;
        }

        // タグを読み込むメソッドです。
        private int readTag() {
            // Null when setup accepted no declaration; the file is then not opened.
            classDefArrays = defClassInfo.getClassDefine();
            if (classDefArrays == null) return TAG_NO_DEFINE;

            int tagType = NO_RELATION;
            try {
                open();
                initTokenizer();
                setComment(false);
				
				tokenizer.ordinaryChar(SLASH);
                tokenizer.slashSlashComments(true);
                tokenizer.ordinaryChar(STAR);
				
                String tempStr = "";
				
                // True while no token has been read since the last line break; it starts false, so
                // a doc comment is recognised only after at least one line break.
                boolean atStart = false;// after eol
                int str_int = 0;
                Vector vt = new Vector();
                int endLine = defClassInfo.classDefLine;
				// The next token is read before the line test, and nothing after the declaration's
				// brace line is examined.
				while((str_int = tokenizer.nextToken()) != EOF && tokenizer.lineno() <= endLine){
                    if(str_int == EOL) {
                        atStart = true;
                        // Inside a doc comment the leading spaces of the next line are skipped, so
                        // a continuation line begins with its "*".
                        if(inDocComment) setWhiteSpace();
                        continue;
                    }
					
                    if(str_int == WORD) { // the part of comment tag or comment text
                        tempStr = tokenizer.sval;
                        // A word that opens a line with no "*" before it is kept only as tag text
                        // and never starts a tag.
                        if(atStart) { // at start
                            if(inTagText) {
                                vt.add(tempStr);
                            }
                        }
                        else{// not at start
                            if(inDocComment) {
                                if(!inTagText) {
                                    if(tempStr.equals(tag)){// if equal it is start of tag comment.
                                        inTagText = true;
                                        tagline = tokenizer.lineno();
                                        // Spaces and tabs become ordinary tokens so the tag text
                                        // keeps its spacing; exceptSpaceNextToken then drops the
                                        // ones right after the tag word.
                                        unSetWhiteSpace();
                                        // The first element is the tag word, removed after the
                                        // loop; a later occurrence of the tag in the same comment
                                        // adds ", " instead, joining the texts with a comma.
                                        if(!vt.isEmpty()) {
                                            vt.add(STR_COMMA);
                                        }
                                        else vt.add(tempStr);
										exceptSpaceNextToken();
                                    }
                                }
                                else{// inTagText is true						
                                    vt.add(tempStr);
                                }
                            }// in comment end.
                        }
                        atStart = false;
                        continue;
                    }
					
                    if(!inDocComment){ // not in doc comment
                        if(atStart){
                            if(isDocCommentStart((char)str_int)){// doc comment start
                                inDocComment = true;
                                // "//" inside the comment is kept as text rather than skipped.
                                tokenizer.slashSlashComments(false);
                            }
                        }
                    }
                    else{// in doc comment                    	
                        if(isDocCommentEnd((char)str_int)){// doc comment end
                            inDocComment = false;
                            inTagText = false;
                            if(isCommentRelation()){// if the comment where the class defined
                                break;
                            }
                            else{// not the comment where the class defined
                                vt.clear();
								tokenizer.slashSlashComments(true);
                            }
                        }
						
                        if(inDocComment && inTagText) {
                            if(atStart) {
                                // A "*" that opens a continuation line is not appended; it ends
                                // the tag text when the next word starts with "@".
                                if(isTagEnd((char)str_int)) {// tag comment end
                                    inTagText = false;
                                }
                                unSetWhiteSpace();
                            }
                            else{
                                // Every ordinary character that does not open a line is appended,
                                // including spaces and the non-ASCII characters that initTokenizer
                                // leaves ordinary.
                                vt.add(String.valueOf((char)str_int));
                            }
                        }
                    }
                    atStart = false;
                }
				
                // tagが存在しない場合(コメントがあり、内容がない)と、コメントとtagがない場合
                if(vt.isEmpty()) {
					tagType = TAG_NONE;
		        }
                else{
                    // For " * @TAG  abc def" the list is ["@TAG", "abc", " ", "def"], and the
                    // result is "abc def".
                    vt.remove(0); // remove a tag name string object
                    tempStr = trimSpace(concatArray(vt.toArray(), ""));
                    tagText = tempStr;
                    tagType = TAG_OK;
		        }
            }
            catch (Exception exp) {
                // Any failure gives TAG_ERR, so exist() is false.
                tagType = TAG_ERR;
            }
            finally {
                close();
            }
            return tagType;
        }

        // could use String Analyser or Reg exp.
        private boolean isDocCommentStart(char nextChar) throws IOException{
            // On a mismatch only the last token read is pushed back, because StreamTokenizer keeps
            // a single pushback.
            if(nextChar == SLASH) {// the char is SLASH
                nextChar = (char)tokenizer.nextToken();
                if(nextChar == STAR) {// 2-gram is SLASH STAR
                    nextChar = (char)tokenizer.nextToken();
                    if(nextChar == STAR) {// 3-gram is SLASH STAR STAR
                        return true;
                    }else{// 3-gram is not SLASH STAR STAR
                        tokenizer.pushBack();
                    }
                }
                else{// 2-gram is not SLASH STAR
                    tokenizer.pushBack();
                }
            }
			
            return false;
        }

        // could use String Analyser or Reg exp.
        private boolean isDocCommentEnd(char nextChar) throws IOException{
            if(nextChar == STAR) {// the char is STAR
                nextChar = (char)tokenizer.nextToken();
                if(nextChar == SLASH) {// 2-gram is STAR SLASH
                    return true;
                }
                else{// 2-gram is not STAR SLASH
                    tokenizer.pushBack();
                }
            }
            return false;
        }

        // could use String Analyser or Reg exp.
        private boolean isTagEnd(char nextChar) throws IOException{
            String tempStr = "";
            // Spaces are skipped so the word after the "*" can be read. When that word is the same
            // tag it is pushed back, and the main loop starts another text joined with ", ".
            if(nextChar == STAR) {
                setWhiteSpace();
                if(tokenizer.nextToken() == WORD){
                    tempStr = tokenizer.sval;
                    if(tempStr.charAt(0) == AT) {
                        if(!tempStr.equals(tagName)) {
                            return true;
                        }
                        else {
                            tokenizer.pushBack();
                            return true;
                        }
                    }
                }
                // A word without "@", or any other token, is pushed back for the main loop.
                tokenizer.pushBack();
            }
            return false;
        }

        private boolean isCommentRelation() throws IOException{
            int str_int = 0;
            boolean sameString = true;
            String tempStr = "";
			
            // if another comment is loaded at first, then return false;
            whiteSpace();
            tokenizer.ordinaryChar(BRACE);
            tokenizer.slashSlashComments(false);
            for(int i = 0;i < classDefArrays.length;i++) {
                str_int = tokenizer.nextToken();
                if(str_int == WORD) {
                    tempStr = tokenizer.sval;
                    if(!tempStr.equals(classDefArrays[i])) {
                        sameString = false;
                        break;
                    }
                }
                else if(str_int == EOL){
                    i--;
                }
                else {
                    sameString = false;
                    break;
                }
            }

            tokenizer.slashSlashComments(true);
            tokenizer.wordChars(BRACE, BRACE);
            if(sameString) {
                return true;
            }
			
            // Only the last token is pushed back, so words that already matched stay consumed.
            tokenizer.pushBack();
            return false;
        }

        /**
         * Consumes the spaces and tabs that unSetWhiteSpace made ordinary and pushes back the
         * first other token; the return value is always 0.
         */
        private int exceptSpaceNextToken() throws IOException{
            int nextToken = 0;
            unSetWhiteSpace();
            while((nextToken = tokenizer.nextToken()) != EOF){
                if(nextToken != SPACE && nextToken != TABSPACE){
                    tokenizer.pushBack();
                    return 0;
                }
            }
            tokenizer.pushBack();
            return 0;
        }

    }

    // 文字列を配列ごと連結するメソッドです。
    private String concatArray(Object[] targetStr, String delimiter) {
        // Joins the elements in order with the delimiter only between them; readTag passes an
        // empty delimiter.
        if (targetStr.length == 0) {
            return "";
        }
		
        StringBuffer retStr = new StringBuffer();
        int max = targetStr.length - 1;
        for (int i = 0; i <= max; i++) {
            retStr.append(targetStr[i]);
            if (delimiter.length() > 0 && i < max) {
                retStr.append(delimiter);
            }
        }
		
        return retStr.toString();
    }

    private String trimSpace(String str) {
        String retStr = "";
		
        if (str.length() != 0)
            retStr = str.trim();
		
		
        return retStr;
    }

    private void open() throws FileNotFoundException {
        // Each call opens a new reader at the start of the file, so every pass rescans from the
        // first line.
        fr = new FileReader(sourceFile);
        tokenizer = new StreamTokenizer(new BufferedReader(fr));
    }
	
    private void close() {
        try {
            // Close errors are ignored; both fields are nulled, so a later pass must call open()
            // again.
            fr.close();
        } catch (Exception exp) {
        }
        fr = null;
        tokenizer = null;
    }


    private void initTokenizer() {
        // resetSyntax makes every character ordinary, and the ranges below together make all
        // printable ASCII from "!" to "~" word characters. Words therefore split only on
        // whitespace and on characters made ordinary later, while non-ASCII characters come back
        // as single ordinary tokens.
        tokenizer.resetSyntax();
        tokenizer.wordChars('!', '/');
        tokenizer.wordChars('0', '9');
        tokenizer.wordChars(':', '@');
        tokenizer.wordChars('A', 'Z');
        tokenizer.wordChars('[', '`');
        tokenizer.wordChars('a', 'z');
        tokenizer.wordChars('{', '~');
        whiteSpace();
        setComment(true);
		
        // Line ends come back as EOL tokens, which readTag uses to set atStart.
        tokenizer.eolIsSignificant(true);
    }

    private void whiteSpace() {
        setWhiteSpace();
        // CR and LF are whitespace, but with eolIsSignificant set they are still returned as EOL
        // tokens.
        tokenizer.whitespaceChars(10, 10);
        tokenizer.whitespaceChars(13, 13);
    }
	
    private void setWhiteSpace() {
        tokenizer.whitespaceChars(SPACE, SPACE);
        tokenizer.whitespaceChars(TABSPACE, TABSPACE);
    }

    private void unSetWhiteSpace() {
        // Space and tab come back as single-character tokens, so collected tag text keeps them.
        tokenizer.ordinaryChar(SPACE);
        tokenizer.ordinaryChar(TABSPACE);
    }

    private void setComment(boolean isComment) {
        if(isComment) {
            // "/" must be ordinary for StreamTokenizer to recognise comment openings; with false
            // both characters become word characters and comments are read as text.
            tokenizer.ordinaryChar(SLASH);
            tokenizer.ordinaryChar(STAR);
        }
        else{
            tokenizer.wordChars(SLASH, SLASH);
            tokenizer.wordChars(STAR, STAR);
        }
        tokenizer.slashStarComments(isComment);
        tokenizer.slashSlashComments(isComment);
    }
}
