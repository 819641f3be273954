package ads.sdk.campaign.config;

/**
 * The SDK's ad settings; SdkComponents holds one.
 */
public final class AdConfig {
}
