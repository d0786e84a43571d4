#!/bin/bash
# Resource step of the Maven build (generate-sources): unpacks the AARs that Maven copied to
# target/aars (their classes into target/classes, their res/ kept for aapt), then runs Debian's
# aapt over one merged table (src/main/res first, then every AAR's res/), which writes the R
# classes and the binary resource package that Robolectric reads (target/test-config), with
# src/main/assets packed in it.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r $T/test-config
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-config/com/android/tools
res=(-S src/main/res)
# R packages that the sources import besides the app's own (com.melvenix.client)
pkgs=(cn.org.renreto.base com.melvenix.lib com.welrirex.imagechooselibrary com.wang.avi)
for a in $T/aars/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    mkdir -p "$d" && unzip -qqo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d $T/classes -x "META-INF/*" || [ $? = 11 ]
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        # ly.count.android.sdk.R is a source file with fixed ids (res/values/public.xml)
        [ "$p" != ly.count.android.sdk ] && pkgs+=("$p")
    fi
done
# the manifest Robolectric reads carries the application id
sed 's/package="com.melvenix.client"/package="cn.org.renreto.client"/' src/main/AndroidManifest.xml > $T/test-config/AndroidManifest.xml
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I $FRAMEWORK "${res[@]}" -A src/main/assets \
    -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    --rename-manifest-package cn.org.renreto.client \
    -F $T/test-config/resources.ap_
# com.melvenix.client.Manifest is a source file
rm -f $T/generated-sources/r/com/melvenix/client/Manifest.java
cat > $T/test-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/$T/test-config/AndroidManifest.xml
android_resource_apk=$PWD/$T/test-config/resources.ap_
android_custom_package=com.melvenix.client
PROPS
