#!/bin/sh
# Unpacks the AARs (classes into target/classes, res/ to aapt) and runs Debian's aapt over the app's
# res/ and every AAR's res/: R.java for the app and each library package, and target/resources.ap_
# for Robolectric. Usage: aapt.sh <target dir> <framework-res.apk> <app src/main dir> [aapt|aapt2]
set -e
T=$1; FW=$2; MAIN=$3; TOOL=${4:-aapt}
rm -rf "$T/aars" "$T/generated-sources/r" "$T/flat"
mkdir -p "$T/aars" "$T/classes" "$T/generated-sources/r" "$T/jetified"
x() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (mkdir -p "$2" && cd "$2" && jar xf "$1"); fi; }
PKGS=""; RES=""
for aar in "$T"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  case "$name" in
    refresh-layout-kernel-*)   # its classes still use android.support: rewrite them to androidx
      java -cp "$(cat "$T/jetifier.classpath")" "$(dirname "$0")/Jetify.java" "$aar" "$T/jetified/$name.aar"
      aar="$T/jetified/$name.aar";;
  esac
  d="$T/aars/$name"; x "$aar" "$d"
  [ -f "$d/classes.jar" ] && x "$d/classes.jar" "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && x "$j" "$T/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    PKGS="$PKGS:$pkg"; RES="$RES $d/res"
    if [ "$TOOL" = aapt ]; then   # aapt 1 reads neither <id name=".."/> nor a format on android: attrs
      for f in "$d"/res/layout*/*.xml; do   # nor an @id/ that a later line of the layout declares
        [ -f "$f" ] && sed -i 's/"@id\//"@+id\//g' "$f"
      done
      for f in "$d"/res/values*/*.xml; do
        [ -f "$f" ] && sed -i -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
          -e 's/<attr format="[^"]*" name="android:\([^"]*\)"/<attr name="android:\1"/g' \
          -e 's/<attr name="android:\([^"]*\)" format="[^"]*"/<attr name="android:\1"/g' "$f"
      done
    fi
  fi
done
rm -rf "$T/classes/META-INF/"*.kotlin_module.tmp
PKGS=${PKGS#:}
ASSETS=""; [ -d "$MAIN/assets" ] && ASSETS="-A $MAIN/assets"
if [ "$TOOL" = aapt2 ]; then
  mkdir -p "$T/flat"; LINK=""
  for r in $RES; do n=$(basename "$(dirname "$r")"); aapt2 compile --dir "$r" -o "$T/flat/$n.zip"; LINK="$LINK -R $T/flat/$n.zip"; done
  aapt2 compile --dir "$MAIN/res" -o "$T/flat/app.zip"
  aapt2 link -I "$FW" --manifest "$MAIN/AndroidManifest.xml" --auto-add-overlay $LINK -R "$T/flat/app.zip" $ASSETS \
    --java "$T/generated-sources/r" --extra-packages "$PKGS" -o "$T/resources.ap_"
else
  S=""; for r in $RES; do S="$S -S $r"; done
  aapt package -f -m --auto-add-overlay --no-version-vectors -M "$MAIN/AndroidManifest.xml" -S "$MAIN/res" $S \
    -I "$FW" $ASSETS -J "$T/generated-sources/r" --extra-packages "$PKGS" -F "$T/resources.ap_"
fi
