/*
 * Mutable boolean holder that stays false until a caller sets enabled.
 */
package ads.campaign.util;

public final class Flag {

    public boolean enabled = false;

}
