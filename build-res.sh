#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that <build>/aars holds (their classes into
# <build>/classes), then runs aapt over the app's and the AARs' resources to make R.java and the resource
# apk that Robolectric reads (<build>/resources.ap_).
# Usage: build-res.sh FRAMEWORK_RES_APK [BUILD_DIR]
set -euo pipefail
framework_res=$1
cd "$(dirname "$0")"
build=${2:-target}
mkdir -p "$build/aar" "$build/classes" "$build/generated-sources/r"
res_args=()
packages="com.tallerel.sdk.core.util"
for aar in "$build"/aars/*.aar; do
    dir=$build/aar/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$build/classes"; fi
        # this aapt knows <item type="id"> but not the newer <id> tag
        find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ]; then packages="$packages:$pkg"; fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -J "$build/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I "$framework_res" -F "$build/resources.ap_"
