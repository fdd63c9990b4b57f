/*
 * Renders each Etymology item as one list row and reuses row views through an ItemViewHolder kept
 * in the view's tag, so the child views are looked up only when a row is first inflated. On each
 * bind, getView sets the title from item.meaning and adds a lock prefix when the unlocked snapshot
 * is false. It then runs two string switches on item.word, one after the other, to pick an emoji,
 * and if neither sets one it falls back to a switch on item.gloss. The unlocked flag is read once
 * at construction, while the public textSize field is read on every bind, so a change to textSize
 * applies the next time each row is bound.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;

import app.tts.BillingManager;
import app.tts.ItemViewHolder;

import java.util.List;

import app.model.Etymology;

/**
 * Binds Etymology rows to a two-TextView layout: the title goes in R.id.textView and an emoji
 * chosen from the item's category goes in R.id.emoji. If the category yields no emoji, a flag for
 * the item's language is used instead. The emoji is chosen again on every bind, so a row can show
 * a different emoji each time it is scrolled back into view.
 */
public class EmojiAdapter extends ArrayAdapter {
    /**
     * Layout resource given both to ArrayAdapter and to the inflater for new rows. It must contain
     * views with ids R.id.textView and R.id.emoji, because getView calls setText on both of them
     * without a null check on the normal path.
     */
    private final int layoutId;
    /**
     * Same list reference handed to the superclass. getView reads rows straight from this
     * reference by position rather than through getItem, so every position the list view asks for
     * must be a valid index into it.
     */
    private final List items;
    /**
     * Snapshot of BillingManager.hasHsk() taken in the constructor. Because the field is final, a
     * later change in billing state does not remove the lock prefix until a new adapter is built.
     */
    private final boolean unlocked;
    public Dialog dialog = null;
    public int emojiMode;
    /**
     * Chooses the title size in getView: 0 gives 13sp, 2 gives 16sp, and any other value gives
     * 14sp. The field is never set in the constructor, so it starts at the int default of 0 and
     * titles show at 13sp until a caller assigns another value.
     */
    public int textSize;

    /**
     * Stores the layout and list for getView, and stores emojiMode as given. The call to super
     * must come first in Java, and it also gives ArrayAdapter the same list for its count.
     */
    public EmojiAdapter(Context context, int layoutId, List items, int emojiMode) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
        this.items = items;
        this.emojiMode = emojiMode;
        // Billing state is checked here, once per adapter, and not on each bind.
        unlocked = BillingManager.hasHsk();
    }

    /**
     * Called by the list for each visible position. The view may be a recycled row that this
     * adapter built earlier, or null when a new row has to be made.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemViewHolder holder;
        // No recycled row is available, so a row is inflated and its two TextViews are found once
        // and cached in a new holder.
        if (view == null) {
            holder = new ItemViewHolder();
            view = LayoutInflater.from(getContext()).inflate(layoutId, null);
            holder.titleView = (TextView) view.findViewById(R.id.textView);
            holder.bodyView = (TextView) view.findViewById(R.id.emoji);
            // Storing the holder in the tag lets the recycled-row branch skip findViewById on
            // later binds.
            view.setTag(holder);
        } else {
            // This cast relies on every recycled view having come from this adapter's inflate
            // branch, which always sets an ItemViewHolder tag.
            holder = (ItemViewHolder) view.getTag();
        }
        // The cast assumes the list holds only Etymology objects; any other element type throws
        // ClassCastException here.
        Etymology item = (Etymology) items.get(position);
        // A null entry gets an empty title and returns early, before any emoji lookup or styling
        // is applied.
        if (item == null) {
            if (holder.titleView != null) holder.titleView.setText("");
            return view;
        }
        // The title starts as item.meaning and may gain a lock prefix in the next step.
        String text = item.meaning;
        // The null check comes before equals, so an item with no origin is never prefixed. For
        // example, with unlocked false and origin "l", a meaning "horse" is shown with the lock
        // glyph in front of it.
        if (!unlocked && item.origin != null && item.origin.equals("l"))
            text = "🔒" + text;
        holder.titleView.setText(text);
        // One draw shared by several categories, always taken
        int sharedRand = App.randomInRange(0, 3);
        // Holds the per-category draw. It is assigned only inside cases that make their own draw,
        // and read only in those same cases.
        int rand;
        // The empty string means no category matched yet. The check after the two switches uses
        // this to decide whether to fall back to the language flag.
        String flag = "";
        // Pick an emoji for the category; falls back to the language flag below
        switch (item.word) {
            // In each case that draws its own number, the upper bound passed to randomInRange
            // equals the number of listed options. Here, bound 2 goes with cases 0 and 1. A drawn
            // value that matches no case reaches default and leaves flag empty, which sends the
            // row to the language fallback.
            case "castle":
                rand = App.randomInRange(0, 2);
                switch (rand) {
                    case 0:
                        flag = "🏰";
                        break;
                    case 1:
                        flag = "🏯";
                        break;
                    default:
                        break;
                }
                break;
            // Five options, matched by cases 0 to 4 and the bound 5.
            case "flower":
                rand = App.randomInRange(0, 5);
                switch (rand) {
                    case 0:
                        flag = "🌺";
                        break;
                    case 1:
                        flag = "🏵";
                        break;
                    case 2:
                        flag = "🌻";
                        break;
                    case 3:
                        flag = "🌹";
                        break;
                    case 4:
                        flag = "🌸";
                        break;
                    default:
                        break;
                }
                break;
            // Cases like this one set a fixed string with no draw, so the row shows the same emoji
            // on every bind.
            case "legal2":
                flag = "\u2696\ufe0f\ufe0f";
                break;
            // Uses the shared draw instead of a new one. A sharedRand of 2 gives the third option
            // here, just as it would for boat, fish, time, store, a, is, m5 and tr.
            case "school":
                switch (sharedRand) {
                    case 0:
                        flag = "🏫";
                        break;
                    case 1:
                        flag = "🎒";
                        break;
                    case 2:
                        flag = "🎓";
                        break;
                    default:
                        break;
                }
                break;
            // The category keys in this switch are separate from the language codes in item.gloss.
            // A word of "en" picks this switch's entry and never the flag chosen by a gloss of
            // "en".
            case "am":
                flag = "🐸";
                break;
            case "bh":
                flag = "🚽";
                break;
            case "em":
                // Ten options. The bound 10 matches cases 0 to 9, so only a value outside that
                // range leaves flag empty.
                rand = App.randomInRange(0, 10);
                switch (rand) {
                    case 0:
                        flag = "😀";
                        break;
                    case 1:
                        flag = "😐";
                        break;
                    case 2:
                        flag = "😁";
                        break;
                    case 3:
                        flag = "😂";
                        break;
                    case 4:
                        flag = "😃";
                        break;
                    case 5:
                        flag = "😄";
                        break;
                    case 6:
                        flag = "😅";
                        break;
                    case 7:
                        flag = "😆";
                        break;
                    case 8:
                        flag = "😇";
                        break;
                    case 9:
                        flag = "😈";
                        break;
                    default:
                        break;
                }
                break;
            case "en":
                flag = "🗳";
                break;
            case "fm":
                flag = "💋";
                break;
            case "hp":
                rand = App.randomInRange(0, 4);
                switch (rand) {
                    case 0:
                        flag = "😊";
                        break;
                    case 1:
                        flag = "😀";
                        break;
                    case 2:
                        flag = "😆";
                        break;
                    case 3:
                        flag = "🤗";
                        break;
                    default:
                        break;
                }
                break;
            case "cat":
                rand = App.randomInRange(0, 2);
                switch (rand) {
                    case 0:
                        flag = "🐾";
                        break;
                    case 1:
                        flag = "🐱";
                        break;
                    default:
                        break;
                }
                break;
            case "dog":
                rand = App.randomInRange(0, 2);
                switch (rand) {
                    case 0:
                        flag = "🐶";
                        break;
                    case 1:
                        flag = "🐩";
                        break;
                    default:
                        break;
                }
                break;
            case "emo":
                rand = App.randomInRange(0, 6);
                switch (rand) {
                    case 0:
                        flag = "😉";
                        break;
                    case 1:
                        flag = "😊";
                        break;
                    case 2:
                        flag = "😋";
                        break;
                    case 3:
                        flag = "😌";
                        break;
                    case 4:
                        flag = "😍";
                        break;
                    case 5:
                        flag = "😏";
                        break;
                    default:
                        break;
                }
                break;
            case "anim":
                rand = App.randomInRange(0, 5);
                switch (rand) {
                    case 0:
                        flag = "🐮";
                        break;
                    case 1:
                        flag = "🐵";
                        break;
                    case 2:
                        flag = "🦁";
                        break;
                    case 3:
                        flag = "🐷";
                        break;
                    case 4:
                        flag = "🐼";
                        break;
                    default:
                        break;
                }
                break;
            case "boat":
                // This case reads sharedRand, so for the same draw it picks the same position in
                // its list as the other shared-draw categories.
                switch (sharedRand) {
                    case 0:
                        flag = "⛵";
                        break;
                    case 1:
                        flag = "\ufe0f\ufe0f\ud83d\udea3";
                        break;
                    case 2:
                        flag = "🚢";
                        break;
                    default:
                        break;
                }
                break;
            case "camp":
                rand = App.randomInRange(0, 2);
                switch (rand) {
                    case 0:
                        flag = "🏕";
                        break;
                    case 1:
                        flag = "\u26fa\ufe0f";
                        break;
                    default:
                        break;
                }
                break;
            case "cars":
                // The largest list: bound 12 with cases 0 to 11.
                rand = App.randomInRange(0, 12);
                switch (rand) {
                    case 0:
                        flag = "🚘";
                        break;
                    case 1:
                        flag = "🚙";
                        break;
                    case 2:
                        flag = "🚗";
                        break;
                    case 3:
                        flag = "🚃";
                        break;
                    case 4:
                        flag = "🚐";
                        break;
                    case 5:
                        flag = "🚑";
                        break;
                    case 6:
                        flag = "🚚";
                        break;
                    case 7:
                        flag = "🚛";
                        break;
                    case 8:
                        flag = "🚜";
                        break;
                    case 9:
                        flag = "\ud83d\ude83\ufe0f";
                        break;
                    case 10:
                        flag = "\ud83d\ude8b\ufe0f";
                        break;
                    case 11:
                        flag = "\ud83d\ude8c\ufe0f";
                        break;
                    default:
                        break;
                }
                break;
            case "clot":
                rand = App.randomInRange(0, 7);
                switch (rand) {
                    case 0:
                        flag = "👡";
                        break;
                    case 1:
                        flag = "👚";
                        break;
                    case 2:
                        flag = "👗";
                        break;
                    case 3:
                        flag = "👘";
                        break;
                    case 4:
                        flag = "👖";
                        break;
                    case 5:
                        flag = "👢";
                        break;
                    case 6:
                        flag = "👕";
                        break;
                    default:
                        break;
                }
                break;
            // Fixed value built from escape sequences rather than a literal emoji. It is assigned
            // as a whole and passed unchanged to the trim step below.
            case "fami":
                flag = "\ud83d\udc68\u200d\ud83d\udc69\u200d\ud83d\udc67";
                break;
            case "fish":
                switch (sharedRand) {
                    case 0:
                        flag = "🐠";
                        break;
                    case 1:
                        flag = "🐟";
                        break;
                    case 2:
                        flag = "🐡";
                        break;
                    default:
                        break;
                }
                break;
            case "food":
                // Eleven options, with bound 11 matching cases 0 to 10.
                rand = App.randomInRange(0, 11);
                switch (rand) {
                    case 0:
                        flag = "🍜";
                        break;
                    case 1:
                        flag = "🍛";
                        break;
                    case 2:
                        flag = "🍳";
                        break;
                    case 3:
                        flag = "🍔";
                        break;
                    case 4:
                        flag = "🍩";
                        break;
                    case 5:
                        flag = "🍙";
                        break;
                    case 6:
                        flag = "🎂";
                        break;
                    case 7:
                        flag = "🍱";
                        break;
                    case 8:
                        flag = "🍕";
                        break;
                    case 9:
                        flag = "🍲";
                        break;
                    case 10:
                        flag = "🍟";
                        break;
                    default:
                        break;
                }
                break;
            case "time":
                // Shared-draw category. It makes no call to randomInRange of its own.
                switch (sharedRand) {
                    case 0:
                        flag = "🕰";
                        break;
                    case 1:
                        flag = "⏰";
                        break;
                    case 2:
                        flag = "⌚";
                        break;
                    default:
                        break;
                }
                break;
            case "tool":
                rand = App.randomInRange(0, 2);
                switch (rand) {
                    case 0:
                        flag = "\ud83d\udd28\ufe0f";
                        break;
                    case 1:
                        flag = "\ud83d\udd27\ufe0f";
                        break;
                    default:
                        break;
                }
                break;
            case "vehc":
                flag = "\ud83d\ude8a\ufe0f";
                break;
            case "anger":
                rand = App.randomInRange(0, 5);
                switch (rand) {
                    case 0:
                        flag = "😤";
                        break;
                    case 1:
                        flag = "😡";
                        break;
                    case 2:
                        flag = "😠";
                        break;
                    case 3:
                        flag = "😬";
                        break;
                    case 4:
                        flag = "💢";
                        break;
                    default:
                        break;
                }
                break;
            case "fruit":
                rand = App.randomInRange(0, 7);
                switch (rand) {
                    case 0:
                        flag = "🍑";
                        break;
                    case 1:
                        flag = "🍌";
                        break;
                    case 2:
                        flag = "🍒";
                        break;
                    case 3:
                        flag = "🍇";
                        break;
                    case 4:
                        flag = "🍉";
                        break;
                    case 5:
                        flag = "🍓";
                        break;
                    case 6:
                        flag = "🍏";
                        break;
                    default:
                        break;
                }
                break;
            case "hospi":
                // Four options, matched by bound 4 and cases 0 to 3.
                rand = App.randomInRange(0, 4);
                switch (rand) {
                    case 0:
                        flag = "\ud83d\ude91\ufe0f";
                        break;
                    case 1:
                        flag = "\ud83d\ude89\ufe0f";
                        break;
                    case 2:
                        flag = "\ud83c\udfe5\ufe0f";
                        break;
                    case 3:
                        flag = "\ud83d\udc8a\ufe0f\ufe0f";
                        break;
                    default:
                        break;
                }
                break;
            case "sport":
                rand = App.randomInRange(0, 10);
                switch (rand) {
                    case 0:
                        flag = "🏉";
                        break;
                    case 1:
                        flag = "\ud83c\udfc8\ufe0f\ufe0f";
                        break;
                    case 2:
                        flag = "🏀";
                        break;
                    case 3:
                        flag = "🏆";
                        break;
                    case 4:
                        flag = "⚽";
                        break;
                    case 5:
                        flag = "⚾";
                        break;
                    case 6:
                        flag = "🏟";
                        break;
                    case 7:
                        flag = "\ufe0f\ud83c\udfb1";
                        break;
                    case 8:
                        flag = "🎾";
                        break;
                    case 9:
                        flag = "\ud83c\udfcb\ufe0f\ufe0f\ufe0f";
                        break;
                    default:
                        break;
                }
                break;
            case "store":
                switch (sharedRand) {
                    case 0:
                        flag = "\ud83c\udfea\ufe0f";
                        break;
                    case 1:
                        flag = "🏦";
                        break;
                    case 2:
                        flag = "🏥";
                        break;
                    default:
                        break;
                }
                break;
            case "veget":
                // Three options under bound 3. This is a separate draw from sharedRand, even
                // though both use the same bound.
                rand = App.randomInRange(0, 3);
                switch (rand) {
                    case 0:
                        flag = "🍅";
                        break;
                    case 1:
                        flag = "🌿";
                        break;
                    case 2:
                        flag = "🍆";
                        break;
                    default:
                        break;
                }
                break;
        }
        // A second lookup on the same key that runs after the first one. None of its keys appear
        // in the first switch, so at most one of the two switches assigns flag. If a key were ever
        // added to both, this later switch would overwrite the earlier result.
        switch (item.word) {
            case "sewing":
                flag = "📍";
                break;
            // The empty case falls through, so "virtue" and "prep" share one emoji.
            case "virtue":
            case "prep":
                flag = "🌝";
                break;
            // Short keys, one or two letters or a letter and a digit, are matched as literal
            // strings like the longer keys. Here, "a" uses the shared draw.
            case "a":
                switch (sharedRand) {
                    case 0:
                        flag = "🐧";
                        break;
                    case 1:
                        flag = "🐣";
                        break;
                    case 2:
                        flag = "🦉";
                        break;
                    default:
                        break;
                }
                break;
            case "b":
                flag = "💼";
                break;
            case "c":
                flag = "🎊";
                break;
            case "d":
                flag = "💃";
                break;
            case "e":
                flag = "🔋";
                break;
            case "f":
                flag = "🌾";
                break;
            case "h":
                flag = "🏘";
                break;
            case "k":
                flag = "🔪";
                break;
            case "l":
                flag = "🏝";
                break;
            case "m":
                flag = "🛡";
                break;
            case "r":
                flag = "🏠";
                break;
            case "v":
                flag = "🐍";
                break;
            case "w":
                flag = "💣";
                break;
            case "x":
                flag = "🚻";
                break;
            case "ad":
                flag = "💘";
                break;
            case "al":
                flag = "📜";
                break;
            case "ap":
                flag = "🕶";
                break;
            case "as":
                flag = "🚀";
                break;
            case "av":
                flag = "🏧";
                break;
            case "bd":
                flag = "👃";
                break;
            case "bl":
                flag = "🌊";
                break;
            case "cc":
                flag = "🌈";
                break;
            case "cf":
                flag = "😵";
                break;
            case "ch":
                flag = "🎅";
                break;
            case "cj":
                flag = "📙";
                break;
            case "ck":
                flag = "🍳";
                break;
            case "cl":
                flag = "😎";
                break;
            case "cn":
                flag = "📦";
                break;
            case "ct":
                flag = "🥄";
                break;
            case "dd":
                flag = "📺";
                break;
            case "ds":
                flag = "🍦";
                break;
            case "dv":
                flag = "🚥";
                break;
            case "el":
                flag = "💠";
                break;
            case "fr":
                flag = "🚒";
                break;
            case "fu":
                flag = "💺";
                break;
            case "gs":
                flag = "🍀";
                break;
            case "hb":
                flag = "🌿";
                break;
            case "hh":
                flag = "🏡";
                break;
            case "ho":
                flag = "🎃";
                break;
            case "ht":
                flag = "🎩";
                break;
            case "il":
                flag = "🤒";
                break;
            case "is":
                // Shared-draw case: a sharedRand of 0 gives the first of its three options.
                switch (sharedRand) {
                    case 0:
                        flag = "🐞";
                        break;
                    case 1:
                        flag = "🦋";
                        break;
                    case 2:
                        flag = "🐛";
                        break;
                    default:
                        break;
                }
                break;
            // "m5" and "m7" are separate literal keys. The first uses the shared draw and the
            // second always gives one fixed emoji.
            case "m5":
                switch (sharedRand) {
                    case 0:
                        flag = "🎻";
                        break;
                    case 1:
                        flag = "🥁";
                        break;
                    case 2:
                        flag = "🎷";
                        break;
                    default:
                        break;
                }
                break;
            case "m7":
                flag = "🎼";
                break;
            case "ld":
                flag = "🏆";
                break;
            case "mm":
                flag = "🐘";
                break;
            case "mn":
                flag = "💡";
                break;
            case "mt":
                flag = "🔩";
                break;
            case "my":
                flag = "💰";
                break;
            case "pt":
                flag = "🍄";
                break;
            case "re":
                flag = "🍽";
                break;
            case "rk":
                flag = "💎";
                break;
            case "rx":
                flag = "😜";
                break;
            case "sc":
                flag = "🔭";
                break;
            case "v1":
                flag = "👞";
                break;
            case "tr":
                switch (sharedRand) {
                    case 0:
                        flag = "🌵";
                        break;
                    case 1:
                        flag = "🌳";
                        break;
                    case 2:
                        flag = "🌲";
                        break;
                    default:
                        break;
                }
                break;
            case "ug":
                flag = "👻";
                break;
            case "wa":
                // Unlike the other shared-bound cases, this one makes its own draw with bound 2
                // for its two options.
                rand = App.randomInRange(0, 2);
                switch (rand) {
                    case 0:
                        flag = "🌧";
                        break;
                    case 1:
                        flag = "⛅";
                        break;
                    default:
                        break;
                }
                break;
            case "wm":
                flag = "📐";
                break;
            case "art":
                flag = "🎨";
                break;
            case "big":
                flag = "😱";
                break;
            case "edu":
                flag = "🎓";
                break;
            // Fall-through again: "sci" and "size" map to the same emoji.
            case "sci":
            case "size":
                flag = "🔬";
                break;
            case "intj":
                flag = "❗";
                break;
            case "many":
                flag = "🔆";
                break;
            case "musg":
                flag = "👨";
                break;
            case "occu":
                flag = "👷";
                break;
            case "nandv":
                flag = "📘";
                break;
            case "organ":
                flag = "👅";
                break;
            case "pronn":
                flag = "📔";
                break;
            case "shape":
                // Own draw with bound 2 for two options. Any other value leaves flag empty, so the
                // language flag is used.
                rand = App.randomInRange(0, 2);
                switch (rand) {
                    case 0:
                        flag = "🔶";
                        break;
                    case 1:
                        flag = "🔴";
                        break;
                    default:
                        break;
                }
                break;
            case "carpart":
                flag = "🎛";
                break;
            // This is the last category key. Any word not matched by either switch keeps the empty
            // flag from initialisation.
            case "dentist":
                flag = "\ud83d\udc44\ufe0f\ufe0f";
                break;
        }
        // A category match is trimmed, which removes leading and trailing characters up to U+0020.
        // Otherwise the language code in item.gloss picks a flag, and that switch needs gloss to
        // be non-null, since a Java switch on a null String throws NullPointerException. For
        // example, word "dog" with a draw that matches no case and a gloss of "fr" ends with the
        // French flag. An unlisted gloss leaves flag empty.
        if (!flag.isEmpty())
            flag = flag.trim();
        else
            switch (item.gloss) {
                case "ja":
                    flag = "🇯🇵";
                    break;
                case "zh-cn":
                    flag = "🇨🇳";
                    break;
                case "pt":
                    flag = "🇵🇹";
                    break;
                case "de":
                    flag = "🇩🇪";
                    break;
                case "fr":
                    flag = "🇫🇷";
                    break;
                case "es":
                    flag = "🇪🇸";
                    break;
                case "ar":
                    flag = "🇸🇦";
                    break;
                case "en":
                    flag = "🇬🇧";
                    break;
                default:
                    break;
            }
        // The text is set even when it is empty. This clears any emoji left on a recycled row by
        // an earlier item.
        holder.bodyView.setText(flag);
        // The color is set on every bind, so a recycled row never keeps a color given to it
        // elsewhere.
        holder.titleView.setTextColor(Color.BLACK);
        // Reads the public textSize field at bind time. Values 0 and 2 have their own sizes, and
        // every other value, including 1 and negatives, falls to the 14sp default.
        switch (textSize) {
            case 0:
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                break;
            case 2:
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                break;
            default:
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                break;
        }
        // The same view object that was passed in or inflated is returned, with its holder tag in
        // place for the next recycle.
        return view;
    }
}
