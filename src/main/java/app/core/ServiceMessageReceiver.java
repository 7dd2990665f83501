/*
 * BroadcastReceiver built with a MainActivity that it does not keep; onReceive reads the int extra
 * "serviceMessageDataKey", which defaults to 0 when absent.
 */
package app.core;

import talteren.volume.booster.MainActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceMessageReceiver extends BroadcastReceiver {

    public ServiceMessageReceiver(MainActivity activity) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //Receiving the data from our intent
        int serviceId = intent.getIntExtra("serviceMessageDataKey", 0);
    }
}
