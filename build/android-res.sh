#!/usr/bin/env bash
# Android build step for Maven (generate-sources, after copy-dependencies put
# every AAR into target/aars):
#  - unpack each AAR; its classes.jar (and libs/*.jar) into target/classes
#  - aapt: app res + every AAR's res -> R.java (constants) for the app and each
#    AAR package in target/generated-sources/r, packaged resources in
#    target/resources.ap_
#  - Robolectric's test_config.properties (binary resources)
set -euo pipefail

ROOT="$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)"
T="$ROOT/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST="$ROOT/src/main/AndroidManifest.xml"
RES="$ROOT/src/main/res"
ASSETS="$ROOT/src/main/assets"
PKG=com.zenvalin.magazine

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$T/classes" "$T/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
  [ -e "$aar" ] || continue
  dir="${aar%.aar}"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$T/classes"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  p="$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  if [ -n "$p" ] && [ "$p" != "$PKG" ]; then packages+=("$p"); fi
done

app_res=()
if [ -d "$RES" ]; then app_res=(-S "$RES"); fi
assets_dir="$ASSETS"
if [ ! -d "$assets_dir" ]; then assets_dir="$T/empty-assets"; mkdir -p "$assets_dir"; fi
extra=()
if [ ${#packages[@]} -gt 0 ]; then
  extra=(--extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)")
fi

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay "${extra[@]}" \
  -J "$T/generated-sources/r" -M "$MANIFEST" "${app_res[@]}" "${res_args[@]}" \
  -A "$assets_dir" -I "$FRAMEWORK" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$MANIFEST
android_merged_assets=$assets_dir
android_custom_package=$PKG
PROPS
