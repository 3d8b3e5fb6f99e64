#!/bin/sh
# Builds the APK files that the game store's stand-in server hands out: for each game of the seed,
# and for the store itself, a small package made by aapt from a generated manifest (package,
# versionName, a versionCode made from it, the name as label, one launcher activity), so that
# PackageManager reads them as it reads any APK. They hold no code.
# usage: game-apks.sh <gamecenter-seed.json> <output dir>
set -eu
SEED=$1; OUT=$2
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
TMP=$(mktemp -d); trap 'rm -rf "$TMP"' EXIT
mkdir -p "$OUT"
# apk <file name> <package> <versionName> <versionCode> <label>
apk() {
  cat > "$TMP/AndroidManifest.xml" <<XML
<?xml version="1.0" encoding="utf-8"?>
<manifest xmlns:android="http://schemas.android.com/apk/res/android"
    package="$2" android:versionName="$3" android:versionCode="$4">
  <uses-sdk android:minSdkVersion="7" />
  <application android:label="$5">
    <activity android:name=".Main">
      <intent-filter>
        <action android:name="android.intent.action.MAIN" />
        <category android:name="android.intent.category.LAUNCHER" />
      </intent-filter>
    </activity>
  </application>
</manifest>
XML
  aapt package -f -M "$TMP/AndroidManifest.xml" -I "$FW" -F "$OUT/$1.apk"
}
# the games: one a line in the seed; versionCode 2.1.0 -> 20100
sed -n 's/.*"name": "\([^"]*\)".*"version": "\([^"]*\)", "packageName": "\([^"]*\)", "apk": "\([^"]*\)".*/\4 \3 \2 \1/p' "$SEED" |
while read -r file package version label; do
  apk "$file" "$package" "$version" "$(echo "$version" | awk -F. '{ print ($1 * 100 + $2) * 100 + $3 }')" "$label"
done
# the store's release named by the update file: versionCode "newest", versionName "version"
sed -n 's/.*"update": {"newest": \([0-9]*\),.*"version": "\([^"]*\)".*/\1 \2/p' "$SEED" | {
  read -r code version; apk gamecenter com.mirevo.gamecenter "$version" "$code" "游戏中心"; }
[ "$(ls "$OUT" | wc -l)" -gt 1 ] || { echo "game-apks: no game found in $SEED" >&2; exit 1; }
