#!/usr/bin/env bash
# Starts the app under Robolectric from its launcher activity, or the activity named as the first argument
# (a fully qualified class name), prints the screen's view tree and writes target/screen.png.
# --user NAME:PASSWORD first: the app starts as that signed-up user and registers with the provisioned switch.
cd "$(dirname "$0")"
user=""
if [ "${1:-}" = "--user" ]; then user="$2"; shift 2; fi
mvn -B -q -ntp test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false -Dlaunch="${1:-}" -Dsigned.in="$user" 2>&1 \
  | grep -v 'Invalid ID 0x00000000\|requires Java 21'
