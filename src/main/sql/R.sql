-- R.db: the marked characters asset (HanziDatabase), built by src/build/resources.sh with sqlite3; it ships empty.
CREATE TABLE Hanzi (s TEXT);
