#!/bin/sh
# Run by `mvn` (generate-sources) after maven-dependency-plugin copied the AARs to target/aar.
# Puts each AAR's classes.jar into target/classes, then compiles the app's and the AARs' res/ with
# Debian's aapt v1 against API 29 (apt-get install aapt android-framework-res unzip), writing
# R.java for the app and for every library package, target/resources.ap_ (resources.arsc plus the
# compiled manifest), and the test_config.properties that points Robolectric at them.
set -eu
cd "$(dirname "$0")"
res="-S src/main/res" pkgs=""
for aar in target/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; unzip -q "$aar" -d "$d"
  unzip -qo "$d/classes.jar" -d target/classes
  if [ -d "$d/res" ]; then
    # aapt v1 knows <item type="id" name=".."/>, not the <id name=".."/> that newer AARs hold.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res="$res -S $d/res"
  fi
  # An R class for each library whose R.txt lists symbols, as the Android Gradle plugin makes.
  [ -s "$d/R.txt" ] && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
  -J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.evroria.laligaltn
PROPS
