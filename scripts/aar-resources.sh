#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) from the project root:
#   aar-resources.sh <aar dir> <R source dir> <classes dir> <app package>
# Unpacks each AAR that maven-dependency-plugin copied, puts its classes on the classpath
# (target/classes), makes its resources readable for aapt v1, then runs aapt to write R
# and target/resources.ap_ (Robolectric's resource APK). Needs Debian's aapt and android-framework-res.
set -euo pipefail
aars=$1 gen=$2 classes=$3 app=$4
work=target/aar
framework=/usr/share/android-framework-res/framework-res.apk
[ -x "$(command -v aapt)" ] && [ -f "$framework" ] || { echo "needs: apt-get install aapt android-framework-res" >&2; exit 1; }
trap 'rm -rf "$aars"' EXIT    # copy-dependencies never deletes: a changed version must leave no stale AAR

rm -rf "$work"
mkdir -p "$work" "$classes"
res=() pkgs=()
for aar in "$aars"/*.aar; do
  dir=$work/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  # classes (with META-INF/*.kotlin_module: Kotlin finds extension functions through them)
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
  done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  [ -d "$dir/res" ] || continue
  res+=(-S "$dir/res")
  # resources written by newer tools, in forms aapt v1 reads
  find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
    s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<attr\s+format="[^"]*"\s+(name="android:[^"]+")}{<attr $1}g;
    s{<attr\s+(name="android:[^"]+")\s+format="[^"]*"}{<attr $1}g;
    s{<dimen name="([^"]+)">([^<]*%)</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;
  ' {} +
  find "$dir/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
done
libs=$(printf '%s\n' "${pkgs[@]}" | sort -u | { grep -vx -e "$app" -e '' || true; })

out=target/r-new
rm -rf "$out"
mkdir -p "$out"
aapt package -f -m --auto-add-overlay -J "$out" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" -F target/resources.ap_

# Library R classes: --extra-packages would make aapt write the same full R for each package
# (~0.2 s each in aapt, ~24 s in javac). Instead the app R's inner classes are made non-final and
# each library R.<type> extends the app's, so the ids are compiled once.
appR=$out/${app//.//}/R.java
perl -pi -e 's/public static final class /public static class /' "$appR"
types=$(sed -n 's/^ *public static class \([a-z_]*\) .*/\1/p' "$appR")
for p in $libs; do
  mkdir -p "$out/${p//.//}"
  {
    echo "package $p;"
    echo "public final class R {"
    for t in $types; do echo "    public static final class $t extends $app.R.$t {}"; done
    echo "}"
  } > "$out/${p//.//}/R.java"
done

# replace only changed files, so unchanged R keeps its time stamp for the compilers
rm -rf "$gen.old"; mkdir -p "$gen"; mv "$gen" "$gen.old"; mkdir -p "$gen"
(cd "$out" && find . -name R.java) | while read -r f; do
  mkdir -p "$gen/$(dirname "$f")"
  if [ -f "$gen.old/$f" ] && cmp -s "$out/$f" "$gen.old/$f"; then mv "$gen.old/$f" "$gen/$f"; else mv "$out/$f" "$gen/$f"; fi
done
rm -rf "$gen.old" "$out"
