/* Stands in for the native crash reporter behind com.github.milera.NativeCrashHandler: keeps the values set; installs no signal handler (the JVM owns the signals). */
#include <jni.h>
#include <stdio.h>

static char v[10][256];
static int registered;

static void keep(JNIEnv *e, jstring s, char *d) {
  const char *p = s ? (*e)->GetStringUTFChars(e, s, NULL) : NULL;
  snprintf(d, 256, "%s", p ? p : "");
  if (p) (*e)->ReleaseStringUTFChars(e, s, p);
}

#define SET(n, i) JNIEXPORT void JNICALL Java_com_github_milera_NativeCrashHandler_##n(JNIEnv *e, jobject o, jstring s) { keep(e, s, v[i]); }
SET(nSetDeviceBrand, 0)
SET(nSetSystemModel, 1)
SET(nSetSystemLanguage, 2)
SET(nSetDiagLanguage, 3)
SET(nSetSystemVersion, 4)
SET(nSetDiagVersion, 5)
SET(nSetVehicleName, 6)
SET(nSetVehicleDiagVersion, 7)
SET(nSetCPUType, 8)

JNIEXPORT jboolean JNICALL Java_com_github_milera_NativeCrashHandler_nRegisterForNativeCrash(JNIEnv *e, jobject o, jstring path) {
  keep(e, path, v[9]);
  return registered = JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_github_milera_NativeCrashHandler_nUnregisterForNativeCrash(JNIEnv *e, jobject o) { registered = 0; }
