#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources), before android-prep.sh.
# Copies src/main/java into target/src-build, less every path named in kept-out.txt (one path a line,
# relative to the project root; blank lines and '#' lines are ignored). Kotlin and javac compile that copy,
# so an error's path under target/src-build maps one to one onto src/main/java.
# usage: select-sources.sh <project-dir> <target-dir>
set -euo pipefail
B="$(cd "$1" && pwd)"; T="$2"; OUT="$T/src-build"
rm -rf "$OUT"; mkdir -p "$OUT"
cp -r "$B/src/main/java/." "$OUT/"
n=0
while IFS= read -r p || [ -n "$p" ]; do
  case "$p" in ''|'#'*) continue ;; esac
  rm -f "$OUT/${p#src/main/java/}"; n=$((n + 1))
done < "$B/kept-out.txt"
echo "select-sources: $(find "$OUT" -name '*.kt' -o -name '*.java' | wc -l) source files, $n kept out"
