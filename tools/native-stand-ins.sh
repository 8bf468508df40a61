#!/usr/bin/env bash
# Builds each native stand-in in stubs/jni/*.c into <build>/jni/lib<name>.so
# (see the top of each file for what it stands in for and what it links against).
set -euo pipefail
build=${1:-target}
mkdir -p "$build/jni"
java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for src in stubs/jni/*.c; do
  [ -f "$src" ] || continue
  name=$(basename "$src" .c)
  lib=$build/jni/lib$name.so
  [ "$lib" -nt "$src" ] && continue
  libs=$(sed -n 's|^// link: *||p' "$src" | head -1)
  gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" -o "$lib" "$src" $libs
done
