#!/usr/bin/env bash
# Developer check: links the resources with aapt, then compiles every main source (src/main/java,
# stubs/java, R) and the stand-in server (stubs/server/java) with javac into a scratch folder and prints
# the errors, filtered by the grep pattern given (default: all).
# Needs target/cp.txt: mvn dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
set -uo pipefail
cd "$(dirname "$0")/.."
out=$(mktemp -d)
mkdir -p "$out/r"
libres=()
for d in target/aar-unpacked/*/res; do libres+=(-S "$d"); done
if ! aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${libres[@]}" -J "$out/r" \
  --extra-packages android.support.design:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.v7.cardview:android.support.compat:android.support.coreui:android.support.fragment:android.support.graphics.drawable:android.support.transition:android.support.mediacompat:android.support.coreutils > "$out/aapt.log" 2>&1; then
  echo "== aapt failed (using the last good R in target/generated-sources/r):"; head -20 "$out/aapt.log"
  rm -rf "$out/r"; cp -r target/generated-sources/r "$out/r"
fi
rm -f "$out/r/com/bc/shuifu/Manifest.java"
find src/main/java stubs/java stubs/server/java "$out/r" -name '*.java' > "$out/files"
javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -proc:none -d "$out" -cp "target/classes:$(cat target/cp.txt)" @"$out/files" > "$out/log" 2>&1
grep -E "${1:-.}" "$out/log" | grep -E '\.java:[0-9]+: error' || true
echo "total errors: $(grep -c '\.java:[0-9]*: error' "$out/log")"
rm -rf "$out"
