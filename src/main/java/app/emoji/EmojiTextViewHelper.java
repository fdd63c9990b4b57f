package app.emoji;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

final public class EmojiTextViewHelper {
    /**
     * Helper object doing real things.
     */
    private final EmojiImpl mImpl;

    /**
     * @param textView TextView instance, cannot be {@code null}.
     */
    public EmojiTextViewHelper(TextView textView, boolean updateTextOnLoad) {
        c0.h_2.h(textView, "textView cannot be null");
        // false picks EmojiCompatImpl, which skips every change until emoji support reports ready.
        // true picks TextViewImpl, which applies changes at once.
        if (!updateTextOnLoad) {
            mImpl = new EmojiCompatImpl(textView);
        } else {
            mImpl = new TextViewImpl(textView);
        }
    }

    /**
     * Wrap the TextView's TransformationMethod with EmojiTransformationMethod or do the reverse of
     * it, depending on the enabled state. Nothing happens when the parameter is {@code false}.
     *
     * @param onlyIfEnabled update the TransformationMethod only when this is {@code true}
     */
    public void updateTransformation(final boolean onlyIfEnabled) {
        mImpl.updateTransformation(onlyIfEnabled);
    }

    /**
     * Return the filters with an EmojiInputFilter added, or with all EmojiInputFilters
     * removed when the helper is disabled.
     *
     * @param filters input filters
     * @return the updated InputFilter array
     */
    public InputFilter[] getFilters(final InputFilter[] filters) {
        return mImpl.getFilters(filters);
    }

    /**
     * Set whether the TextView uses emoji processing. If not called, true will be assumed.
     *
     * Calling this method with {@code false} will "unwrap" the transformation method if
     * set by this helper.
     *
     * @param enabled if false, emojis will not be processed.
     */
    public void setEnabled(final boolean enabled) {
        mImpl.setEnabled(enabled);
    }

    /**
     * Returns whether the EmojiTextViewHelper is enabled.
     *
     * @return true if the EmojiTextViewHelper is enabled, otherwise false. If the
     *         {@link #setEnabled(boolean)} was not called with false, it is true by default.
     */
    public boolean isEnabled() {
        return mImpl.isEnabled();
    }

    /**
     * Wrap the provided {@link TransformationMethod} with an EmojiTransformationMethod or do the
     * reverse of it, depending on helper's state.
     *
     * @param transformationMethod the TransformationMethod to wrap or unwrap
     * @return if helper is enabled returns an EmojiTransformationMethod wrapper, otherwise returns
     *         the original TransformationMethod that has been used to construct an
     *         EmojiTransformationMethod.
     */
    public TransformationMethod wrapTransformationMethod(
            TransformationMethod transformationMethod) {
        return mImpl.wrapTransformationMethod(transformationMethod);
    }

    /**
     * Starts enabled. It holds one EmojiInputFilter instance for its TextView, and addEmojiFilter
     * checks for that instance by identity.
     */
    private static class TextViewImpl extends EmojiImpl{

        private final TextView mTextView;
        private final EmojiInputFilter mEmojiInputFilter;
        private boolean mEnabled;

        TextViewImpl(final TextView textView) {
            mTextView = textView;
            mEnabled = true;
            mEmojiInputFilter = new EmojiInputFilter(textView);
        }

        /**
         * Only this helper's own filter counts as present, so another EmojiInputFilter instance
         * does not stop this one being appended. For example, [A, B] becomes [A, B, E].
         */
        private InputFilter[] addEmojiFilter(InputFilter[] inputFilters) {
            for (int i = 0, length = inputFilters.length; i < length; i++) {
                // the EmojiInputFilter is already in the filters, return them without change
                if (inputFilters[i] == mEmojiInputFilter) return inputFilters;
            }

            final int length = inputFilters.length;
            final InputFilter[] newArray = new InputFilter[length + 1];
            System.arraycopy(inputFilters, 0, newArray, 0, length);
            newArray[length] = mEmojiInputFilter;
            return newArray;
        }

        private SparseArray<InputFilter> findEmojiFilters(InputFilter[] list) {
            // Keyed by array index so removeEmojiFilters can skip those positions.
            final SparseArray<InputFilter> inputFilters = new SparseArray<>(1);
            for (int i = 0; i < list.length; i++) {
                final InputFilter inputFilter = list[i];
                if (inputFilter instanceof EmojiInputFilter) {
                    inputFilters.put(i, inputFilter);
                }
            }
            return inputFilters;
        }

        /**
         * Removes every EmojiInputFilter, not only this helper's, and keeps the rest in order: [A,
         * E, B, E] becomes [A, B]. The same array is returned when none is found.
         */
        private InputFilter[] removeEmojiFilters(final InputFilter[] filters) {
            final SparseArray<InputFilter> inputFilters = findEmojiFilters(filters);
            if (inputFilters.size() == 0) return filters;

            int readIndex = 0;
            int writeIndex = 0;
            final int length = filters.length;
            final InputFilter[] newArray = new InputFilter[filters.length - inputFilters.size()];
            while (readIndex < length) {
                if (inputFilters.indexOfKey(readIndex) < 0) newArray[writeIndex++] = filters[readIndex];
                readIndex++;
            }
            return newArray;
        }

        private TransformationMethod unwrapTransformation(
                final TransformationMethod transformation) {
            if (transformation instanceof EmojiTransformationMethod) {
                return ((EmojiTransformationMethod) transformation).a();
            } else {
                return transformation;
            }
        }

        private void updateFilters() {
            final InputFilter[] existingFilters = mTextView.getFilters();
            mTextView.setFilters(getFilters(existingFilters));
        }

        private TransformationMethod wrapTransformation(
                TransformationMethod transformation) {
            // A password transformation is never wrapped, and one that is already wrapped is not
            // wrapped twice.
            if (transformation instanceof EmojiTransformationMethod) return transformation;
            if (transformation instanceof PasswordTransformationMethod) return transformation;
            return new EmojiTransformationMethod(transformation);
        }

        @Override
        InputFilter[] getFilters(InputFilter[] filters) {
            return !mEnabled ? removeEmojiFilters(filters) : addEmojiFilter(filters);
        }

        @Override
        public boolean isEnabled() {
            return mEnabled;
        }

        @Override
        void updateTransformation(boolean onlyIfEnabled) {
            if (onlyIfEnabled) updateTransformationMethod();
        }

        @Override
        void setEnabled(boolean enabled) {
            // The flag is set first because both steps below read it to choose between wrap and
            // unwrap, and between adding and removing the filter.
            mEnabled = enabled;
            updateTransformationMethod();
            updateFilters();
        }

        @Override
        TransformationMethod wrapTransformationMethod(
                TransformationMethod transformationMethod) {
            return mEnabled ? wrapTransformation(transformationMethod)
                    : unwrapTransformation(transformationMethod);
        }

        /**
         * Sets the flag without touching the TextView. The next updateTransformation or setEnabled
         * after support is ready applies it.
         */
        void setEnabledInternal(boolean enabled) {
            mEnabled = enabled;
        }

        /**
         * Reads the TextView's current transformation so its wrap state follows mEnabled.
         */
        void updateTransformationMethod() {
            final TransformationMethod transformationMethod =
                    mTextView.getTransformationMethod();
            final TransformationMethod wrapped =
                    wrapTransformationMethod(transformationMethod);
            mTextView.setTransformationMethod(wrapped);
        }

    }

    /**
     * While emoji support is not ready, each call either does nothing or returns its argument
     * unchanged. isEnabled always answers from the recorded flag.
     */
    private static class EmojiCompatImpl extends EmojiImpl{

        private final TextViewImpl mViewImpl;

        EmojiCompatImpl(TextView textView) {
            mViewImpl = new TextViewImpl(textView);
        }

        private boolean isEmojiNotReady() {
            return !androidx.emoji2.text.f_2.i();
        }

        @Override
        InputFilter[] getFilters(InputFilter[] filters) {
            if (isEmojiNotReady()) return filters;
            return mViewImpl.getFilters(filters);
        }

        @Override
        public boolean isEnabled() {
            return mViewImpl.isEnabled();
        }

        @Override
        void updateTransformation(boolean onlyIfEnabled) {
            if (isEmojiNotReady()) return;
            mViewImpl.updateTransformation(onlyIfEnabled);
        }

        @Override
        void setEnabled(boolean enabled) {
            if (isEmojiNotReady()) { // emoji support not ready: only record the flag
                mViewImpl.setEnabledInternal(enabled);
            } else { // emoji support ready: update transformation, filters and enabled
                mViewImpl.setEnabled(enabled);
            }
        }

        @Override
        TransformationMethod wrapTransformationMethod(
                TransformationMethod transformationMethod) {
            if (isEmojiNotReady()) return transformationMethod;
            return mViewImpl.wrapTransformationMethod(transformationMethod);
        }
    }

    abstract static class EmojiImpl  {

        abstract InputFilter[] getFilters(InputFilter[] filters);

        abstract public boolean isEnabled();

        abstract void updateTransformation(boolean onlyIfEnabled);

        abstract void setEnabled(boolean enabled);

        abstract TransformationMethod wrapTransformationMethod(
                TransformationMethod transformationMethod);
    }
}
