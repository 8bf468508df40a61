/*
 * Stand-in for libwlt2bmp.so, the card reader's ID-photo (WLT to BMP) decoder that BasicOper loads
 * on Android 4.2 and older. Java binds no native to it; the photo comes as hex in the card reply.
 */
#include <jni.h>
