#!/bin/sh
# Puts the AARs that Maven copied to target/aars on the class path (their classes.jar unzipped into
# target/classes) and runs aapt once over the app's res and theirs: R for every package, and the
# resource APK that Robolectric reads through com/android/tools/test_config.properties.
set -e
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res="-S src/main/res"
packages=com.tortetor.atalah
for aar in $t/aars/*.aar; do
    dir=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d $t/classes -x 'META-INF/*'; fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res="$res -S $dir/res"; fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
    --extra-packages "$packages"
root=$(pwd)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.atalah.app\n' \
    "$root/$t/resources.ap_" "$root/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
