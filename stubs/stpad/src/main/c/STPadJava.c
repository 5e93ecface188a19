/*
 * Stand-in for the signature-pad library STPadJava (JNI side of com.melrobex.STPadApi), which
 * drives a hardware pad and cannot be had here. It gives only the functions addon.melrobex.mcMelrobex
 * calls: initialize, launchSignatureWindow, getSignatureImage, release. Its "signature window"
 * takes the signature from the image file that the environment variable STPAD_IMAGE names, and
 * answers as cancelled (nonzero) when the variable is unset or the file is missing or empty.
 * getSignatureImage returns that image Base64-encoded (MIME lines), as the pad call does.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static int initialized;
static unsigned char *image;
static long imageLength;

static void dropImage(void)
{
	free(image);
	image = NULL;
	imageLength = 0;
}

JNIEXPORT jint JNICALL Java_com_melrobex_STPadApi_initialize(JNIEnv *env, jobject obj, jint mode, jint options)
{
	dropImage();
	initialized = 1;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_melrobex_STPadApi_release(JNIEnv *env, jobject obj)
{
	dropImage();
	initialized = 0;
	return 0;
}

/* Shows no window: the signature is the file STPAD_IMAGE names; 0 = signed, 1 = cancelled, -1 = not initialized. */
JNIEXPORT jint JNICALL Java_com_melrobex_STPadApi_launchSignatureWindow(JNIEnv *env, jobject obj, jstring title)
{
	const char *path = getenv("STPAD_IMAGE");
	FILE *f;

	if (!initialized)
		return -1;
	dropImage();
	if (path == NULL || (f = fopen(path, "rb")) == NULL)
		return 1;
	fseek(f, 0, SEEK_END);
	imageLength = ftell(f);
	fseek(f, 0, SEEK_SET);
	if (imageLength > 0 && (image = malloc(imageLength)) != NULL
			&& fread(image, 1, imageLength, f) != (size_t) imageLength)
		dropImage();
	fclose(f);
	if (image == NULL) {
		imageLength = 0;
		return 1;
	}
	return 0;
}

/* The image taken by the last signature window in Base64, 76 characters a line; null when there is none. */
JNIEXPORT jstring JNICALL Java_com_melrobex_STPadApi_getSignatureImage(JNIEnv *env, jobject obj, jint imageType)
{
	static const char digits[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	char *text, *p;
	jstring result;
	long i;

	if (image == NULL)
		return NULL;
	text = p = malloc((imageLength + 2) / 3 * 4 + (imageLength / 57 + 1) * 2 + 1);
	if (text == NULL)
		return NULL;
	for (i = 0; i < imageLength; i += 3) {
		unsigned long n = (unsigned long) image[i] << 16;
		if (i + 1 < imageLength)
			n |= (unsigned long) image[i + 1] << 8;
		if (i + 2 < imageLength)
			n |= image[i + 2];
		if (i > 0 && i % 57 == 0) {
			*p++ = '\r';
			*p++ = '\n';
		}
		*p++ = digits[(n >> 18) & 63];
		*p++ = digits[(n >> 12) & 63];
		*p++ = i + 1 < imageLength ? digits[(n >> 6) & 63] : '=';
		*p++ = i + 2 < imageLength ? digits[n & 63] : '=';
	}
	*p = '\0';
	result = (*env)->NewStringUTF(env, text);
	free(text);
	return result;
}
