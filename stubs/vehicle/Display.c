/* Stands in for a vehicle package's display library libDisplay.so (JniShow): queues the UI's reply frames for the running session, which takes them with ShowGet (vehicle_abi.h). */
#include <errno.h>
#include <pthread.h>
#include <string.h>
#include <time.h>
#include "vehicle_abi.h"

#define QN 16
#define FN 256
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cv = PTHREAD_COND_INITIALIZER;
static unsigned char q[QN][FN];
static int ql[QN], head, cnt, gen, ready;

static jint reset(int r) {
  pthread_mutex_lock(&mu);
  gen++, cnt = 0, ready = r;
  pthread_cond_broadcast(&cv);
  pthread_mutex_unlock(&mu);
  return r;
}

JNIEXPORT jint JNICALL Java_com_peldatix_jni_JniShow_Init(JNIEnv *e, jclass c, jstring view) { return reset(1); }
JNIEXPORT jint JNICALL Java_com_peldatix_jni_JniShow_Destroy(JNIEnv *e, jclass c) { return reset(0); }

JNIEXPORT jint JNICALL Java_com_peldatix_jni_JniShow_Set(JNIEnv *e, jclass c, jbyteArray f) {
  unsigned char b[FN];
  int n = f ? (*e)->GetArrayLength(e, f) : 0, i, r = -1;
  if (n > FN) n = FN;
  if (n < 3) return -1;
  (*e)->GetByteArrayRegion(e, f, 0, n, (jbyte *)b);
  if ((b[0] << 8 | b[1]) + 2 < n) n = (b[0] << 8 | b[1]) + 2;
  pthread_mutex_lock(&mu);
  if (ready) {
    i = (head + cnt) % QN;
    if (cnt < QN) cnt++; else head = (head + 1) % QN;
    memcpy(q[i], b, ql[i] = n);
    pthread_cond_signal(&cv);
    r = 0;
  }
  pthread_mutex_unlock(&mu);
  return r;
}

int ShowSession(void) {
  int g;
  pthread_mutex_lock(&mu);
  g = ready ? gen : 0;
  pthread_mutex_unlock(&mu);
  return g;
}

int ShowGet(int g, unsigned char *f, int max, int ms) {
  struct timespec t;
  int n = -1;
  clock_gettime(CLOCK_REALTIME, &t);
  t.tv_sec += ms / 1000 + (t.tv_nsec + ms % 1000 * 1000000L) / 1000000000L;
  t.tv_nsec = (t.tv_nsec + ms % 1000 * 1000000L) % 1000000000L;
  pthread_mutex_lock(&mu);
  while (ready && g == gen && !cnt)
    if (ms < 0) pthread_cond_wait(&cv, &mu);
    else if (pthread_cond_timedwait(&cv, &mu, &t) == ETIMEDOUT) break;
  if (ready && g == gen) {
    n = 0;
    if (cnt) memcpy(f, q[head], n = ql[head] < max ? ql[head] : max), head = (head + 1) % QN, cnt--;
  }
  pthread_mutex_unlock(&mu);
  return n;
}
