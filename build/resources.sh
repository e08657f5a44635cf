#!/usr/bin/env bash
# Unpacks the support-library AARs onto the class path and links the app's resources with aapt:
# target/generated-sources/r (R classes), target/resources.ap_ and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-unpacked
libres=()
for aar in $T/aar/*.aar; do
  d=$T/aar-unpacked/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  fi
  [ -d "$d/res" ] && libres+=(-S "$d/res")
done
for aar in $T/aar-test/*.aar; do
  [ -e "$aar" ] || continue
  d=$T/aar-unpacked/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/test-classes -x 'META-INF/*'
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${libres[@]}" -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages android.support.design:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.v7.cardview:android.support.compat:android.support.coreui:android.support.fragment:android.support.graphics.drawable:android.support.transition:android.support.mediacompat:android.support.coreutils
# the app keeps its own com.bc.shuifu.Manifest (the permission it declares)
rm -f $T/generated-sources/r/com/bc/shuifu/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=com.bc.shuifu
PROPS
