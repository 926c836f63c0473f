/* Shared between the files of the libktoolbar stand-in (see settings.c). */
#ifndef KTOOLBAR_H
#define KTOOLBAR_H
/* The settings file, or NULL before setRegEntry; the install home ("" before setRegEntry). */
const char *kt_home_file(void);
const char *kt_emu_home(void);
/* The value of key in the ADF (.jam) file, keys matched without case, malloc'd; NULL if none. */
char *adf_get(const char *file, const char *key);
#endif
