/*
 * Opens an offer wall. onCreate starts the user setup with the "country" and "nickName" extras and
 * requests offers. When the callback delivers an intent, it is started for result with request
 * code 510, and any result then finishes this activity. On an error only a log line is written and
 * the activity stays open.
 */
package co.draretec.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import unnamed.FyberError;
import unnamed.FyberOffers;
import unnamed.FyberUserInitializer;
import unnamed.IntentListener;
import unnamed.Logger6;

public class FyberLaunchActivity extends AppCompatActivity {

    private static final String logTag = Logger6.tagFor(FyberLaunchActivity.class);
    // intent for an offer wall
    private Intent offerIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();

        String country = intent.getStringExtra("country");
        String nickName = intent.getStringExtra("nickName");

        FyberUserInitializer.startFyber(this, country, nickName);

        // request offers
        FyberOffers.create(offerCallback)
                .request(this);
    }

    /**
     * Set when the object is constructed, so it already exists when onCreate passes it to the
     * offer request.
     */
    private IntentListener offerCallback = new IntentListener() {
        @Override
        public void onIntent(Intent intent) {
            Logger6.logInfo("Offers are available");

            // assign offerIntent with the intent to launch an offer wall
            offerIntent = intent;

            // A null intent launches nothing and leaves this activity open.
            if (offerIntent != null) {
                startActivityForResult(offerIntent, 510);
            }
        }

        @Override
        public void onEvent(FyberError error) {
            Logger6.logInfo("Something went wrong with the request: "+error.description);
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes for every request code and result code.
        finish(); // call this when the ad has closed
    }

}
