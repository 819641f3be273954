package app.models;

import android.text.Html;

/**
 * An offer of the wall, or an entry of the user's wallet history (then date is set).
 */
public class Offer {
    public String name;
    public String summary;
    public String description;
    public String imageUrl;
    public String offerUrl;
    public double amount;
    // "yyyy-MM-dd HH:mm:ss", so that the text orders like the time
    public String date;

    // The list filter matches on this text: the name as shown, without its HTML.
    @Override
    public String toString() {
        // Example: <b>Spin</b> &amp; win gives Spin & win.
        return Html.fromHtml(name).toString();
    }
}
