#!/usr/bin/env bash
# Stand-in for the MySQL-compatible database that canal reads: Debian's MariaDB on 127.0.0.1:3306
# with a row-format binlog, the demo tables, a canal login and a demo login that writes.
# Installs mariadb-server when it is missing; running it twice is fine.
set -euo pipefail
dir=${MARIADB_DIR:-/tmp/velsaro-mariadb}
[ -x /usr/sbin/mariadbd ] || { apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server; }
if ! mariadb-admin --socket="$dir/sock" ping >/dev/null 2>&1; then
  [ -d "$dir/data" ] || mariadb-install-db --user=root --datadir="$dir/data" --auth-root-authentication-method=normal >/dev/null
  setsid /usr/sbin/mariadbd --no-defaults --user=root --datadir="$dir/data" --socket="$dir/sock" --pid-file="$dir/pid" \
    --port=3306 --bind-address=127.0.0.1 --log-bin=mysql-bin --binlog-format=ROW --binlog-row-image=FULL \
    --binlog-annotate-row-events=OFF --server-id=1 --log-error="$dir/log" </dev/null >/dev/null 2>&1 &
  for _ in $(seq 30); do mariadb-admin --socket="$dir/sock" ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb --socket="$dir/sock" -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS demo;
CREATE TABLE IF NOT EXISTS demo.user(id int primary key, user_name varchar(50), age int);
CREATE TABLE IF NOT EXISTS demo.item(id int primary key, name varchar(50));
CREATE USER IF NOT EXISTS 'canal'@'%' IDENTIFIED WITH mysql_native_password USING PASSWORD('canal');
CREATE USER IF NOT EXISTS 'canal'@'localhost' IDENTIFIED WITH mysql_native_password USING PASSWORD('canal');
GRANT SELECT, REPLICATION SLAVE, REPLICATION CLIENT ON *.* TO 'canal'@'%', 'canal'@'localhost';
CREATE USER IF NOT EXISTS 'demo'@'%' IDENTIFIED BY 'demo';
CREATE USER IF NOT EXISTS 'demo'@'localhost' IDENTIFIED BY 'demo';
GRANT ALL ON demo.* TO 'demo'@'%', 'demo'@'localhost';
SQL
