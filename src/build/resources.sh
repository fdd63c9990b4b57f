#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar-files: classes onto the class path, res for aapt
# (with aapt v1's <id> rewrite); sqlite3 builds the assets from src/main/sql; then aapt makes R for the app and each library, and the resource package.
set -euo pipefail
t=target
rm -rf $t/aars; mkdir -p $t/aars $t/classes $t/test-classes $t/generated-sources/r $t/assets
res=(-S src/main/res) pkgs=()
for f in $t/aar-files/*.aar; do
  n=$(basename "$f" .aar); d=$t/aars/$n
  unzip -qo "$f" -d "$d"
  out=$t/classes; [[ $n == monitor* ]] && out=$t/test-classes
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out -x 'META-INF/*'
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    [[ $n == monitor* ]] || res+=(-S "$d/res")
  fi
  [[ $n == monitor* ]] || pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
# The SQLite assets the data layer opens, each built from its SQL text in src/main/sql
# (ce.sql -> ce.ib, every other x.sql -> x.db).
for f in src/main/sql/*.sql; do
  n=$(basename "$f" .sql); out=$t/assets/$n.db; [ "$n" = ce ] && out=$t/assets/ce.ib
  rm -f "$out"; sqlite3 "$out" < "$f"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -A $t/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
