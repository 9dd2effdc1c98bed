#!/usr/bin/env bash
# The app's start on this machine: starts the stand-in school server (stubs/server), runs the app
# in Robolectric signed in as one of the server's users (SCHOOL_UID, u1 by default), opens the
# screen named (the launcher, StaffPostActivity, by default), does the steps given, prints what
# each screen shows, and stops the server. Steps are listed in start/java/.../StartApp.java.
#   bash start.sh [Screen [step ...]]    e.g. bash start.sh StaffPostActivity swipe:0 tap:Yes
set -euo pipefail
cd "$(dirname "$0")"
screen=${1:-StaffPostActivity}
steps=$(printf '%s\n' "${@:2}")

mkdir -p target
java stubs/server/SchoolServer.java 8181 stubs/server > target/school-server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 100); do
  grep -q "School server on" target/school-server.log && break
  kill -0 $server 2>/dev/null || { cat target/school-server.log; exit 1; }
  sleep 0.2
done

mvn -B -q test -Dtest=StartApp -Dscreen="$screen" -Dsteps="$steps" -Duid="${SCHOOL_UID:-u1}" \
  -Dstyle.color=never 2>&1 | sed 's/\x1b\[[0-9;]*m//g' | grep -v -e '^\[Robolectric\] WARN' -e '^System\.logW' -e '^Invalid ID'
