#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin wrote
# target/aar-main.txt and target/aar-test.txt (the AAR files Maven resolved, ':'-separated).
#  1. unpacks each AAR to target/aar/<name>/, puts its classes.jar and libs/*.jar classes into
#     target/classes (main AARs) or target/test-classes (test-only AARs), so every compiler and
#     surefire sees them with no extra class path setting;
#  2. rewrites the AARs' res/ into what aapt v1 (Debian's, Android 10) accepts against API 29;
#  3. runs aapt: app res + all AAR res -> target/resources.apk (read by Robolectric) and R.java for
#     the manifest package and the extra app packages (same ids); then build/r-class.awk writes the
#     R class of every AAR package that has resources, from its R.txt, with those same ids.
# Needs bash, unzip, aapt (Debian package aapt) and framework-res.apk (Debian package
# android-framework-res); run as root with apt-get at hand (a fresh machine, CI) it installs them.
set -euo pipefail

basedir=$1          # ${project.basedir}
target=$2           # ${project.build.directory}
aapt=$3             # aapt
framework=$4        # /usr/share/android-framework-res/framework-res.apk
extra_pkgs=${5:-}   # ':'-separated app packages that also get an R (same ids)

manifest=$basedir/src/main/AndroidManifest.xml
res=$basedir/src/main/res
assets=$basedir/src/main/assets
gen=$target/generated-sources/r
work=$target/aar
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes"

if ! command -v "$aapt" >/dev/null || [ ! -f "$framework" ] || ! command -v unzip >/dev/null; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then   # a fresh machine or CI, as root
    echo "android-res.sh: installing Debian packages aapt android-framework-res unzip" >&2
    apt-get update -qq >&2 && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >&2
  else
    echo "android-res.sh: needs aapt, $framework and unzip: apt-get install aapt android-framework-res unzip" >&2; exit 1
  fi
fi

# ---- 2. aapt2-era res -> aapt v1 res (in place, on our unpacked copy) -----------------------
normalise_res() {
  local r=$1 d v
  # drop qualifiers above API 29 (-v30, -v31, ...): they name framework symbols framework-res 29 lacks
  for d in "$r"/*; do
    v=$(basename "$d" | grep -oE -- '-v[0-9]+' | tr -dc 0-9 || true)
    if [ -n "$v" ] && [ "$v" -gt 29 ]; then rm -rf "$d"; fi
  done
  # aapt2 <macro name="x">value</macro>: substitute @macro/x by its value, then drop the definitions
  local macros script D=$'\001'
  macros=$(grep -rhoE '<macro name="[^"]*">[^<]*</macro>' "$r" 2>/dev/null || true)
  if [ -n "$macros" ]; then
    script=$(printf '%s\n' "$macros" | sed -E "s#<macro name=\"([^\"]*)\">([^<]*)</macro>#s${D}@macro/\\1\\\\b${D}\\2${D}g#")
    find "$r" -name '*.xml' -exec sed -i -E -e "$script" -e '/<macro name=/d' {} +
  fi
  find "$r" -path "$r/values*" -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
    -e '/<attr name="android:lStar"\/>/d' \
    {} +
  # aapt v1 wants an id defined before an @id/ reference: make every reference a definition
  find "$r" -name '*.xml' ! -path "$r/values*" -exec sed -i -E 's#"@id/#"@+id/#g' {} +
}

# ---- 1. unpack AARs ----------------------------------------------------------------------
read_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | grep '\.aar$' || true; }
aar_name() { # <group last part>-<artifact>-<version>, e.g. core-core-1.13.1, test-core-1.6.1
  local a=$1; echo "$(basename "$(dirname "$(dirname "$(dirname "$a")")")")-$(basename "$a" .aar)"; }

unpack() { # aar classes_dir
  local aar=$1 out=$2 name dir j
  name=$(aar_name "$aar"); dir=$work/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir" >&2
    [ -d "$dir/res" ] && normalise_res "$dir/res"
    touch "$dir/.done"
  fi
  if [ ! -f "$dir/.classes" ] || [ ! -d "$out/META-INF" ] || [ "$dir/.done" -nt "$dir/.classes" ]; then
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$out" >&2; fi
    done
    touch "$dir/.classes"
  fi
  echo "$dir"
}

main_aars=$(read_list "$target/aar-main.txt")
test_aars=$(read_list "$target/aar-test.txt")
# pom.xml or the AAR set changed: start target/classes and test-classes afresh, so no class of an
# old library version (or of another Kotlin version) stays behind; the compilers rebuild them anyway
deps_sum=$( { cat "$basedir/pom.xml"; echo "$main_aars"; echo "$test_aars"; } | md5sum)
if [ "$(cat "$work/.deps" 2>/dev/null)" != "$deps_sum" ]; then
  rm -rf "$target/classes" "$target/test-classes" "$work"/*/.classes
  mkdir -p "$target/classes" "$target/test-classes"
  echo "$deps_sum" > "$work/.deps"
fi
libdirs=()
for a in $main_aars; do libdirs+=("$(unpack "$a" "$target/classes")"); done
for a in $test_aars; do unpack "$a" "$target/test-classes" >/dev/null; done

# ---- 3. aapt -------------------------------------------------------------------------------
stamp=$target/aar/.aapt-inputs
inputs=$( { echo "$main_aars"; echo "$extra_pkgs"; cat "$0" "$(dirname "$0")/r-class.awk"; } | md5sum)
if [ -f "$target/resources.apk" ] && [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$inputs" ] \
   && [ -z "$(find "$manifest" "$res" "$assets" -newer "$target/resources.apk" 2>/dev/null | head -1)" ]; then
  exit 0   # resources up to date
fi

args=(package -f -m --auto-add-overlay -M "$manifest")
[ -d "$res" ] && args+=(-S "$res")          # the app's own res/ comes first: it overrides the libraries
declare -A rtxt=()   # library package -> its R.txt file(s)
for d in "${libdirs[@]}"; do
  [ -d "$d/res" ] || continue
  args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && rtxt[$p]="${rtxt[$p]:-} $d/R.txt"
  fi
done
[ -d "$assets" ] && args+=(-A "$assets")
rm -rf "$gen"; mkdir -p "$gen"
args+=(-I "$framework" -J "$gen" -F "$target/resources.apk" --output-text-symbols "$target")
[ -n "$extra_pkgs" ] && args+=(--extra-packages "$extra_pkgs")
"$aapt" "${args[@]}" 2> >(grep -v -e 'has no default translation' -e 'nothing matches overlay file' -e '^$' >&2)

# library R classes: each library's own symbols (its R.txt), with the app's final ids
for p in "${!rtxt[@]}"; do
  mkdir -p "$gen/${p//.//}"
  awk -v pkg="$p" -v app="$target/R.txt" -f "$(dirname "$0")/r-class.awk" ${rtxt[$p]} "$target/R.txt" > "$gen/${p//.//}/R.java"
done

echo "$inputs" > "$stamp"
echo "android-res.sh: R for the app + ${#rtxt[@]} library packages, $(stat -c %s "$target/resources.apk") bytes of resources"
