/*
 * Lets the user pick text-to-speech voices and the auto-speak setting, and saves each choice
 * through Prefs. onCreate builds three empty voice lists with their spinner adapters, and
 * onCreateView binds the spinners, buttons and switch. onInit refills the same list objects from
 * TtsManager's shared voice maps, preselects the saved voices, writes help text and hides the
 * voice boxes that have no voices. The ttsInitPending flag ties onInit, onResume and
 * openTtsSettings together: opening the settings clears the flag and registers this fragment as
 * TtsManager.initListener, and onDestroy unregisters it.
 */
package app.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.DictionaryBaseActivity;

import app.tts.Prefs;
import app.tts.LanguageCodes;
import app.tts.TextPair;
import app.tts.TtsManager;

import app.adapter.SpinnerAdapter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class VoiceSettingsFragment extends Fragment
implements TextToSpeech.OnInitListener
{

	/**
	 * Last spinner positions seen. Spinner callbacks compare against them, so that only a real
	 * change saves a voice and plays a sample.
	 */
	int selectedEnIndex=0;
	int selectedCnIndex=0;

	Button settingsButton;
	Button googleButton;
	View rootView;
	TextView helpText;
	TextView autoSpeakText;
	TextView engineText;
	Spinner enSpinner;
	SwitchCompat autoSpeakSwitch;
	Spinner cnSpinner;
	Spinner otherSpinner;
	FrameLayout scrollLayout;
	CardView englishBox;
	CardView chineseBox;
	SpinnerAdapter2 presetAdapter;
	SpinnerAdapter2 chineseAdapter;
	SpinnerAdapter2 englishAdapter;
	List<TextPair> englishVoices;
	List<TextPair> chineseVoices;
	List<TextPair> presetVoices;
	DictionaryBaseActivity activity;
	Context context;

	/**
	 * Sample sentences spoken when the user switches to another English or Chinese voice.
	 */
	String englishSample="Hello, This is my voice";
	String chineseSample="你好，這是我的聲音";
	private void openTtsInStore(View v) {
		final String appPackageName = "com.google.android.tts";
		// Tries the store app's market: URI first. If no activity handles it,
		// ActivityNotFoundException triggers the fallback web URL for the same package.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		} catch (android.content.ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
		}
	}
	/**
	 * True means the next onResume calls onInit directly; false means the user went to the system
	 * TTS settings.
	 */
	boolean ttsInitPending=true;
	private void openTtsSettings(View v) {
		// Clearing the flag makes onResume reset TtsManager instead of calling onInit. Registering
		// this fragment as the static listener lets the new engine call back here.
		ttsInitPending=false;
		TtsManager.initListener=this;
		Intent intent = new Intent();
		intent.setAction("com.android.settings.TTS_SETTINGS");
		startActivity(intent);
	}
    public static VoiceSettingsFragment newInstance() 
	{
        VoiceSettingsFragment fragment = new VoiceSettingsFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

	// Orders Chinese voice names: default zh-CN first, then CN, HK and TW variants grouped together
	private List sortChineseVoices(Set<String> set)
	{
		List<String> list=new ArrayList<>(set);
		// The comparison works on lowercased names. A name containing "tw" sorts after any name
		// without it, a name containing "cn" sorts before any name without it, and an "hk" name
		// sorts before "tw" names but after "cn" names. Example: "zh-TW-a" against "zh-CN-b"
		// returns 1, so the TW name comes later. Names with none of these tags compare as equal.
		list.sort((o1, o2) ->
				{
					if(o1.equals("zh-CN-language"))
						return -1;
					o1=o1.toLowerCase();
					o2=o2.toLowerCase();
					if(o1.contains("tw"))
					{
						if(o2.contains("tw"))
						{
							return o1.compareTo(o2);
						}
						return 1;
					}
					else if(o1.contains("cn"))
					{
						if(o2.contains("cn"))
						{
							return o1.compareTo(o2);
						}
						return -1;
					}
					else if(o1.contains("hk"))
					{
						if(o2.contains("hk"))
						{
							return o1.compareTo(o2);
						}
						else if(o2.contains("tw"))
						{
							return -1;
						}
						else if(o2.contains("cn"))
						{
							return 1;
						}
						else
						{
							return -1;
						}
					}
					else
					{
						return 0;
					}
				}
		);
		return list;
	}
	// Orders English voice names: default en-GB first, then US, GB, AU and IN variants grouped together
	private List sortEnglishVoices(Set<String> set)
	{
		List<String> list=new ArrayList<>(set);
		list.sort((o1, o2) ->
				{
					// "en-GB-language" always ranks first, whichever side it is on.
					int r1=englishRank(o1);
					int r2=englishRank(o2);
					if(r1!=r2)
						return Integer.compare(r1,r2);
					// Unmatched names compare as equal. The stable List.sort then keeps them in
					// whatever order the key set produced.
					if(r1==3)
						return 0;
					// Names in the same group are ordered alphabetically, ignoring case.
					return o1.toLowerCase().compareTo(o2.toLowerCase());
				}
		);
		return list;
	}
	// Group rank for English names: default first, then US, GB, AU, unmatched names, and IN last
	private static int englishRank(String s)
	{
		if(s.equals("en-GB-language"))
			return -1;
		s=s.toLowerCase();
		// "in" is tested before the other tags, so any name containing "in" anywhere gets rank 4,
		// even one that also contains "us" or "gb".
		if(s.contains("in"))
			return 4;
		if(s.contains("us"))
			return 0;
		if(s.contains("gb"))
			return 1;
		if(s.contains("au"))
			return 2;
		return 3;
	}
    @Override
    public void onAttach(Context context)
	{
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        activity = (DictionaryBaseActivity)getActivity();
		context=activity;
		// These list objects are created once and bound to their adapters. onInit clears and
		// refills them in place, so the adapters only need notifyDataSetChanged; replacing the
		// lists would leave the adapters showing the old ones.
		englishVoices=new ArrayList<>();
		chineseVoices=new ArrayList<>();
		presetVoices=new ArrayList<>();
		englishAdapter=new SpinnerAdapter2(activity,englishVoices);
		chineseAdapter=new SpinnerAdapter2(activity,chineseVoices);
		presetAdapter=new SpinnerAdapter2(activity,presetVoices);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        rootView = inflater.inflate(R.layout.fragment_setvoice, container, false);
		scrollLayout=(FrameLayout)rootView.findViewById(R.id.scroll_layout);
		engineText=(TextView)rootView.findViewById(R.id.engine);
		helpText=(TextView)rootView.findViewById(R.id.help);
		scrollLayout.setBackground(App.createBackgroundDrawable(activity.themeMode));
		googleButton=(Button)rootView.findViewById(R.id.google);
		googleButton.setOnClickListener(this::openTtsInStore);
		settingsButton=(Button)rootView.findViewById(R.id.settings);
		settingsButton.setOnClickListener(this::openTtsSettings);
		enSpinner=(Spinner)rootView.findViewById(R.id.en_spinner);
		cnSpinner=(Spinner)rootView.findViewById(R.id.cn_spinner);
		otherSpinner=(Spinner)rootView.findViewById(R.id.u_spinner);
		enSpinner.setAdapter(englishAdapter);
		cnSpinner.setAdapter(chineseAdapter);
		otherSpinner.setAdapter(presetAdapter);
		englishBox=(CardView) rootView.findViewById(R.id.englishBox);
		chineseBox=(CardView) rootView.findViewById(R.id.chineseBox);
		autoSpeakSwitch=(SwitchCompat) rootView.findViewById(R.id.at_switch);	
		// The switch is set from Prefs before its listener is attached, so this initial setChecked
		// writes nothing back.
		boolean isAutoTts=Prefs.isAutoTts();
		autoSpeakSwitch.setChecked(isAutoTts);
		autoSpeakText=(TextView) rootView.findViewById(R.id.at_text);
		if(isAutoTts)
			autoSpeakText.setText("Auto Speak 🔊");	
		else 
			autoSpeakText.setText("Auto Speak 🔇");	


		autoSpeakSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton p1, boolean p2)
				{
					// Each toggle is saved at once, and the label's icon follows the new state.
					Prefs.setAutoTts(p2);
					if(p2)
						autoSpeakText.setText("Auto Speak 🔊");
					else 
						autoSpeakText.setText("Auto Speak 🔇");
				}
			});
        return rootView;
    }

    @Override
    public void onDestroy()
	{
		// Clears the static reference so TtsManager stops calling into this fragment after it is
		// destroyed.
		TtsManager.initListener=null;
		super.onDestroy();
    }

    @Override
    public void onDetach()
	{
        super.onDetach();
    }

	@Override
	public void onResume()
	{
		super.onResume();
		// After returning from the system TTS settings the engine is recreated and reports back through onInit
		if(ttsInitPending)
			onInit(0);
		else
			TtsManager.resetInstance();
	}

	@Override
	public void onInit(int status)
	{
		// Re-arms the flag so that a later onResume refreshes the screen by calling onInit
		// directly. The status argument is not read.
		ttsInitPending=true;
		String engineLabel= "Current Engine : "+TtsManager.engineLabel(TtsManager.engineName);

		// These are TtsManager's shared static maps. Below, the default key is removed only while
		// the lists are built and is put back afterwards.
		HashMap<String,Voice> enVoices=TtsManager.enVoicesByName;
		HashMap<String,Voice> zhVoices=TtsManager.zhVoicesByName;
		String helpMessage="";

		TtsManager ttsManager = TtsManager.instance;
		if (ttsManager != null)
		{
			if (ttsManager.checkLanguage(Locale.CHINA) < 0)
				helpMessage += "\nPlease install Chinese voice data!\n\n";
		}
		TtsManager ttsManager2 = TtsManager.instance;
		if(ttsManager2 != null)
		{
			// The English prompt appears only when the US and UK checks both return negative. The
			// Chinese prompt depends on the China locale alone.
			if (ttsManager2.checkLanguage(Locale.US) < 0 && TtsManager.instance.checkLanguage(Locale.UK) < 0)
				helpMessage += "\nPlease install English voice data!\n\n";
		}
		helpMessage+="HELP:\n(You may need to install additional voice data for the TTS engine.)\n";
		helpMessage+="1.Tap at 'VOICE Engine SETTINGS' button.\n";
		helpMessage+="2.Select desired TTS engine:\n\t-Google Text-To-Speech engine.\n\t-Samsung Text-To-Speech engine.\n\t-Or other text-to-speech engine such as Acapela TTS or Vocalizer TTS. (You can install them from the Play Store.)\n";
		helpMessage+="3.Next, Tap the Settings icon.\n";
		helpMessage+="4.Then Install voices data.";
		helpText.setText(helpMessage);
		engineText.setText(engineLabel);
		// All three lists are cleared first, so repeated onInit calls do not add duplicate
		// entries.
		englishVoices.clear();
		chineseVoices.clear();
		presetVoices.clear();
		presetVoices.add(new TextPair("Simplified Chinese","cmn-Hans-ZH"));
		presetVoices.add(new TextPair("Traditional Chinese","cmn-Hant-TW"));
		presetVoices.add(new TextPair("Cantonese -> Simplified","yue-Hans-HK"));
		presetVoices.add(new TextPair("Cantonese","yue-Hant-HK"));
		presetVoices.add(new TextPair("English","en-US"));
		presetAdapter.notifyDataSetChanged();
		// The index from languageCodeToId is used as a position in presetVoices, so it must fall
		// between 0 and 4.
		otherSpinner.setSelection(LanguageCodes.languageCodeToId(Prefs.voiceName()));
		otherSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> p1, View p2, int p3, long p4)
				{
					Prefs.setVoiceName(presetVoices.get(p3).second);
				}

				@Override
				public void onNothingSelected(AdapterView<?> p1)
				{
				}
			});
		// English voices are listed only for these two engine packages. For any other engine,
		// englishVoices stays empty after the clear above.
		if(TtsManager.engineName.equals("com.google.android.tts")||TtsManager.engineName.equals("com.samsung.SMT"))
		{
			if(enVoices!=null){
				// The default voice is taken out of the map so it lands at index 0 and the sort
				// never sees it. It is restored further down.
				Voice en_uk=enVoices.get("en-GB-language");
				if(en_uk!=null){
					englishVoices.add(new TextPair(TtsManager.voiceLabel("en-GB-language"),"en-GB-language"));
					enVoices.remove("en-GB-language");
				}
				for(String k:(List<String>)sortEnglishVoices(enVoices.keySet())){
					englishVoices.add(new TextPair(TtsManager.voiceLabel(k),k));
				}
				// Selects the saved voice. If no entry matches, both the spinner selection and
				// selectedEnIndex keep their previous values.
				for(int i=0;i<englishVoices.size();i++){
					String env=Prefs.getEnv();
					if(englishVoices.get(i).second.equals(env)){
						enSpinner.setSelection(i);
						selectedEnIndex=i;
						break;
					}
				}
				englishAdapter.notifyDataSetChanged();
				enSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
						@Override
						public void onItemSelected(AdapterView<?> p1, View p2, int p3, long p4)
						{
							// Example: the saved voice is at index 2, so selectedEnIndex is 2 and
							// a callback with position 2 does nothing. If the user then picks 4,
							// that voice is saved, the English sample is spoken and 4 is
							// remembered.
							if(p3!=selectedEnIndex){
								Prefs.setEnv(englishVoices.get(p3).second);
								activity.lookupEnglish(englishSample);
							}
							selectedEnIndex=p3;
						}

						@Override
						public void onNothingSelected(AdapterView<?> p1)
						{
						}
					});
				if(en_uk!=null)
					enVoices.put("en-GB-language",en_uk);
			}

		}
		if(zhVoices!=null)
		{

			// Same steps as for English: zh-CN-language is taken out so it sits at index 0, and it
			// is put back after the spinner is wired.
			Voice zh_cn=zhVoices.get("zh-CN-language");
			if(zh_cn!=null)
			{
				chineseVoices.add(new TextPair(TtsManager.voiceLabel("zh-CN-language"), "zh-CN-language"));
				zhVoices.remove("zh-CN-language");
			}
			for(String k:(List<String>)sortChineseVoices(zhVoices.keySet()))
			{
				chineseVoices.add(new TextPair(TtsManager.voiceLabel(k), k));
			}
			for(int i=0;i < chineseVoices.size();i++)
			{
				String conlang=Prefs.getCnv();
				if(chineseVoices.get(i).second.equals(conlang))
				{
					cnSpinner.setSelection(i);
					selectedCnIndex=i;
					break;
				}
			}
			chineseAdapter.notifyDataSetChanged();
			cnSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> p1, View p2, int p3, long p4)
					{
						// Only a position different from the last one saves the voice and speaks
						// the Chinese sample.
						if(p3 != selectedCnIndex)
						{
							Prefs.setCnv(chineseVoices.get(p3).second);
							activity.lookupChinese(chineseSample);
						}
						selectedCnIndex = p3;
					}

					@Override
					public void onNothingSelected(AdapterView<?> p1)
					{
					}
				});
			if(zh_cn!=null)
				zhVoices.put("zh-CN-language",zh_cn);
		}
		// The store button is shown only when the Google TTS package is not installed.
		if(App.isPackageInstalled("com.google.android.tts"))
			googleButton.setVisibility(View.GONE);
		else
			googleButton.setVisibility(View.VISIBLE);
		settingsButton.setVisibility(View.VISIBLE);
		chineseBox.setVisibility(View.VISIBLE);
		englishBox.setVisibility(View.VISIBLE);
		// Each box is shown by default and then hidden when its map is null or empty. The check
		// runs after the default keys have been put back.
		if(zhVoices==null||zhVoices.isEmpty())
		{
			chineseBox.setVisibility(View.GONE);
		}
		if(enVoices==null||enVoices.isEmpty())
		{
			englishBox.setVisibility(View.GONE);
		}
	}


}
