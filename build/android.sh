#!/usr/bin/env bash
# Maven puts no AAR on a class path, and no AAR holds an R class. This unpacks every AAR that
# dependency:copy-dependencies left in target/aars (and target/test-aars), puts their classes
# where javac and the tests see them, and has Debian's aapt make R for the app and for every
# library package, plus the resource package that Robolectric reads.
#   $1 = Maven's target folder, $2 = framework-res.apk to compile against
set -euo pipefail
target=$1
framework=$2
base=$(dirname "$(dirname "$(readlink -f "$0")")")

unpack() { # $1 = folder of AARs, $2 = folder to unpack them in, $3 = folder for their classes
  mkdir -p "$2" "$3"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$2/$(basename "$aar" .aar)
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$3"; fi
    done
  done
}
unpack "$target/aars" "$target/aar" "$target/classes"
unpack "$target/test-aars" "$target/test-aar" "$target/test-aar-classes"

# Every library whose R.txt is not empty gets an R class of its own package.
packages=$(for manifest in "$target"/aar/*/AndroidManifest.xml; do
  if [ -s "$(dirname "$manifest")/R.txt" ]; then
    grep -o 'package="[^"]*"' "$manifest" | head -n 1 | cut -d '"' -f 2
  fi
done | sort -u | paste -sd: -)
resources=()
for res in "$target"/aar/*/res; do resources+=(-S "$res"); done

rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resources[@]}" \
  -I "$framework" --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
