/*
 * Stand-in helper shared by the JNI stand-ins of stubs/native (not part of any host API):
 * a plain "key=value" settings file, one entry a line, and the byte[] <-> C string moves
 * that the natives of the kit need (their byte[] arguments may carry a trailing NUL).
 */
#ifndef STORE_H
#define STORE_H
#include <jni.h>

/* The value stored under key in file, malloc'd, or NULL when there is none. */
char *store_get(const char *file, const char *key);
/* Stores value under key in file (NULL removes it); 0 on success, -1 on failure. */
int store_set(const char *file, const char *key, const char *value);
/* The stored value as an int, or def. */
int store_get_int(const char *file, const char *key, int def);
int store_set_int(const char *file, const char *key, int value);

/* A Java byte[] (up to its first NUL) as a malloc'd C string; "" for null. */
char *bytes_to_cstr(JNIEnv *env, jbyteArray bytes);
/* A C string as a Java byte[], without a NUL; NULL gives null. */
jbyteArray cstr_to_bytes(JNIEnv *env, const char *s);
/* The same with a trailing NUL, for callers that cut at it. */
jbyteArray cstr_to_bytes_nul(JNIEnv *env, const char *s);
#endif
