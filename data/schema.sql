-- Tables of src/main/assets/ldoe_american.sqlite. BuildAsset.java prints this, then the rows of sample.json.
-- User tables: the DDL strings of DatabaseHelper (CREATE_TABLE_*), in onCreate order, shipped empty.
CREATE TABLE oauth2_access_token(id INTEGER PRIMARY KEY AUTOINCREMENT,expires TEXT,code TEXT,created TEXT);
CREATE TABLE favourite_es(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER);
CREATE TABLE favourite_se(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER);
CREATE TABLE history(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER);
CREATE TABLE recent_es(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER);
CREATE TABLE recent_se(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER);
CREATE TABLE ads(id INTEGER PRIMARY KEY AUTOINCREMENT,open_app INTEGER,open_video INTEGER,open_banner_footer INTEGER, app_open_ads INTEGER);
CREATE TABLE record(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,path TEXT,duration TEXT, status INTEGER, created TEXT );
CREATE TABLE hits(id INTEGER PRIMARY KEY AUTOINCREMENT,video INTEGER,post INTEGER );
CREATE TABLE favourite_culture(id INTEGER PRIMARY KEY AUTOINCREMENT,culture_id INTEGER);
CREATE TABLE favourite_thesaurus(id INTEGER PRIMARY KEY AUTOINCREMENT,thesaurus_id INTEGER);
CREATE TABLE favourite_collocations(id INTEGER PRIMARY KEY AUTOINCREMENT,collocations_id INTEGER);
CREATE TABLE recent_collocations(id INTEGER PRIMARY KEY AUTOINCREMENT,collocations_id INTEGER);
CREATE TABLE vocabulary_group(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,icon TEXT, status TEXT, cloud_id TEXT );
CREATE TABLE vocabulary_word(id INTEGER PRIMARY KEY AUTOINCREMENT,group_id INTEGER, word_id INTEGER, thesaurus_id INTEGER, type TEXT, show INTEGER, status TEXT, cloud_id TEXT );
CREATE TABLE note(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER, content TEXT );
CREATE TABLE download(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,type TEXT, media TEXT, folder TEXT, path TEXT, config TEXT, zip INTEGER, file_unzip INTEGER, url TEXT, size_zip TEXT, size_unzip TEXT, size_number INTEGER, cent INTEGER, status TEXT );

-- Content tables. No word_id/topic_id column in word, typed status columns, no foreign keys.
CREATE TABLE word(id INTEGER PRIMARY KEY, word TEXT, code TEXT, type TEXT, spelling TEXT, bre TEXT, ame TEXT, imgs TEXT,
  context TEXT, thesaurus TEXT, collocation TEXT, origin TEXT, verb TEXT, oxford TEXT, dict TEXT, status INTEGER NOT NULL DEFAULT 0);
CREATE TABLE topic(id INTEGER PRIMARY KEY, name TEXT, code TEXT, status INTEGER NOT NULL DEFAULT 0);
CREATE TABLE topic_word(id INTEGER PRIMARY KEY, topic_id INTEGER NOT NULL, word_id INTEGER NOT NULL, word TEXT, status INTEGER NOT NULL DEFAULT 0);
CREATE TABLE thesaurus(id INTEGER PRIMARY KEY, word TEXT, code TEXT, type TEXT, spelling TEXT, ame TEXT, context TEXT, status INTEGER NOT NULL DEFAULT 0);
CREATE TABLE thesaurus_word(id INTEGER PRIMARY KEY, context TEXT, status INTEGER NOT NULL DEFAULT 0);
CREATE TABLE vocabulary_topic(id INTEGER PRIMARY KEY, word TEXT, ame TEXT);
CREATE TABLE vocabulary_section(id INTEGER PRIMARY KEY, vocabulary_id TEXT, title TEXT);
CREATE TABLE vocabulary_exponent(id INTEGER PRIMARY KEY, section_id TEXT, title TEXT, type TEXT, ame TEXT, context TEXT);
CREATE INDEX word_word ON word(word);
CREATE INDEX word_code ON word(code);
CREATE INDEX topic_word_topic ON topic_word(topic_id);
-- Tables of the culture, collocations, writing and test screens (/work/TABLES_NEW.md).
CREATE TABLE culture(id INTEGER PRIMARY KEY, word TEXT, type TEXT, bre TEXT, context TEXT, status INTEGER);
CREATE TABLE collocations(id INTEGER PRIMARY KEY, word TEXT, type TEXT, bre TEXT, context TEXT, status INTEGER);
CREATE TABLE writing(id INTEGER PRIMARY KEY, word TEXT, context TEXT);
CREATE TABLE test_category(id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE test_unit(id INTEGER PRIMARY KEY, category_id INTEGER, name TEXT, content TEXT);
