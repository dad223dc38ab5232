#!/bin/sh
# Makes R.java for the app and the AARs it carries, and the resource apk Robolectric reads.
# $1: folder of the copied AARs, $2: generated source folder, $3: target folder.
set -e
aars="$1"; gen="$2"; target="$3"
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$gen"
resargs=""; packages=""
for aar in "$aars"/*.aar; do
  dir="$aar.d"
  rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar" AndroidManifest.xml res 2>/dev/null || true)
  case "$(basename "$aar")" in play-services-*) continue;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resargs="$resargs -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="$packages${packages:+:}$pkg"
  fi
done
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $resargs \
  --extra-packages "$packages" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_"
