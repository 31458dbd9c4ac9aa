#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs and the apklib that Maven leaves
# off its class paths, makes R and the resources apk with aapt, makes the API stand-in's TLS key
# and builds the iconv stand-in.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" \
         "$target/generated-sources/viewpagerindicator/com/viewpagerindicator" "$target/native"

# Each AAR: its classes.jar onto the class path (main or test), its res/ to aapt.
res_args=()
unpack() { # unpack <aar> <classes dir>
    local dir="$target/aar/$(basename "$1" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
    if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
}
for aar in "$target"/libs/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/libs/test/*.aar; do unpack "$aar" "$target/test-classes"; done

# The apklib: CirclePageIndicator and its interface are compiled with the app, its res/ to aapt.
apklib=$(ls "$target"/libs/main/library-*.apklib)
rm -rf "$target/apklib" && mkdir -p "$target/apklib"
unzip -q -o "$apklib" -d "$target/apklib"
for f in CirclePageIndicator PageIndicator; do
    cp "$target/apklib/src/com/viewpagerindicator/$f.java" "$target/generated-sources/viewpagerindicator/com/viewpagerindicator/"
done

aapt package -f -m --auto-add-overlay --extra-packages android.support.v7.appcompat:com.viewpagerindicator \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" -S "$target/apklib/res" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"

# Robolectric reads the resources apk and the manifest from this file.
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
PROPS

# The API stand-in's key and certificate for the hosts the app calls over https; the tests' JVM
# trusts this keystore.
if [ ! -f "$target/museum-api.p12" ]; then
    keytool -genkeypair -alias museum-api -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.tagview.example \
        -ext SAN=dns:api.tagview.example -storetype PKCS12 -keystore "$target/museum-api.p12" -storepass museum-api
fi

# ReadQR loads the native library iconv: an empty shared library stands in for it.
gcc -shared -fPIC "$base/stubs/iconv/iconv.c" -o "$target/native/libiconv.so"
