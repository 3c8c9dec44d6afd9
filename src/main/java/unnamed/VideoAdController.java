/*
 * Keeps the current video ad configurations, schedules their files through VideoDownloadManager,
 * opens a downloaded video in VideoContainerActivity, and fires tracking pixels. updateConfigs
 * copies a new config set and requests downloads only when it differs, compared per oid group;
 * openVideo then finds a complete config by download URL and launches the player only when the
 * file is on disk. A completion pixel fires at most once per opened video. ConfigFetchTask
 * downloads a config JSON and passes it to a callback.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrorio.android.views.videocontainer.VideoContainerActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAdController {
    /**
     * Replaced by updateConfigs with new VideoConfig2 objects built from copyWith on each source
     * config's store.
     */
    public Set configs;
    private final Context context;
    public final VideoDownloadManager manager;
    public Logger5 log;
    /**
     * Set when a completion pixel fires; openVideo clears it, so each launch allows one completion
     * pixel.
     */
    private boolean playedCompletion;

    public VideoAdController(Context context, VideoDownloadManager videoDownloadManager) {
        configs = new HashSet();
        log = Logger5.getRoot().forObject(this);
        BackgroundTaskQueue.getInstance().checkThread();
        this.context = context;
        manager = videoDownloadManager;
        // Starts the font download at construction; openVideo passes an empty font path while the
        // file is absent.
        manager.downloadFontAwesome();
    }

    public final void updateConfigs(Set set) {
        BackgroundTaskQueue.getInstance().checkThread();
        // A null set is treated as empty, which clears any configs held.
        if (set == null) {
            set = new HashSet();
        }
        if (configsEqual(configs, set)) {
            log.debug("Configuration did not change, not rescheduling downloads");
            return;
        }
        configs = copyConfigs(set);
        // Only complete configs are scheduled, mapped download URL to expiry seconds from exp, or
        // 604800 (seven days) when absent; for duplicate URLs the last one iterated wins.
        Map hashMap = new HashMap();
        for (VideoConfig2 videoConfig : (Set<VideoConfig2>)configs) {
            if (videoConfig.hasAllFields()) {
                hashMap.put(videoConfig.getDownloadUrl(), videoConfig.getInteger("exp", Integer.valueOf(604800)));
            }
        }
        manager.downloadVideos(hashMap);
    }

    private static Set copyConfigs(Set set) {
        Set hashSet = new HashSet();
        for (VideoConfig2 next : (Set<VideoConfig2>)set) {
            hashSet.add(new VideoConfig2(next.store.copyWith(null)));
        }
        return hashSet;
    }

    /**
     * Returns false when no complete config has this download URL, when its file is not
     * downloaded, or when building or starting the intent throws; otherwise it launches the player
     * and returns true.
     */
    public final boolean openVideo(String url, String vic, boolean fireImpressionOnStart) {
        BackgroundTaskQueue.getInstance().checkThread();
        log.debug("open video url " + String.valueOf(url));
        VideoConfig2 videoConfig = null;
        Iterator it = configs.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            VideoConfig2 next = (VideoConfig2) it.next();
            // The first matching complete config in set iteration order is used.
            if (next.getDownloadUrl().equals(url) && Boolean.TRUE != null && next.hasAllFields()) {
                videoConfig = next;
                break;
            }
        }
        if (videoConfig == null) {
            log.logChunked("video not found", 6);
            return false;
        } else if (manager.getVideoFile(url) == null) {
            return false;
        } else {
            VideoContainerActivity.LaunchParams launchParams = new VideoContainerActivity.LaunchParams();
            launchParams.vic = vic;
            launchParams.fireImpressionOnStart = fireImpressionOnStart;
            // Empty string when the font file is not downloaded yet.
            launchParams.fontAwesomeFilePath = manager.getFontAwesomeFile() == null ? "" : manager.getFontAwesomeFile().getAbsolutePath();
            launchParams.videoFilePath = manager.getVideoFile(url).getAbsolutePath();
            launchParams.videoConfig = videoConfig;
            this.playedCompletion = false;
            Bundle bundle = new Bundle();
            try {
                // The activity receives the config's store path as video_info, not the config
                // itself, plus the file paths and impression flag.
                bundle.putString("video_info", launchParams.videoConfig.getKey());
                bundle.putString("video_file_path", launchParams.videoFilePath);
                bundle.putString("font_awesome_file_path", launchParams.fontAwesomeFilePath);
                bundle.putString("vic", launchParams.vic);
                bundle.putBoolean("should_fire_impression_on_start", launchParams.fireImpressionOnStart);
                Intent intent = new Intent(context, VideoContainerActivity.class);
                intent.putExtras(bundle);
                // Android requires a new task when an activity is started from a context that is
                // not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (RuntimeException e) {
                e.getMessage();
                return false;
            }
        }
    }

    /**
     * Groups both sets by oid and requires every group of the first to have a same-sized group in
     * the second containing all its members, so the result depends on VideoConfig2.equals; e.g.
     * {A(oid1), B(oid1)} matches {B, A}, but not B under oid2.
     */
    private static boolean configsEqual(Set set, Set set2) {
        if (set.size() != set2.size()) {
            return false;
        }
        Map groupByOid1 = groupByOid(set);
        Map groupByOid2 = groupByOid(set2);
        if (groupByOid1.size() != groupByOid2.size()) {
            return false;
        }
        for (Map.Entry next : (Set<Map.Entry>) groupByOid1.entrySet()) {
            List list = (List) groupByOid2.get(next.getKey());
            if (list == null) {
                return false;
            }
            List<VideoConfig2> list2 = (List<VideoConfig2>) next.getValue();
            if (list2.size() != list.size()) {
                return false;
            }
            for (VideoConfig2 videoConfig2 : list2) {
                if (!list.contains(videoConfig2)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A config without an oid falls under the empty string key.
     */
    private static Map groupByOid(Set set) {
        Map hashMap = new HashMap();
        for (VideoConfig2 videoConfig2 : (Set<VideoConfig2>)set) {
            String oid = videoConfig2.getOid();
            List linkedList = (List) hashMap.get(oid);
            if (linkedList == null) {
                linkedList = new LinkedList();
                hashMap.put(oid, linkedList);
            }
            linkedList.add(videoConfig2);
        }
        return hashMap;
    }

    /**
     * Non-completion pixels always fire; a completion pixel fires once until the next openVideo,
     * and each request runs on a new BackgroundThread so the caller does not wait on the network.
     */
    public final void firePixel(String url, boolean isCompletion) {
        BackgroundTaskQueue.getInstance().checkThread();
        log.debug("fireVideoPixel - url: " + url + "isCompletion: " + isCompletion);
        if (isCompletion) {
            if (playedCompletion) {
                log.warn("ignore completion pixel, fired before");
                return;
            }
            playedCompletion = true;
        }
        new BackgroundThread(new PixelFireTask(this, url)).start();
    }

    public interface ConfigCallback {
        void onLoaded(JSONObject configJson);
    }

    /**
     * Reads the whole response at url as UTF-8 one character at a time, parses it as a JSON object
     * and hands it to the callback; any failure, invalid JSON included, is only logged and the
     * callback is not called.
     */
    public static final class ConfigFetchTask implements Runnable {
        private Logger5 log = Logger5.getRoot().forClass(VideoAdController.class);
        private String url;
        private ConfigCallback callback;

        @Override
        public final void run() {
            BufferedReader bufferedReader = null;
            try {
                InputStream openStream = new URL(url).openStream();
                bufferedReader = new BufferedReader(new InputStreamReader(openStream, Charset.forName("UTF-8")));
                StringBuilder sb = new StringBuilder();
                while (true) {
                    int read = bufferedReader.read();
                    if (read != -1) {
                        sb.append((char) read);
                    } else {
                        String content = sb.toString();

                        final JSONObject json = new JSONObject(content);
                        callback.onLoaded(json);
                        return;
                    }
                }
            } catch (Exception e3) {
                log.error("Endcap click pixel firing failed");
                e3.getMessage();
            } finally {
                // The reader is closed on every path; a close failure is logged, not rethrown.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e5) {
                        log.error(e5.getMessage());
                        log.logException(e5);
                    }
                }
            }
        }

        public ConfigFetchTask(String url, ConfigCallback configCallback) {
            this.url = url;
            this.callback = configCallback;
        }
    }
}
