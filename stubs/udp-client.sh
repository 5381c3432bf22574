#!/bin/sh
# Stand-in for the native UDP tunnel client: reads the config file $1, writes its pid to $2, prints the server it serves and stays up until stopped.
server=$(sed -n 's/.*"server":"\([^"]*\)".*/\1/p' "$1")
[ -n "$server" ] || { echo "UDP client: no server in $1"; exit 1; }
echo $$ > "$2"
echo "UDP client serving $server"
exec sleep infinity
