#!/bin/sh
# Builds what the NetBeans i-appli module needs but git keeps only as sources:
#   <classes>/org/netbeans/modules/iappli/toinstall/templates.jar
#       <- src/main/resources/org/netbeans/modules/iappli/toinstall/templates (the module's templates)
#   <home>/tools/spview/spview.jar, <home>/tools/certmgr/certmgr.jar
#       <- stubs/tools-src (stand-ins for the toolkit's scratch pad viewer and certificate manager)
#   <home>/tools/certmgr/certs/sample.cer (one self-signed certificate for the manager to list)
# Each output is rebuilt only when a source is newer. Usage: sh stubs/iappli-build.sh <classes> [home]
set -e
here=$(cd "$(dirname "$0")" && pwd)
classes=${1:?usage: iappli-build.sh <classes dir> [home dir]}
home=${2:-$here/home}
bin=${JAVA_HOME:+$JAVA_HOME/bin/}
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT

# stale <output> <source dir>: true when the output is missing or older than a source
stale() {
  [ ! -f "$1" ] || [ -n "$(find "$2" -type f -newer "$1")" ]
}

src=$here/../src/main/resources/org/netbeans/modules/iappli/toinstall/templates
out=$classes/org/netbeans/modules/iappli/toinstall/templates.jar
if stale "$out" "$src"; then
  mkdir -p "$(dirname "$out")"
  "${bin}jar" cfM "$out" -C "$src" .
fi

for tool in spview certmgr; do
  out=$home/tools/$tool/$tool.jar
  if stale "$out" "$here/tools-src/$tool"; then
    mkdir -p "$work/$tool" "$(dirname "$out")"
    "${bin}javac" -nowarn -d "$work/$tool" $(find "$here/tools-src/$tool" -name '*.java')
    "${bin}jar" cfM "$out" -C "$work/$tool" .
  fi
done

certs=$home/tools/certmgr/certs
if [ ! -f "$certs/sample.cer" ]; then
  mkdir -p "$certs"
  "${bin}keytool" -genkeypair -alias sample -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=i-appli Sample, O=Example" -keystore "$work/ks.p12" -storetype PKCS12 \
    -storepass changeit -keypass changeit >/dev/null 2>&1
  "${bin}keytool" -exportcert -rfc -alias sample -keystore "$work/ks.p12" -storetype PKCS12 \
    -storepass changeit -file "$certs/sample.cer" >/dev/null 2>&1
fi
