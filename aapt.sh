#!/usr/bin/env bash
# Run by Maven before compiling: unzips the AARs that Maven copied to target/aars, puts their classes
# where javac and the tests find them, and has Debian's aapt make R (the app's and each library's)
# and the resource APK that Robolectric reads (target/app.apk).
set -e
cd "$(dirname "$0")"
t=target
res=(-S src/main/res)
pkgs=
for aar in $t/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" $t/classes
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
    [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
    pkgs+=${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
    -J $t/generated-sources/r -F $t/app.apk
