#!/usr/bin/env bash
# Starts the app under Robolectric, its host here, against the API's replacement on 127.0.0.1
# serving the given data file (the sample when none is given); prints the main screen and writes
# target/screen.png. Run after the build (mvn -B test).
set -euo pipefail
cd "$(dirname "$0")"
FOOTBALLTIPS_DATA="$(realpath "${1:-stubs/api/sample-tips.csv}")" \
  exec mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
