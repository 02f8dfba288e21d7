/* Stand-in for the game's native library libcocos2dcpp: it logs through android.util.Log, under the
   tag "cocos2dcpp", each index that the Java side hands to nativePaySuccess. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_pelvirio_game_hellocpp_HelloCpp_nativePaySuccess(JNIEnv *env, jclass cls, jint index)
{
	char text[32];
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	snprintf(text, sizeof text, "nativePaySuccess %d", (int) index);
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, text));
}
