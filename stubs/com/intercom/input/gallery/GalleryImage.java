// Stand-in for the Intercom composer's gallery image (the Intercom SDK, a messaging service, is
// not served): an image picked in the gallery; its one-letter fields are what the callers read.
package com.intercom.input.gallery;

public class GalleryImage {
    /** a: name, b: mime type, c: path, d: preview path, e-h: width, height, size, orientation, i: annotated. */
    public final String a, b, c, d;
    public final int e, f, g, h;
    public final boolean i;

    GalleryImage(a builder) {
        a = builder.a; b = builder.b; c = builder.c; d = builder.d;
        e = builder.e; f = builder.f; g = builder.g; h = builder.h; i = builder.i;
    }

    /** Builder. */
    public static class a {
        public String a, b, c, d;
        public int e, f, g, h;
        public boolean i;

        public GalleryImage a() {
            return new GalleryImage(this);
        }
    }
}
