#!/bin/bash
# Makes R, the resource apk and Robolectric's test_config.properties with Debian's aapt,
# after unpacking the AARs that maven-dependency-plugin copied into target/aar.
set -e
FRAMEWORK="$1"
mkdir -p target/aar/classes target/classes target/generated-sources/r target/test-classes/com/android/tools
RES=(-S src/main/res)
PKGS=()
for a in target/aar/*.aar; do
  [ -e "$a" ] || continue
  d="${a%.aar}"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "../$(basename "$a")")
    [ -f "$d/classes.jar" ] && (cd target/aar/classes && jar xf "../$(basename "$d")/classes.jar")
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
cp -r target/aar/classes/. target/classes/
EXTRA=()
if [ ${#PKGS[@]} -gt 0 ]; then EXTRA=(--auto-add-overlay --extra-packages "$(IFS=:; echo "${PKGS[*]}")"); fi
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml "${RES[@]}" "${EXTRA[@]}" \
     $( [ -d src/main/assets ] && echo -A src/main/assets ) -I "$FRAMEWORK" -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.rentenor.ticket\n' \
     "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
     > target/test-classes/com/android/tools/test_config.properties
