/*
 * Describes a lottery item with its id, status, win points, banner and scratch images, background
 * color and times. parseFromJSON builds one from a JSON object and fills any missing key with 0 or
 * an empty string.
 */
package co.draretec.model;

import org.json.JSONObject;

public class LotteryItem {

  /**
   * JSON keys read by parseFromJSON, each matching one field.
   */
  private static final String ID = "id";
  private static final String STATUS = "status";
  private static final String BANNER_URL = "banner_url";
  private static final String WIN_POINT = "win_point";
  private static final String SCRATCH_IMAGE = "scratch_image";
  private static final String BACKGROUND_COLOR = "background_color";
  private static final String CREATED_AT = "created_at";
  private static final String UPDATED_AT = "updated_at";

  /** Lottery ID */
  private int id;
  private String status;
  /** Banner URL */
  private String bannerUrl;
  private int winPoint;
  private String scratchImage;
  /** 背景色 */
  private String backgroundColor;
  private String createdAt;
  private String updatedAt;

  public int getId() {
    return id;
  }

  public int getWinPoint() {
    return winPoint;
  }

  public String getStatus() {
    return status;
  }

  public String getBannerUrl() {
    return bannerUrl;
  }

  public String getScratchImage() {
    return scratchImage;
  }

  public String getBackgroundColor() {
    return backgroundColor;
  }

  public String getCreatedAt() {
    return createdAt;
  }

  public String getUpdatedAt() {
    return updatedAt;
  }

  /**
   * Returns null for null input, or when a present key cannot be read as the wanted type, for
   * example a non-numeric "id". Missing keys never fail.
   */
  public static LotteryItem parseFromJSON(JSONObject data) {
    if (data != null) {
      try {
        LotteryItem mLotteryItem = new LotteryItem();
        // Each key is checked with has() first, so a missing int field becomes 0 and a missing
        // text field becomes "", never null.
        mLotteryItem.id = data.has(ID) ? data.getInt(ID) : 0;
        mLotteryItem.status = data.has(STATUS) ? data.getString(STATUS) : "";
        mLotteryItem.bannerUrl = data.has(BANNER_URL) ? data.getString(BANNER_URL) : "";
        mLotteryItem.winPoint = data.has(WIN_POINT) ? data.getInt(WIN_POINT) : 0;
        mLotteryItem.scratchImage = data.has(SCRATCH_IMAGE) ? data.getString(SCRATCH_IMAGE) : "";
        mLotteryItem.backgroundColor =
            data.has(BACKGROUND_COLOR) ? data.getString(BACKGROUND_COLOR) : "";
        mLotteryItem.createdAt = data.has(CREATED_AT) ? data.getString(CREATED_AT) : "";
        mLotteryItem.updatedAt = data.has(UPDATED_AT) ? data.getString(UPDATED_AT) : "";
        return mLotteryItem;
      } catch (Exception e) {

      }
    }

    // Reached both for null input and after a swallowed exception, so callers cannot tell the two
    // cases apart.
    return null;
  }
}
