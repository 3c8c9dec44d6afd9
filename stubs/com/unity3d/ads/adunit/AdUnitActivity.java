// Stand-in for Unity Ads' full-screen ad activity (the Unity Ads SDK, an ad service, is not rebuilt).
package com.unity3d.ads.adunit;

import android.app.Activity;

public class AdUnitActivity extends Activity {
}
