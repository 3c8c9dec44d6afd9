package unnamed;

import java.util.Arrays;

/** Writes the body of a request about payout ids: the session and the ids. */
final class ListEncoder {

    private ListEncoder() {
    }

    static String encode(String[] payoutIds, EncoderContext context) {
        PayoutRequest request = new PayoutRequest();
        request.session = context.session;
        request.payoutIds = Arrays.asList(payoutIds);
        return context.gson.toJson(request);
    }
}
