#!/bin/sh
# Builds an app module's resource apk with Debian's aapt so that every resource keeps the id that
# the module's hand-kept R.java gives it, and writes Robolectric's test_config.properties.
# usage: aapt-package.sh <module dir> <build dir> <android package> <test classes dir>
# 1. aapt package res/ once to list what it defines;
# 2. read "type name 0x7f......" from R.java;
# 3. pin the defined names to R.java's ids in an overlay (values/public.xml + ids.xml); a name that
#    R.java lacks gets an id above R.java's highest of its type;
# 4. aapt package again with the overlay; 5. fail if any id differs from the pinned one.
set -eu
MOD=$1; OUT=$2/aapt; PKG=$3; TESTCLASSES=$4
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$MOD/src/main/AndroidManifest.xml
RJAVA=$MOD/src/main/java/$(echo "$PKG" | tr . /)/R.java
rm -rf "$OUT"; mkdir -p "$OUT/pin/values"
set -- -I "$FW" -M "$MANIFEST"
[ -d "$MOD/src/main/assets" ] && set -- "$@" -A "$MOD/src/main/assets"
list() { aapt dump resources "$1" | sed -n 's/^ *spec resource \(0x[0-9a-fA-F]*\) [^:]*:\([a-zA-Z0-9_]*\)\/\([^:]*\): .*/\2 \3 \1/p' | sort -u; }

aapt package -f "$@" -S "$MOD/src/main/res" -F "$OUT/pass1.ap_"
list "$OUT/pass1.ap_" | cut -d' ' -f1,2 > "$OUT/defined.txt"

awk '/static final class/ { t = $0; sub(/.*class[ \t]+/, "", t); sub(/[^A-Za-z0-9_].*/, "", t) }
     t != "styleable" && /static final int [A-Za-z0-9_]+ *= *0x7[fF]/ {
       s = $0; sub(/.*static final int /, "", s); n = s; sub(/ *=.*/, "", n)
       v = s; sub(/^[^=]*= */, "", v); sub(/[^0-9a-fA-Fx].*/, "", v); print t, n, tolower(v) }' "$RJAVA" \
  | sort -u > "$OUT/rjava.txt"

awk 'function hex(s,  i, n) { s = tolower(s); n = 0
       for (i = 1; i <= length(s); i++) n = n * 16 + index("0123456789abcdef", substr(s, i, 1)) - 1; return n }
     NR == FNR { id[$1 " " $2] = $3; t = hex(substr($3, 5, 2)); e = hex(substr($3, 7, 4)); type[$1] = t
                 if (t > maxt) maxt = t; if (!($1 in top) || e > top[$1]) top[$1] = e; next }
     { k = $1 " " $2; gsub(/\./, "_", k)
       if (k in id) { print $1, $2, id[k]; next }
       if (!($1 in type)) { type[$1] = ($1 == "attr") ? 1 : ++maxt; top[$1] = -1 }
       v = sprintf("0x7f%02x%04x", type[$1], ++top[$1]); print $1, $2, v
       print "  " $1 "/" $2 " -> " v > "/dev/stderr" }' "$OUT/rjava.txt" "$OUT/defined.txt" \
  > "$OUT/pinned.txt" 2> "$OUT/unpinned.txt"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  awk '{ printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", $1, $2, $3 }' "$OUT/pinned.txt"
  echo '</resources>'; } > "$OUT/pin/values/public.xml"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  awk '$1 == "id" { printf "  <item type=\"id\" name=\"%s\"/>\n", $2 }' "$OUT/pinned.txt"
  echo '</resources>'; } > "$OUT/pin/values/ids.xml"

aapt package -f "$@" -S "$MOD/src/main/res" -S "$OUT/pin" --auto-add-overlay -F "$OUT/resources.ap_"
bad=$(list "$OUT/resources.ap_" | awk 'NR == FNR { want[$1 " " $2] = $3; next }
        want[$1 " " $2] != tolower($3) { print $1 "/" $2 ": apk " $3 ", R.java " want[$1 " " $2] }' "$OUT/pinned.txt" -)
[ -z "$bad" ] || { echo "aapt-package: ids differ from R.java:" >&2; echo "$bad" >&2; exit 1; }
[ -s "$OUT/unpinned.txt" ] && { echo "aapt-package: $PKG: in res/ but not in R.java:" >&2; cat "$OUT/unpinned.txt" >&2; }

mkdir -p "$TESTCLASSES/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$MANIFEST" "$OUT/resources.ap_" "$PKG" > "$TESTCLASSES/com/android/tools/test_config.properties"
