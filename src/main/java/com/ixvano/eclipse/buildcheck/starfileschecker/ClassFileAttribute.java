/*
 * Holds one class to be checked: a library name (the JAR path for classes read from a JAR), the
 * entry or class name, and its parsed JavaClass. The no-argument constructor leaves all three null
 * so the setters can fill them.
 */
package com.ixvano.eclipse.buildcheck.starfileschecker;

import com.ixvano.eclipse.env.classFileStructure.JavaClass;

/**
 * 各クラスの属性を保持する（ライブラリ名、クラス名、JavaClassオブジェクト）
 * 
 */
class ClassFileAttribute {
	private String library;
	private String name;
	private JavaClass jclass;
	
	ClassFileAttribute() {
		this.library = null;
		this.name = null;
		this.jclass = null;
	}
	
	ClassFileAttribute( String library, String name, JavaClass jclass ) {
		this.library = library;
		this.name = name;
		this.jclass = jclass;
	}
	
	void setLibrary( String library ) { this.library = library; }
	void setName( String name ) { this.name = name; }
	void setClassObject( JavaClass jclass ) { this.jclass = jclass; }
	
	String getLibrary() { return this.library; }
	String getName() { return this.name; }
	JavaClass getClassObject() { return this.jclass; }
}
