/*
 * Renders search suggestions as one styled TextView per row, built from SuggestionItem data,
 * WordRepository lookups and the current query. bindSuggestion builds the row text from the word,
 * an optional traditional form, an optional pinyin and an optional detail line, and splits the
 * word around the query. buildSpans turns those pieces into color, size and bold ranges, which are
 * applied to a SpannableString. The item's pinyin field acts as a row type: "zh", "zp", "z2", "z3"
 * and any other value each choose a different layout and detail source. setQuery must run before
 * binding, since it loads the colors and the size and style modes.
 */
package app.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;
import info.thana.dictionarychinese.SuggestionItem;

import app.data.WordRepository;
import app.model.WordDetail;
import app.tts.GridPoint;
import app.tts.PinyinSyllable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SuggestionAdapter extends RecyclerView.Adapter {

    public interface SuggestionClickListener {
        void onItemClick(View view, int pos);
        void onItemLongClick(View view, int pos);
    }

    SuggestionClickListener listener;
    private final List items;
    private final Context context;
    private int hintColor;
    private int defaultColor;
    private int matchColor;
    private int accentColor;
    private String query;
    private int sizeMode;
    private int styleMode;

    /**
     * Passed to the listener on every click and long press in place of the tapped view; it starts
     * null, and nothing in this adapter assigns it.
     */
    public View selectedView = null;

    /**
     * Returns ranges laid over the final text. Word segments get one range each when non-empty,
     * starting at 0 and running back to back. The source, which begins after the words and the
     * pinyin, gets up to three ranges. In each GridPoint, as bindSuggestion reads it, column is
     * the start, row the end, width a color and height a StyleSpan style (0 normal, 1 bold).
     */
    private List buildSpans(String[] segments, String source, String prefix, int pinyinLen, boolean format, boolean exactMatch) {
        List list = new ArrayList();
        // sizeMode 0 gives 0.9, 2 gives 1.2 and anything else 1.0. Word segments scale by
        // wordScale times this; for example, styleMode 0 on an exact match with sizeMode 2 gives
        // 1.6 × 1.2 = 1.92.
        float sizeScale = this.sizeMode != 0 ? this.sizeMode != 2 ? 1.0f : 1.2f : 0.9f;
        float sourceScale = this.styleMode == 0 ? 1.0f : 0.9f;
        float wordScale = this.styleMode == 0 ? exactMatch ? 1.6f : 1.3f : exactMatch ? 1.35f : 1.2f;
        int wordsLen;
        int sl;
        // With a query, only a segment equal to it, ignoring case, takes the match color. With
        // exactMatch every segment stays normal weight; without it, every segment is bold.
        if (prefix != null && !prefix.isEmpty()) {
            int start = 0;
            for (String s : segments) {
                int len = s.length();
                int end = start + len;
                if (len > 0) {
                    GridPoint item = new GridPoint(start, end);
                    if (s.equalsIgnoreCase(prefix)) {
                        item.scale = wordScale * sizeScale;
                        item.width = matchColor;
                        if (exactMatch) {
                            item.height = 0;
                        } else {
                            item.height = 1;
                        }
                    } else {
                        item.scale = wordScale * sizeScale;
                        item.width = defaultColor;
                        if (exactMatch) {
                            item.height = 0;
                        } else {
                            item.height = 1;
                        }
                    }
                    list.add(item);
                }
                // start also advances past empty segments, which add nothing, so the offsets
                // always equal the sum of the segment lengths.
                start = end;
            }
            wordsLen = start;
        } else {
            // With no query, every segment keeps the default color at normal weight.
            int start = 0;
            for (String s : segments) {
                int len = s.length();
                int end = start + len;
                if (len > 0) {
                    GridPoint item = new GridPoint(start, end);
                    item.scale = wordScale * sizeScale;
                    item.width = defaultColor;
                    item.height = 0;
                    list.add(item);
                }
                start = end;
            }
            wordsLen = start;
        }
        // source already includes its leading newline, so sl counts it.
        if (source != null && (sl = source.length()) > 0) {
            // the source text follows the words and the pinyin
            int src = pinyinLen + wordsLen;
            // Rows that are not formatted draw the whole source in the hint color. Formatted rows
            // whose prefix is null add no source range at all.
            if (format) {
                if (prefix != null) {
                    // split drops trailing empty strings, so a source that only ends with the
                    // query also yields one part. For "\nabcxy" and prefix "xy" the part is
                    // "\nabc": it is hint-colored and "xy" after it is match-colored. When there
                    // is no occurrence, the match range is empty.
                    String[] parts = source.toLowerCase().split(Pattern.quote(prefix));
                    if (parts.length == 1) {
                        int mid = src + parts[0].length();
                        GridPoint item = new GridPoint(src, mid);
                        item.scale = sourceScale * sizeScale;
                        item.width = hintColor;
                        item.height = 0;
                        list.add(item);
                        GridPoint matchItem = new GridPoint(mid, src + sl);
                        matchItem.scale = sourceScale * sizeScale;
                        matchItem.width = matchColor;
                        matchItem.height = 0;
                        list.add(matchItem);
                    } else if (parts.length >= 2) {
                        int mid = src + parts[0].length();
                        int matchEnd = mid + prefix.length();
                        GridPoint item = new GridPoint(src, mid);
                        item.scale = sourceScale * sizeScale;
                        item.width = hintColor;
                        item.height = 0;
                        list.add(item);
                        GridPoint matchItem = new GridPoint(mid, matchEnd);
                        matchItem.scale = sourceScale * sizeScale;
                        matchItem.width = matchColor;
                        matchItem.height = 0;
                        list.add(matchItem);
                        GridPoint restItem = new GridPoint(matchEnd, src + sl);
                        restItem.scale = sourceScale * sizeScale;
                        restItem.width = hintColor;
                        restItem.height = 0;
                        list.add(restItem);
                    } else {
                        GridPoint item = new GridPoint(src, src + sl);
                        item.scale = sourceScale * sizeScale;
                        item.width = hintColor;
                        item.height = 0;
                        list.add(item);
                    }
                }
            } else {
                GridPoint item = new GridPoint(src, src + sl);
                item.scale = sourceScale * sizeScale;
                item.width = hintColor;
                item.height = 0;
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public SuggestionAdapter(final List items, final Context context) {
        this.items = items;
        this.context = context;
        this.query = null;
    }

    /**
     * Reloads the colors from App on each call. matchColor is refreshed only when query is
     * non-null, so a null query keeps the previous match color, or 0 if none was set.
     */
    public void setQuery(String query, int styleMode, int sizeMode) {
        this.defaultColor = App.getGray6Color(this.context);
        this.hintColor = App.getGray3Color(this.context);
        this.accentColor = App.getSoundColor(this.context);
        this.sizeMode = sizeMode;
        this.styleMode = styleMode;
        this.query = query;
        if (this.query != null) {
            this.matchColor = App.getAccentColor2(this.context);
        }
    }

    public void bindSuggestion(final SuggestionViewHolder holder, final int position) {
        SuggestionItem item = (SuggestionItem) this.items.get(position);
        String word = item.word;
        // The pinyin field holds the row type tested below, and it must be non-null for these
        // equals calls.
        String type = item.pinyin;
        boolean isZp = type.equals("zp");
        boolean isZh = type.equals("zh");
        boolean hasNote = false;
        boolean isReading = isZh || isZp;
        boolean isZ2 = type.equals("z2");
        boolean isZ3 = type.equals("z3");
        WordDetail entryItem;
        // A positive start is an entry id: the repository entry supplies the word, and the item's
        // own word is overwritten, so the later detail lookups on item.word use the same word.
        if (item.start > 0) {
            entryItem = WordRepository.getEntryById(item.start);
            word = item.word = entryItem.word;
        } else {
            entryItem = null;
        }
        // A leading '*' is dropped from the display; for rows with no listed type, it makes the
        // detail come from getFieldAt.
        boolean startsWith = !word.isEmpty() && word.charAt(0) == '*';
        if (startsWith) {
            word = word.substring(1);
        }
        String prefix = this.query;
        String[] segments;
        String numberedPinyin;
        String pinyinText;
        String zpQuery;
        // Rows other than zh, zp and z2 show only the word, split around the query, with no
        // pinyin.
        if (!isReading && !isZ2) {
            int indexOf;
            int length;
            if (prefix != null) {
                length = prefix.length();
                indexOf = word.indexOf(this.query);
            } else {
                indexOf = 0;
                length = 0;
            }
            // indexOf 0 and -1 both land here, so the first query-length characters are split off
            // whether or not they match, and buildSpans colors them only if they equal the query.
            // Query "ab" on "abcd" gives ["ab","cd"]; on "xyzw" it gives ["xy","zw"], both in the
            // default color.
            if (indexOf <= 0) {
                segments = word.length() > length && length != 0 ? new String[]{word.substring(0, length), word.substring(length)}
                        : new String[]{word};
            } else {
                // A match inside the word gives three pieces, for example "ab" in "xabc" gives
                // ["x","ab","c"]; the third piece is left out when the match ends the word.
                int end = this.query.length() + indexOf;
                if (end != word.length()) {
                    segments = new String[]{word.substring(0, indexOf), word.substring(indexOf, end), word.substring(end)};
                } else {
                    segments = new String[]{word.substring(0, indexOf), word.substring(indexOf, end)};
                }
            }
            numberedPinyin = "";
            pinyinText = "";
            zpQuery = null;
        } else {
            if (entryItem != null) {
                numberedPinyin = entryItem.pinyin;
                // A differing traditional form is appended in brackets before the segments are
                // built, so it belongs to the word segments and buildSpans covers it.
                if (!entryItem.word.equals(entryItem.traditional)) {
                    word = word + "\u3014" + entryItem.traditional + "\u3015";
                    hasNote = true;
                } else {
                    hasNote = false;
                }
                pinyinText = PinyinSyllable.convertWords(entryItem.pinyin);
            } else {
                hasNote = false;
                numberedPinyin = "";
                pinyinText = "";
            }
            if (isZp) {
                // the query is matched against the pinyin instead of the words
                if (prefix != null) {
                    // With prefix null, buildSpans colors no word segment, and the query is
                    // instead matched against the pinyin further down.
                    zpQuery = prefix;
                    prefix = null;
                } else {
                    zpQuery = null;
                }
                segments = new String[]{word};
            } else {
                // Only zh rows reach this branch, and they split the word the same way as plain
                // rows; z2 rows keep their word as one segment.
                if (isReading) {
                    int length;
                    int indexOf;
                    if (this.query != null) {
                        length = this.query.length();
                        indexOf = word.indexOf(this.query);
                    } else {
                        length = 0;
                        indexOf = 0;
                    }
                    if (indexOf <= 0) {
                        if (word.length() > length && length != 0) {
                            segments = new String[]{word.substring(0, length), word.substring(length)};
                        } else {
                            segments = new String[]{word};
                        }
                    } else {
                        int end = this.query.length() + indexOf;
                        if (end == word.length()) {
                            segments = new String[]{word.substring(0, indexOf), word.substring(indexOf, end)};
                        } else {
                            segments = new String[]{word.substring(0, indexOf), word.substring(indexOf, end), word.substring(end)};
                        }
                    }
                } else {
                    segments = new String[]{word};
                }
                zpQuery = null;
            }
            // Both layouts add exactly one separator character next to the pinyin: a trailing
            // space when there is a note, a leading ideographic space when there is not. That is
            // why pinyinSpan is the pinyin length plus one.
            if (!pinyinText.isEmpty()) {
                if (hasNote) {
                    word = word + pinyinText + " ";
                } else {
                    word = word + "\u3000" + pinyinText;
                }
            }
        }
        String detail;
        // Detail source by type: zp uses the entry description; zh and z2 use getStringAt with the
        // query; z3 and rows of no listed type use a repository text lookup on item.word; starred
        // rows of no listed type use getFieldAt on the stripped word.
        if (isReading) {
            if (isZp) {
                detail = entryItem != null ? entryItem.description : "";
            } else {
                detail = WordRepository.getStringAt(item.start, this.query);
            }
        } else if (isZ2) {
            detail = WordRepository.getStringAt(item.start, this.query);
        } else if (isZ3) {
            detail = WordRepository.getYoudaoText(item.word);
        } else if (startsWith) {
            detail = WordRepository.getFieldAt(word, 3);
        } else {
            detail = WordRepository.getYoudaoText(item.word);
        }
        int detailLen = detail.length();
        String source;
        if (detailLen > 0) {
            source = "\n" + detail;
            // Counts the newline added in front, so detailLen is the full length of source.
            detailLen++;
        } else {
            source = null;
        }
        String text = source != null ? word + source : word;
        int pinyinLen = pinyinText.length();
        // Covers the pinyin plus its one separator character; with no pinyin it stays 0, so the
        // source starts right after the words.
        int pinyinSpan = pinyinLen > 0 ? pinyinLen + 1 : pinyinLen;
        // format is set for z2 and z3 rows, whose detail has the query highlighted. exactMatch is
        // set for zh, zp and z2 rows and keeps their word segments at normal weight.
        List spans = buildSpans(segments, source, prefix, pinyinSpan, isZ2 || isZ3, isReading || isZ2);
        SpannableString spannableString = new SpannableString(text);
        for (GridPoint span : (List<GridPoint>) spans) {
            // Each range gets three spans over the same start and end: its color, its relative
            // size and its style.
            spannableString.setSpan(new ForegroundColorSpan(span.width), span.column, span.row, 0);
            spannableString.setSpan(new RelativeSizeSpan(span.scale), span.column, span.row, 0);
            spannableString.setSpan(new StyleSpan(span.height), span.column, span.row, 0);
        }
        if (!pinyinText.isEmpty()) {
            if (zpQuery == null) {
                int textLen = text.length();
                int start = textLen - pinyinSpan - detailLen;
                int end = textLen - detailLen;
                spannableString.setSpan(new ForegroundColorSpan(this.accentColor), start, end, 0);
                spannableString.setSpan(new StyleSpan(1), start, end, 0);
            } else {
                // Tone digits 1 to 5 and spaces are stripped from both sides so only letters are
                // compared; the entry's numbered pinyin is also lower-cased.
                String typed = zpQuery.replaceAll("[1-5]| ", "");
                String plain = numberedPinyin.replaceAll("[1-5]| ", "").toLowerCase();
                int typedLen = typed.length();
                // Only when the typed letters are a prefix of the entry's pinyin letters does the
                // pinyin get the two-color highlight.
                if (typedLen <= plain.length() && plain.substring(0, typedLen).equals(typed)) {
                    // count the typed letters, ignoring tone digits and spaces
                    int letters = 0;
                    for (char c : zpQuery.toCharArray()) {
                        if (c != ' ') {
                            switch (c) {
                                case '1':
                                case '2':
                                case '3':
                                case '4':
                                case '5':
                                    break;
                                default:
                                    letters++;
                                    break;
                            }
                        }
                    }
                    // the displayed pinyin has spaces between syllables
                    int spaces = 0;
                    // count includes spaces, so the loop stops after letters characters of the
                    // displayed pinyin, and spaces counts the spaces among them. Query "nihao"
                    // gives letters 5; the first five characters of "nǐ hǎo" hold one space, so
                    // matchLen is 6 and the whole pinyin is highlighted.
                    int count = 0;
                    for (char c : pinyinText.toCharArray()) {
                        if (c == ' ') {
                            spaces++;
                        }
                        if (++count == letters) {
                            break;
                        }
                    }
                    int matchLen = letters + spaces;
                    int textLen = text.length();
                    int start = textLen - pinyinSpan - detailLen;
                    int end = textLen - detailLen;
                    // Without a note the separator comes before the pinyin, so the run starts one
                    // character later.
                    if (!hasNote) {
                        start++;
                    }
                    int matchEnd = matchLen + start;
                    // The matched letters take matchColor, the rest of the pinyin the accent
                    // color, and the whole pinyin range is bold (style 1).
                    spannableString.setSpan(new ForegroundColorSpan(this.matchColor), start, matchEnd, 0);
                    spannableString.setSpan(new ForegroundColorSpan(this.accentColor), matchEnd, end, 0);
                    spannableString.setSpan(new StyleSpan(1), start, end, 0);
                } else {
                    // Like the matched case, this skips the separator when there is no note; the
                    // path for a null zpQuery starts on the separator instead.
                    int textLen = text.length();
                    int start = textLen - pinyinSpan - detailLen;
                    int end = textLen - detailLen;
                    if (!hasNote) {
                        start++;
                    }
                    spannableString.setSpan(new ForegroundColorSpan(this.accentColor), start, end, 0);
                    spannableString.setSpan(new StyleSpan(1), start, end, 0);
                }
            }
        }
        holder.titleView.setText(spannableString);
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggestion_listitem, parent, false);

        return new SuggestionViewHolder(itemView);
    }

    public void setOnItemClickListener(final SuggestionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        this.bindSuggestion((SuggestionViewHolder) holder, position);
    }

    public class SuggestionViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ViewGroup contentLayout;

        private void onItemClicked(final View view) {
            // Reports selectedView rather than the tapped view, together with the holder's current
            // adapter position.
            listener.onItemClick(selectedView, getAdapterPosition());
        }

        private boolean onItemLongClicked(final View view) {
            listener.onItemLongClick(selectedView, getAdapterPosition());
            // Returning true consumes the long press, so no click follows it.
            return true;
        }

        public SuggestionViewHolder(final View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textview);
            contentLayout = (ViewGroup) itemView.findViewById(R.id.linearLayout);
            itemView.setOnClickListener(view1 -> SuggestionViewHolder.this.onItemClicked(view1));
            itemView.setOnLongClickListener(view2 -> SuggestionViewHolder.this.onItemLongClicked(view2));
        }
    }
}
