/*
 * Stand-in helper shared by the JNI stand-ins of stubs/native (not part of any host API): one
 * record of the kit's SDF or permission file, held in memory and kept as a key=value file (see
 * store.h): Lmd=<text>, String<i>=<text>, URL<i>=<text> (when urls is set) and Disp<i>=YES|NO.
 * Slots never set are NULL and read back as "".
 */
#ifndef RECORD_H
#define RECORD_H
#include "store.h"

#define RECORD_SLOTS 32

typedef struct {
    int urls;  /* 1: the URL<i> slots are read from the file */
    char *lmd, *str[RECORD_SLOTS], *url[RECORD_SLOTS], *disp[RECORD_SLOTS];
} record;

/* Frees what *slot holds and keeps value (malloc'd, or NULL) there; a NULL slot frees value. */
void record_put(char **slot, char *value);
void record_clear(record *r);
/* &slots[i], or NULL when i is out of range. */
char **record_slot(char **slots, jint i);
/* The slot's text as a byte[], "" for an empty or NULL slot. */
jbyteArray record_get(JNIEnv *env, char **slot);
/* Loads the file at path; throws java.io.FileNotFoundException when it cannot be opened. */
void record_read(JNIEnv *env, record *r, jbyteArray path);
/* Writes the record over the file at path, leaving out empty String/URL slots. When the file
 * cannot be made nothing is written, and the exception class error (if not NULL) is thrown. */
void record_write(JNIEnv *env, record *r, jbyteArray path, const char *error);
#endif
