package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import co.draretec.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Slide showing the ad's own media: an image, an animated GIF or a looping muted video. Without
 * media it shows the default image.
 */
public class ImageViewSlide extends BaseAdSlide {

    private AdConfig2.AdType2 mediaType;
    private String mediaPath;
    private boolean defaultImage = true;
    private VideoView videoView;

    public ImageViewSlide(Activity activity) {
        super(activity, "ImageViewSlide");
    }

    ImageViewSlide setMedia(AdConfig2.AdType2 type, String path) {
        this.mediaType = type;
        this.mediaPath = path;
        this.defaultImage = path == null;
        return this;
    }

    @Override
    public SelectorItem build() {
        if (activity == null) {
            return null;
        }
        FrameLayout frame = new FrameLayout(activity);
        container = frame;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        if (!defaultImage && mediaType == AdConfig2.AdType2.VIDEOVIEW) {
            videoView = new VideoView(activity);
            videoView.setVideoURI(Uri.parse(mediaPath));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.setLooping(true);
                    player.setVolume(0f, 0f);
                    player.start();
                }
            });
            frame.addView(videoView, params);
        } else {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frame.addView(imageView, params);
            loadImage(imageView);
        }
        return new SelectorItem(frame, null);
    }

    private void loadImage(ImageView imageView) {
        if (defaultImage) {
            imageView.setImageResource(R.drawable.bg_thirdparty);
            return;
        }
        if (mediaType == AdConfig2.AdType2.GIF) {
            Glide.with(activity).load(mediaPath).asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
            return;
        }
        Bitmap bitmap;
        synchronized (drawableCache) {
            bitmap = drawableCache.get(mediaPath);
        }
        if (bitmap == null && advertisement != null) {
            bitmap = ImageCache.getCachedBitmap(advertisement);
            if (bitmap != null) {
                synchronized (drawableCache) {
                    drawableCache.put(mediaPath, bitmap);
                }
            }
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            Glide.with(activity).load(mediaPath)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        }
    }

    @Override
    public void onSlotLoaded(int position, AdConfig2 config) {
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    public void onDetach() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void releaseViews() {
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        if (container != null) {
            releaseViewsIn(container);
        }
        super.releaseViews();
    }

    /**
     * Builds a page from the default image or a given media path, without a slot object.
     */
    public static class Builder {
        private final ImageViewSlide slide;

        public Builder(Activity activity) {
            slide = new ImageViewSlide(activity);
        }

        public Builder setDefaultImage() {
            slide.setMedia(null, null);
            return this;
        }

        public Builder setMedia(AdConfig2.AdType2 type, String path) {
            slide.setMedia(type, path);
            return this;
        }

        public Builder setSlotId(int slotId) {
            slide.setSlotId(slotId);
            return this;
        }

        public SelectorItem build() {
            return slide.build();
        }
    }
}
