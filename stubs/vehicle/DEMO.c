/* Stands in for a vehicle package's diagnosis library (JniDiag) of a demo vehicle: Init keeps the context; onEnterSystem runs the session
 * through CToJava.sendDatatoUI, taking each reply frame from the libDisplay.so beside it (ShowGet, vehicle_abi.h). The top menu has one row per screen
 * type (scr[]), and two that open the active test and the custom window with no rows until the first reply; each screen's next step is computed
 * from the reply: row, button code, entered text, selected items, actuator state. */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include "vehicle_abi.h"

enum { UI_MENU = 0, UI_TROUBLE_CODE = 10, UI_DATA_STREAM = 20, UI_ACTIVE_TEST = 30, UI_MUTI_SELECT = 40, UI_VEHICLE_INFORMATION = 50,
  UI_MESSAGE_BOX = 60, UI_INPUT = 70, UI_PROGRESS_BAR = 80, UI_PICTURE = 90, UI_SHORT_TEST = 100, DT_CUSTOMIZE_WND = 119,
  UI_SYSTEM_EXIT = 0xFE, END = -1, BACK = -2 };
enum { ID_OK = 1, ID_PREV = 8, ID_NEXT = 9, ID_CHANNEL = 12, ID_ENTER = 13, NOPE = 0xFF, TICK = 100000 };
static jclass cj, cp, cs; /* CToJava, CToJavaParam, String: global refs made on Init's Java thread */
static jobject ctx;
static __thread JNIEnv *env;
static int (*get)(int, unsigned char *, int, int);
static __thread int sid; /* this session's id from ShowSession */
static __thread unsigned char rb[256]; /* last reply: len hi, len lo, type, payload */
static __thread int rn; /* its payload length */
static __thread jobject o; /* the screen being built */
static __thread char sb[72][64]; /* formatted texts */
static __thread const char *sp[72];
#define P(i) rb[3 + (i)]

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

static const char *f(int i, const char *fm, ...) {
  va_list a;
  va_start(a, fm);
  vsnprintf(sb[i], sizeof *sb, fm, a);
  va_end(a);
  return sp[i] = sb[i];
}

static jfieldID fid(const char *name, const char *sig) { return (*env)->GetFieldID(env, cp, name, sig); }

static void fi(const char *name, const char *sig, int v) {
  jfieldID i = fid(name, sig);
  if (*sig == 'I') (*env)->SetIntField(env, o, i, v);
  else if (*sig == 'S') (*env)->SetShortField(env, o, i, v);
  else (*env)->SetByteField(env, o, i, v);
}

static void fs(const char *name, const char *v) { (*env)->SetObjectField(env, o, fid(name, "Ljava/lang/String;"), (*env)->NewStringUTF(env, v)); }

static void fa(const char *name, int n, const char **v) {
  jobjectArray a = (*env)->NewObjectArray(env, n, cs, NULL);
  jstring s;
  int i;
  for (i = 0; i < n; i++) s = (*env)->NewStringUTF(env, v[i]), (*env)->SetObjectArrayElement(env, a, i, s), (*env)->DeleteLocalRef(env, s);
  (*env)->SetObjectField(env, o, fid(name, "[Ljava/lang/String;"), a);
}

static void fb(const char *name, int n, const char *v) {
  jbyteArray a = (*env)->NewByteArray(env, n);
  (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *)v);
  (*env)->SetObjectField(env, o, fid(name, "[B"), a);
}

/* starts a screen of this type; its fields are set with fi/fs/fa/fb, then post or ask shows it */
static int put(int type) {
  if ((*env)->PushLocalFrame(env, 32) < 0) return END;
  o = (*env)->NewObject(env, cp, (*env)->GetMethodID(env, cp, "<init>", "()V"));
  fi("InfoType", "I", type);
  return 0;
}

static void items(int n, const char **a) {
  fi("InfoItems", "I", n);
  fa("InfoList", n, a);
}

static int post(void) {
  int r;
  (*env)->CallStaticVoidMethod(env, cj, (*env)->GetStaticMethodID(env, cj, "sendDatatoUI", "(Lcom/peldatix/jni/CToJavaParam;)V"), o);
  r = (*env)->ExceptionCheck(env) ? ((*env)->ExceptionDescribe(env), (*env)->ExceptionClear(env), END) : 0;
  (*env)->PopLocalFrame(env, NULL);
  return r;
}

/* next reply's type, or END once the display is gone */
static int reply(void) {
  int r = get(sid, rb, sizeof rb, -1);
  return r < 3 ? END : (rn = r - 3, rb[2]);
}

static int ask(void) { return post() ? END : reply(); }

/* chosen row of a menu reply, or BACK */
static int row(void) { return rn >= 2 ? P(0) << 8 | P(1) : BACK; }

static int menu(int n, const char **t) { return put(UI_MENU) || (items(n, t), ask()) < 0 ? END : row(); }

static int msg(int style, const char *s) {
  if (put(UI_MESSAGE_BOX)) return END;
  items(1, &s);
  fi("InfoItems", "I", style);
  return ask();
}

static int sub(const char *name, int depth) {
  const char *t[3];
  char it[3][64];
  int i, r;
  for (i = 0; i < 3; i++) snprintf(it[i], sizeof it[i], "%s%s%d", name, depth ? "." : " ", i + 1), t[i] = it[i];
  while ((r = menu(3, t)) >= 0)
    if (r < 3 && depth < 1 && sub(it[r], depth + 1) == END) return END;
  return r == BACK ? 0 : END;
}

static int menus(void) { return sub("Menu", 0); }

static const char *dtcs[] = { "P0301", "Cylinder 1 misfire detected", "Current", "P0420", "Catalyst efficiency below threshold", "Stored",
  "U0100", "Lost communication with ECM", "Pending" };

static int dtc(void) { return put(UI_TROUBLE_CODE) || (items(9, dtcs), ask()) < 0 ? END : 0; }

static const char *pid[] = { "Engine speed", "rpm", "Coolant temperature", "°C", "Vehicle speed", "km/h", "Battery voltage", "mV",
  "Throttle position", "%", "Intake air temperature", "°C", "Engine load", "%", "Fuel pressure", "kPa" };
static const short base[] = { 800, 85, 0, 13800, 12, 30, 20, 350 };

/* item k at tick t into row i: name, value, unit */
static void pv(int i, int k, int t) {
  if (k < 8) sp[3 * i] = pid[2 * k], sp[3 * i + 2] = pid[2 * k + 1];
  else f(3 * i, "Sensor %02d", k + 1), sp[3 * i + 2] = "mV";
  f(3 * i + 1, "%d", (k < 8 ? base[k] : 500) + t * (k + 3) * 7 % 50);
}

/* live data of items id[0..n-1]: each refresh request gets the rows it asks for, a tick later; Back ends it */
static int ds(int n, const int *id) {
  int t, p = 0, c = n, i, r;
  for (t = 0;; t++) {
    for (i = 0; i < c && p + i < n; i++) pv(i, id[p + i], t);
    if (put(UI_DATA_STREAM) || (items(3 * i, sp), r = ask()) < 0) return END;
    if (r != UI_DATA_STREAM || rn < 5 || P(0) != NOPE) return 0;
    p = P(1) << 8 | P(2), c = P(4);
    usleep(TICK);
  }
}

static int live(void) {
  static const int id[] = { 0, 1, 2, 3, 4, 5, 6, 7 };
  return ds(8, id);
}

/* asks for a text; 0 with it in sb[0] when confirmed, BACK when cancelled */
static int in(const char *title, const char *fm, const char *min, const char *max, const char *def) {
  if (put(UI_INPUT)) return END;
  fs("inputTitle", title), fs("inputPrompt", title), fs("inputFormat", fm), fs("inputMinString", min), fs("inputMaxString", max);
  fs("inputDefaultString", def);
  if (ask() < 0) return END;
  if (rn < 3 || P(1) != ID_OK) return BACK;
  f(0, "%.*s", rn - 3, (char *)&P(2));
  return 0;
}

/* VW measuring blocks: channel, previous and next move the channel; Back answers with an empty frame */
static int vw(void) {
  int ch = 1, t, i, r;
  for (t = 0;; t++) {
    for (i = 0; i < 4; i++) f(3 * i, "Channel %03d.%d", ch, i + 1), f(3 * i + 1, "%d", ch * 10 + t * (i + 3) * 7 % 50), sp[3 * i + 2] = i ? "%" : "rpm";
    if (put(UI_DATA_STREAM) || (items(12, sp), fi("Flag", "B", 1), r = ask()) < 0) return END;
    if (r != UI_DATA_STREAM || rn < 1) return 0;
    if (P(0) == ID_CHANNEL) {
      if ((r = in("Channel (0-255)", "9", "0", "255", f(0, "%d", ch))) == END) return END;
      if (!r) ch = atoi(sb[0]);
    } else if (P(0) == ID_PREV || P(0) == ID_NEXT) ch = (ch + (P(0) == ID_NEXT ? 1 : 255)) % 256;
    else usleep(TICK);
  }
}

static int info(void) {
  static const char *name[] = { "Vehicle", "Software version", "Language", "VIN" }, *fld[] = { "Brand", "Version", "Language" };
  jclass c;
  jstring s;
  const char *u;
  int i;
  if (put(UI_VEHICLE_INFORMATION)) return END;
  for (c = (*env)->GetObjectClass(env, ctx), i = 0; i < 3; i++) {
    s = (*env)->GetObjectField(env, ctx, (*env)->GetFieldID(env, c, fld[i], "Ljava/lang/String;"));
    u = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    sp[2 * i] = name[i], f(2 * i + 1, "%s", u ? u : "");
    if (u) (*env)->ReleaseStringUTFChars(env, s, u);
  }
  sp[6] = name[3], sp[7] = "WDEMO000000000001";
  items(8, sp);
  return ask() < 0 ? END : 0;
}

static const struct { int style; const char *name; } mb[] = { { 0, "No button" }, { 1, "OK" }, { 2, "Cancel" }, { 3, "OK / Cancel" },
  { 4, "Yes / No" }, { 5, "Yes / No / Cancel" }, { 6, "Retry / Cancel" }, { 7, "Abort / Retry / Ignore" }, { 8, "Ignore / Abort" },
  { 9, "OK / Return" }, { 22, "Next / Cancel" }, { 23, "Prev / Next / Cancel" }, { 25, "Prev / Finish" }, { 64, "Print" },
  { 128, "Help" }, { 65, "OK / Print" } };
static const char *bn[] = { "no button", "OK", "Cancel", "Yes", "No", "Retry", "Ignore", "Abort", "Prev", "Next", "Finish", "Return" };

/* a box of the chosen style, then which button came back */
static int boxes(void) {
  const char *t[16];
  int i, r;
  for (i = 0; i < 16; i++) t[i] = mb[i].name;
  while ((r = menu(16, t)) >= 0)
    if (r < 16) {
      if (msg(mb[r].style, f(0, "%s: press a button", mb[r].name)) < 0) return END;
      i = rn ? P(0) : 0;
      if (msg(1, f(0, "Button: %s (%d)", i < 12 ? bn[i] : "?", i)) < 0) return END;
    }
  return r == BACK ? 0 : END;
}

/* the chosen format's input, the entry echoed back */
static int input(void) {
  static const char *t[] = { "Decimal 1-255", "Hex 00-FF", "Letters" }, *fm[] = { "9", "X", "A" }, *min[] = { "1", "00", "" }, *max[] = { "255", "FF", "" };
  int r, e;
  while ((r = menu(3, t)) >= 0)
    if (r < 3) {
      if ((e = in(t[r], fm[r], min[r], max[r], "")) == END) return END;
      if (msg(1, e ? "Input cancelled" : f(1, r == 1 ? "You entered: %s (%ld)" : "You entered: %s", sb[0], strtol(sb[0], NULL, 16))) < 0) return END;
    }
  return r == BACK ? 0 : END;
}

/* 24 items to choose from; OK shows live data of the chosen ones, then the choice again */
static int multi(void) {
  const char *t[24];
  int id[24], n, i, r;
  for (;;) {
    for (i = 0; i < 24; i++) pv(i, i, 0), t[i] = sp[3 * i];
    if (put(UI_MUTI_SELECT) || (items(24, t), r = ask()) < 0) return END;
    if (r != UI_MUTI_SELECT || rn < 25 || P(0) != ID_OK) return 0;
    for (n = i = 0; i < 24; i++)
      if (P(1 + i)) id[n++] = i;
    if (n && ds(n, id) == END) return END;
  }
}

static __thread int empty; /* the next active test or custom window starts with no rows; they come with its first reply */

/* actuators switched by the buttons, or one by one from the menu a row opens */
static int active(void) {
  static const char *name[] = { "Fuel pump", "Cooling fan", "Injector 1", "Injector 2" }, *st[] = { "Off", "On" }, *none[] = { "", "", "", "" },
    *bt[] = { "All on", "All off", "Exit" }, *hd[] = { "Actuator", "State" };
  int on[4] = { 0 }, i, r;
  for (;;) {
    if (put(UI_ACTIVE_TEST)) return END;
    for (i = 0; i < 4; i++) sp[i] = st[on[i]];
    fi("DSNum", "S", empty ? 0 : 4), fa("DSName", 4, name), fa("DSValue", 4, sp), fa("DSUnit", 4, none), fa("HeaderTextList", 2, hd);
    fi("buttonNum", "S", 3), fa("buttonTextList", 3, bt), fb("buttonStatus", 3, "\1\1\1"), fi("Flag", "B", NOPE);
    if ((r = ask()) < 0) return END;
    empty = 0;
    if (r != UI_ACTIVE_TEST || rn < 5 || P(1) == 2) return 0;
    if (P(1) < 2)
      for (i = 0; i < 4; i++) on[i] = !P(1);
    else if ((i = P(3) << 8 | P(4)) < 4 && (r = menu(2, st)) != BACK) {
      if (r < 0) return END;
      if (r < 2) on[i] = r;
    }
  }
}

/* four columns; Start runs the test (values move), Stop holds it, a row click marks that row, Exit leaves */
static int custom(void) {
  static const char *name[] = { "Idle speed", "Injection time", "Ignition angle" }, *unit[] = { "rpm", "ms", "°" },
    *hd[] = { "Step", "Value", "Unit", "Note" }, *bt[] = { "Start", "Stop", "Exit" };
  int run = 0, t = 0, mark = -1, i, r;
  for (;;) {
    for (i = 0; i < 3; i++)
      sp[4 * i] = name[i], f(4 * i + 1, run || t ? "%d" : "--", 700 * !i + 2 * i + t * (i + 3) * 7 % 50), sp[4 * i + 2] = unit[i], sp[4 * i + 3] = i == mark ? "Marked" : "";
    if (put(DT_CUSTOMIZE_WND)) return END;
    fi("CustomizeWndItemNum", "S", empty ? 0 : 3), fa("CustomizeWndItemContain", 12, sp), fb("HeaderScale", 4, "\2\1\1\2"), fa("HeaderTextList", 4, hd);
    fi("buttonNum", "S", 3), fa("buttonTextList", 3, bt), fb("buttonStatus", 3, run ? "\2\1\1" : "\1\2\1");
    if (post()) return END;
    while ((r = reply()) == UI_ACTIVE_TEST && rn >= 5) mark = P(3) << 8 | P(4);
    empty = 0;
    if (r != DT_CUSTOMIZE_WND || rn < 5) return r < 0 ? END : 0;
    if (P(1) == 2) return 0;
    if (P(1) < 2) run = !P(1);
    t += run;
    usleep(TICK);
  }
}

/* one system tested per refresh; a row click tells that system's result; abort leaves */
static int quick(void) {
  static const char *sys[] = { "Engine", "Transmission", "ABS", "Airbag", "Body" };
  static const int faults[] = { 2, 0, 0, 0, 1 };
  int done = 0, i, r;
  for (;;) {
    for (i = 0; i < 5; i++) sp[i] = i >= done ? i == done ? "Testing..." : "" : faults[i] ? f(5 + i, "%d fault(s)", faults[i]) : "OK";
    if (put(UI_SHORT_TEST)) return END;
    fs("shortTestTitle", "Quick test"), fi("shortTestItemNum", "S", 5), fa("shortTestContain", 5, sys), fa("shortTestValue", 5, sp);
    if ((r = ask()) < 0) return END;
    if (r != UI_SHORT_TEST || rn < 4 || P(1) == 2) return 0;
    if (P(1) == ID_ENTER && (i = P(2) << 8 | P(3)) < 5) {
      if (msg(1, f(0, "%s: %s", sys[i], i < done ? sp[i] : "not tested yet")) < 0) return END;
    } else done += done < 5, usleep(TICK);
  }
}

static int emptyActive(void) { return empty = 1, active(); }
static int emptyCustom(void) { return empty = 1, custom(); }

/* each acknowledged step advances the bar */
static int progress(void) {
  int p, r;
  for (p = 0; p <= 100; p += 20) {
    if (put(UI_PROGRESS_BAR)) return END;
    fi("ProgressPos", "B", p), fs("ProgressTitle", "Coding"), fs("ProgressPrompt", "Writing coding");
    if ((r = ask()) != UI_PROGRESS_BAR) return r < 0 ? END : 0;
    usleep(TICK / 2);
  }
  return msg(1, "Coding written") < 0 ? END : 0;
}

static const struct { const char *name; int (*run)(void); } scr[] = { { "Menus", menus }, { "Trouble codes", dtc }, { "Live data", live },
  { "VW channel data", vw }, { "Vehicle information", info }, { "Message boxes", boxes }, { "Input", input }, { "Multi-select", multi },
  { "Active test", active }, { "Custom window", custom }, { "Quick test", quick }, { "Progress bar", progress }, { "Picture", NULL },
  { "Active test, no rows yet", emptyActive }, { "Custom window, no rows yet", emptyCustom } };
#define NS (int)(sizeof scr / sizeof *scr)

/* the display library loaded from this library's folder */
static void *display(void) {
  Dl_info i;
  char p[1024];
  const char *s = dladdr((void *)display, &i) ? strrchr(i.dli_fname, '/') : NULL;
  return s && snprintf(p, sizeof p, "%.*s/libDisplay.so", (int)(s - i.dli_fname), i.dli_fname) < (int)sizeof p ? dlopen(p, RTLD_NOW | RTLD_NOLOAD) : NULL;
}

JNIEXPORT jint JNICALL Java_com_peldatix_jni_JniDiag_onEnterSystem(JNIEnv *e, jclass c) {
  const char *t[NS];
  void *d = display();
  int (*session)(void) = d ? (int (*)(void))dlsym(d, "ShowSession") : NULL;
  int i, r;
  get = d ? (int (*)(int, unsigned char *, int, int))dlsym(d, "ShowGet") : NULL;
  if (d) dlclose(d);
  if (!cj || !ctx || !session || !get || !(sid = session())) return END;
  env = e;
  for (i = 0; i < NS; i++) t[i] = scr[i].name;
  for (r = menu(NS, t); r >= 0; r = r < NS && !scr[r].run ? row() : menu(NS, t))
    if (r < NS && (scr[r].run ? scr[r].run() : put(UI_PICTURE) || post() || reply() < 0 ? END : 0) == END) return END;
  if (r == BACK && !put(UI_SYSTEM_EXIT)) post();
  return r == BACK ? 0 : END;
}

JNIEXPORT jint JNICALL Java_com_peldatix_jni_JniDiag_onExitSystem(JNIEnv *e, jclass c) {
  if (ctx) (*e)->DeleteGlobalRef(e, ctx);
  ctx = NULL;
  return 0;
}
