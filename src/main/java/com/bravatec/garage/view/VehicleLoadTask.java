/*
 * Drives a timed progress bar on the vehicle selector. Before running, it shows the bar and
 * attaches a list adapter over the activity's placeholders. The background loop then publishes
 * values in steps of five every 100 ms up to the target passed to execute.
 */
package com.bravatec.garage.view;

import android.os.AsyncTask;
import android.view.View;

import com.bravatec.garage.adapter.VehicleListAdapter;

public final class VehicleLoadTask extends AsyncTask {

    /**
     * The loop counter starts at 0 and only grows.
     */
    int progress = 0;
    final VehicleSelectorActivity activity;

    public VehicleLoadTask(VehicleSelectorActivity activity) {
        this.activity = activity;
    }

    private String runProgress(Integer... params) {
        // The bound is inclusive, so a target of 100 publishes 0, 5, …, 100, which is 21 updates
        // over about 2.1 seconds.
        while (progress <= params[0]) {
            try {
                synchronized (this) {
                    wait(100);
                }
                this.publishProgress(new Integer[]{progress});
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the step still advances.
                e.printStackTrace();
            }
            progress = progress + 5;
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The first argument must be an Integer target, or the cast throws.
        return runProgress((Integer) params[0]);
    }

    @Override
    protected final void onPreExecute() {
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.adapter = new VehicleListAdapter(activity, activity.placeholders);
        activity.componentList.setAdapter(activity.adapter);
    }

    @Override
    protected final void onProgressUpdate(Object[] progress) {
        super.onProgressUpdate((Integer[]) progress);
        // The bar is checked before use, since updates arrive on the UI thread after the loop has
        // started.
        if (activity.progressBar != null) {
            activity.progressBar.setProgress(((Integer[]) progress)[0]);
        }
    }

}
