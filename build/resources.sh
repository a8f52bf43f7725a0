#!/bin/bash
# Run by the pom (antrun, generate-sources) from the project folder. Unpacks the AARs that
# copy-dependencies put in target/aars (main) and target/test-aars (test only): their classes go
# into target/classes or target/test-classes, their res/ to aapt, which makes R for the app and
# for every library package, and the resource package that Robolectric loads.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 AAR folder, $2 classes folder
  for aar in $(find "$1" -name '*.aar' | sort); do
    rel=${aar#$1/}; d=$T/aar/${rel//\//_}
    mkdir -p "$d" "$2"
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}

if [ ! -f $T/aar/.done ] || [ pom.xml -nt $T/aar/.done ]; then
  rm -rf $T/aar
  unpack $T/aars $T/classes
  [ -d $T/test-aars ] && unpack $T/test-aars $T/test-classes
  # Debian's aapt rejects some newer library syntax: rewrite the unpacked copies.
  find $T/aar -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name=#<item type="id" name=#g; s#</id>#</item>#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g; s#<attr format="[^"]*" (name="android:)#<attr \1#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="fraction">\2</item>#g' \
    -e 's#@android:color/system_[a-z0-9_]+#\#ff808080#g' {} +
  for f in $(grep -rhoE 'name="[^"]*" type="fraction"' $T/aar | cut -d'"' -f2 | sort -u); do
    grep -rl "@dimen/$f\b" $T/aar | xargs -r sed -i "s#@dimen/$f\b#@fraction/$f#g"
  done
  find $T/aar -path '*/res/*' \( -path '*/layout*' -o -path '*/xml*' -o -path '*/menu*' \) -name '*.xml' \
    -exec sed -i 's#"@id/#"@+id/#g' {} +
  touch $T/aar/.done
fi

# The app hard-codes /sdcard: where this machine has none, it is a link to a folder under target.
mkdir -p $T/sdcard
if [ ! -d /sdcard ]; then ln -sfn "$PWD/$T/sdcard" /sdcard || echo "resources.sh: could not make /sdcard" >&2; fi

# Every library package gets an R; the support-27 resources clash with androidx's, so only
# their packages are kept.
res=() packages=()
for d in $T/aar/*/; do
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  case "$d" in *com_android_support_*|*android_arch_*) continue;; esac
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
done
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com.sytenia.s20launcher$' | sort -u | paste -sd:)

# aapt runs again only when the app's resources, its manifest or the libraries changed.
if [ -f $T/resources.ap_ ] && [ -d $T/generated-sources/r ] && [ $T/aar/.done -ot $T/resources.ap_ ] &&
   [ -z "$(find src/main/res src/main/AndroidManifest.xml -newer $T/resources.ap_ | head -1)" ]; then
  exit 0
fi
rm -rf $T/generated-sources/r
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools $T/tmp
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -S src/main/res "${res[@]}" --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.sytenia.s20launcher
PROPS
