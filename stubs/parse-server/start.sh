#!/bin/bash
# Starts arGO's backend on this machine: a private PostgreSQL 15 + PostGIS cluster on 127.0.0.1:55432 and
# the real parse-server 9.10.0 from npm on http://localhost:1337/parse (config.js). Installs what is
# missing first. Run as root; stop.sh ends what this started.
set -euo pipefail
D=$(cd "$(dirname "$0")" && pwd); PGBIN=/usr/lib/postgresql/15/bin; PGPORT=55432; PORT=1337
# the cluster lives outside the checkout, where the postgres user can reach it; one per checkout
PG=/tmp/argo-pg-$(printf %s "$D" | cksum | cut -d' ' -f1)
dpkg -s postgresql-15-postgis-3 >/dev/null 2>&1 || { apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q --no-install-recommends postgresql-15-postgis-3; }
[ -d $D/node_modules/parse-server ] || (cd $D && npm ci --no-audit --no-fund)
if ss -Hltn "sport = :$PORT" | grep -q .; then echo "port $PORT already in use" >&2; exit 1; fi
# postgres refuses to run as root
install -d -o postgres -g postgres $PG $PG/run
[ -f $PG/data/PG_VERSION ] || runuser -u postgres -- $PGBIN/initdb -D $PG/data -U postgres -A trust -E UTF8 --locale=C.UTF-8 >/dev/null
runuser -u postgres -- $PGBIN/pg_ctl -D $PG/data status >/dev/null 2>&1 ||
  runuser -u postgres -- $PGBIN/pg_ctl -D $PG/data -l $PG/postgres.log -w \
    -o "-p $PGPORT -k $PG/run -c listen_addresses=127.0.0.1" start >/dev/null
PSQL="env PGOPTIONS=--client-min-messages=warning psql -h 127.0.0.1 -p $PGPORT -U postgres -v ON_ERROR_STOP=1 -qtA"
[ "$($PSQL -c "select 1 from pg_database where datname='parse'")" = 1 ] || $PSQL -c "create database parse"
$PSQL -d parse -c "create extension if not exists postgis"   # parse-server uses ST_DistanceSphere but never creates it
mkdir -p $D/.data
cd $D/.data
nohup node $D/node_modules/parse-server/bin/parse-server $D/config.js > $D/.data/parse-server.log 2>&1 &
PID=$!; echo $PID > $D/.data/parse-server.pid; echo $PG > $D/.data/pg-dir
for i in $(seq 1 300); do   # wait up to 30 s
  kill -0 $PID 2>/dev/null || { echo "parse-server exited:" >&2; grep -v DeprecationWarning $D/.data/parse-server.log | tail -20 >&2; exit 1; }
  if curl -fsS http://localhost:$PORT/parse/health 2>/dev/null | grep -q '"ok"'; then echo "parse-server ready: pid $PID"; exit 0; fi
  sleep 0.1
done
echo "parse-server not ready after 30 s" >&2; exit 1
