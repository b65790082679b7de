#!/usr/bin/env bash
# Developer tool: finds the main sources that compile now (javac, dropping failing files until the
# rest compiles) and writes the others into pom.xml's compiler excludes list.
# Needs a build that has run generate-sources once (target/generated-sources/r, target/aars).
set -euo pipefail
cd "$(dirname "$0")/.."
tmp=$(mktemp -d)
mvn -o -q dependency:build-classpath -Dmdep.outputFile="$tmp/cp" >/dev/null
mkdir -p "$tmp/aar"
for d in target/aar-res/*/; do [ -f "$d/classes.jar" ] && (cd "$tmp/aar" && jar xf "$OLDPWD/$d/classes.jar"); done
CP="$(cat "$tmp/cp"):$tmp/aar"
find src/main/java stubs/android target/generated-sources/r -name '*.java' 2>/dev/null | sort > "$tmp/inc"
while :; do
  rm -rf "$tmp/out"; mkdir "$tmp/out"
  javac -nowarn -encoding UTF-8 -source 1.8 -target 1.8 -Xmaxerrs 100000 -proc:none -d "$tmp/out" -cp "$CP" @"$tmp/inc" > "$tmp/log" 2>&1 || true
  grep -oE '^[^ :]+\.java:[0-9]+: error' "$tmp/log" | cut -d: -f1 | sort -u > "$tmp/bad" || true
  [ -s "$tmp/bad" ] || break
  grep -vxF -f "$tmp/bad" "$tmp/inc" > "$tmp/inc2" || true; mv "$tmp/inc2" "$tmp/inc"
done
cp "$tmp/inc" target/compile-set.txt
find src/main/java -name '*.java' | sort | grep -vxF -f "$tmp/inc" | sed 's|^src/main/java/||' > "$tmp/ex" || true
python3 - "$tmp/ex" <<'PY'
import re, sys
ex = [l.strip() for l in open(sys.argv[1]) if l.strip()]
p = 'pom.xml'; s = open(p).read()
body = ''.join('            <exclude>%s</exclude>\n' % e for e in ex)
s = re.sub(r'(<excludes>\n)(.*?)(          </excludes>)', lambda m: m.group(1) + body + m.group(3), s, count=1, flags=re.S)
open(p, 'w').write(s)
print('%d files left out of the build' % len(ex))
PY
rm -rf "$tmp"
