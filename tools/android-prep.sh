#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources).
#  1. explodes every AAR copied by dependency:copy-dependencies (target/aar-files/*.aar) into target/aars/<name>/
#     and unpacks its classes.jar (+ libs/*.jar) into target/classes, so they are on the compile and test class path
#  2. builds target/android-fw.apk (AndroidManifest.xml + resources.arsc of android-all 14) for aapt -I
#  3. runs Debian's aapt on src/main/res + every AAR's res/ -> target/resources.ap_ (for Robolectric)
#     and R.java for the app package and for every AAR package (--extra-packages) -> target/generated-sources/r
# usage: android-prep.sh <target-dir> <app-package>
set -euo pipefail
T="$(cd "$1" && pwd)"; APP_PKG="$2"; B="$(dirname "$T")"
AARS="$T/aars"; GEN="$T/generated-sources/r"; CLS="$T/classes"
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt" >&2; exit 1; }
mkdir -p "$AARS" "$CLS"

fresh=()
for f in "$T"/aar-files/*.aar; do
  n="$(basename "$f" .aar)"; d="$AARS/$n"
  [ -f "$d/.done" ] && [ "$d/.done" -nt "$f" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "$f")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$CLS" && jar xf "$j" && rm -f META-INF/MANIFEST.MF)
  done
  [ -d "$d/res" ] && fresh+=("$d/res")
  touch "$d/.done"
done
# aapt2-only syntax in AAR res (<macro>, <id>, android: attrs with format=) -> aapt v1 syntax
[ ${#fresh[@]} -gt 0 ] && java "$(dirname "$0")/AndroidRes.java" fix "${fresh[@]}"

FW="$T/android-fw.apk"
[ -s "$FW" ] || (cd "$T/android-fw" && jar --create --no-manifest --no-compress --file "$FW" AndroidManifest.xml resources.arsc)

res_args=()
[ -d "$B/src/main/res" ] && res_args+=(-S "$B/src/main/res")
for d in "$AARS"/*/; do
  # the support-library AARs (SmartRefreshLayout's base) only repeat androidx's resources: classes only
  case "$(basename "$d")" in com.android.support.*|android.arch.*) continue ;; esac
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "${d%/}/res")
done
asset_args=(); [ -d "$B/src/main/assets" ] && asset_args+=(-A "$B/src/main/assets")

rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -I "$FW" \
  "${res_args[@]}" "${asset_args[@]}" \
  --custom-package "$APP_PKG" \
  -J "$GEN" --output-text-symbols "$T" -F "$T/resources.ap_"
# library R classes (androidx.appcompat.R, com.google.android.material.R, ...): AAR classes.jar has none
lib_dirs=(); for d in "$AARS"/*/; do case "$(basename "$d")" in com.android.support.*|android.arch.*) ;; *) lib_dirs+=("$d") ;; esac; done
java "$(dirname "$0")/AndroidRes.java" rgen "$T/R.txt" "$GEN" "${lib_dirs[@]}"
echo "android-prep: $(ls "$AARS" | wc -l) AARs, $(( ${#res_args[@]} / 2 )) res dirs, $(find "$GEN" -name R.java | wc -l) R.java"
