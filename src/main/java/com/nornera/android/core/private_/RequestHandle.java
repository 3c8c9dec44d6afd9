/*
 * Gives callers a handle on a running RequestTask: they can cancel it, query its state, and keep a
 * list of callbacks. State questions go to the task; the callback list is only stored here, and
 * nothing in this file calls its entries.
 */
package com.nornera.android.core.private_;

import java.util.ArrayList;

public final class RequestHandle
{
  private ArrayList<ResultCallback2> callbacks;
  private RequestTask                task;

  private RequestHandle(RequestTask task)
  {
    this.task = task;
    this.callbacks = new ArrayList<ResultCallback2>();
  }

  /**
   * Cancels through the task, which also cancels its future and closes the signed request.
   */
  public final void cancel()
  {
    if (task != null) {
      task.cancel();
    }
  }

  public static RequestHandle create(RequestTask task)
  {
    return new RequestHandle(task);
  }

  public final boolean isDone()
  {
    // True after cancellation as well as after a normal finish.
    return !task.isActive();
  }

  public final boolean isFinished()
  {
    // False for a cancelled task, unlike isDone.
    return task.isFinished();
  }

  public final void addCallback(ResultCallback2 callback)
  {
    callbacks.add(callback);
  }

  /**
   * Returns the live list, so changes made by the caller affect this handle.
   */
  public final ArrayList<ResultCallback2> getCallbacks()
  {
    return callbacks;
  }
}
