#!/bin/sh
# Regenerates src/main/java/cn/lorrolor/network/message/protocal/NetWorkMessageProbuf.java from NetWorkMessage.proto
# with protoc 3.25.5 (matching protobuf-java 3.25.5 in the pom), taken from Maven Central for this machine's arch.
# The generated file is kept in src/main/java so that every compile (Maven and tools/probe.py) sees it.
set -e
cd "$(dirname "$0")/../../.."
case "$(uname -m)" in
  x86_64|amd64) arch=x86_64 ;;
  aarch64|arm64) arch=aarch_64 ;;
  *) echo "no protoc for $(uname -m)" >&2; exit 1 ;;
esac
dir=$(mktemp -d)
mvn -q dependency:copy -Dartifact=com.google.protobuf:protoc:3.25.5:exe:linux-$arch -DoutputDirectory="$dir"
chmod +x "$dir"/protoc-3.25.5-linux-$arch.exe
"$dir"/protoc-3.25.5-linux-$arch.exe --java_out=src/main/java src/main/proto/NetWorkMessage.proto
rm -rf "$dir"
