/* Stands in for the diagnosis log library behind com.peldatix.jni.MyLog: while on, appends lines to <SN>_<brand>_<date>.txt in the log folder. */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static char path[512], brand[128], sn[64], date[64];
static int on;

static void keep(JNIEnv *e, jstring s, char *d, int max) {
  const char *p = s ? (*e)->GetStringUTFChars(e, s, NULL) : NULL;
  pthread_mutex_lock(&mu);
  snprintf(d, max, "%s", p ? p : "");
  if (d != path) for (; *d; d++) if (*d == '/' || (unsigned char)*d < ' ') *d = '_';
  pthread_mutex_unlock(&mu);
  if (p) (*e)->ReleaseStringUTFChars(e, s, p);
}

JNIEXPORT void JNICALL Java_com_peldatix_jni_MyLog_SetLogFilePath(JNIEnv *e, jclass c, jstring s) { keep(e, s, path, sizeof path); }
JNIEXPORT void JNICALL Java_com_peldatix_jni_MyLog_SetCarBrandName(JNIEnv *e, jclass c, jstring s) { keep(e, s, brand, sizeof brand); }
JNIEXPORT void JNICALL Java_com_peldatix_jni_MyLog_SetSN(JNIEnv *e, jclass c, jstring s) { keep(e, s, sn, sizeof sn); }
JNIEXPORT void JNICALL Java_com_peldatix_jni_MyLog_SetDateTime(JNIEnv *e, jclass c, jstring s) { keep(e, s, date, sizeof date); }
JNIEXPORT jint JNICALL Java_com_peldatix_jni_MyLog_LogOn(JNIEnv *e, jclass c) { return on = 1, 0; }
JNIEXPORT jint JNICALL Java_com_peldatix_jni_MyLog_LogOff(JNIEnv *e, jclass c) { return on = 0; }

JNIEXPORT jint JNICALL Java_com_peldatix_jni_MyLog_WriteLog(JNIEnv *e, jclass c, jstring log, jint level) {
  const char *p = on && path[0] && log ? (*e)->GetStringUTFChars(e, log, NULL) : NULL;
  char name[1024];
  FILE *f = NULL;
  if (!p) return -1;
  pthread_mutex_lock(&mu);
  snprintf(name, sizeof name, "%s/%s_%s_%s.txt", path, sn, brand, date);
  if ((f = fopen(name, "a"))) fprintf(f, "%s\n", p), fclose(f);
  pthread_mutex_unlock(&mu);
  (*e)->ReleaseStringUTFChars(e, log, p);
  return f ? 0 : -1;
}
