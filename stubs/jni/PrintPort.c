/*
 * Stand-in for libPrintPort.so, the native side of the rego print library: the handshake
 * block functions of rego.printlib...command.PrintPort (here a plain copy of the 8-byte block,
 * no cipher) and the photo thresholding of PrintDrawGraphic.GetBufferFromJNI.
 */
#include <jni.h>

static jbyteArray copy_block(JNIEnv *env, jbyteArray content, jbyteArray out)
{
    jsize length = (*env)->GetArrayLength(env, out);
    jbyte block[8] = {0};
    (*env)->GetByteArrayRegion(env, content, 0, length < 8 ? length : 8, block);
    (*env)->SetByteArrayRegion(env, out, 0, length < 8 ? length : 8, block);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_rego_printlib_printdeviceorganizer_command_PrintPort_EncipherFromJNI(JNIEnv *env,
        jobject self, jbyteArray content, jbyteArray out)
{
    return copy_block(env, content, out);
}

JNIEXPORT jbyteArray JNICALL Java_rego_printlib_printdeviceorganizer_command_PrintPort_DecipherFromJNI(JNIEnv *env,
        jobject self, jbyteArray content, jbyteArray out)
{
    return copy_block(env, content, out);
}

/*
 * One row of 0/1 per bitmap row, 1 where the grey level is below shade_factor; the rows are
 * padded with white ones to a multiple of 24, the height of a print band.
 */
JNIEXPORT jobjectArray JNICALL Java_rego_printlib_printcontentorganizer_graphic_PrintDrawGraphic_GetBufferFromJNI(
        JNIEnv *env, jobject self, jobject bitmap, jint shade_factor)
{
    jclass bitmap_class = (*env)->GetObjectClass(env, bitmap);
    jint width = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bitmap_class, "getWidth", "()I"));
    jint height = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bitmap_class, "getHeight", "()I"));
    jmethodID get_pixels = (*env)->GetMethodID(env, bitmap_class, "getPixels", "([IIIIIII)V");
    jint rows = (height + 23) / 24 * 24;
    jobjectArray result = (*env)->NewObjectArray(env, rows, (*env)->FindClass(env, "[I"), NULL);
    jintArray pixels = (*env)->NewIntArray(env, width);
    jint dots[width > 0 ? width : 1];
    for (jint y = 0; y < rows; y++) {
        jintArray row = (*env)->NewIntArray(env, width);
        if (y < height) {
            (*env)->CallVoidMethod(env, bitmap, get_pixels, pixels, 0, width, 0, y, width, 1);
            jint *argb = (*env)->GetIntArrayElements(env, pixels, NULL);
            for (jint x = 0; x < width; x++) {
                jint p = argb[x];
                int grey = (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
                dots[x] = grey < shade_factor ? 1 : 0;
            }
            (*env)->ReleaseIntArrayElements(env, pixels, argb, JNI_ABORT);
            (*env)->SetIntArrayRegion(env, row, 0, width, dots);
        }
        (*env)->SetObjectArrayElement(env, result, y, row);
        (*env)->DeleteLocalRef(env, row);
    }
    return result;
}
