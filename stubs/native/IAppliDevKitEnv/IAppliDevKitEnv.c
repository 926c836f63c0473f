/*
 * Stand-in for the kit's "IAppliDevKitEnv" library that the Eclipse plug-in loads (a Windows DLL that
 * is not part of this project): the natives of com.ixvano.eclipse.IAppliDevKitPlugin and of
 * env.DoJaProfileEditor, env.DoJaPermission, env.DoJaFeliCaInterface and env.DoJaSoundDefinition
 * (those of buildcheck.adfneedchecker.SDF come from common/sdf.c).
 *
 * - The install folder starts as the system property doja.home (else $DOJA_HOME, else ".") and
 *   setDojaHome0 changes it for the running program.
 * - The settings the kit keeps in the registry are kept in the plain key=value file
 *   <install folder>/IAppliDevKitEnv.conf: what a setter stores, the getter returns; a value never
 *   set reads back as "" or -1. The sound devices and libraries are listed in the same file
 *   (sound.device.count, sound.device.<i>.name|guid, sound.lib.count, sound.lib.<i>.index|desc|ucs).
 * - The permission file: one record in memory (common/record.h, with URL<i> slots), read from and
 *   written to a key=value file (Lmd=..., String<i>=..., URL<i>=..., Disp<i>=YES|NO).
 * - FeliCa chip data: felicaReadData/felicaWriteData read and write the 16-byte CPID (service 1) and
 *   PIN (service 2) blocks of free area <index> (1..3) in the chip image (.fc) named by the caller,
 *   laid out as env.ver20.DoJaFaverChipDataCon labels it (free area 0001 at 15712, 224 bytes per
 *   area, CPID block at +96, PIN data block at +144).
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/statvfs.h>
#include "record.h"

static char *doja_home;

static const char *home(JNIEnv *env)
{
    if (!doja_home) {
        jclass sys = (*env)->FindClass(env, "java/lang/System");
        jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
                                                  "(Ljava/lang/String;)Ljava/lang/String;");
        jstring h = (jstring) (*env)->CallStaticObjectMethod(env, sys, get,
                                                             (*env)->NewStringUTF(env, "doja.home"));
        if (h) {
            const char *s = (*env)->GetStringUTFChars(env, h, NULL);
            doja_home = strdup(s);
            (*env)->ReleaseStringUTFChars(env, h, s);
        } else {
            doja_home = strdup(getenv("DOJA_HOME") ? getenv("DOJA_HOME") : ".");
        }
    }
    return doja_home;
}

/* <dir>/IAppliDevKitEnv.conf, malloc'd. */
static char *conf_in(const char *dir)
{
    char *file = malloc(strlen(dir) + sizeof "/IAppliDevKitEnv.conf");
    strcpy(file, dir);
    strcat(file, "/IAppliDevKitEnv.conf");
    return file;
}

static int get_int(JNIEnv *env, const char *key, int def)
{
    char *file = conf_in(home(env));
    int n = store_get_int(file, key, def);
    free(file);
    return n;
}

static jint set_int(JNIEnv *env, const char *key, jint value)
{
    char *file = conf_in(home(env));
    int r = store_set_int(file, key, value);
    free(file);
    return r;
}

static jbyteArray get_str(JNIEnv *env, const char *key)
{
    char *file = conf_in(home(env)), *v = store_get(file, key);
    jbyteArray a = cstr_to_bytes(env, v ? v : "");
    free(v);
    free(file);
    return a;
}

static jint set_str(JNIEnv *env, const char *key, jbyteArray bytes)
{
    char *file = conf_in(home(env)), *v = bytes_to_cstr(env, bytes);
    int r = store_set(file, key, v);
    free(v);
    free(file);
    return r;
}

/* ---- IAppliDevKitPlugin ---- */

JNIEXPORT void JNICALL
Java_com_ixvano_eclipse_IAppliDevKitPlugin_setDojaHome0(JNIEnv *env, jclass cls, jbyteArray data)
{
    home(env);
    free(doja_home);
    doja_home = bytes_to_cstr(env, data);
}

JNIEXPORT jbyteArray JNICALL
Java_com_ixvano_eclipse_IAppliDevKitPlugin_getDojaHome0(JNIEnv *env, jclass cls)
{
    return cstr_to_bytes(env, home(env));
}

/* ---- env.DoJaProfileEditor ---- */

#define PE(name) Java_com_ixvano_eclipse_env_DoJaProfileEditor_##name

static const char *proxy_key(jint type, const char *part, char *buf, size_t n)
{
    static const char *const kinds[] = { "http", "https", "obex" };
    if (type < 0 || type > 2) return NULL;
    snprintf(buf, n, "proxy.%s.%s", kinds[type], part);
    return buf;
}

JNIEXPORT jbyteArray JNICALL PE(getHost0)(JNIEnv *env, jclass cls, jint type)
{
    char buf[32];
    return proxy_key(type, "host", buf, sizeof buf) ? get_str(env, buf) : cstr_to_bytes(env, "");
}

JNIEXPORT jint JNICALL PE(getPort0)(JNIEnv *env, jclass cls, jint type)
{
    char buf[32];
    return proxy_key(type, "port", buf, sizeof buf) ? get_int(env, buf, -1) : -1;
}

JNIEXPORT jint JNICALL PE(setHost0)(JNIEnv *env, jclass cls, jint type, jbyteArray host)
{
    char buf[32];
    return proxy_key(type, "host", buf, sizeof buf) ? set_str(env, buf, host) : -1;
}

JNIEXPORT jint JNICALL PE(setPort0)(JNIEnv *env, jclass cls, jint type, jint port)
{
    char buf[32];
    return proxy_key(type, "port", buf, sizeof buf) ? set_int(env, buf, port) : -1;
}

JNIEXPORT jbyteArray JNICALL PE(getUserAgent0)(JNIEnv *env, jclass cls) { return get_str(env, "user.agent"); }
JNIEXPORT jint JNICALL PE(setUserAgent0)(JNIEnv *env, jclass cls, jbyteArray v) { return set_str(env, "user.agent", v); }
JNIEXPORT jint JNICALL PE(getHeapMemorySize)(JNIEnv *env, jclass cls) { return get_int(env, "heap.size", -1); }
JNIEXPORT jint JNICALL PE(setHeapMemorySize)(JNIEnv *env, jclass cls, jint v) { return set_int(env, "heap.size", v); }
JNIEXPORT jint JNICALL PE(getTimeZone)(JNIEnv *env, jclass cls) { return get_int(env, "time.zone", -1); }
JNIEXPORT jint JNICALL PE(setTimeZone)(JNIEnv *env, jclass cls, jint v) { return set_int(env, "time.zone", v); }
JNIEXPORT jbyteArray JNICALL PE(getTargetProfile)(JNIEnv *env, jclass cls) { return get_str(env, "target.profile"); }
JNIEXPORT jint JNICALL PE(setTargetProfile)(JNIEnv *env, jclass cls, jbyteArray v) { return set_str(env, "target.profile", v); }
JNIEXPORT jint JNICALL PE(setScaleInfo)(JNIEnv *env, jclass cls, jint v) { return set_int(env, "icon.scale", v); }
JNIEXPORT jint JNICALL PE(getScaleInfo)(JNIEnv *env, jclass cls) { return get_int(env, "icon.scale", -1); }
JNIEXPORT jbyteArray JNICALL PE(getStorageTotalSize)(JNIEnv *env, jclass cls) { return get_str(env, "storage.total"); }
JNIEXPORT jint JNICALL PE(setStorageTotalSize)(JNIEnv *env, jclass cls, jbyteArray v) { return set_str(env, "storage.total", v); }
JNIEXPORT jint JNICALL PE(getStorageTotalSizeUnit)(JNIEnv *env, jclass cls) { return get_int(env, "storage.unit", -1); }
JNIEXPORT jint JNICALL PE(setStorageTotalSizeUnit)(JNIEnv *env, jclass cls, jint v) { return set_int(env, "storage.unit", v); }
JNIEXPORT jbyteArray JNICALL PE(getInternalStorageTotalSize)(JNIEnv *env, jclass cls) { return get_str(env, "internal.storage.total"); }
JNIEXPORT jint JNICALL PE(setInternalStorageTotalSize)(JNIEnv *env, jclass cls, jbyteArray v) { return set_str(env, "internal.storage.total", v); }
JNIEXPORT jint JNICALL PE(getInternalStorageTotalSizeUnit)(JNIEnv *env, jclass cls) { return get_int(env, "internal.storage.unit", -1); }
JNIEXPORT jint JNICALL PE(setInternalStorageTotalSizeUnit)(JNIEnv *env, jclass cls, jint v) { return set_int(env, "internal.storage.unit", v); }
JNIEXPORT jint JNICALL PE(getCheckState)(JNIEnv *env, jclass cls) { return get_int(env, "check.state", -1); }
JNIEXPORT jint JNICALL PE(setCheckState)(JNIEnv *env, jclass cls, jint v) { return set_int(env, "check.state", v); }

/* The free space of the disk that holds the install folder, in bytes, as decimal text. */
JNIEXPORT jbyteArray JNICALL PE(getDiskFreeSpaceSize)(JNIEnv *env, jclass cls)
{
    struct statvfs st;
    char num[32] = "0";
    if (statvfs(home(env), &st) == 0)
        snprintf(num, sizeof num, "%llu", (unsigned long long) st.f_bavail * st.f_frsize);
    return cstr_to_bytes(env, num);
}

/* ---- env.DoJaPermission ---- */

#define PM(name) Java_com_ixvano_eclipse_env_DoJaPermission_##name

static record pm = { .urls = 1 };

JNIEXPORT void JNICALL PM(initPermission)(JNIEnv *env, jclass cls) { record_clear(&pm); }
JNIEXPORT void JNICALL PM(readPermission)(JNIEnv *env, jclass cls, jbyteArray path) { record_read(env, &pm, path); }
JNIEXPORT void JNICALL PM(writePermission)(JNIEnv *env, jclass cls, jbyteArray path) { record_write(env, &pm, path, "java/io/IOException"); }
JNIEXPORT jbyteArray JNICALL PM(getLmd)(JNIEnv *env, jclass cls) { return record_get(env, &pm.lmd); }
JNIEXPORT jbyteArray JNICALL PM(getURL)(JNIEnv *env, jclass cls, jint i) { return record_get(env, record_slot(pm.url, i)); }
JNIEXPORT jbyteArray JNICALL PM(getString)(JNIEnv *env, jclass cls, jint i) { return record_get(env, record_slot(pm.str, i)); }
JNIEXPORT jbyteArray JNICALL PM(getDispItem)(JNIEnv *env, jclass cls, jint i) { return record_get(env, record_slot(pm.disp, i)); }
JNIEXPORT void JNICALL PM(setLmd)(JNIEnv *env, jclass cls, jbyteArray v) { record_put(&pm.lmd, bytes_to_cstr(env, v)); }
JNIEXPORT void JNICALL PM(setURL)(JNIEnv *env, jclass cls, jint i, jbyteArray v) { record_put(record_slot(pm.url, i), bytes_to_cstr(env, v)); }
JNIEXPORT void JNICALL PM(setString)(JNIEnv *env, jclass cls, jint i, jbyteArray v) { record_put(record_slot(pm.str, i), bytes_to_cstr(env, v)); }
JNIEXPORT void JNICALL PM(setDispItem)(JNIEnv *env, jclass cls, jint i, jboolean flg) { record_put(record_slot(pm.disp, i), strdup(flg ? "YES" : "NO")); }

/* ---- env.DoJaFeliCaInterface ---- */

#define FC(name) Java_com_ixvano_eclipse_env_DoJaFeliCaInterface_##name

JNIEXPORT jint JNICALL FC(getFeliCaEnvRB)(JNIEnv *env, jclass cls) { return get_int(env, "felica.env", 0); }
JNIEXPORT jint JNICALL FC(setFeliCaEnvRB)(JNIEnv *env, jclass cls, jint v) { return set_int(env, "felica.env", v); }
JNIEXPORT void JNICALL FC(felicaFinalizeADFAPI)(JNIEnv *env, jclass cls) { }
JNIEXPORT jint JNICALL FC(setFeliCaListenPort)(JNIEnv *env, jclass cls, jint v) { return set_int(env, "felica.listen.port", v); }
JNIEXPORT jint JNICALL FC(getFeliCaListenPort)(JNIEnv *env, jclass cls) { return get_int(env, "felica.listen.port", -1); }
JNIEXPORT jbyteArray JNICALL FC(getFeliCaServerHost)(JNIEnv *env, jclass cls) { return get_str(env, "felica.server.host"); }
JNIEXPORT jint JNICALL FC(getFeliCaServerPort)(JNIEnv *env, jclass cls) { return get_int(env, "felica.server.port", -1); }
JNIEXPORT jint JNICALL FC(setFeliCaChipVersion)(JNIEnv *env, jclass cls, jint v) { return set_int(env, "felica.chip.version", v); }
JNIEXPORT jint JNICALL FC(getFeliCaChipVersion)(JNIEnv *env, jclass cls) { return get_int(env, "felica.chip.version", 1); }
JNIEXPORT jint JNICALL FC(setFeliCaDataFilePath)(JNIEnv *env, jclass cls, jbyteArray v) { return set_str(env, "felica.data.path", v); }
JNIEXPORT jbyteArray JNICALL FC(getFeliCaDataFilePath)(JNIEnv *env, jclass cls) { return get_str(env, "felica.data.path"); }

JNIEXPORT jint JNICALL FC(setFeliCaServerInfo)(JNIEnv *env, jclass cls, jbyteArray host, jint port)
{
    return set_str(env, "felica.server.host", host) == 0 && set_int(env, "felica.server.port", port) == 0 ? 0 : -1;
}

/* The emulation division of the kit whose bin folder is given: 1 (container) unless the kit's
 * settings file says otherwise. */
JNIEXPORT jint JNICALL FC(getFeliCaEmuDiv0)(JNIEnv *env, jclass cls, jbyteArray binDir)
{
    char *dir = bytes_to_cstr(env, binDir), *up = malloc(strlen(dir) + 4), *file;
    int div;
    sprintf(up, "%s/..", dir);
    file = conf_in(up);
    div = store_get_int(file, "felica.emu.div", 1);
    free(file);
    free(up);
    free(dir);
    return div;
}

/* Offset of the CPID (service 1) or PIN (service 2) block of free area index (1..3), or -1. */
static long block_offset(jint service, jint index)
{
    if (index < 1 || index > 3 || (service != 1 && service != 2)) return -1;
    return 15712L + (index - 1) * 224L + (service == 1 ? 96 : 144);
}

static jint felica_io(JNIEnv *env, jstring fcPath, jint service, jint index, jbyteArray data, int write)
{
    long off = block_offset(service, index);
    const char *path;
    jsize n;
    jbyte buf[16];
    FILE *f;
    int ok = 0;
    if (off < 0 || !fcPath || !data) return -1;
    n = (*env)->GetArrayLength(env, data);
    if (n > 16) n = 16;
    path = (*env)->GetStringUTFChars(env, fcPath, NULL);
    f = fopen(path, write ? "r+b" : "rb");
    (*env)->ReleaseStringUTFChars(env, fcPath, path);
    if (!f) return -1;
    if (fseek(f, off, SEEK_SET) == 0) {
        if (write) {
            (*env)->GetByteArrayRegion(env, data, 0, n, buf);
            ok = fwrite(buf, 1, n, f) == (size_t) n;
        } else if (fread(buf, 1, n, f) == (size_t) n) {
            (*env)->SetByteArrayRegion(env, data, 0, n, buf);
            ok = 1;
        }
    }
    fclose(f);
    return ok ? 0 : -1;
}

JNIEXPORT jint JNICALL FC(felicaReadData)(JNIEnv *env, jclass cls, jbyteArray idm, jstring fc,
                                          jint service, jint index, jbyteArray data)
{
    return felica_io(env, fc, service, index, data, 0);
}

JNIEXPORT jint JNICALL FC(felicaWriteData)(JNIEnv *env, jclass cls, jbyteArray idm, jstring fc,
                                           jint service, jint index, jbyteArray data)
{
    return felica_io(env, fc, service, index, data, 1);
}

/* ---- env.DoJaSoundDefinition ---- */

#define SD(name) Java_com_ixvano_eclipse_env_DoJaSoundDefinition_##name

static jbyteArray sound_info(JNIEnv *env, const char *kind, jint i, jint info, const char *const *parts, int nparts)
{
    char key[48];
    if (info < 0 || info >= nparts) return cstr_to_bytes(env, "");
    snprintf(key, sizeof key, "sound.%s.%d.%s", kind, (int) i, parts[info]);
    return get_str(env, key);
}

JNIEXPORT jint JNICALL SD(getSoundDeviceNum0)(JNIEnv *env, jclass cls) { return get_int(env, "sound.device.count", 0); }
JNIEXPORT jint JNICALL SD(getSoundLibNum0)(JNIEnv *env, jclass cls) { return get_int(env, "sound.lib.count", 0); }
JNIEXPORT void JNICALL SD(freeSoundLibInfo0)(JNIEnv *env, jclass cls) { }

JNIEXPORT jbyteArray JNICALL SD(getSoundDeviceInfo0)(JNIEnv *env, jclass cls, jint dev, jint info)
{
    static const char *const parts[] = { "name", "guid" };
    return sound_info(env, "device", dev, info, parts, 2);
}

JNIEXPORT jbyteArray JNICALL SD(getSoundLibInfo0)(JNIEnv *env, jclass cls, jint lib, jint info)
{
    static const char *const parts[] = { "index", "desc", "ucs" };
    return sound_info(env, "lib", lib, info, parts, 3);
}
