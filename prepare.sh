#!/bin/bash
# Run by Maven before compiling: Capacitor's Java with two edits, the AARs' classes,
# capacitor.js beside the page, aapt's R classes and resource APK.
set -e
[ -d node_modules ] || npm ci
t=$PWD/target cap=node_modules/@capacitor/android/capacitor/src/main
rm -rf $t/cap $t/assets && mkdir -p $t/classes $t/r && cp -r $cap/java $t/cap && cp -r src/main/assets $t/assets
cp node_modules/@capacitor/core/dist/capacitor.js $t/assets/public/
sed -i -e 's/private void load() {/&\nsetThemeContentView();\nloadBridge();\n}\nprotected void setThemeContentView() {/' \
  -e 's/setContentView(R.layout.bridge_layout_main);/&\n}\nprivate void loadBridge() {/' $t/cap/com/getcapacitor/BridgeActivity.java
sed -i 's/super(activity,/super((androidx.appcompat.app.AppCompatActivity) activity,/' $t/cap/com/getcapacitor/cordova/MockCordovaInterfaceImpl.java
res=
for a in $t/aar/*.aar; do
  d=${a%.aar}
  mkdir -p $d && (cd $d && jar xf $a)
  [ ! -f $d/classes.jar ] || (cd $t/classes && jar xf $d/classes.jar)
  [ ! -d $d/res ] || res="$res -S $d/res"
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk -M src/main/AndroidManifest.xml \
  -A $t/assets -S $cap/res $res -J $t/r -F $t/resources.ap_ \
  --extra-packages com.getcapacitor.android:androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.coordinatorlayout:com.gyf.immersionbar
