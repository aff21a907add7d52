/*
 * Static native calls to start diagnosis with a DIAG_CONTEXT, and to enter or leave it.
 */
package com.peldatix.jni;

public class JniDiag {
    public native static int Init(DIAG_CONTEXT diag_context);
    public native static int onEnterSystem();
    public native static int onExitSystem();
}
