#!/usr/bin/env bash
# Android part of the Maven build; exec-maven-plugin runs it at generate-sources, after
# maven-dependency-plugin has copied every AAR to target/aar/<groupId>.<artifactId>.aar.
#   1. Maven puts no AAR on a class path: unzip each AAR into target/aar/<groupId>.<artifactId>/ and
#      its classes into target/classes, which is on the class path of kotlinc, javac and tests.
#   2. Debian's aapt compiles src/main/res plus every AAR's res/ into target/resources.ap_
#      (the resources Robolectric loads) and writes R.java under target/generated-sources/r
#      for the manifest's package, for the packages given in $1 (colon-separated) and for
#      the own package of each AAR that has resources (its classes read that R at run time).
set -euo pipefail
cd "$(dirname "$0")/.."

res=(-S src/main/res)
pkgs=${1:-}
mkdir -p target/classes target/generated-sources/r
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes; fi
  done
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then  # the AAR's classes use resources: give them an R of their package
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    pkgs=${pkgs:+$pkgs:}$pkg
  fi
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" \
  -J target/generated-sources/r \
  --extra-packages "$pkgs" \
  -F target/resources.ap_
