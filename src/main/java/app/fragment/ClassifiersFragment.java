/*
 * Shows classifier material in one of two forms, chosen by an int mode passed through the fragment
 * arguments. Mode 0 builds a vertical list of every word from WordRepository.listAll. Other modes
 * load a fixed web page into a WebView, but only inside ClassifiersActivity. The nested
 * ClassifierAdapter binds each word to its simplified and traditional forms, its pinyin, its
 * formatted sources and a line of tappable classifier spans, and reports taps through
 * ClassifierClickListener. The fragment's listener opens ClassifierActivity for a tapped row or
 * span and sends pinyin taps to the host's lookup. The items list is loaded in onCreate and handed
 * to the adapter as the same reference, so listener positions index the rows the adapter shows.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.activity.ClassifierActivity;
import info.thana.dictionarychinese.activity.ClassifiersActivity;
import info.thana.dictionarychinese.activity.DictionaryBaseActivity;
import info.thana.dictionarychinese.activity.MainActivity;

import app.tts.ProgressWebViewClient;
import app.tts.DividerDecoration;

import app.data.WordRepository;
import app.model.ClickableEntrySpan;
import app.model.WordDetail;
import app.model.WordRecord;

import java.util.ArrayList;
import java.util.List;

public class ClassifiersFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the mode int.
     */
    private static final String W = "w";
    WebView webView;
    TextView linkView;
    ProgressBar progressBar;
    DictionaryBaseActivity activity;
    View rootView;
    RecyclerView recyclerView;
    /**
     * Holds words as strings; the listener casts each item to String, so listAll must return
     * strings.
     */
    List items;
    ClassifierAdapter adapter;
    /**
     * 0 selects the word list and 1 to 3 pick a web page; the value stays 0 when no arguments were
     * set.
     */
    int mode = 0;
    /**
     * Last word tapped in the list, kept after the click launches ClassifierActivity.
     */
    String selected;

    /**
     * Opens ClassifiersActivity with an empty classifier extra. FLAG_ACTIVITY_CLEAR_TOP brings
     * back an existing instance in the task and finishes the activities above it, rather than
     * stacking a new one.
     */
    private void openClassifiers(View view){
        Intent in = new Intent(activity, ClassifiersActivity.class);
        in.putExtra("cl", "");
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(in);
    }

    public ClassifiersFragment() {
    }

    /**
     * The int is stored under W and read back as mode in onCreate, so it picks list or web page for this
     * instance.
     */
    public static ClassifiersFragment newInstance(int w) {
        ClassifiersFragment fragment = new ClassifiersFragment();
        Bundle args = new Bundle();
        args.putInt(W, w);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is cast without a check, so this fragment can only be attached to a
        // DictionaryBaseActivity; themeMode, fontSizeLevel, lookup and hideKeyboard all come from
        // it.
        activity= (DictionaryBaseActivity) getActivity();
        // Loaded in onCreate, which runs once per fragment instance, so the list is ready before
        // the adapter is built and is not reloaded when the view is recreated.
        items = WordRepository.listAll();
        if (getArguments() != null)
            mode = getArguments().getInt(W);
    }


    @Override
    public View onCreateView(LayoutInflater i, ViewGroup container, Bundle savedInstanceState) {
        rootView = i.inflate(R.layout.fragment_classifiers, container, false);

        recyclerView = rootView.findViewById(R.id.list);
        webView = rootView.findViewById(R.id.webview);
        progressBar = rootView.findViewById(R.id.progressBar);


        // Mode switches between list and web page only when the host is ClassifiersActivity, which
        // also hides the header and divider. In any other host the header stays, and a nonzero
        // mode sets up neither the list nor the page.
        if(activity instanceof ClassifiersActivity){
            rootView.findViewById(R.id.header).setVisibility(View.GONE);
            rootView.findViewById(R.id.divider).setVisibility(View.GONE);


            if(mode == 0){
                webView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            else{
                recyclerView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

                // DOM storage and JavaScript are switched on before loadUrl so the page can run
                // its scripts; the client is given the progress bar.
                WebSettings webSettings = webView.getSettings();
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);

                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                webView.setWebViewClient(new ProgressWebViewClient(progressBar));

                // A mode outside 1 to 3 leaves url empty, and that empty string is still passed to
                // loadUrl.
                String url = "";
                switch (mode){
                    case 1: url = "https://en.wikipedia.org/wiki/List_of_Chinese_classifiers"; break;
                    case 2: url = "https://en.wikipedia.org/wiki/Chinese_classifier"; break;
                    case 3: url = "https://m.youtube.com/watch?v=Inlm2C45X80"; break;
                }
                webView.loadUrl(url);
            }
        }

        // Wired in every mode, so the link to the classifier list works even while a web page is
        // shown.
        linkView = rootView.findViewById(R.id.cl);
        linkView.setOnClickListener(v -> openClassifiers(v));


        // themeMode 0 uses the div_b divider and any other theme uses div_w; both branches replace
        // the initial assignment.
        int drawable = R.drawable.div_b;
        int theme = activity.themeMode;
        if(theme == 0){
            drawable = R.drawable.div_b;
        }
        else{
            drawable = R.drawable.div_w;
        }

        recyclerView.setBackground(App.createBackgroundDrawable(theme));
        // The list, its adapter and its listener are built only in mode 0; in the web modes
        // adapter stays null.
        if(mode == 0){
            recyclerView.setVisibility(View.VISIBLE);

            // The progress bar is hidden because no page loads in list mode.
            progressBar.invalidate();
            progressBar.setVisibility(View.GONE);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false);

            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            adapter = new ClassifierAdapter(activity, items);
            // setStyle must run before setAdapter. Each ClassifierViewHolder reads sizeMode in its
            // constructor, so holders created earlier would keep the default size.
            adapter.setStyle(activity.fontSizeLevel, activity.themeMode);
            recyclerView.setAdapter(adapter);

            Drawable d = ContextCompat.getDrawable(this.activity, drawable);

            recyclerView.addItemDecoration(new DividerDecoration(d));

            // Hides the soft keyboard on a downward scroll of more than 10 pixels in one event,
            // and only when the host is MainActivity.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dy > 10) {
                        if(activity instanceof MainActivity){
                            activity.hideKeyboard();
                        }
                    }
                }
            });
            // The view holders call this listener without a null check, so it has to be set before
            // the list can receive taps.
            adapter.setListener(new ClassifierClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position comes from the adapter, and items is the same list the adapter
                    // holds, so this picks the tapped word.
                    selected = (String) items.get(position);
                    if (selected != null) {
                        Intent in = new Intent(activity, ClassifierActivity.class);
                        in.putExtra("cl", selected);
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Both row taps and span taps empty the shared recent-words list before
                        // opening ClassifierActivity; the null check covers a list that was never
                        // created.
                        if(App.recentWords != null)
                            App.recentWords.clear();
                        startActivity(in);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }

                @Override
                public void onPinyinClick(View view, int position) {
                    // The position arrives from the pinyin view's tag, which bindWord sets to the
                    // bound row position.
                    String word = (String) items.get(position);
                    activity.lookup(word, "zh-cn");
                }

                @Override
                public void onSpanClick(View view, String cl) {

                    // A null classifier is ignored and nothing is launched.
                    if(cl == null)
                        return;

                    Intent in = new Intent(activity, ClassifierActivity.class);
                    in.putExtra("cl", cl);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if(App.recentWords != null)
                        App.recentWords.clear();
                    startActivity(in);

                }
            });

        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface ClassifierClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
        void onPinyinClick(View view, int position);
        void onSpanClick(View view, String classifier);
    }

    /**
     * Adapter over a list of word strings. Display settings come from setStyle, and every tap goes
     * to the single listener given to setListener.
     */
    public static class ClassifierAdapter extends RecyclerView.Adapter {
        private final List items;
        ClassifierClickListener listener;
        Context context;
        /**
         * 0 gives white titles with light gray meanings; any other value gives black titles with
         * gray meanings.
         */
        public int darkTheme = 0;
        /**
         * Adapter position of the last clicked or long-pressed row; it is -1 until the first tap.
         */
        int selectedPosition = -1 ;
        int positiveColor;

        FrameLayout.LayoutParams wrapParams;
        FrameLayout.LayoutParams marginParams;

        /**
         * Font size step: 0 is small, 1 (the default) is medium and any other value is large.
         */
        int sizeMode = 1;

        public ClassifierAdapter(Context context, List items) {
            this.items = items;
            this.context = context;

            wrapParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            marginParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            marginParams.setMargins(0,-14,0,0);
            wrapParams.gravity = Gravity.CENTER;
            marginParams.gravity = Gravity.CENTER;

            // Resolved once here and reused as the color of every classifier span.
            positiveColor = ContextCompat.getColor(context, R.color.positive);

        }

        public void setStyle(int sizeMode, int darkTheme){
            this.darkTheme = darkTheme;
            this.sizeMode = sizeMode;
        }

        public class ClassifierViewHolder extends RecyclerView.ViewHolder {
            TextView title, title2, linkText, pinyin, mean1, mean2;

            public ClassifierViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.title);
                title2 = view.findViewById(R.id.title2);
                pinyin = view.findViewById(R.id.pinyin);
                mean1 = view.findViewById(R.id.mean1);
                mean2 = view.findViewById(R.id.mean2);
                linkText = view.findViewById(R.id.cl);

                // LinkMovementMethod routes touches on the text to its ClickableSpans; without it
                // the span onClick methods would never run.
                linkText.setClickable(true);
                linkText.setMovementMethod(LinkMovementMethod.getInstance());
                view.setOnClickListener(v -> onItemClick(v));
                view.setOnLongClickListener(v -> onItemLongClick(v));

                switch (sizeMode){
                    case 1:
                        title.setTextSize(2, 19);
                        title2.setTextSize(2, 19);
                        linkText.setTextSize(2, 21);
                        pinyin.setTextSize(2, 15);
                        mean1.setTextSize(2, 15);
                        mean2.setTextSize(2, 15);
                        break;
                    case 0:
                        title.setTextSize(2, 16);
                        title2.setTextSize(2, 16);
                        linkText.setTextSize(2, 18);
                        pinyin.setTextSize(2, 13);
                        mean1.setTextSize(2, 13);
                        mean2.setTextSize(2, 13);
                        break;
                    default:
                        title.setTextSize(2, 22);
                        title2.setTextSize(2, 22);
                        linkText.setTextSize(2, 25);
                        pinyin.setTextSize(2, 17);
                        mean1.setTextSize(2, 17);
                        mean2.setTextSize(2, 17);
                        break;
                }

                // Pinyin taps are handled separately from the row click, and the position comes
                // from the view tag set in bindWord rather than from getAdapterPosition.
                pinyin.setOnClickListener(v -> onPinyinClick(v));
            }
            /**
             * Notifies the previously selected row and the tapped row so both rebind, then reports
             * the tap with the current adapter position.
             */
            private void onItemClick(View v) {
                int pos = getAdapterPosition();
                ClassifierAdapter.this.notifyItemChanged(selectedPosition);
                selectedPosition = pos;
                ClassifierAdapter.this.notifyItemChanged(pos);
                listener.onItemClick(v, pos);
            }

            /**
             * Returning true consumes the long press, so no ordinary click follows it.
             */
            private boolean onItemLongClick(View v) {
                int pos = getAdapterPosition();
                ClassifierAdapter.this.notifyItemChanged(selectedPosition);
                selectedPosition = pos;
                ClassifierAdapter.this.notifyItemChanged(pos);
                listener.onItemLongClick(v, pos);
                return true;
            }

            private void onPinyinClick(View v) {
                listener.onPinyinClick(v, (Integer) v.getTag());
            }
        }

    @Override
        public ClassifierAdapter.ClassifierViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.classifiers_listitem, parent, false);
            return new ClassifierViewHolder(v);
        }

        /**
         * Looks up the word's entry and character record on every bind. findEntry's result is used
         * without a check, so every listed word must have an entry; a missing character record
         * only clears mean1.
         */
        public void bindWord(ClassifierViewHolder holder, int position) {
            String word = (String)items.get(position);

            WordDetail detail = WordRepository.findEntry(word);
            WordRecord result = WordRepository.getCharacterRecord(word);

            holder.title.setText(detail.word);
            holder.title2.setText(detail.traditional);
            holder.pinyin.setText(detail.pinyin);
            // Stored so onPinyinClick can report which row the pinyin belongs to.
            holder.pinyin.setTag(position);

            if(result != null)
                holder.mean1.setText(result.getFormattedSources());
            else
                holder.mean1.setText("");

            if(darkTheme == 0) {
                holder.title.setTextColor(Color.WHITE);
                holder.title2.setTextColor(Color.WHITE);
                holder.mean1.setTextColor(Color.LTGRAY);
                holder.mean2.setTextColor(Color.LTGRAY);
            }
            else{
                holder.title.setTextColor(Color.BLACK);
                holder.title2.setTextColor(Color.BLACK);
                holder.mean1.setTextColor(Color.GRAY);
                holder.mean2.setTextColor(Color.GRAY);
            }

            // The traditional form is shown only when it differs from the simplified word.
            if(detail.word.equals(detail.traditional))
                holder.title2.setVisibility(View.GONE);
            else
                holder.title2.setVisibility(View.VISIBLE);

            // Builds one string of classifier labels, each followed by a U+3000 ideographic space,
            // and records each label's range for a span. Each label is the segment after the first
            // bar when there is one, otherwise the whole entry. For example, entries "p|AB" and
            // "C" give labels "AB" and "C" and spans [0,3) and [3,5), each covering its label and
            // the space after it. An empty list gives empty text and no spans.
            List<String> classifiers = WordRepository.findByRoot(detail.word);
            String linkText = "", disp;
            String[] words;
            int end = 0, start = 0;
            final List<ClickableEntrySpan> selectionList = new ArrayList<>();

            for(String c : classifiers){
                words = c.split("\\|");
                disp = (words.length > 1)? words[1] : words[0];
                linkText = linkText.concat(disp).concat("\u3000");

                final String label = disp; //classifier
                // A tap on a span reports its label, not the raw entry, to onSpanClick; drawing
                // removes the underline and uses positiveColor.
                ClickableEntrySpan clickableSpan = new ClickableEntrySpan(){
                    @Override
                    public void onClick(View widget) {
                        listener.onSpanClick(widget, label);
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(positiveColor);
                    }
                };
                // end carries over between iterations, so each span starts where the previous one
                // ended.
                start = end;
                end = start + disp.length() + 1;

                clickableSpan.start = start;
                clickableSpan.end = end;
                clickableSpan.label = disp;

                selectionList.add(clickableSpan);
            }

            final SpannableString linkableText = new SpannableString(linkText);
            for(ClickableEntrySpan obj : selectionList){
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at a span's edges out of that span.
                linkableText.setSpan(obj,obj.start,obj.end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.linkText.setText(linkableText);
        }

        public void setListener(ClassifierClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            bindWord((ClassifierViewHolder) holder, pos);
        }
        //end Adapter
    }
}
