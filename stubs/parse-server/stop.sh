#!/bin/bash
# Stops what start.sh started for arGO's backend: its parse-server, by PID, and its PostgreSQL cluster.
D=$(cd "$(dirname "$0")" && pwd)
[ -f $D/.data/parse-server.pid ] && kill $(cat $D/.data/parse-server.pid) 2>/dev/null
[ -f $D/.data/pg-dir ] && runuser -u postgres -- /usr/lib/postgresql/15/bin/pg_ctl -D $(cat $D/.data/pg-dir)/data -m fast stop >/dev/null 2>&1
rm -f $D/.data/parse-server.pid $D/.data/pg-dir
exit 0
