#!/bin/sh
# Builds the JNI libraries of src/main/c (one library per .c file, named after it) with gcc for
# the machine it runs on. Usage: native.sh <project dir> <output dir> <java.home>
set -e
project=$1 out=$2
# java.home may be a JRE inside the JDK; javac's real path leads to the JDK too.
for home in "$3" "$3/.." "$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"; do
    if [ -f "$home/include/jni.h" ]; then jdk=$home; break; fi
done
[ -n "$jdk" ] || { echo "native.sh: no JDK include dir (jni.h) found" >&2; exit 1; }
mkdir -p "$out"
for src in "$project"/src/main/c/*.c; do
    gcc -O2 -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" \
        -o "$out/lib$(basename "$src" .c).so" "$src" -lm
done
