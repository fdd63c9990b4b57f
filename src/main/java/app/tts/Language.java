/*
 * Maps language codes to English names, localized names and flag emoji, and guesses a language
 * from the first character of a text by its Unicode block. fromText ties these together: it tests
 * that character against the block predicates in a fixed order. For Latin, CJK and Arabic script
 * it also reads stored preferences through Prefs.getPrefs, with built-in defaults. The resulting
 * Language carries a code that the static lookups accept. Each lookup is a separate switch, so a
 * new code has to be added to every switch it should appear in.
 */
package app.tts;

import android.content.SharedPreferences;
import android.content.res.Resources;

import info.thana.dictionarychinese.R;

import java.io.Serializable;

/**
 * The class is Serializable and holds only two String fields, so both code and detail travel when
 * an instance is serialized.
 */
public class Language implements Serializable {	
	
	/** Returns the country code for the given language code. */
	public static String toCountryCode (String lang) {
		// Only the two Chinese variants are mapped; any other code, such as "ja", is returned
		// unchanged as its own country code.
		switch (lang) {
			case "zh-cn": return "cn";
			case "zh-tw": return "tw";
			default:      return lang;
		}
	}
	
	/**
	 * Both Chinese variants share one English name, and any code not listed here, including "en"
	 * and "vi", falls back to "English".
	 */
	public static String toEnglishName (String code) {
		// Codes are matched exactly and case-sensitively, so "ZH-CN" falls through to "English"; a
		// null code throws NullPointerException, as any switch on a null String does.
		switch (code) {
			case "zh-cn": return "Chinese";
			case "zh-tw": return "Chinese";
			case "ja": return "Japanese";
			case "ko": return "Korean";
			case "th": return "Thai";
			case "ru": return "Russian";
			case "km": return "Khmer";
			case "hi": return "Hindi";
			case "ta": return "Tamil";
			case "te": return "Telugu";
			case "am": return "Amharic";
			case "my": return "Burmese";
			case "lo": return "Lao";
			case "el": return "Greek";
			case "bn": return "Bengali";
			case "id": return "Indonesian";
			case "tl": return "Filipino";
			case "ro": return "Romanian";
			case "ms": return "Malaysian";
			case "sv": return "Swedish";
			case "pl": return "Polish";
			case "pt": return "Portuguese";
			case "nl": return "Dutch";
			case "tr": return "Turkish";
			case "ur": return "Urdu";
			case "fa": return "Persian";
			case "it": return "Italian";
			case "de": return "German";
			case "fr": return "French";
			case "es": return "Spanish";
			case "ar": return "Arabic";
			default:   return "English";
		}
	}
	
	/**
	 * Unlike toEnglishName, this also lists "en" and "vi"; an unknown code returns the literal
	 * "English" rather than a localized resource string.
	 */
	public static String toLocalName (Resources resources, String code) {
		// Each listed case reads a string resource, so the label follows the device locale;
		// resources must be non-null for those codes, but the default path never touches it, and a
		// null code throws like the other switches.
		switch (code) {
			case "zh-cn": return resources.getString (R.string.Chinese);
			// The traditional-script variant is labelled with the Taiwan string, not a second
			// Chinese one.
			case "zh-tw": return resources.getString (R.string.Taiwan);
			case "ja": return resources.getString (R.string.Japanese);
			case "ko": return resources.getString (R.string.Korean);
			case "th": return resources.getString (R.string.Thai);
			case "ru": return resources.getString (R.string.Russian);
			case "km": return resources.getString (R.string.Khmer);
			case "hi": return resources.getString (R.string.Hindi);
			case "ta": return resources.getString (R.string.Tamil);
			case "te": return resources.getString (R.string.Telugu);
			case "am": return resources.getString (R.string.Amharic);
			case "my": return resources.getString (R.string.Burmese);
			case "lo": return resources.getString (R.string.Lao);
			case "el": return resources.getString (R.string.Greek);
			case "bn": return resources.getString (R.string.Bengali);
			case "id": return resources.getString (R.string.Indonesian);
			case "tl": return resources.getString (R.string.Filipino);
			case "ro": return resources.getString (R.string.Romanian);
			case "ms": return resources.getString (R.string.Malaysian);
			case "sv": return resources.getString (R.string.Swedish);
			case "pl": return resources.getString (R.string.Polish);
			case "pt": return resources.getString (R.string.Portuguese);
			case "nl": return resources.getString (R.string.Dutch);
			case "tr": return resources.getString (R.string.Turkish);
			case "ur": return resources.getString (R.string.Urdu);
			case "fa": return resources.getString (R.string.Persian);
			case "it": return resources.getString (R.string.Italian);
			case "de": return resources.getString (R.string.German);
			case "fr": return resources.getString (R.string.French);
			case "es": return resources.getString (R.string.Spanish);
			case "ar": return resources.getString (R.string.Arabic);
			case "en": return resources.getString (R.string.English);
			case "vi": return resources.getString (R.string.Vietnamese);
			default:   return "English";
		}
	}
	
	/** Returns the flag emoji for the given language code, or an empty string if there is none. */
	public static String toFlagEmoji (String code) {
		// Each value is a pair of regional indicator symbols, so a flag is four UTF-16 chars.
		// Hindi and Telugu share the same pair, as each case maps a language to one country.
		switch (code) {
			case "zh-cn": return "\uD83C\uDDE8\uD83C\uDDF3";
			case "zh-tw": return "\uD83C\uDDF9\uD83C\uDDFC";
			case "ja":    return "\uD83C\uDDEF\uD83C\uDDF5";
			case "ko":    return "\uD83C\uDDF0\uD83C\uDDF7";
			case "th":    return "\uD83C\uDDF9\uD83C\uDDED";
			case "ru":    return "\uD83C\uDDF7\uD83C\uDDFA";
			case "km":    return "\uD83C\uDDF0\uD83C\uDDED";
			case "hi":    return "\uD83C\uDDEE\uD83C\uDDF3";
			case "ta":    return "\uD83C\uDDF1\uD83C\uDDF0";
			case "te":    return "\uD83C\uDDEE\uD83C\uDDF3";
			case "am":    return "\uD83C\uDDEA\uD83C\uDDF9";
			case "my":    return "\uD83C\uDDF2\uD83C\uDDF2";
			case "lo":    return "\uD83C\uDDF1\uD83C\uDDE6";
			case "el":    return "\uD83C\uDDEC\uD83C\uDDF7";
			case "bn":    return "\uD83C\uDDE7\uD83C\uDDE9";
			case "id":    return "\uD83C\uDDEE\uD83C\uDDE9";
			case "tl":    return "\uD83C\uDDF5\uD83C\uDDED";
			case "ro":    return "\uD83C\uDDF7\uD83C\uDDF4";
			case "ms":    return "\uD83C\uDDF2\uD83C\uDDFE";
			case "sv":    return "\uD83C\uDDF8\uD83C\uDDEA";
			case "pl":    return "\uD83C\uDDF5\uD83C\uDDF1";
			case "pt":    return "\uD83C\uDDF5\uD83C\uDDF9";
			case "nl":    return "\uD83C\uDDF3\uD83C\uDDF1";
			case "tr":    return "\uD83C\uDDF9\uD83C\uDDF7";
			case "ur":    return "\uD83C\uDDF5\uD83C\uDDF0";
			case "fa":    return "\uD83C\uDDEE\uD83C\uDDF7";
			case "it":    return "\uD83C\uDDEE\uD83C\uDDF9";
			case "de":    return "\uD83C\uDDE9\uD83C\uDDEA";
			case "fr":    return "\uD83C\uDDEB\uD83C\uDDF7";
			case "es":    return "\uD83C\uDDEA\uD83C\uDDF8";
			case "ar":    return "\uD83C\uDDF8\uD83C\uDDE6";
			case "en":    return "\uD83C\uDDEC\uD83C\uDDE7";
			case "vi":    return "\uD83C\uDDFB\uD83C\uDDF3";
			// Returning an empty string rather than null means concatenating the result into a
			// label never inserts the text "null".
			default:      return "";
		}
	}

	/**
	 * All the block checks below take a single char, so supplementary-plane characters arrive as
	 * surrogates and never match their block.
	 */
	private static boolean isAmharic (char c) {
		// Character.UnicodeBlock.of returns null for a char outside every defined block, so such
		// chars compare unequal to all four blocks and the result is false.
		return	Character.UnicodeBlock.of (c) == Character.UnicodeBlock.ETHIOPIC ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.ETHIOPIC_EXTENDED ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.ETHIOPIC_EXTENDED_A ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.ETHIOPIC_SUPPLEMENT;
	}

	private static boolean isArabic (char c) {
		// The presentation-form blocks are included, so text stored as contextual glyph forms is
		// still detected as Arabic script.
		return	Character.UnicodeBlock.of (c) == Character.UnicodeBlock.ARABIC ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.ARABIC_SUPPLEMENT ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B;
	}

	/**
	 * Covers only U+0000 to U+007F, which includes digits, spaces and ASCII punctuation as well as
	 * letters; fromText uses the broader isLatin instead.
	 */
	public static boolean isBasicLatin (char c) {
		return	Character.UnicodeBlock.of (c) == Character.UnicodeBlock.BASIC_LATIN;
	}
	
	private static boolean isBengali (char c) {
		return	Character.UnicodeBlock.of (c) == Character.UnicodeBlock.BENGALI;
	}

	private static boolean isBurmese (char c) {
		return	Character.UnicodeBlock.of (c) == Character.UnicodeBlock.MYANMAR ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.MYANMAR_EXTENDED_A;
	}

	/**
	 * Besides ideographs this also accepts CJK punctuation, compatibility forms and enclosed
	 * letters, so text starting with such a mark is still treated as CJK.
	 */
	public static boolean isCjk (char c) {
		// Extensions B, C and D lie outside the Basic Multilingual Plane, so with a single char
		// argument those three tests never succeed and only the BMP blocks can match.
		return	Character.UnicodeBlock.of (c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_C ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_D ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS;
	}

	/**
	 * Public so callers can tell radicals apart from ordinary ideographs; fromText forces these to
	 * "zh-cn" regardless of preferences.
	 */
	public static boolean isKangxiRadical (char c) {
		// The Kangxi radicals block is separate from the unified ideograph blocks, so a char
		// matching here never also matches isCjk.
		return
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.KANGXI_RADICALS ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.IDEOGRAPHIC_DESCRIPTION_CHARACTERS;
	}
	
	private static boolean isGreek (char c) {
		// GREEK is the Character.UnicodeBlock constant for the Greek and Coptic block, so Coptic
		// letters in it also yield "el".
		return	Character.UnicodeBlock.of (c) == Character.UnicodeBlock.GREEK ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.GREEK_EXTENDED;
	}

	private static boolean isHindi (char c) {
		// Devanagari is written for several languages, but fromText maps every Devanagari first
		// char to "hi".
		return	Character.UnicodeBlock.of (c) == Character.UnicodeBlock.DEVANAGARI ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.DEVANAGARI_EXTENDED;
	}
	
	/**
	 * Halfwidth and fullwidth forms count as Japanese, so fullwidth Latin or punctuation in the
	 * first position yields "ja".
	 */
	private static boolean isJapanese (char c) {
		// Kanji lie in the CJK blocks rather than here, so Japanese text that begins with a kanji
		// is classified by isCjk and the stored cjk preference instead of as "ja".
		return	Character.UnicodeBlock.of (c) == Character.UnicodeBlock.HIRAGANA ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.KATAKANA ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}
	
	private static boolean isKhmer (char c) {
		return	Character.UnicodeBlock.of (c) == Character.UnicodeBlock.KHMER ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.KHMER_SYMBOLS;
	}

	private static boolean isKorean (char c) {
		// Covers both precomposed syllables and individual jamo, so text starting with a lone jamo
		// is still detected as Korean.
		return	Character.UnicodeBlock.of (c) == Character.UnicodeBlock.HANGUL_JAMO ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.HANGUL_JAMO_EXTENDED_A ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.HANGUL_JAMO_EXTENDED_B ||
				Character.UnicodeBlock.of (c) == Character.UnicodeBlock.HANGUL_SYLLABLES;
	}

	private static boolean isLao (char c) {
		return	Character.UnicodeBlock.of (c) == Character.UnicodeBlock.LAO;
	}	
	
	private static boolean isLatin (char c) {
		// Reaches well beyond ASCII: accented letters from the Latin-1 and extended blocks also
		// count, so text such as "école" takes the roman path. Because Basic Latin also holds
		// digits, spaces and punctuation, text starting with "3" or "(" is treated as Latin too.
		return
			Character.UnicodeBlock.of (c) == Character.UnicodeBlock.BASIC_LATIN ||
			Character.UnicodeBlock.of (c) == Character.UnicodeBlock.LATIN_1_SUPPLEMENT ||
			Character.UnicodeBlock.of (c) == Character.UnicodeBlock.LATIN_1_SUPPLEMENT ||
			Character.UnicodeBlock.of (c) == Character.UnicodeBlock.LATIN_EXTENDED_A ||
			Character.UnicodeBlock.of (c) == Character.UnicodeBlock.LATIN_EXTENDED_ADDITIONAL ||
			Character.UnicodeBlock.of (c) == Character.UnicodeBlock.LATIN_EXTENDED_B ||
			Character.UnicodeBlock.of (c) == Character.UnicodeBlock.LATIN_EXTENDED_C ||
			Character.UnicodeBlock.of (c) == Character.UnicodeBlock.LATIN_EXTENDED_D;
	}
	
	private static boolean isRussian (char c) {
		// Any Cyrillic first char yields "ru", including letters that appear only in other
		// languages written in Cyrillic.
		return
			Character.UnicodeBlock.of (c) == Character.UnicodeBlock.CYRILLIC ||
			Character.UnicodeBlock.of (c) == Character.UnicodeBlock.CYRILLIC_SUPPLEMENTARY ||
			Character.UnicodeBlock.of (c) == Character.UnicodeBlock.CYRILLIC_EXTENDED_A ||
			Character.UnicodeBlock.of (c) == Character.UnicodeBlock.CYRILLIC_EXTENDED_B;
	}
	
	private static boolean isTamil (char c) {
		return	Character.UnicodeBlock.of (c) == Character.UnicodeBlock.TAMIL;
	}
	
	private static boolean isTelugu (char c) {
		return
			Character.UnicodeBlock.of (c) == Character.UnicodeBlock.TELUGU ||
			Character.UnicodeBlock.of (c) == Character.UnicodeBlock.TELUGU;
	}
	
	private static boolean isThai (char c) {
		return	Character.UnicodeBlock.of (c) == Character.UnicodeBlock.THAI;
	}
	
	/**
	 * Public and mutable; fromText writes it directly after construction.
	 */
	public String code;
	/**
	 * Set only through setDetail; since it is not transient, it is serialized along with code.
	 */
	private String detail;
	
	/** Returns a Language for the language guessed from the first character of the given text,
	 or null if the text is null or empty. */
	public static Language fromText (String text, String defaultRoman) {
		// This guard is what keeps the charAt(0) call below from throwing on an empty string.
		if (text == null || text.isEmpty ()) return null;
		// Read before the branches because the suppliers below capture it; the lookup runs even
		// when no preference is needed.
		SharedPreferences preferences = Prefs.getPrefs ();
		// Starts as English, so a first char outside every tested block, such as a high surrogate
		// from an emoji or a symbol, returns "en".
		Language result = new Language ("en");
		// Records that a script has matched, so the later chains are skipped and cannot replace
		// the result.
		boolean guessed = false;
		// Only the first char decides, so mixed text such as "Hello 你好" takes the Latin path and
		// "你好 Hello" the CJK path.
		char first = text.charAt (0);
		if (isLatin (first)) {
			// The preference lookup is handed to NullCoalesce.orSupply as a supplier next to
			// defaultRoman, and the stored "roman" value falls back to "en" when no such key
			// exists.
			result = new Language (NullCoalesce.orSupply (defaultRoman, () -> preferences.getString ("roman", "en")));
		} else {
			// These four tests are independent ifs, not else-ifs, so a later match would override
			// an earlier one; the blocks are disjoint, so at most one fires.
			if (isCjk (first)) {
				// Chinese and Japanese share these ideograph blocks, so the stored "cjk"
				// preference, default "zh-cn", decides which language ideographs are read as.
				result = new Language (preferences.getString ("cjk", "zh-cn"));
				guessed = true;
			}
			if (isKangxiRadical (first)) {
				result = new Language ("zh-cn");
				guessed = true;
			}	
			if (isJapanese (first)) {
				// Kana, and the fullwidth forms grouped with it, are treated as Japanese outright,
				// with no preference consulted.
				result = new Language ("ja");
				guessed = true;
			}
			if (isKorean (first)) {
				// Hangul is treated as Korean outright, with no preference consulted.
				result = new Language ("ko");
				guessed = true;
			}
			// The remaining scripts are grouped in two else-if chains, each entered only while
			// nothing has matched yet.
			if (!guessed) {
				if (isThai (first)) {
					result = new Language ("th");
					guessed = true;
				} else
				if (isArabic (first)) {
					// The "ara" preference, default "ar", gives the code for Arabic-script text,
					// so it can name another language written in that script; defaultRoman is
					// passed ahead of it, as in the Latin branch.
					result = new Language (NullCoalesce.orSupply (defaultRoman, () -> preferences.getString ("ara", "ar")));
					guessed = true;
				} else
				if (isRussian (first)) {
					result = new Language ("ru");
					guessed = true;
				} else
				if (isGreek (first)) {
					result = new Language ("el");
					guessed = true;
				}
			}
			if (!guessed) {
				// For example, a Bengali first letter sets "bn" here, while a Tamil one fails the
				// Bengali, Hindi and Khmer tests before matching and setting "ta".
				if (isBengali (first)) {
					result = new Language ("bn");
					guessed = true;
				} else
				if (isHindi (first)) {
					result = new Language ("hi");
					guessed = true;
				} else
				if (isKhmer (first)) {
					result = new Language ("km");
					guessed = true;
				} else
				if (isTamil (first)) {
					result = new Language ("ta");
					guessed = true;
				} else
				if (isAmharic (first)) {
					result = new Language ("am");
					guessed = true;
				} else
				if (isLao (first)) {
					result = new Language ("lo");
					guessed = true;
				} else
				if (isBurmese (first)) {
					result = new Language ("my");
					guessed = true;
				} else					
				if (isTelugu (first)) {
					// guessed is not set here, which has no effect because nothing after this
					// reads it.
					result = new Language ("te");
				}
			}
		}
		// A preference or defaultRoman could be stored as null; this keeps the returned code
		// non-null.
		if (result.code == null) result.code = "en";
		// The result is always a new Language with a null detail, and its code is never null.
		return result;
	}

	/**
	 * detail starts null and has no getter here.
	 */
	public Language (String code) {
		// Assigning through the setters means any change made to setCode or setDetail also applies
		// during construction.
		setCode (code);
		setDetail (null);
	}

	/**
	 * Accepts null without complaint; fromText relies on its own final check to replace a null
	 * code with "en".
	 */
	public void setCode (String code) {
		this.code = code;
	}
	
	public void setDetail (String detail) {
		this.detail = detail;
	}
	
	/**
	 * Returns the same value as reading the public code field directly, so the two stay
	 * interchangeable.
	 */
	public String getCode () {
		return code;
	}

}
