/*
 * Runs the first TaskItem passed to execute on AsyncTask's background thread through doing(), then
 * on the UI thread hands the item's stored Result to its update(). Any further items are ignored,
 * and a call with no items runs nothing.
 */
package com.ue.asf.task.executor;

import android.os.AsyncTask;

import com.ue.asf.task.TaskItem;

public class AsyncTaskExecutor extends AsyncTask<TaskItem, Integer, TaskItem> {

	
	public AsyncTaskExecutor(){
		
	}
	@Override
	public void onCancelled() {
		super.onCancelled();
	}
	@Override
	public TaskItem doInBackground(TaskItem... params) {
		TaskItem item = null;
		if (params != null && params.length > 0) {
			item = params[0];
			item.doing();
		}
		return item;
	}

	@Override
	public void onPostExecute(TaskItem result) {
		if (result != null) {
			result.update(result.getResult());
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

}
