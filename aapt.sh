#!/bin/bash
# Compiles src/main/res with every AAR's res into target/resources.ap_ and writes R.java for the app and each AAR package.
set -e
cd "$(dirname "$0")"
t=target; rm -rf $t/res-libs $t/generated-sources/r; mkdir -p $t/res-libs $t/generated-sources/r
args=(); pk=()
for a in $t/aars/*.aar; do
  n=$(basename "$a" .aar); d=$t/aar/$n; rm -rf $d; mkdir -p $d; unzip -qo "$a" -d $d
  # classes go where javac, kotlinc and surefire look already
  [ -f "$d/classes.jar" ] && (cd $t && mkdir -p classes && cd classes && unzip -qo "../aar/$n/classes.jar" -x "META-INF/*.SF" "META-INF/*.RSA" "META-INF/MANIFEST.MF" 2>/dev/null || true)
  if [ -d "$d/res" ]; then
    mkdir -p $t/res-libs/$n
    for r in "$d"/res/*; do [ -e "$r" ] || continue; case $(basename "$r") in *-v3[0-9]*) ;; *) cp -r "$r" $t/res-libs/$n/ ;; esac; done
    # aapt 1 knows <item type="id">, not the newer <id> tag
    grep -rl '<id name=' $t/res-libs/$n | xargs -r sed -i 's/<id name="\([^"]*\)"[^/]*\/>/<item type="id" name="\1"\/>/g'
    # material's time picker layouts need constraintlayout 2, which aapt 1 cannot read
    rm -f $t/res-libs/$n/layout*/material_*timepicker*.xml $t/res-libs/$n/layout*/material_clock_period_toggle*.xml
    args+=(-S $t/res-libs/$n)
  fi
  pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
for a in $t/test-aars/*.aar; do [ -e "$t/aars/$(basename $a)" ] && continue; mkdir -p $t/test-classes; unzip -qo "$a" classes.jar -d $t/tmp-aar && (cd $t/test-classes && unzip -qo ../tmp-aar/classes.jar -x "META-INF/*"); done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pk[*]}"):fm.solnoto.core:fm.solnoto.chat:vigo.sdk:r00we.sharelib" -F $t/resources.ap_
