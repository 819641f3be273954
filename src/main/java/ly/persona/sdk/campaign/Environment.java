/*
 * Base URL for each server environment; every request builder in SdkContext that sets a base URL
 * uses PROD.
 */
package ly.persona.sdk.campaign;

public enum Environment {
    MOCK("https://mock.com"),
    DEV("http://203.0.113.10:3000/api"),
    PROD("https://sdk.adnetwork.example/api"),
    PERSONA("https://adnetwork.example");

    public String url;

    Environment(String s) {
        url = s;
    }
}
