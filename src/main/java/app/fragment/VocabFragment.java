/*
 * Shows a grid of vocabulary topics through EmojiAdapter and opens the one chosen. The list is
 * filled from WordRepository.listVocabulary on the first onResume after the view is made. Items
 * marked as locked show an upgrade prompt unless the user was premium when onCreate ran. While its
 * view exists the fragment is registered on MainActivity.vocabularyFragment, and setDisplayStyle
 * lets callers change text size and emoji mode.
 */
package app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.MainActivity;
import info.thana.dictionarychinese.activity.UpgradeActivity;
import info.thana.dictionarychinese.activity.VocabListActivity;
import info.thana.dictionarychinese.activity.WebActivity;

import app.tts.BillingManager;

import java.util.ArrayList;
import java.util.List;

import app.adapter.EmojiAdapter;

import app.dialog.ConfirmDialog;

import app.model.Etymology;

import app.data.WordRepository;

public class VocabFragment extends Fragment {

    private List items;
    public EmojiAdapter adapter;
    View rootView;
    private MainActivity mainActivity = null;
    /**
     * Read once in onCreate from BillingManager.hasHsk, so a purchase made later is seen only by a
     * new fragment instance.
     */
    boolean isPremium = false;



    /**
     * Only a confirmed ConfirmDialog starts UpgradeActivity, tagged with "kid" = "vocab".
     */
    private void onUnlockDialogDismissed(Activity activity, DialogInterface dialogInterface) {
        boolean answer = ((ConfirmDialog) dialogInterface).confirmed;
        if (answer) {
            Intent intent = new Intent(activity, UpgradeActivity.class);
            intent.putExtra("kid", "vocab");
            startActivity(intent);
        }
    }


    private void onVocabItemClick(AdapterView adapterView, View view, int i, long j) {
        Etymology et = (Etymology) VocabFragment.this.items.get(i);

        // The keyboard is hidden before any dialog or new screen appears.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        Intent newIntent;

        String publicSourceLanguage = et.sourceLanguage;
        String accessType = et.origin;
        // An origin of "l" marks a locked topic; a null origin counts as open.
        if (!isPremium && accessType != null && accessType.equals("l")) {
            Activity activity = getActivity();
            Dialog dialog = new ConfirmDialog(activity, "Upgrade", "\uD83D\uDD11 Unlock All Vocabulary by Topic", "Unlock");
            dialog.setOnDismissListener(dialogInterface -> onUnlockDialogDismissed(activity, dialogInterface));
            dialog.show();

            return;
        }

        // A null sourceLanguage opens the built-in list with meaning and word; otherwise
        // WebActivity gets the meaning and the sourceLanguage value.
        if (publicSourceLanguage == null) {
            newIntent = new Intent(getContext(), VocabListActivity.class);
            newIntent.putExtra("ttx", et.meaning);
            newIntent.putExtra("qx", et.word);
        } else {
            newIntent = new Intent(getContext(), WebActivity.class);
            newIntent.putExtra("qx", et.meaning);
            newIntent.putExtra("tx", "rfx");
            newIntent.putExtra("ux", publicSourceLanguage);
        }

        // Both targets receive the romanization as "mx".
        newIntent.putExtra("mx", et.romanization);
        startActivity(newIntent);
    }


    public static VocabFragment newInstance() {

        VocabFragment fragment = new VocabFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Activity activity = getActivity();
        // With any other host, mainActivity stays null and keyboard hiding on scroll is skipped.
        if(activity!=null && activity instanceof MainActivity){
            this.mainActivity = (MainActivity) activity;
            this.mainActivity.vocabularyFragment = this;
        }

        if(activity!=null){
            this.isPremium = BillingManager.hasHsk();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {

        View view = inflater.inflate(R.layout.fragment_vocab, viewGroup, false);
        this.rootView = view;
        // A fresh empty list is made each time the view is built, so onResume loads the data again
        // after the view is recreated.
        this.items = new ArrayList();
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        this.adapter = new EmojiAdapter(getContext(), R.layout.vocabulary_griditem, this.items, 1);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((adapterView, view1, i, j) -> onVocabItemClick(adapterView, view1, i, j));

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                // i is the first visible position. The keyboard hides only when that position
                // changes to a nonzero value, so scrolling back to the top leaves it alone.
                if (i != 0 && VocabFragment.this.lastScrollX != i && VocabFragment.getMainActivity(VocabFragment.this) != null) {
                    VocabFragment.getMainActivity(VocabFragment.this).hideKeyboard();
                }

                VocabFragment.this.lastScrollX = i;


            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }
        });
        return view;
    }

    /**
     * Static accessor that the anonymous scroll listener uses to reach the private mainActivity
     * field.
     */
    static MainActivity getMainActivity(VocabFragment vocabFragment) {
        return vocabFragment.mainActivity;
    }

    int lastScrollX = 0;


    @Override
    public void onDestroyView() {
        // Clears the registration made in onCreate, so the activity's reference no longer points
        // at a fragment without a view.
        if(this.mainActivity!=null){
            this.mainActivity.vocabularyFragment = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Filled only while empty, so returning to this screen does not add the same items twice.
        if (items.isEmpty()) {
            items.addAll(WordRepository.listVocabulary());
            adapter.notifyDataSetChanged();
        }
    }


    public void setDisplayStyle(int n, int n2) {

        // Does nothing before onCreateView creates the adapter, and the values are not kept for
        // later.
        if(adapter!=null){
            adapter.textSize = n;
            adapter.emojiMode = n2;
            adapter.notifyDataSetChanged();
        }

    }
}
