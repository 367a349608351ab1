#!/bin/sh
# Makes R for the app's packages and the AARs' packages, and the resource table that Robolectric
# reads (target/resources.ap_ with test_config.properties pointing at it).
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
app=$root/app/target
gen=$app/generated-sources/r
rm -rf "$gen"
mkdir -p "$gen" "$app/test-classes/com/android/tools"
res="-S $root/src/main/res"
pkgs=com.iflytek.elpmobile.framework:com.iflytek.elpmobile.pocket
for d in "$root"/target/aars/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res="$res -S $d/res"; fi
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" $res \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$app/resources.ap_" \
  --extra-packages "$pkgs"
# The sources hold their own com.zaltator.ets.Manifest, so the generated one goes.
rm -f "$gen/com/zaltator/ets/Manifest.java"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$app/resources.ap_" \
  "$root/src/main/AndroidManifest.xml" > "$app/test-classes/com/android/tools/test_config.properties"
