package app.network.utils;

import java.io.IOException;
import java.util.Map;

/**
 * A network call that is sent once and then holds its result.
 *
 * @param <S> the call's own type
 * @param <R> the type of its result
 */
public interface NetworkCall<S, R> {

    static NetworkCall<HttpRequest, String> createDefault() {
        return new HttpRequest(null);
    }

    /**
     * Returns the call itself, so setHeaders and send chain in one expression.
     */
    S setHeaders(Map<String, String> headers);

    S send() throws IOException;

    R getResult();
}
