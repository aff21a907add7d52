/* Stands in for the vehicle interface link library behind com.peldatix.jni.Link: flashes an image "LINKFW" + version (int32 LE) + padding, reporting through LinkSink; the device version is kept in memory. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static int type, ver;

static int sink(JNIEnv *e, const char *name, int arg) {
  jclass s = (*e)->FindClass(e, "com/peldatix/jni/LinkSink");
  jmethodID m = s ? (*e)->GetStaticMethodID(e, s, name, arg < 0 ? "()V" : "(B)V") : NULL;
  if (m) (*e)->CallStaticVoidMethod(e, s, m, (jbyte)arg);
  return !(*e)->ExceptionCheck(e);
}

JNIEXPORT void JNICALL Java_com_peldatix_jni_Link_SetType(JNIEnv *e, jclass c, jint t) { type = t; }

JNIEXPORT jint JNICALL Java_com_peldatix_jni_Link_GetFirmwareVer(JNIEnv *e, jclass c) { return ver; }

JNIEXPORT jint JNICALL Java_com_peldatix_jni_Link_UpdateMCU(JNIEnv *e, jclass c, jstring path) {
  const char *p = path ? (*e)->GetStringUTFChars(e, path, NULL) : NULL;
  FILE *f = p ? fopen(p, "rb") : NULL;
  unsigned char h[10], b[256];
  long size, done = 10;
  size_t n;
  int r = 0;
  if (p) (*e)->ReleaseStringUTFChars(e, path, p);
  if (!f) return sink(e, "OnMCUUpdateError", 1), 1;
  fseek(f, 0, SEEK_END), size = ftell(f), rewind(f);
  if (fread(h, 1, 10, f) != 10 || memcmp(h, "LINKFW", 6)) r = 3, sink(e, "OnMCUUpdateError", 3);
  else {
    int ok = sink(e, "OnMCUUpdateStart", -1);
    while (ok && (n = fread(b, 1, sizeof b, f)) > 0) ok = sink(e, "OnMCUUpdating", (int)((done += n) * 100 / size));
    if (ok) ver = h[6] | h[7] << 8 | h[8] << 16 | (unsigned)h[9] << 24, sink(e, "OnMCUUpdateEnd", -1);
    else r = -1;
  }
  fclose(f);
  return r;
}
