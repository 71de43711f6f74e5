#!/bin/sh
# Rebuilds src/main/assets/ldoe_american.sqlite from data/sample.json (run from the project root).
set -e
AA=${ANDROID_ALL:-$HOME/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar}
U=src/main/java/dictionary/ofamerican/english_premium/utils
OUT=$(mktemp -d)
javac -nowarn -d "$OUT" -cp "$AA" -sourcepath src/main/java $U/AES256Cipher.java $U/Contants.java src/main/java/dictionary/ofamerican/english_premium/model/database/DatabaseHelper.java
mkdir -p src/main/assets
rm -f src/main/assets/ldoe_american.sqlite
java -cp "$OUT:$AA" data/BuildAsset.java data | sqlite3 -bail src/main/assets/ldoe_american.sqlite
rm -rf "$OUT"
