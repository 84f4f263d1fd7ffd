#!/usr/bin/env bash
# Called by maven-antrun-plugin (generate-sources) after dependency:copy-dependencies. Usage: android-prep.sh <basedir>
# 1. target/aar-files/main/*.aar -> target/aars/<name>/ ; their classes.jar + libs/*.jar -> target/classes
# 2. target/aar-files/test/*.aar (androidx.test) classes.jar + libs/*.jar -> target/test-classes
# 3. aapt1: R.java for app + each library package (target/generated-sources/r), resources apk target/resources.ap_
# 4. target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE="$(cd "${1:-.}" && pwd)"; T="$BASE/target"
FW=/usr/share/android-framework-res/framework-res.apk
log() { echo "[android-prep] $*"; }
if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FW" ]; then
  [ "$(id -u)" = 0 ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
  log "installing aapt android-framework-res"; export DEBIAN_FRONTEND=noninteractive
  apt-get install -y -q aapt android-framework-res >/dev/null 2>&1 \
    || { apt-get update -q >/dev/null && apt-get install -y -q aapt android-framework-res >/dev/null; }
fi
extract() {  # zip $1 -> dir $2, without META-INF; unzip if present, else the JDK's jar
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then unzip -qo "$1" -d "$2" -x 'META-INF/*'
  else (cd "$2" && jar xf "$1" && rm -f META-INF/MANIFEST.MF); fi
}
unpack() {  # $1 = aar folder, $2 = unpack root, $3 = classes dir
  mkdir -p "$2" "$3"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$2/$(basename "$f" .aar)"; rm -rf "$d"; extract "$f" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && extract "$j" "$3"; done
  done; return 0
}
unpack "$T/aar-files/main" "$T/aars" "$T/classes"
unpack "$T/aar-files/test" "$T/test-aars" "$T/test-classes"

# aapt: the first -S wins, so app first, then consumers before their dependencies; others after.
ORDER="design appcompat-v7 recyclerview-v7 transition support-v4 support-fragment support-core-ui
       support-core-utils support-media-compat support-compat animated-vector-drawable support-vector-drawable"
dirs=(); for a in $ORDER; do [ -d "$T/aars/$a" ] && dirs+=("$T/aars/$a"); done
for d in "$T"/aars/*/; do d="${d%/}"; case " ${dirs[*]-} " in *" $d "*) ;; *) dirs+=("$d");; esac; done
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
S=(-S "$BASE/src/main/res"); PKGS=()
for d in "${dirs[@]}"; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && S+=(-S "$d/res")
  p=$(pkg_of "$d/AndroidManifest.xml"); [ -n "$p" ] && PKGS+=("$p")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
APP_PKG=$(pkg_of "$BASE/src/main/AndroidManifest.xml")
GEN="$T/generated-sources/r"; rm -rf "$GEN"; mkdir -p "$GEN"
A=(); [ -d "$BASE/src/main/assets" ] && A=(-A "$BASE/src/main/assets")
CMD=(aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -I "$FW"
     "${S[@]}" ${A[@]+"${A[@]}"} --extra-packages "$EXTRA" -J "$GEN" -F "$T/resources.ap_")
log "${CMD[*]}"; "${CMD[@]}"
# aapt writes a Manifest.java for the custom permissions; the project keeps its own
rm -f "$GEN/com/obdafen/sc/scteacher/Manifest.java"

# Robolectric 4.18.1 reads only these three keys (plain path or file: URL)
mkdir -p "$T/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$BASE/src/main/AndroidManifest.xml" "$T/resources.ap_" "$APP_PKG" > "$T/test-classes/com/android/tools/test_config.properties"
log "wrote target/test-classes/com/android/tools/test_config.properties"
