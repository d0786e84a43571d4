#!/bin/bash
# Staged-build aid: one javac run over ALL of src/main/java and stubs/ (not only the staged roots),
# writing what still fails to target/gaps.txt. Run `mvn -B generate-sources` first.
cd "$(dirname "$0")/.."
[ -f target/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt
rm -rf target/gaps-classes && mkdir -p target/gaps-classes
find src/main/java stubs target/generated-sources/r -name '*.java' > target/gaps-files.txt
javac -d target/gaps-classes -encoding UTF-8 -source 8 -target 8 -nowarn -Xlint:none \
    -cp "target/classes:$(cat target/cp.txt)" -XDshould-stop.ifError=FLOW -Xmaxerrs 100000 \
    @target/gaps-files.txt > target/gaps.txt 2>&1
grep -c "error:" target/gaps.txt
