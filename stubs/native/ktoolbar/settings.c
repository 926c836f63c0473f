/*
 * Stand-in for the kit's launcher library (libktoolbar): the settings natives of
 * com.ixvano.dojaemu.ktoolbar.JAMManager, which the kit keeps in its "registry". Here every value
 * lives in one plain key=value file, <emu.home>/lib/registry.properties; the home arrives through
 * setRegEntry. Getters return the stored value (strings without a NUL, as the callers read them
 * with new String(b, 0, b.length)), or the default the Java side starts from when nothing is stored.
 * Setters return 0, or -1 when the file cannot be written (the callers show REGISTRY_ERR).
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include "store.h"
#include "ktoolbar.h"

static char reg_file[4096];

const char *kt_home_file(void) { return reg_file[0] ? reg_file : NULL; }

static char emu_home[4096];
const char *kt_emu_home(void) { return emu_home; }

static jbyteArray get_str(JNIEnv *env, const char *key, const char *def)
{
    char *v = reg_file[0] ? store_get(reg_file, key) : NULL;
    jbyteArray r = cstr_to_bytes(env, v ? v : def);
    free(v);
    return r;
}

static jint set_str(JNIEnv *env, const char *key, jbyteArray value)
{
    char *v = bytes_to_cstr(env, value);
    int r = reg_file[0] ? store_set(reg_file, key, v) : -1;
    free(v);
    return r;
}

static jint get_int(const char *key, int def)
{
    return reg_file[0] ? store_get_int(reg_file, key, def) : def;
}

static jint set_int(const char *key, int value)
{
    return reg_file[0] ? store_set_int(reg_file, key, value) : -1;
}

static const char *indexed(char *buf, size_t n, const char *key, int i)
{
    snprintf(buf, n, "%s%d", key, i);
    return buf;
}

#define JM(name) Java_com_ixvano_dojaemu_ktoolbar_JAMManager_##name
#define STR_PAIR(Name, def) \
    JNIEXPORT jbyteArray JNICALL JM(get##Name)(JNIEnv *env, jclass c) { return get_str(env, #Name, def); } \
    JNIEXPORT jint JNICALL JM(set##Name)(JNIEnv *env, jclass c, jbyteArray v) { return set_str(env, #Name, v); }
#define INT_PAIR(Name, def) \
    JNIEXPORT jint JNICALL JM(get##Name)(JNIEnv *env, jclass c) { return get_int(#Name, def); } \
    JNIEXPORT jint JNICALL JM(set##Name)(JNIEnv *env, jclass c, jint v) { return set_int(#Name, v); }

JNIEXPORT jint JNICALL JM(setRegEntry)(JNIEnv *env, jclass c, jbyteArray parm)
{
    char *home = bytes_to_cstr(env, parm);
    struct stat st;
    int ok = stat(home, &st) == 0 && S_ISDIR(st.st_mode);
    if (ok) {
        snprintf(emu_home, sizeof emu_home, "%s", home);
        snprintf(reg_file, sizeof reg_file, "%s/lib/registry.properties", home);
    }
    free(home);
    return ok ? 0 : -1;
}

/* Proxies: 0 http, 1 https, 2 obex (host only); setNetwork stores them with the user agent. */
JNIEXPORT jbyteArray JNICALL JM(getHost)(JNIEnv *env, jclass c, jint i)
{
    char key[32];
    return get_str(env, indexed(key, sizeof key, "Host", i), "");
}

JNIEXPORT jint JNICALL JM(getPort)(JNIEnv *env, jclass c, jint i)
{
    char key[32];
    return get_int(indexed(key, sizeof key, "Port", i), 0);
}

JNIEXPORT jint JNICALL JM(setNetwork)(JNIEnv *env, jclass c, jbyteArray http, jint httpPort,
                                      jbyteArray https, jint httpsPort, jbyteArray obex, jbyteArray ua)
{
    if (set_str(env, "Host0", http) || set_int("Port0", httpPort) || set_str(env, "Host1", https)
        || set_int("Port1", httpsPort) || set_str(env, "Host2", obex) || set_str(env, "UserAgent", ua))
        return -1;
    return 0;
}

JNIEXPORT jbyteArray JNICALL JM(getUserAgent)(JNIEnv *env, jclass c) { return get_str(env, "UserAgent", ""); }

STR_PAIR(Device, "")
STR_PAIR(Project, "")
/* The installer's choices for the external tools: the stand-in viewer and the API reference of the home. */
#define HOME_PAIR(Name, rel) \
    JNIEXPORT jbyteArray JNICALL JM(get##Name)(JNIEnv *env, jclass c) \
    { char def[4200]; snprintf(def, sizeof def, "%s/%s", emu_home, rel); return get_str(env, #Name, def); } \
    JNIEXPORT jint JNICALL JM(set##Name)(JNIEnv *env, jclass c, jbyteArray v) { return set_str(env, #Name, v); }
HOME_PAIR(Editor, "bin/viewer")
HOME_PAIR(ApiBro, "bin/viewer")
HOME_PAIR(PdfTool, "bin/viewer")
HOME_PAIR(DocPath, "doc")
STR_PAIR(StartupProject, "")
STR_PAIR(StartupPath, "")
INT_PAIR(Sort, 0)
INT_PAIR(StartupSetting, 0)
INT_PAIR(JamFileRelate, 0)
INT_PAIR(ReadWindowWidth, 0)
INT_PAIR(ReadWindowHeight, 0)
INT_PAIR(RefreshRateEnable, 0)
INT_PAIR(RefreshRate, 30)
INT_PAIR(GraphicsPrimitiveEnable, 0)
INT_PAIR(GraphicsPrimitive, 1)
INT_PAIR(NetworkThroughputEnable, 0)
INT_PAIR(NetworkThroughput, 9600)
INT_PAIR(ScratchPadThroughputEnable, 0)
INT_PAIR(ScratchPadThroughput, 25)
INT_PAIR(OutMemoryThroughputEnable, 0)
INT_PAIR(OutMemoryThroughput, 2)
INT_PAIR(FeliCaEnvRB, 0)
INT_PAIR(HeapMemorySize, 1000)
INT_PAIR(BuildSetting, 0)
INT_PAIR(Javac, 0)

/* Install facts the kit's installer would record; a hand-written line in the file changes them. */
JNIEXPORT jint JNICALL JM(getProjectRun)(JNIEnv *env, jclass c) { return get_int("ProjectRun", 0); }
JNIEXPORT jint JNICALL JM(getFeliCaEmuDiv)(JNIEnv *env, jclass c) { return get_int("FeliCaEmuDiv", 1); }
JNIEXPORT jbyteArray JNICALL JM(getFeliCaVersion)(JNIEnv *env, jclass c) { return get_str(env, "FeliCaVersion", ""); }
JNIEXPORT jbyteArray JNICALL JM(getSoundLibVersion)(JNIEnv *env, jclass c) { return get_str(env, "SoundLibVersion", ""); }
JNIEXPORT jboolean JNICALL JM(getDebugState)(JNIEnv *env, jclass c) { return get_int("DebugState", 0) != 0; }
JNIEXPORT jboolean JNICALL JM(getGpsState)(JNIEnv *env, jclass c) { return get_int("GpsState", 0) != 0; }

/* The profile the build compiles against (lib/profile/<profile>); the newest one by default. */
JNIEXPORT jbyteArray JNICALL JM(getBuildTargetProfile)(JNIEnv *env, jclass c) { return get_str(env, "BuildTargetProfile", "DoJa-4.1"); }
JNIEXPORT void JNICALL JM(setBuildTargetProfile)(JNIEnv *env, jclass c, jbyteArray v) { set_str(env, "BuildTargetProfile", v); }

/* Project history (slots 1..5) and browser URL history (slots 1..10). */
#define INDEXED_STR_PAIR(Name) \
    JNIEXPORT jbyteArray JNICALL JM(get##Name)(JNIEnv *env, jclass c, jint i) \
    { char key[48]; return get_str(env, indexed(key, sizeof key, #Name, i), ""); } \
    JNIEXPORT jint JNICALL JM(set##Name)(JNIEnv *env, jclass c, jbyteArray v, jint i) \
    { char key[48]; return set_str(env, indexed(key, sizeof key, #Name, i), v); }
INDEXED_STR_PAIR(ProjectHistoryHome)
INDEXED_STR_PAIR(ProjectHistoryName)
INDEXED_STR_PAIR(UrlHistory)

/* The priority of each URL history slot (BrowserWindow: setOrder(priority, slot)). */
JNIEXPORT jint JNICALL JM(getOrder)(JNIEnv *env, jclass c, jint i)
{
    char key[32];
    return get_int(indexed(key, sizeof key, "UrlOrder", i), 0);
}

JNIEXPORT jint JNICALL JM(setOrder)(JNIEnv *env, jclass c, jint order, jint i)
{
    char key[32];
    return set_int(indexed(key, sizeof key, "UrlOrder", i), order);
}

/* Keyboard shortcuts by menu action command: the key code, 0x80 added for Ctrl; 0 = none. */
static const char *shortcut_key(JNIEnv *env, jbyteArray cmd, char *buf, size_t n)
{
    char *s = bytes_to_cstr(env, cmd);
    snprintf(buf, n, "Shortcut.%s", s);
    free(s);
    return buf;
}

JNIEXPORT jint JNICALL JM(getShortcutSetting)(JNIEnv *env, jclass c, jbyteArray cmd)
{
    char key[256];
    return get_int(shortcut_key(env, cmd, key, sizeof key), 0);
}

JNIEXPORT jint JNICALL JM(setShortcutSetting)(JNIEnv *env, jclass c, jbyteArray cmd, jint code)
{
    char key[256];
    return set_int(shortcut_key(env, cmd, key, sizeof key), code);
}

JNIEXPORT jint JNICALL JM(delShortcutSetting)(JNIEnv *env, jclass c, jbyteArray cmd)
{
    char key[256];
    shortcut_key(env, cmd, key, sizeof key);
    return reg_file[0] ? store_set(reg_file, key, NULL) : -1;
}

/* COM ports by number (ComPortWindow passes the number as text). */
JNIEXPORT jbyteArray JNICALL JM(getComPortSetting)(JNIEnv *env, jclass c, jint i)
{
    char key[32];
    return get_str(env, indexed(key, sizeof key, "ComPort", i), "");
}

static const char *comport_key(JNIEnv *env, jbyteArray index, char *buf, size_t n)
{
    char *s = bytes_to_cstr(env, index);
    indexed(buf, n, "ComPort", atoi(s));
    free(s);
    return buf;
}

JNIEXPORT jint JNICALL JM(setComPortSetting)(JNIEnv *env, jclass c, jbyteArray index, jbyteArray name)
{
    char key[32];
    return set_str(env, comport_key(env, index, key, sizeof key), name);
}

JNIEXPORT jint JNICALL JM(delComPortSetting)(JNIEnv *env, jclass c, jbyteArray index)
{
    char key[32];
    comport_key(env, index, key, sizeof key);
    return reg_file[0] ? store_set(reg_file, key, NULL) : -1;
}

/*
 * Sound output devices: entry 0 is the primary driver (empty GUID, the caller names it), then one
 * per sound card this machine lists in /proc/asound/cards ("N [id ]: driver - name").
 */
static int sound_card(int index, char *name, size_t n, char *id, size_t m)
{
    FILE *f = fopen("/proc/asound/cards", "r");
    char line[512];
    int count = 0, num;
    if (!f) return 0;
    while (fgets(line, sizeof line, f)) {
        char cid[64], *dash;
        if (sscanf(line, " %d [%63[^] ]", &num, cid) != 2) continue;
        if (++count == index && name) {
            dash = strstr(line, " - ");
            snprintf(name, n, "%s", dash ? dash + 3 : cid);
            name[strcspn(name, "\r\n")] = 0;
            snprintf(id, m, "%s", cid);
        }
    }
    fclose(f);
    return count;
}

JNIEXPORT jint JNICALL JM(getSoundDeviceNum)(JNIEnv *env, jclass c)
{
    return 1 + sound_card(0, NULL, 0, NULL, 0);
}

JNIEXPORT jbyteArray JNICALL JM(getSoundDeviceInfo)(JNIEnv *env, jclass c, jint index, jint property)
{
    char name[256] = "", id[64] = "";
    if (index > 0) sound_card(index, name, sizeof name, id, sizeof id);
    return cstr_to_bytes(env, property == 1 ? id : name);
}
