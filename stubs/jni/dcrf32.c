/*
 * Stand-in for libdcrf32.so, the card reader's low-level library that BasicOper loads before
 * libdc_mobile_mate.so on Android 4.2 and older. Java binds no native to it; the reader's natives
 * are all in the dc_mobile_mate stand-in.
 */
#include <jni.h>
