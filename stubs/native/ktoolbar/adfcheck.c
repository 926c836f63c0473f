/*
 * Stand-in for the kit's ADF checker in libktoolbar: the native
 * com.ixvano.dojaemu.ktoolbar.adfcheck.AdfCheckWindow.adfCheck0, and the ADF (.jam) reader the other
 * natives share. adfCheck0 reads the ADF at the given path ("Key = Value" lines, keys without
 * case) and checks a small set of rules: the application keys AppName, PackageURL, AppSize,
 * AppClass and LastModified are present (an ADF with BookmarkURL needs BookmarkURL, BookmarkAppURL
 * and AppName instead); AppSize is a whole number of at least 1; LastModified reads
 * "EEE, dd MMM yyyy HH:mm[:ss]". It returns "NONE", or one line per fault found.
 */
#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include "store.h"
#include "ktoolbar.h"

static char *trim(char *s)
{
    char *e;
    while (isspace((unsigned char) *s)) s++;
    e = s + strlen(s);
    while (e > s && isspace((unsigned char) e[-1])) *--e = 0;
    return s;
}

char *adf_get(const char *file, const char *key)
{
    FILE *f = fopen(file, "r");
    char line[4096], *value = NULL;
    if (!f) return NULL;
    while (fgets(line, sizeof line, f)) {
        char *eq = strchr(line, '=');
        if (!eq || eq == line) continue;
        *eq = 0;
        if (strcasecmp(trim(line), key) == 0) {
            free(value);
            value = strdup(trim(eq + 1));
        }
    }
    fclose(f);
    return value;
}

static void fault(char *out, size_t n, const char *text, const char *key)
{
    size_t len = strlen(out);
    snprintf(out + len, n - len, "%s%s %s", len ? "\n" : "", key, text);
}

static int is_date(const char *v)
{
    static const char days[] = "SunMonTueWedThuFriSat", months[] = "JanFebMarAprMayJunJulAugSepOctNovDec";
    char day[4], mon[4];
    int d, y, h, mi, sec = 0, used = 0, len = (int) strlen(v);
    if (len != 22 && len != 25) return 0;
    if (len == 22 ? sscanf(v, "%3c, %2d %3c %4d %2d:%2d%n", day, &d, mon, &y, &h, &mi, &used) != 6
                  : sscanf(v, "%3c, %2d %3c %4d %2d:%2d:%2d%n", day, &d, mon, &y, &h, &mi, &sec, &used) != 7)
        return 0;
    day[3] = mon[3] = 0;
    return used == len && strstr(days, day) && (strstr(days, day) - days) % 3 == 0
        && strstr(months, mon) && (strstr(months, mon) - months) % 3 == 0
        && d >= 1 && d <= 31 && h < 24 && mi < 60 && sec < 60;
}

JNIEXPORT jbyteArray JNICALL Java_com_ixvano_dojaemu_ktoolbar_adfcheck_AdfCheckWindow_adfCheck0(
        JNIEnv *env, jclass c, jbyteArray path)
{
    static const char *app_keys[] = { "AppName", "PackageURL", "AppSize", "AppClass", "LastModified", NULL };
    static const char *bookmark_keys[] = { "BookmarkURL", "BookmarkAppURL", "AppName", NULL };
    char *file = bytes_to_cstr(env, path), out[2048] = "", *v, *bookmark;
    const char **keys;
    FILE *f = fopen(file, "r");
    jbyteArray result;
    int i;
    if (!f) {
        snprintf(out, sizeof out, "The ADF file cannot be read: %s", file);
        free(file);
        return cstr_to_bytes(env, out);
    }
    fclose(f);
    bookmark = adf_get(file, "BookmarkURL");
    keys = bookmark ? bookmark_keys : app_keys;
    for (i = 0; keys[i]; i++) {
        v = adf_get(file, keys[i]);
        if (!v || !*v) fault(out, sizeof out, "is not defined.", keys[i]);
        free(v);
    }
    v = adf_get(file, "AppSize");
    if (v && *v) {
        char *end;
        long size = strtol(v, &end, 10);
        if (*end || size < 1) fault(out, sizeof out, "must be a whole number of at least 1.", "AppSize");
    }
    free(v);
    v = adf_get(file, "LastModified");
    if (v && *v && !is_date(v))
        fault(out, sizeof out, "must read like \"Tue, 03 Mar 2009 14:05\" or \"Tue, 03 Mar 2009 14:05:09\".", "LastModified");
    free(v);
    free(bookmark);
    result = cstr_to_bytes(env, *out ? out : "NONE");
    free(file);
    return result;
}
