#!/usr/bin/env bash
# Gathers the sources to compile and builds R and the resource package with Debian's aapt.
# Args: project dir, target dir, framework-res.apk.
set -e
base=$1; target=$2; fw=$3
cd "$target"
mkdir -p aar aar-classes test-aar-classes
for f in aars/*.aar; do n=aar/$(basename "$f" .aar); if [ ! -d "$n" ]; then mkdir -p "$n"; unzip -qo "$f" -d "$n"; unzip -qo "$n/classes.jar" -d aar-classes; fi; done
for f in test-aars/*.aar; do n=aar/t-$(basename "$f" .aar); if [ ! -d "$n" ]; then mkdir -p "$n"; unzip -qo "$f" -d "$n"; unzip -qo "$n/classes.jar" -d test-aar-classes; fi; done
# sources: the app's and the stand-ins'
rm -rf srcs; mkdir -p srcs
cp -r "$base/src/main/java/." srcs/
[ -d "$base/stubs/java" ] && cp -r "$base/stubs/java/." srcs/
# R for the app and for every AAR package, and the resource package Robolectric loads
S=; P=
for n in aar/*; do case $n in aar/t-*) continue;; esac
  [ -d "$n/res" ] && S="$S -S $n/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$n/AndroidManifest.xml" | head -1); [ -n "$p" ] && P="$P:$p"
done
aapt package -f -m --auto-add-overlay --non-constant-id -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" $S -I "$fw" -J srcs -F resources.ap_ --extra-packages "${P#:}:com.fenranex.ads.sdk.android.library:com.facebook"
