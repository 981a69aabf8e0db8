#!/bin/sh
# Builds the project's own JNI libraries (src/main/c) with the machine's gcc into $1.
set -e
mkdir -p "$1"
JH=${JAVA_HOME:-$(dirname $(dirname $(readlink -f $(which javac))))}
for d in src/main/c/*/; do
  [ -d "$d" ] || continue
  gcc -O2 -shared -fPIC -I"$JH/include" -I"$JH/include/linux" -o "$1/lib$(basename $d).so" "$d"*.c
done
