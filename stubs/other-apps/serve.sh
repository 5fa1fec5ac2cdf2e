#!/bin/sh
# Stand-in for the app's other-apps JSON server: serves this folder (apps.json, icon.png,
# background.png) on 127.0.0.1 port 8089, matching AppConfig.URL_OTHER_APPS_JSON
# (http://localhost:8089/apps.json). Stop it with Ctrl-C or by killing its pid.
exec python3 -m http.server 8089 --bind 127.0.0.1 --directory "$(dirname "$0")"
