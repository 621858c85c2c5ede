#!/bin/bash
# Part of the server replacement (AppServer): makes its TLS key and certificate at build time, listing every
# host in stubs/hosts, and a trust store with that certificate for the JVM that runs the app. Nothing is committed.
# Usage: certificate.sh <target dir>
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
keystore=$target/server-keystore.p12
truststore=$target/server-truststore.p12
pass=dualsignal
mkdir -p "$target"
if [ -f "$keystore" ] && [ -f "$truststore" ] && [ "$keystore" -nt "$base/hosts" ]; then
    exit 0
fi
rm -f "$keystore" "$truststore" "$target/server.cer"
san=$(awk '!/^#/ && NF >= 2 {print "dns:" $2}' "$base/hosts" | paste -sd, -)
keytool -genkeypair -keystore "$keystore" -storetype PKCS12 -storepass "$pass" -keypass "$pass" \
    -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=app-server.example" -ext "SAN=$san" >/dev/null
keytool -exportcert -keystore "$keystore" -storepass "$pass" -alias server -file "$target/server.cer" >/dev/null
keytool -importcert -noprompt -keystore "$truststore" -storetype PKCS12 -storepass "$pass" \
    -alias server -file "$target/server.cer" >/dev/null
