#!/usr/bin/env bash
# Android resource step of the Maven build, run by exec-maven-plugin in generate-sources:
#   android-res.sh <basedir> <build dir> [framework-res.apk]
#   1. explodes the AARs that maven-dependency-plugin copied to target/aars/{main,test}
#   2. puts their classes.jar (and libs/*.jar) on the class path by unzipping them:
#        main AARs -> target/classes, test-only AARs (androidx.test:monitor, ...) -> target/test-classes
#   3. runs Debian's aapt over the app res + every AAR's res against framework-res.apk:
#        R.java with final ids for the app package and for every AAR package -> target/generated-sources/aapt
#        compiled resources + binary manifest -> target/resources.ap_
#   4. writes com/android/tools/test_config.properties (Robolectric) -> target/generated-test-resources/aapt
# Needs: apt-get install -y aapt android-framework-res   (unzip is used when present, else the JDK's jar)
set -euo pipefail

BASEDIR=${1:?basedir}
TARGET=${2:?build directory}
FRAMEWORK_RES=${3:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res

command -v aapt >/dev/null || { echo "android-res.sh: aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

EXPLODED=$TARGET/aars/exploded
GEN=$TARGET/generated-sources/aapt
TEST_RES=$TARGET/generated-test-resources/aapt
APK=$TARGET/resources.ap_
rm -rf "$EXPLODED" "$GEN" "$TEST_RES" "$APK"
mkdir -p "$EXPLODED" "$GEN" "$TEST_RES/com/android/tools" "$TARGET/classes" "$TARGET/test-classes"

# extract <zip> into <dir>: unzip is ~6x faster than a jar process per archive
if command -v unzip >/dev/null; then
  extract() { unzip -qo "$1" -d "$2"; }
else
  extract() { local zip; zip=$(cd "$(dirname "$1")" && pwd)/$(basename "$1"); mkdir -p "$2"; (cd "$2" && jar xf "$zip"); }
fi

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

res_args=()
packages=()
for scope in main test; do
  [ -d "$TARGET/aars/$scope" ] || continue
  if [ "$scope" = main ]; then classes_out=$TARGET/classes; else classes_out=$TARGET/test-classes; fi
  for aar in "$TARGET/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$EXPLODED/$scope/$(basename "$aar" .aar)
    mkdir -p "$dir"
    extract "$aar" "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then extract "$jar" "$classes_out"; fi
    done
    [ "$scope" = main ] || continue          # test-only AARs bring no resources the app needs
    if [ -d "$dir/res" ]; then
      # Make aapt2-era values files acceptable to aapt (v1), on the exploded copy only:
      #  - <attr format="float" name="android:alpha"/> inside a declare-styleable (constraintlayout 2.x)
      #    is a redefinition of the framework attr to aapt: drop the format
      #  - <id name="x"/> (savedstate >= 1.1, lifecycle >= 2.3) is <item type="id" name="x"/> to aapt
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's/<attr format="[^"]*" name="android:([^"]*)"/<attr name="android:\1"/g' \
        -e 's/<attr name="android:([^"]*)" format="[^"]*"/<attr name="android:\1"/g' \
        -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
      res_args+=(-S "$dir/res")
    fi
    pkg=$(manifest_package "$dir/AndroidManifest.xml")
    if [ -n "$pkg" ]; then packages+=("$pkg"); fi
  done
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

# The app's res comes first: with several -S the first match wins, and --auto-add-overlay
# adds what only the libraries define. No --non-constant-id: ids are final (switch/case on R.id).
cmd=(aapt package -f -m --auto-add-overlay
  -M "$MANIFEST"
  -I "$FRAMEWORK_RES"
  -S "$APP_RES" "${res_args[@]}"
  --extra-packages "$extra"
  -J "$GEN"
  -F "$APK")
if ! out=$("${cmd[@]}" 2>&1); then
  echo "android-res.sh: aapt failed:" >&2
  printf '%q ' "${cmd[@]}" >&2; echo >&2
  echo "$out" >&2
  exit 1
fi
if [ -n "$out" ]; then echo "$out" >&2; fi

cat > "$TEST_RES/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$(manifest_package "$MANIFEST")
EOF
