/* Stand-in helper shared by the JNI stand-ins of stubs/native: see record.h. */
#include <stdio.h>
#include <stdlib.h>
#include "record.h"

void record_put(char **slot, char *value)
{
    if (!slot) {
        free(value);
        return;
    }
    free(*slot);
    *slot = value;
}

void record_clear(record *r)
{
    int i;
    record_put(&r->lmd, NULL);
    for (i = 0; i < RECORD_SLOTS; i++) {
        record_put(&r->str[i], NULL);
        record_put(&r->url[i], NULL);
        record_put(&r->disp[i], NULL);
    }
}

char **record_slot(char **slots, jint i)
{
    return i >= 0 && i < RECORD_SLOTS ? &slots[i] : NULL;
}

jbyteArray record_get(JNIEnv *env, char **slot)
{
    return cstr_to_bytes(env, slot && *slot ? *slot : "");
}

void record_read(JNIEnv *env, record *r, jbyteArray path)
{
    char *file = bytes_to_cstr(env, path), key[16];
    FILE *f = fopen(file, "rb");
    int i;
    if (!f) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/FileNotFoundException"), file);
        free(file);
        return;
    }
    fclose(f);
    record_clear(r);
    r->lmd = store_get(file, "Lmd");
    for (i = 0; i < RECORD_SLOTS; i++) {
        snprintf(key, sizeof key, "String%d", i);
        r->str[i] = store_get(file, key);
        if (r->urls) {
            snprintf(key, sizeof key, "URL%d", i);
            r->url[i] = store_get(file, key);
        }
        snprintf(key, sizeof key, "Disp%d", i);
        r->disp[i] = store_get(file, key);
    }
    free(file);
}

void record_write(JNIEnv *env, record *r, jbyteArray path, const char *error)
{
    char *file = bytes_to_cstr(env, path), key[16];
    FILE *f = fopen(file, "wb");
    int i;
    if (!f) {
        if (error) (*env)->ThrowNew(env, (*env)->FindClass(env, error), file);
        free(file);
        return;
    }
    fclose(f);
    if (r->lmd) store_set(file, "Lmd", r->lmd);
    for (i = 0; i < RECORD_SLOTS; i++) {
        snprintf(key, sizeof key, "String%d", i);
        if (r->str[i] && *r->str[i]) store_set(file, key, r->str[i]);
        snprintf(key, sizeof key, "URL%d", i);
        if (r->url[i] && *r->url[i]) store_set(file, key, r->url[i]);
        snprintf(key, sizeof key, "Disp%d", i);
        if (r->disp[i]) store_set(file, key, r->disp[i]);
    }
    free(file);
}
