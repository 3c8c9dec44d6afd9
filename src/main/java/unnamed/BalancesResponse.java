package unnamed;

import java.util.List;

/**
 * This class provides the response for a GetDeviceBalance request.
 *
 */
public class BalancesResponse
{

    @JsonField(name = "Balances")
    public List<Balance> balances = null;
    /**
     * Violations, messages and log are read from JSON but never exposed by this class.
     */
    @JsonField(name = "Violations")
    private List<Object> violations = null;
    @JsonField(name = "Messages")
    private List<Object> messages = null;
    @JsonField(name = "Log")
    private List<Object> log = null;

}
