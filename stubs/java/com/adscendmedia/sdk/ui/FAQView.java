package com.adscendmedia.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the offer-wall SDK's FAQ row (not available here): a vertical row whose first child
 * is the question (a), whose second child is the answer (c), and d tells whether the answer is open.
 */
public class FAQView extends LinearLayout {

    public TextView a;
    public TextView c;
    public boolean d;

    public FAQView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        a = (TextView) getChildAt(0);
        c = (TextView) getChildAt(1);
    }
}
