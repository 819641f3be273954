/*
 * Empty ImpressionCallback implementation whose constructor ignores its requester argument.
 */
package app.wall.requests;

public class ImpressionCallbackStub implements ImpressionRequester.ImpressionCallback {
    public ImpressionCallbackStub(ImpressionRequester impressionRequester) {

    }
}
