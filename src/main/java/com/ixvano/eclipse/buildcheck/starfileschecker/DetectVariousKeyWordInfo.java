package com.ixvano.eclipse.buildcheck.starfileschecker;

/**
 * 
 * 検出したクラス、メソッド等の属性保持用クラスです。
 *
 */
class DetectVariousKeyWordInfo {
	static final int TYPE_UNDEFINED = 0x00;
	static final int TYPE_INVOKE = 0x01;
	static final int TYPE_INSTANCEOF = 0x02;
	static final int TYPE_CHECKCAST = 0x03;
	static final int TYPE_STATIC_FIELD = 0x04;

	/**
	 * Unlike the codes 0x00 to 0x04 above, this value is not consecutive with them.
	 */
	static final int TYPE_REFFERENCE = 0x65;
	
	private String	targetLibName;
	private String	targetClassFile;
	private String	targetClassName;
	private String	targetMethodName;
	private String	className;
	private String	methodName;
	private String	returnType;
	private String	paramType;
	private String  methodType;
	/**
	 * Holds the TYPE_* value passed to the constructor, and getType() returns it unchanged.
	 */
	private int		invalidType;
	
	/**
	 * コンストラクタ
	 * 
	 * @param		typeName	属性値
	 */
	DetectVariousKeyWordInfo(int typeName) {
		this.invalidType = typeName;
		targetLibName = null;
		targetClassFile = null;
		targetClassName = null;
		targetMethodName = null;
		className = null;
		methodName = null;
		returnType = null;
		paramType = null;
		methodType = null;
	}
	
	/**
	 * 検出したMiniAppが使用可能フラグ無効のライブラリ名をセットします。
	 * 
	 * @param	targetLib	検出したMiniApp使用ライブラリ名。
	 */
	public void setTargetLibName(String targetLib) { this.targetLibName = targetLib;}
	
	/**
	 * 検出対象のクラスがあるクラスファイルをセットします。
	 * 
	 * @param	targetfile	MiniAppを使用しているクラスファイル名
	 */
	public void setTargetClassFile(String targetfile) { this.targetClassFile = targetfile;}
	
	
	/**
	 * 検出対象のMiniApp使用クラス名をセットします。
	 * 
	 * @param	TargetClassName	MiniApp使用のクラス名。
	 */
	public void setTargetClassName(String TargetClassName) { this.targetClassName = TargetClassName;}
	
	/**
	 * 検出したメソッド名をセットします。
	 * 
	 * @param	methodName	メソッド名。
	 */
	public void setTargetMethodName(String methodName) {this.targetMethodName = methodName;}
	
	/**
	 * 対象のクラス名をセットします。
	 * 
	 * @param	className	クラス名名。
	 */
	public void setClassName(String className) {this.className = className;}
	
	/**
	 * 対象のラメソッド名をセットします。
	 * 
	 * @param	methodName	メソッド名。
	 */
	public void setMethodName(String methodName) {this.methodName = methodName;}
	
	/**
	 * リターン型をセットします。
	 * 
	 * @param	returnType	リターン型。
	 */
	public void setReturnType(String returnType) {this.returnType = returnType;}
	
	/**
	 * パラメータ型をセットします。
	 * 
	 * @param	paramType	パラメータ型。
	 */
	public void setParamType(String paramType) {this.paramType = paramType;}
	
	/**
	 * メソッドの属性をセットします。
	 * 
	 * @param	methodType	メソッドの属性。
	 */
	public void setMethodType(String methodType) {this.methodType = methodType;}

	/**
	 * 検出したMiniApp使用可能フラグ無効のライブラリ名を返します。
	 * 
	 * @return	ライブラリ名。
	 */
	public String getTargetLibName() {return this.targetLibName;}
	
	/**
	 * 現在検出対象のクラスが定義されているクラスファイル名を返します。
	 * 
	 * @return	クラスファイル名。
	 */
	public String getTargetClassFile() {return this.targetClassFile;}
	
	/**
	 * 現在検出対象のクラス名を返します。
	 * 
	 * @return	クラス名。
	 */
	public String getTargetClassName() {return this.targetClassName;}
	
	/**
	 * 現在検出対象のメソッド名を返します。
	 * 
	 * @return	メソッド名。
	 */
	public String getTargetMethodName() {return this.targetMethodName;}
	
	/**
	 * 対象のクラス名を返します。
	 * 
	 * @return	クラス名。
	 */
	public String getClassName() {return this.className;}
	
	/**
	 * 対象のメソッド名を返します。
	 * 
	 * @return	メソッド名。
	 */
	public String getMethodName() {return this.methodName;}
	
	/**
	 * 検出対象のリターン型を返します。
	 * 
	 * @return	リターン型。
	 */
	public String getReturnType() {return this.returnType;}
	
	/**
	 * 検出対象のパラメータタイプを返します。
	 * 
	 * @return	パラメータ型。
	 */
	public String getParamType() {return this.paramType;}
	
	/**
	 * 検出対象のメソッド属性を返します。
	 * 
	 * @return	メソッドの属性。
	 */
	public String getMethodType() {return this.methodType;}
	
	/**
	 * 検出の種別を返します。
	 * 
	 * @return	種別（TYPE_* のいずれか）。
	 */
	public int getType() {return this.invalidType;}

}
