/*
 * Stand-in for the game's native engine (the renderer and game logic of the real .so, not rebuilt
 * here). Every native method of the project logs its call and arguments through android.util.Log
 * under the tag "Engine", so a run or a test sees what reached the engine. It computes nothing else.
 */
#include <jni.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *text)
{
	/* Looked up on each call: the class loader that holds android.util.Log may change. */
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "Engine"), (*env)->NewStringUTF(env, text));
}

static void logText(JNIEnv *env, const char *name, jstring s, int code)
{
	char buf[1024];
	const char *chars = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
	snprintf(buf, sizeof buf, "%s(%s, %d)", name, chars ? chars : "null", code);
	if (chars) (*env)->ReleaseStringUTFChars(env, s, chars);
	logCall(env, buf);
}

static void logInt(JNIEnv *env, const char *name, int value)
{
	char buf[128];
	snprintf(buf, sizeof buf, "%s(%d)", name, value);
	logCall(env, buf);
}

static void logBool(JNIEnv *env, const char *name, jboolean value)
{
	char buf[128];
	snprintf(buf, sizeof buf, "%s(%s)", name, value ? "true" : "false");
	logCall(env, buf);
}

#define NO_ARGS(cls, name) \
	JNIEXPORT void JNICALL Java_com_ralsaro_engine_##cls##_##name(JNIEnv *env, jclass c) { logCall(env, #name "()"); }
#define BOOL_ARG(cls, name) \
	JNIEXPORT void JNICALL Java_com_ralsaro_engine_##cls##_##name(JNIEnv *env, jclass c, jboolean b) { logBool(env, #name, b); }

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameRenderer_nativeInit(JNIEnv *env, jclass c,
		jstring sourcePath, jstring dataPath, jstring fileName, jobject assets)
{
	char buf[3072];
	const char *s = (*env)->GetStringUTFChars(env, sourcePath, NULL);
	const char *d = (*env)->GetStringUTFChars(env, dataPath, NULL);
	const char *f = (*env)->GetStringUTFChars(env, fileName, NULL);
	snprintf(buf, sizeof buf, "nativeInit(%s, %s, %s, %s)", s, d, f, assets ? "assets" : "null");
	(*env)->ReleaseStringUTFChars(env, sourcePath, s);
	(*env)->ReleaseStringUTFChars(env, dataPath, d);
	(*env)->ReleaseStringUTFChars(env, fileName, f);
	logCall(env, buf);
}

NO_ARGS(GameRenderer, nativeReloadGLResources)
NO_ARGS(GameRenderer, nativeRender)

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameRenderer_nativeResize(JNIEnv *env, jclass c, jint w, jint h)
{
	char buf[128];
	snprintf(buf, sizeof buf, "nativeResize(%d, %d)", w, h);
	logCall(env, buf);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameSurfaceView_nativeKey(JNIEnv *env, jclass c, jboolean up, jint keyCode)
{
	char buf[128];
	snprintf(buf, sizeof buf, "nativeKey(%s, %d)", up ? "true" : "false", keyCode);
	logCall(env, buf);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameSurfaceView_nativeTouch(JNIEnv *env, jclass c,
		jint id, jbyte type, jfloat x, jfloat y, jbyte flags)
{
	char buf[192];
	snprintf(buf, sizeof buf, "nativeTouch(%d, %d, %.1f, %.1f, %d)", id, type, x, y, flags);
	logCall(env, buf);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_SensorHandler_nativeAccelerate(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z)
{
	char buf[192];
	snprintf(buf, sizeof buf, "nativeAccelerate(%.1f, %.1f, %.1f)", x, y, z);
	logCall(env, buf);
}

BOOL_ARG(AdmobHandler, AdRewarded)
BOOL_ARG(UnityAdsHandler, AdRewarded)
NO_ARGS(ChartBoostHandler, AdFinished)

NO_ARGS(EngineActivity, nativePlayerAuthorized)
NO_ARGS(EngineActivity, nativeAdVideoShown)
NO_ARGS(EngineActivity, nativeAdVideoCanceled)
NO_ARGS(EngineActivity, nativeAdSucceeded)
NO_ARGS(EngineActivity, nativeAdFailed)
NO_ARGS(EngineActivity, nativeAdDismissed)

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativeRestoreSucceeded(JNIEnv *env, jclass c, jint code)
{
	logInt(env, "nativeRestoreSucceeded", code);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativeRestoreFailed(JNIEnv *env, jclass c, jint code)
{
	logInt(env, "nativeRestoreFailed", code);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativePurchaseSucceeded(JNIEnv *env, jclass c, jstring id, jint code)
{
	logText(env, "nativePurchaseSucceeded", id, code);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativePurchaseFailed(JNIEnv *env, jclass c, jstring id, jint code)
{
	logText(env, "nativePurchaseFailed", id, code);
}
