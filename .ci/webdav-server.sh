#!/bin/sh
# A WebDAV server on 127.0.0.1 for the network-documents tab: serves DIR with basic auth, using
# Debian's rclone (apt-get install rclone). Runs in the foreground until it is stopped; the tests
# that need a server start it on a folder they fill, and stop it.
# usage: .ci/webdav-server.sh DIR [PORT [USER [PASSWORD]]]     (defaults: 8088, dav, dav)
# In the app: WebDAV server URL http://127.0.0.1:PORT/ with that user name and password.
DIR=${1:?usage: webdav-server.sh DIR [PORT [USER [PASSWORD]]]}
PORT=${2:-8088}
USER_NAME=${3:-dav}
PASSWORD=${4:-dav}
command -v rclone >/dev/null 2>&1 || { echo "webdav-server.sh: rclone is missing (apt-get install rclone)" >&2; exit 1; }
mkdir -p "$DIR"
exec rclone serve webdav "$DIR" --config /dev/null --addr "127.0.0.1:$PORT" \
	--user "$USER_NAME" --pass "$PASSWORD" --dir-cache-time 0s
