#!/usr/bin/env bash
# Builds R and the resource apk with Debian's aapt from src/main/res and the AndroidX AARs
# that Maven copied to target/aars, unpacks their classes into target/classes and writes
# the test_config.properties through which Robolectric finds the app.
set -euo pipefail
cd "$(dirname "$0")"
t=target
res=()
pkgs=()
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
for aar in $t/aars/*.aar; do
    d=${aar%.aar}
    rm -rf "$d"
    unzip -q "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then
        unzip -q -o "$d/classes.jar" -d $t/classes
    fi
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        # aapt 10 reads neither <id name=".."/> nor a format on an android: attr in a styleable
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"#<item type="id" name="\1"#g;
            s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g;
            s#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
        res+=(-S "$d/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    case $pkg in
        # their R classes are the project's own, in src/main/java
        androidx.cardview|androidx.lifecycle.runtime|androidx.lifecycle.viewmodel.savedstate) ;;
        *) [ -s "$d/R.txt" ] && pkgs+=("$pkg") ;;
    esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.calnorix.robot_mod
PROPS
