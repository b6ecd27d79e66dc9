#!/usr/bin/env bash
# Called by Maven (generate-sources) with the build folder. Unpacks the AARs that the
# dependency plugin copied: the main ones' classes into classes/, the test ones' into
# test-classes/. Then Debian's aapt compiles the app's and the support libraries' resources
# into R classes (generated-sources/r) and resources.ap_, which Robolectric reads.
set -euo pipefail
target=$1
for kind in main test; do
    classes=$target/classes
    [ "$kind" = test ] && classes=$target/test-classes
    mkdir -p "$classes"
    for aar in "$target"/aars/$kind/*.aar; do
        unpacked=$target/aar/$(basename "$aar" .aar)
        mkdir -p "$unpacked"
        unzip -qo "$aar" -d "$unpacked"
        unzip -qo "$unpacked/classes.jar" -d "$classes" -x 'META-INF/*'
    done
done

# The app's res comes first: the left-most folder wins.
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res \
    -S "$target/aar/com.android.support.appcompat-v7/res" \
    -S "$target/aar/com.android.support.recyclerview-v7/res" \
    -S "$target/aar/com.android.support.coordinatorlayout/res" \
    -S "$target/aar/com.android.support.support-compat/res" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:android.support.coordinatorlayout:android.support.compat \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"
