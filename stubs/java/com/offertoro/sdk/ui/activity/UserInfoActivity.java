package com.offertoro.sdk.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.offertoro.sdk.exception.OTException;
import com.offertoro.sdk.ui.view.ErrorView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import app.model.types.Placement;
import app.models.Offer;
import app.offers.util.SdkConfig;
import app.offers.util.SdkUtils;
import app.ui.callbacks.OfferComparator;
import app.ui.callbacks.ProgressActivity;
import app.wall.requests.WalletLoader;

/**
 * Stand-in for the OfferToro SDK's user screen (the SDK is not served): the user's wallet
 * history, loaded by the tree's WalletLoader and listed newest first.
 */
public class UserInfoActivity extends ProgressActivity {
    public ListView list;
    public ArrayAdapter<String> adapter;
    public ErrorView errorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        errorView = new ErrorView(this);
        root.addView(errorView);
        list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        root.addView(list);
        setContentView(root);

        SdkConfig config = SdkConfig.getInstance();
        try {
            SdkUtils.validateConfig(config.secretKey, config.appId, config.userId);
        } catch (OTException exception) {
            showError(exception, errorView);
            return;
        }
        WalletLoader loader = new WalletLoader();
        loader.wallType = Placement.SDK_WALL;
        String url = new Uri.Builder().scheme("https").encodedAuthority(config.host)
                .appendPath("api")
                .appendPath("user_wallet")
                .appendQueryParameter("appid", config.appId)
                .appendQueryParameter("secretkey", config.secretKey)
                .appendQueryParameter("USER_ID", config.userId)
                .build().toString();
        loader.new FetchTask(new WalletCallback()).execute(url);
    }

    public class WalletCallback implements WalletLoader.LoadCallback {
        @Override
        public void onSuccess(String currency, ArrayList<Offer> entries) {
            Collections.sort(entries, new OfferComparator(this));
            DecimalFormat format = new DecimalFormat("#.##");
            for (Offer entry : entries) {
                adapter.add(entry.date + "  " + Html.fromHtml(entry.name) + "  " + format.format(entry.amount) + " " + currency);
            }
        }

        @Override
        public void onFailure(OTException error) {
            showError(error, errorView);
        }
    }
}
