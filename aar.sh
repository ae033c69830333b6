#!/bin/sh
# Called by Maven (exec plugin, generate-sources) from the project folder.
# target/aars.txt lists every AAR dependency, app-nearest first (dependency:build-classpath).
# 1. unzips each AAR's classes.jar (and libs/*.jar) into target/classes: javac and Robolectric see them;
# 2. runs aapt over src/main/res plus every AAR's res/: R.java for the app and for each library
#    package that has resources, and target/resources.ap_ (the compiled resources);
# 3. tells Robolectric where that apk and the manifest are (test_config.properties).
set -e
command -v aapt >/dev/null && command -v unzip >/dev/null || {
  echo "aar.sh: run apt-get install aapt android-framework-res unzip" >&2; exit 1; }
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aars $T/generated-sources/r
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S= P=
for aar in $(tr ':' ' ' < $T/aars.txt); do
  d=$T/aars/$(basename "$aar" .aar)
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d $T/classes; done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # API 30+ folders name framework resources that API 29's framework-res lacks
    find "$d/res" -maxdepth 1 -type d -name '*-v3[0-9]*' -exec rm -rf {} +
    # aapt v1 wants <item type="id"> for <id>, no format on android: attributes,
    # <item type="dimen"> for fractions, and no forward @id/ references in layouts
    find "$d/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<dimen name="\([^"]*\)">\([^<]*%\)</dimen>#<item name="\1" type="dimen">\2</item>#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    # aapt2 macros (material 1.7+): write each one's value where it is used, then drop it
    find "$d/res" -path '*/values*/*.xml' -exec sed -n \
      's#.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*#s|@macro/\1\\([<"]\\)|\2\\1|g#p' {} + > $T/macros.sed
    if [ -s $T/macros.sed ]; then
      find "$d/res" -name '*.xml' -exec sed -i -f $T/macros.sed -e '/<macro name=/d' {} +
    fi
    # android:lStar (API 31) in core's ColorStateListItem: keep the R field, drop the framework attr
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
A=; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW $A \
  -S src/main/res $S --extra-packages "${P#:}" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=dk.garnonor.workflowapproval
P
