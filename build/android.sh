#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the support AARs' classes on the class path
# (target/classes, and target/test-classes for the test libraries' AARs), merges the app's and stubs/'s assets, and links the app's res with the AARs'
# res through Debian's aapt, which writes R for the app and for each AAR package, and the
# resource table (target/resources.ap_) that Robolectric loads.
set -euo pipefail
out=$1
rm -rf "$out/aar/x" "$out/generated-sources/r" "$out/assets"
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/assets"
res=() pkgs=()
for aar in "$out"/aar/*.aar; do
    d="$out/aar/x/$(basename "$aar" .aar)"
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out/classes" -x 'META-INF/*'
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
# the test libraries' AARs (androidx.test's monitor for Robolectric) go on the test class path
for aar in "$out"/aar-test/*.aar; do
    unzip -p "$aar" classes.jar > "$out/aar/x/test.jar"
    mkdir -p "$out/test-classes" && unzip -qo "$out/aar/x/test.jar" -d "$out/test-classes" -x 'META-INF/*'
done
cp -r src/main/assets/. stubs/assets/. "$out/assets/"
aapt package -f -m -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A "$out/assets" --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
