#!/bin/bash
# Build step called by Maven (exec-maven-plugin) from the project root:
# unpacks the AARs that copy-dependencies put into $2 and puts their classes into target/classes,
# makes the bundled database from its SQL text, and runs Debian's aapt, which writes R for the app
# and for every AAR package into $3, and the resource apk (assets included) that Robolectric loads.
set -e
target=$1; aars=$2; gen=$3
assets=$target/assets
rm -rf "$gen" "$assets"
mkdir -p "$target/classes" "$assets/databases" "$gen"

resdirs=(); packages=()
for aar in "$aars"/*.aar; do
	dir=${aar%.aar}
	rm -rf "$dir"; mkdir -p "$dir"
	unzip -q -o "$aar" -d "$dir"
	[ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
	[ -n "$(ls -A "$dir/res" 2>/dev/null)" ] || continue
	# aapt 1 takes ids only as <item type="id">, and no format on the android: attributes
	find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
		-e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' \
		-e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
		-e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
	resdirs+=(-S "$dir/res")
	packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done

sqlite3 "$assets/databases/Regeln.sqlite" < src/main/sql/Regeln.sql

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
	-A "$assets" -I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
