package app.network.operations;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.network.utils.HttpRequest;
import app.network.utils.NetworkCall;
import app.sdk.util.NetworkRequest;

/**
 * A network operation whose answer is signed: the server sends the hex HMAC-SHA256 of the body,
 * keyed with the app's security token, in the "X-Signature" header. A body whose signature holds
 * goes to {@link #onSignatureValid}, any other answer to {@link #onInvalidResponse}; either result
 * then goes through {@link #onResponse}.
 */
public abstract class SignedOperation extends NetworkOperation<Object> {

    public static final String SIGNATURE_HEADER = "X-Signature";

    public final String key;
    public final NetworkCall call;

    public SignedOperation(NetworkRequest request, String key, NetworkCall call) {
        super(request);
        this.key = key;
        this.call = call;
    }

    @Override
    public Object parseResponse(HttpRequest caller) {
        String body = caller.getResult();
        String signature = caller.getHeader(SIGNATURE_HEADER);
        // The signature is checked only on a 200. Any other code goes to onInvalidResponse, even
        // when signed.
        if (caller.code == HttpURLConnection.HTTP_OK && verifySignature(body, signature)) {
            return onResponse(onSignatureValid(body));
        }
        return onResponse(onInvalidResponse(caller.code, body, signature));
    }

    public boolean verifySignature(String raw, String signature) {
        // The match ignores case, so upper-case hex from the server also matches. A null body,
        // header or key never matches.
        return raw != null && signature != null && signature.equalsIgnoreCase(sign(raw, key));
    }

    /** @return the hex HMAC-SHA256 of the data keyed with the given key, or null without a key. */
    public static String sign(String data, String key) {
        // No key gives null, which verifySignature treats as a mismatch.
        if (key == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Both the key and the data are hashed as their UTF-8 bytes.
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            // The MAC covers the body exactly as received, so any change, even in spacing, gives a
            // different signature.
            for (byte b : mac.doFinal(data.getBytes("UTF-8"))) {
                // Each byte gives two lower-case hex digits, so a 32-byte MAC becomes 64
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            // Every Java platform must provide HmacSHA256 and UTF-8. If either still fails, null
            // is returned, and that never verifies.
            return null;
        }
    }

    public abstract Object onInvalidResponse(int code, String rawResponse, String signature);

    public abstract Object onResponse(Object response);

    public abstract Object onSignatureValid(String response);
}
