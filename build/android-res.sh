#!/usr/bin/env bash
# Android resources for the plain-Maven build (see README.md).
# Android part of the plain-Maven build; exec-maven-plugin runs it in generate-sources,
# right after maven-dependency-plugin has copied every AAR of the tree to target/aar/<scope>/.
# Makes: target/generated-sources/r/**/R.java (a source root), target/resources.ap_,
#        the AARs' classes in target/classes (test-scope AARs: target/test-classes),
#        target/test-classes/com/android/tools/test_config.properties (read by Robolectric).
set -euo pipefail
APP_PACKAGE=com.elvavel                 # package= of src/main/AndroidManifest.xml
EXTRA_PACKAGES=com.cyvavo.ofa             # the other package of ours that reads an R class
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
cd "$(dirname "$0")/.."
T=target

# 1. tools: Debian's aapt 10 and the API 29 framework-res.apk (needs root; once per machine)
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -q >/dev/null && apt-get install -y -q aapt android-framework-res unzip >/dev/null
fi

# 2. skip when nothing changed, so R.java keeps its timestamp and javac stays incremental.
#    copy-dependencies never deletes an AAR whose version went away, so target/aar is
#    removed after each run and the list of this build's AARs is compared with the last one.
aars=$(cd "$T/aar" && ls -1 */*.aar | sort)
CONFIG=$T/test-classes/com/android/tools/test_config.properties
if [ -f "$T/resources.ap_" ] && [ "$aars" = "$(cat "$T/aars.txt" 2>/dev/null)" ] &&
   grep -qF "=$PWD/" "$CONFIG" 2>/dev/null &&
   [ -z "$(find src/main/res src/main/AndroidManifest.xml build/android-res.sh -newer "$T/resources.ap_" | head -1)" ]; then
  rm -rf "$T/aar"; exit 0
fi
if [ -f "$T/aars.txt" ] && [ "$aars" != "$(cat "$T/aars.txt")" ]; then
  rm -rf "$T/classes" "$T/test-classes"   # dependencies changed: no stale library classes
fi

# 3. unpack the AARs; their classes go where javac and surefire already look
rm -rf "$T/aar-x"; mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes"
res=(); pkgs=$EXTRA_PACKAGES
for aar in $aars; do                        # compile/x.aar, runtime/y.aar, test/z.aar
  scope=${aar%%/*}; x="$T/aar-x/$(basename "$aar" .aar)"
  unzip -qo "$T/aar/$aar" -d "$x"
  out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
  done
  [ "$scope" = test ] && continue
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then res+=(-S "$x/res"); fi
  # a library with a non-empty R.txt has classes that read <its package>.R
  if [ -s "$x/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)"
  fi
done

# 4. AAR res is made for aapt2; rewrite the three constructs that aapt (v1) rejects
find "$T/aar-x" -path '*/res/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
find "$T/aar-x" -path '*/res/layout*/*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'

# 5. one aapt run: R.java for app, extra and library packages + the binary resources apk
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -I "$FRAMEWORK" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$pkgs" -J "$T/generated-sources/r" -F "$T/resources.ap_"

# 6. Robolectric finds manifest and resources through this file on the test class path
mkdir -p "$(dirname "$CONFIG")"
cat > "$CONFIG" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
echo "$aars" > "$T/aars.txt"; rm -rf "$T/aar"
