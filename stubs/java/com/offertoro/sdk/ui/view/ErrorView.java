package com.offertoro.sdk.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the OfferToro SDK's error view (the SDK is not served): shows one message.
 */
public class ErrorView extends TextView {

    public ErrorView(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public void showMessage(String message) {
        setText(message);
        setVisibility(View.VISIBLE);
    }
}
