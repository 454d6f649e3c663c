#!/usr/bin/env bash
# A local stand-in for the app maker's servers: starts PostgreSQL 15 and server.js on 127.0.0.1 (idempotent).
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
PGBIN=/usr/lib/postgresql/15/bin
PGDATA="${PGDATA:-/tmp/indiandating-pg}"
PORT="${PORT:-1337}"
LOG="${BACKEND_LOG:-/tmp/indiandating-backend.log}"
PIDFILE=/tmp/indiandating-backend.pid

# postgres refuses to run as root: run its tools as the postgres user then.
as_pg() { if [ "$(id -u)" = 0 ]; then su postgres -s /bin/sh -c "$1"; else sh -c "$1"; fi; }

if ! "$PGBIN/pg_isready" -q -h 127.0.0.1 -p 5432; then
  if [ ! -f "$PGDATA/PG_VERSION" ]; then
    mkdir -p "$PGDATA"; [ "$(id -u)" = 0 ] && chown postgres: "$PGDATA"
    as_pg "$PGBIN/initdb -D '$PGDATA' -U postgres --auth-local=trust --auth-host=scram-sha-256 >/dev/null"
  fi
  as_pg "$PGBIN/pg_ctl -D '$PGDATA' -l '$PGDATA.log' -w -t 60 -o \"-c listen_addresses=127.0.0.1 -p 5432 -k '$PGDATA'\" start >/dev/null"
fi
# Admin access goes through our cluster's socket, or the Debian default one if another cluster runs.
SOCK=/var/run/postgresql; [ -S "$PGDATA/.s.PGSQL.5432" ] && SOCK="$PGDATA"
psql_pg() { as_pg "psql -X -q -h '$SOCK' -p 5432 -U postgres -d postgres -tA -v ON_ERROR_STOP=1 -c \"$1\""; }
[ "$(psql_pg "SELECT 1 FROM pg_roles WHERE rolname='parse'")" = 1 ] || psql_pg "CREATE ROLE parse LOGIN PASSWORD 'parse'"
[ "$(psql_pg "SELECT 1 FROM pg_database WHERE datname='indiandating'")" = 1 ] || psql_pg "CREATE DATABASE indiandating OWNER parse"

health() { node -e "fetch('http://127.0.0.1:$PORT/parse/health').then(r=>process.exit(r.ok?0:1),()=>process.exit(1))"; }
if health; then echo "backend already up on 127.0.0.1:$PORT"; exit 0; fi
[ -d "$here/node_modules" ] || (cd "$here" && npm ci --no-audit --no-fund --loglevel=error >/dev/null)
(cd "$here" && PORT="$PORT" setsid sh -c 'echo $$ > "$1"; exec node server.js' sh "$PIDFILE" >"$LOG" 2>&1 < /dev/null &)
for _ in $(seq 1 120); do
  if health; then echo "backend up on 127.0.0.1:$PORT (log $LOG)"; exit 0; fi
  sleep 0.5
done
echo "backend did not answer within 60s; see $LOG" >&2; tail -n 30 "$LOG" >&2; exit 1
