package com.nornera.android.core.private_;

import com.nornera.android.core.util.Validator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Status that informs what happened in the storage after an event was saved.
 */
public class StorageReport
{
  /* Storage operations statuses */

  /** Event saved on storage successfully **/
  public static final int STATUS_SUCCESS = 1;

  /** Even could not be saved on storage successfully **/
  public static final int STATUS_FAILURE = 2;

  /** Event was not saved on storage because storage is full **/
  public static final int STATUS_SKIPPED = 3;

  /** Event was not and old event was deleted **/
  public static final int STATUS_DISCARDED = 4;

  /** Event could not be saved because of an exception while saving on storage **/
  public static final int STATUS_ERROR = 5;

  /**
   * Source retention: the annotation only guides lint and IDE checks and is not enforced at
   * runtime.
   */
  @Retention(RetentionPolicy.SOURCE)
  @interface StatusType {}

  // Operation success
  private int status;

  // Allows to identify on which context/storage the operation happened.
  private String context;

  // Version of the storage context
  private int storageVersion;

  // Size in bytes before any operation happens
  private long sizeBefore;

  // Size in bytes after any operation happens
  private long sizeAfter;

  // Total amount of entries (rows) before any operation
  private long entriesBefore;

  // Total amount of entries (rows) after any operation
  private long entriesAfter;

  /**
   * -1 marks values that were never measured.
   */
  public StorageReport()
  {
    storageVersion = -1;
    sizeBefore = -1;
    sizeAfter = -1;
    entriesBefore = -1;
    entriesAfter = -1;
  }

  /**
   * Create a storage status
   * @param builder
   */
  public StorageReport(Builder builder)
  {
    this.status = builder.status;
    this.context = builder.context;
    this.storageVersion = builder.storageVersion;
    this.sizeBefore = builder.sizeBefore;
    this.sizeAfter = builder.sizeAfter;
    this.entriesBefore = builder.entriesBefore;
    this.entriesAfter = builder.entriesAfter;
  }

  public int getStatus()
  {
    return status;
  }

  public String getContext()
  {
    return context;
  }

  public int getStorageVersion()
  {
    return storageVersion;
  }

  public long getSizeBefore()
  {
    return sizeBefore;
  }

  public long getSizeAfter()
  {
    return sizeAfter;
  }

  public long getEntriesBefore()
  {
    return entriesBefore;
  }

  public long getEntriesAfter()
  {
    return entriesAfter;
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    StorageReport that = (StorageReport) o;

    if (status != that.status) return false;
    if (context != null ? !context.equals(that.context) : that.context != null) return false;
    if (storageVersion != that.storageVersion) return false;
    if (sizeBefore != that.sizeBefore) return false;
    if (sizeAfter != that.sizeAfter) return false;
    if (entriesBefore != that.entriesBefore) return false;
    return entriesAfter == that.entriesAfter;
  }

  @Override
  public int hashCode()
  {
    int result = context != null ? context.hashCode() : 0;
    result = 31 * result + status;
    result = 31 * result + storageVersion;
    // Folds a long into an int by xoring its two halves, the same as Long.hashCode.
    result = 31 * result + (int) (sizeBefore ^ (sizeBefore >>> 32));
    result = 31 * result + (int) (sizeAfter ^ (sizeAfter >>> 32));
    result = 31 * result + (int) (entriesBefore ^ (entriesBefore >>> 32));
    result = 31 * result + (int) (entriesAfter ^ (entriesAfter >>> 32));
    return result;
  }

  public static class Builder
  {
    private int status;
    private String context;
    private int storageVersion;
    private long sizeBefore;
    private long sizeAfter;
    private long entriesAfter;
    private long entriesBefore;

    /**
     * Expects one of the STATUS_* constants. Nothing checks this at runtime.
     */
    public Builder setStatus(@StatusType int status)
    {
      this.status = status;
      return this;
    }

    public Builder setContext(String context)
    {
      this.context = context;
      return this;
    }

    public Builder setStorageVersion(int storageVersion)
    {
      this.storageVersion = storageVersion;
      return this;
    }

    public Builder setSizeBefore(long sizeBefore) {
      this.sizeBefore = sizeBefore;
      return this;
    }

    public Builder setSizeAfter(long sizeAfter) {
      this.sizeAfter = sizeAfter;
      return this;
    }

    public Builder setEntriesBefore(long entriesBefore)
    {
      this.entriesBefore = entriesBefore;
      return this;
    }

    public Builder setEntriesAfter(long entriesAfter)
    {
      this.entriesAfter = entriesAfter;
      return this;
    }

    /**
     * Build a storage status
     * @return an immutable storage status
     */
    public StorageReport build()
    {
      // Rejects a null context and negative numbers. Builder fields default to 0, not -1, so an
      // unset count passes validation as 0.
      Validator.notNull(context, "Context");
      Validator.isNotNegative(storageVersion, "Storage version");
      Validator.isNotNegative(sizeBefore, "Size before");
      Validator.isNotNegative(sizeAfter, "Size after");
      Validator.isNotNegative(entriesBefore, "Entries before");
      Validator.isNotNegative(entriesAfter, "Entries after");

      return new StorageReport(this);
    }
  }
}
