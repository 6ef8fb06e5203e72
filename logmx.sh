#!/bin/sh
# Starts the program from its install folder: jar/ and lib/ on the class path.
cd "$(dirname "$0")" || exit 1
exec java -cp "jar/*:lib/*" $JAVA_OPTS com.lightysoft.logmx.LogMX "$@"
