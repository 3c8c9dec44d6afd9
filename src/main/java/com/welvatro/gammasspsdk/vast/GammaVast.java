package com.welvatro.gammasspsdk.vast;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** A parsed VAST document: its ads (in-line or wrapper), their impressions, creatives, clicks and tracking URLs. */
public class GammaVast {
    public final List<Ad> ads = new ArrayList<Ad>();

    public static GammaVast initWithData(byte[] data) throws Exception {
        GammaVast vast = new GammaVast();
        XmlPullParser p = Xml.newPullParser();
        p.setInput(new ByteArrayInputStream(data), null);
        Ad ad = null; Ad.Part part = null; Ad.Creative creative = null; String event = null;
        for (int t = p.getEventType(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
            if (t != XmlPullParser.START_TAG) continue;
            String n = p.getName();
            if ("Ad".equals(n)) vast.ads.add(ad = new Ad());
            else if (ad == null) continue;
            else if ("InLine".equals(n)) ad.inLine = part = new Ad.Part();
            else if ("Wrapper".equals(n)) ad.wrapper = part = new Ad.Part();
            else if (part == null) continue;
            else if ("Creative".equals(n)) part.creatives.add(creative = new Ad.Creative());
            else if ("Linear".equals(n) && creative != null) creative.linear = new Ad.Creative.Linear();
            else if ("Tracking".equals(n)) event = p.getAttributeValue(null, "event");
            String text = " Impression Tracking ClickThrough ClickTracking CustomClick MediaFile VASTAdTagURI ".contains(" " + n + " ") ? p.nextText().trim() : null;
            if (text == null) continue;
            Ad.Creative.Linear l = creative == null ? null : creative.linear;
            if ("Impression".equals(n)) part.impressions.add(new Ad.Impression(text));
            else if ("VASTAdTagURI".equals(n)) part.VASTAdTagUri = text;
            else if (l == null) continue;
            else if ("Tracking".equals(n)) creative.trackingEvents.add(new Ad.Creative.Tracking(event, text));
            else if ("ClickThrough".equals(n)) l.clickThrough = text;
            else if ("ClickTracking".equals(n)) l.clickTrackings.add(new Ad.Creative.Linear.ClickTracking(text));
            else if ("CustomClick".equals(n)) l.customClicks.add(new Ad.Creative.Linear.CustomClick(text));
            else if ("MediaFile".equals(n)) l.mediaFiles.add(new Ad.Creative.Linear.MediaFile(text));
        }
        return vast;
    }

    /** GETs a tracking URL off the calling thread. */
    static void fire(final String url) {
        if (url == null || url.isEmpty()) return;
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.getResponseCode();
                    c.disconnect();
                } catch (Exception ignored) { }
            }
        }).start();
    }

    public static class Ad {
        public Part inLine, wrapper;

        public static class Url {
            public final String url;
            Url(String url) { this.url = url; }
        }

        public static class Impression extends Url { Impression(String u) { super(u); } }

        public static class Part {
            public String VASTAdTagUri;
            public final List<Impression> impressions = new ArrayList<Impression>();
            public final List<Creative> creatives = new ArrayList<Creative>();

            Creative.Linear linear() {
                for (Creative c : creatives) if (c.linear != null) return c.linear;
                return null;
            }
            public List<Impression> getImpressions() { return impressions; }
            public String getClickThrough() { return linear() == null ? null : linear().clickThrough; }
            public List<Creative.Linear.ClickTracking> getClickTracking() { return linear() == null ? null : linear().clickTrackings; }
            public List<Creative.Linear.CustomClick> getCustomClicks() { return linear() == null ? null : linear().customClicks; }
            public List<Creative.Tracking> getTrackingEvents() {
                List<Creative.Tracking> all = new ArrayList<Creative.Tracking>();
                for (Creative c : creatives) all.addAll(c.trackingEvents);
                return all;
            }
        }

        public static class Creative {
            public Linear linear;
            public final List<Tracking> trackingEvents = new ArrayList<Tracking>();

            public static class Tracking extends Url {
                public final String event;
                Tracking(String event, String u) { super(u); this.event = event; }
            }

            public static class Linear {
                public String clickThrough;
                public final List<ClickTracking> clickTrackings = new ArrayList<ClickTracking>();
                public final List<CustomClick> customClicks = new ArrayList<CustomClick>();
                public final List<MediaFile> mediaFiles = new ArrayList<MediaFile>();

                public static class ClickTracking extends Url { ClickTracking(String u) { super(u); } }
                public static class CustomClick extends Url { CustomClick(String u) { super(u); } }
                public static class MediaFile extends Url { MediaFile(String u) { super(u); } }
            }
        }

        public boolean isWrapper() { return wrapper != null; }
        public boolean isInline() { return inLine != null; }

        /** An in-line ad with a media file to play. */
        public boolean playMediaFile() {
            return inLine != null && inLine.linear() != null && !inLine.linear().mediaFiles.isEmpty();
        }

        public String getClickThroughUrl() { return inLine == null ? null : inLine.getClickThrough(); }

        public void trackEvent(TRACKING_EVENTS_TYPE type) {
            if (inLine != null) for (Creative.Tracking t : inLine.getTrackingEvents()) if (type.name().equals(t.event)) fire(t.url);
        }

        public void trackImpressions() {
            if (inLine != null) for (Impression i : inLine.impressions) fire(i.url);
        }

        /** Wrapper tracking added to the in-line ad it wraps. */
        public void addImpressions(List<Impression> list) { if (list != null && inLine != null) inLine.impressions.addAll(list); }
        public void addClickTracking(List<Creative.Linear.ClickTracking> list) { if (list != null && playMediaFile()) inLine.linear().clickTrackings.addAll(list); }
        public void addCustomClicks(List<Creative.Linear.CustomClick> list) { if (list != null && playMediaFile()) inLine.linear().customClicks.addAll(list); }
        public void addTrackingEvents(List<Creative.Tracking> list) { if (list != null && playMediaFile()) inLine.creatives.get(0).trackingEvents.addAll(list); }
    }
}
