#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs, makes R and the resources apk with aapt,
# and compiles the MakSekure JNI stand-in. Arguments: build directory, JDK home.
set -euo pipefail
T=$1 JDK=$2
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/native" "$T/classes" "$T/test-classes"
res=() pkgs=()
for scope in compile test; do
  out=classes; [ $scope = test ] && out=test-classes
  for f in "$T"/aars/$scope/*.aar; do
    [ -e "$f" ] || continue
    d="$T/aar/$(basename "$f" .aar)"
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$T/$out"
    done
    [ $scope = compile ] || continue
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -A src/main/assets --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
gcc -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" -o "$T/native/libMakSekure.so" stubs/native/MakSekure.c
