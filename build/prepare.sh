#!/bin/bash
# Build preparation, run by Maven in generate-sources: brings cordova-android and the Cordova
# plugins' Java sources from npm, unpacks the AARs' classes, and has aapt make R and the
# resource APK that Robolectric reads.
set -e
T=target
NPM=$T/npm
mkdir -p $NPM/plugins $T/classes $T/test-classes $T/generated-sources/r $T/res
if [ ! -f $NPM/done ]; then
  (cd $NPM && npm pack -q cordova-android@9.1.0 cordova-plugin-camera@4.1.0 \
      cordova-plugin-splashscreen@5.0.4 phonegap-plugin-barcodescanner@8.1.0 >/dev/null 2>&1)
  for p in $NPM/*.tgz; do
    d=$NPM/$(basename $p .tgz); mkdir -p $d; tar -xzf $p -C $d --strip-components=1
  done
  mv $NPM/cordova-android-9.1.0 $NPM/cordova-android
  cp -r $NPM/cordova-plugin-camera-4.1.0/src/android/*.java $NPM/plugins/ 2>/dev/null || true
  mkdir -p $NPM/plugins/org/apache/cordova/camera $NPM/plugins/org/apache/cordova/splashscreen
  mv $NPM/plugins/*.java $NPM/plugins/org/apache/cordova/camera/
  cp $NPM/cordova-plugin-splashscreen-5.0.4/src/android/SplashScreen.java $NPM/plugins/org/apache/cordova/splashscreen/
  cp -r $NPM/phonegap-plugin-barcodescanner-8.1.0/src/android/com $NPM/plugins/
  cp $NPM/phonegap-plugin-barcodescanner-8.1.0/src/android/*.aar $T/aar/main/
  touch $NPM/done
fi
unpack() { # aar folder, classes folder
  for a in $1/*.aar; do
    [ -f "$a" ] || continue
    x=$T/aarx/$(basename $a .aar); mkdir -p $x
    unzip -qo $a -d $x
    if [ -f $x/classes.jar ]; then unzip -qqo $x/classes.jar -x 'META-INF/*' -d $2 2>/dev/null || [ $? = 11 ]; fi
  done
}
unpack $T/aar/main $T/classes
unpack $T/aar/test $T/test-classes
aapt package -f -m --auto-add-overlay --extra-packages com.ue.asf:barcodescanner.xservices.nl.barcodescanner \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -S $T/aarx/barcodescanner-release-2.1.5/res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F $T/res/resources.ap_
