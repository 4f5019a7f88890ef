#!/usr/bin/env bash
# Makes R and the resource package with Debian's aapt, before compile.
# $1: the build directory (target), $2: the framework resources to link against.
set -euo pipefail
target=$1; framework=$2
aars=$target/aars; libres=$target/aar-res
mkdir -p "$target/classes" "$target/test-libs" "$libres" "$target/generated-sources/r" \
    "$target/test-classes/com/android/tools"

# The support library's classes go beside the app's, its res folders to aapt.
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    [ -e "$libres/$name.done" ] && continue
    rm -rf "${libres:?}/$name"; mkdir -p "$libres/$name"
    unzip -q -o "$aar" classes.jar 'res/*' -d "$libres/$name" 2>/dev/null || true
    [ -f "$libres/$name/classes.jar" ] && unzip -q -o "$libres/$name/classes.jar" -x 'META-INF/*' -d "$target/classes"
    touch "$libres/$name.done"
done
for aar in "$target"/test-aars/*.aar; do
    unzip -p "$aar" classes.jar > "$target/test-libs/$(basename "$aar" .aar | sed 's/-[0-9.]*$//').jar"
done

res=()
for lib in appcompat-v7 support-compat coordinatorlayout; do
    dir=$(ls -d "$libres"/*."$lib"-*/res 2>/dev/null | head -n 1)
    [ -n "$dir" ] && res+=(-S "$dir")
done
aapt package -f -m --auto-add-overlay \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:de.blinkt.openvpn \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=free.vpn.fast.proxy.supervpn.crossvpn.com
PROPS
