/*
 * Runs as an AsyncTask that takes string parameters, produces a string result and wraps a Server
 * instance. doInBackground returns null whatever it is given. Cancelling the task runs the base
 * cancellation handling first and then closes the Server.
 */
package com.ue.box.server;

import android.content.Context;
import android.os.AsyncTask;

public class SyncTask extends AsyncTask<String, Integer, String> {
    private Context context;

    Server server;

    public SyncTask(Context context) {
        this.server = new Server(this.context);
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        if (params.length > 0) {
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(String result) {
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        this.server.close();
    }
}
