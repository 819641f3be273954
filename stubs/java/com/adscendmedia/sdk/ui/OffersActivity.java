// Stand-in for the offer-wall SDK's offers screen (com.adscendmedia.sdk.ui.OffersActivity, not
// served by any registry), which MainActivity starts with pub_Id, adwall_Id and sub_id1: sets up
// AdscendClient, loads the wall's currency (ProfileFetchTask), then the offers page by page
// (OffersFetchTask) as the list scrolls to its end, and opens an offer's link on tap.
// The set-up keeps the publisher id in AdscendClient.publisherId, the wall (account) id in profileId
// and the user in userId, where the survey screens and EmailVerifyFragment read them.
package com.adscendmedia.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.adscendmedia.sdk.rest.model.Offer;
import com.adscendmedia.sdk.rest.response.ADProfileResponse;
import com.game.cash.rewards.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import offerwall.network.tasks.AdscendClient;
import offerwall.network.tasks.OffersFetchTask;
import offerwall.network.tasks.ProfileFetchTask;
import offerwall.network.tasks.listeners.OffersCallback;
import offerwall.network.tasks.listeners.ResponseCallback;

public class OffersActivity extends Activity implements OffersCallback, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    public static final int PAGE_SIZE = 30;

    public String publisherId;
    public String adwallId;
    public String subId;
    public String currency = "";
    public final List<Offer> offers = new ArrayList<Offer>();
    public ArrayAdapter<String> adapter;
    public TextView currencyText;
    public TextView statusText;
    public Handler handler;
    public boolean loading;
    public boolean lastPage;
    public int offset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adscend_activity_offers);
        publisherId = getIntent().getStringExtra("pub_Id");
        adwallId = getIntent().getStringExtra("adwall_Id");
        subId = getIntent().getStringExtra("sub_id1");
        AdscendClient.publisherId = publisherId;
        AdscendClient.profileId = adwallId;
        AdscendClient.userId = subId;
        currencyText = (TextView) findViewById(R.id.adscend_offers_currency);
        statusText = (TextView) findViewById(R.id.adscend_offers_status);
        ListView list = (ListView) findViewById(R.id.adscend_offers_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        list.setOnScrollListener(this);
        handler = new Handler(Looper.getMainLooper());
        loading = true;
        new Thread(new ProfileFetchTask(AdscendClient.getInstance(), publisherId, adwallId, handler, new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Object data) {
                ADProfileResponse profile = (ADProfileResponse) data;
                if (profile.showCurrency) {
                    currency = profile.currencyName;
                    currencyText.setText(getString(R.string.adscend_offers_currency, currency));
                }
                loadPage();
            }

            @Override
            public void onFailure(int statusCode, Object data) {
                loadPage();
            }
        })).start();
    }

    public void loadPage() {
        loading = true;
        new Thread(new OffersFetchTask(AdscendClient.getInstance(), publisherId, adwallId, subId,
                String.valueOf(offset), new Hashtable(), this, handler, this)).start();
    }

    @Override
    public void onOffersReceived(int statusCode, List<Offer> page, int rawCount) {
        loading = false;
        offset += rawCount;
        lastPage = rawCount < PAGE_SIZE;
        for (Offer offer : page) {
            offers.add(offer);
            adapter.add(getString(R.string.adscend_offer_row, offer.name, offer.currencyCount, currency).trim());
        }
        statusText.setVisibility(offers.isEmpty() ? View.VISIBLE : View.GONE);
        statusText.setText(R.string.adscend_offers_empty);
    }

    @Override
    public void onFailure(int statusCode, String message) {
        loading = false;
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.adscend_offers_failed);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offers.get(position).clickUrl)));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!loading && !lastPage && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
