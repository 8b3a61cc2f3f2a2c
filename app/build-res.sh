#!/usr/bin/env bash
# Links the resources with Debian's aapt2: one R class for each package the code uses, resources.ap_,
# and the test_config.properties that Robolectric reads.
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd)
root=$(dirname "$app")
target=$1
aapt2=/usr/lib/android-sdk/build-tools/debian/aapt2
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$root/src/main/AndroidManifest.xml

# The project's own R packages; the manifest's package gets its R without being named here.
packages=com.welbelio.youxuan.user:com.welbelio.youxuan.search:com.store:com.kotlin.android.lib:com.bradenia.common
packages=$packages:com.bradenia.order:com.meltevan.goods:com.bradenia.net:com.bradenia.settings:com.bradenia.share
packages=$packages:com.bradenia.web:com.meltevan.cou_dan:com.meltevan.shopping.cart

out=$target/aapt
mkdir -p "$out/libs"
libs=()
for dir in "$root"/android-libs/target/aars/*/; do
  name=$(basename "$dir")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  case ":$packages:" in *":$pkg:"*) ;; *) packages=$packages:$pkg ;; esac
  [ -d "$dir/res" ] || continue
  [ -f "$out/libs/$name.zip" ] || "$aapt2" compile --dir "$dir/res" -o "$out/libs/$name.zip"
  libs+=(-R "$out/libs/$name.zip")
done
rm -f "$out/app.zip"
"$aapt2" compile --dir "$root/src/main/res" -o "$out/app.zip"
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
"$aapt2" link -o "$target/resources.ap_" -I "$framework" --manifest "$manifest" \
  --java "$target/generated-sources/r" --auto-add-overlay "${libs[@]}" -R "$out/app.zip" "${assets[@]}" \
  --extra-packages "$packages" --stable-ids "$app/stable-ids.txt"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=com.welbelio.youxuan
PROPS
