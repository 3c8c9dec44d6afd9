/*
 * Read-only record of a user's heart count with its timestamp and creation and update times. It
 * has getters only, and toString renders every field for logs.
 */
package co.draretec.model;

public class LotteryHeart {

  private int user_id;
  private int count;
  private long timestamp;
  private String created_at;
  private String updated_at;

  public int getUser_id() {
    return user_id;
  }

  public int getCount() {
    return count;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public String getCreated_at() {
    return created_at;
  }

  public String getUpdated_at() {
    return updated_at;
  }

  /**
   * For example, this gives "{user_id:1, count:3, timestamp:0, created_at:null, updated_at:null}"
   * when both times are null.
   */
  @Override
  public String toString() {
    return new StringBuffer()
        .append("{")
        .append("user_id:" + user_id).append(", ")
        .append("count:" + count).append(", ")
        .append("timestamp:" + timestamp).append(", ")
        .append("created_at:" + created_at).append(", ")
        .append("updated_at:" + updated_at).append("}")
        .toString();
  }
}
