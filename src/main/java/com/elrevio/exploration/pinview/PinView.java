/*
 * Limits input with one LengthFilter; setFilters replaces the whole filter array, so any filter
 * from layout attributes, such as maxLength, is dropped.
 */
package com.elrevio.exploration.pinview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

/**
 * Entry field for a 6-character country code.
 */
public class PinView extends AppCompatEditText {

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }
}
