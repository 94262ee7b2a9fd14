#!/usr/bin/env bash
# Starts the app under Robolectric from its launcher activity, or the activity named as the first argument
# (a fully qualified class name), prints the screen's view tree and writes target/screen.png.
cd "$(dirname "$0")"
mvn -B -q -ntp test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false -Dlaunch="${1:-}" 2>&1 \
  | grep -v 'Invalid ID 0x00000000\|requires Java 21'
