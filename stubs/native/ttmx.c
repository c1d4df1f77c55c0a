/*
 * Stand-in for the native game library TTMX, the game engine itself, which is not rebuilt here.
 * Each JNI function appends one line, the method's name and its arguments separated by tabs, to
 * the file that the environment variable TTMX_LOG names, or to standard error when it is unset.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void logCall(JNIEnv *env, const char *name, int count, ...) {
    const char *path = getenv("TTMX_LOG");
    FILE *out = path ? fopen(path, "a") : stderr;
    if (!out) return;
    fputs(name, out);
    va_list args;
    va_start(args, count);
    for (int i = 0; i < count; i++) {
        jstring value = va_arg(args, jstring);
        const char *text = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
        fprintf(out, "\t%s", text ? text : "null");
        if (text) (*env)->ReleaseStringUTFChars(env, value, text);
    }
    va_end(args);
    fputc('\n', out);
    if (path) fclose(out); else fflush(out);
}

#define GAME(name) JNICALL Java_com_velrito_en_wx_GameActivityEN_##name
#define ENGINE(cls, name) JNICALL Java_com_eazygame_##cls##_##name

void GAME(nativeGameLogin)(JNIEnv *e, jclass c, jstring uid, jstring user, jstring server,
                           jstring serverName, jstring state) {
    logCall(e, "nativeGameLogin", 5, uid, user, server, serverName, state);
}
void GAME(nativeGameLogout)(JNIEnv *e, jclass c) { logCall(e, "nativeGameLogout", 0); }
void GAME(nativeUserBindSuccess)(JNIEnv *e, jclass c) { logCall(e, "nativeUserBindSuccess", 0); }
void GAME(onChangeServerSuccess)(JNIEnv *e, jclass c, jstring id, jstring name, jstring intro) {
    logCall(e, "onChangeServerSuccess", 3, id, name, intro);
}
void GAME(onPaymentResult)(JNIEnv *e, jclass c, jstring result, jstring code, jstring message) {
    logCall(e, "onPaymentResult", 3, result, code, message);
}
void ENGINE(GameRender, nativeOnPause)(JNIEnv *e, jclass c) { logCall(e, "nativeOnPause", 0); }
void ENGINE(GameRender, nativeOnResume)(JNIEnv *e, jclass c) { logCall(e, "nativeOnResume", 0); }
void ENGINE(GameActivity, nativeInitPackageInfo)(JNIEnv *e, jclass c, jstring pkg, jstring version) {
    logCall(e, "nativeInitPackageInfo", 2, pkg, version);
}
void ENGINE(GameActivity, nativeInitPaths)(JNIEnv *e, jclass c, jstring path) {
    logCall(e, "nativeInitPaths", 1, path);
}
void ENGINE(GameActivity, nativeRun)(JNIEnv *e, jclass c) { logCall(e, "nativeRun", 0); }
void ENGINE(GameGLSurfaceView, nativeInsertText)(JNIEnv *e, jclass c, jstring text) {
    logCall(e, "nativeInsertText", 1, text);
}
void ENGINE(SoundManager, nativePauseSound)(JNIEnv *e, jclass c) { logCall(e, "nativePauseSound", 0); }
void ENGINE(SoundManager, nativeResumeSound)(JNIEnv *e, jclass c) { logCall(e, "nativeResumeSound", 0); }
