#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that dependency:copy put in
# <build dir>/aar, puts their classes into <build dir>/classes (so they stand on the compile and
# test class paths),
# and runs Debian's aapt to write R.java for the app and every library package, the resource APK
# and the test_config.properties through which Robolectric finds them.
set -euo pipefail
T=$(realpath -m "${1:-target}")
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x && mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=() pkgs=()
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar-x/$n
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' >/dev/null 2>&1
  for l in "$d"/libs/*.jar; do [ -f "$l" ] && unzip -qo "$l" -d $T/classes -x 'META-INF/*' >/dev/null 2>&1; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I $FW -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra" \
  2>&1 | grep -v -e 'nothing matches overlay' -e '^\s*$' || true
[ -f $T/resources.ap_ ] || { echo "aapt failed" >&2; exit 1; }
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.dornelix.gfasal
P

# The stand-in servers' certificate and the hosts file that points the named hosts at this machine
# (read by the test and start JVMs: -Djdk.net.hosts.file, -Djavax.net.ssl.trustStore).
hosts="gis-portal.example intranet.example space-centre.example compensation.example images.example maps.example portal.example survey-portal.example dashboard.example www.agency.example www.mapping-centre.example www.survey-agency.example"
printf '127.0.0.1 %s\n' $hosts > $T/hosts
if [ ! -f $T/stand-in.jks ]; then
  san=$(printf 'dns:%s,' $hosts localhost); san="${san}ip:127.0.0.1"
  keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in \
    -ext "SAN=$san" -keystore $T/stand-in.jks -storepass changeit -keypass changeit -storetype JKS 2>/dev/null
fi
