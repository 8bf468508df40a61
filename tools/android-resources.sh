#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into <build>/aars, puts their classes on the
# compile path (<build>/classes) and runs aapt once to make R for the app and for
# every library package, and the resource apk that Robolectric reads.
set -euo pipefail
build=${1:-target}
aars=$build/aars
out=$build/aar-unpacked
classes=$build/classes
gen=$build/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out" "$classes" "$gen"

res_args=()
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]  # 11: nothing to leave out
    done
    touch "$dir/.done"
  fi
  # the androidx AARs repeat the support library's attributes: their res stays out
  case "$name" in androidx.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${assets[@]}" -S src/main/res "${res_args[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$extra" -F "$build/resources.ap_"
