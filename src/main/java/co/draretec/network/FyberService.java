package co.draretec.network;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Paths resolve against the base URL of whichever Retrofit instance creates this. All offer
 * parameters come from the map.
 */
public interface FyberService {
    /**
     * <p>fyber 에 offer 정보를 queries 한다.</p>
     * @return fyber json response
     */
    @GET("feed/v1/offers.json")
    Observable<ResponseBody> getFyberOffer(@QueryMap Map<String, String> value);
}
