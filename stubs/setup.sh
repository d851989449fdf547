#!/usr/bin/env bash
# Stand-in for the device's file system that the app's code names: the app's data folder, where
# VideoMakingActivity copies the ffmpeg asset, and /system/bin/chmod (the machine's chmod).
set -e
mkdir -p /data/data/com.syteto.phototovideo /system/bin
[ -e /system/bin/chmod ] || ln -s "$(command -v chmod)" /system/bin/chmod
