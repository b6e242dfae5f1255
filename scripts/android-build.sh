#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpack the AARs (classes onto the class path, res for aapt),
# run aapt to make R for every package that uses it and the resource table, and tell Robolectric where they are.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# the project's R packages (GUIDE); the manifest package gets R as well
PACKAGES="com.velviria.almanac.almanac:com.velviria.almanac.base:com.velviria.almanac.daily:com.velviria.almanac.discovery"
PACKAGES="$PACKAGES:com.velviria.almanac.habit:com.velviria.almanac.health:com.velviria.almanac.liebaobusiness"
PACKAGES="$PACKAGES:com.velviria.almanac.main:com.velviria.almanac.note:com.velviria.almanac.perpetualcalendar"
PACKAGES="$PACKAGES:com.velviria.almanac.settings:com.velviria.almanac.user:com.velviria.almanac.weather"
PACKAGES="$PACKAGES:oms.mmc:oms.mmc.liba_login"

mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-unpacked
RES_ARGS=()
for aar in $T/aar/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$T/aar-unpacked/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    if [ -f "$dir/classes.jar" ]; then
        # support-v4's classes.jar is empty: unzip exits 11 there
        unzip -q -o "$dir/classes.jar" -d $T/classes || [ $? -eq 11 ]
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
    fi
done

rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" -A src/main/assets \
    -I $FRAMEWORK -J $T/generated-sources/r \
    --extra-packages "$PACKAGES" -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools src/main/assets
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=oms.mmc.app.almanac.countdown_day
PROPS
