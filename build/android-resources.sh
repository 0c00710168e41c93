#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar-files (their classes.jar into target/classes),
# then runs aapt: R.java for the app's package, for every package whose code imports an R, and for
# the AARs' own packages; and target/resources.ap_, the packed resources that Robolectric reads.
set -e
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r
RES_DIRS=""
AAR_PACKAGES=""
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  d=$T/aar/$n
  if [ ! -f "$d/.unpacked" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    # the test libraries' AARs (Robolectric's androidx.test) go on the test class path only
    case "$n" in androidx.test.*) out=$T/test-libs ;; *) out=$T/classes ;; esac
    mkdir -p $out
    if [ -f "$d/classes.jar" ]; then (cd $out && unzip -q -o "../aar/$n/classes.jar" -x "META-INF/*" || [ $? -le 11 ]); for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd $out && unzip -q -o "../../$j" -x "META-INF/*" || true); done; fi
    touch "$d/.unpacked"
  fi
  case "$n" in androidx.test.*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_DIRS="$RES_DIRS -S $d/res"; fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ]; then AAR_PACKAGES="$AAR_PACKAGES:$pkg"; fi
done
# the packages whose code imports an R that the first commit does not hold
OWN_PACKAGES=$(grep -v '^#' build/r-packages.txt | tr '\n' ':' | sed 's/:*$//')
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res $RES_DIRS \
  -I "$FRAMEWORK_RES" -J $T/generated-sources/r \
  --extra-packages "$OWN_PACKAGES$AAR_PACKAGES" -F $T/resources.ap_

# The compiler's source root, target/build-src: links to every .java file of the packages named in
# build/packages/*.txt (a package a line), from src/main/java and stubs/. Only these are in the build.
# A line "-a.b.C" leaves the one class a.b.C out (the README says why).
rm -rf $T/build-src
cat build/packages/*.txt | sed 's/#.*//' | tr -d ' \r' | grep -v '^$' | grep -v '^-' | sort -u | while read -r p; do
  dir=$(echo "$p" | tr . /)
  for root in src/main/java stubs; do
    for f in "$root/$dir"/*.java; do
      [ -f "$f" ] || continue
      mkdir -p "$T/build-src/$dir"
      ln -s "$PWD/$f" "$T/build-src/$dir/"
    done
  done
done
cat build/packages/*.txt | sed 's/#.*//' | tr -d ' \r' | sed -n 's/^-//p' | while read -r c; do
  rm -f "$T/build-src/$(echo "$c" | tr . /).java"
done
