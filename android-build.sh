#!/usr/bin/env bash
# Android build step, run by Maven (generate-sources) from the project folder.
# Unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes,
# and runs aapt over the app's resources and theirs: R for the app package and for each library
# package, and target/resources.ap_ (resources and assets), which Robolectric reads through
# com/android/tools/test_config.properties.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
unpacked=target/aar
gen=target/generated-sources/r
rm -rf "$unpacked" "$gen"
mkdir -p "$unpacked" "$gen" target/classes target/test-classes/com/android/tools

res_args=()
packages=(com.torlatec.app)
for aar in target/aars/*.aar; do
    dir=$unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -qo "$jar" -x 'META-INF/*' -d target/classes > /dev/null || [ $? -eq 11 ]
        fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    elif [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -A src/main/assets -J "$gen" -F target/resources.ap_ --extra-packages "$extra" \
    -S src/main/res "${res_args[@]}"

here=$(pwd)
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_resource_apk=$here/target/resources.ap_
android_custom_package=com.torlatec.app.activities
PROPS
