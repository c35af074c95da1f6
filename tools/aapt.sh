#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AAR dependencies that copy-dependencies put in
# target/aar into the class folders, merges their assets, makes R and target/resources.ap_ with
# aapt, and makes the stand-in servers' certificate (trusted through target/trust.jks).
set -e
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
rm -rf $T/aar-x $T/assets
mkdir -p $T/aar-x $T/assets $T/classes $T/test-classes $T/generated-sources/r
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
RES=""
PKGS="de.calrilio.concierge.clientlib:de.dallavex.identityvideo.sdk"
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar-x/$n
  unzip -qo "$a" -d "$d"
  case $n in monitor-*) out=$T/test-classes;; *) out=$T/classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out" -x 'META-INF/*'; fi
  done
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." $T/assets/; fi
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $RES --extra-packages "$PKGS" -I "$FRAMEWORK_RES" -A $T/assets -F $T/resources.ap_
if [ ! -f $T/trust.jks ]; then
  rm -f $T/server.jks
  keytool -genkeypair -keystore $T/server.jks -storepass changeit -keypass changeit -alias server \
    -keyalg RSA -dname CN=localhost -validity 3650 \
    -ext SAN=dns:localhost,dns:feedback.example,dns:www.flinkster.de,dns:maps.googleapis.com,ip:127.0.0.1
  keytool -exportcert -keystore $T/server.jks -storepass changeit -alias server -file $T/server.crt
  keytool -importcert -noprompt -keystore $T/trust.jks -storepass changeit -alias server -file $T/server.crt
fi
