package unnamed;

/** Body of the widget SDK's analytics event post (KibanaApiService.sendEvent); nothing builds one in this tree. */
public class KibanaEvent {
}
