// Stand-in for SquarePinField of pinedittextfield (com.poovam), which no registry here serves.
// An EditText that calls its text-complete listener with the text once the last field is filled;
// the number of fields is the field's android:maxLength (4 when none is set).
package com.poovam.pinedittextfield;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class SquarePinField extends AppCompatEditText {
    public interface OnTextCompleteListener {
        boolean onTextComplete(String enteredText);
    }

    private OnTextCompleteListener onTextCompleteListener;

    public SquarePinField(Context context) {
        super(context);
    }

    public SquarePinField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTextCompleteListener(OnTextCompleteListener listener) {
        onTextCompleteListener = listener;
    }

    private int numberOfFields() {
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        return 4;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (onTextCompleteListener != null && text.length() == numberOfFields()) {
            onTextCompleteListener.onTextComplete(text.toString());
        }
    }
}
