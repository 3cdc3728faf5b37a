#!/bin/bash
# Installs what is missing (Debian's aapt, android-framework-res, PostgreSQL's PostGIS; npm and Maven
# packages), starts the backend, builds the app and runs its tests, then stops the backend.
set -eu
cd "$(dirname "$0")"
for p in aapt android-framework-res; do dpkg -s $p >/dev/null 2>&1 || { apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q --no-install-recommends aapt android-framework-res; break; }; done
bash stubs/parse-server/start.sh
trap 'bash stubs/parse-server/stop.sh' EXIT
mvn -B test
