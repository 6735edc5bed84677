/* Stand-in for the game's native stream library (libNativeStream.so): SetAssetManager keeps a
 * global reference to the AssetManager that the game hands over. */
#include <jni.h>

static jobject assetManager = NULL;

JNIEXPORT void JNICALL Java_com_zensatra_NativeStream_SetAssetManager(JNIEnv *env, jclass cls, jobject manager) {
    if (assetManager != NULL) {
        (*env)->DeleteGlobalRef(env, assetManager);
    }
    assetManager = manager == NULL ? NULL : (*env)->NewGlobalRef(env, manager);
}
