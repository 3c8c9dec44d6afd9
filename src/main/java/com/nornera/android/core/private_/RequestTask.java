/*
 * Tracks one request through its life: its state, the future it runs in, and the signed request it
 * holds open. Every state change is synchronized on the task, so the worker, the timeout watcher
 * and a cancelling caller see one consistent state. tryFinish lets exactly one of them claim
 * completion; cancel and finish both close the held request.
 */
package com.nornera.android.core.private_;

import java.util.concurrent.Future;

public final class RequestTask<T>
{

  private final Request<T> request;
  private AdFragmentBase   base;
  /**
   * Null until setRunning; isActive treats null as active, so a task counts as active before it
   * starts.
   */
  private RequestState     state;
  private Future<T>        future;

  RequestTask(Request<T> request)
  {
    this.request = request;
  }

  public final synchronized void finish()
  {
    // A cancelled task keeps its CANCELED state, so isFinished stays false for it.
    if (state != RequestState.CANCELED) {
      state = RequestState.FINISHED;
    }
    if ((base != null) && (!base.isClosed())) {
      this.base.close();
    }
  }

  public final synchronized boolean isFinished()
  {
    return state == RequestState.FINISHED;
  }

  public final synchronized boolean isActive()
  {
    return (state != RequestState.CANCELED) && (state != RequestState.FINISHED);
  }

  final synchronized boolean tryFinish()
  {
    // Checks and finishes under one lock, so when several threads race only the first gets true.
    boolean active = isActive();
    if (active) {
      finish();
    }
    return active;
  }

  public final synchronized void setRunning()
  {
    if (state != RequestState.CANCELED) {
      state = RequestState.RUNNING;
    }
  }

  public final void cancel()
  {
    synchronized (this) {
      state = RequestState.CANCELED;
      if (future != null) {
        // Passing true interrupts the worker if it is already running.
        future.cancel(true);
      }
      if (base != null) {
        base.close();
      }
      synchronized (this) {
        // Wakes threads waiting on this task's monitor.
        this.notifyAll();
      }
    }
  }

  public final Request<T> getRequest()
  {
    return request;
  }

  final AdFragmentBase getBase()
  {
    return base;
  }

  final synchronized void setBase(AdFragmentBase base)
  {
    this.base = base;
  }

  final synchronized void setFuture(Future<T> future)
  {
    this.future = future;
    // Handles a cancel that arrived before the future existed by cancelling it as soon as it is
    // set.
    if ((future != null) && (state == RequestState.CANCELED)) {
      future.cancel(true);
    }
  }
}
