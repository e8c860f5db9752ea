#!/usr/bin/env bash
# Run by the pom (generate-sources): puts the AARs' classes on the class path, makes R and the
# resource table with Debian's aapt, points Robolectric at that table, and makes the stub server's key.
set -e
b="$1"
mkdir -p "$b/classes" "$b/r" "$b/dm7-res" "$b/test-classes/com/android/tools"
for a in "$b"/aars/*.aar; do
    if unzip -p "$a" classes.jar > "$b/aar-classes.jar" 2>/dev/null; then
        unzip -qo -d "$b/classes" "$b/aar-classes.jar"
    fi
done
rm -rf "$b/classes/META-INF"
unzip -qo -d "$b/dm7-res" "$b"/aars/me.dm7.barcodescanner.core-*.aar 'res/*'
aapt package -f -m -J "$b/r" -M src/main/AndroidManifest.xml -S src/main/res -S "$b/dm7-res/res" \
    --auto-add-overlay --extra-packages me.dm7.barcodescanner.core -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F "$b/app.ap_"
rm -f "$b/r/com/ps/screenmanager/Manifest.java"
echo "android_resource_apk=$b/app.ap_" > "$b/test-classes/com/android/tools/test_config.properties"
[ -f "$b/stub.jks" ] || keytool -genkeypair -keyalg RSA -alias stub -dname CN=localhost \
    -ext "SAN=$(cat stubs/san.txt)" -validity 3650 -keystore "$b/stub.jks" \
    -storepass changeit -keypass changeit
