/* Stands in for a vehicle package's diagnosis library (JniDiag) of a demo vehicle: Init keeps the context; onEnterSystem runs the session
 * through CToJava.sendDatatoUI, taking each reply frame from libDisplay.so (ShowGet, vehicle_abi.h). Screens are rows of scr[]. */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <stdio.h>
#include "vehicle_abi.h"

enum { UI_MENU = 0, UI_SYSTEM_EXIT = 0xFE, END = -1, BACK = -2 };
static jclass cj, cp, cs; /* CToJava, CToJavaParam, String: global refs made on Init's Java thread */
static jobject ctx;
static __thread JNIEnv *env;
static int (*get)(int, unsigned char *, int, int);
static __thread int sid; /* this session's id from ShowSession */
static __thread unsigned char rb[256]; /* last reply: len hi, len lo, type, payload */
static __thread int rn; /* its payload length */

static jclass ref(JNIEnv *e, jclass *g, const char *name) {
  jclass l = (*e)->FindClass(e, name);
  if (*g) (*e)->DeleteGlobalRef(e, *g);
  return *g = l ? (*e)->NewGlobalRef(e, l) : NULL;
}

JNIEXPORT jint JNICALL Java_com_peldatix_jni_JniDiag_Init(JNIEnv *e, jclass c, jobject dc) {
  if (ctx) (*e)->DeleteGlobalRef(e, ctx);
  ctx = dc ? (*e)->NewGlobalRef(e, dc) : NULL;
  if (ref(e, &cj, "com/peldatix/jni/CToJava") && ref(e, &cp, "com/peldatix/jni/CToJavaParam") && ref(e, &cs, "java/lang/String") && ctx) return 0;
  (*e)->ExceptionClear(e);
  return 1;
}

static int send(int type, int n, const char **items) {
  jobject o;
  jobjectArray a;
  int i, r;
  if ((*env)->PushLocalFrame(env, n + 8) < 0) return END;
  o = (*env)->NewObject(env, cp, (*env)->GetMethodID(env, cp, "<init>", "()V"));
  a = (*env)->NewObjectArray(env, n, cs, NULL);
  for (i = 0; i < n; i++) (*env)->SetObjectArrayElement(env, a, i, (*env)->NewStringUTF(env, items[i]));
  (*env)->SetIntField(env, o, (*env)->GetFieldID(env, cp, "InfoType", "I"), type);
  (*env)->SetIntField(env, o, (*env)->GetFieldID(env, cp, "InfoItems", "I"), n);
  (*env)->SetObjectField(env, o, (*env)->GetFieldID(env, cp, "InfoList", "[Ljava/lang/String;"), a);
  (*env)->CallStaticVoidMethod(env, cj, (*env)->GetStaticMethodID(env, cj, "sendDatatoUI", "(Lcom/peldatix/jni/CToJavaParam;)V"), o);
  r = (*env)->ExceptionCheck(env) ? ((*env)->ExceptionDescribe(env), (*env)->ExceptionClear(env), END) : 0;
  (*env)->PopLocalFrame(env, NULL);
  return r;
}

/* shows a screen and waits for its reply */
static int ask(int type, int n, const char **items) {
  int r = send(type, n, items) ? END : get(sid, rb, sizeof rb, -1);
  return r < 3 ? END : (rn = r - 3, 0);
}

/* chosen row, BACK or END */
static int menu(int n, const char **items) {
  return ask(UI_MENU, n, items) ? END : rn >= 2 ? rb[3] << 8 | rb[4] : BACK;
}

static int sub(const char *name, int depth) {
  char it[3][64];
  const char *t[3];
  int i, r;
  for (i = 0; i < 3; i++) snprintf(it[i], sizeof it[i], "%s%s%d", name, depth ? "." : " ", i + 1), t[i] = it[i];
  while ((r = menu(3, t)) >= 0)
    if (r < 3 && depth < 1 && sub(it[r], depth + 1) == END) return END;
  return r == BACK ? 0 : END;
}

static int menus(void) { return sub("Menu", 0); }

static const struct { const char *name; int (*run)(void); } scr[] = { { "Menu", menus } };
#define NS (int)(sizeof scr / sizeof *scr)

JNIEXPORT jint JNICALL Java_com_peldatix_jni_JniDiag_onEnterSystem(JNIEnv *e, jclass c) {
  const char *t[NS];
  int (*session)(void) = (int (*)(void))dlsym(RTLD_DEFAULT, "ShowSession");
  int i, r;
  if (!cj || !session || !(sid = session()) || !(get = (int (*)(int, unsigned char *, int, int))dlsym(RTLD_DEFAULT, "ShowGet"))) return END;
  env = e;
  for (i = 0; i < NS; i++) t[i] = scr[i].name;
  while ((r = menu(NS, t)) >= 0)
    if (r < NS && scr[r].run() == END) return END;
  return r == BACK ? send(UI_SYSTEM_EXIT, 0, NULL) : END;
}

JNIEXPORT jint JNICALL Java_com_peldatix_jni_JniDiag_onExitSystem(JNIEnv *e, jclass c) { return 0; }
