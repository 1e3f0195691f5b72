#!/usr/bin/env bash
# Runs in generate-sources (pom.xml), after maven-dependency-plugin copied every AAR to target/aar/.
# 1. AAR classes.jar (and libs/*.jar) -> target/classes, so kotlinc and the tests see them.
# 2. aapt: one resource table for the app + all AAR res dirs, R classes for the app package, for
#    EXTRA_PACKAGES and for every AAR package that has resources; javac them into target/classes.
# 3. Robolectric's test_config.properties pointing at the resource apk and the manifest.
set -euo pipefail
T=${1:-target}; FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=com.belbetro.myminicity EXTRA_PACKAGES=com.belbetro.common
command -v aapt >/dev/null && [ -f $FW ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
mkdir -p $T/classes $T/r $T/assets $T/test-classes/com/android/tools
for a in $T/aar/*.aar; do
  d=${a%.aar}; [ "$d" -nt "$a" ] && continue; rm -rf "$d"
  unzip -qo "$a" classes.jar 'libs/*' AndroidManifest.xml R.txt 'res/*' -d "$d" 2>/dev/null || [ $? = 11 ]
  # aapt 10 reads neither aapt2's <id name=".."/> nor framework attributes newer than API 29 (android:lStar)
  [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"/d' {} +
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
done
pkgs=$EXTRA_PACKAGES; res=()
for d in $T/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
rm -rf $T/r/*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW -S src/main/res "${res[@]}" \
  --extra-packages "$pkgs" -J $T/r -F $T/resources.ap_
javac -nowarn -d $T/classes $(find $T/r -name R.java)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
P
