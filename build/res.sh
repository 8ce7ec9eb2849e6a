#!/bin/bash
# Build step (run by Maven in generate-sources): links the app's resources with those of the AARs, writes R classes, and puts the AARs' classes on the class path.
# aapt 1 needs the AARs' res mended: <id/> items, android: attrs without format, forward @id refs, and android:lStar (API 31) dropped (its R field is added after linking).
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=""; PK=""
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; mkdir -p $d; (cd $d && unzip -qo ../$(basename $a))
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../../$d/classes.jar)
  if [ -d $d/res ]; then
    find $d/res -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g; s#<attr name="android:lStar"/>##g'
    find $d/res -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
    S="$S -S $d/res"
  fi
  PK="$PK:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages ${PK#:}
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=cylatec.erniesoft.nl
P
# core's classes read ColorStateListItem_android_lStar, which aapt 1 cannot declare: point it at the lStar index.
find $T/generated-sources/r -name R.java -print0 | xargs -0 sed -i -E 's#^(\s*public static final int ColorStateListItem_lStar = ([0-9]+);)#\1 public static final int ColorStateListItem_android_lStar = \2;#'
