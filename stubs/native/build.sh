#!/bin/sh
# Builds the JNI stand-ins: one shared library per folder under stubs/native (the folder's name is
# the library's name), each linked with the shared sources of stubs/native/common.
set -e
here=$(cd "$(dirname "$0")" && pwd)
out=${1:-$here/../../target/native}
mkdir -p "$out"
jh=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for dir in "$here"/*/; do
  name=$(basename "$dir")
  [ "$name" = common ] && continue
  ls "$dir"*.c >/dev/null 2>&1 || continue
  gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -I"$here/common" \
    -o "$out/lib$name.so" "$dir"*.c $(ls "$here"/common/*.c 2>/dev/null)
done
