/*
 * Exposes CPU-architecture checks done in a native library, plus ABI name strings.
 */
package com.evtevia.cpu;

public class CPUFrameworkHelper {
    static {
        // Runs once when the class initializes; if the library cannot load, an
        // UnsatisfiedLinkError is thrown and no native check can be called.
        System.loadLibrary("CPUType");
    }

    /**
     * These are compile-time constants, so reading them does not load the library.
     */
    public static final String MIPSABI = "mips";
    public static final String X86ABI = "x86";
    public static final String ARMEABI = "armeabi";
    public static final String ARMEABI_V7 = "armeabi-v7a";

    public native static boolean isArmCpu();

    public native static boolean isArm7Compatible();

    public native static boolean isX86Cpu();

    public native static boolean isArm64Cpu();

    public native static boolean isX86_64Cpu();

    public native static boolean isMipsCpu();

    public native static boolean isMips64Cpu();
}
