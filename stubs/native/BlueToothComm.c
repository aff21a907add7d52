/* Stands in for the Bluetooth link library behind com.peldatix.jni.BlueToothComm: connects and disconnects through BlueToothSink and takes the received data. */
#include <jni.h>
#include <string.h>

static jbyte rx[1024];
static int rxn;

static jclass sink(JNIEnv *e) { return (*e)->FindClass(e, "com/peldatix/jni/BlueToothSink"); }

JNIEXPORT jint JNICALL Java_com_peldatix_jni_BlueToothComm_Init(JNIEnv *e, jclass c, jstring path) {
  jclass s = sink(e);
  jmethodID m = s ? (*e)->GetStaticMethodID(e, s, "OnRequestConnect", "()I") : NULL;
  return m ? (*e)->CallStaticIntMethod(e, s, m) : -1;
}

JNIEXPORT jint JNICALL Java_com_peldatix_jni_BlueToothComm_Destroy(JNIEnv *e, jclass c) {
  jclass s = sink(e);
  jmethodID m = s ? (*e)->GetStaticMethodID(e, s, "CancelBluetooth", "()V") : NULL;
  if (m) (*e)->CallStaticVoidMethod(e, s, m);
  return 0;
}

JNIEXPORT jint JNICALL Java_com_peldatix_jni_BlueToothComm_onCharacteristicRead(JNIEnv *e, jclass c, jint status, jint len, jbyteArray recv) {
  jint n = recv ? (*e)->GetArrayLength(e, recv) : 0;
  if (len < n) n = len;
  if (n > (jint)sizeof rx) n = sizeof rx;
  if (n > 0) (*e)->GetByteArrayRegion(e, recv, 0, n, rx), rxn = n;
  return 0;
}
