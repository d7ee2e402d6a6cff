/*
 * Runs the background request named by the "myRequest" extra as a scheduled job. runRequest is
 * shared with ApiService and acts only on "SetupPin": it builds a map from the application's
 * contact id and PIN, sends it with the stored token, and runs done once the call gets a response
 * or fails. onStartJob returns what runRequest returns, so the job stays active only while a call
 * is in flight, and done ends it with jobFinished.
 */
package com.elvavel.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.cyvavo.ofa.model.response.SetUpPinResponse;
import com.elvavel.application.OFAApplication;
import com.elvavel.callback.ApiManager;
import com.elvavel.util.Utils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Runs the background request named by the "myRequest" extra. */
public class APIJobSchedular extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        return runRequest(params.getExtras().getString("myRequest"), new Runnable() {
            @Override
            public void run() {
                // false asks for no reschedule, whether the call succeeded or failed.
                jobFinished(params, false);
            }
        });
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job stopped by the system is not retried.
        return false;
    }

    /**
     * Starts the named request; done runs when it has ended. Returns false, without calling done,
     * when there is nothing to run for that name.
     */
    static boolean runRequest(String request, final Runnable done) {
        // Any other name, including null, means there is nothing to run. Calling equals on the
        // literal avoids a null check.
        if (!"SetupPin".equals(request)) {
            return false;
        }
        OFAApplication app = OFAApplication.getInstance();
        HashMap<String, String> map = new HashMap<>();
        map.put("contactId", "" + app.getContactId());
        map.put("pin", app.getPIN());
        // The same PIN fills both fields, so the confirmation always matches.
        map.put("confirmPin", app.getPIN());
        ApiManager.getApiInstance().setUpPin("application/json", app.getStrToken(), "31010", "00:0a:95:9d:68:16", "27827", map)
                .enqueue(new Callback<SetUpPinResponse>() {
                    @Override
                    public void onResponse(Call<SetUpPinResponse> call, Response<SetUpPinResponse> response) {
                        // Any HTTP reply, error codes included, counts as done, and the body is
                        // not read.
                        done.run();
                    }

                    @Override
                    public void onFailure(Call<SetUpPinResponse> call, Throwable t) {
                        // A failed call is logged with its URL before the work is marked done, so
                        // the job still ends.
                        Utils.addExceptionLog("APIJobSchedular", t, call.request().url().toString());
                        done.run();
                    }
                });
        // true tells the caller the work continues asynchronously and done will run later.
        return true;
    }
}
