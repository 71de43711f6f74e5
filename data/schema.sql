-- Content tables of src/main/assets/ldoe_american.sqlite. BuildAsset.java prints DatabaseHelper's user tables
-- (CREATE_TABLE_*) before them and the rows of sample.json after them.
-- No word_id/topic_id column in word, typed status columns, no foreign keys.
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
-- Tables of the culture, collocations, writing and test screens.
CREATE TABLE culture(id INTEGER PRIMARY KEY, word TEXT, type TEXT, bre TEXT, context TEXT, status INTEGER);
CREATE TABLE collocations(id INTEGER PRIMARY KEY, word TEXT, type TEXT, bre TEXT, context TEXT, status INTEGER);
CREATE TABLE writing(id INTEGER PRIMARY KEY, word TEXT, context TEXT);
CREATE TABLE test_category(id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE test_unit(id INTEGER PRIMARY KEY, category_id INTEGER, name TEXT, content TEXT);
