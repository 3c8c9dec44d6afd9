package unnamed;

import java.lang.ref.WeakReference;

/** The app's handle on an event (SdkCore.createEvent); the event refers back to it weakly as its parent. */
public final class EventRequest {
    final FlowEvent event;

    EventRequest(FlowEvent event) {
        this.event = event;
        event.parentRef = new WeakReference(this);
    }
}
