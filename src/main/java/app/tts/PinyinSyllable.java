/*
 * Converts numbered pinyin such as "hao3" into tone-marked pinyin, and turns loosely typed pinyin
 * into a regular-expression clause for searching. Each instance converts once, in its constructor:
 * Tone reads the trailing digit, findToneVowel picks the letter that takes the mark, and that
 * tone's VowelTable supplies the marked form. For search, buildSegments and segmentRecursive split
 * the lowercased input into every sequence of known word keys and record any unmatched tail as a
 * group title. toRegexQuery then renders those groups through buildPattern and checks tails with
 * hasPrefix against a syllable list. The static caches are filled on first use.
 */
package app.tts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.data.WordRepository;
import app.model.EntryGroup;
import app.util.TextUtils;

public class PinyinSyllable {
    private final String converted;
    
    /**
     * Example: "hao3" takes THIRD from its last character, loses the digit to give "hao", has its
     * 'a' marked and becomes "hǎo"; "lv4" becomes "lü" and then "lǜ". Only the first occurrence of
     * the chosen letter is replaced.
     */
    public PinyinSyllable(String toConvert) {
        if(toConvert.isEmpty()){
            converted = "";
            return;
        }
        
        final Tone tone = Tone.forNumber(toConvert);
        final String word = normalizeUmlaut(toConvert);
        final String vowel = findToneVowel(word).toString();
        converted = word.replaceFirst(vowel, Tone.applyTone(tone, vowel));
    }
    
    /**
     * The first vowel takes the mark, except when the first of several vowels is i, u or ü; then
     * the second wins, so "gui" marks 'i' and "guo" marks 'o'. With no vowel, as in "m2", the
     * first character is used so a bare m can still take the tone.
     */
    private Character findToneVowel(String word){
        final List vowels = collectVowels(word);
        
        if(vowels.isEmpty()){
            return word.charAt(0);
        }
        
        if(vowels.size() > 1 && prefersSecondVowel(vowels)){
            return (char) vowels.get(1);
        }
        
        return (char) vowels.get(0);
    }
    
    /**
     * Returns the vowels in order of appearance, duplicates kept, as Character values in a raw
     * list; the string is only searched with indexOf, not used as a pattern.
     */
    private List collectVowels(String word){
        final List vowels = new ArrayList<>();
        final String vowelRegex = "aeuioüAEUIOÜ";
        for(final char c : word.toCharArray()){
            if(vowelRegex.indexOf(c) > -1){
                vowels.add(c);
            }
        }
        return vowels;
    }

    private boolean prefersSecondVowel(List vowels) {
        final char correctVowel = (char)vowels.get(0);
        
        return correctVowel == 'i' || correctVowel == 'u' || correctVowel == 'ü' 
            || correctVowel == 'I' || correctVowel == 'U' || correctVowel == 'Ü';
    }
    
    /**
     * Rewrites only the first "u:" or "v" as "ü" and removes only the first digit from 1 to 5, so
     * "nu:3" becomes "nü"; a 6 would stay in the word.
     */
    private String normalizeUmlaut(String syllable){
        return syllable.replaceFirst("u:|v", "ü").replaceFirst("[1-5]", "");
    }

    @Override
    public String toString() {
        return converted;
    }
    
    /**
     * Each constant with a body fills its own table in an instance initializer, which runs after
     * the Tone constructor has created vowels, so the table exists there. NEUTRAL has an empty
     * table, so its vowels come back unchanged.
     */
    private static enum Tone{
        FIRST("1"){
            {
                vowels.put("ü", "ǖ");
                vowels.addVariants("ā", "ē", "ī", "ō", "ū");
            }
        },
        SECOND("2"){
            {
                vowels.put("ü", "ǘ");
                vowels.addVariants("á", "é", "í", "ó", "ḿ", "ú");
            }
        },
        THIRD("3"){
            {
                vowels.put("ü", "ǚ");
                vowels.addVariants("ǎ", "ě", "ǐ", "ǒ", "ǔ");
            }
        },
        FOURTH("4"){
            {
                vowels.put("ü", "ǜ");
                vowels.put("m", "\u0300m");
                vowels.addVariants("à", "è", "ì", "ò", "ù");
            }
        },
        NEUTRAL("5");
        
        public static String applyTone(Tone tone, String vowel){
            return tone.applyVowels(vowel);
        }
        
        public static Tone forNumber(String syllable){
            return findTone(syllable);
        }
        
        private String applyVowels(String vowel){
            return vowels.replace(vowel);
        }
        
        /**
         * Any ending that is not a key in byDigit, including "6" or a letter, falls back to
         * NEUTRAL.
         */
        private static Tone findTone(String syllable){
            // the tone digit is the last character of the syllable
            String number = TextUtils.substringFrom(syllable, -1);
            
            return byDigit.containsKey(number) ? byDigit.get(number) : NEUTRAL;
        }
        
        private static final Map<String, Tone> byDigit = new HashMap<>();
        
        static {
            for(Tone tone: values()){
                byDigit.put(tone.digit, tone);
            }
        }
        
        protected final VowelTable vowels = new VowelTable();
        
        private final String digit;
        
        private Tone(String digit){
            this.digit = digit;
        }
        
    }
    
    /**
     * Each mapping is stored in lower and upper case so capitalised syllables are also marked;
     * addVariants keys each marked vowel by the TextUtils.stripAccents form of its first
     * character.
     */
    private static class VowelTable {
           private final Map<String, String> map = new HashMap<>();
           
           private VowelTable put(String a, String b){
               map.put(a.toLowerCase(), b.toLowerCase());
               map.put(a.toUpperCase(), b.toUpperCase());
               return this;
           }
           
           private void addVariants(String... variants){
                 for(String variant : variants){
                 put(TextUtils.stripAccents(variant.substring(0, 1)), variant);
              }
           }
           
           /**
            * Letters absent from the table are returned as given.
            */
           private String replace(String vowel){
               return map.containsKey(vowel) ? map.get(vowel) : vowel;
           }
    }
    
    /**
     * An entry already ending in a digit from 1 to 5 is followed by a space; any other gets "[1-5]
     * " so one tone digit is required, except the last entry when there is no title. Example:
     * entries ["xia"] with title "n" give "xia[1-5] n"; entries ["ni","hao3"] with an empty title
     * give "ni[1-5] hao3".
     */
    public static String buildPattern(EntryGroup group) {
        String regex = "";
        String title = group.title;
        int len = group.entries.size();
        
        for(int i=0;i<len;i++){
            String entry = (String) group.entries.get(i);
            regex += entry;
            
            switch(entry.charAt(entry.length() - 1)){
                case '1': case '2': case '3': case '4': case '5': 
                    regex += " ";
                    break;
                default:
                    if(i < len -1){
                        regex += "[1-5] ";
                    } else if(title != null && title.length() > 0){
                        regex += "[1-5] ";
                    }
            }
        }

        if(title != null && title.length() > 0){
            regex += title;
        }
        return regex.trim();
    }
    
    /**
     * Lazily filled static caches; syllablesByLength is filled only by buildSegments, so
     * segmentRecursive needs buildSegments to have run at least once.
     */
    private static Set<String> syllables;
    private static List<List<String>> syllablesByLength;
    
    /**
     * True when some known syllable's first len characters equal prefix; callers pass prefix's own
     * length, making this a linear starts-with test over the whole set.
     */
    private static boolean hasPrefix(String prefix, int len){
        for(String syllable : loadSyllables()){
            if(syllable.length() < len) {
                continue;
            }
            String part = syllable.substring(0, len);
            
            if(part.equals(prefix)){
                return true;
            }
        }
        return false;
    }

    /**
     * Built on the first call and kept in the static field; later calls return the same set.
     */
    private static Set<String> loadSyllables() {
        if(syllables == null){
            syllables = new HashSet<>(Arrays.asList(
                "ai,an,ang,ao,ba,bai,ban,bang,bao,bei,ben,beng,bi,bian,biao,bie,bin,bing,bo,bu,ca,cai,can,cang,cao,ce,cen,ceng,cha,chai,chan,chang,chao,che,chen,cheng,chi,chong,chou,chu,chua,chuai,chuan,chuang,chui,chun,chuo,ci,cong,cou,cu,cuan,cui,cun,cuo,da,dai,dan,dang,dao,de,deng,di,dia,dian,diao,die,ding,diu,dong,dou,du,duan,dui,dun,duo,ei,en,er,fa,fan,fang,fei,fen,feng,fou,fu,ga,gai,gan,gang,gao,ge,gei,gen,geng,gong,gou,gu,gua,guai,guan,guang,gui,gun,guo,ha,hai,han,hang,hao,he,hei,hen,heng,hong,hou,hu,hua,huai,huan,huang,hui,hun,huo,ji,jia,jian,jiang,jiao,jie,jin,jing,jiong,jiu,ju,juan,jue,jun,ka,kai,kan,kang,kao,ke,ken,keng,kong,kou,ku,kua,kuai,kuan,kuang,kui,kun,kuo,la,lai,lan,lang,lao,le,lei,leng,li,lia,lian,liang,liao,lie,lin,ling,liu,long,lou,lu,lü,lu:,luan,lun,luo,lüe,ma,mai,man,mang,mao,me,mei,men,meng,mi,mian,miao,mie,min,ming,miu,mo,mou,mu,na,nai,nan,nang,nao,ne,nei,nen,neng,ni,nian,niang,niao,nie,nin,ning,niu,nong,nou,nu,nu:,nuan,nuo,nüe,ou,pa,pai,pan,pang,pao,pei,pen,peng,pi,pian,piao,pie,pin,ping,po,pou,pu,qi,qia,qian,qiang,qiao,qie,qin,qing,qiong,qiu,qu,quan,que,qun,ran,rang,rao,re,ren,reng,ri,rong,rou,ru,ruan,rui,run,ruo,sa,sai,san,sang,sao,se,sen,seng,sha,shai,shan,shang,shao,she,shen,sheng,shi,shou,shu,shua,shuai,shuan,shuang,shui,shun,shuo,si,song,sou,su,suan,sui,sun,suo,ta,tai,tan,tang,tao,te,teng,ti,tian,tiao,tie,ting,tong,tou,tu,tuan,tui,tun,tuo,wa,wai,wan,wang,wei,wen,weng,wo,wu,xi,xia,xian,xiang,xiao,xie,xin,xing,xiong,xiu,xu,xuan,xue,xun,ya,yan,yang,yao,ye,yi,yin,ying,yo,yong,you,yu,yuan,yue,yun,za,zai,zan,zang,zao,ze,zei,zen,zeng,zha,zhai,zhan,zhang,zhao,zhe,zhen,zheng,zhi,zhong,zhou,zhu,zhua,zhuai,zhuan,zhui,zhun,zhuo,zi,zong,zou,zu,zuan,zhuang,zui,zun,zuo"
                .split(",")));
        }

        return syllables;
    }
    
    /**
     * On first use, repository keys are bucketed so index length-2 holds keys of length 2 to 6;
     * keys of other lengths are never matched. Each prefix of length 2 to 6 equal to a key starts
     * one branch: the key, an optional tone digit and one space are consumed, the rest is
     * segmented recursively, and the key is put in front of every returned group.
     */
    public static List<EntryGroup> buildSegments(String tones) {
        String input = tones.toLowerCase();
        if(syllablesByLength == null){
            syllablesByLength = new ArrayList<>();//for length 2-6 syllables

            List<String> pairs = new ArrayList<>();
            List<String> triples = new ArrayList<>();
            List<String> quadruples = new ArrayList<>();
            List<String> quintuples = new ArrayList<>();
            List<String> sixuples = new ArrayList<>();

            for(String key : (HashSet<String>) WordRepository.getKeySet()){
                switch (key.length()) {
                    case 2:
                        pairs.add(key);
                        break;
                    case 3:
                        triples.add(key);
                        break;
                    case 4:
                        quadruples.add(key);
                        break;
                    case 5:
                        quintuples.add(key);
                        break;
                    case 6:
                        sixuples.add(key);
                        break;
                }
            }

            syllablesByLength.add(pairs);
            syllablesByLength.add(triples);
            syllablesByLength.add(quadruples);
            syllablesByLength.add(quintuples);
            syllablesByLength.add(sixuples);
        }
        
        int i=0,len = input.length();
        int matchedLength = 0;   
        List<EntryGroup> results = new ArrayList<>();
          
        for(int length=2;length<7;length++){
            if(length > len){
                break;
            }
                
            boolean valid = false;
            String key = input.substring(0, length);
                
            for(String curr : syllablesByLength.get(length-2)){
                if(curr.equals(key)){
                    valid = true;
                    break;
                }
            }
                
            if(valid){
                i = length;
                    
                if(i < len){
                    // A digit right after the key is kept in the entry, so "hao3" is stored whole,
                    // and one space after it is skipped; a bare space is also skipped.
                    switch(input.charAt(i)){
                        case '1': case '2': case '3':
                        case '4': case '5': case '6':
                        key += input.charAt(i);
                        i++;
                        
                        if(input.length() > i && input.charAt(i) == ' ') {
                            i++;
                        }
                        break;
                        case ' ':
                        i++;
                        break;
                    }
                }

                // Depth starts at 1 and segmentRecursive increments it, so the remainder can hold
                // at most six more whole syllables before a branch yields nothing.
                List<EntryGroup> segments = segmentRecursive(input.substring(i, len), 1);
                
                for(EntryGroup group : segments){
                    group.entries.add(0, key);
                    results.add(group);
                }
                matchedLength = length;
            }
        }
            
        // Here such a group has no entries, and toRegexQuery skips it.
        if(matchedLength == 0 && input.length() < 6){
            EntryGroup singleGroup = new EntryGroup();
            singleGroup.title = input;
            results.add(singleGroup);
        }

        return results;
    }
    
    /**
     * Same matching as buildSegments, applied to a remainder.
     */
    public static List<EntryGroup> segmentRecursive(String query, int depth){
        depth++;
        int i=0, len = query.length();
        int matchedLength = 0;
        List<EntryGroup> results = new ArrayList<>();
        
        
        for(int length=2;length<7;length++){
            if(length > len){
                break;
            }
                
            boolean valid = false;
            String key = query.substring(0, length);
                
            for(String curr : syllablesByLength.get(length-2)){
                if(curr.equals(key)){
                    valid = true;
                    break;
                }
            }
                
            if(valid){
                i = length;
                    
                if(length < len){
                    switch(query.charAt(i)){
                        case '1': case '2': case '3':
                        case '4': case '5': case '6':
                        key += query.charAt(i);
                        i++;
                        
                        if(query.length() > i && query.charAt(i) == ' ') {
                            i++;
                        }
                        break;
                        case ' ':
                        i++;
                        break;
                    }
                }
                
                // At depth 8 a matching key still sets matchedLength but is not expanded, so that
                // branch returns no groups.
                if(depth < 8){
                    List<EntryGroup> segments = segmentRecursive(query.substring(i, len), depth);
                    
                    for(EntryGroup group : segments){
                        group.entries.add(0, key);
                        results.add(group);
                    }
                }
                matchedLength = length;
            }
        }
        
        // An unmatched remainder shorter than six characters becomes the title of an entry-less
        // group; an empty remainder gives title "" and so closes a complete parse. Example: if
        // "ni" and "hao" are keys, "nihao" yields entries ["ni","hao"] with an empty title.
        if(matchedLength == 0 && query.length() < 6){
            EntryGroup singleGroup = new EntryGroup();
            singleGroup.title = query;
            results.add(singleGroup);
        }
        
        return results;
    }
    
    // returns null when no segmentation produced a pattern
    public static String toRegexQuery(String query){
        // One character cannot hold a two-letter key.
        if(query.length() <= 1){
            return null;
        }
        List<EntryGroup> results = buildSegments(query);
        
        if(results.isEmpty()) {
            return null;
        }
        
        // Builds a REGEXP clause whose alternatives are each anchored with ^; first stays true
        // until a group is written, and count limits how many alternatives are added.
        boolean first = true;
        int count = 0;
        String regex = "REGEXP '^";

        for(Object obj: results) {
            EntryGroup group = (EntryGroup)obj;
            int len = group.entries.size();
            
            // Groups without entries hold only unmatched input.
            if (len == 0) {
                continue;
            }
            String title = group.title;
            
            // A tail is kept only if some syllable begins with it, so "xia" with tail "n" survives
            // while an impossible tail drops the whole group.
            if(title.length() > 0 && !hasPrefix(title, title.length())){
                continue;
            }
            
            String curr = buildPattern(group);
            
            if(!first){
                regex += "|^";
            }
            
            regex += curr;
            
            // For a short tail, also try merging it into the last entry: in "xia[1-5] n",
            // parts[parts.length-2] is "xia[1-5]", removing non-word characters and digits leaves
            // "xia", and "xian" is added as another alternative if some syllable starts with it.
            // Earlier parts are kept in front, followed by a space when there were several
            // entries.
            if(title.length() > 0 && title.length() < 4 && curr.length() > 6) {
                String[] parts = curr.split("\\s+");
                String prefix = "";

                int partLen = parts.length-2;
                String rawCurr = parts[partLen]
                    .replaceAll("[\\W\\d]","") + title;

                if(hasPrefix(rawCurr, rawCurr.length())){
                    for(int i=0;i<partLen;i++){
                        prefix += (i > 0 ? " " : "") + parts[i];
                    }

                    if(len > 1){
                        prefix += " ";
                    }
                    curr = prefix + rawCurr;

                    regex += "|^" + curr;
                    count++;
                }
            }
            
            // The check comes before this group's increment, so the loop ends after the group that
            // takes count past four.
            if(count > 4){
                break;
            }
            first = false;
            count++;
        }
        
        return first ? null : regex + "'";
    }
    
    
    /**
     * Splits on single spaces, converts each piece and rejoins with single spaces; empty pieces
     * from doubled spaces convert to empty strings, and the substring drops the one trailing
     * space, so "ni3 hao3" yields "nǐ hǎo".
     */
    public static String convertWords(String entry){
        String[] parts = entry.split(" ");
        String syllables = "";
        
        for(String ch : parts){
            syllables += new PinyinSyllable(ch).toString() + " ";
        }
        
        return syllables.substring(0, syllables.length() - 1);
    }
}
