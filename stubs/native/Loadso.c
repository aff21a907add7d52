/* Stands in for the vendor's loader behind com.peldatix.jni.JNILoad: opens the vehicle and display libraries and calls their entry points (vehicle_abi.h). */
#include <dlfcn.h>
#include <stdio.h>
#include "vehicle_abi.h"

static void *diag, *show;
static char err[512] = "";

static void *load(JNIEnv *e, jstring path, int mode) {
  const char *p = path ? (*e)->GetStringUTFChars(e, path, NULL) : NULL;
  void *h = p ? dlopen(p, RTLD_NOW | mode) : NULL;
  if (!h) snprintf(err, sizeof err, "%s", p ? dlerror() : "no library path");
  if (p) (*e)->ReleaseStringUTFChars(e, path, p);
  return h;
}

static void *sym(JNIEnv *e, void *h, jstring name) {
  const char *n = h && name ? (*e)->GetStringUTFChars(e, name, NULL) : NULL;
  void *f = n ? dlsym(h, n) : NULL;
  if (!f) snprintf(err, sizeof err, "%s", !h ? "library not loaded" : n ? dlerror() : "no symbol");
  if (n) (*e)->ReleaseStringUTFChars(e, name, n);
  return f;
}

/* calls a loaded library's entry point that takes no arguments of its own */
static jint call(JNIEnv *e, jclass c, void *h, jstring name) {
  DiagCall f = (DiagCall)sym(e, h, name);
  return f ? f(e, c) : -1;
}

JNIEXPORT jint JNICALL Java_com_peldatix_jni_JNILoad_Init(JNIEnv *e, jclass c, jstring lib, jstring name, jobject ctx) {
  DiagInit f = (diag = load(e, lib, RTLD_LOCAL)) ? (DiagInit)sym(e, diag, name) : NULL;
  return f ? f(e, c, ctx) : -1;
}

JNIEXPORT jint JNICALL Java_com_peldatix_jni_JNILoad_onEnterSystem(JNIEnv *e, jclass c, jstring name) { return call(e, c, diag, name); }

JNIEXPORT jint JNICALL Java_com_peldatix_jni_JNILoad_onExitSystem(JNIEnv *e, jclass c, jstring name) { return call(e, c, diag, name); }

JNIEXPORT jstring JNICALL Java_com_peldatix_jni_JNILoad_getErrorInfo(JNIEnv *e, jclass c) {
  return (*e)->NewStringUTF(e, err);
}

JNIEXPORT jint JNICALL Java_com_peldatix_jni_JNILoad_displayInit(JNIEnv *e, jclass c, jstring lib, jstring name, jstring view) {
  ShowInit f = (show = load(e, lib, RTLD_GLOBAL)) ? (ShowInit)sym(e, show, name) : NULL;
  return f ? f(e, c, view) : -1;
}

JNIEXPORT jint JNICALL Java_com_peldatix_jni_JNILoad_displaySet(JNIEnv *e, jclass c, jstring name, jbyteArray frame) {
  ShowSet f = (ShowSet)sym(e, show, name);
  return f ? f(e, c, frame) : -1;
}

JNIEXPORT jint JNICALL Java_com_peldatix_jni_JNILoad_displayDestroy(JNIEnv *e, jclass c, jstring name) { return call(e, c, show, name); }
