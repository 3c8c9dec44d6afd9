/*
 * Reads the ack download's response body into one string and posts it to the task queue for
 * processing. On each of its three paths (null stream, read error, success) it also posts a
 * ClearAckTask, so the controller's pending ack request is always released and a later ack can
 * start.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class AckResponseHandler implements ConfigLoader.StreamHandler {
    final RewardController controller;

    AckResponseHandler(RewardController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean handleStream(String downloadId, InputStream response) {
        // A null stream is treated as a failed ack: nothing is parsed and false is returned.
        if (response == null) {
            this.controller.log.logChunked("unable to ack", 6);
            BackgroundTaskQueue.getInstance().post(new ClearAckTask(this.controller));
            return false;
        }

        StringBuilder builder = new StringBuilder();

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(response));

            while (true) {
                String line;
                if ((line = reader.readLine()) == null) {
                    reader.close();
                    break;
                }

                // Lines are joined with no separator, so a body of "1" followed by a newline still
                // yields "1".
                builder.append(line);
            }
        } catch (IOException ex) {
            Logger5 log = controller.log;
            log.logChunked("unable to ack: " + ex.getMessage(), 6);
            BackgroundTaskQueue.getInstance().post(new ClearAckTask(this.controller));
            return false;
        }

        RewardController.taskRunner().post(new AckReplyTask(this, builder.toString()));
        BackgroundTaskQueue.getInstance().post(new ClearAckTask(this.controller));
        return true;
    }
}
