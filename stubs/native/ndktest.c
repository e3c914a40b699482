/* Stand-in for the native library ndktest: not the real one; the hidden values are not put back (each returns ""). */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_clas_syma_th_SplashMainAt_ulae(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_clas_syma_th_SplashMainAt_bsky(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_clas_syma_th_SplashMainAt_random(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}
