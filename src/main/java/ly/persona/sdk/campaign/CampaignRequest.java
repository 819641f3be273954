/*
 * A RestRequest that takes its path when it is constructed.
 */
package ly.persona.sdk.campaign;

public class CampaignRequest extends RestRequest {
    public CampaignRequest(Environment env, String path) {
        this.path = path;
    }
}
