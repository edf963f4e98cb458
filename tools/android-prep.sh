#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin
# wrote the resolved AARs' paths to target/aars.txt. Makes the AARs usable by plain Maven:
#  * unzips every AAR's classes.jar (+ libs/*.jar) into target/classes, which is on the
#    compile and test class paths;
#  * aapt (Debian's v1) links the app's res/ + assets/ + every AAR's res/ against API-29
#    framework-res.apk: R.java for the app and for every library package
#    (--extra-packages) -> target/generated-sources/aapt, binary resources -> target/resources.ap_;
#  * writes target/test-classes/com/android/tools/test_config.properties for Robolectric;
#  * makes the stub HTTPS server's keystore (its certificate names the app's server hosts),
#    which the tests and the start also use as their trust store.
set -euo pipefail
cd "${1:-.}"
T=target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

aars=$(tr ':' '\n' < "$T/aars.txt" | sed '/^$/d' | sort)

# Unpack only when the set of AARs changed; then also wipe target/classes so that no
# class of an older version stays behind (javac then recompiles the app).
if [ "$aars" != "$(cat "$T/aar/.aars" 2>/dev/null)" ]; then
  rm -rf "$T/aar" "$T/classes"
  mkdir -p "$T/aar" "$T/classes"
  while read -r aar; do
    d="$T/aar/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
    done
  done <<< "$aars"
  # aapt2-only shorthand <id name="x"/> (lifecycle >= 2.3, savedstate >= 1.1) -> aapt v1 form
  find "$T/aar" -path '*/res/values*' -name '*.xml' \
    -exec sed -i 's|<id name=\("[^"]*"\) */>|<item type="id" name=\1/>|g' {} +
  printf '%s\n' "$aars" > "$T/aar/.aars"
fi

# The first -S wins on duplicates: app res first, then the libraries.
res_args=(-S src/main/res)
pkgs=()
for d in "$T"/aar/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then pkgs+=("$p"); fi
done
asset_args=()
if [ -d src/main/assets ]; then asset_args=(-A src/main/assets); fi

rm -rf "$T/generated-sources/aapt"
mkdir -p "$T/generated-sources/aapt" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" \
  -J "$T/generated-sources/aapt" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
PROPS

if [ ! -f "$T/stub-server.jks" ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=hymns.example" -ext "SAN=dns:hymns.example,dns:www.notice-server.example" \
    -keystore "$T/stub-server.jks" -storetype JKS -storepass changeit -keypass changeit -noprompt
fi
