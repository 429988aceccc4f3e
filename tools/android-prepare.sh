#!/usr/bin/env bash
# Puts the AAR libraries on the class paths and turns the app's resources into R with Debian's aapt.
# Called by Maven (generate-sources): android-prepare.sh <basedir> <build dir> <R package>
set -euo pipefail
base=$1; target=$2; rpkg=$3
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$base/src/main/AndroidManifest.xml
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/tmp"

# Unzip each AAR once: classes go straight into the class folders, res/ is rewritten for aapt v10.
unpack() { # <aar folder> <class folder>
  [ -d "$1" ] || return 0
  local names
  names=$(ls "$1" | sed -E 's/-[0-9][^-]*(-[a-z0-9]+)?\.aar$//' | sort | uniq -d)
  [ -z "$names" ] || { echo "stale AARs in $1 ($names): run mvn clean" >&2; exit 1; }
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    local dir=$target/aar/$(basename "$aar" .aar)
    [ -f "$dir/.done" ] && continue
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$2"
    done
    [ -d "$dir/res" ] && sanitize_res "$dir/res"
    touch "$dir/.done"
  done
}

sanitize_res() { # rewrites what Debian's aapt (API 29 framework) rejects
  local res=$1
  find "$res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
  find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name=("[^"]*")[^/>]*/>#<item type="id" name=\1/>#g' \
    -e 's#(<attr name="android:[A-Za-z]+")[^/>]*format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[A-Za-z]+")#<attr \1#g' \
    -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g'
  find "$res" -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#\s+android:lStar="[^"]*"##g'
  find "$res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
}

unpack "$target/aar-files" "$target/classes"
unpack "$target/aar-test-files" "$target/test-classes"

gen=$target/generated-sources/aapt
stamp=$target/aapt.stamp
libres=()
for d in $(ls -d "$target"/aar/*/res 2>/dev/null | sort); do libres+=(-S "$d"); done
if [ ! -f "$stamp" ] || [ -n "$(find "$manifest" "$base/src/main/res" "$target/aar" -newer "$stamp" -print -quit)" ]; then
  rm -rf "$gen"; mkdir -p "$gen"
  assets=()
  [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
  aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" -I "$framework" \
    -S "$base/src/main/res" "${libres[@]}" "${assets[@]}" --custom-package "$rpkg" \
    -J "$gen" -F "$target/resources.ap_"
  rfile=$gen/${rpkg//.//}/R.java
  sed -i 's/public static final class/public static class/' "$rfile"
  kinds=$(grep -oE 'public static class [a-z]+' "$rfile" | awk '{print $4}')
  # One small R per library package; its fields resolve through the app R's nested classes.
  for mf in "$target"/aar/*/AndroidManifest.xml; do
    pkg=$(grep -oE 'package="[^"]+"' "$mf" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && [ "$pkg" != "$rpkg" ] && [ -f "$(dirname "$mf")/R.txt" ] || continue
    out=$gen/${pkg//.//}/R.java
    [ -f "$out" ] && continue
    mkdir -p "$(dirname "$out")"
    { echo "package $pkg;"; echo "public final class R {"
      for k in $kinds; do echo "  public static final class $k extends $rpkg.R.$k {}"; done
      echo "}"; } > "$out"
  done
  touch "$stamp"
fi

conf=$target/generated-test-resources/robolectric/com/android/tools
mkdir -p "$conf"
cat > "$conf/test_config.properties" <<CONF
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=$rpkg
CONF
