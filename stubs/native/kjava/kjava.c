/*
 * Stand-in for the kit's "kjava" library of the toolkit environment (a Windows DLL that is not part
 * of this project). The proxy settings it keeps in the registry are kept here in the plain settings
 * file <doja.home>/kjava.conf; the FeliCa emulation division is read from the same file in the home
 * whose bin folder the caller names.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "store.h"

static const char *const KINDS[] = { "http", "https", "obex" };

/* <doja.home>/kjava.conf, malloc'd, or NULL when doja.home is not set. */
static char *conf_file(JNIEnv *env)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
                                              "(Ljava/lang/String;)Ljava/lang/String;");
    jstring home = (jstring) (*env)->CallStaticObjectMethod(env, sys, get,
                                                            (*env)->NewStringUTF(env, "doja.home"));
    const char *h;
    char *file;
    if (!home) return NULL;
    h = (*env)->GetStringUTFChars(env, home, NULL);
    file = malloc(strlen(h) + sizeof "/kjava.conf");
    strcpy(file, h);
    strcat(file, "/kjava.conf");
    (*env)->ReleaseStringUTFChars(env, home, h);
    return file;
}

/* "proxy.<kind>.<part>" for which = 0 HTTP, 1 HTTPS, 2 OBEX; NULL for any other which. */
static const char *key(jint which, const char *part, char *buf, size_t n)
{
    if (which < 0 || which > 2) return NULL;
    snprintf(buf, n, "proxy.%s.%s", KINDS[which], part);
    return buf;
}

JNIEXPORT jint JNICALL
Java_com_ixvano_kvem_environment_FeliCaInterface_getFeliCaEmuDiv0(JNIEnv *env, jclass cls, jbyteArray binDir)
{
    char *dir = bytes_to_cstr(env, binDir);
    char *file = malloc(strlen(dir) + sizeof "/../kjava.conf");
    int div;
    strcpy(file, dir);
    strcat(file, "/../kjava.conf");
    div = store_get_int(file, "felica.emu.div", 1);   /* 1 = FELICA_EMU_DIV_CON */
    free(file);
    free(dir);
    return div;
}

JNIEXPORT jbyteArray JNICALL
Java_com_ixvano_kvem_environment_ProfileEditor_getHost0(JNIEnv *env, jclass cls, jint which)
{
    char buf[32], *file = conf_file(env), *host = NULL;
    jbyteArray result;
    if (file && key(which, "host", buf, sizeof buf)) host = store_get(file, buf);
    result = cstr_to_bytes(env, host ? host : "");
    free(host);
    free(file);
    return result;
}

JNIEXPORT jint JNICALL
Java_com_ixvano_kvem_environment_ProfileEditor_getPort0(JNIEnv *env, jclass cls, jint which)
{
    char buf[32], *file = conf_file(env);
    int port = -1;
    if (file && key(which, "port", buf, sizeof buf)) port = store_get_int(file, buf, -1);
    free(file);
    return port;
}

JNIEXPORT jint JNICALL
Java_com_ixvano_kvem_environment_ProfileEditor_setHost0(JNIEnv *env, jclass cls, jint which, jbyteArray bytes)
{
    char buf[32], *file = conf_file(env), *host = bytes_to_cstr(env, bytes);
    int rc = file && key(which, "host", buf, sizeof buf) ? store_set(file, buf, host) : -1;
    free(host);
    free(file);
    return rc;
}

JNIEXPORT jint JNICALL
Java_com_ixvano_kvem_environment_ProfileEditor_setPort0(JNIEnv *env, jclass cls, jint which, jint port)
{
    char buf[32], *file = conf_file(env);
    int rc = file && key(which, "port", buf, sizeof buf) ? store_set_int(file, buf, port) : -1;
    free(file);
    return rc;
}
