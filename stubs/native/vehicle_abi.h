/* Stand-in ABI between Loadso (JNILoad) and the vehicle software libraries of a version folder.
 * JNILoad gets the entry point names from Java and calls them with its own env and class. */
#ifndef VEHICLE_ABI_H
#define VEHICLE_ABI_H
#include <jni.h>
/* vehicle library lib<NAME>.so, opened RTLD_LOCAL by JNILoad.Init */
typedef jint (*DiagInit)(JNIEnv *, jclass, jobject ctx); /* Java_com_peldatix_jni_JniDiag_Init: keeps DIAG_CONTEXT, 0 = ok */
typedef jint (*DiagCall)(JNIEnv *, jclass); /* ..._JniDiag_onEnterSystem (runs the session until it exits), ..._JniDiag_onExitSystem, ..._JniShow_Destroy */
/* display library libDisplay.so, opened RTLD_GLOBAL by JNILoad.displayInit */
typedef jint (*ShowInit)(JNIEnv *, jclass, jstring viewPath); /* Java_com_peldatix_jni_JniShow_Init: 1 = ready */
typedef jint (*ShowSet)(JNIEnv *, jclass, jbyteArray frame); /* ..._JniShow_Set: reply frame len hi, len lo, type, payload (len = 1 + payload); 0 = taken */
/* exported by libDisplay.so for the session: ShowSession() at its start gives its id (0: display not ready);
 * ShowGet puts the next reply frame into f (returns its length), 0 after ms (ms >= 0), -1 once the display is reset or destroyed */
int ShowSession(void);
int ShowGet(int session, unsigned char *f, int max, int ms);
#endif
