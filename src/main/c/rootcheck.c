/* Native root check that Core loads as "rootcheck": true when an su binary is on one of the usual Android paths. */
#include <jni.h>
#include <unistd.h>

static const char *SU_PATHS[] = {
	"/system/bin/su", "/system/xbin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
	"/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su", 0
};

JNIEXPORT jboolean JNICALL Java_com_alnolix_core_Core_checkRootNative(JNIEnv *env, jclass cls) {
	int i;
	for (i = 0; SU_PATHS[i]; i++) {
		if (access(SU_PATHS[i], F_OK) == 0) return JNI_TRUE;
	}
	return JNI_FALSE;
}
