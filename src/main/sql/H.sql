-- H.db: the history asset (HistoryDb), built by src/build/resources.sh with sqlite3; it ships empty.
CREATE TABLE History (word TEXT, desc TEXT, created INTEGER);
