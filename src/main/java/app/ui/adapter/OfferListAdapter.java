/*
 * Shows each offer as a list row with its name, summary, formatted amount, the shared currency
 * label and a rounded image, and filters offers through the base adapter's text filter. Rows reuse
 * their views through a holder stored as the view's tag. Tapping a row casts the host to the wall
 * activity and builds a popup there. The popup is filled with the offer's details and image, dims
 * the screen behind it, and gets close and proceed listeners; the proceed listener receives the
 * offer's link template.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.game.cash.rewards.R;
import com.offertoro.sdk.ui.activity.OfferToroWallActivity;

import java.text.DecimalFormat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import app.models.Offer;
import app.ui.callbacks.DismissClickListener;
import app.ui.callbacks.ProceedClickListener;
import app.util.UserSession;

public class OfferListAdapter extends FilterableListAdapter<Offer> implements Filterable {

    /**
     * Set to the same context as the base class field, which it hides; rows are inflated from this
     * one.
     */
    public Context context;
    /**
     * Cast to the wall activity on every row tap, so it must be an instance of that activity.
     */
    public WallHost host;
    public DisplayImageOptions imageOptions;
    /**
     * Label shown beside each amount. It is empty by default, which leaves the label blank and
     * sized at 12.
     */
    public String currency;

    /**
     * Prints at most two decimals and drops trailing zeros. For example, 12.50 prints as "12.5",
     * 3.0 as "3" and 2.346 as "2.35".
     */
    public DecimalFormat pointsFormat;

    public OfferListAdapter(Context context, WallHost host) {
        super(context);
        this.host = host;
        this.currency = "";
        pointsFormat = new DecimalFormat("#.##");
        this.context = context;
        DisplayImageOptions.Builder imageOptions = new DisplayImageOptions.Builder();
        imageOptions.cacheInMemory(true);
        imageOptions.cacheOnDisk(true);
        imageOptions.considerExifParams(true);
        imageOptions.resetViewBeforeLoading(true);
        imageOptions.bitmapConfig(Bitmap.Config.RGB_565);
        imageOptions.imageScaleType(ImageScaleType.NONE);
        // Corners get a radius of 200 pixels, with a margin taken from the rounded-in-pixels
        // dimension.
        imageOptions.displayer(new RoundedBitmapDisplayer(200, (int) context.getResources().getDimension(R.dimen.ot_img_rounded_in_pixels)));
        this.imageOptions = imageOptions.build();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // Reads from items, which holds the filtered list while a filter is active, so position
        // matches what is shown.
        final Offer offer = getItem(position);
        // A recycled row already carries its holder in the tag, so child views are looked up only
        // when a row is first inflated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ot_item_offer, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.description = (TextView) view.findViewById(R.id.description);
            holder.amount = (TextView) view.findViewById(R.id.amount);
            holder.currencyName = (TextView) view.findViewById(R.id.currency_name);
            // false tells the loader not to measure the view's actual size.
            holder.image = new ImageViewAware((ImageView) view.findViewById(R.id.image), false);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String name = offer.name;
        // Names and summaries are rendered as HTML; null or empty text shows as blank.
        holder.name.setText(TextUtils.isEmpty(name) ? "" : Html.fromHtml(name));
        String description = offer.summary;
        holder.description.setText(TextUtils.isEmpty(description) ? "" : Html.fromHtml(description));
        String formatted = pointsFormat.format(offer.amount);
        holder.amount.setText(formatted);
        // Longer amounts get a smaller font.
        float textSize = 16.0f;
        // For example, 1234.5 formats as "1234.5", which is six characters and gives size 6. Eight
        // or more characters fall to 3.
        switch (formatted.length()) {
            case 0:
            case 1:
                textSize = 16.0f;
                break;
            case 2:
                textSize = 14.0f;
                break;
            case 3:
                textSize = 12.0f;
                break;
            case 4:
                textSize = 10.0f;
                break;
            case 5:
                textSize = 8.0f;
                break;
            case 6:
                textSize = 6.0f;
                break;
            case 7:
                textSize = 4.0f;
                break;
            default:
                textSize = 3.0f;
                break;
        }
        holder.amount.setTextSize(textSize);
        holder.currencyName.setText(TextUtils.isEmpty(currency) ? "" : currency);
        int currencyNameLength = currency.length();
        // Labels under 10 characters use 12, those of 10 to 14 use 10, and those of 15 or more use
        // 7. For example, "coins" gets 12.
        holder.currencyName.setTextSize(currencyNameLength >= 10 ? currencyNameLength < 15 ? 10.0f : 7.0f : 12.0f);
        // The listener captures this row's offer, so each bind of a recycled view installs a fresh
        // listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OfferToroWallActivity activity = (OfferToroWallActivity) host;
                // Without a stored advertising id, the loading view is shown; the proceed listener
                // hides it again when the id lookup answers.
                if (TextUtils.isEmpty(UserSession.advertisingId)) {
                    activity.loadingView.setVisibility(View.VISIBLE);
                }
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    View layout = View.inflate(activity, R.layout.ot_popup_window, null);
                    // Each tap replaces the activity's popup. The close and proceed listeners read
                    // the field when clicked, so they act on the newest popup. true makes the
                    // popup focusable.
                    activity.offerPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    TextView offerName = (TextView) layout.findViewById(R.id.ot_popup_offer_name);
                    TextView offerAmount = (TextView) layout.findViewById(R.id.ot_popup_offer_points);
                    TextView offerDescription = (TextView) layout.findViewById(R.id.ot_popup_offer_description);
                    ImageViewAware image = new ImageViewAware((ImageView) layout.findViewById(R.id.ot_popup_offer_image), false);
                    ((ImageView) layout.findViewById(R.id.ot_popup_close)).setOnClickListener(new DismissClickListener(activity));
                    DecimalFormat format = new DecimalFormat("#.##");
                    offerName.setText(offer.name);
                    // The popup uses the activity's currency name, not this adapter's currency
                    // field.
                    offerAmount.setText(format.format(offer.amount) + " " + activity.currencyName);
                    offerDescription.setText(TextUtils.isEmpty(offer.description) ? "" : Html.fromHtml(offer.description));
                    offerDescription.setMovementMethod(new ScrollingMovementMethod());
                    String imgUrl = offer.imageUrl;
                    String proceedUrl = offer.offerUrl;
                    try {
                        // Trims the link and encodes its spaces as %20. A null link throws here,
                        // is logged, and stays null for the loader.
                        imgUrl = imgUrl.trim().replaceAll(" ", "%20");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    DisplayImageOptions.Builder imageOptions = new DisplayImageOptions.Builder();
                    imageOptions.cacheInMemory(true);
                    imageOptions.cacheOnDisk(true);
                    imageOptions.considerExifParams(true);
                    imageOptions.resetViewBeforeLoading(true);
                    imageOptions.bitmapConfig(Bitmap.Config.RGB_565);
                    imageOptions.imageScaleType(ImageScaleType.NONE);
                    imageOptions.displayer(new RoundedBitmapDisplayer(200, (int) activity.getResources().getDimension(R.dimen.ot_img_rounded_in_pixels)));
                    // Options are rebuilt on each tap and kept on the activity for the popup
                    // image.
                    activity.popupImageOptions = imageOptions.build();
                    ImageLoader.getInstance().displayImage(imgUrl, image, activity.popupImageOptions, null, null);
                    // Shown first, so the root view is attached to a window whose layout params
                    // are changed below.
                    activity.offerPopup.showAtLocation(activity.contentLayout, Gravity.CENTER, 0, 0);
                    // Dim the screen behind the popup.
                    View container = activity.offerPopup.getContentView().getRootView();
                    if (container != null) {
                        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                        // Assigning FLAG_DIM_BEHIND replaces every other flag on the popup window.
                        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                        p.dimAmount = 0.5f;
                        if (wm != null) {
                            wm.updateViewLayout(container, p);
                        }
                    }
                    activity.offerPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    activity.offerPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    ((Button) layout.findViewById(R.id.ot_popup_button_proceed)).setOnClickListener(new ProceedClickListener(activity, proceedUrl));
                }
            }
        });
        String imgUrl;
        // The row image gets the same trimming and space encoding. On any failure, such as a null
        // link, the loader receives null.
        try {
            imgUrl = offer.imageUrl;
            imgUrl = imgUrl.trim().replaceAll(" ", "%20");
        } catch (Exception e2) {
            imgUrl = null;
            e2.printStackTrace();
        }
        // resetViewBeforeLoading clears a recycled row's previous image before the new one
        // arrives.
        ImageLoader.getInstance().displayImage(imgUrl, holder.image, imageOptions, null, null);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds a row's child views so reuse skips the lookups.
     */
    public static class ViewHolder {
        public TextView amount;
        public TextView currencyName;
        public ImageViewAware image;
        public TextView name;
        public TextView description;
    }

    public interface WallHost {
    }
}
