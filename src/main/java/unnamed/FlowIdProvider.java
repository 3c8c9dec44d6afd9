/*
 * Returns a new set of the oids of video configs that have all their fields and whose download URL
 * already maps to a local video file. It must run on the background queue thread, and the set is
 * empty when no video qualifies.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

final class FlowIdProvider implements UrlBuilder.LoadedVideosProvider {
    private SdkCore container;

    @Override
    public final Set getLoadedVts() {
        VideoAdController controller = this.container.videoAdController;
        BackgroundTaskQueue.getInstance().checkThread();
        HashSet loaded = new HashSet();
        Iterator iterator = ((Set<VideoConfig2>) controller.configs).iterator();

        while(iterator.hasNext()) {
            VideoConfig2 video;
            Boolean flag = Boolean.TRUE;
            if ((video = (VideoConfig2)iterator.next()).hasAllFields() && controller.manager.getVideoFile(video.getDownloadUrl()) != null) {
                loaded.add(video.getOid());
            }
        }

        return loaded;
    }

    FlowIdProvider(SdkCore container) {
        this.container = container;
    }
}
