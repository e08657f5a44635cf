/*
 * Stand-in for GridPasswordView (com.jungly.gridpasswordview), which no registry serves here.
 * Written from the app's callers: an entry of a six-digit password whose digits show as dots.
 */
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

/** Six-digit password entry. */
public class GridPasswordView extends LinearLayout {

    private static final int LENGTH = 6;

    private final EditText input;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setGravity(Gravity.CENTER);
        input.setLetterSpacing(1f);
        input.setSingleLine(true);
        addView(input, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The digits typed so far. */
    public String getPassWord() {
        return input.getText().toString();
    }
}
