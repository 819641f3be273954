package offerwall.network.tasks.model;

/**
 * A support ticket about one offer, sent by TicketSubmitTask. offerName and completedAt are
 * optional.
 */
public class SupportTicket {

    /**
     * Plain fields without checks; all but offerName and completedAt are the ones a ticket needs.
     */
    public String name;
    public String email;
    public String message;
    public String clickId;
    public String offerId;
    public String subject;
    public String offerName;
    public String completedAt;
}
