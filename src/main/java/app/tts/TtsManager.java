/*
 * Wraps one shared TextToSpeech engine, held with its manager in the static instance, and speaks
 * text in a set locale or with a named English or Chinese voice. getInstance or resetInstance
 * builds the engine with the manager as both its init listener and its progress listener. When
 * onInit reports success it records the default engine's package name, then sorts that engine's
 * allowed voices into the static maps by country and by name. After that it replays the one
 * request the engine refused while starting. The speak methods look voice names up in those maps,
 * so a voice name takes effect only after a successful init.
 */
package app.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import info.thana.dictionarychinese.App;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class TtsManager extends UtteranceProgressListener implements TextToSpeech.OnInitListener {
    /**
     * Optional outside listener; onInit forwards every status to it after doing its own work, on
     * success and on failure alike.
     */
    public static TextToSpeech.OnInitListener initListener;
    /**
     * The shared manager; getInstance creates it on first use and resetInstance replaces it.
     */
    public static TtsManager instance = null;
    /**
     * Upper-case country code mapped to a nested map of voice name to Voice, filled by loadVoices;
     * the maps are raw types, so every get needs a cast.
     */
    public static HashMap enVoicesByCountry = new HashMap();
    /**
     * Voice name to Voice for the allowed English voices; speakEnglish looks names up here.
     */
    public static HashMap enVoicesByName = new HashMap();
    /**
     * Package name of the default engine after a successful init, or "-" after a failed one;
     * loadVoices picks its allow list by comparing this value.
     */
    public static String engineName = "";
    /**
     * Same layout as enVoicesByCountry, but for the Chinese and Cantonese voices.
     */
    public static HashMap zhVoicesByCountry = new HashMap();
    /**
     * Voice name to Voice for the allowed Chinese voices; speakChinese looks names up here.
     */
    public static HashMap zhVoicesByName = new HashMap();
    /**
     * The last request that the engine refused, as it does until it finishes initialising; onInit
     * makes it once more, in the language and voice that it asked for.
     */
    private static Runnable lastRequest;
    /**
     * Null until getInstance or resetInstance builds it, and null again after shutdownIfIdle; each
     * speak method checks it first.
     */
    private TextToSpeech engine;
    /**
     * speak applies this locale before speaking; a null locale leaves the engine's current
     * language unchanged.
     */
    private Locale locale = Locale.getDefault();

    /**
     * Turns the two known engine package names into display names and returns any other name
     * unchanged, e.g. "com.samsung.SMT" gives "SAMSUNG TTS"; null gives "Unknown".
     */
    public static String engineLabel(String str) {
        if (str == null) {
            return "Unknown";
        }
        if (!str.equals("com.samsung.SMT")) {
            return !str.equals("com.google.android.tts") ? str : "GOOGLE TTS";
        }
        return "SAMSUNG TTS";
    }

    /**
     * On the first call this builds the manager and its engine. After shutdownIfIdle it builds a
     * fresh engine for the existing manager. The engine starts asynchronously, so onInit arrives
     * later.
     */
    public static TtsManager getInstance(Context context) {
        TtsManager current = instance;
        if (current == null) {
            TtsManager created = new TtsManager();
            // instance is assigned before the engine is built because onInit reads
            // instance.engine, not this.engine.
            instance = created;
            TextToSpeech textToSpeech = new TextToSpeech(context, created);
            instance.engine = textToSpeech;
            textToSpeech.setOnUtteranceProgressListener(instance);
        } else if (current.engine == null) {
            // The same manager is kept, so the static maps and lastRequest carry over; only the
            // engine is rebuilt, and init runs again.
            instance.engine = new TextToSpeech(context, instance);
            instance.engine.setOnUtteranceProgressListener(instance);
        }
        return instance;
    }

    // Collects the supported English and Chinese voices of the current engine, by country and by name.
    private static void loadVoices(TextToSpeech textToSpeech) {
        // All four maps are emptied first, so no voices from an earlier engine remain; if
        // getVoices returns null they stay empty.
        enVoicesByCountry.clear();
        zhVoicesByCountry.clear();
        enVoicesByName.clear();
        zhVoicesByName.clear();
        try {
            Set<Voice> voices = textToSpeech.getVoices();
            if (voices == null) {
                return;
            }
            for (Voice voice : voices) {
                if (voice.getQuality() >= 256) {
                    Locale locale = voice.getLocale();
                    if (locale != null) {
                        String language = locale.getLanguage();
                        // The country is upper-cased so that keys are uniform, e.g. a locale
                        // country of "gb" is stored under "GB".
                        String country = locale.getCountry().toUpperCase();
                        String engine = engineName;
                        // For the "com.google.android.tts" engine the full language code chooses
                        // the list, and only voice names in the matching switch are kept.
                        if (engine != null && engine.equals("com.google.android.tts")) {
                            if (language.equalsIgnoreCase("EN")) {
                                // A listed name breaks out of the switch and is stored; any other
                                // name reaches continue, which moves on to the next voice.
                                switch (voice.getName()) {
                                    case "en-gb-x-fis-local":
                                    case "en-gb-x-gba-local":
                                    case "en-au-x-afh-local":
                                    case "en-us-x-sfg-local":
                                    case "en-in-x-ahp-local":
                                    case "en-us-x-tpd-local":
                                    case "en-gb-x-fis#male_3-local":
                                    case "en-au-x-auc-local":
                                    case "en-us-x-iom-local":
                                    case "en-gb-x-gbb-local":
                                    case "en-gb-x-fis#female_3-local":
                                    case "en-in-x-cxx-local":
                                    case "en-GB-language":
                                    case "en-us-x-sfg#female_1-local":
                                    case "en-gb-x-rjs-local":
                                    case "en-gb-x-rjs#female_1-local":
                                    case "en-gb-x-gbc-local":
                                    case "en-in-x-ene-local":
                                    case "en-us-x-sfg#male_1-local":
                                    case "en-gb-x-rjs#male_1-local":
                                    case "en-gb-x-gbd-local":
                                    case "en-us-x-tpc-local":
                                    case "en-au-x-aub-local":
                                        break;
                                    default:
                                        continue;
                                }
                                // The nested map for a country is created on first use, so each
                                // voice lands in two places, e.g. a voice named
                                // "en-gb-x-rjs-local" with country "GB" goes into
                                // enVoicesByCountry under "GB", then into enVoicesByName.
                                HashMap byCountry = (HashMap) enVoicesByCountry.get(country);
                                if (byCountry != null) {
                                    byCountry.put(voice.getName(), voice);
                                } else {
                                    HashMap newByCountry = new HashMap();
                                    newByCountry.put(voice.getName(), voice);
                                    enVoicesByCountry.put(country, newByCountry);
                                }
                                enVoicesByName.put(voice.getName(), voice);
                                continue;
                            }
                            // Both ZH and YUE go into the Chinese maps, so Cantonese voices sit
                            // beside Mandarin ones, each under its own country.
                            if (!language.equalsIgnoreCase("ZH") && !language.equalsIgnoreCase("YUE")) {
                                continue;
                            }
                            switch (voice.getName()) {
                                case "cmn-tw-x-ctc-local":
                                case "cmn-cn-x-ssa-local":
                                case "yue-hk-x-yud-local":
                                case "cmn-cn-x-cce-local":
                                case "yue-hk-x-jar-local":
                                case "cmn-tw-x-ctd-local":
                                case "zh-CN-language":
                                case "cmn-tw-x-cte-local":
                                case "cmn-cn-x-ccc-local":
                                case "cmn-cn-x-ccd-local":
                                    break;
                                default:
                                    continue;
                            }
                            HashMap byCountry = (HashMap) zhVoicesByCountry.get(country);
                            if (byCountry != null) {
                                byCountry.put(voice.getName(), voice);
                            } else {
                                HashMap newByCountry = new HashMap();
                                newByCountry.put(voice.getName(), voice);
                                zhVoicesByCountry.put(country, newByCountry);
                            }
                            zhVoicesByName.put(voice.getName(), voice);
                            continue;
                        }
                        // Reached only when the engine is not the "com.google.android.tts"
                        // package; an engine that matches neither name adds no voices at all.
                        String samsungEngine = engineName;
                        if (samsungEngine != null && samsungEngine.equals("com.samsung.SMT")) {
                            // Only the first two characters are compared and used as keys, e.g.
                            // "eng" and "USA" become "en" and "US". A code shorter than two
                            // characters makes substring throw, which the catch below handles.
                            String languagePrefix = language.substring(0, 2);
                            String countryPrefix = country.substring(0, 2);
                            if (languagePrefix.equalsIgnoreCase("EN")) {
                                switch (voice.getName()) {
                                    case "en-GB-SMTf00":
                                    case "en-GB-SMTm00":
                                    case "en-US-SMTf00":
                                    case "en-US-SMTm00":
                                    case "en-IN-SMTf00":
                                    case "en-AU-SMTf00":
                                    case "en-AU-SMTm00":
                                        break;
                                    default:
                                        continue;
                                }
                                HashMap byCountry = (HashMap) enVoicesByCountry.get(countryPrefix);
                                if (byCountry != null) {
                                    byCountry.put(voice.getName(), voice);
                                } else {
                                    HashMap newByCountry = new HashMap();
                                    newByCountry.put(voice.getName(), voice);
                                    enVoicesByCountry.put(countryPrefix, newByCountry);
                                }
                                enVoicesByName.put(voice.getName(), voice);
                                continue;
                            }
                            // This branch tests only for ZH, and the allow list below holds only
                            // zh- names.
                            if (languagePrefix.equalsIgnoreCase("ZH")) {
                                switch (voice.getName()) {
                                    case "zh-TW-SMTf00":
                                    case "zh-TW-SMTm00":
                                    case "zh-HK-SMTf00":
                                    case "zh-HK-SMTm00":
                                    case "zh-CN-SMTf00":
                                    case "zh-CN-SMTm00":
                                        break;
                                    default:
                                        continue;
                                }
                                HashMap byCountry = (HashMap) zhVoicesByCountry.get(countryPrefix);
                                if (byCountry != null) {
                                    byCountry.put(voice.getName(), voice);
                                } else {
                                    HashMap newByCountry = new HashMap();
                                    newByCountry.put(voice.getName(), voice);
                                    zhVoicesByCountry.put(countryPrefix, newByCountry);
                                }
                                zhVoicesByName.put(voice.getName(), voice);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception empties only the two by-country maps; the by-name maps keep whatever
            // was added before it.
            enVoicesByCountry.clear();
            zhVoicesByCountry.clear();
        }
    }

    /**
     * Frees the engine only when it is not speaking, and keeps the manager, so a later getInstance
     * rebuilds the engine. instance is read with no null check, so getInstance or resetInstance
     * must have run first.
     */
    public static void shutdownIfIdle() {
        TextToSpeech textToSpeech = instance.engine;
        if (textToSpeech == null || textToSpeech.isSpeaking()) {
            return;
        }
        instance.engine.shutdown();
        // With engine null, the speak methods do nothing until getInstance builds a new engine.
        instance.engine = null;
    }

    /**
     * Shuts down any current engine, then replaces instance with a new manager whose engine uses
     * the application context. The voice maps and lastRequest are static, so they carry over until
     * the new engine's successful onInit reloads the maps and replays the request.
     */
    public static TtsManager resetInstance() {
        TtsManager current = instance;
        if (current != null) {
            TextToSpeech textToSpeech = current.engine;
            if (textToSpeech != null) {
                textToSpeech.shutdown();
                instance.engine = null;
            }
        }
        TtsManager created = new TtsManager();
        instance = created;
        instance.engine = new TextToSpeech(App.getContext(), created);
        instance.engine.setOnUtteranceProgressListener(instance);
        return instance;
    }

    /**
     * Maps a known voice name to a display label with a flag, and returns any other name
     * unchanged. It covers more names than loadVoices keeps. A null argument throws, because
     * switching on a null String does.
     */
    public static String voiceLabel(String str) {
        switch (str) {
            case "cmn-tw-x-ctc-local":
                return "🇹🇼 Yingwen 👩";
            case "cmn-cn-x-ssa-local":
                return "🇨🇳 Jiajia 👩";
            case "yue-hk-x-yud-local":
                return "🇭🇰 Cantonese 2 👨";
            case "cmn-cn-x-cce-local":
                return "🇨🇳 Ma 👨";
            case "yue-hk-x-jar-local":
                return "🇭🇰 Cantonese 1 👩";
            case "cmn-tw-x-ctd-local":
                return "🇹🇼 Chienhung 👨";
            case "cmn-tw-x-cte-local":
                return "🇹🇼 Hsian 👨";
            case "cmn-cn-x-ccc-local":
                return "🇨🇳 Meimei 👩";
            case "cmn-cn-x-ccd-local":
                return "🇨🇳 Zhangwei 👨";
            case "en-gb-x-fis-local":
                return "🇬🇧 Luna 👩";
            case "en-gb-x-gba-local":
                return "🇬🇧 Natalie 👩";
            case "en-au-x-afh-local":
                return "🇦🇺 Ruby 👩";
            case "en-us-x-sfg-local":
                return "🇺🇸 Emily 👩";
            case "en-in-x-ahp-local":
                return "🇮🇳 Priya 👩";
            case "en-us-x-tpd-local":
                return "🇺🇸 Mike 👨";
            case "en-gb-x-fis#male_3-local":
                return "🇬🇧 Adam 👨";
            case "en-au-x-auc-local":
                return "🇦🇺 Ella 👩";
            case "en-in-x-enc-local":
                return "🇮🇳 Raksami 👩";
            case "en-us-x-iom-local":
                return "🇺🇸 Mateo 👨";
            case "en-gb-x-gbb-local":
                return "🇬🇧 Jacob 👨";
            case "en-gb-x-gbg-local":
                return "🇬🇧 Elizabeth 👩";
            case "en-au-x-aud-local":
                return "🇦🇺 Hudson 👨";
            case "en-gb-x-fis#female_3-local":
                return "🇬🇧 Eve 👩";
            case "en-in-x-cxx-local":
                return "🇮🇳 Arya 👩";
            case "en-GB-language":
                return "🇬🇧 Default Accent";
            case "en-us-x-sfg#female_1-local":
                return "🇺🇸 Emily 👩";
            case "en-gb-x-rjs-local":
                return "🇬🇧 George 👨";
            case "en-gb-x-rjs#female_1-local":
                return "🇬🇧 Caitlin 👩";
            case "en-gb-x-gbc-local":
                return "🇬🇧 Olivia 👩";
            case "en-in-x-ene-local":
                return "🇮🇳 Pradesh 👨";
            case "en-us-x-sfg#male_1-local":
                return "🇺🇸 Michael 👨";
            case "en-gb-x-rjs#male_1-local":
                return "🇬🇧 Ben 👨";
            case "en-GB-default":
                return "🇬🇧 Default";
            case "en-gb-x-gbd-local":
                return "🇬🇧 Oliver 👨";
            case "en-au-x-aua-local":
                return "🇦🇺 Charlotte 👩";
            case "en-in-x-ena-local":
                return "🇮🇳 Visaka 👩";
            case "en-us-x-tpl-local":
                return "🇺🇸 Ema 👩";
            case "en-US-language":
                return "🇺🇸 Default Accent";
            case "en-US-default":
                return "🇺🇸 Default";
            case "en-in-x-end-local":
                return "🇮🇳 Puttra 👨";
            case "en-us-x-tpc-local":
                return "🇺🇸 Amelia 👩";
            case "en-au-x-aub-local":
                return "🇦🇺 Jack 👨";
            case "en-us-x-iol-local":
                return "🇺🇸 James 👨";
            case "zh-CN-SMTm00":
                return "🇨🇳 Jinping 👨";
            case "zh-TW-SMTm00":
                return "🇹🇼 Tsiang 👨";
            case "zh-CN-SMTf00":
                return "🇨🇳 Chunhua 👩";
            case "zh-TW-SMTf00":
                return "🇹🇼 Hsuan 👩";
            case "zh-HK-SMTf00":
                return "🇭🇰 Lam 👩";
            case "zh-HK-SMTm00":
                return "🇭🇰 Wong 👨";
            case "zh-CN-language":
                return "🇨🇳 Default Accent";
            case "zh-cn":
                return "🇨🇳 Mandarin";
            case "zh-tw":
                return "🇹🇼 Taiwanese Mandarin";
            case "yue-HK":
                return "🇭🇰 Hong Kong Cantonese";
            case "yue-hk-x-yuf-local":
                return "🇭🇰 Cantonese 4 👨";
            case "yue-hk-x-yuc-local":
                return "🇭🇰 Cantonese 3 👩";
            case "yue-HK-language":
                return "🇭🇰 Default Accent";
            case "zh-TW-language":
                return "🇹🇼 Default Accent";
            case "en-IN-language":
                return "🇮🇳 Default Accent";
            case "en-AU-language":
                return "🇦🇺 Default Accent";
            case "en-AU-SMTf00":
                return "🇦🇺 Ella 👩";
            case "en-AU-SMTm00":
                return "🇦🇺 Thomas 👨";
            case "en-GB-SMTf00":
                return "🇬🇧 Sophia 👩";
            case "en-GB-SMTm00":
                return "🇬🇧 Harry 👨";
            case "en-US-SMTf00":
                return "🇺🇸 Emma 👩";
            case "en-US-SMTm00":
                return "🇺🇸 Lucas 👨";
            case "en-IN-SMTf00":
                return "🇮🇳 Sri 👩";
            default:
                return str;
        }
    }

    /**
     * Returns the engine's availability code for the locale, or -1 when there is no engine; -1 is
     * also the value of TextToSpeech.LANG_MISSING_DATA.
     */
    public int checkLanguage(Locale locale) {
        TextToSpeech textToSpeech = this.engine;
        if (textToSpeech != null) {
            return textToSpeech.isLanguageAvailable(locale);
        }
        return -1;
    }

    /**
     * These progress callbacks, required by UtteranceProgressListener, do nothing; the speak
     * methods pass an empty utterance id.
     */
    @Override // android.speech.tts.UtteranceProgressListener
    public void onDone(String utteranceId) {
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public void onError(String utteranceId) {
    }

    @Override // android.speech.tts.TextToSpeech.OnInitListener
    public void onInit(int status) {
        // A status of 0 is TextToSpeech.SUCCESS. Text requested before init completed is spoken
        // now, through the method that was asked.
        if (status == 0) {
            // engineName must be set before loadVoices, which chooses its allow list by it.
            engineName = instance.engine.getDefaultEngine();
            loadVoices(instance.engine);
            Runnable request = lastRequest;
            if (request != null) {
                // Cleared before running: if the engine refuses again, the speak method stores a
                // new lastRequest, which waits for the next onInit instead of repeating now.
                lastRequest = null;
                request.run();
            }
        } else {
            // On a failed init no voices are loaded, and any pending lastRequest stays stored.
            engineName = "-";
        }
        // The outside listener runs after the voices are loaded, so it can already read the maps.
        TextToSpeech.OnInitListener onInitListener = initListener;
        if (onInitListener != null) {
            onInitListener.onInit(status);
        }
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public void onStart(String utteranceId) {
    }

    /**
     * Returns this so calls can chain, e.g. getInstance(context).setLocale(Locale.UK).speak(text);
     * the locale holds for every later speak call.
     */
    public TtsManager setLocale(Locale locale) {
        this.locale = locale;
        return this;
    }

    /**
     * Does nothing when there is no engine, and then lastRequest is not updated either. Queue mode
     * 0 is QUEUE_FLUSH, so any speech in progress is cut off; a result other than 0 (SUCCESS)
     * keeps the request for onInit.
     */
    public void speak(String text) {
        if (this.engine != null) {
            Locale locale = this.locale;
            if (locale != null) {
                // The language is set on each call because speakChinese and speakEnglish change it
                // on the same shared engine.
                this.engine.setLanguage(locale);
            }
            if (this.engine.speak(text, 0, null, "") != 0) {
                // Only the latest refused request is kept, since each refusal overwrites the one
                // before. The retry speaks the same text but reads this.locale when it runs, so a
                // setLocale made in between changes its language.
                lastRequest = () -> speak(text);
            }
        }
    }

    /**
     * Sets Chinese, then the named voice if zhVoicesByName has it. An unknown name, or maps that
     * are not yet loaded, leave the engine's current voice. A refused request is kept for onInit,
     * as in speak.
     */
    public void speakChinese(String text, String voiceName) {
        if (this.engine != null) {
            this.engine.setLanguage(Locale.CHINESE);
            Voice voice = (Voice) zhVoicesByName.get(voiceName);
            if (voice != null) {
                // setVoice comes after setLanguage, so a voice found in the map decides the final
                // language and accent.
                this.engine.setVoice(voice);
            }
            if (this.engine.speak(text, 0, null, "") != 0) {
                lastRequest = () -> speakChinese(text, voiceName);
            }
        }
    }

    /**
     * Mirrors speakChinese, but sets English and looks the voice up in enVoicesByName.
     */
    public void speakEnglish(String text, String voiceName) {
        if (this.engine != null) {
            this.engine.setLanguage(Locale.ENGLISH);
            Voice voice = (Voice) enVoicesByName.get(voiceName);
            if (voice != null) {
                this.engine.setVoice(voice);
            }
            if (this.engine.speak(text, 0, null, "") != 0) {
                // The retry passes the same voice name, so if onInit has just loaded the maps, the
                // voice can be found on the replay.
                lastRequest = () -> speakEnglish(text, voiceName);
            }
        }
    }
}
