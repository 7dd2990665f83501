package talteren.volume.booster;

import android.app.Application;
import android.content.res.Configuration;
import android.os.RemoteException;

import d.b.b.a.a.w.b_2;
import d.b.b.a.a.w.c_2;
import d.b.b.a.b.k.d_2;
import d.b.b.a.e.a.an2;
import d.b.b.a.e.a.bn2;
import d.b.b.a.e.a.dn2;
import d.b.b.a.e.a.ik;
import d.b.b.a.e.a.k0;
import d.b.b.a.e.a.kk2;
import d.b.b.a.e.a.ra;
import d.b.b.a.e.a.vl2;
import d.b.b.a.e.a.x;
import d.b.b.a.e.a.ya;
import d.b.b.a.e.a.ym2;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // initializing Mobile Ads
        c_2 onInitializationCompleteListener = new c_2() {
            @Override
            public void a(b_2 initializationStatus) {

            }
        };
        ym2 settingManager = ym2.e();
        synchronized (settingManager.b) {
            if (settingManager.d_4) {
                ym2.e().a.add(onInitializationCompleteListener);
            } else if (settingManager.e) {
                settingManager.a();
            } else {
                settingManager.d_4 = true;
                ym2.e().a.add(onInitializationCompleteListener);
                try {
                    if (ra.b == null) {
                        ra.b = new ra();
                    }
                    ra.b.a(this, null);
                    settingManager.d(this);
                    settingManager.c_4.J0(settingManager.new a_2(null));
                    settingManager.c_4.X2(new ya());
                    settingManager.c_4.D0();
                    vl2 adsService = settingManager.c_4;
                    bn2 initCallback = new bn2(settingManager, this);
                    adsService.A6(null, new d.b.b.a.c.b_2<>(initCallback));
                    k0.a(this);
                    x<Boolean> initFlag = k0.R2;
                    if (!kk2.j.f.a(initFlag).booleanValue() && !settingManager.b().endsWith("0")) {
                        d_2.y1("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        settingManager.h = new dn2(settingManager);
                        ik.b.post(new an2(settingManager, onInitializationCompleteListener));
                    }
                } catch (RemoteException e) {
                    d_2.o1("MobileAdsSettingManager initialization failed", e);
                }
            }
        }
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
