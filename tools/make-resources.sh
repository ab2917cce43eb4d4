#!/usr/bin/env bash
# Builds the app's resource APK with Debian's aapt. First it writes res/values/public.xml, which
# pins every resource that res/ holds (and every id) to the number the committed R.java gives it.
set -eu
cd "$(dirname "$0")/.."
R=src/main/java/com/code/looknmove/R.java
out=res/values/public.xml
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  awk '/static final class/ { type = $5 } /static final int [A-Za-z0-9_]+=0x/ {
         split($5, kv, "[=;]"); print type, kv[1], kv[2] }' "$R" |
  while read -r type name id; do
    xmlname=$name
    case $type in
      id) echo "  <item type=\"id\" name=\"$name\" />" ;;
      style) xmlname=${name//_/.}; grep -qs "name=\"$xmlname\"" res/values/*.xml || continue ;;
      string|array) grep -qs "name=\"$name\"" res/values/*.xml || continue ;;
      *) ls res/"$type"/"$name".* >/dev/null 2>&1 || continue ;;
    esac
    echo "  <public type=\"$type\" name=\"$xmlname\" id=\"$id\" />"
  done
  echo '</resources>'
} > "$out"
mkdir -p target
aapt package -f -M AndroidManifest.xml -S res -I /usr/share/android-framework-res/framework-res.apk \
  -F target/looknmove.ap_
