#!/usr/bin/env bash
# Generates R.java and the resource APK with Debian's aapt, and puts the AARs' classes on the classpaths.
# Usage: aapt-build.sh <build directory>   (run by exec-maven-plugin in generate-sources)
set -euo pipefail
cd "$(dirname "$0")"
out=${1:-target}
framework_res=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/aapt"
res_args=(-S src/main/res)   # leftmost -S wins on a clash: the app first, then the libraries
packages=(com.pelnefen.sandbox.download)   # the project's own packages that import an R of their own
for aar in "$out"/aar/*/*.aar; do
  [ -e "$aar" ] || continue
  dir=${aar%.aar}
  classes=$out/classes
  [[ $aar == "$out/aar/test/"* ]] && classes=$out/test-classes
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"; done
  if [ "$classes" = "$out/classes" ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  fi
done
extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
[ -d src/main/assets ] && extra+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" "${res_args[@]}" "${extra[@]}" \
  -J "$out/generated-sources/aapt" -F "$out/app.ap_"
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$out" && pwd)/app.ap_
PROPS
