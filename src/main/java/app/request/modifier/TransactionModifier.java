package app.request.modifier;

import sdk.common.utils.StringUtils;

/**
 * A {@link RequestModifier} that adds a transaction id and, if one is set, a currency id to the request.
 */
public final class TransactionModifier implements RequestModifier {

    @Override
    public final void apply(final RequestParams params, final RequestContext context) {
        // A stored value that is not a String throws ClassCastException here.
        String transactionId = params.get("TRANSACTION_ID");
        String currencyId = params.get("CURRENCY_ID");

        // add the LTID param to the request
        context.builder.addParam("ltid", transactionId);

        // now see if we need to add the currency id param to the request as well
        if (StringUtils.isNotEmpty(currencyId)) {
            context.builder.addParam("currency_id", currencyId);
        }
    }

}
