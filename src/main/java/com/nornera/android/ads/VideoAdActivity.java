package com.nornera.android.ads;

/** The host of video ads: an {@link AdActivity} declared apart so it can run hardware accelerated. */
public class VideoAdActivity extends AdActivity {
}
