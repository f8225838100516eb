#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes on the class path (target/classes), normalises their resources for Debian's
# aapt, runs aapt to write every R class the code names and the resources APK, writes
# Robolectric's test_config.properties, and lays out the sources in the build (all of
# src/main/java and stubs/ except the paths listed in not-in-build.txt) under target/build-src.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES="de.talnolor.common:de.talnolor.spf:de.talnolor.android.map:de.talnolor.android.stationtable:de.talnolor.android.events:de.talnolor.android.screennavigation:de.talnolor.googlemap:de.talnolor.mapcore:de.talnolor.slidinguppanel.library"

mkdir -p "$T/classes" "$T/libres" "$T/gen-r" "$T/test-classes/com/android/tools"
packages="$APP_PACKAGES"
resargs=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/libres/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir/aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
    for jar in "$dir"/aar/classes.jar "$dir"/aar/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/MANIFEST.MF' 'META-INF/versions/*' -d "$T/classes"
    done
    if [ -n "$(ls -A "$dir/aar/res" 2>/dev/null)" ]; then
      mkdir -p "$dir/res"
      for sub in "$dir"/aar/res/*; do
        base=$(basename "$sub")
        # aapt knows no API 31+ framework resources
        if [[ "$base" =~ -v([0-9]+) ]] && [ "${BASH_REMATCH[1]}" -ge 31 ]; then continue; fi
        cp -r "$sub" "$dir/res/"
      done
      find "$dir/res" -path '*/values*/*.xml' -exec perl -0pi -e '
        s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
        s/^\s*<macro [^\n]*\n//mg;
        s/<dimen name="([^"]*)">([^<]*%)<\/dimen>/<item name="$1" type="dimen">$2<\/item>/g;
        s/<attr format="[^"]*" name="(android:[^"]*)"\s*\/>/<attr name="$1"\/>/g;
        s/<attr name="(android:[^"]*)" format="[^"]*"\s*\/>/<attr name="$1"\/>/g;
        s/^\s*<attr name="android:lStar"\s*\/>\n//mg;' {} +
      find "$dir/res" -path '*/layout*/*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ]; then
    resargs+=(-S "$dir/res")
    pkg=$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/aar/AndroidManifest.xml")
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done

rm -rf "$T/gen-r"; mkdir -p "$T/gen-r"
aapt package -f -m --auto-add-overlay -J "$T/gen-r" -M src/main/AndroidManifest.xml -S src/main/res \
  "${resargs[@]}" --extra-packages "$packages" -I "$FRAMEWORK" -F "$T/resources.ap_"
# androidx.core's ColorStateListInflaterCompat reads this field, which aapt does not write
find "$T/gen-r" -name R.java -exec perl -pi -e \
  's/(public static (final )?int ColorStateListItem_lStar\s*=\s*(\d+);)/$1 public static final int ColorStateListItem_android_lStar=$3;/' {} +

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=de.talnolor.android
PROPS

# the sources in the build: every first-commit source and stub not listed in not-in-build.txt
rm -rf "$T/build-src"; mkdir -p "$T/build-src"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' not-in-build.txt | { grep -v '^$' || true; } | sort -u > "$T/not-in-build.sorted"
for root in src/main/java stubs; do
  [ -d "$root" ] || continue
  find "$root" -name '*.java' -o -name '*.kt' | awk -v list="$T/not-in-build.sorted" 'BEGIN { while ((getline l < list) > 0) out[l] } !($0 in out)' |
  while read -r f; do
    rel=${f#"$root"/}
    mkdir -p "$T/build-src/$(dirname "$rel")"
    ln -sf "$PWD/$f" "$T/build-src/$rel"
  done
done
