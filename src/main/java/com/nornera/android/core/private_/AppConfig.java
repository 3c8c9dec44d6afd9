/*
 * Keeps one app id as a persistent config, stored under a unique name that each concrete subclass
 * supplies. Factory builds anonymous subclasses that return the given name. The constructor taking
 * an appId assigns and saves it immediately, while the context-only constructor loads any stored
 * value through restore.
 */
package com.nornera.android.core.private_;

import android.content.Context;

import com.nornera.android.core.private_.FieldSerializer.PersistedField;

/**
 * Represents a generic configurations to be persisted in the application
 */
public abstract class AppConfig extends PersistentConfig
{

  private static final long serialVersionUID = 7471505250361787152L;

  public static final class Factory
  {
    public static AppConfig create(Context context, final String uniqueName, String appId)
    {
      // getUniqueName is supplied here, so two configs made with the same uniqueName use the same
      // stored entry.
      return new AppConfig(context, appId) {

        @Override
        public final String getUniqueName()
        {
          return uniqueName;
        }
      };
    }

    public static AppConfig create(Context context, final String uniqueName)
    {
      // Uses the restoring constructor, so the returned config already holds whatever app id was
      // saved under uniqueName.
      return new AppConfig(context) {

        @Override
        public final String getUniqueName()
        {
          return uniqueName;
        }
      };
    }
  }

  private static final int VERSION = 0;

  @PersistedField(value = "app_id")
  private String appId;

  /**
   * Saving in the constructor overwrites any stored app id under this name, even with null.
   */
  public AppConfig(Context context, String appId)
  {
    super(VERSION);
    this.appId = appId;
    this.save(context);
  }

  public AppConfig(Context context)
  {
    super(VERSION);
    restore(context);
  }

  public String getAppId()
  {
    return appId;
  }

  public void setAppId(Context context, String appId)
  {
    // Null is ignored, so this method cannot erase a stored app id.
    if (appId != null) {
      this.appId = appId;
      this.save(context);
    }
  }

  @Override
  public boolean clear(Context context)
  {
    return super.clear(context);
  }

  @Override
  public synchronized boolean restore(Context context)
  {
    return super.restore(context);
  }

  /**
   * Both version hooks do nothing, so restored fields are used as they are whatever version they
   * were saved with.
   */
  @Override
  protected void onUpgrade(int oldVersion, String redirect)
  {

  }

  @Override
  protected void onDowngrade(int newVersion, String redirect)
  {

  }

}
