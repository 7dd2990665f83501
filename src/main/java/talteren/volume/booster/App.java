/*
 * Application subclass that starts Mobile Ads SDK initialization once per process in onCreate,
 * before any activity runs. The completion callback is empty, so nothing waits on the result, and
 * the other two overrides only pass through to the superclass.
 */
package talteren.volume.booster;

import android.app.Application;
import android.content.res.Configuration;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // initializing Mobile Ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
