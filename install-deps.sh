#!/usr/bin/env bash
# Debian packages the build needs besides Java 17 + Maven: aapt, the API 29 framework-res.apk it links against, unzip.
set -euo pipefail
SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
missing=()
for p in aapt android-framework-res unzip; do dpkg -s "$p" >/dev/null 2>&1 || missing+=("$p"); done
if [ ${#missing[@]} -gt 0 ]; then
  $SUDO apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq "${missing[@]}"
fi
