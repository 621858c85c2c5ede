#!/bin/bash
# Puts the AndroidX AARs' classes on the class path and makes R.java plus the resource apk with Debian's aapt.
# Usage: resources.sh <target dir> <local maven repository>
set -euo pipefail
target=$1
repo=$2
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aar-unpacked
gen=$target/generated-sources/r
mkdir -p "$work" "$target/classes" "$gen" "$target/tmp"

res_dirs=()
packages=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$work/$name
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
        done
        # aapt v1 does not know aapt2's <id name="x"/> shorthand.
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
        fi
        touch "$dir/.done"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_dirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

# Attributes newer than framework-res (API 29) that the AARs use, with android-all's ids, as a second -I.
extra=$target/android-extra
if [ ! -f "$extra/extra.apk" ]; then
    rm -rf "$extra"; mkdir -p "$extra/res/values"
    all=$(ls "$repo"/org/robolectric/android-all/15-robolectric-14663667-2/*.jar | head -1)
    javap -constants -cp "$all" 'android.R$attr' | sed -n 's/.* int \([A-Za-z0-9_]*\) = \([0-9]*\);/\1 \2/p' > "$extra/all.txt"
    aapt dump resources "$framework" | sed -n 's/.*android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$extra/known.txt"
    used=$(cat "$work"/*/res/*/*.xml 2>/dev/null | grep -oE 'android:[A-Za-z0-9_]+' | sed 's/android://' | sort -u)
    {
        echo '<resources>'
        for a in $used; do
            if ! grep -qx "$a" "$extra/known.txt"; then
                id=$(awk -v n="$a" '$1==n{print $2}' "$extra/all.txt")
                [ -n "$id" ] && printf '<attr name="%s" format="float|integer|color|reference|string|boolean|dimension|enum"/>\n<public type="attr" name="%s" id="0x%08x"/>\n' "$a" "$a" "$id"
            fi
        done
        echo '</resources>'
    } > "$extra/res/values/attrs.xml"
    echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$extra/AndroidManifest.xml"
    aapt package -f -x -M "$extra/AndroidManifest.xml" -S "$extra/res" -I "$framework" -F "$extra/extra.apk" 2>/dev/null || \
    aapt package -f -x -M "$extra/AndroidManifest.xml" -S "$extra/res" -F "$extra/extra.apk"
fi

rm -f "$target/resources.ap_"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-crunch \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" -I "$extra/extra.apk" \
    -S "$base/src/main/res" "${res_dirs[@]}" "${assets[@]}" \
    -J "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_" 2>&1 | grep -v -e 'entry count inconsistent' -e 'ResourceType W' || true
test -f "$target/resources.ap_"
