package com.ixvano.kvem.environment;

/**
 * FeliCa Interface provides the ability for the KVEM environment
 * to invoke native method calls in the FeliCa library.
 */
public class FeliCaInterface {

    /**
     * FeliCa emulation divisions.
     */
    public static final int FELICA_EMU_DIV_CON = 1;
    public static final int FELICA_EMU_DIV_CON_REF = 2;
    public static final int FELICA_EMU_DIV_CON_VIR = 3;
    public static final int FELICA_EMU_DIV_GEN = 4;
    

    /**
     * Invoke FeliCa library to get FeliCa emulation division.
     * @param FeliCaMode the String representation of the FeliCa Emulation mode,
     * passed to the native library as a NUL-terminated byte string
     * @return an integer representation of the FeliCa Emulation division
     */        
    public static int getFeliCaEmuDiv(String FeliCaMode) {
        byte[] bytes = (FeliCaMode + '\u0000').getBytes();
        return getFeliCaEmuDiv0(bytes);
    }

    /**
     * native method implementation
     */
    private native static int getFeliCaEmuDiv0(byte[] bytes);

    /**
     * private constructor
     */
    private FeliCaInterface() {
    }
}
