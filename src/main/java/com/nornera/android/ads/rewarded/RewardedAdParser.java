/*
 * Turns a JSON ad response into a RewardedAdResult. When an "ad" object is present, only the
 * "video" content type is accepted: its content is built, registered with the context, and paired
 * with a required "reward" object. Any other content type throws. A response without "ad" yields a
 * result whose content and reward info are both null.
 */
package com.nornera.android.ads.rewarded;

import android.content.Context;

import com.nornera.android.ads.core.AdResponse;
import com.nornera.android.ads.core.AdResponseParser;
import com.nornera.android.ads.exception.AdvertisementException;
import com.nornera.android.ads.private_.AdContent;
import com.nornera.android.ads.private_.AdRegistry;
import com.nornera.android.core.private_.ParseException2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for the Rewarded Video AdResponse.
 */
public class RewardedAdParser implements AdResponseParser
{

    @Override
    public AdResponse parse(Context context, JSONObject response) throws
            JSONException, ParseException2, AdvertisementException
    {
        return parseRewardedAd(context, response);
    }

    public RewardedAdResult parseRewardedAd(Context context, JSONObject response)
    throws ParseException2, AdvertisementException
    {
        JSONObject rewardedAdJson = null;
        JSONObject rewardInfoJson = null;

        // A missing content type only matters when an "ad" object exists, where it falls to the
        // default branch and throws.
        String contentType = response.optString("ad_content_type");

        // The assignment inside the condition keeps the JSON for the switch; when "ad" is absent
        // the switch is skipped entirely.
        if ((rewardedAdJson = response.optJSONObject("ad")) != null)
        {
            switch (contentType)
            {
                case "video":

                    AdContent adContent = new AdContent(rewardedAdJson, "rewarded");

                    // Registration happens before the reward is checked, so content is registered
                    // even when the missing "reward" object causes the throw below.
                    AdRegistry.register(context, adContent);

                    if ((rewardInfoJson = response.optJSONObject("reward")) != null)
                    {
                        return new RewardedAdResult(adContent, new RewardInfo(rewardInfoJson));
                    }
                    else
                    {
                        throw new AdvertisementException("Expected reward info was not received");
                    }

                default:
                    throw new AdvertisementException("Unsupported AdContentType received: " + contentType);
            }
        }

        // RewardedAd copies getRewardInfo() from this result, so there its reward info becomes
        // null.
        return new RewardedAdResult(null, null);
    }
}
