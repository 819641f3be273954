package app.model;

import java.util.ArrayList;

/**
 * A missing-credits ticket: the offer, who asks, and the photos (image URIs) sent as proof.
 */
public class SupportTicketForm {
    public String websiteUrl;
    public long offerId;
    public String username;
    public String email;
    public String description;
    /**
     * It starts as an empty list, so photos can be added without a null check.
     */
    public ArrayList<String> photoUrls = new ArrayList<>();
}
