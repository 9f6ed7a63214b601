#!/bin/bash
# Puts the classes of the AAR dependencies on the class path (target/classes, or
# target/test-classes for test-only ones) and runs aapt to make R and the resource package.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/aar-res $T/generated-sources/r
extract() {   # aar, classes folder
    local dir=$T/aar-res/$(basename "$1" .aar)
    [ -d "$dir" ] && return 0
    mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -q -o "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; }
    done
    return 0
}
for aar in $T/aars/main/*.aar; do extract "$aar" $T/classes; done
for aar in $T/aars/test/*.aar; do
    [ -f $T/aars/main/$(basename "$aar") ] || extract "$aar" $T/test-classes
done

if [ -f $T/resources.ap_ ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer $T/resources.ap_)" ] \
    && [ -f $T/generated-sources/r/com/drarotia/patrol/R.java ]; then
    exit 0
fi
res=() packages=()
for aar in $T/aars/main/*.aar; do
    dir=$T/aar-res/$(basename "$aar" .aar)
    [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=($(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2))
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets \
    ${extra:+--extra-packages $extra} \
    -J $T/generated-sources/r -F $T/resources.ap_
