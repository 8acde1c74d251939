#!/bin/bash
# Android step of the Maven build (generate-sources): unpacks the AARs that Maven resolved onto the
# class paths, links the app's and the libraries' resources with Debian's aapt, writes every R class,
# and tells Robolectric where the manifest, resources and assets are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
PKG=com.norrotra.vegetablesouprecipes
rm -rf "$T/aar" "$T/generated-sources/r" "$T/rtxt"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/rtxt"

# Unpacks one AAR and its classes into the given output directory.
unpack() {
    local aar=$1 out=$2 dir
    dir="$T/aar/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -q -o "$jar" -d "$out"
    done
    rm -f "$out/META-INF/MANIFEST.MF" "$out/module-info.class"
}

main_aars=$(tr ':' '\n' < "$T/aars-main.txt")
res_dirs=()
for aar in $main_aars; do
    unpack "$aar" "$T/classes"
    dir="$T/aar/$(basename "$aar" .aar)"
    [ -d "$dir/res" ] || continue
    # aapt v1 rejects three aapt2 constructs; rewrite them on the extracted copy.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_dirs+=(-S "$dir/res")
done
for aar in $(tr ':' '\n' < "$T/aars-test.txt"); do
    grep -qxF "$aar" <<< "$main_aars" || unpack "$aar" "$T/test-classes"
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -S src/main/res "${res_dirs[@]}" -A src/main/assets \
    -J "$T/generated-sources/r" --output-text-symbols "$T/rtxt" -F "$T/resources.ap_"

# Each library gets its own R, with its R.txt's names and the ids that aapt gave the app.
python3 - "$T" <<'PY'
import glob, os, re, sys
t = sys.argv[1]
ids = {}
for line in open(os.path.join(t, "rtxt", "R.txt")):
    kind, typ, name, value = line.rstrip("\n").split(" ", 3)
    ids[(typ, name)] = (kind, value)
done = set()
for rtxt in sorted(glob.glob(os.path.join(t, "aar", "*", "R.txt"))):
    d = os.path.dirname(rtxt)
    pkg = re.search(r'package="([^"]+)"', open(os.path.join(d, "AndroidManifest.xml")).read()).group(1)
    if pkg in done or os.path.getsize(rtxt) == 0:
        continue
    done.add(pkg)
    types = {}
    for line in open(rtxt):
        parts = line.rstrip("\n").split(" ", 3)
        if len(parts) == 4 and (parts[1], parts[2]) in ids:
            kind, value = ids[(parts[1], parts[2])]
            types.setdefault(parts[1], []).append("        public static %s %s = %s;" % (kind, parts[2], value))
    out = os.path.join(t, "generated-sources", "r", *pkg.split("."))
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, "R.java"), "w") as f:
        f.write("package %s;\n\npublic final class R {\n" % pkg)
        for typ, fields in types.items():
            f.write("    public static final class %s {\n%s\n    }\n" % (typ, "\n".join(fields)))
        f.write("}\n")
PY

root=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$T/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=$PKG
PROPS
