#!/usr/bin/env bash
# Copies src/main/java to target/main-java, the build's source root, less the files named in
# tools/excluded-sources.txt: the project's files that don't compile yet (one path a line, relative
# to src/main/java; text after '#' is the reason).
set -euo pipefail
cd "$(dirname "$0")/.."

out=target/main-java
rm -rf "$out"
mkdir -p "$out"
(cd src/main/java && find . -type f | sed 's|^\./||') | sort > target/all-sources.txt
sed 's/#.*//; s/[[:space:]]*$//; /^$/d' tools/excluded-sources.txt | sort > target/excluded-sources.txt
comm -23 target/all-sources.txt target/excluded-sources.txt > target/built-sources.txt
tar -C src/main/java -cf - -T target/built-sources.txt | tar -C "$out" -xf -
