/*
 * Static native calls to set up a view path, pass XML bytes and tear down.
 */
package com.peldatix.jni;

public class JniShow {
    public native static int Init(String mViewPath);
    public native static int Set(byte[] xml);
    public native static int Destroy();
}
