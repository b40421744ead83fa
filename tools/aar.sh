#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (paths listed by maven-dependency-plugin in target/aars-*.txt):
# their classes go into target/classes (test-only ones into target/test-classes), their res/ into aapt,
# which writes R.java for the app and every library package and the resource APK Robolectric loads.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
out="$target/aar"
rm -rf "$out" && mkdir -p "$out" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

read_list() { tr ':' '\n' < "$1" | grep -v '^$' || true; }

n=0
res_args=()
packages=()
while read -r aar; do
    n=$((n + 1))
    dir="$out/$n"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
    done
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done < <(read_list "$target/aars-main.txt")

# test-only AARs (androidx.test monitor and the like)
main_aars="$(read_list "$target/aars-main.txt")"
while read -r aar; do
    grep -qxF "$aar" <<< "$main_aars" && continue
    n=$((n + 1))
    dir="$out/$n"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" -d "$target/test-classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
done < <(read_list "$target/aars-test.txt")

extra="$(IFS=:; echo "${packages[*]}"):com.velbevio.expenseaccount:com.velbevio.invoicefolder:com.velbevio.weinicaishuicommonbusiness"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$extra"
# the app keeps its own checked-in Manifest.java
rm -f "$target/generated-sources/r/com/lantaria/es/Manifest.java"
