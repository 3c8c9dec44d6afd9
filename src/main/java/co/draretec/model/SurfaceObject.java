/*
 * Sends touch down, move and up actions to three abstract handlers. onTouchEvent ignores every
 * other action, swallows any exception a handler throws, and always returns true.
 */
package co.draretec.model;

import android.view.MotionEvent;

public abstract class SurfaceObject
{
	public abstract void touchesBegan(MotionEvent event);
	public abstract void touchesMoved(MotionEvent event);
	public abstract void touchesEnded(MotionEvent event);

	public boolean onTouchEvent(MotionEvent event)
	{
		try 
		{
			switch (event.getAction()) 
			{
			case MotionEvent.ACTION_DOWN : this.touchesBegan(event);break;
			case MotionEvent.ACTION_MOVE : this.touchesMoved(event);break;
			case MotionEvent.ACTION_UP : this.touchesEnded(event);break;
			default:			
				break;
			}
		}
		catch (Exception e) 
		{
		}
		return true;
	}
}
