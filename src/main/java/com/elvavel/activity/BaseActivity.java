/*
 * Shared base for screens that show a blocking progress dialog and fetch an API token.
 * apiTokenCall enqueues the token request and reports the outcome to taskCompletionListener. A
 * subclass must set that listener before calling, because every branch except maintenance calls
 * it. onResume sends the user to the PIN screen whenever the application's background flag is set.
 */
package com.elvavel.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.elvavel.application.OFAApplication;
import com.elvavel.callback.ApiManager;
import com.elvavel.callback.OnTaskCompletionListener;
import com.elvavel.model.response.GetTokenResponse;
import com.elvavel.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The screens' base: a progress dialog and the token call, reported to {@link #taskCompletionListener}. */
public class BaseActivity extends AppCompatActivity {

    protected OnTaskCompletionListener taskCompletionListener;
    protected Call<GetTokenResponse> getTokenCallback;
    private ProgressDialog progressDialog;

    /** Back from the background: the PIN screen (opened with an extra) asks for the PIN after 30 minutes away. */
    @Override
    protected void onResume() {
        super.onResume();
        if (OFAApplication.getInstance().isAppBackground()) {
            Intent intent = new Intent(this, EnterPinActivity.class);
            intent.putExtra("Background", 1);
            startActivity(intent);
        }
    }

    public void showProgressDialog(Context context, String title, String message) {
        dismissProgressDialog();
        // Any earlier dialog is dismissed first, so only one is tracked. The dialog is
        // indeterminate and not cancelable, so back cannot close it.
        progressDialog = ProgressDialog.show(context, title, message, true, false);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog is not showing, so repeated calls do nothing
        // more.
        progressDialog = null;
    }

    public void apiTokenCall() {
        // Uses the tag "getToken" for callers that pass no tag.
        apiTokenCall("getToken");
    }

    /**
     * Gets a token and stores it for the next calls; success reports taskComplete(true, tag, body).
     * Reason code 1001 with status "fail", or HTTP 404, opens the maintenance screen.
     */
    public void apiTokenCall(final String tag) {
        getTokenCallback = ApiManager.getApiInstance().getUser("31010");
        getTokenCallback.enqueue(new Callback<GetTokenResponse>() {
            @Override
            public void onResponse(Call<GetTokenResponse> call, Response<GetTokenResponse> response) {
                GetTokenResponse body = response.body();
                // Success needs HTTP 200, a body, and the status "Success" in any letter case. The
                // token is stored before the listener runs, and the dialog is not dismissed on
                // this branch.
                if (response.code() == 200 && body != null && "Success".equalsIgnoreCase(body.getStatus())) {
                    OFAApplication.getInstance().setStrToken(body.getResponseObject());
                    taskCompletionListener.taskComplete(true, tag, body);
                } else if ((body != null && "1001".equalsIgnoreCase(body.getReasonCode())
                        && "fail".equalsIgnoreCase(body.getStatus())) || response.code() == 404) {
                    // A 404 reaches this branch even when the body is null. The dialog is
                    // dismissed first, then this screen finishes so back cannot return to it.
                    dismissProgressDialog();
                    startActivity(new Intent(BaseActivity.this, AppMaintenance.class));
                    finish();
                } else {
                    dismissProgressDialog();
                    // Any other reply, such as a 500 or status fail without 1001, reports failure
                    // with the body, which may be null.
                    taskCompletionListener.taskComplete(false, tag, body);
                }
            }

            @Override
            public void onFailure(Call<GetTokenResponse> call, Throwable t) {
                // Network or parsing failures log the request URL, then report failure with a null
                // body.
                Utils.addExceptionLog("BaseActivity", t, call.request().url().toString());
                dismissProgressDialog();
                taskCompletionListener.taskComplete(false, tag, null);
            }
        });
    }
}
