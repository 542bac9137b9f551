#!/usr/bin/env bash
# Builds the SDK from a clean clone and runs its tests; installs aapt and Android's framework
# resources with apt-get first if they are missing.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq
    apt-get install -y -qq aapt android-framework-res
fi
mvn -B test "$@"
