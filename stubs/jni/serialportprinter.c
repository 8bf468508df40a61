/*
 * Stand-in for libserialportprinter.so, the native side of rego.printlib...interacion.SerialPort:
 * opens a serial device node raw at the given baud rate and hands it to Java as a FileDescriptor.
 */
#include <jni.h>
#include <fcntl.h>
#include <termios.h>
#include <unistd.h>

static int port_fd = -1;

static speed_t baud_constant(jint baudrate)
{
    switch (baudrate) {
    case 1200: return B1200;
    case 2400: return B2400;
    case 4800: return B4800;
    case 9600: return B9600;
    case 19200: return B19200;
    case 38400: return B38400;
    case 57600: return B57600;
    case 115200: return B115200;
    case 230400: return B230400;
    default: return B0;
    }
}

JNIEXPORT jobject JNICALL Java_rego_printlib_printdeviceorganizer_interacion_SerialPort_open(JNIEnv *env, jclass cls,
        jstring path, jint baudrate, jint flags, jint convert_mode)
{
    struct termios config;
    speed_t speed = baud_constant(baudrate);
    const char *device = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = speed == B0 ? -1 : open(device, O_RDWR | O_NOCTTY | flags);
    (*env)->ReleaseStringUTFChars(env, path, device);
    if (fd < 0)
        return NULL;
    if (tcgetattr(fd, &config) == 0) {
        cfmakeraw(&config);
        cfsetispeed(&config, speed);
        cfsetospeed(&config, speed);
        tcsetattr(fd, TCSANOW, &config);
    }
    port_fd = fd;
    jclass descriptor_class = (*env)->FindClass(env, "java/io/FileDescriptor");
    jobject descriptor = (*env)->NewObject(env, descriptor_class,
                                           (*env)->GetMethodID(env, descriptor_class, "<init>", "()V"));
    (*env)->SetIntField(env, descriptor, (*env)->GetFieldID(env, descriptor_class, "fd", "I"), fd);
    return descriptor;
}

JNIEXPORT void JNICALL Java_rego_printlib_printdeviceorganizer_interacion_SerialPort_close(JNIEnv *env, jclass cls)
{
    if (port_fd >= 0)
        close(port_fd);
    port_fd = -1;
}
