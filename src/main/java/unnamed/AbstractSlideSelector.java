/*
 * Base view for a slide selector: a RelativeLayout that stores a content type and a listener, and
 * defines the lookup tables a subclass reads its images from. A StateMap maps a state index to a
 * FrameMap, which maps a frame index to a ResourceSpec holding a resource id and the size to
 * decode it at.
 */
package unnamed;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.HashMap;

public abstract class AbstractSlideSelector extends RelativeLayout {
	protected int contentType;
	SlideSelectorListener listener;

	public AbstractSlideSelector(Context context) {
		super(context);
	}

	public void setLockScreenContentType(int type) {
		contentType = type;
	}

	public void setSlideSelectorListener(SlideSelectorListener listener) {
		this.listener = listener;
	}

	/**
	 * The base reports 0; SlideSelectorLayout overrides this with the result of the last touch
	 * release.
	 */
	public int getSlideSelectorStatus() {
		
		return 0;
	}
	
	public static class SelectorParams {
        public int margin;
	}

	public static final class ResourceSpec {
		int resId;
        int width;
        int height;
    }
	
	public static final class FrameMap {
		private final HashMap<Integer, ResourceSpec> frames;

	    public FrameMap() {
	    	frames = new HashMap<Integer, ResourceSpec>();
	    }

	    public final ResourceSpec getFrame(Integer frameIndex) {
	    	
	        // HashMap.get returns null for an index with no entry, so callers that dereference the
	        // result need that entry present.
	        return frames.get(frameIndex);
	    }

	}
	
	public static final class StateMap {
	    private HashMap<Integer, FrameMap> states = new HashMap<Integer, FrameMap>();

	    public final FrameMap getState(Integer index) {
	    	
	        return states.get(index);
	    }

	}

	public interface SlideSelectorListener {
	}
}
