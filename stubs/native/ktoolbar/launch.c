/*
 * Stand-in for the kit's launcher library (libktoolbar): the emulator launch natives of
 * com.ixvano.dojaemu.ktoolbar.JAMManager. invokeApplication starts the emulator stand-in
 * <emu.home>/bin/doja_g.exe with the emulator's command line (-mx heap, trace options,
 * -i jam -j jar -s device -t launch type [-u ADF URL] [-p key value ...]), hands its output to
 * JAMManager.setMessage, and when it ends calls back setVisibleInvoker(-1) (closeInvoker(-1) when
 * it failed, showDialog when it could not start) and setEnabledDeviceMenu.
 * getState is 4 while no application runs and 0 while one does; getLaunch is the last launch type.
 */
#include <errno.h>
#include <pthread.h>
#include <signal.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>
#include "store.h"
#include "ktoolbar.h"

#define STATE_RUNNING 0
#define STATE_IDLE 4

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pid_t child;
static int state = STATE_IDLE, launch, killed;
static char running_project[1024];
static JavaVM *vm;
static jclass jam;

#define JM(name) Java_com_ixvano_dojaemu_ktoolbar_JAMManager_##name

/* Appends the words of s to argv: split at blanks, double quotes group and are dropped. */
static int split_words(char *s, char **argv, int n, int max)
{
    char *out;
    while (*s && n < max) {
        while (*s == ' ' || *s == '\t') s++;
        if (!*s) break;
        argv[n++] = out = s;
        while (*s && *s != ' ' && *s != '\t') {
            if (*s == '"') {
                for (s++; *s && *s != '"'; ) *out++ = *s++;
                if (*s) s++;
            } else {
                *out++ = *s++;
            }
        }
        if (*s) s++;
        *out = 0;
    }
    return n;
}

static void call_void(JNIEnv *env, const char *name, const char *sig, jint arg)
{
    jmethodID m = (*env)->GetStaticMethodID(env, jam, name, sig);
    if (m) {
        if (sig[1] == 'I') (*env)->CallStaticVoidMethod(env, jam, m, arg);
        else (*env)->CallStaticVoidMethod(env, jam, m);
    }
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

struct watch { pid_t pid; int fd; };

/* Feeds the emulator's output to the console and reports its end. */
static void *watch_child(void *arg)
{
    struct watch w = *(struct watch *) arg;
    JNIEnv *env;
    char buf[4096];
    ssize_t n;
    int status = 0, was_killed;
    jmethodID set_message;
    free(arg);
    if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL) != JNI_OK) return NULL;
    set_message = (*env)->GetStaticMethodID(env, jam, "setMessage", "([B)V");
    while ((n = read(w.fd, buf, sizeof buf)) > 0 || (n < 0 && errno == EINTR)) {
        jbyteArray bytes;
        if (n <= 0) continue;
        bytes = (*env)->NewByteArray(env, (jsize) n);
        (*env)->SetByteArrayRegion(env, bytes, 0, (jsize) n, (const jbyte *) buf);
        (*env)->CallStaticVoidMethod(env, jam, set_message, bytes);
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
        (*env)->DeleteLocalRef(env, bytes);
    }
    close(w.fd);
    waitpid(w.pid, &status, 0);
    pthread_mutex_lock(&lock);
    was_killed = killed || child != w.pid;
    if (child == w.pid) {
        child = 0;
        state = STATE_IDLE;
        running_project[0] = 0;
    }
    pthread_mutex_unlock(&lock);
    if (!was_killed) {
        if (WIFEXITED(status) && WEXITSTATUS(status) == 127) call_void(env, "showDialog", "()V", 0);
        else if (!WIFEXITED(status) || WEXITSTATUS(status) != 0) call_void(env, "closeInvoker", "(I)V", -1);
        else call_void(env, "setVisibleInvoker", "(I)V", -1);
        call_void(env, "setEnabledDeviceMenu", "()V", 0);
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

JNIEXPORT void JNICALL JM(invokeApplication)(JNIEnv *env, jclass cls, jbyteArray adf, jbyteArray jar,
        jint mode, jbyteArray params, jbyteArray device, jbyteArray url, jbyteArray project, jbyteArray debug)
{
    char *s_adf = bytes_to_cstr(env, adf), *s_jar = bytes_to_cstr(env, jar);
    char *s_params = bytes_to_cstr(env, params), *s_device = bytes_to_cstr(env, device);
    char *s_url = bytes_to_cstr(env, url), *s_project = bytes_to_cstr(env, project);
    char *s_debug = bytes_to_cstr(env, debug);
    char exe[4200], heap[16], type[16], *argv[256], *w[1];
    const char *file = kt_home_file();
    int argc = 0, fds[2];
    pid_t pid;
    pthread_t thread;
    struct watch *watch;

    snprintf(exe, sizeof exe, "%s/bin/doja_g.exe", kt_emu_home());
    snprintf(heap, sizeof heap, "%d", file ? store_get_int(file, "HeapMemorySize", 1000) : 1000);
    snprintf(type, sizeof type, "%d", mode);
    argv[argc++] = exe;
    argv[argc++] = "-mx";
    argv[argc++] = heap;
    argc = split_words(s_debug, argv, argc, 200);
    argv[argc++] = "-i";
    split_words(s_adf, w, 0, 1);
    argv[argc++] = *s_adf ? w[0] : s_adf;
    argv[argc++] = "-j";
    split_words(s_jar, w, 0, 1);
    argv[argc++] = *s_jar ? w[0] : s_jar;
    argv[argc++] = "-s";
    argv[argc++] = s_device;
    argv[argc++] = "-t";
    argv[argc++] = type;
    if (*s_url) {
        argv[argc++] = "-u";
        argv[argc++] = s_url;
    }
    argc = split_words(s_params, argv, argc, 255);
    argv[argc] = NULL;

    if (access(exe, X_OK) != 0 || pipe(fds) != 0) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/Exception"), exe);
        goto done;
    }
    if (!vm) {
        (*env)->GetJavaVM(env, &vm);
        jam = (*env)->NewGlobalRef(env, cls);
    }
    pthread_mutex_lock(&lock);
    if (child) {
        killed = 1;
        kill(child, SIGTERM);
    }
    pid = fork();
    if (pid == 0) {
        dup2(fds[1], 1);
        dup2(fds[1], 2);
        close(fds[0]);
        close(fds[1]);
        execv(exe, argv);
        _exit(127);
    }
    close(fds[1]);
    if (pid < 0) {
        pthread_mutex_unlock(&lock);
        close(fds[0]);
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/Exception"), strerror(errno));
        goto done;
    }
    child = pid;
    killed = 0;
    state = STATE_RUNNING;
    launch = mode;
    snprintf(running_project, sizeof running_project, "%s", s_project);
    pthread_mutex_unlock(&lock);
    watch = malloc(sizeof *watch);
    watch->pid = pid;
    watch->fd = fds[0];
    pthread_create(&thread, NULL, watch_child, watch);
    pthread_detach(thread);
done:
    free(s_adf); free(s_jar); free(s_params); free(s_device); free(s_url); free(s_project); free(s_debug);
}

JNIEXPORT jint JNICALL JM(getState)(JNIEnv *env, jclass c) { return state; }
JNIEXPORT jint JNICALL JM(getLaunch)(JNIEnv *env, jclass c) { return launch; }

/* Ends the running emulator, if any. */
JNIEXPORT void JNICALL JM(exitChild)(JNIEnv *env, jclass c)
{
    pthread_mutex_lock(&lock);
    if (child) {
        killed = 1;
        kill(child, SIGTERM);
    }
    pthread_mutex_unlock(&lock);
}

/* 0 while an emulator runs, -1 when none does. */
JNIEXPORT jint JNICALL JM(invokeChild)(JNIEnv *env, jclass c) { return child ? 0 : -1; }

/* Whether the running application belongs to the named project. */
JNIEXPORT jboolean JNICALL JM(checkSameProject)(JNIEnv *env, jclass c, jbyteArray name)
{
    char *s = bytes_to_cstr(env, name);
    int same;
    pthread_mutex_lock(&lock);
    same = child && strcmp(s, running_project) == 0;
    pthread_mutex_unlock(&lock);
    free(s);
    return same;
}

/* Whether the application <name>.jam of the project home asks for the location (GetLocationParam). */
JNIEXPORT jboolean JNICALL JM(isGPSAppli0)(JNIEnv *env, jclass c, jbyteArray jam_name)
{
    char *name = bytes_to_cstr(env, jam_name), path[8192], *value, *dot;
    const char *file = kt_home_file();
    char *home = file ? store_get(file, "Project") : NULL;
    int result;
    dot = strrchr(name, '.');
    if (dot) *dot = 0;
    if (home && *home) snprintf(path, sizeof path, "%s/%s/bin/%s.jam", home, name, name);
    else snprintf(path, sizeof path, "%s/apps/%s/bin/%s.jam", kt_emu_home(), name, name);
    value = adf_get(path, "GetLocationParam");
    result = value && *value;
    free(value); free(home); free(name);
    return result;
}
