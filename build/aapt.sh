#!/usr/bin/env bash
# Links src/main/res with every unpacked AAR's res/ (Debian's aapt2 against framework-res.apk), writes the R classes
# and the resource apk, and the config through which Robolectric finds them.
set -euo pipefail
base=$1 target=$2
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes/com/android/tools" "$target/test-classes/com/android/tools"
flat=() pkgs=(com.dm.sdk com.qq.e net.obvovan.launcher.widget.clockweather com.dravetra.launcher.common.ui)
for file in "$target"/aar-files/*.aar; do
  aar=$target/aars/$(basename "$file" .aar)
  [ -d "$aar" ] || { mkdir -p "$aar" && unzip -qo "$file" -d "$aar"; }
  if [ -d "$aar/res" ]; then
    [ -f "$aar.zip" ] || aapt2 compile --dir "$aar/res" -o "$aar.zip"
    flat+=("$aar.zip")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  [ -f "$aar/classes.jar" ] && (cd "$target/classes" && unzip -qo "$aar/classes.jar")
done
rm -f "$target/app-res.zip"
aapt2 compile --dir "$base/src/main/res" -o "$target/app-res.zip"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt2 link --auto-add-overlay --manifest "$base/src/main/AndroidManifest.xml" "${flat[@]}" -R "$target/app-res.zip" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --java "$gen" -o "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.brother.android.weather
PROPS
exit 0
