#!/usr/bin/env bash
# Called by Maven (generate-sources) after maven-dependency-plugin copied the AARs to target/aar/{main,test}.
# 1) AAR classes.jar (+ libs/*.jar) -> target/classes (main) / target/test-classes (test-only AARs)
# 2) aapt: app res + every AAR res -> resources apk + R.java for app and AAR packages
# 3) test_config.properties telling Robolectric where manifest/resources/assets are
set -euo pipefail
BASE=$1; OUT=$2; FW=${3:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "missing $FW: apt-get install android-framework-res" >&2; exit 1; }
mkdir -p "$OUT/classes" "$OUT/test-classes/com/android/tools" "$OUT/generated-sources/r"

# unpack each copied .aar into target/aar/<set>/x/<name>/ (Maven's unpack goal has no 'aar' archiver)
unaar() { # $1 set (main|test)
  rm -rf "$OUT/aar/$1/x"; mkdir -p "$OUT/aar/$1/x"
  for a in "$OUT"/aar/$1/*.aar; do
    [ -f "$a" ] && unzip -qo "$a" -d "$OUT/aar/$1/x/$(basename "$a" .aar)"
  done; return 0; }
unjar() { # $1 aar dir, $2 dest
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done; return 0; }

RES=(); PKGS=()
unaar main; unaar test
for d in "$OUT"/aar/main/x/*/; do
  [ -d "$d" ] || continue
  unjar "$d" "$OUT/classes"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
for d in "$OUT"/aar/test/x/*/; do [ -d "$d" ] && unjar "$d" "$OUT/test-classes"; done

EXTRA=()
[ ${#PKGS[@]} -gt 0 ] && EXTRA=(--extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)")
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
rm -rf "$OUT/generated-sources/r"; mkdir -p "$OUT/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" \
  -S "$BASE/src/main/res" "${RES[@]}" "${ASSETS[@]}" \
  -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_" "${EXTRA[@]}"

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
P
