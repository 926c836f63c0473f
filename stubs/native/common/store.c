/* Stand-in helper shared by the JNI stand-ins of stubs/native: see store.h. */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "store.h"

static char *read_all(const char *file)
{
    FILE *f = fopen(file, "rb");
    long n;
    char *buf;
    if (!f) return NULL;
    fseek(f, 0, SEEK_END);
    n = ftell(f);
    fseek(f, 0, SEEK_SET);
    buf = malloc(n + 1);
    n = (long) fread(buf, 1, n, f);
    buf[n] = 0;
    fclose(f);
    return buf;
}

/* Start of the line holding key, or NULL; *end is set past that line. */
static char *find_line(char *buf, const char *key, char **end)
{
    size_t len = strlen(key);
    char *line = buf;
    while (line && *line) {
        char *next = strchr(line, '\n');
        if (strncmp(line, key, len) == 0 && line[len] == '=') {
            *end = next ? next + 1 : line + strlen(line);
            return line;
        }
        line = next ? next + 1 : NULL;
    }
    return NULL;
}

char *store_get(const char *file, const char *key)
{
    char *buf = read_all(file), *end, *line, *value = NULL;
    if (!buf) return NULL;
    line = find_line(buf, key, &end);
    if (line) {
        char *start = line + strlen(key) + 1;
        size_t n = end - start;
        if (n > 0 && start[n - 1] == '\n') n--;
        value = malloc(n + 1);
        memcpy(value, start, n);
        value[n] = 0;
    }
    free(buf);
    return value;
}

int store_set(const char *file, const char *key, const char *value)
{
    char *buf = read_all(file), *end, *line;
    FILE *f;
    if (!buf) buf = calloc(1, 1);
    line = find_line(buf, key, &end);
    f = fopen(file, "wb");
    if (!f) { free(buf); return -1; }
    if (line) {
        fwrite(buf, 1, line - buf, f);
        fputs(end, f);
    } else {
        fputs(buf, f);
        if (*buf && buf[strlen(buf) - 1] != '\n') fputc('\n', f);
    }
    if (value) {
        fprintf(f, "%s=", key);
        for (; *value; value++) fputc(*value == '\n' ? ' ' : *value, f);
        fputc('\n', f);
    }
    fclose(f);
    free(buf);
    return 0;
}

int store_get_int(const char *file, const char *key, int def)
{
    char *v = store_get(file, key);
    int n = v && *v ? atoi(v) : def;
    free(v);
    return n;
}

int store_set_int(const char *file, const char *key, int value)
{
    char num[16];
    snprintf(num, sizeof num, "%d", value);
    return store_set(file, key, num);
}

char *bytes_to_cstr(JNIEnv *env, jbyteArray bytes)
{
    jsize n = bytes ? (*env)->GetArrayLength(env, bytes) : 0;
    char *s = malloc(n + 1);
    if (n) (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) s);
    s[n] = 0;
    return s;
}

static jbyteArray to_bytes(JNIEnv *env, const char *s, int nul)
{
    jsize n;
    jbyteArray a;
    if (!s) return NULL;
    n = (jsize) strlen(s);
    a = (*env)->NewByteArray(env, n + nul);
    (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *) s);
    return a;
}

jbyteArray cstr_to_bytes(JNIEnv *env, const char *s) { return to_bytes(env, s, 0); }
jbyteArray cstr_to_bytes_nul(JNIEnv *env, const char *s) { return to_bytes(env, s, 1); }
