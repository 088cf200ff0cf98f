#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin). Without an argument (generate-sources): unpacks the AARs and the
# pull-to-refresh apklib copied to target/aars, puts their classes into target/classes, their sources
# into target/generated-sources/ptr, and has Debian's aapt make R for the app and every library package
# plus target/resources.ap_ for Robolectric. With "test" (generate-test-resources): unpacks the test
# AARs into target/test-classes and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# unzip answers 11 when a jar holds only what -x leaves out
unz() { unzip -qo "$@" || [ $? -eq 11 ]; }

if [ "${1:-}" = test ]; then
  mkdir -p $T/test-classes/com/android/tools
  for aar in $(find $T/test-aars -name '*.aar'); do
    d=$T/unpacked-test/$(basename "$aar" .aar); mkdir -p "$d"; unz "$aar" -d "$d"
    unz "$d/classes.jar" -x 'META-INF/*' -d $T/test-classes
  done
  cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.brivivia.edutrain
EOP
  exit 0
fi

mkdir -p $T/classes $T/generated-sources/r $T/generated-sources/ptr
res=() pkgs=()
for lib in $(find $T/aars -name '*.aar' -o -name '*.apklib' | sort); do
  d=$T/unpacked/$(echo "${lib#$T/aars/}" | tr / _); mkdir -p "$d"; unz "$lib" -d "$d"
  if [ -f "$d/classes.jar" ]; then unz "$d/classes.jar" -x 'META-INF/*' -d $T/classes; fi
  for jar in "$d"/libs/*.jar; do if [ -f "$jar" ]; then unz "$jar" -x 'META-INF/*' -d $T/classes; fi; done
  if [ -d "$d/src" ]; then
    cp -r "$d/src/." $T/generated-sources/ptr/
  fi
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# android.util.FloatMath is gone since API 23: the apklib's sources use Math instead.
grep -rl FloatMath $T/generated-sources/ptr | xargs -r sed -i -e 's/FloatMath\.floor(/(float) Math.floor(/g' -e '/import android.util.FloatMath;/d'

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_
