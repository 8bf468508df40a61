/*
 * Stand-in for libdc_mobile_mate.so, the native driver of the Bluetooth ID/social-security/
 * citizen-card reader (com.alrilor.NDKMethod.BasicOper, EGovernment and SSCardDriver). It exports
 * every native those classes declare. The calls of the card-reading job answer as a reader with
 * one card on it; the card is described in a text file (see card.txt beside this file) whose
 * path comes from the Java system property dc.reader.card, else the environment variable
 * DC_READER_CARD, else stubs/jni/card.txt under the working directory. The file is read on each
 * dc_open. Every other native answers "0001|not supported", -1 or -1L.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define MAX_KEYS 32

static char keys[MAX_KEYS][32];
static char values[MAX_KEYS][2600];
static int key_count;
static int opened;
static int powered;

static const char *card(const char *key)
{
    for (int i = 0; i < key_count; i++)
        if (strcmp(keys[i], key) == 0)
            return values[i];
    return "";
}

static int card_is(const char *type)
{
    return opened && strcmp(card("card"), type) == 0;
}

static jstring reply(JNIEnv *env, const char *text)
{
    return (*env)->NewStringUTF(env, text);
}

/* Reads "key=value" lines; '#' starts a comment line. */
static void load_card(JNIEnv *env)
{
    char path[1024];
    const char *env_path = getenv("DC_READER_CARD");
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get_property = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                       "(Ljava/lang/String;)Ljava/lang/String;");
    jstring property = (*env)->CallStaticObjectMethod(env, system, get_property,
                                                      (*env)->NewStringUTF(env, "dc.reader.card"));
    if (property != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, property, NULL);
        snprintf(path, sizeof path, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, property, chars);
    } else {
        snprintf(path, sizeof path, "%s", env_path != NULL ? env_path : "stubs/jni/card.txt");
    }
    key_count = 0;
    FILE *file = fopen(path, "r");
    if (file == NULL)
        return;
    char line[2700];
    while (key_count < MAX_KEYS && fgets(line, sizeof line, file) != NULL) {
        line[strcspn(line, "\r\n")] = '\0';
        char *eq = strchr(line, '=');
        if (line[0] == '#' || eq == NULL)
            continue;
        *eq = '\0';
        snprintf(keys[key_count], sizeof keys[0], "%s", line);
        snprintf(values[key_count], sizeof values[0], "%s", eq + 1);
        key_count++;
    }
    fclose(file);
}

/* Appends text as GBK hex, cut or zero-filled to a record of size bytes. */
static void append_gbk_hex(JNIEnv *env, char *out, const char *text, int size)
{
    jstring string = (*env)->NewStringUTF(env, text);
    jmethodID get_bytes = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, string), "getBytes",
                                              "(Ljava/lang/String;)[B");
    jbyteArray bytes = (*env)->CallObjectMethod(env, string, get_bytes, (*env)->NewStringUTF(env, "GBK"));
    jsize length = (*env)->GetArrayLength(env, bytes);
    jbyte *data = (*env)->GetByteArrayElements(env, bytes, NULL);
    out += strlen(out);
    for (int i = 0; i < size; i++)
        sprintf(out + i * 2, "%02X", i < length ? data[i] & 0xff : 0);
    (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
}

JNIEXPORT jint JNICALL Java_com_alrilor_NDKMethod_BasicOper_dc_1open(JNIEnv *env, jclass cls, jstring dev_type,
                                                                     jobject context, jstring connect_str, jint baudrate)
{
    load_card(env);
    if (strcmp(card("reader"), "off") == 0)
        return -1;
    opened = 1;
    return 1;
}

JNIEXPORT jint JNICALL Java_com_alrilor_NDKMethod_BasicOper_dc_1exit(JNIEnv *env, jclass cls)
{
    opened = 0;
    powered = 0;
    return 0;
}

/* Resident ID card: "0000|0|name|sex|nation|birthday|address|id|office|start|end|photo|fingerprint". */
JNIEXPORT jstring JNICALL Java_com_alrilor_NDKMethod_BasicOper_dc_1SamAReadCardInfoString(JNIEnv *env, jclass cls,
                                                                                          jint type)
{
    char text[8192];
    if (!card_is("id"))
        return reply(env, opened ? "1003|no card" : "1001|device not open");
    if (type == 2)
        return reply(env, "0000|");
    snprintf(text, sizeof text, "0000|0|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s%s", card("name"), card("sex"),
             card("nation"), card("birthday"), card("address"), card("id"), card("office"), card("start"),
             card("end"), card("photo"), card("finger"), type == 3 ? "|" : "");
    return reply(env, text);
}

JNIEXPORT jstring JNICALL Java_com_alrilor_NDKMethod_BasicOper_dc_1reset(JNIEnv *env, jclass cls)
{
    return reply(env, opened ? "0000|" : "1001|device not open");
}

/* Contactless card search: the citizen card answers with its serial number. */
JNIEXPORT jstring JNICALL Java_com_alrilor_NDKMethod_BasicOper_dc_1card_1hex(JNIEnv *env, jclass cls, jint mode)
{
    char text[600];
    if (!card_is("cs"))
        return reply(env, "1003|no card");
    snprintf(text, sizeof text, "0000|%s", card("uid"));
    return reply(env, text);
}

JNIEXPORT jstring JNICALL Java_com_alrilor_NDKMethod_BasicOper_dc_1pro_1resethex(JNIEnv *env, jclass cls)
{
    return reply(env, card_is("cs") ? "0000|" : "1003|no card");
}

JNIEXPORT jstring JNICALL Java_com_alrilor_NDKMethod_BasicOper_dc_1pro_1halt(JNIEnv *env, jclass cls)
{
    return reply(env, "0000|");
}

/*
 * APDUs to the citizen card; a reply is "0000|" + response data + status word. Its files: the
 * 4-byte card number at SFI 15 offset 0x27, the name (20-byte record at SFI 16 offset 2) and the
 * ID number (32-byte record at SFI 16 offset 0x16), both GBK and zero-filled.
 */
JNIEXPORT jstring JNICALL Java_com_alrilor_NDKMethod_BasicOper_dc_1procommandInt_1hex(JNIEnv *env, jclass cls,
                                                                                      jstring apdu, jint timeout)
{
    char text[600] = "0000|";
    if (!card_is("cs"))
        return reply(env, "1003|no card");
    const char *command = (*env)->GetStringUTFChars(env, apdu, NULL);
    if (strcasecmp(command, "00A40000023F00") == 0 || strcasecmp(command, "00A4000002DF10") == 0) {
        strcat(text, "9000");
    } else if (strcasecmp(command, "00B0952704") == 0) {
        snprintf(text + 5, sizeof text - 5, "%s9000", card("number"));
    } else if (strcasecmp(command, "00B0960214") == 0) {
        append_gbk_hex(env, text, card("name"), 20);
        strcat(text, "9000");
    } else if (strcasecmp(command, "00B0961620") == 0) {
        append_gbk_hex(env, text, card("id"), 32);
        strcat(text, "9000");
    } else {
        strcat(text, "6A82");
    }
    (*env)->ReleaseStringUTFChars(env, apdu, command);
    return reply(env, text);
}

JNIEXPORT jstring JNICALL Java_com_alrilor_NDKMethod_EGovernment_EgAPP_1SI_1CardPowerOn(JNIEnv *env, jclass cls,
                                                                                        jint type)
{
    powered = card_is("ss");
    return reply(env, powered ? "0000|" : "1003|no card");
}

JNIEXPORT jstring JNICALL Java_com_alrilor_NDKMethod_EGovernment_EgAPP_1SI_1CardPowerOff(JNIEnv *env, jclass cls,
                                                                                         jint type)
{
    powered = 0;
    return reply(env, "0000|");
}

/* Social-security card fields; cards of version 2.x carry an extended name after the name. */
JNIEXPORT jstring JNICALL Java_com_alrilor_NDKMethod_EGovernment_EgAPP_1SI_1ReadSSCard(JNIEnv *env, jclass cls)
{
    char text[8192];
    char name_extend[600] = "";
    if (!powered || !card_is("ss"))
        return NULL;
    if (card("version")[0] == '2')
        snprintf(name_extend, sizeof name_extend, "%s|", card("nameext"));
    snprintf(text, sizeof text, "%s|%s|%s|%s|%s|%s|%s|%s|%s|%s%s|%s|%s|%s", card("code"), card("class"),
             card("version"), card("org"), card("issued"), card("expires"), card("cardno"), card("id"),
             card("name"), name_extend, card("sex"), card("nation"), card("birthplace"), card("birthday"));
    return reply(env, text);
}

/* Natives the app never calls: arguments are ignored. */
#define NS_STRING(cls, name) \
    JNIEXPORT jstring JNICALL Java_com_alrilor_NDKMethod_##cls##_##name(JNIEnv *env, ...) \
    { return reply(env, "0001|not supported"); }
#define NS_INT(cls, name) \
    JNIEXPORT jint JNICALL Java_com_alrilor_NDKMethod_##cls##_##name(JNIEnv *env, ...) { return -1; }
#define NS_LONG(cls, name) \
    JNIEXPORT jlong JNICALL Java_com_alrilor_NDKMethod_##cls##_##name(JNIEnv *env, ...) { return -1L; }

NS_STRING(BasicOper, dc_1reset_1close) NS_STRING(BasicOper, dc_1beep)
NS_STRING(BasicOper, dc_1request) NS_STRING(BasicOper, dc_1request_1b_1hex)
NS_STRING(BasicOper, dc_1card_1n_1hex) NS_STRING(BasicOper, dc_1card_1b_1hex)
NS_STRING(BasicOper, dc_1typeab_1card_1status) NS_STRING(BasicOper, dc_1anticoll)
NS_STRING(BasicOper, dc_1anticoll2) NS_STRING(BasicOper, dc_1select)
NS_STRING(BasicOper, dc_1authentication) NS_STRING(BasicOper, dc_1read_1hex)
NS_STRING(BasicOper, dc_1write_1hex) NS_STRING(BasicOper, dc_1initval)
NS_STRING(BasicOper, dc_1readval) NS_STRING(BasicOper, dc_1decrement)
NS_STRING(BasicOper, dc_1increment) NS_STRING(BasicOper, dc_1restore)
NS_STRING(BasicOper, dc_1transfer) NS_STRING(BasicOper, dc_1load_1key_1hex)
NS_STRING(BasicOper, dc_1initval_1ml) NS_STRING(BasicOper, dc_1readval_1ml)
NS_STRING(BasicOper, dc_1decrement_1ml) NS_STRING(BasicOper, dc_1cpureset_1hex)
NS_STRING(BasicOper, dc_1setcpu) NS_STRING(BasicOper, dc_1cpuapdu_1hex)
NS_STRING(BasicOper, dc_1cpuapduInt_1hex) NS_STRING(BasicOper, dc_1setcpupara)
NS_STRING(BasicOper, dc_1des_1hex) NS_STRING(BasicOper, dc_1tripledes_1hex)
NS_STRING(BasicOper, dc_1getver) NS_STRING(BasicOper, dc_1readdevsnr)
NS_STRING(BasicOper, dc_1getSdkver) NS_STRING(BasicOper, dc_1lcdclrscrn)
NS_STRING(BasicOper, dc_1dispinfo) NS_STRING(BasicOper, dc_1dispinfoSrc)
NS_STRING(BasicOper, dc_1ctlbacklight) NS_STRING(BasicOper, dc_1ctlled)
NS_STRING(BasicOper, dc_1LedControl) NS_STRING(BasicOper, dc_1LedDisplay)
NS_STRING(BasicOper, dc_1card_1status) NS_STRING(BasicOper, dc_1halt)
NS_STRING(BasicOper, dc_1RfGetCardType) NS_STRING(BasicOper, dc_1config_1card)
NS_STRING(BasicOper, dc_1getfingerdata) NS_STRING(BasicOper, dc_1pro_1resetInt_1hex)
NS_STRING(BasicOper, dc_1pro_1commandsource_1int) NS_STRING(BasicOper, dc_1pro_1commandhex)
NS_STRING(BasicOper, dc_1cpudown) NS_STRING(BasicOper, dc_1read_14428_1hex)
NS_STRING(BasicOper, dc_1read_14442_1hex) NS_STRING(BasicOper, dc_1srd_1eeprom_1hex)
NS_STRING(BasicOper, dc_1write_14428_1hex) NS_STRING(BasicOper, dc_1write_14442_1hex)
NS_STRING(BasicOper, dc_1swr_1eeprom_1hex) NS_STRING(BasicOper, dc_1verifypin_14442_1hex)
NS_STRING(BasicOper, dc_1verifypin_14428_1hex) NS_STRING(BasicOper, dc_1changepin_14442_1hex)
NS_STRING(BasicOper, dc_1changepin_14428_1hex) NS_STRING(BasicOper, dc_1readpin_14442_1hex)
NS_STRING(BasicOper, dc_1readpin_14428_1hex) NS_STRING(BasicOper, dc_1Check_14442)
NS_STRING(BasicOper, dc_1Check_14428) NS_STRING(BasicOper, dc_1readpincount_14442)
NS_STRING(BasicOper, dc_1readpincount_14428) NS_STRING(BasicOper, dc_1readprotect_14442_1hex)
NS_STRING(BasicOper, dc_1readprotect_14428_1hex) NS_STRING(BasicOper, dc_1writeprotect_14442_1hex)
NS_STRING(BasicOper, dc_1writeprotect_14428_1hex) NS_STRING(BasicOper, dc_1readmag)
NS_STRING(BasicOper, dc_1startreadmag) NS_STRING(BasicOper, dc_1stopreadmag)
NS_STRING(BasicOper, dc_1CreatDesData) NS_STRING(BasicOper, dc_1CreatDesDataECB)
NS_STRING(BasicOper, dc_1ICCardInfo) NS_STRING(BasicOper, dc_1getuid_1i_1d)
NS_STRING(BasicOper, dc_1setprint) NS_STRING(BasicOper, dc_1printcharacter)
NS_STRING(BasicOper, dc_1checkprint) NS_STRING(BasicOper, dc_1printstatus)
NS_STRING(BasicOper, dc_1printOnedimensional) NS_STRING(BasicOper, dc_1printPicture)
NS_STRING(BasicOper, dc_1printenter) NS_STRING(BasicOper, SD_1IFD_1GetPIN)
NS_STRING(BasicOper, dc_1ActivateCard) NS_STRING(BasicOper, dc_1CheckCard)
NS_STRING(BasicOper, dc_1Config2DBarcode) NS_STRING(BasicOper, dc_1CreatMacDataECB)
NS_STRING(BasicOper, dc_1CreatSm4Data) NS_STRING(BasicOper, dc_1CreatSm4DataECB)
NS_STRING(BasicOper, dc_1GetArqc) NS_STRING(BasicOper, dc_1GetBatteryValue)
NS_STRING(BasicOper, dc_1GetEnPass) NS_STRING(BasicOper, dc_1GetInputPass)
NS_STRING(BasicOper, dc_1InstallKbKey) NS_STRING(BasicOper, dc_1PassCancel)
NS_STRING(BasicOper, dc_1PassGet) NS_STRING(BasicOper, dc_1PassIn)
NS_STRING(BasicOper, dc_1QpbocDebit) NS_STRING(BasicOper, dc_1RequestMultiCard)
NS_STRING(BasicOper, dc_1RestDevice) NS_STRING(BasicOper, dc_1Scan2DBarcode)
NS_STRING(BasicOper, dc_1Scan2DBarcodeExit) NS_STRING(BasicOper, dc_1Scan2DBarcodeGetData)
NS_STRING(BasicOper, dc_1Scan2DBarcodeStart) NS_STRING(BasicOper, dc_1SelfServiceDeviceCardEject)
NS_STRING(BasicOper, dc_1SelfServiceDeviceCardInject)
NS_STRING(BasicOper, dc_1SelfServiceDeviceCardMove)
NS_STRING(BasicOper, dc_1SelfServiceDeviceCardStatus)
NS_STRING(BasicOper, dc_1SelfServiceDeviceCheckCardType)
NS_STRING(BasicOper, dc_1SelfServiceDeviceConfig)
NS_STRING(BasicOper, dc_1SelfServiceDeviceConfigBack)
NS_STRING(BasicOper, dc_1SelfServiceDeviceConfigFront)
NS_STRING(BasicOper, dc_1SelfServiceDeviceConfigPlace)
NS_STRING(BasicOper, dc_1SelfServiceDeviceReset)
NS_STRING(BasicOper, dc_1SelfServiceDeviceSensorStatus) NS_STRING(BasicOper, dc_1SetKbKeyID)
NS_STRING(BasicOper, dc_1TtsVoiceConfig) NS_STRING(BasicOper, dc_1TtsVoicePlay)
NS_STRING(BasicOper, dc_1WakeDevice) NS_STRING(BasicOper, dc_1attrib)
NS_STRING(BasicOper, dc_1auth_1ulc_1hex) NS_STRING(BasicOper, dc_1card_1exist)
NS_STRING(BasicOper, dc_1changeb3_1hex) NS_STRING(BasicOper, dc_1changekey_1ulc_1hex)
NS_STRING(BasicOper, dc_1disp_1str) NS_STRING(BasicOper, dc_1down_14428)
NS_STRING(BasicOper, dc_1down_14442) NS_STRING(BasicOper, dc_1get_1i_1d_1raw_1string)
NS_STRING(BasicOper, dc_1pass_1key_1value) NS_STRING(BasicOper, dc_1pass_1key_1value2)
NS_STRING(BasicOper, dc_1readmagcardall) NS_STRING(BasicOper, dc_1select2)
NS_INT(BasicOper, dc_1setLanguageEnv)
NS_LONG(EGovernment, iReadCardBas) NS_LONG(EGovernment, iReadCard)
NS_STRING(EGovernment, EgAPP_1Reader_1APDU_1Hex) NS_STRING(EGovernment, EgAPP_1SI_1VerifyPIN)
NS_STRING(EGovernment, EgAPP_1SI_1ChangePIN) NS_STRING(EGovernment, EgAPP_1PKB_1GetPIN)
NS_LONG(SSCardDriver, iReadCardBas) NS_LONG(SSCardDriver, iReadCardBas_1HSM_1Step1)
NS_LONG(SSCardDriver, iReadCardBas_1HSM_1Step1To2) NS_LONG(SSCardDriver, iReadCardBas_1HSM_1Step2)
NS_LONG(SSCardDriver, iReloadPIN) NS_LONG(SSCardDriver, iReloadPIN_1HSM_1Step1)
NS_LONG(SSCardDriver, iReloadPIN_1HSM_1Step2) NS_LONG(SSCardDriver, iReloadPIN_1HSM_1Step3)
NS_LONG(SSCardDriver, iUnblockPIN) NS_LONG(SSCardDriver, iUnblockPIN_1HSM_1Step1)
NS_LONG(SSCardDriver, iUnblockPIN_1HSM_1Step2) NS_LONG(SSCardDriver, iUnblockPIN_1HSM_1Step3)
NS_LONG(SSCardDriver, iChangePIN) NS_LONG(SSCardDriver, iVerifyPIN)
NS_LONG(SSCardDriver, iReadDebitRecord) NS_LONG(SSCardDriver, iReadCard)
NS_LONG(SSCardDriver, iReadCardExt) NS_LONG(SSCardDriver, iReadCard_1HSM_1Step1)
NS_LONG(SSCardDriver, iReadCard_1HSM_1Step1To2) NS_LONG(SSCardDriver, iReadCard_1HSM_1Step2)
NS_LONG(SSCardDriver, iWriteCard) NS_LONG(SSCardDriver, iWriteCard_1HSM_1Step1)
NS_LONG(SSCardDriver, iWriteCard_1HSM_1Step1To2) NS_LONG(SSCardDriver, iWriteCard_1HSM_1Step2)
NS_LONG(SSCardDriver, iDoDebit) NS_LONG(SSCardDriver, iDoDebit_1HSM_1Step1)
NS_LONG(SSCardDriver, iDoDebit_1HSM_1Step2) NS_LONG(SSCardDriver, iReadMagCard)
