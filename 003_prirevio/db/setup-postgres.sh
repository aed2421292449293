#!/bin/bash
# Gets a local PostgreSQL server ready for Prirevio: install, start, role and database
# "prirevio" (as in config/.dtcouro-connection.props), schema. Run as root; safe to run again.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v pg_ctlcluster >/dev/null; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y --no-install-recommends postgresql
fi
version=$(ls /etc/postgresql | sort -n | tail -1)
# After an unclean stop the first start may only remove the stale pid file: try again.
for attempt in 1 2 3; do
    pg_isready -q -h localhost && break
    pg_ctlcluster "$version" main start || true
    for wait in $(seq 15); do pg_isready -q -h localhost && break; sleep 1; done
done
pg_isready -h localhost
as_pg() { su postgres -c "$1"; }
as_pg "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname='prirevio'\"" | grep -q 1 ||
    as_pg "psql -c \"CREATE ROLE prirevio LOGIN PASSWORD 'prirevio'\""
as_pg "psql -tAc \"SELECT 1 FROM pg_database WHERE datname='prirevio'\"" | grep -q 1 ||
    as_pg "createdb -O prirevio prirevio"
if ! PGPASSWORD=prirevio psql -h localhost -U prirevio prirevio -tAc "SELECT 1 FROM researcher" >/dev/null 2>&1; then
    PGPASSWORD=prirevio psql -h localhost -U prirevio -v ON_ERROR_STOP=1 -q -f schema.sql prirevio
fi
