#!/usr/bin/env bash
# Puts the AARs' classes into target/classes, compiles res/ with aapt into R classes and a resource
# apk, and writes Robolectric's test config. Run by Maven in generate-sources (see pom.xml).
# Usage: build/prepare.sh FRAMEWORK_RES_APK [OUT_DIR]
set -euo pipefail
cd "$(dirname "$0")/.."
framework="$1"
target="$(pwd)/target"
out="${2:-$target}"
aars="$target/aar"
mkdir -p "$aars" "$out/classes" "$out/generated-sources/aapt"

res_args=()
packages=()
IFS=":" read -r -a paths < "$target/aars.txt" || true
for aar in "${paths[@]}"; do
  name=$(basename "$aar" .aar)
  dir="$aars/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    case "$name" in
      library-2.1.4|actionitembadge-*)
        java -cp "$target/jetifier/*" build/Jetify.java "$aar" "$dir/jetified.aar" >/dev/null
        unzip -qo "$dir/jetified.aar" -d "$dir" ;;
      *) unzip -qo "$aar" -d "$dir" ;;
    esac
    touch "$dir/.done"
  fi
  if [ "$out" = "$target" ]; then
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"; done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && packages+=("$pkg")
done

# Robolectric creates every manifest receiver before the Application runs, where a device creates
# one when its broadcast comes; the tests' manifest leaves them out and the tests fire them.
mkdir -p "$out/test-manifest"
sed '/<receiver/,/\/>/d' src/main/AndroidManifest.xml > "$out/test-manifest/AndroidManifest.xml"

# The app's assets and every AAR's (e.g. Iconics' icon fonts), merged into one folder as Android's build does.
rm -rf "$out/assets"; mkdir -p "$out/assets"
for dir in src/main/assets "$aars"/*/assets; do [ -d "$dir" ] && cp -r "$dir"/. "$out/assets"; done
assets=(-A "$out/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -J "$out/generated-sources/aapt" --extra-packages "$extra" \
  -F "$out/resources.ap_"

# AARs that only the tests use (e.g. androidx.test's monitor for Robolectric).
if [ "$out" = "$target" ]; then
  IFS=":" read -r -a test_paths < "$target/test-aars.txt" || true
  mkdir -p "$target/test-classes"
  for aar in "${test_paths[@]}"; do
    case ":${paths[*]}:" in *"$aar"*) continue ;; esac
    unzip -p "$aar" classes.jar > "$aars/test.jar" && unzip -qo "$aars/test.jar" -d "$target/test-classes"
  done
fi

# The R classes are compiled here rather than as a source root, so that the pom's exclude list
# can leave out src/main/java/androidx/cardview/R.java (ids from another build) without them.
if [ "$out" = "$target" ]; then
  find "$out/generated-sources/aapt" -name R.java > "$target/r-sources.txt"
  javac -nowarn -encoding UTF-8 -source 8 -target 8 -d "$out/classes" @"$target/r-sources.txt" 2>&1 | grep -v '^warning\|^Note\|^1 warning' || true
fi
