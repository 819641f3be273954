package com.offertoro.sdk.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.offertoro.sdk.exception.OTException;
import com.offertoro.sdk.ui.view.ErrorView;

import app.analytics.Analytics;
import app.analytics.ToolState;
import app.model.types.Placement;
import app.offers.util.SdkConfig;
import app.ui.adapter.OfferListAdapter;
import app.ui.callbacks.ProgressActivity;
import app.wall.requests.AppInitRequester;
import app.wall.requests.CreditsRequester;
import app.wall.requests.ImpressionCallbackStub;
import app.wall.requests.ImpressionRequester;
import app.wall.requests.WallRequester;

/**
 * Stand-in for the OfferToro SDK's offer wall screen (the SDK is not served). It runs app init,
 * the impression, the credits check and the wall request of the tree's requesters, and lists the
 * offers in the tree's OfferListAdapter. The one-letter members are the names that WallRequester
 * uses.
 */
public class OfferToroWallActivity extends ProgressActivity implements OfferListAdapter.WallHost {
    // shown from a tap on an offer until the advertising id is there
    public View loadingView;
    public PopupWindow offerPopup;
    public DisplayImageOptions popupImageOptions;
    public String currencyName;
    public View contentLayout;
    public Placement placement = Placement.SDK_WALL;
    // "earn" and "my" currency labels
    public TextView m;
    public TextView l;
    public OfferListAdapter o;
    // the wall's progress, and the offer list that replaces it
    public View d;
    public View k;
    public ErrorView errorView;
    public EditText search;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        m = new TextView(this);
        l = new TextView(this);
        l.setVisibility(View.GONE);
        search = new EditText(this);
        search.setHint("Search");
        Button missing = new Button(this);
        missing.setText("Missing credits");
        missing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OfferToroWallActivity.this, MissingActivity.class));
            }
        });
        Button wallet = new Button(this);
        wallet.setText("My wallet");
        wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OfferToroWallActivity.this, UserInfoActivity.class));
            }
        });
        ProgressBar progress = new ProgressBar(this);
        tintProgressBar(this, progress);
        d = progress;
        ListView list = new ListView(this);
        list.setVisibility(View.GONE);
        k = list;
        errorView = new ErrorView(this);
        loadingView = new ProgressBar(this);
        loadingView.setVisibility(View.INVISIBLE);
        for (View view : new View[]{m, l, missing, wallet, search, loadingView, d, errorView, k}) {
            root.addView(view);
        }
        contentLayout = root;
        setContentView(root);

        o = new OfferListAdapter(this, this);
        list.setAdapter(o);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                o.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        SdkConfig config = SdkConfig.getInstance();
        try {
            new AppInitRequester().requestInit(config.appId, config.secretKey, placement, new ToolState(ToolState.State.INITIALIZING));
            ImpressionRequester impressions = new ImpressionRequester();
            impressions.requestImpression(new ImpressionCallbackStub(impressions), null, placement);
            new CreditsRequester().requestCredits(new Analytics.TrackingCallback(placement), placement);
            WallRequester requester = new WallRequester();
            requester.requestSource = placement;
            String url = new Uri.Builder().scheme("https").encodedAuthority(config.host)
                    .appendPath("api")
                    .appendPath("offers")
                    .appendQueryParameter("appid", config.appId)
                    .appendQueryParameter("secretkey", config.secretKey)
                    .appendQueryParameter("USER_ID", config.userId)
                    .build().toString();
            requester.new WallTask(new WallRequestCallback(this)).execute(url);
        } catch (OTException exception) {
            e(exception, errorView);
        }
    }

    // Replaces the first view by the second.
    public void i(View hidden, View shown, boolean animate) {
        hidden.setVisibility(View.GONE);
        shown.setVisibility(View.VISIBLE);
    }

    public void e(OTException exception, ErrorView errorView) {
        d.setVisibility(View.GONE);
        showError(exception, errorView);
    }

    /**
     * The wall request's callback: it leads the answer back to its screen.
     */
    public static class WallRequestCallback implements WallRequester.WallCallback {
        public final OfferToroWallActivity activity;

        public WallRequestCallback(OfferToroWallActivity activity) {
            this.activity = activity;
        }
    }
}
