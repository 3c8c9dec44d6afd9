/*
 * JavaScript call templates for the MRAID events sent into the page. Each %NAME placeholder is
 * replaced with text before the script is loaded as a "javascript:" URL. Every placeholder sits
 * inside single quotes, so numbers and booleans reach the page as strings. For example,
 * VISIBILITY_CHANGED becomes fireVisibilityChangedEvent('true').
 */
package unnamed;

public enum MraidEvent {
    ON_READY("window.mraidBridge.fireReadyEvent({  " +
            "state : '%STATE', " +
            "placementType : '%AD_UNIT',   " +
            "maxWidth : '%MAX_WIDTH',   " +
            "maxHeight : '%MAX_HEIGHT',   " +
            "width : '%WIDTH',   " +
            "height : '%HEIGHT',   " +
            "x : '%LEFT_MARGIN',   " +
            "y : '%TOP_MARGIN',   " +
            "supportsSMS : true,   " +
            "supportsTel : true,   " +
            "supportsCalendar : true,   " +
            "supportsStorePicture : true,   " +
            "supportsHTML5 : true })"),
    ERROR("window.mraidBridge.fireErrorEvent({ message: '%ERROR' , action : '%METHOD' })"),
    SIZE_CHANGED("window.mraidBridge.fireSizeChangedEvent({ width : '%WIDTH', height : '%HEIGHT', offSetX : '%LEFT_MARGIN', offSetY : '%TOP_MARGIN'})"),
    SCREEN_SIZE_CHANGED("window.mraidBridge.fireSetScreenSize({ width : '%WIDTH', height : '%HEIGHT'})"),
    STATE_CHANGED("window.mraidBridge.fireStateChangeEvent('%STATE')"),
    VISIBILITY_CHANGED("window.mraidBridge.fireVisibilityChangedEvent('%IS_VIEWABLE')"),
    AD_CLOSED("window.mraidBridge.fireAdClosedEvent()");
    /**
     * The raw template. Callers prefix it with "javascript:" and replace the placeholders
     * themselves.
     */
    final String script;
    MraidEvent(String script) {
        this.script = script;
    }
}
