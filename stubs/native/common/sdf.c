/*
 * Stand-in for the kit's SDF (software definition file) library: the natives of
 * com.ixvano.eclipse.buildcheck.adfneedchecker.SDF. One SDF record (record.h, without URL<i>
 * slots) is held in memory; readSDF loads it from a file, writeSDF stores it, initSDF empties it.
 * String<i> holds the allowed host, download URL, ids ... by the caller's index (getURL/setURL use
 * the same slots) and Disp<i> the yes/no display items.
 */
#include <string.h>
#include "record.h"

static record sdf;

#define SDF_FN(name) Java_com_ixvano_eclipse_buildcheck_adfneedchecker_SDF_##name

JNIEXPORT void JNICALL SDF_FN(initSDF)(JNIEnv *env, jclass cls)
{
    record_clear(&sdf);
}

JNIEXPORT void JNICALL SDF_FN(readSDF)(JNIEnv *env, jclass cls, jbyteArray path)
{
    record_read(env, &sdf, path);
}

JNIEXPORT void JNICALL SDF_FN(writeSDF)(JNIEnv *env, jclass cls, jbyteArray path)
{
    record_write(env, &sdf, path, NULL);
}

JNIEXPORT jbyteArray JNICALL SDF_FN(getLmd)(JNIEnv *env, jclass cls)
{
    return record_get(env, &sdf.lmd);
}

JNIEXPORT void JNICALL SDF_FN(setLmd)(JNIEnv *env, jclass cls, jbyteArray s)
{
    record_put(&sdf.lmd, bytes_to_cstr(env, s));
}

JNIEXPORT jbyteArray JNICALL SDF_FN(getString)(JNIEnv *env, jclass cls, jint i)
{
    return record_get(env, record_slot(sdf.str, i));
}

JNIEXPORT void JNICALL SDF_FN(setString)(JNIEnv *env, jclass cls, jint i, jbyteArray s)
{
    record_put(record_slot(sdf.str, i), bytes_to_cstr(env, s));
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
    return record_get(env, record_slot(sdf.disp, i));
}

JNIEXPORT void JNICALL SDF_FN(setDispItem)(JNIEnv *env, jclass cls, jint i, jboolean b)
{
    record_put(record_slot(sdf.disp, i), strdup(b ? "YES" : "NO"));
}
