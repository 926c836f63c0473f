#!/bin/sh
# Builds the binary parts of the stand-in install home (stubs/home) and of the stand-in JDK
# (stubs/jdk) from the sources kept beside them, so that no jar or zip is kept in git:
#   stubs/jdk/lib/tools.jar                     <- stubs/jdk-src (the compiler classes the build names)
#   stubs/home/bin/dojaconv.jar                 <- stubs/home-src/dojaconv (the SJIS_i encoding)
#   stubs/home/bin/preverify.jar                <- stubs/home-src/preverify (run by bin/preverify.exe)
#   stubs/home/lib/profile/<P>/classes.zip      <- stubs/home-src/profile/cldc (java.*)
#   stubs/home/lib/profile/<P>/doja_classes.zip <- stubs/home-src/profile/doja (com.ixvano.*; star_classes.zip for Star-*)
#   stubs/home/doc/index.html and the rest      <- the API reference of stubs/home-src/profile/doja
# for each profile P that the build settings offer. Runs again only when a source is newer than its
# outputs. Usage: sh stubs/home-build.sh [work dir, default target/home-build]
set -e
here=$(cd "$(dirname "$0")" && pwd)
work=${1:-$here/../target/home-build}
bin=${JAVA_HOME:+$JAVA_HOME/bin/}
profiles="DoJa-4.1 DoJa-4.0 DoJa-3.5 DoJa-2.2 DoJa-2.1 Star-1.0 Star-1.1 Star-1.2 Star-1.3 Star-1.5 Star-2.0"
stamp=$here/home/lib/profile/.built
if [ -f "$stamp" ] && [ -f "$here/jdk/lib/tools.jar" ] && [ -f "$here/home/doc/index.html" ] && [ -z "$(find "$here/jdk-src" "$here/home-src" "$0" -newer "$stamp" -type f)" ]; then
  exit 0
fi
rm -rf "$work"
mkdir -p "$work/tools" "$work/conv" "$work/prev" "$work/cldc" "$work/doja" "$here/jdk/lib"

"${bin}javac" -nowarn -d "$work/tools" --patch-module jdk.compiler="$here/jdk-src" \
  $(find "$here/jdk-src" -name '*.java')
"${bin}jar" cfM "$here/jdk/lib/tools.jar" -C "$work/tools" .

"${bin}javac" -nowarn --release 8 -d "$work/conv" $(find "$here/home-src/dojaconv" -name '*.java')
cp -r "$here/home-src/dojaconv/META-INF" "$work/conv/"
"${bin}jar" cfM "$here/home/bin/dojaconv.jar" -C "$work/conv" .

"${bin}javac" -nowarn --release 8 -d "$work/prev" $(find "$here/home-src/preverify" -name '*.java')
"${bin}jar" cfM "$here/home/bin/preverify.jar" -C "$work/prev" .

# The platform classes are compiled against themselves alone, as the applications are.
"${bin}javac" -nowarn -source 8 -target 8 -Xlint:-options -bootclasspath "$work/cldc" -d "$work/cldc" \
  $(find "$here/home-src/profile/cldc" -name '*.java')
"${bin}javac" -nowarn -source 8 -target 8 -Xlint:-options -bootclasspath "$work/cldc" -d "$work/doja" \
  $(find "$here/home-src/profile/doja" -name '*.java')
for p in $profiles; do
  mkdir -p "$here/home/lib/profile/$p"
  "${bin}jar" cfM "$here/home/lib/profile/$p/classes.zip" -C "$work/cldc" .
  # The Eclipse plug-in names the profile library star_classes.zip for its Star profiles.
  case $p in Star-*) lib=star_classes.zip ;; *) lib=doja_classes.zip ;; esac
  "${bin}jar" cfM "$here/home/lib/profile/$p/$lib" -C "$work/doja" .
done
# The API reference that the toolbar's Help menu opens (docpath/index.html).
rm -rf "$here/home/doc"
"${bin}javadoc" -quiet -Xdoclint:none --source 8 -bootclasspath "$work/cldc" -d "$here/home/doc" \
  -windowtitle "Profile API (stand-in)" $(find "$here/home-src/profile/doja" -name '*.java') >/dev/null
touch "$stamp"
