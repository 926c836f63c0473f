/*
 * Stand-in for the kit's screen capture in libktoolbar: the native
 * com.ixvano.dojaemu.ktoolbar.MainWindow.screenShot0. Without the device emulator's screen it
 * captures the toolbar's own window: the window paints itself into an image (through AWT), which
 * is written as <emu.home>/screenshot/<yyyyMMdd-HHmmss>.png. Returns 0 on success, -1 otherwise.
 */
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include "store.h"
#include "ktoolbar.h"

JNIEXPORT jint JNICALL Java_com_ixvano_dojaemu_ktoolbar_MainWindow_screenShot0(JNIEnv *env, jobject window)
{
    jclass comp = (*env)->GetObjectClass(env, window);
    jint w = (*env)->CallIntMethod(env, window, (*env)->GetMethodID(env, comp, "getWidth", "()I"));
    jint h = (*env)->CallIntMethod(env, window, (*env)->GetMethodID(env, comp, "getHeight", "()I"));
    jclass image_class, graphics_class, file_class, io_class;
    jobject image, graphics, file;
    jboolean written;
    char path[4200];
    time_t now = time(NULL);
    size_t len;

    if (w <= 0 || h <= 0 || !*kt_emu_home()) return -1;
    snprintf(path, sizeof path, "%s/screenshot", kt_emu_home());
    mkdir(path, 0777);
    len = strlen(path);
    strftime(path + len, sizeof path - len, "/%Y%m%d-%H%M%S.png", localtime(&now));

    image_class = (*env)->FindClass(env, "java/awt/image/BufferedImage");
    image = (*env)->NewObject(env, image_class, (*env)->GetMethodID(env, image_class, "<init>", "(III)V"),
                              w, h, 1 /* TYPE_INT_RGB */);
    graphics = (*env)->CallObjectMethod(env, image,
        (*env)->GetMethodID(env, image_class, "createGraphics", "()Ljava/awt/Graphics2D;"));
    if ((*env)->ExceptionCheck(env)) goto fail;
    graphics_class = (*env)->FindClass(env, "java/awt/Graphics");
    (*env)->CallVoidMethod(env, window, (*env)->GetMethodID(env, comp, "printAll", "(Ljava/awt/Graphics;)V"), graphics);
    (*env)->CallVoidMethod(env, graphics, (*env)->GetMethodID(env, graphics_class, "dispose", "()V"));
    if ((*env)->ExceptionCheck(env)) goto fail;

    file_class = (*env)->FindClass(env, "java/io/File");
    file = (*env)->NewObject(env, file_class, (*env)->GetMethodID(env, file_class, "<init>", "(Ljava/lang/String;)V"),
                             (*env)->NewStringUTF(env, path));
    io_class = (*env)->FindClass(env, "javax/imageio/ImageIO");
    written = (*env)->CallStaticBooleanMethod(env, io_class,
        (*env)->GetStaticMethodID(env, io_class, "write", "(Ljava/awt/image/RenderedImage;Ljava/lang/String;Ljava/io/File;)Z"),
        image, (*env)->NewStringUTF(env, "png"), file);
    if ((*env)->ExceptionCheck(env)) goto fail;
    return written ? 0 : -1;
fail:
    (*env)->ExceptionClear(env);
    return -1;
}
