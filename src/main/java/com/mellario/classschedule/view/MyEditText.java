/*
 * An edit box that recolors its typed text by focus state: the tab bar selection color while
 * focused, and the hint color otherwise.
 */
package com.mellario.classschedule.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.View;

import com.mellario.classschedule.R;
import com.mellario.classschedule.util.ResourceUtil;

public class MyEditText extends AppCompatEditText implements View.OnFocusChangeListener {

    public MyEditText(Context context) {
        super(context, null);
        setup();
    }

    public MyEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        // The view is its own focus listener, so a later setOnFocusChangeListener call would
        // replace it and stop the recoloring.
        setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int color = R.color.hint_color;
        if (hasFocus) {
            color = R.color.tab_bar_selection_color;
        } else {
            color = R.color.hint_color;
        }
        setTextColor(ResourceUtil.getColor(color));
    }
}
