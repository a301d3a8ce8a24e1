#!/usr/bin/env bash
# Makes the Quran SQLite files from the npm package quran-json 3.1.2 (CC BY-SA 4.0): the assets
# quran-uthmani.db (quran(_id, surah_id, verse_id, text, bookmark), _id the verse's index in the whole
# Quran), en.transliteration.db and en.ahmedraza.db (the package's English translation, Saheeh
# International), and the stand-in server's translation downloads in stubs/standin/translations/.
# Each holds the 6236 verses in the same order. Needs npm and sqlite3; run from the project's root.
set -euo pipefail
out=$PWD
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT
(cd "$work" && npm pack -q quran-json@3.1.2 >/dev/null && tar xzf quran-json-3.1.2.tgz)
cd "$work/package/dist"

# make FILE JSON FIELD [CREATE]: the verses' FIELD of the package's JSON file into the table quran
make() {
  rm -f "$out/$1"
  sqlite3 "$out/$1" -cmd ".parameter set @json \"'$2'\"" -cmd ".parameter set @field \"'\$.$3'\"" <<SQL
${4:-CREATE TABLE quran (surah_id INTEGER, verse_id INTEGER, text TEXT);}
INSERT INTO quran (surah_id, verse_id, text)
SELECT json_extract(s.value, '\$.id'), json_extract(v.value, '\$.id'), json_extract(v.value, @field)
FROM json_each(readfile(@json)) s, json_each(s.value, '\$.verses') v ORDER BY s.key, v.key;
SQL
}

assets=src/main/assets/databases
make $assets/quran-uthmani.db quran.json text \
  "CREATE TABLE quran (_id INTEGER PRIMARY KEY, surah_id INTEGER, verse_id INTEGER, text TEXT, bookmark TEXT);"
make $assets/en.transliteration.db quran_transliteration.json transliteration
make $assets/en.ahmedraza.db quran_en.json translation
make stubs/standin/translations/fr.hamidullah.db quran_fr.json translation
make stubs/standin/translations/es.garcia.db quran_es.json translation
