/*
 * Stand-in for libpcm2mp3.so, the MP3 encoder behind com.galsadex.mworkstation.record.AudioServer:
 * its four natives hand the 16-bit PCM on to Debian's LAME (libmp3lame), so recordings are real MP3.
 */
// link: -lmp3lame
#include <jni.h>
#include <lame/lame.h>

static lame_global_flags *lame;

JNIEXPORT void JNICALL Java_com_galsadex_mworkstation_record_AudioServer_init(JNIEnv *env, jclass cls,
        jint in_samplerate, jint out_channel, jint out_samplerate, jint out_bitrate, jint quality)
{
    if (lame != NULL)
        lame_close(lame);
    lame = lame_init();
    lame_set_in_samplerate(lame, in_samplerate);
    lame_set_num_channels(lame, out_channel);
    lame_set_out_samplerate(lame, out_samplerate);
    lame_set_brate(lame, out_bitrate);
    lame_set_quality(lame, quality);
    lame_init_params(lame);
}

/* Encodes samples per channel (the right channel is ignored for mono); returns the MP3 bytes written. */
JNIEXPORT jint JNICALL Java_com_galsadex_mworkstation_record_AudioServer_encode(JNIEnv *env, jclass cls,
        jshortArray buffer_l, jshortArray buffer_r, jint samples, jbyteArray mp3_buf)
{
    jshort *left = (*env)->GetShortArrayElements(env, buffer_l, NULL);
    jshort *right = (*env)->GetShortArrayElements(env, buffer_r, NULL);
    jbyte *mp3 = (*env)->GetByteArrayElements(env, mp3_buf, NULL);
    int result = lame_encode_buffer(lame, left, right, samples, (unsigned char *) mp3,
                                    (*env)->GetArrayLength(env, mp3_buf));
    (*env)->ReleaseShortArrayElements(env, buffer_l, left, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, buffer_r, right, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, mp3_buf, mp3, 0);
    return result;
}

JNIEXPORT jint JNICALL Java_com_galsadex_mworkstation_record_AudioServer_flush(JNIEnv *env, jclass cls, jbyteArray mp3_buf)
{
    jbyte *mp3 = (*env)->GetByteArrayElements(env, mp3_buf, NULL);
    int result = lame_encode_flush(lame, (unsigned char *) mp3, (*env)->GetArrayLength(env, mp3_buf));
    (*env)->ReleaseByteArrayElements(env, mp3_buf, mp3, 0);
    return result;
}

JNIEXPORT void JNICALL Java_com_galsadex_mworkstation_record_AudioServer_close(JNIEnv *env, jclass cls)
{
    if (lame != NULL)
        lame_close(lame);
    lame = NULL;
}
