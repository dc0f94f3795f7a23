#!/bin/sh
# Remakes server.p12 (PKCS12, password changeit): a self-signed certificate, valid 100 years, whose SAN lists every
# name in ./hosts. Run it after adding a host to ./hosts.
cd "$(dirname "$0")"
san=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf "dns:%s,", $i}' hosts)ip:127.0.0.1
rm -f server.p12
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 36500 \
  -dname "CN=api.shop.example, O=Stand-in server" -ext "SAN=$san" \
  -keystore server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
