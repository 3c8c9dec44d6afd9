/*
 * Slide-to-choose control: a center handle that the user drags toward a left or right target,
 * drawn from a SlideSelectorConfig's state tables. The constructor decodes bitmaps, places three
 * containers in a row by left margin and draws each slot through refreshIcons, which reads state
 * contentType for the left slot and state 0 for the other two, then the frame for the visual
 * state: 0 at rest, 1 while dragging freely, 2 once a side is selected. onTouchEvent moves the
 * handle, snaps it onto a target when the containers overlap, and on release records 0, 1 or 2 for
 * getSlideSelectorStatus.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braroto.lockscreen.R;

public final class SlideSelectorLayout extends DefaultSlideSelector {

	private Context context;
	private RelativeLayout leftContainer, rightContainer, selectorContainer;
	private Bitmap left, center, right;
	private ImageView leftIcon, leftIconOverlay, selector, rightIcon, rightIconOverlay;
	private int leftPosition, centerPosition, rightPosition;
	private final int width;
	private final int height;
	private boolean leftSelected, rightSelected;
	private int currentPosition;
	SlideSelectorConfig config;
	private int slideStatus;

	@SuppressWarnings("deprecation")
	public SlideSelectorLayout(Context context, SlideSelectorConfig params) {
		super(context);
		this.context = context;

		// The left slot width comes from state 0 frame 1 and the overall height from the center's
		// state 0 frame 0; the config must hold these entries, or getState or getFrame returns
		// null and the next dereference throws.
		ResourceSpec leftParams = params.leftStates.getState(0).getFrame(1);
		ResourceSpec centerParams = params.centerStates.getState(0).getFrame(0);

		width = leftParams.width;
		height = centerParams.height;
		

		// contentType is set to 0 here, so the left image starts from state 0 until
		// setLockScreenContentType is called.
		this.contentType = 0;
		config = params;

		//Left view
		ResourceSpec item = params.leftStates.getState(contentType).getFrame(0);
		// refreshIcons recycles these bitmaps when it first draws each slot and never reassigns
		// the fields, so later calls find them already recycled and skip them; center's width is
		// read below before that happens.
		left = BitmapDecoder.decode(getResources(), item.resId, item.width, item.height);

		//Center view
		item = params.centerStates.getState(0).getFrame(0);
		center = BitmapDecoder.decode(getResources(), item.resId, item.width, item.height);

		//Right view
		item = params.rightStates.getState(0).getFrame(0);
		right = BitmapDecoder.decode(getResources(), item.resId, item.width, item.height);

		//Container
		FrameLayout.LayoutParams containerLayout = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.CENTER_HORIZONTAL);
		// The top margin comes from the inherited SelectorParams margin; the width wraps the
		// containers and the height is the center frame's height.
		containerLayout.setMargins(0, params.margin, 0, 0);
		
		setLayoutParams(containerLayout);

    	//Layout
    	leftContainer = new RelativeLayout(context);
    	rightContainer = new RelativeLayout(context);
    	selectorContainer = new RelativeLayout(context);

    	//Margin
    	leftPosition = 0;
    	// Example: width 100, centerOffset 10, a 60-pixel-wide center bitmap and rightOffset 10
    	// place the left target at 0, the handle at 110 and the right target at 180.
    	centerPosition = width + params.centerOffset;
    	rightPosition = centerPosition + center.getWidth() + params.rightOffset;

    	//Params
    	RelativeLayout.LayoutParams leftContainerLayout = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
    	RelativeLayout.LayoutParams rightContainerLayout = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
    	RelativeLayout.LayoutParams selectorContainerLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    	leftContainerLayout.leftMargin = leftPosition;
    	leftContainerLayout.addRule(RelativeLayout.CENTER_VERTICAL);

    	rightContainerLayout.leftMargin = rightPosition;
    	rightContainerLayout.addRule(RelativeLayout.CENTER_VERTICAL);

    	selectorContainerLayout.leftMargin = centerPosition;
    	selectorContainerLayout.addRule(RelativeLayout.CENTER_VERTICAL);

    	leftContainer.setLayoutParams(leftContainerLayout);
    	rightContainer.setLayoutParams(rightContainerLayout);
    	selectorContainer.setLayoutParams(selectorContainerLayout);

    	//Image views
    	leftIcon = new ImageView(context);
    	leftIconOverlay = new ImageView(context);
    	selector = new ImageView(context);
    	rightIcon = new ImageView(context);
    	rightIconOverlay = new ImageView(context);

    	//Draw
    	refreshIcons(1, 0);
    	selectorContainer.addView(selector);
    	addView(selectorContainer);
    	
    	refreshIcons(0, 0);

    	// The overlay is added before the icon, so the icon draws on top of it.
    	leftContainer.addView(leftIconOverlay);
    	leftContainer.addView(leftIcon);
    	addView(leftContainer);

    	refreshIcons(2, 0);

    	rightContainer.addView(rightIconOverlay);
    	rightContainer.addView(rightIcon);
    	addView(rightContainer);
    	
    	currentPosition = centerPosition;
	}

	@SuppressWarnings("deprecation")
    private void refreshIcons(int position, int state) {
	
    	// Only the left slot varies its state by contentType; the handle and the right slot always
    	// read state 0.
    	int minValue = 0;
    	if(position == 0) {
    		minValue = contentType;
    	}
    	
    	StateMap states = null;
    	Bitmap icon =  null;
    	ImageView view = null;
    	ImageView overlay = null;
    	if(position == 0) {
    		icon = left;
    		view = leftIcon;
    		overlay = leftIconOverlay;
        	states = config.leftStates;
    	} else if(position == 1) {
    		icon = center;
    		view = selector;
        	states = config.centerStates;
    	} else {
    		icon = right;
    		view = rightIcon;
    		overlay = rightIconOverlay;
        	states = config.rightStates;
    	}
    	
    	// Recycles the original decoded bitmap only once, since isRecycled is true on every later
    	// call.
    	if ((icon != null) && !icon.isRecycled()) {
    		icon.recycle();
    	}

        // Side slots also refresh their overlay: for frame 1 it shows the state's frame 0 behind
        // the icon, for any other frame it is cleared to transparent.
        if ((position == 0) || (position == 2)) {
        	ResourceSpec item = states.getState(minValue).getFrame(0);

        	RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(item.width, item.height);
        	if(state == 1) {
        		Bitmap overlayIcon = BitmapDecoder.decode(getResources(), item.resId, item.width, item.height);
        		
        		layout.addRule(RelativeLayout.CENTER_IN_PARENT);
        		overlay.setLayoutParams(layout);
        		overlay.setImageBitmap(overlayIcon);
        	} else {
	        	layout.addRule(RelativeLayout.CENTER_IN_PARENT);
	        	overlay.setLayoutParams(layout);
	        	overlay.setImageResource(android.R.color.transparent);
        	}
        }

        // Example: refreshIcons(0, 2) with contentType 3 draws left state 3 frame 2, centered at
        // that frame's width and height.
        ResourceSpec item = states.getState(minValue).getFrame(state);
    	Bitmap newIcon = BitmapDecoder.decode(getResources(), item.resId, item.width, item.height);

    	RelativeLayout.LayoutParams iconLayout = new RelativeLayout.LayoutParams(item.width, item.height);
    	iconLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

    	view.setLayoutParams(iconLayout);
    	view.setImageBitmap(newIcon);
    }
	
	@Override
	public void setLockScreenContentType(int type) {
		
		super.setLockScreenContentType(type);
		// Redraws only the left slot, the one whose state depends on the content type.
		refreshIcons(0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		//Expand touch area
		int overlapMargin = context.getResources().getDimensionPixelSize(R.dimen.lockscreen_overlap_checking_margin);
		// The touch point is widened by the margin on every side into a square used by the bounds
		// test below.
		TouchArea touchArea = new TouchArea((int) event.getX() - overlapMargin, (int) event.getY() - overlapMargin, (int) event.getX() + overlapMargin, (int) event.getY() + overlapMargin);

		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				//Select Left
				if(!leftSelected && overlaps(selectorContainer, leftContainer)) {
					refreshIcons(0, 2);
					refreshIcons(1, 2);

					setSelectorPosition(leftPosition);

					leftSelected = true;
				}
				//Select Right
				else if(!rightSelected && overlaps(selectorContainer, rightContainer)) {
					refreshIcons(2, 2);
					refreshIcons(1, 2);

					setSelectorPosition(rightPosition);
					rightSelected = true;
				}

	        	//Left Out Of Bound
				Rect leftRect = new Rect(leftContainer.getLeft(), leftContainer.getTop(), leftContainer.getRight(), leftContainer.getBottom());
	        	
				//Right Out Of Bound
				Rect rightRect = new Rect(rightContainer.getLeft(), rightContainer.getTop(), rightContainer.getRight(), rightContainer.getBottom());
	        	
				// The handle is released to follow the finger when nothing is selected, or when
				// the touch square has moved back toward center past the selected target: for
				// left, the square neither meets the target nor lies wholly left of it, and for
				// right the same test is mirrored.
				if(((!leftSelected && !rightSelected) ||
	        		(leftSelected && !(intersectsWithMargin(touchArea.bounds, leftRect, 0) || (touchArea.bounds.right < leftRect.left))) ||
	        		(rightSelected && !(intersectsWithMargin(touchArea.bounds, rightRect, 0) || (touchArea.bounds.left > rightRect.right))))) {

					refreshIcons(1, 1);
					refreshIcons(0, 1);
					refreshIcons(2, 1);

					setSelectorPositionByTouch((int) event.getX());

					leftSelected = false;
					rightSelected = false;
				}
				
	            break;
	        case MotionEvent.ACTION_UP:
	            if(leftSelected) {
	            	// Status 1 means left and 2 means right; a selected handle stays on its target
	            	// after release, and only an unselected one returns to center.
	            	slideStatus = 1;
	            } else if(rightSelected) {
	            	slideStatus = 2;
	            } else {
	            	slideStatus = 0;
	            }
	            
	            if(!leftSelected && !rightSelected) {
	            	resetSelector();
	            }
	            break;
		}
		return true;
	}
	
	public void resetSelector() {
		refreshIcons(1, 0);
		refreshIcons(0, 0);
		refreshIcons(2, 0);

		setSelectorPosition(centerPosition);

		leftSelected = false;
		rightSelected = false;
	}

	private void setSelectorPositionByTouch(int x) {
		
		// Centers the handle under the finger, clamped inside the control: with a 60-pixel handle
		// in a 300-pixel control, x 20 gives 0, x 150 gives 120 and x 290 gives 240.
		currentPosition = x - (selectorContainer.getWidth() / 2);

		if(currentPosition < 0) {
        	currentPosition = 0;
		}
        else if(currentPosition > getWidth() - selectorContainer.getWidth()) {
        	currentPosition = getWidth() - selectorContainer.getWidth();
		}

		setSelectorPosition(currentPosition);
	}

	private void setSelectorPosition(int position) {
	
		// The handle moves by changing its leftMargin; setLayoutParams requests a new layout pass
		// so the change shows.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectorContainer.getLayoutParams();
		layoutParams.leftMargin = position;
	
		selectorContainer.setLayoutParams(layoutParams);
	}

	private boolean overlaps(View view, View other) {
	
		int[] location = new int[2];
		int[] otherLocation = new int[2];
	
		// Uses screen coordinates, so the two views need not share a parent; intersects then
		// compares only their horizontal extents.
		view.getLocationOnScreen(location);
		other.getLocationOnScreen(otherLocation);
	
		return intersects(new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight()), new Rect(otherLocation[0], otherLocation[1], otherLocation[0] + other.getWidth(), otherLocation[1] + other.getHeight()));
	}
	
	private boolean intersects(Rect first, Rect second) {
	
		// Uses the same dimension that widens the touch area in onTouchEvent.
		int overlapMargin = context.getResources().getDimensionPixelSize(R.dimen.lockscreen_overlap_checking_margin);
		
		return intersectsWithMargin(first, second, overlapMargin);
	}

	private static boolean intersectsWithMargin(Rect first, Rect second, int margin) {

		// Horizontal test only: the spans must overlap by at least margin pixels. Example: spans 0
		// to 100 and 90 to 200 overlap by 10, so margin 5 passes and margin 20 fails; margin 0
		// also accepts edges that just touch.
		return ((first.left + margin <= second.right) && (second.left + margin <= first.right));
	}

	final class TouchArea {
		public Rect bounds;
		
		public TouchArea(int left, int top, int right, int bottom) {
			bounds = new Rect(left, top, right, bottom);
		}
	}

	@Override
	public int getSlideSelectorStatus() {
		
		// Holds the value set by the last ACTION_UP, and 0 before any release.
		return slideStatus;
	}
	
	/**
	 * Extends SelectorParams so the margin travels with the three state tables; centerOffset and
	 * rightOffset set the gaps before the handle and before the right target.
	 */
	public static final class SlideSelectorConfig extends SelectorParams {
		StateMap leftStates;
		StateMap rightStates;
		StateMap centerStates;
        int centerOffset;
        int rightOffset;
    }
}
