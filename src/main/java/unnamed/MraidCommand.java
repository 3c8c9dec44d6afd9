package unnamed;

/** The MRAID commands a page sends as mraid://COMMAND?params; the host names the command. */
enum MraidCommand {
    CLOSE("close"),
    SHRINK("shrink"),
    RESIZE("resize"),
    EXPAND_WEBVIEW("expand"),
    USE_CUSTOM_CLOSE("useCustomClose"),
    OPEN("open"),
    SET_ORIENTATION_PROPERTIES("setOrientationProperties"),
    PLAY_VIDEO("playVideo"),
    STORE_PICTURE("storePicture"),
    CREATE_CALENDAR_EVENT("createCalendarEvent"),
    LOG("log"),
    UNKNOWN("unknown");

    final String commandName;

    MraidCommand(String commandName) {
        this.commandName = commandName;
    }

    static MraidCommand fromString(String name) {
        for (MraidCommand command : values()) {
            if (command.commandName.equals(name)) {
                return command;
            }
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {
        return commandName;
    }
}
