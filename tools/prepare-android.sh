#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that maven-dependency-plugin copied into
# target/aar, puts their classes on the class path (target/classes), makes R for the app and the
# library packages with Debian's aapt, and writes Robolectric's binary-resource test config.
set -euo pipefail
cd "$(dirname "$0")/.."
out=$PWD/target
rm -rf "$out/aar-unpacked" "$out/generated-sources/r"
mkdir -p "$out/aar-unpacked" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=()
for aar in "$out"/aar/*.aar; do
    dir=$out/aar-unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qqo "$dir/classes.jar" -d "$out/classes"
    fi
    if [ -d "$dir/res" ]; then
        # aapt 0.2 rejects <id name="x"/> in values and forward @id/ references in layouts.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
        res+=(-S "$dir/res")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
    --extra-packages com.amplitude:androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate \
    -F "$out/motho.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/motho.ap_
PROPERTIES
