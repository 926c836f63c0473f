/*
 * Reads one stack map entry from the JavaClass cursor: a bytecode offset, then a counted list of
 * local types and a counted list of stack item types, each parsed in turn by Ty. Ty reads a
 * one-byte tag and then a two-byte index only for object and new-object tags, so every other tag
 * takes exactly one byte.
 */
package com.ixvano.eclipse.env.classFileStructure;

public class StackMapEntry {
	private static final int SM_ITEM_BOGUS = 0x0;
	private static final int SM_ITEM_INTEGER = 0x1;
	private static final int SM_ITEM_FLOAT = 0x2;
	private static final int SM_ITEM_DOUBLE = 0x3;
	private static final int SM_ITEM_LONG = 0x4;
	private static final int SM_ITEM_NULL = 0x5;
	private static final int SM_ITEM_INITOBJECT = 0x6;
	private static final int SM_ITEM_OBJECT = 0x7;
	private static final int SM_ITEM_NEWOBJECT = 0x8;
	
	private int byteCodeOffset = 0;
	private int numberOfLocals = 0;
	private Ty[] typesOfLocals = null;
	private int numberOfStackItems = 0;
	private Ty[] typesOfStackItems = null;
	
	JavaClass jc = null;
	
	private StackMapEntry(){}
	
	StackMapEntry(JavaClass _jc){
		jc = _jc;
		
		byteCodeOffset = jc.getInt(2);
		numberOfLocals = jc.getInt(2);
		
		// A count of zero gives an empty array and reads no Ty.
		typesOfLocals = new Ty[numberOfLocals];
		for(int i=0; i<numberOfLocals; i++){
			typesOfLocals[i] = new Ty(jc);
		}
		
		numberOfStackItems = jc.getInt(2);
		typesOfStackItems = new Ty[numberOfStackItems];
		for(int i=0; i<numberOfStackItems; i++){
			typesOfStackItems[i] = new Ty(jc);
		}
	}
	
	/**
	 * Type Class
	 */
	static class Ty{
		private int tag = 0;
		private int index = 0;
		
		Ty(JavaClass _jc){
			tag = _jc.getInt(1);
			
			// Any unknown tag also reads nothing further.
			switch( tag ){
				case SM_ITEM_BOGUS :
					break;
				case SM_ITEM_OBJECT :
				case SM_ITEM_NEWOBJECT :
					index = _jc.getInt(2);
					break;
				default :
					break;
			}
		}
	}
}
