#!/usr/bin/env bash
# Android build step for plain Maven (run by exec-maven-plugin in generate-sources).
#   aar.sh BASEDIR BUILD_DIR LOCAL_REPO FRAMEWORK_RES_APK [EXTRA_APP_PACKAGES]
# Inputs, written just before by maven-dependency-plugin:build-classpath (':'-separated .aar paths):
#   BUILD_DIR/aar/main.txt  AARs of scope compile/runtime, in Maven's class path order
#   BUILD_DIR/aar/test.txt  AARs of scope test (e.g. androidx.test:monitor from Robolectric)
# It
#   1. explodes each AAR into BUILD_DIR/aar/{main,test}/GROUP/ARTIFACT/VERSION (once; res/ rewritten for aapt v1),
#   2. unpacks its classes.jar (and libs/*.jar) into BUILD_DIR/classes (test AARs: BUILD_DIR/test-classes)
#      on every run, so javac, kotlinc and Surefire see them without any AAR on a class path,
#   3. runs aapt v1 once over src/main/res plus every AAR's res/ (app first, then class path order,
#      --auto-add-overlay) and writes
#        BUILD_DIR/generated-sources/r/**/R.java  for the app package, EXTRA_APP_PACKAGES (':'-separated)
#                                                 and each AAR package whose R some code uses, same ids
#        BUILD_DIR/resources.ap_                  compiled resources + manifest, for Robolectric
set -euo pipefail
basedir=$1 build=$2 repo=$3 framework=$4 extra=${5:-}

manifest=$basedir/src/main/AndroidManifest.xml
gen=$build/generated-sources/r
apk=$build/resources.ap_
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
include_args=()  # FRAMEWORK_RES_APK may list several apks, ':'-separated
IFS=: read -r -a fws <<<"$framework"
for f in "${fws[@]}"; do
  [ -f "$f" ] || { echo "$f not found: apt-get install -y android-framework-res" >&2; exit 1; }
  include_args+=(-I "$f")
done

pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

res_args=(-S "$basedir/src/main/res")
asset_dirs=()
[ -d "$basedir/src/main/assets" ] && asset_dirs+=("$basedir/src/main/assets")
pkgs=()
[ -n "$extra" ] && IFS=: read -r -a pkgs <<<"$extra"
app_pkg=$(pkg_of "$manifest")

fix_res() { # rewrite what aapt v1 can't read in an AAR's res/ (the exploded copy only)
  [ -d "$1" ] || return 0
  # <id name="x"/> (aapt2 only) -> <item type="id" name="x"/>;
  # <attr name="android:x" format="..."/> inside declare-styleable: aapt v1 takes the format as a redefinition
  find "$1" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
  # "@id/x" used before the "@+id/x" that defines it (aapt2 allows forward references, aapt v1 does not)
  find "$1" -path '*/values*' -prune -o -name '*.xml' -type f -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

explode() { # explode KIND CLASSES_DIR: KIND is main or test
  local kind=$1 classes=$2 list aar dir
  list=$(cat "$build/aar/$kind.txt" 2>/dev/null || true)
  mkdir -p "$classes"
  IFS=: read -r -a aars <<<"$list"
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    dir=$build/aar/$kind/$(dirname "${aar#"$repo"/}")
    if [ ! -f "$dir/.exploded" ] || [ "$aar" -nt "$dir/.exploded" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      fix_res "$dir/res"
      touch "$dir/.exploded"
    fi
    # the cropper AAR ships its sample app's AppBaseTheme (Holo, with an action bar) for API 11+,
    # which would win over QMUI's AppBaseTheme, the root of AppTheme: leave it out
    case $aar in */com/edmodo/cropper/*) rm -rf "$dir/res/values-v11" "$dir/res/values-v14" ;; esac
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
    [ "$kind" = main ] || continue
    if [ -d "$dir/assets" ]; then asset_dirs+=("$dir/assets"); fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    if [ -f "$dir/AndroidManifest.xml" ]; then
      local p; p=$(pkg_of "$dir/AndroidManifest.xml")
      if [ -n "$p" ] && [ "$p" != "$app_pkg" ]; then pkgs+=("$p"); fi
    fi
  done
  rm -f "$classes/META-INF/MANIFEST.MF" "$classes/module-info.class"
}
explode main "$build/classes"
explode test "$build/test-classes"

# R classes only for library packages that some code uses: the AARs' bytecode (constant pool entries
# like androidx/core/R$styleable) or the app's sources (androidx.core.R); each R.java holds every
# resource of every library, so unused ones only slow javac down
used=$( { grep -rhoaE --include='*.class' --exclude='R.class' --exclude='R$*.class' \
            '[A-Za-z_][A-Za-z0-9_/]*/R\$[a-z]+' "$build/classes" "$build/test-classes" 2>/dev/null || true
          grep -rhoE '[a-z][a-z0-9_]*(\.[a-zA-Z0-9_]+)+\.R\b' "$basedir/src" 2>/dev/null || true
        } | sed 's#/R\$.*##; s#\.R$##; s#/#.#g' | sort -u)
extra_pkgs=$(printf '%s\n' "${pkgs[@]}" | sort -u \
             | { grep -Fx -f <(printf '%s\n' "$used" "$extra" | tr ':' '\n') || true; } | paste -sd: -)
# merged assets (app first; the first copy of a file wins) for aapt -A: Robolectric reads them from the apk
assets=$build/merged-assets
rm -rf "$assets"; mkdir -p "$assets"
for ((i=${#asset_dirs[@]}-1; i>=0; i--)); do cp -R "${asset_dirs[$i]}/." "$assets/"; done
# aapt v1 refuses asset names with non-ASCII characters (json/电影解说.json): hold them back, add them after
late=$build/late-assets
rm -rf "$late"; mkdir -p "$late"
python3 - "$assets" "$late" <<'PY'
import os, sys
src, dst = sys.argv[1:]
for d, _, fs in os.walk(src):
    for f in fs:
        if not f.isascii():
            rel = os.path.relpath(os.path.join(d, f), src)
            os.makedirs(os.path.dirname(os.path.join(dst, rel)), exist_ok=True)
            os.rename(os.path.join(src, rel), os.path.join(dst, rel))
PY

rm -rf "$gen"; mkdir -p "$gen"
echo "aapt: $(( ${#res_args[@]} / 2 )) res folders; R classes also for: $extra_pkgs"
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${include_args[@]}" \
  "${res_args[@]}" -A "$assets" \
  -J "$gen" -F "$apk" \
  ${extra_pkgs:+--extra-packages "$extra_pkgs"} \
  2> >(grep -v '^ResourceType W' >&2)
python3 - "$apk" "$late" <<'PY'
import os, sys, zipfile
apk, late = sys.argv[1:]
with zipfile.ZipFile(apk, "a", zipfile.ZIP_DEFLATED) as z:
    for d, _, fs in os.walk(late):
        for f in fs:
            p = os.path.join(d, f)
            z.write(p, "assets/" + os.path.relpath(p, late))
PY

# The libraries' R classes go straight to BUILD_DIR/classes: kotlinc, which reads every source root,
# stops resolving nested classes of a package (androidx.core.app.TaskStackBuilder.SupportParentable)
# once a source root also holds that package's parent (androidx/core/R.java). Only the app's
# packages stay as sources.
keep=("$gen/${app_pkg//.//}/R.java")
for p in ${extra//:/ }; do keep+=("$gen/${p//.//}/R.java"); done
lib_r=$(find "$gen" -name R.java | grep -vxF -f <(printf '%s\n' "${keep[@]}") || true)
if [ -n "$lib_r" ]; then
  javac -nowarn -encoding UTF-8 -d "$build/classes" $lib_r
  rm -f $lib_r
fi
