/*
 * Starts the same request as a plain started service and stops itself with its own startId once
 * runRequest's callback fires, or at once when there is nothing to run.
 */
package com.elvavel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The started-service form of {@link APIJobSchedular}, for devices without the job scheduler. */
public class ApiService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent gives a null name, which runRequest rejects.
        String request = intent != null ? intent.getStringExtra("myRequest") : null;
        boolean started = APIJobSchedular.runRequest(request, new Runnable() {
            @Override
            public void run() {
                // Stopping with startId ends the service only if no newer start request arrived
                // meanwhile.
                stopSelf(startId);
            }
        });
        if (!started) {
            stopSelf(startId);
        }
        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
