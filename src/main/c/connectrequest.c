/* Native encoder that SendConnectIpTerminals loads as "connectrequest": the TLV tree of the connect request it
 * broadcasts to IP terminals. Each node is a tag byte, a length byte and the value; the root (0xA0) holds the phone's
 * IPv4 address (0x01, first octet first), the device name (0x02), the MAC address (0x03) and the SSL flag (0x04). */
#include <jni.h>

static int put_node(jbyte *out, int pos, int cap, int tag, const jbyte *value, int len) {
	int i;
	if (len > 255 || pos + 2 + len > cap) return -1;
	out[pos++] = (jbyte) tag;
	out[pos++] = (jbyte) len;
	for (i = 0; i < len; i++) out[pos++] = value[i];
	return pos;
}

JNIEXPORT jboolean JNICALL Java_com_alnolix_pclservice_SendConnectIpTerminals_encodeConnectRequestC(JNIEnv *env,
		jobject self, jint ip, jbyteArray name, jint nameLen, jbyteArray mac, jint macLen, jint isSSL,
		jbyteArray buff, jintArray result) {
	jbyte ipBytes[4], ssl, out[512];
	jbyte *nameBytes, *macBytes;
	jint written = 0;
	int cap, pos = 2, i;

	if (name == NULL || mac == NULL || buff == NULL || result == NULL || (*env)->GetArrayLength(env, result) < 1) return JNI_FALSE;
	if (nameLen < 0 || nameLen > (*env)->GetArrayLength(env, name) || macLen < 0 || macLen > (*env)->GetArrayLength(env, mac))
		return JNI_FALSE;
	cap = (*env)->GetArrayLength(env, buff);
	if (cap > (int) sizeof(out)) cap = sizeof(out);
	for (i = 0; i < 4; i++) ipBytes[i] = (jbyte) ((ip >> (8 * i)) & 0xFF);
	ssl = (jbyte) (isSSL ? 1 : 0);

	nameBytes = (*env)->GetByteArrayElements(env, name, NULL);
	macBytes = (*env)->GetByteArrayElements(env, mac, NULL);
	pos = put_node(out, pos, cap, 0x01, ipBytes, 4);
	if (pos > 0) pos = put_node(out, pos, cap, 0x02, nameBytes, nameLen);
	if (pos > 0) pos = put_node(out, pos, cap, 0x03, macBytes, macLen);
	if (pos > 0) pos = put_node(out, pos, cap, 0x04, &ssl, 1);
	(*env)->ReleaseByteArrayElements(env, name, nameBytes, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, mac, macBytes, JNI_ABORT);
	if (pos < 0 || pos - 2 > 255) return JNI_FALSE;

	out[0] = (jbyte) 0xA0;
	out[1] = (jbyte) (pos - 2);
	written = pos;
	(*env)->SetByteArrayRegion(env, buff, 0, written, out);
	(*env)->SetIntArrayRegion(env, result, 0, 1, &written);
	return JNI_TRUE;
}
