#!/usr/bin/env bash
# Compiles res/ and every Java source into /tmp/check-NAME without touching target/ (for checking work in progress).
# Needs one `mvn compile` run first (target/classpath.txt, the AARs' classes in target/classes).
# Usage: build/check.sh NAME   -> errors in /tmp/check-NAME/errors.txt
set -uo pipefail
cd "$(dirname "$0")/.."
out=/tmp/check-${1:-dev}
rm -rf "$out"; mkdir -p "$out/classes"
bash build/prepare.sh /usr/share/android-framework-res/framework-res.apk "$out" > "$out/aapt.txt" 2>&1 || { cat "$out/aapt.txt"; echo "aapt failed"; }
find src/main/java stubs/codescanner "$out/generated-sources" -name "*.java" ! -path src/main/java/androidx/cardview/R.java > "$out/sources.txt"
javac -nowarn -proc:none -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 100000 -d "$out/classes" \
  -cp "target/classes:$(cat target/classpath.txt)" @"$out/sources.txt" > "$out/errors.txt" 2>&1
grep -E '^[^ ].*\.java:[0-9]+: error' "$out/errors.txt" | sed 's/:[0-9]*: error.*//' | sort | uniq -c | sort -rn > "$out/files.txt"
echo "$(grep -c ': error' "$out/errors.txt") errors in $(wc -l < "$out/files.txt") files; see $out/errors.txt and $out/files.txt"
