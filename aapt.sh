#!/usr/bin/env bash
# Build step called by pom.xml (generate-sources): unpacks the AARs, puts their classes into
# target/classes and links src/main/res with the AARs' res/ through Debian's aapt, writing the R
# classes to target/generated-sources/r and the resource table to target/app.ap_ for Robolectric.
# Usage: aapt.sh AAR_DIR TARGET_DIR
set -euo pipefail
aars=$1
target=$2
base=$(cd "$(dirname "$0")" && pwd)
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$gen" "$target/aar-unpacked"

res_args=(-S "$base/src/main/res")
packages=()
for file in "$aars"/*.aar; do
    aar=$target/aar-unpacked/$(basename "$file" .aar)/
    rm -rf "$aar" && unzip -qo "$file" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    rm -rf "$target/classes/META-INF"
    [ -d "$aar"res ] || continue
    # aapt1 does not take these aapt2 forms; the unpacked copies are mended, not the AARs.
    find "$aar"res -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
    find "$aar"res -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "${aar}res")
    package=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)
    # src/main/java/androidx/cardview/R.java is the project's own: aapt must not write another.
    if [ -s "$aar"R.txt ] && [ "$package" != androidx.cardview ]; then
        packages+=("$package")
    fi
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" --extra-packages "$extra" -F "$target/app.ap_"
