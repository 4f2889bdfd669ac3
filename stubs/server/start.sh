#!/usr/bin/env bash
# Starts the API stand-in (ApiServer.java) on the port of the app's api_base_url, after making its
# localhost keystore (stubs/server/localhost.p12, which the tests' JVM trusts) when it is missing.
set -e
cd "$(dirname "$0")/../.."
store=stubs/server/localhost.p12
[ -f $store ] || keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=localhost -ext SAN=dns:localhost,ip:127.0.0.1 -storetype PKCS12 \
    -keystore $store -storepass changeit -keypass changeit
port=$(sed -n 's|.*name="api_base_url".*https://localhost:\([0-9]*\)/.*|\1|p' src/main/res/values/strings.xml)
exec java stubs/server/ApiServer.java "$port" $store changeit
