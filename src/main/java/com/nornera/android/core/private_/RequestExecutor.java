/*
 * Runs Request objects against the network and reports results either by return value or through a
 * callback. All paths end in performRequest, which marks the task running, fetches or refreshes an
 * access token when needed, builds and signs the HTTP request, executes it, parses the body and
 * hands a RequestResult to the request's onResult hook. The async entry points submit work to
 * MainQueue; when a timeout is set, a second queued job waits on the future and delivers the
 * outcome. RequestTask.tryFinish is the gate that lets only the first finisher fire the callback,
 * whether that is the worker, the timeout watcher or the submit failure path. toCoreError maps
 * every failure to a CoreError.
 */
package com.nornera.android.core.private_;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.nornera.android.core.CoreContext;
import com.nornera.android.core.util.MainQueue;
import com.nornera.android.core.util.Validator;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public final class RequestExecutor
{

  /**
   * Prevent an instance creation
   */
  private RequestExecutor()
  {
  }

  /**
   * Executes a request synchronously
   */
  public static <T> T execute(final Request<T> request) throws CoreError
  {
    return execute(request, 0);
  }

  /**
   * Executes a request synchronously with timeout.
   *
   * If timeout is 0, will do the request on calling thread
   */
  static <T> T execute(final Request<T> request, long timeout) throws CoreError
  {
    // The task is finished on both success and failure below, which also closes the signed request
    // it holds.
    final RequestTask<T> task = new RequestTask<T>(request);
    Callable<T> callable = new Callable<T>()
    {
      @Override
      public T call() throws Exception
      {
        return performRequest(task);
      }
    };
    try {
      // Sync version
      T result;
      if (timeout == 0) {
        // With no timeout the work runs on the calling thread, so the caller blocks for the whole
        // request including any token refresh.
        result = callable.call();
      }
      else {
        Future<T> future = MainQueue.submit(callable);
        // A TimeoutException here becomes a TimeoutError through toCoreError; an exception thrown
        // inside the job arrives wrapped in ExecutionException and is unwrapped there.
        result = future.get(timeout, TimeUnit.MILLISECONDS);
      }
      task.finish();
      return result;
    }
    catch (Throwable t) {
      task.finish();
      throw toCoreError(t);
    }
  }

  /**
   * Executes a request asynchronously
   */
  public static <T> RequestTask<T> executeAsync(final Request<T> request, final ResultCallback2<T> callback)
  {
    return executeAsync(request, callback, 0, false);
  }

  /**
   * Executes a request asynchronously with timeout
   *
   * If timeout is 0, it will never timeout
   */
  public static <T> RequestTask<T> executeAsync(final Request<T> request, final ResultCallback2<T> callback,
                                                long timeout, TimeUnit timeUnit)
  {
    long timeoutInMillis;
    // Normalises to milliseconds, e.g. 5 with TimeUnit.SECONDS becomes 5000.
    if (timeUnit != TimeUnit.MILLISECONDS) {
      timeoutInMillis = timeUnit.toMillis(timeout);
    }
    else {
      timeoutInMillis = timeout;
    }
    return executeAsync(request, callback, timeoutInMillis);
  }

  /**
   * Executes a request asynchronously with timeout in ms.
   *
   * If timeout is 0, it will never timeout
   */
  public static <T> RequestTask<T> executeAsync(final Request<T> request, final ResultCallback2<T> callback,
                                                long timeoutInMillies)
  {
    return executeAsync(request, callback, timeoutInMillies, false);
  }

  /**
   * Executes a request asynchronously with high priority and without timeout
   */
  public static <T> RequestTask<T> executeHighPriority(final Request<T> request,
                                                       final ResultCallback2<T> callback)
  {
    return executeAsync(request, callback, 0, true);
  }

  /**
   * Shared async executor
   */
  private static <T> RequestTask<T> executeAsync(final Request<T> request, final ResultCallback2<T> callback,
                                                 final long timeout, boolean highPriority)
  {
    // Returned to the caller even when submission fails, so it can always be queried or cancelled.
    final RequestTask<T> task = new RequestTask<T>(request);
    final long timeoutInMillis = timeout;
    try {
      Callable<T> call = new Callable<T>()
      {
        @Override
        public T call() throws Exception
        {
          CoreError error = null;
          T result = null;

          try {
            result = performRequest(task);
          }
          catch (CoreError e) {
            // performRequest only throws CoreError, so other exceptions cannot escape this catch
            // except as CoreError.
            error = toCoreError(e);
          }

          // If timeout is not zero, we are going to fire the callback on the task {@link Future#get}
          if (timeoutInMillis == 0 && task.tryFinish() && (callback != null)) {
            if (error == null) {
              callback.onResult(result);
            }
            else {
              callback.onError(error);
            }
          }

          // Rethrowing makes the error visible through the future, which the timeout watcher reads
          // via get.
          if (error != null) {
            throw error;
          }
          return result;
        }
      };

      final Future<T> future = MainQueue.submitWithPriority(call, highPriority);
      // setFuture cancels the future at once if the task was cancelled before this point.
      task.setFuture(future);

      // With a timeout, this watcher owns callback delivery: it waits up to the limit and reports
      // either the result or the mapped error, and the worker's own delivery branch is skipped.
      if (timeout > 0) {
        MainQueue.execute(new Runnable()
        {

          @Override
          public void run()
          {
            T result = null;

            try {
              result = future.get(timeoutInMillis, TimeUnit.MILLISECONDS);
              // If the task was cancelled or already finished, tryFinish returns false and no
              // callback fires.
              if ((task.tryFinish()) && (callback != null)) {
                callback.onResult(result);
              }
            }
            catch (Throwable t) {
              if (task.tryFinish() && (callback != null)) {
                final CoreError error = toCoreError(t);
                callback.onError(error);
              }
            }
          }
        });
      }
    }
    catch (Throwable t) {
      // Reached if submitting or scheduling throws; e.g. a RejectedExecutionException is reported
      // as a CoreError saying the thread pool rejected the request.
      if (task.tryFinish() && (callback != null)) {
        callback.onError(toCoreError(t));
      }
    }
    return task;
  }

  /**
   * Executes a request on the current thread.
   */
  private static <T> T performRequest(RequestTask<T> task) throws CoreError
  {
    try {
      Authenticator<?> auth;
      T result;
      long startTimestamp = SystemClock.elapsedRealtime();

      // setRunning does not override a cancelled state, so a cancelled task stays cancelled while
      // this call proceeds.
      task.setRunning();

      auth = task.getRequest().getAuthenticator();
      // This check runs only while the request still wants authentication; refresh turns that off,
      // so the retry does not refresh again here.
      if (task.getRequest().needsAuthentication()) {
        final AccessToken accessToken = task.getRequest().getAuthenticator().getAccessToken();
        // A null token object skips the refresh; only a present token with an empty string
        // triggers it.
        if (accessToken != null && Validator.isNullOrEmpty(accessToken.getAccessToken())) {
          refresh(auth, task);
          return performRequest(task);
        }
      }

      HttpRequest req = task.getRequest().buildRequest();

      if (auth != null) {
        // The authenticator adds its credentials to the built request before signing, so the
        // signature covers them.
        auth.authenticate(req);
      }

      // The signed request is stored on the task so cancel and finish can close it.
      task.setBase(RequestSigner.create(req, task.getRequest().getContext()));

      AdRequestRecord record = task.getBase().execute();
      // An unauthorized reply triggers one token refresh and a full retry, but only when the
      // authenticator itself reports needing authentication.
      if (record.isUnauthorized() && auth != null && auth.needsAuthentication()) {
        refresh(auth, task);
        return performRequest(task);
      }

      if (record.isSuccessful()) {
        try {
          result = task.getRequest().parseResponse(record.getBody());
        }
        catch (Throwable t) {
          // A parse failure aborts the connection and stores the error on the record, so onResult
          // and the final check see it.
          task.getBase().abort();
          record.setError(new NetworkError(t));
          result = null;
        }
      }
      else {
        result = null;
      }

      // Duration uses elapsedRealtime, which wall-clock changes do not affect, while the result's
      // timestamp uses wall-clock time.
      long duration = SystemClock.elapsedRealtime() - startTimestamp;
      NetworkInfo netInfo = NetworkUtils.getActiveNetworkInfo(CoreContext.get());

      RequestResult r = new RequestResult.Builder()
          .setRequest(req)
          .setRecord(record)
          .setDuration(Long.valueOf(duration))
          .setTimestamp(System.currentTimeMillis())
          .setNetwork(new NetworkDetails(netInfo))
          .build();

      // The hook runs before any error is thrown, so requests see failed responses as well as
      // successful ones.
      task.getRequest().onResult(r);

      if (!record.isSuccessful()) {
        // Unsuccessful responses end as the record's error rather than a null result.
        throw record.getError();
      }

      return result;

    }
    catch (CoreError e) {
      throw e;
    }
    catch (Throwable t) {
      // Any other throwable, including ones from buildRequest or onResult, is wrapped as a
      // NetworkError.
      throw new NetworkError(t);
    }
  }

  /**
   * Creates an AccessTokenRequest
   */
  public static Authenticator<JSONObject> accessTokenRequest(Context context, AccessToken accessToken)
  {
    return new AccessTokenRequest(context, accessToken);
  }

  /**
   * Refreshes an access token
   */
  private static <T> void refresh(Authenticator<T> authenticator, RequestTask<?> task) throws CoreError
  {
    // The authenticator is itself a Request, run through performRequest with the original
    // request's context.
    authenticator.setContext(task.getRequest().getContext());
    RequestTask<T> authTask = new RequestTask<T>(authenticator);
    T accessToken = performRequest(authTask);
    // Set before onTokenRefreshed so the retry of the original request skips the empty-token
    // check.
    task.getRequest().disableAuthentication();
    authenticator.onTokenRefreshed(accessToken);
  }

  private static CoreError toCoreError(Throwable t)
  {
    if (t instanceof RejectedExecutionException) {
      return new CoreError("Communication ThreadPool rejected request", t);
    }

    // A timeout or an interrupt while waiting both surface as TimeoutError with the same message.
    if (t instanceof TimeoutException | t instanceof InterruptedException) {
      return new TimeoutError("Request reached timeout");
    }

    if (t instanceof CoreError) {
      return (CoreError) t;
    }

    if (t instanceof ExecutionException) {
      // An ExecutionException from Future.get is unwrapped so an inner CoreError reaches the
      // caller unchanged.
      Throwable cause = t.getCause() != null ? t.getCause() : t;
      if (cause instanceof CoreError) {
        return (CoreError) cause;
      }
      return new NetworkError(cause);
    }
    return new NetworkError(t);

  }

}
