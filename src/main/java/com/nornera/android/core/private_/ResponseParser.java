/*
 * Turns a response body into a value of type T. JSON_PARSER is a ready instance that passes the
 * bytes to JsonUtils.fromBytes and returns the JSONObject.
 */
package com.nornera.android.core.private_;

import com.nornera.android.core.util.JsonUtils;

import org.json.JSONObject;

public interface ResponseParser<T>
{
  public static final ResponseParser<JSONObject> JSON_PARSER = new ResponseParser<JSONObject>()
  {
    @Override
    public JSONObject parse(byte[] bytes) throws Exception
    {
      return JsonUtils.fromBytes(bytes);
    }
  };

  /**
   * Any parsing failure may be thrown as an exception.
   */
  public abstract T parse(byte[] bytes) throws Exception;
}
