// Stand-in for the Google Pay (Wallet) AutoResolveHelper: part of the billing service stand-in. It delivers a task's
// outcome to the activity's onActivityResult (on the main thread), as the payment sheet would on return.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;
    private static final String EXTRA_STATUS_CODE = "com.google.android.gms.common.api.AutoResolveHelper.status";

    private AutoResolveHelper() {
    }

    /**
     * Unlike the library, which opens the payment sheet when the task fails with a resolvable
     * exception, this stub shows no screen: it posts each outcome straight to the activity's
     * onActivityResult, carrying only the status code on failure.
     */
    public static <TResult> void resolveTask(Task<TResult> task, final Activity activity, final int requestCode) {
        task.addOnCompleteListener(new OnCompleteListener<TResult>() {
            @Override
            public void onComplete(Task<TResult> done) {
                Intent data = new Intent();
                int resultCode;
                if (done.isSuccessful()) {
                    if (done.getResult() instanceof PaymentData) {
                        ((PaymentData) done.getResult()).putIntoIntent(data);
                    }
                    resultCode = Activity.RESULT_OK;
                } else {
                    Exception e = done.getException();
                    data.putExtra(EXTRA_STATUS_CODE, e instanceof ApiException
                            ? ((ApiException) e).getStatusCode() : CommonStatusCodes.INTERNAL_ERROR);
                    resultCode = RESULT_ERROR;
                }
                deliver(activity, requestCode, resultCode, data);
            }
        });
    }

    public static Status getStatusFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_STATUS_CODE)) {
            return null;
        }
        return new Status(data.getIntExtra(EXTRA_STATUS_CODE, CommonStatusCodes.INTERNAL_ERROR));
    }

    private static void deliver(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, requestCode, resultCode, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
