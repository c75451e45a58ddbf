#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in
# target/aar, puts their classes on the class path, and has Debian's aapt make R.java (one for the
# app and one for each AAR's package) and the resource package target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")"
rm -rf target/aar-x
mkdir -p target/aar-x target/classes target/test-classes target/generated-sources/r
res=()
packages=()
for aar in target/aar/*.aar; do
    dir=target/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    # androidx.test's monitor is only needed by Robolectric.
    out=target/classes
    case "$dir" in *androidx.test.*) out=target/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -A src/main/assets \
    -J target/generated-sources/r \
    -F target/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -S src/main/res "${res[@]}"
