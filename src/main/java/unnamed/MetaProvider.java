package unnamed;

import org.json.JSONObject;

/** Works out an event's result from its name and extra data (FlowEvent's "brain"). */
public interface MetaProvider {
    JSONObject calculate(String name, String extraData);
}
