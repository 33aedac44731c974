#!/usr/bin/env bash
# Android build step that Maven has no plugin for (run by exec-maven-plugin in generate-sources):
# unpacks each AAR that maven-dependency-plugin copied to target/aars and puts its classes.jar on the
# class path (those that only the tests bring, copied to target/test-aars, on the test class path), then runs Debian's aapt over
# src/main/res, src/main/assets and the AARs' res to make R (for the app and each AAR's package)
# and the resource package that Robolectric reads (named in com/android/tools/test_config.properties).
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=()
pkgs=()
for aar in "$target"/test-aars/*.aar "$target"/aars/*.aar; do
    name="$(basename "$aar" .aar)"
    kind="$(basename "$(dirname "$aar")")"
    [ "$kind" = test-aars ] && [ -f "$target/aars/$name.aar" ] && continue
    dir="$target/$kind/$name"
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    dest="$target/classes"
    [ "$kind" = test-aars ] && dest="$target/test-classes"
    if [ -f "$dir/classes.jar" ]; then
        (cd "$dest" && jar xf "$dir/classes.jar" && rm -rf META-INF)
    fi
    [ "$kind" = test-aars ] && continue
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra="$(IFS=:; echo "${pkgs[*]}")"
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.belvelio.ttrailcoal
PROPS
