/* Stand-in for the MakSekure native library: the ad-server base URL from a setting, never built in. */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_crystal_photo_frame_bridge_MitUtils_LoadMakSekure_MitAdsService(JNIEnv *env, jobject thiz)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                      "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
                                                             (*env)->NewStringUTF(env, "maksekure.url"));
    if (value != NULL) {
        return value;
    }
    const char *url = getenv("MAKSEKURE_URL");
    return (*env)->NewStringUTF(env, url != NULL ? url : "");
}
