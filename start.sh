#!/usr/bin/env bash
# Starts the app as a user would: the stand-ins (RabbitMQ, the backend stand-in on port 8900),
# then the launcher under Robolectric, walking the steps given as arguments, e.g.
#   ./start.sh type:nameEdit=13800000000 type:passwordEdit=secret1 click:login_submit wait
# BACKEND_OPTS passes system properties to the backend stand-in, e.g.
#   BACKEND_OPTS="-Dbackend.versionCode=2 -Dbackend.forceUpdate=true" ./start.sh
set -euo pipefail
cd "$(dirname "$0")"
if ! rabbitmqctl -q status >/dev/null 2>&1; then
  rabbitmq-server -detached
  for _ in $(seq 60); do rabbitmqctl -q status >/dev/null 2>&1 && break; sleep 1; done
  rabbitmqctl -q await_startup --timeout 60
fi
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
java -Dbackend.seed=1 ${BACKEND_OPTS:-} -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" backend.BackendServer 8900 &
backend=$!
trap 'kill $backend' EXIT
# each step quoted, so that a step's text may hold spaces
steps=(); for step in "$@"; do steps+=("'$step'"); done
mvn -B -q exec:java -Dbackend.url=http://127.0.0.1:8900 -Dexec.args="${steps[*]:-}"
