/*
 * Builds a settings screen for background, accent color, text size, display ratio and two
 * switches, each writing straight to Prefs. A spinner choice also shows a help text and a restart
 * button, and the restart button calls App.restartApp. Three ignore flags swallow the callback
 * each spinner fires for its initial setSelection, so only picks by the user are saved. Accent
 * changes re-apply the activity theme and re-tint the views in applyThemeColors, and accents from
 * index 5 up require a BillingManager entitlement. A banner ad loads unless BillingManager reports
 * no ads.
 */
package app.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.Scroll;
import info.thana.dictionarychinese.activity.SettingActivity;
import info.thana.dictionarychinese.activity.UpgradeActivity;

import app.adapter.ColorSpinnerAdapter;
import app.adapter.SpinnerAdapter2;
import app.dialog.ConfirmDialog;
import app.tts.BillingManager;
import app.tts.Prefs;
import app.tts.TextPair;

import java.util.ArrayList;
import java.util.List;

public class ThemeSettingsFragment
        extends Fragment
        implements View.OnClickListener {
    Button rateButton;
    private ViewGroup backgroundLayout;
    View rootView;
    SeekBar brightnessSeekBar;
    SwitchCompat darkModeSwitch;
    SwitchCompat cqSwitch;
    Button restartButton;

    /**
     * Raw lists shared with the spinner adapters created in onCreate; they are filled in
     * onCreateView, and their order fixes the index each position stores.
     */
    List backgroundItems;
    Spinner backgroundSpinner;
    SpinnerAdapter2 backgroundAdapter;

    List accentItems;
    Spinner accentSpinner;
    SpinnerAdapter2 accentAdapter;

    List textSizeItems;
    Spinner textSizeSpinner;
    SpinnerAdapter2 textSizeAdapter;

    SettingActivity activity;

    /**
     * Each flag is true while a spinner's next onItemSelected comes from code rather than the
     * user. Each handler skips its work while the flag is set and then clears it.
     */
    boolean
            ignoreBgSelection,
            ignoreAccentSelection,
            ignoreTextSelection;
    /**
     * Set once an accent is applied; applyThemeColors then hides the rate button for as long as
     * this fragment lives.
     */
    boolean accentChanged = false;

    /**
     * Maps seekbar progress 0..100 to a ratio from 1.5 down to 0.5, so moving right lowers the
     * ratio: 0 → 1.5, 50 → 1.0, 100 → 0.5.
     */
    private float progressToBrightness(int progress) {
        return 0.5f + (100 - progress) / 100f;
    }

    /**
     * Inverse of progressToBrightness for ratios 0.5..1.5: a ratio of 1.0 gives 100 - 50 = 50. The
     * result is rounded to the nearest step, so a stored ratio maps back to its own progress.
     */
    private int brightnessToProgress(float value) {
        return 100 - (int) Math.round((value - 0.5) * 100);
    }

    /**
     * Re-applies the activity theme first, because the accent attributes below are resolved from
     * that theme. It then re-tints the switches, the headers, the scrollbar on newer platforms,
     * the seekbar and the restart button with the new colors.
     */
    private void applyThemeColors() {

        // Re-apply the theme first
        activity.applyTheme();

        // Tint the hint popup and quick query switches
        ColorStateList thumbTint =
                ContextCompat.getColorStateList(activity, R.color.switch_thumb);
        ColorStateList trackTint =
                ContextCompat.getColorStateList(activity, R.color.switch_track);

        darkModeSwitch.setThumbTintList(thumbTint);
        darkModeSwitch.setTrackTintList(trackTint);

        cqSwitch.setThumbTintList(thumbTint);
        cqSwitch.setTrackTintList(trackTint);


        // Fetch accent colors
        Resources.Theme theme = activity.getTheme();
        // With resolveRefs true, data holds the final color int for each accent attribute.
        TypedValue tv1 = new TypedValue();
        theme.resolveAttribute(R.attr.accentColor, tv1, true);
        int primary = tv1.data;

        TypedValue tv2 = new TypedValue();
        theme.resolveAttribute(R.attr.accentColor2, tv2, true);
        int secondary = tv2.data;

        TypedValue tv3 = new TypedValue();
        theme.resolveAttribute(R.attr.accentColor3, tv3, true);

        // Setting header
        rootView.findViewById(R.id.l1)
                .setBackgroundColor(primary);

        rootView.findViewById(R.id.l2)
                .setBackgroundColor(primary);


        // setVerticalScrollbarThumbDrawable and setVerticalScrollbarTrackDrawable exist only from
        // API 29 (Q), so older devices keep their default scrollbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Scroll sv =
                    (Scroll) rootView.findViewById(R.id.backgroundLayout);

            sv.setVerticalScrollbarThumbDrawable(
                    new ColorDrawable(secondary));

            sv.setVerticalScrollbarTrackDrawable(
                    new ColorDrawable(primary));
        }

        // Adjust brightness seekbar thumb
        brightnessSeekBar.getThumb().setColorFilter(primary, PorterDuff.Mode.SRC_IN);
        brightnessSeekBar.setProgressBackgroundTintList(ColorStateList.valueOf(
                ContextCompat.getColor(activity, R.color.gray3)));
        brightnessSeekBar.setProgressTintList(ColorStateList.valueOf(secondary));

        restartButton.setBackground(
                ContextCompat.getDrawable(activity, R.drawable.button)
        );

        if (accentChanged)
            rateButton.setVisibility(View.GONE);
    }

    private void restartApp(View v) {
        App.restartApp(activity);
    }

    /**
     * Creates the fragment with an empty arguments Bundle; it takes no parameters.
     */
    public static ThemeSettingsFragment newInstance() {
        ThemeSettingsFragment f = new ThemeSettingsFragment();

        Bundle args = new Bundle();

        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Casts the host to SettingActivity, so hosting this fragment in any other activity throws
        // ClassCastException here.
        activity = (SettingActivity) getActivity();

        backgroundItems = new ArrayList();
        accentItems = new ArrayList();
        textSizeItems = new ArrayList();

        // The background and accent spinners use ColorSpinnerAdapter and text size uses
        // SpinnerAdapter2; all start over empty lists that onCreateView fills.
        backgroundAdapter = new ColorSpinnerAdapter(activity, backgroundItems);
        accentAdapter = new ColorSpinnerAdapter(activity, accentItems);
        textSizeAdapter = new SpinnerAdapter2(activity, textSizeItems);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflates the settings layout and wires every control. Each control is set to its stored
        // value before its listener can act, so opening the screen alone saves no choice; the
        // banner ad is loaded last.
        rootView = inflater.inflate(R.layout.fragment_set,
                container,
                false);

        backgroundLayout = (ViewGroup) rootView.findViewById(R.id.backgroundLayout);

        restartButton = (Button) rootView.findViewById(R.id.restart);

        restartButton.setOnClickListener(e -> restartApp(e));

        // ------------------------------------------------
        // Setting
        // ------------------------------------------------

        // Brightness
        brightnessSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar);

        // Every progress change is written at once through Prefs.setDisplayRatio; there is no
        // apply step.
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                Prefs.setDisplayRatio(
                        progressToBrightness(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // init with the current scale
        float currentScale = Prefs.getDisplayRatio();

        // This listener is already attached, so setProgress can write the ratio back rounded to a
        // step: a stored 1.234 gives progress 100 − 73 = 27, which is saved again as 0.5 + 0.73 =
        // 1.23.
        int progress = brightnessToProgress(currentScale);
        brightnessSeekBar.setProgress(progress);


        // Background
        backgroundSpinner = (Spinner) rootView.findViewById(R.id.bg_spinner);

        // Accent Color
        accentSpinner = (Spinner) rootView.findViewById(R.id.co_spinner);

        // Text Size
        textSizeSpinner = (Spinner) rootView.findViewById(R.id.tx_spinner);

        // Hint popup
        darkModeSwitch = (SwitchCompat) rootView.findViewById(R.id.bk_switch);

        // Quick Query
        cqSwitch = (SwitchCompat) rootView.findViewById(R.id.cq_switch);

        TextView helpText = (TextView) rootView.findViewById(R.id.help);

        backgroundSpinner.setAdapter(this.backgroundAdapter);
        accentSpinner.setAdapter(this.accentAdapter);
        textSizeSpinner.setAdapter(this.textSizeAdapter);

        // List order is the stored value: the background index matches activity.themeMode, and
        // accent indexes 5..7 (Brown, Silver, Gold) are the locked ones.
        backgroundItems.add(new TextPair("Black"));
        backgroundItems.add(new TextPair("White"));
        backgroundItems.add(new TextPair("Light"));
        backgroundItems.add(new TextPair("Gray"));
        backgroundItems.add(new TextPair("Beige"));

        backgroundItems.add(new TextPair("Misty Rose"));
        backgroundItems.add(new TextPair("Lavender"));
        backgroundItems.add(new TextPair("Pastel Blue"));
        backgroundItems.add(new TextPair("Emerald"));

        accentItems.add(new TextPair("Red"));
        accentItems.add(new TextPair("Blue"));
        accentItems.add(new TextPair("Green"));
        accentItems.add(new TextPair("Pink"));
        accentItems.add(new TextPair("Orange"));
        accentItems.add(new TextPair("Brown"));
        accentItems.add(new TextPair("Silver"));
        accentItems.add(new TextPair("Gold"));

        textSizeItems.add(new TextPair("Small"));
        textSizeItems.add(new TextPair("Medium"));
        textSizeItems.add(new TextPair("Large"));

        this.backgroundAdapter.notifyDataSetChanged();
        this.textSizeAdapter.notifyDataSetChanged();
        this.accentAdapter.notifyDataSetChanged();

        // Set before setSelection so the callbacks that the initial selections trigger are
        // ignored.
        ignoreBgSelection = ignoreAccentSelection = ignoreTextSelection = true;

        backgroundSpinner.setSelection(activity.themeMode);
        accentSpinner.setSelection(Prefs.getAccent());
        textSizeSpinner.setSelection(activity.fontSizeLevel);

        backgroundSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView parent, View v, int position, long id) {

                // A user pick stores the index, shows the help text and restart button, and
                // previews the background at once through applyBackground.
                if (!ignoreBgSelection) {
                    Prefs.setBgCount(position);
                    Prefs.setRepeat(true);
                    helpText.setVisibility(View.VISIBLE);
                    restartButton.setVisibility(View.VISIBLE);
                    applyBackground(position);
                }
                // Cleared on every call, so only the first callback after the flag is set is
                // skipped.
                ignoreBgSelection = false;
            }

            public void onNothingSelected(AdapterView parent) {
            }
        });

        accentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Whatever the answer, the spinner is moved back to the stored accent. The flag is set
            // first so that this move is not taken as a new pick; confirming also opens
            // UpgradeActivity.
            private void onUpgradeDismissed(DialogInterface dialog) {

                ConfirmDialog dialog2 = (ConfirmDialog) dialog;

                if (dialog2.confirmed) {
                    Intent intent = new Intent(activity, UpgradeActivity.class);
                    activity.startActivity(intent);
                }

                ignoreAccentSelection = true;
                accentSpinner.setSelection(Prefs.getAccent());
            }

            public void onItemSelected(AdapterView parent, View v, int position, long id) {

                if (!ignoreAccentSelection) {
                    // Without an entitlement, picking a locked accent opens a prompt and never
                    // calls Prefs.setZoom.
                    if (!BillingManager.hasAnyEntitlement()
                            && position >= 5) {
                        // Without an entitlement, positions from 5 up only open the upgrade
                        // prompt: picking Gold at index 7 prompts, while Orange at index 4 is
                        // applied.
                        Dialog dialog = new ConfirmDialog(activity,
                                "Upgrade required!",
                                "Please purchase at least 1 'Upgrade' to enable all accent colors.",
                                "Upgrade");

                        dialog.setOnDismissListener(di -> onUpgradeDismissed(di));
                        ((Dialog) dialog).show();
                    } else {
                        // An accent that is allowed is stored and applied to this screen straight
                        // away through applyThemeColors.
                        Prefs.setAccent(position);
                        Prefs.setRepeat(true);
                        helpText.setVisibility(View.VISIBLE);
                        restartButton.setVisibility(View.VISIBLE);
                        accentChanged = true;
                        applyThemeColors();
                    }
                }
                ignoreAccentSelection = false;
            }

            public void onNothingSelected(AdapterView parent) {
            }
        });

        textSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView parent, View v, int position, long id) {
                // A user pick stores the size and clears App's drawables; unlike the other
                // spinners, nothing on this screen is restyled.
                if (!ignoreTextSelection) {
                    Prefs.setFontSize(position);
                    Prefs.setRepeat(true);
                    App.clearDrawables();
                    helpText.setVisibility(View.VISIBLE);
                    restartButton.setVisibility(View.VISIBLE);
                }
                ignoreTextSelection = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Hint popup
        darkModeSwitch.setChecked(Prefs.isHintPopup());

        // The switch is given its stored state before the listener is attached, so the initial
        // setChecked writes nothing back to Prefs.
        darkModeSwitch.setOnCheckedChangeListener((btn, checked)
                -> Prefs.setHintPopup(checked));

        // Quick Query
        cqSwitch.setChecked(Prefs.isQuickQuery());

        cqSwitch.setOnCheckedChangeListener((btn, checked) ->
                Prefs.setQuickQuery(checked)
        );

        rateButton = (Button)
                rootView.findViewById(R.id.rateButton);

        rateButton.setOnClickListener(this);

        // The background preview starts from the activity's current theme mode, the same index the
        // spinner was set to.
        applyBackground(activity.themeMode);

        AdView adView =
                (AdView) rootView.findViewById(R.id.adView);

        // The banner is optional in the layout; when present it loads only if
        // BillingManager.hasNoAds() is false and is otherwise hidden.
        if (adView != null) {

            if (!BillingManager.hasNoAds()) {

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                adView.setVisibility(View.VISIBLE);

            } else {
                adView.setVisibility(View.GONE);
            }
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Previews the background at the given spinner index; the same drawable factory takes
     * activity.themeMode.
     */
    public void applyBackground(int position) {
        backgroundLayout.setBackground(App.createBackgroundDrawable(position));
    }

    @Override
    public void onClick(View v) {

        // Opens the app's store page through the market scheme, and falls back to the web store
        // page when no activity can handle that scheme.
        if (v == rateButton) {
            try {
                startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName()))
                );
            } catch (ActivityNotFoundException e) {
                startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()))
                );
            }
        }
    }
}
