#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the aars that maven-dependency-plugin copied to target/aars,
# puts their classes in target/classes, makes R and the resource apk with Debian's aapt, and points
# Robolectric at that apk.
set -euo pipefail
cd "$(dirname "$0")"
target=$PWD/target
libraries=()
packages=
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
for aar in "$target"/aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    if [ -n "$(find "$dir/res" -type f 2>/dev/null)" ]; then
        libraries+=(-S "$dir/res")
        packages=$packages${packages:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M src/main/AndroidManifest.xml -S src/main/res "${libraries[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/framemoviegame.ap_"
echo "android_resource_apk=$target/framemoviegame.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
