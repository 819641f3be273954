package ads.sdk.campaign.config;

/**
 * The SDK's ad settings; SdkComponents holds one, nothing sets any yet.
 */
public final class AdConfig {
}
