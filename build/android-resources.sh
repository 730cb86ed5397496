#!/bin/bash
# Unpacks the AARs that Maven resolved (target/aar/main, target/aar/test) onto the class paths and
# makes R for the app and every library, with the resources file, in one aapt pass.
set -e
T="$1"; FRAMEWORK="$2"
RES_ARGS=(-S src/main/res); PACKAGES=()
for scope in main test; do
    if [ "$scope" = main ]; then CLASSES="$T/classes"; else CLASSES="$T/test-classes"; fi
    mkdir -p "$CLASSES"
    for aar in "$T/aar/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir="${aar%.aar}"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$CLASSES"
        done
        if [ "$scope" = main ] && [ -d "$dir/res" ]; then
            find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
            RES_ARGS+=(-S "$dir/res")
            PACKAGES+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done
done
mkdir -p "$T/generated-sources/r"
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets "${RES_ARGS[@]}" \
    -I "$FRAMEWORK" --extra-packages "$EXTRA" -J "$T/generated-sources/r" -F "$T/resources.ap_"
