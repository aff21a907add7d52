/* Stands in for the vehicle package licence library behind com.peldatix.jni.License: no key exists, so every check refuses. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_peldatix_jni_License_Init(JNIEnv *e, jclass c, jstring path) { return 1; }

JNIEXPORT jstring JNICALL Java_com_peldatix_jni_License_GetPermit(JNIEnv *e, jclass c, jstring code) { return (*e)->NewStringUTF(e, ""); }

JNIEXPORT jint JNICALL Java_com_peldatix_jni_License_Update(JNIEnv *e, jclass c, jstring code, jstring start, jstring period, jstring sn) { return 1; }
