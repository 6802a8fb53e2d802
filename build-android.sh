#!/usr/bin/env bash
# Android step of the Maven build, run by exec-maven-plugin in generate-sources.
# In:  target/aars.txt  every AAR Maven resolved, ':'-separated, in Maven's order (dependency:build-classpath)
# Out: target/classes/              the classes.jar of every AAR, unpacked (Maven puts no AAR on a class path)
#      target/resources.apk         app + AAR resources + src/main/assets, compiled by aapt; Robolectric loads it
#      target/generated-sources/r/  R.java for com.nornetor and for every AAR package that has an R.txt
set -euo pipefail
cd "$(dirname "$0")"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "aapt/framework-res missing: run ./install-deps.sh" >&2; exit 1; }
T=target X=target/aar GEN=target/generated-sources/r
rm -rf "$X" "$GEN" && mkdir -p "$X" "$GEN" "$T/classes"
res=(-S src/main/res) pkgs=() assets=()    # first -S wins: app res, then AARs (dependents before dependencies)
list=$(<"$T/aars.txt") && IFS=: read -ra aars <<< "$list"
for aar in "${aars[@]}"; do
  d=$X/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$T/classes"; fi
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
done
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I "$FRAMEWORK" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -J "$GEN" -F "$T/resources.apk"
