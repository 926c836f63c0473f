/*
 * Stand-in for the kit's SDF (software definition file) library: the natives of
 * com.ixvano.eclipse.buildcheck.adfneedchecker.SDF. One SDF record is held in memory; readSDF loads
 * it from a file, writeSDF stores it, initSDF empties it. The file is plain "key=value" lines:
 * Lmd=<yyyyMMddHHmmss>, String<i>=<text> (allowed host, download URL, ids ... by the caller's index;
 * getURL/setURL use the same slots) and Disp<i>=YES|NO (the yes/no display items). Slots never set
 * read back as "".
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "store.h"

#define SDF_SLOTS 32

static char *sdf_lmd;
static char *sdf_str[SDF_SLOTS];
static char *sdf_disp[SDF_SLOTS];

static void sdf_put(char **slot, char *value)
{
    free(*slot);
    *slot = value;
}

static void sdf_clear(void)
{
    int i;
    sdf_put(&sdf_lmd, NULL);
    for (i = 0; i < SDF_SLOTS; i++) {
        sdf_put(&sdf_str[i], NULL);
        sdf_put(&sdf_disp[i], NULL);
    }
}

static jbyteArray sdf_value(JNIEnv *env, const char *s)
{
    return cstr_to_bytes(env, s ? s : "");
}

#define SDF_FN(name) Java_com_ixvano_eclipse_buildcheck_adfneedchecker_SDF_##name

JNIEXPORT void JNICALL SDF_FN(initSDF)(JNIEnv *env, jclass cls)
{
    sdf_clear();
}

JNIEXPORT void JNICALL SDF_FN(readSDF)(JNIEnv *env, jclass cls, jbyteArray path)
{
    char *file = bytes_to_cstr(env, path), key[16];
    FILE *f = fopen(file, "rb");
    int i;
    if (!f) {
        jclass ex = (*env)->FindClass(env, "java/io/FileNotFoundException");
        (*env)->ThrowNew(env, ex, file);
        free(file);
        return;
    }
    fclose(f);
    sdf_clear();
    sdf_lmd = store_get(file, "Lmd");
    for (i = 0; i < SDF_SLOTS; i++) {
        snprintf(key, sizeof key, "String%d", i);
        sdf_str[i] = store_get(file, key);
        snprintf(key, sizeof key, "Disp%d", i);
        sdf_disp[i] = store_get(file, key);
    }
    free(file);
}

JNIEXPORT void JNICALL SDF_FN(writeSDF)(JNIEnv *env, jclass cls, jbyteArray path)
{
    char *file = bytes_to_cstr(env, path), key[16];
    FILE *f = fopen(file, "w");
    int i;
    if (f) fclose(f);
    if (sdf_lmd) store_set(file, "Lmd", sdf_lmd);
    for (i = 0; i < SDF_SLOTS; i++) {
        snprintf(key, sizeof key, "String%d", i);
        if (sdf_str[i] && *sdf_str[i]) store_set(file, key, sdf_str[i]);
    }
    for (i = 0; i < SDF_SLOTS; i++) {
        snprintf(key, sizeof key, "Disp%d", i);
        if (sdf_disp[i]) store_set(file, key, sdf_disp[i]);
    }
    free(file);
}

JNIEXPORT jbyteArray JNICALL SDF_FN(getLmd)(JNIEnv *env, jclass cls)
{
    return sdf_value(env, sdf_lmd);
}

JNIEXPORT void JNICALL SDF_FN(setLmd)(JNIEnv *env, jclass cls, jbyteArray s)
{
    sdf_put(&sdf_lmd, bytes_to_cstr(env, s));
}

JNIEXPORT jbyteArray JNICALL SDF_FN(getString)(JNIEnv *env, jclass cls, jint i)
{
    return sdf_value(env, i >= 0 && i < SDF_SLOTS ? sdf_str[i] : NULL);
}

JNIEXPORT void JNICALL SDF_FN(setString)(JNIEnv *env, jclass cls, jint i, jbyteArray s)
{
    if (i >= 0 && i < SDF_SLOTS) sdf_put(&sdf_str[i], bytes_to_cstr(env, s));
}

JNIEXPORT jbyteArray JNICALL SDF_FN(getURL)(JNIEnv *env, jclass cls, jint i)
{
    return SDF_FN(getString)(env, cls, i);
}

JNIEXPORT void JNICALL SDF_FN(setURL)(JNIEnv *env, jclass cls, jint i, jbyteArray s)
{
    SDF_FN(setString)(env, cls, i, s);
}

JNIEXPORT jbyteArray JNICALL SDF_FN(getDispItem)(JNIEnv *env, jclass cls, jint i)
{
    return sdf_value(env, i >= 0 && i < SDF_SLOTS ? sdf_disp[i] : NULL);
}

JNIEXPORT void JNICALL SDF_FN(setDispItem)(JNIEnv *env, jclass cls, jint i, jboolean b)
{
    if (i >= 0 && i < SDF_SLOTS) sdf_put(&sdf_disp[i], strdup(b ? "YES" : "NO"));
}
