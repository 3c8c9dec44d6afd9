package com.nornera.android.core.private_;

public abstract class Request<T>
{
  private RequestContext context;
  /**
   * Authentication is on by default, but needsAuthentication also requires an authenticator.
   */
  private boolean        authEnabled = true;

  protected Request()
  {
  }

  protected Request(RequestContext context)
  {
    this();
    this.context = context;
  }

  public final RequestContext getContext()
  {
    return context;
  }

  public boolean needsAuthentication()
  {
    return authEnabled && getAuthenticator() != null;
  }

  /**
   * One-way: nothing turns it back on. RequestExecutor calls this after refreshing a token.
   */
  public void disableAuthentication()
  {
    this.authEnabled = false;
  }

  public void setContext(RequestContext context)
  {
    this.context = context;
  }

  /**
   * Builds the http request to be executed.
   */
  public abstract HttpRequest buildRequest() throws Throwable;

  /**
   * Parses the response.
   *
   * @param data the bytes of the http request response
   * @return a result of type <T>
   * @throws Throwable in case of error
   */
  public abstract T parseResponse(byte[] data) throws Throwable;

  /**
   * Method called after request completes.
   */
  public void onResult(RequestResult result) throws Throwable
  {
  }

  /**
   * @return null if doesn't want an authenticator, the authenticator otherwise.
   */
  public Authenticator<?> getAuthenticator()
  {
    return null;
  }
}
