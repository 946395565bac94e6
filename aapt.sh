#!/bin/bash
# Run by exec-maven-plugin (phase generate-sources) from the project base dir, after
# maven-dependency-plugin copied the AARs to target/aar/main (compile/runtime) and target/aar/test.
# Produces: AAR classes in target/classes (main) / target/test-classes (test-only AARs),
#   target/generated-sources/r/**/R.java (app + one R per library package, same ids),
#   target/footballtips.ap_ (binary resources + compiled manifest) and the Robolectric config
#   target/test-classes/com/android/tools/test_config.properties.
set -euo pipefail
B=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$B/aar/x" "$B/generated-sources/r"
mkdir -p "$B/aar/x" "$B/generated-sources/r" "$B/classes" "$B/test-classes/com/android/tools"

RES=(-S src/main/res)   # app first: on duplicates the first -S wins
PKGS=()
for kind in main test; do
  out=$B/classes; [ $kind = test ] && out=$B/test-classes
  for aar in "$B"/aar/$kind/*.aar; do
    [ -e "$aar" ] || continue
    d=$B/aar/x/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    unzip -q -o "$d/classes.jar" -d "$out"
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$out"; done
    [ $kind = main ] || continue
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
    # an R class is needed only for libraries that see resources (non-empty R.txt)
    [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FW" \
  "${RES[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$B/generated-sources/r" \
  -F "$B/footballtips.ap_"

cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$B/footballtips.ap_
android_custom_package=com.peltetra.footballtips
PROPS
