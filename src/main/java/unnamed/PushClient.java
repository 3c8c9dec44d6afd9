package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Client of the SDK's push channel ("combus"): configured with the sid/app id, the server lists
 * and a retry policy; messages it receives go to its listeners by type. The channel's transport
 * is not part of this tree, so start only selects the server.
 */
public final class PushClient {
    final Logger5 logger = Logger5.getRoot().forObject(this);
    /** Message consumers (JsonConsumer), each given every message. */
    final List listeners = new ArrayList();
    IdentityStore configDiffer;
    PushStorage comBusConfig;
    RetryPolicy retryPolicy;
    String server;

    /** Connects to the first primary server (or the first secondary when asked to fall back). */
    final void start(boolean useSecondary) {
        BackgroundTaskQueue.getInstance().checkThread();
        if (comBusConfig == null || configDiffer == null) {
            logger.debug("not configured, skip start");
            return;
        }
        List servers = useSecondary ? comBusConfig.getSecondaryList() : comBusConfig.getPrimaryList();
        server = servers.isEmpty() ? null : (String) servers.get(0);
        logger.debug("start " + server + " sid=" + configDiffer.getSid());
    }

    final void stop() {
        BackgroundTaskQueue.getInstance().checkThread();
        logger.debug("stop " + server);
        server = null;
    }

    /** Hands each push message to the listeners registered for its type. */
    public static final class ListenerRegistry implements JsonConsumer {
        private final HashMap byType = new HashMap();

        public final synchronized void addListener(String type, JsonConsumer listener) {
            List list = (List) byType.get(type);
            if (list == null) {
                list = new LinkedList();
                byType.put(type, list);
            }
            list.add(listener);
        }

        @Override
        public final void accept(String type, JSONObject message) {
            List list;
            synchronized (this) {
                list = byType.containsKey(type) ? new ArrayList((List) byType.get(type)) : null;
            }
            if (list != null) {
                for (Object listener : list) {
                    ((JsonConsumer) listener).accept(type, message);
                }
            }
        }
    }
}
