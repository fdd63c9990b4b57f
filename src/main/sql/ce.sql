-- ce.ib: the dictionary asset (DictionaryDatabase), built by src/build/resources.sh with sqlite3.
-- A small made-up seed in the layout the queries read; not a published dictionary.
CREATE TABLE CE (id_ INTEGER PRIMARY KEY, t TEXT, s TEXT, p TEXT, r INTEGER);
CREATE TABLE CEMean (id_ INTEGER, mean TEXT, key TEXT);
CREATE TABLE CE_ (classifier TEXT, s TEXT);
CREATE TABLE EC_ (e TEXT, c TEXT, r INTEGER, r2 INTEGER);
CREATE TABLE Webster (w TEXT, p TEXT, d TEXT, e TEXT, o TEXT, t INTEGER);
CREATE TABLE C (zi TEXT PRIMARY KEY, radical TEXT, pinyin TEXT, pinyin2 TEXT, definition TEXT, definition2 TEXT, hint TEXT, type TEXT, semantic TEXT, phonetic TEXT, decompose TEXT, strokes TEXT, medians TEXT, rank INTEGER, component TEXT);
CREATE TABLE R (id_ INTEGER, z TEXT, stroke INTEGER, mean TEXT, pinyin TEXT, f INTEGER);
CREATE TABLE COMP (c TEXT, f INTEGER, p TEXT);
CREATE TABLE compound (z TEXT, c TEXT, r INTEGER);
CREATE TABLE conj (w TEXT, d TEXT, r INTEGER);
CREATE TABLE prep (w TEXT, d TEXT, r INTEGER);
CREATE TABLE Det (w TEXT, m TEXT);
CREATE TABLE adv (w TEXT, l INTEGER);
CREATE TABLE S0 (id INTEGER, desc TEXT);
CREATE TABLE S1 (m INTEGER, e TEXT, c TEXT);
CREATE TABLE homophone (p TEXT);
CREATE TABLE phones (c TEXT, r INTEGER);
CREATE TABLE HSK (t TEXT, lv INTEGER);
CREATE TABLE TOCFL (t TEXT, lv INTEGER);
CREATE TABLE Pinyin (n TEXT, t TEXT, s TEXT);
CREATE TABLE sentence (id_ INTEGER PRIMARY KEY, ch TEXT, en TEXT);
CREATE TABLE sentence_ch (s INTEGER, word TEXT);
CREATE TABLE sentence_en (s INTEGER, word TEXT);
CREATE TABLE R0 (id_ INTEGER PRIMARY KEY, affix TEXT, class TEXT, meaning TEXT, origin TEXT, function TEXT, synonyms TEXT, antonyms TEXT);
CREATE TABLE R1 (r INTEGER, word TEXT);
CREATE TABLE synset (synset INTEGER, word TEXT, tag INTEGER);
CREATE TABLE ac (id_ INTEGER PRIMARY KEY, e TEXT, p TEXT, c TEXT);
CREATE TABLE ac_ (ac INTEGER, c TEXT);
CREATE TABLE SS (key INTEGER, word TEXT);
CREATE TABLE anto (a TEXT, b TEXT);
CREATE TABLE Verb (v0 TEXT, v1 TEXT, v2 TEXT, v3 TEXT);
INSERT INTO CE VALUES
(1,'好','好','hao3',2480000),
(2,'好','好','hao4',90000),
(3,'你好','你好','ni3 hao3',2550000),
(4,'人','人','ren2',2650000),
(5,'好人','好人','hao3 ren2',2520000),
(6,'大','大','da4',2580000),
(7,'大人','大人','da4 ren5',2490000),
(8,'行','行','xing2',2400000),
(9,'行','行','hang2',300000),
(10,'銀行','银行','yin2 hang2',2530000),
(11,'個','个','ge4',2470000),
(12,'個人','个人','ge4 ren2',2460000),
(13,'木','木','mu4',150000),
(14,'林','林','lin2',140000),
(15,'是','是','shi4',2700000),
(16,'事','事','shi4',2450000),
(17,'人人','人人','ren2 ren2',130);
INSERT INTO CEMean VALUES
(1,'good','good'),
(1,'well','well'),
(2,'to be fond of','fond'),
(3,'hello','hello'),
(3,'hi','hi'),
(4,'person','person'),
(4,'people','people'),
(5,'kind person','kind'),
(6,'big','big'),
(6,'large','large'),
(7,'grown-up','grown-up'),
(8,'to go','go'),
(8,'capable','capable'),
(9,'row','row'),
(9,'trade','trade'),
(10,'bank','bank'),
(11,'classifier for people and things','classifier'),
(12,'individual','individual'),
(12,'personal','personal'),
(12,'one''s own','one''s'),
(13,'tree','tree'),
(13,'wood','wood'),
(14,'surname Lin','surname'),
(14,'woods','woods'),
(15,'to be','be'),
(16,'matter','matter'),
(16,'thing','thing'),
(17,'everyone','everyone');
INSERT INTO CE_ VALUES
('個|个','人'),
('個|个','个人'),
('家','银行');
INSERT INTO EC_ VALUES
('good','好',5,9),
('bank','银行',3,8),
('person','人',4,9),
('hello','你好',2,7),
('big','大',4,8),
('go','行',1,5),
('matter','事',1,4),
('tree','木',1,3),
('forest','林',0,2);
INSERT INTO Webster VALUES
('good','a','having the qualities wanted','a good knife','Old English',0),
('good','n','what is right or useful','for the common good','Old English',1),
('kindly','av','in a kind way','she smiled kindly','Old English',0);
INSERT INTO C VALUES
('一','一','yī','yi1','one','one/single','','pictographic','','','一','["M0"]','[[[0,0]]]',2,''),
('人','人','rén','ren2','person','person/people','','pictographic','','','人','["M0","M1"]','[[[0,0]],[[1,0]]]',10,''),
('女','女','nǚ','nv3','woman','woman/female','','pictographic','','','女','["M0","M1","M2"]','[[[0,0]],[[1,0]],[[2,0]]]',120,''),
('木','木','mù','mu4','tree; wood','tree/wood','','pictographic','','','木','["M0","M1","M2","M3"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]]]',300,''),
('石','石','shí','shi2','stone','stone/rock','','pictographic','','','石','["M0","M1","M2","M3","M4"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]]]',400,''),
('竹','竹','zhú','zhu2','bamboo','bamboo','','pictographic','','','竹','["M0","M1","M2","M3","M4","M5"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]],[[5,0]]]',900,''),
('言','言','yán','yan2','speech','words/speech','','pictographic','','','言','["M0","M1","M2","M3","M4","M5","M6"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]],[[5,0]],[[6,0]]]',700,''),
('金','金','jīn','jin1','gold; metal','gold/metal','','pictographic','','','金','["M0","M1","M2","M3","M4","M5","M6","M7"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]],[[5,0]],[[6,0]],[[7,0]]]',500,''),
('食','食','shí','shi2','eat; food','to eat/food','','pictographic','','','食','["M0","M1","M2","M3","M4","M5","M6","M7","M8"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]],[[5,0]],[[6,0]],[[7,0]],[[8,0]]]',600,''),
('馬','馬','mǎ','ma3','horse','horse','','pictographic','','','馬','["M0","M1","M2","M3","M4","M5","M6","M7","M8","M9"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]],[[5,0]],[[6,0]],[[7,0]],[[8,0]],[[9,0]]]',800,''),
('魚','魚','yú','yu2','fish','fish','','pictographic','','','魚','["M0","M1","M2","M3","M4","M5","M6","M7","M8","M9","M10"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]],[[5,0]],[[6,0]],[[7,0]],[[8,0]],[[9,0]],[[10,0]]]',850,''),
('黃','黃','huáng','huang2','yellow','yellow','','pictographic','','','黃','["M0","M1","M2","M3","M4","M5","M6","M7","M8","M9","M10","M11"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]],[[5,0]],[[6,0]],[[7,0]],[[8,0]],[[9,0]],[[10,0]],[[11,0]]]',950,''),
('鼎','鼎','dǐng','ding3','tripod','tripod cauldron','','pictographic','','','鼎','["M0","M1","M2","M3","M4","M5","M6","M7","M8","M9","M10","M11","M12"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]],[[5,0]],[[6,0]],[[7,0]],[[8,0]],[[9,0]],[[10,0]],[[11,0]],[[12,0]]]',3000,''),
('鼻','鼻','bí','bi2','nose','nose','','pictographic','','','鼻','["M0","M1","M2","M3","M4","M5","M6","M7","M8","M9","M10","M11","M12","M13"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]],[[5,0]],[[6,0]],[[7,0]],[[8,0]],[[9,0]],[[10,0]],[[11,0]],[[12,0]],[[13,0]]]',2000,''),
('齒','齒','chǐ','chi3','tooth','tooth','','pictographic','','','齒','["M0","M1","M2","M3","M4","M5","M6","M7","M8","M9","M10","M11","M12","M13","M14"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]],[[5,0]],[[6,0]],[[7,0]],[[8,0]],[[9,0]],[[10,0]],[[11,0]],[[12,0]],[[13,0]],[[14,0]]]',2500,''),
('龍','龍','lóng','long2','dragon','dragon','','pictographic','','','龍','["M0","M1","M2","M3","M4","M5","M6","M7","M8","M9","M10","M11","M12","M13","M14","M15"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]],[[5,0]],[[6,0]],[[7,0]],[[8,0]],[[9,0]],[[10,0]],[[11,0]],[[12,0]],[[13,0]],[[14,0]],[[15,0]]]',1500,''),
('龠','龠','yuè','yue4','flute','flute','','pictographic','','','龠','["M0","M1","M2","M3","M4","M5","M6","M7","M8","M9","M10","M11","M12","M13","M14","M15","M16"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]],[[5,0]],[[6,0]],[[7,0]],[[8,0]],[[9,0]],[[10,0]],[[11,0]],[[12,0]],[[13,0]],[[14,0]],[[15,0]],[[16,0]]]',9000,''),
('子','子','zǐ','zi3','child','child/son','','pictographic','','','子','["M0","M1","M2"]','[[[0,0]],[[1,0]],[[2,0]]]',30,''),
('你','人','nǐ','ni3','you','you','','ideographic','','','⿰亻尔','["M0","M1","M2","M3","M4","M5","M6"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]],[[5,0]],[[6,0]]]',20,'人尔'),
('好','女','hǎo','hao3','good; well','good/well/to like','','ideographic','','','⿰女子','["M0","M1","M2","M3","M4","M5"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]],[[5,0]]]',40,'女子'),
('大','大','dà','da4','big; great','big/large','','pictographic','','','大','["M0","M1","M2"]','[[[0,0]],[[1,0]],[[2,0]]]',15,''),
('行','行','xíng','xing2','go; walk; row','to go/row/trade','','ideographic','','','⿰彳亍','["M0","M1","M2","M3","M4","M5"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]],[[5,0]]]',60,'彳亍'),
('银','金','yín','yin2','silver','silver/money','','ideographic','','','⿰钅艮','["M0","M1","M2","M3","M4","M5","M6","M7","M8","M9","M10"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]],[[5,0]],[[6,0]],[[7,0]],[[8,0]],[[9,0]],[[10,0]]]',700,'金艮'),
('个','人','gè','ge4','individual; measure word','classifier/individual','','ideographic','','','⿱人丨','["M0","M1","M2"]','[[[0,0]],[[1,0]],[[2,0]]]',12,'人丨'),
('林','木','lín','lin2','woods; forest','woods/forest/surname','','ideographic','','','⿰木木','["M0","M1","M2","M3","M4","M5","M6","M7"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]],[[5,0]],[[6,0]],[[7,0]]]',350,'木木'),
('是','日','shì','shi4','to be; yes','to be/yes','','ideographic','','','⿱日疋','["M0","M1","M2","M3","M4","M5","M6","M7","M8"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]],[[5,0]],[[6,0]],[[7,0]],[[8,0]]]',3,'日疋'),
('事','亅','shì','shi4','matter; affair','matter/thing/job','','pictographic','','','事','["M0","M1","M2","M3","M4","M5","M6","M7"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]],[[5,0]],[[6,0]],[[7,0]]]',80,'');
INSERT INTO R VALUES
(1,'一',1,'one','yī',10),
(2,'人',2,'person','rén',NULL),
(3,'女',3,'woman','nǚ',NULL),
(4,'木',4,'tree; wood','mù',13),
(5,'石',5,'stone','shí',NULL),
(6,'竹',6,'bamboo','zhú',NULL),
(7,'言',7,'speech','yán',16),
(8,'金',8,'gold; metal','jīn',NULL),
(9,'食',9,'eat; food','shí',NULL),
(10,'馬',10,'horse','mǎ',19),
(11,'魚',11,'fish','yú',NULL),
(12,'黃',12,'yellow','huáng',NULL),
(13,'鼎',13,'tripod','dǐng',22),
(14,'鼻',14,'nose','bí',NULL),
(15,'齒',15,'tooth','chǐ',NULL),
(16,'龍',16,'dragon','lóng',25),
(17,'龠',17,'flute','yuè',NULL);
INSERT INTO COMP VALUES
('女',1,'nv3'),
('子',1,'zi3'),
('木',2,'mu4'),
('人',2,'ren2');
INSERT INTO compound VALUES
('女','好',1),
('人','你',1),
('人','个',1),
('人','休',1),
('人','体',1);
INSERT INTO conj VALUES
('和','and',5),
('但是','but',4);
INSERT INTO prep VALUES
('在','at; in',5),
('从','from',4);
INSERT INTO Det VALUES
('这','this'),
('那','that');
INSERT INTO adv VALUES
('很',1),
('都',1),
('已经',2);
INSERT INTO S0 VALUES
(1,'good, fine');
INSERT INTO S1 VALUES
(1,'good','好'),
(1,'fine','');
INSERT INTO homophone VALUES
('shi4');
INSERT INTO phones VALUES
('行',5);
INSERT INTO HSK VALUES
('你好',1),
('人',1),
('大',1),
('是',1),
('银行',2),
('个人',3);
INSERT INTO TOCFL VALUES
('你好',1),
('人',1),
('銀行',2);
INSERT INTO Pinyin VALUES
('hao3','hǎo','hao'),
('hao4','hào','hao'),
('ni3','nǐ','ni'),
('ren2','rén','ren'),
('ren5','ren','ren'),
('da4','dà','da'),
('xing2','xíng','xing'),
('hang2','háng','hang'),
('yin2','yín','yin'),
('ge4','gè','ge'),
('mu4','mù','mu'),
('lin2','lín','lin'),
('shi4','shì','shi'),
('ma1','mā','ma'),
('ma2','má','ma'),
('ma3','mǎ','ma'),
('ma4','mà','ma'),
('ma5','ma','ma');
INSERT INTO sentence VALUES
(1,'你好，我是老师。','Hello, I am the teacher.'),
(2,'他是一个好人。','He is a kind person.'),
(3,'这个房子很大。','This house is big.'),
(4,'银行九点开门。','The bank opens at nine.'),
(5,'那个人是谁？','Who is that person?');
INSERT INTO sentence_ch VALUES
(1,'你好'),
(2,'好人'),
(3,'大'),
(4,'银行'),
(5,'人'),
(2,'是');
INSERT INTO sentence_en VALUES
(4,'bank'),
(5,'person'),
(2,'kind');
INSERT INTO R0 VALUES
(1,'bene-','p','good, well','L','makes words about doing good','eu-','mal-');
INSERT INTO R1 VALUES
(1,'benefit'),
(1,'benevolent');
INSERT INTO synset VALUES
(1,'good',0),
(1,'fine',1),
(1,'bad',2),
(2,'big',0),
(2,'large',1);
INSERT INTO ac VALUES
(1,'good','adj.','好'),
(2,'fine','adj.','好'),
(3,'big','adj.','大'),
(4,'large','adj.','大');
INSERT INTO ac_ VALUES
(1,'好'),
(3,'大');
INSERT INTO SS VALUES
(1,'人'),
(1,'大'),
(2,'木'),
(2,'林');
INSERT INTO anto VALUES
('good','bad'),
('big','small');
INSERT INTO Verb VALUES
('go','goes','went','gone'),
('be','is','was','been'),
('run','runs','ran','run');
INSERT INTO CE VALUES
(1001,'水','水','shui3',1600000),
(1002,'火','火','huo3',1600000),
(1003,'山','山','shan1',1600000),
(1004,'書','书','shu1',1600000),
(1005,'茶','茶','cha2',2100000),
(1006,'貓','猫','mao1',2100000),
(1007,'雨','雨','yu3',2100000),
(1008,'學校','学校','xue2 xiao4',2100000),
(1009,'朋友','朋友','peng2 you5',1000000),
(1010,'蘋果','苹果','ping2 guo3',1000000),
(1011,'電腦','电脑','dian4 nao3',1000000),
(1012,'咖啡','咖啡','ka1 fei1',1000000);
INSERT INTO CEMean VALUES
(1001,'water','water'),
(1002,'fire','fire'),
(1003,'mountain','mountain'),
(1004,'book','book'),
(1005,'tea','tea'),
(1006,'cat','cat'),
(1007,'rain','rain'),
(1008,'school','school'),
(1009,'friend','friend'),
(1010,'apple','apple'),
(1011,'computer','computer'),
(1012,'coffee','coffee');
INSERT INTO sentence VALUES
(1005,'我每天喝茶。','I drink tea every day.'),
(1006,'猫在睡觉。','The cat is sleeping.'),
(1007,'今天下雨了。','It rained today.'),
(1008,'学校很近。','The school is near.'),
(1009,'他是我的朋友。','He is my friend.'),
(1010,'我吃了一个苹果。','I ate an apple.'),
(1011,'这台电脑很新。','This computer is new.'),
(1012,'她喜欢喝咖啡。','She likes coffee.');
INSERT INTO sentence_ch VALUES
(1005,'茶'),
(1006,'猫'),
(1007,'雨'),
(1008,'学校'),
(1009,'朋友'),
(1010,'苹果'),
(1011,'电脑'),
(1012,'咖啡');
INSERT INTO CE VALUES (901,'家','家','jia1',2440000), (902,'很','很','hen3',2445000);
INSERT INTO CEMean VALUES (901,'home; classifier for families and firms','home'), (902,'very','very');
INSERT INTO C VALUES
('本','木','běn','ben3','root; origin','root/origin/book','','ideographic','','','⿻木一','["M0","M1","M2","M3","M4"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]]]',100,'木一'),
('休','人','xiū','xiu1','rest','to rest/to stop','','ideographic','','','⿰亻木','["M0","M1","M2","M3","M4","M5"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]],[[5,0]]]',650,'人木'),
('体','人','tǐ','ti3','body','body/form','','ideographic','','','⿰亻本','["M0","M1","M2","M3","M4","M5","M6"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]],[[5,0]],[[6,0]]]',250,'人木一'),
('森','木','sēn','sen1','forest','forest/dense','','ideographic','','','⿱木林','["M0","M1","M2","M3","M4","M5","M6","M7","M8","M9","M10","M11"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]],[[5,0]],[[6,0]],[[7,0]],[[8,0]],[[9,0]],[[10,0]],[[11,0]]]',1200,'木木木'),
('淋','水','lín','lin2','to drip','to drip/to pour','','ideographic','','','⿰氵林','["M0","M1","M2","M3","M4","M5","M6","M7","M8","M9","M10"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]],[[5,0]],[[6,0]],[[7,0]],[[8,0]],[[9,0]],[[10,0]]]',1300,'水林');
INSERT INTO compound VALUES
('木','林',1),
('木','本',1),
('木','休',1),
('木','森',1),
('木','淋',2);
INSERT INTO COMP VALUES
('鼎',1,'ding3');
INSERT INTO CE VALUES
(903,'都','都','dou1',2300000),
(904,'已經','已经','yi3 jing1',2290000),
(905,'和','和','he2',2380000),
(906,'但是','但是','dan4 shi4',2280000),
(907,'在','在','zai4',2390000),
(908,'從','从','cong2',2270000),
(909,'這','这','zhe4',2370000),
(910,'那','那','na4',2360000);
INSERT INTO CEMean VALUES
(903,'all; both','all'),
(904,'already','already'),
(905,'and; with','and'),
(906,'but; however','but'),
(907,'at; in; to exist','at'),
(908,'from','from'),
(909,'this','this'),
(910,'that','that');
-- Sentences for the words the Sentence Quiz's windows reach at levels 4 to 8 (1600000, 2400000-2450000).
INSERT INTO sentence VALUES
(6,'这样行吗？','Will this do?'),
(7,'我家有四口人。','There are four people in my family.'),
(8,'今天很冷。','It is very cold today.'),
(9,'你有什么事？','What is the matter?'),
(1001,'我想喝一杯水。','I want a glass of water.'),
(1002,'他点了火。','He lit the fire.'),
(1003,'这座山很高。','This mountain is high.'),
(1004,'我在看书。','I am reading a book.');
INSERT INTO sentence_ch VALUES
(6,'行'),
(7,'家'),
(8,'很'),
(9,'事'),
(1001,'水'),
(1002,'火'),
(1003,'山'),
(1004,'书');
-- The compounds as words, ranked in a gap (1950000-1990000) that no quiz window of levels 1 to 8 reads.
INSERT INTO CE VALUES
(911,'你','你','ni3',1990000),
(912,'本','本','ben3',1980000),
(913,'體','体','ti3',1970000),
(914,'休','休','xiu1',1960000),
(915,'森','森','sen1',1955000),
(916,'淋','淋','lin2',1950000);
INSERT INTO CEMean VALUES
(911,'you','you'),
(912,'root','root'),
(912,'origin','origin'),
(913,'body','body'),
(913,'form','form'),
(914,'to rest','rest'),
(915,'forest','forest'),
(915,'dense','dense'),
(916,'to drip','drip'),
(916,'to pour','pour');
INSERT INTO C VALUES
('家','宀','jiā','jia1','home; family','home/family/classifier for families and firms','','ideographic','','','⿱宀豕','["M0","M1","M2","M3","M4","M5","M6","M7","M8","M9"]','[[[0,0]],[[1,0]],[[2,0]],[[3,0]],[[4,0]],[[5,0]],[[6,0]],[[7,0]],[[8,0]],[[9,0]]]',50,'宀豕');
-- Groups of four words with sentences for the Sentence Quiz's windows of levels 9 to 128 (ranks
-- 300 to 160000), and a sentence for 木, which shares level 7's first window with the last group.
INSERT INTO CE VALUES
(1013,'魚','鱼','yu2',300),
(1014,'鳥','鸟','niao3',300),
(1015,'花','花','hua1',300),
(1016,'草','草','cao3',300),
(1017,'車','车','che1',384),
(1018,'船','船','chuan2',384),
(1019,'路','路','lu4',384),
(1020,'橋','桥','qiao2',384),
(1021,'飯','饭','fan4',520),
(1022,'湯','汤','tang1',520),
(1023,'蛋','蛋','dan4',520),
(1024,'菜','菜','cai4',520),
(1025,'春天','春天','chun1 tian1',800),
(1026,'夏天','夏天','xia4 tian1',800),
(1027,'秋天','秋天','qiu1 tian1',800),
(1028,'冬天','冬天','dong1 tian1',800),
(1029,'手','手','shou3',4096),
(1030,'腳','脚','jiao3',4096),
(1031,'頭','头','tou2',4096),
(1032,'耳朵','耳朵','er3 duo5',4096),
(1033,'紅','红','hong2',10240),
(1034,'黑','黑','hei1',10240),
(1035,'白','白','bai2',10240),
(1036,'黃','黄','huang2',10240),
(1037,'唱','唱','chang4',16000),
(1038,'跳','跳','tiao4',16000),
(1039,'寫','写','xie3',16000),
(1040,'讀','读','du2',16000),
(1041,'錢','钱','qian2',24000),
(1042,'車站','车站','che1 zhan4',24000),
(1043,'商店','商店','shang1 dian4',24000),
(1044,'醫院','医院','yi1 yuan4',24000),
(1045,'哥哥','哥哥','ge1 ge5',35840),
(1046,'姐姐','姐姐','jie3 jie5',35840),
(1047,'弟弟','弟弟','di4 di5',35840),
(1048,'爺爺','爷爷','ye2 ye5',35840),
(1049,'桌子','桌子','zhuo1 zi5',160000),
(1050,'椅子','椅子','yi3 zi5',160000),
(1051,'窗戶','窗户','chuang1 hu5',160000),
(1052,'床','床','chuang2',160000);
INSERT INTO CEMean VALUES
(1013,'fish','fish'),
(1014,'bird','bird'),
(1015,'flower','flower'),
(1016,'grass','grass'),
(1017,'car','car'),
(1018,'boat','boat'),
(1019,'road','road'),
(1020,'bridge','bridge'),
(1021,'cooked rice; meal','meal'),
(1022,'soup','soup'),
(1023,'egg','egg'),
(1024,'vegetable; dish','dish'),
(1025,'spring','spring'),
(1026,'summer','summer'),
(1027,'autumn','autumn'),
(1028,'winter','winter'),
(1029,'hand','hand'),
(1030,'foot','foot'),
(1031,'head','head'),
(1032,'ear','ear'),
(1033,'red','red'),
(1034,'black','black'),
(1035,'white','white'),
(1036,'yellow','yellow'),
(1037,'to sing','sing'),
(1038,'to jump','jump'),
(1039,'to write','write'),
(1040,'to read','read'),
(1041,'money','money'),
(1042,'station','station'),
(1043,'shop','shop'),
(1044,'hospital','hospital'),
(1045,'elder brother','brother'),
(1046,'elder sister','sister'),
(1047,'younger brother','brother'),
(1048,'grandpa','grandpa'),
(1049,'table','table'),
(1050,'chair','chair'),
(1051,'window','window'),
(1052,'bed','bed');
INSERT INTO Pinyin VALUES
('yu2','yú','yu'),
('niao3','niǎo','niao'),
('hua1','huā','hua'),
('cao3','cǎo','cao'),
('che1','chē','che'),
('chuan2','chuán','chuan'),
('lu4','lù','lu'),
('qiao2','qiáo','qiao'),
('fan4','fàn','fan'),
('tang1','tāng','tang'),
('dan4','dàn','dan'),
('cai4','cài','cai'),
('chun1','chūn','chun'),
('tian1','tiān','tian'),
('xia4','xià','xia'),
('qiu1','qiū','qiu'),
('dong1','dōng','dong'),
('shou3','shǒu','shou'),
('jiao3','jiǎo','jiao'),
('tou2','tóu','tou'),
('er3','ěr','er'),
('duo5','duo','duo'),
('hong2','hóng','hong'),
('hei1','hēi','hei'),
('bai2','bái','bai'),
('huang2','huáng','huang'),
('chang4','chàng','chang'),
('tiao4','tiào','tiao'),
('xie3','xiě','xie'),
('du2','dú','du'),
('qian2','qián','qian'),
('zhan4','zhàn','zhan'),
('shang1','shāng','shang'),
('dian4','diàn','dian'),
('yi1','yī','yi'),
('yuan4','yuàn','yuan'),
('ge1','gē','ge'),
('ge5','ge','ge'),
('jie3','jiě','jie'),
('jie5','jie','jie'),
('di4','dì','di'),
('di5','di','di'),
('ye2','yé','ye'),
('ye5','ye','ye'),
('zhuo1','zhuō','zhuo'),
('zi5','zi','zi'),
('yi3','yǐ','yi'),
('chuang1','chuāng','chuang'),
('hu5','hu','hu'),
('chuang2','chuáng','chuang');
INSERT INTO sentence VALUES
(10,'这个盒子是木头的。','This box is made of wood.'),
(1013,'河里有很多鱼。','There are many fish in the river.'),
(1014,'树上有一只鸟。','There is a bird in the tree.'),
(1015,'这朵花很香。','This flower smells sweet.'),
(1016,'草是绿色的。','The grass is green.'),
(1017,'他的车是新的。','His car is new.'),
(1018,'我们坐船过河。','We crossed the river by boat.'),
(1019,'这条路很长。','This road is long.'),
(1020,'河上有一座桥。','There is a bridge over the river.'),
(1021,'我们一起吃饭吧。','Let us eat together.'),
(1022,'这碗汤太热了。','This bowl of soup is too hot.'),
(1023,'我早上吃了两个蛋。','I ate two eggs this morning.'),
(1024,'这个菜有点辣。','This dish is a bit spicy.'),
(1025,'春天来了。','Spring has come.'),
(1026,'夏天很热。','Summer is hot.'),
(1027,'秋天的树叶很美。','The leaves are beautiful in autumn.'),
(1028,'冬天常常下雪。','It often snows in winter.'),
(1029,'请洗手。','Please wash your hands.'),
(1030,'我的脚很冷。','My feet are cold.'),
(1031,'他点了点头。','He nodded.'),
(1032,'兔子的耳朵很长。','A rabbit has long ears.'),
(1033,'她穿了一条红裙子。','She wore a red skirt.'),
(1034,'外面天黑了。','It is dark outside.'),
(1035,'雪是白的。','Snow is white.'),
(1036,'香蕉是黄的。','Bananas are yellow.'),
(1037,'她喜欢唱歌。','She likes to sing.'),
(1038,'他跳过了那条河。','He jumped over the river.'),
(1039,'请写你的名字。','Please write your name.'),
(1040,'我每天读报纸。','I read the newspaper every day.'),
(1041,'我没有钱了。','I have no money left.'),
(1042,'车站离这里不远。','The station is not far from here.'),
(1043,'这家商店九点关门。','This shop closes at nine.'),
(1044,'他在医院工作。','He works at the hospital.'),
(1045,'我哥哥比我高。','My elder brother is taller than me.'),
(1046,'姐姐在看电视。','My elder sister is watching TV.'),
(1047,'弟弟今年五岁。','My younger brother is five this year.'),
(1048,'爷爷每天早上散步。','Grandpa takes a walk every morning.'),
(1049,'书在桌子上。','The book is on the table.'),
(1050,'这把椅子很舒服。','This chair is comfortable.'),
(1051,'请打开窗户。','Please open the window.'),
(1052,'我十点上床睡觉。','I go to bed at ten.');
INSERT INTO sentence_ch VALUES
(10,'木'),
(1013,'鱼'),
(1014,'鸟'),
(1015,'花'),
(1016,'草'),
(1017,'车'),
(1018,'船'),
(1019,'路'),
(1020,'桥'),
(1021,'饭'),
(1022,'汤'),
(1023,'蛋'),
(1024,'菜'),
(1025,'春天'),
(1026,'夏天'),
(1027,'秋天'),
(1028,'冬天'),
(1029,'手'),
(1030,'脚'),
(1031,'头'),
(1032,'耳朵'),
(1033,'红'),
(1034,'黑'),
(1035,'白'),
(1036,'黄'),
(1037,'唱'),
(1038,'跳'),
(1039,'写'),
(1040,'读'),
(1041,'钱'),
(1042,'车站'),
(1043,'商店'),
(1044,'医院'),
(1045,'哥哥'),
(1046,'姐姐'),
(1047,'弟弟'),
(1048,'爷爷'),
(1049,'桌子'),
(1050,'椅子'),
(1051,'窗户'),
(1052,'床');
