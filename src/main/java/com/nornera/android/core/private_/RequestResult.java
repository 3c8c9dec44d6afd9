/*
 * Records what one executed request did: the request, the response record, timing and the active
 * network. RequestExecutor builds it through Builder after each attempt and passes it to
 * Request.onResult. Every getter that reads the request, record or network returns null when that
 * part is absent, which the boxed return types allow.
 */
package com.nornera.android.core.private_;

public class RequestResult
{
  /**
   * Boxed so an unknown duration can be null, unlike timestamp, which defaults to 0.
   */
  private Long            duration;
  private long            timestamp;
  private NetworkDetails  network;
  private HttpRequest     request;
  private AdRequestRecord record;

  public RequestResult(Builder builder)
  {
    this.timestamp = builder.timestamp;
    this.request = builder.request;
    this.record = builder.record;
    this.duration = builder.duration;
    this.network = builder.network;
  }

  public void setDuration(long duration)
  {
    this.duration = duration;
  }

  public long getTimestamp()
  {
    return timestamp;
  }

  /**
   * @return The request duration in milliseconds or {@code null} if is not know
   */
  public Long getDuration()
  {
    return duration;
  }

  /**
   * @return the request size in bytes or {@code null} if is not know
   */
  public Integer getRequestSize()
  {
    // Counts only the body bytes; a request without a body reports null, not 0.
    if (request != null && request.getBody() != null) {
      return request.getBody().length;
    }
    return null;
  }

  public String getRequestUrl()
  {
    if (request != null) {
      // Strips the query string: "path/item?id=3" becomes "path/item".
      return request.getUrl().replaceAll("\\?.*$", "");
    }
    return null;
  }

  public Integer getStatusCode()
  {
    if (record != null) {
      return record.getStatusCode();
    }
    return null;
  }

  /**
   * Three states: null when there is no record, otherwise whether the record holds an error.
   */
  public Boolean hasError()
  {
    if (record != null) {
      return record.getError() != null;
    }
    return null;
  }

  public String getErrorMessage()
  {
    if ((record != null) && (record.getError() != null)) {
      return record.getError().getDescription();
    }
    return null;
  }

  public Boolean isFromCache()
  {
    if (record != null) {
      return record.isFromCache();
    }
    return null;
  }

  public String getNetworkType()
  {
    if (network != null) {
      return network.getType();
    }
    return null;
  }

  public String getNetworkSubtype()
  {
    if (network != null) {
      return network.getSubtype();
    }
    return null;
  }

  public String getRecordId()
  {
    if (record != null) {
      return record.getId();
    }
    return null;
  }

  /**
   * Unset fields stay null, or 0 for timestamp, and build does not check them.
   */
  public static class Builder
  {
    private Long            duration;
    private long            timestamp;
    private NetworkDetails  network;
    private HttpRequest     request;
    private AdRequestRecord record;


    public Builder setRequest(HttpRequest request)
    {
      this.request = request;
      return this;
    }

    public Builder setRecord(AdRequestRecord record)
    {
      this.record = record;
      return this;
    }

    public Builder setTimestamp(long timestamp)
    {
      this.timestamp = timestamp;
      return this;
    }

    public Builder setDuration(Long duration)
    {
      this.duration = duration;
      return this;
    }

    public Builder setNetwork(NetworkDetails network)
    {
      this.network = network;
      return this;
    }

    public RequestResult build()
    {
      return new RequestResult(this);
    }
  }
}
