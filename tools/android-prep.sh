#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the aar
# dependencies to target/aar/main and target/aar/test. It
#  1. unpacks each aar to target/aar/exploded/<scope>/<name>/ and its classes.jar (+ libs/*.jar)
#     into target/classes (main) or target/test-classes (test), which javac and surefire read;
#  2. runs aapt: R.java for the app and every main aar with an R.txt (target/generated-sources/r)
#     and target/resources.ap_, the compiled resources Robolectric loads.
# $1 project basedir, $2 framework-res.apk (Debian package android-framework-res)
set -euo pipefail
base=${1:?basedir}
framework=${2:-/usr/share/android-framework-res/framework-res.apk}
target="$base/target"; exploded="$target/aar/exploded"
gen="$target/generated-sources/r"; apk="$target/resources.ap_"

command -v aapt >/dev/null || { echo "no aapt: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "no $framework: apt-get install android-framework-res" >&2; exit 1; }

unpack() { # unpack SCOPE CLASSES_DIR
  local scope=$1 classes=$2 aar dir jar
  mkdir -p "$classes"
  for aar in "$target/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$exploded/$scope/$(basename "$aar" .aar)"
    [ "$dir/.stamp" -nt "$aar" ] && continue
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then (cd "$classes" && jar xf "$jar"); fi
    done
    touch "$dir/.stamp"
  done
  rm -rf "$classes/META-INF"
}
unpack main "$target/classes"
unpack test "$target/test-classes"

# aapt runs again only when an input is newer than resources.ap_: a new R.java recompiles all.
if [ -f "$apk" ] && [ -d "$gen" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/assets" \
     "$base/src/main/AndroidManifest.xml" "$exploded/main" "$0" -newer "$apk" -print -quit 2>/dev/null)" ]; then
  exit 0
fi

res=(-S "$base/src/main/res"); extra=()
for dir in "$exploded"/main/*/; do
  dir=${dir%/}
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    if [ -n "$pkg" ]; then extra+=("$pkg"); fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
done

rm -rf "$gen"; mkdir -p "$gen"
args=(package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}"
      -I "$framework" -J "$gen" -F "$apk")
if [ -d "$base/src/main/assets" ]; then args+=(-A "$base/src/main/assets"); fi
if [ ${#extra[@]} -gt 0 ]; then args+=(--extra-packages "$(IFS=:; echo "${extra[*]}")"); fi
aapt "${args[@]}"
