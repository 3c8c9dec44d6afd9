package unnamed;

/** How a flow's touchpoint is displayed: the container config's "mobile_display_info". */
final class TouchpointInfo {
    final MobileDisplayInfo displayInfo;

    TouchpointInfo(MobileDisplayInfo displayInfo) {
        this.displayInfo = displayInfo;
    }

    String describe() {
        return String.valueOf(displayInfo.store.getJson());
    }
}
