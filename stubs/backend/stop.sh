#!/usr/bin/env bash
# A local stand-in for the app maker's servers: stops server.js (and, with --pg, our PostgreSQL cluster).
PIDFILE=/tmp/indiandating-backend.pid; PGDATA="${PGDATA:-/tmp/indiandating-pg}"
[ -f "$PIDFILE" ] && kill "$(cat "$PIDFILE")" 2>/dev/null; rm -f "$PIDFILE"
if [ "${1:-}" = --pg ] && [ -f "$PGDATA/postmaster.pid" ]; then
  if [ "$(id -u)" = 0 ]; then su postgres -s /bin/sh -c "/usr/lib/postgresql/15/bin/pg_ctl -D '$PGDATA' -w stop"; else /usr/lib/postgresql/15/bin/pg_ctl -D "$PGDATA" -w stop; fi
fi
exit 0
