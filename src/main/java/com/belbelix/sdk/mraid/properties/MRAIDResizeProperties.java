package com.belbelix.sdk.mraid.properties;

import java.util.Map;

/** The ad's resize properties, from a setResizeProperties command (sizes in dp). */
public final class MRAIDResizeProperties {

    public final int width;
    public final int height;
    public final int offsetX;
    public final int offsetY;

    private MRAIDResizeProperties(int width, int height, int offsetX, int offsetY) {
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public static class Builder {
        private final Map<String, String> properties;

        public Builder(Map<String, String> properties) {
            this.properties = properties;
        }

        /** Null when width, height, offsetX or offsetY (all required by MRAID) is missing or no number. */
        public MRAIDResizeProperties build() {
            final Integer width = number("width");
            final Integer height = number("height");
            final Integer offsetX = number("offsetX");
            final Integer offsetY = number("offsetY");
            if (width == null || height == null || offsetX == null || offsetY == null) {
                return null;
            }
            return new MRAIDResizeProperties(width, height, offsetX, offsetY);
        }

        private Integer number(String name) {
            final String value = properties.get(name);
            if (value == null) {
                return null;
            }
            try {
                return (int) Float.parseFloat(value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
