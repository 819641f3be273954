#!/usr/bin/env bash
# Runs at generate-sources: unpacks the Android libraries (AARs) into target/classes, has aapt make
# R and the resource table that Robolectric loads, writes Robolectric's test_config.properties and
# links the sources listed in sources.txt into target/src.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
t=target
mkdir -p $t/classes $t/aar-x $t/generated-sources/r $t/test-classes/com/android/tools
res=() pkgs=()
for aar in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes; fi
  fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  -F $t/resources.ap_ --extra-packages "$extra"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$root/$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.game.cash.rewards
PROPS
rm -rf $t/src && mkdir -p $t/src
{ grep -v '^\s*\(#\|$\)' sources.txt || true; } | while read -r p; do
  mkdir -p "$t/src/$(dirname "$p")"
  cp -rs "$root/src/main/java/$p" "$t/src/$(dirname "$p")/"
done
