/*
 * A parcelable suggestion holding a word, its pinyin, a selected flag and start and end ints.
 * writeToParcel and the Parcel constructor must keep the same field order, pinyin, word, selected,
 * start, end, because a Parcel is read back strictly by position.
 */
package info.thana.dictionarychinese;

import android.os.Parcel;
import android.os.Parcelable;

public class SuggestionItem implements Parcelable {

    public String word;
    public String pinyin;

    public boolean selected = false;
    public int start = 0;
    public int end = 0;

    public SuggestionItem(String _word, String _pinyin) {
        this.word = _word;
        this.pinyin = _pinyin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pinyin);
        dest.writeString(word);
        // The boolean is stored as 1 or 0 and restored by testing for non-zero.
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(start);
        dest.writeInt(end);
    }

    public static final Parcelable.Creator<SuggestionItem> CREATOR =
        new Parcelable.Creator<SuggestionItem>() {
            @Override
            public SuggestionItem createFromParcel(Parcel in) {
                return new SuggestionItem(in);
            }

            @Override
            public SuggestionItem[] newArray(int size) {
                return new SuggestionItem[size];
            }
        };

    /**
     * Leaves word and pinyin null, selected false and both ints 0.
     */
    public SuggestionItem() {
    }

    public SuggestionItem(Parcel in) {
        pinyin = in.readString();
        word = in.readString();
        selected = (in.readInt() != 0);
        start = in.readInt();
        end = in.readInt();
    }
}
