#!/bin/sh
# Starts the app under Robolectric, as a phone would from the launcher: the backend stand-in
# (stubs/server) on a free 127.0.0.1 port, then PhotoEnhancerApp and WelcomeActivity through
# com.obvinix.photo.enhancer.StartHost. Prints the activity reached, its visible texts and the path of a PNG of it.
# Usage: tools/start.sh [later|first] [screenshot.png]
#   later (default): a user who went through the guide earlier today, so the app lands on MainActivity;
#   first: a first launch, which lands on the guide.
set -e
cd "$(dirname "$0")/.."
LAUNCH=${1:-later}
SHOT=${2:-$PWD/target/start-screen.png}
GSON=$(find "$HOME/.m2/repository/com/google/code/gson/gson" -name 'gson-*.jar' | sort | tail -1)
LOG=$(mktemp)
rm -f "$SHOT.txt"
java -cp "$GSON" stubs/server/java/stubserver/StandInServer.java 0 >"$LOG" 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT INT TERM
while ! grep -q 'start the app with' "$LOG"; do
    kill -0 $SERVER 2>/dev/null || { cat "$LOG"; exit 1; }
    sleep 0.5
done
ORIGIN=$(sed -n 's/.*-Dpe.backend=//p' "$LOG")
echo "backend stand-in: $ORIGIN"
mkdir -p "$(dirname "$SHOT")"
# The forked test JVM inherits these; StartHost sets -Dpe.backend from PE_BACKEND.
export PE_BACKEND="$ORIGIN" PE_LAUNCH="$LAUNCH" PE_SCREENSHOT="$SHOT"
MAVEN_OPTS=${MAVEN_OPTS:--Xmx3g} mvn -B -o -q test -Dtest=StartHost -Dsurefire.failIfNoSpecifiedTests=false \
    -Dsurefire.useFile=false -DtrimStackTrace=true >"$LOG.mvn" 2>&1 || { grep -E "ERROR\]|Caused by" "$LOG.mvn" | head -30; exit 1; }
cat "$SHOT.txt"
