-- vo.db: the vocabulary lists asset (VocabularyDatabase), built by src/build/resources.sh with sqlite3.
-- A small made-up seed.
CREATE TABLE Vocabulary (vid TEXT, lang TEXT, title TEXT, tag TEXT, des TEXT, info TEXT, url TEXT, o INTEGER);
CREATE TABLE Word (vid TEXT, token TEXT, def TEXT);
INSERT INTO Vocabulary VALUES ('v1','zh-cn','Greetings','wènhòu','Words for saying hello','Everyday speech',NULL,1);
INSERT INTO Vocabulary VALUES ('v2','zh-cn','Money','qián','Words used at the bank','Everyday speech',NULL,2);
INSERT INTO Word VALUES ('v1','你好','hello');
INSERT INTO Word VALUES ('v1','再见','goodbye');
INSERT INTO Word VALUES ('v1','谢谢','thank you');
INSERT INTO Word VALUES ('v2','银行','bank');
INSERT INTO Word VALUES ('v2','钱','money');
INSERT INTO Vocabulary VALUES ('school','zh-cn','School','xuéxiào','Words for the classroom','',NULL,3), ('flower','zh-cn','Flowers','huā','Names of flowers','l',NULL,4), ('castle','zh-cn','Castles','chéngbǎo','Castles of China','','https://en.wikipedia.org/wiki/Chinese_castle',5);
INSERT INTO Word VALUES ('school','学校','school'), ('school','老师','teacher'), ('flower','花','flower');
