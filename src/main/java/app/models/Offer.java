package app.models;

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

    // The list filter matches on this text.
    @Override
    public String toString() {
        return name;
    }
}
