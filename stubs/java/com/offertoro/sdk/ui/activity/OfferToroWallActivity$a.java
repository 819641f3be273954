package com.offertoro.sdk.ui.activity;

import app.wall.requests.WallRequester;

/**
 * Stand-in for the OfferToro SDK's wall-request callback (the SDK is not served), under the name
 * that WallRequester uses: it leads the answer back to its screen.
 */
public class OfferToroWallActivity$a implements WallRequester.WallCallback {
    public final OfferToroWallActivity this$0;

    public OfferToroWallActivity$a(OfferToroWallActivity activity) {
        this$0 = activity;
    }
}
