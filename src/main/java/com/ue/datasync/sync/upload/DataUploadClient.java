/*
 * Uploads locally queued sync tasks to the server page by page and reports one SyncResult to
 * observers. sync counts the pending tasks, splits them into pages of FETCH_TASK_COUNT, and passes
 * each page to doSync, which uploads items one at a time through NetworkClient. A successful item
 * is deleted from the queue and written to sync history. The first failure marks that task as
 * failed and stops the whole upload.
 */
package com.ue.datasync.sync.upload;

import android.content.Context;
import android.util.Log;

import com.ue.datasync.dao.TaskDAO;
import com.ue.datasync.entity.SyncItem;
import com.ue.datasync.entity.SyncResult;
import com.ue.datasync.sync.common.BaseDataSync;
import com.ue.datasync.sync.common.Constants;
import com.ue.datasync.sync.common.NetworkClient;
import com.ue.datasync.util.LogUtil;

import java.util.Date;
import java.util.List;

import xsf.Result;
import xsf.util.DateHelper;

public class DataUploadClient extends BaseDataSync {
	private static final String TAG = DataUploadClient.class.getSimpleName();

	private Context context;

	public DataUploadClient(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void sync(Object object) {
		TaskDAO taskDao = new TaskDAO(context);

		SyncResult result = null;
		int syncType = Constants.SYNC_TYPE_UPLOAD;
		if (object instanceof Integer) {
			syncType = (Integer) object;
		}

		// 获取本地待同步任务数
		int taskCount = taskDao.getCount();

		// 本地待同步任务按每页N条数据计算总页数
		int pageSum = (taskCount + Constants.FETCH_TASK_COUNT - 1) / Constants.FETCH_TASK_COUNT;

		if (taskCount != 0) {
			Log.i(TAG, "待上传任务数:" + taskCount);
			for (int i = 0; i < pageSum; i++) {
				// Every page is full except the last, which takes the remainder: 10, 10, then 25 -
				// 2 * 10 = 5. No offset is passed; by the time of each fetch, doSync has already
				// deleted the earlier pages' uploaded items.
				int fetchSize = (i != pageSum - 1) ? Constants.FETCH_TASK_COUNT
						: (taskCount - (pageSum - 1) * Constants.FETCH_TASK_COUNT);
				List<SyncItem> syncItems = taskDao.getSyncItemByCount(fetchSize);
				boolean success = doSync(syncItems, taskDao);
				if (!success) {
					result = new SyncResult(false, "同步上传有数据出错，停止上传", syncType);
					notifyObservers(result);
					Log.e(TAG, "同步上传有数据出错，停止上传");
					return;
				}
			}
			result = new SyncResult(true, "同步上传完成", syncType);
			notifyObservers(result);
		} else {
			result = new SyncResult(true, "未发现上传任务", syncType);
			notifyObservers(result);
			Log.i(TAG, "未发现上传任务");
		}

	}

	/**
	 * Returns true for an empty list or when every item uploads. At the first failure it returns
	 * false at once and leaves the later items in the list untouched. A null Result counts as a
	 * failed server request.
	 */
	public boolean doSync(List<SyncItem> syncItems, TaskDAO taskDao) {
		boolean result = true;
		for (SyncItem item : syncItems) {

			Result r = NetworkClient.doUploadSync(context, item);

			if (r != null && r.getResult()) {
				// 同步成功
				taskDao.deleteItem(item.getId());

				// 插入同步历史
				taskDao.insertSyncHistory(item);

				// 记录同步日志
				String log = "同步任务上传成功:ID=" + item.getId();
				LogUtil.printLog(log);

			} else {
				// 同步失败
				taskDao.updateFailTask(item);

				StringBuilder sb = new StringBuilder();
				sb.append("同步任务上传失败:");
				sb.append("ID").append("=").append(item.getId()).append(",");
				sb.append("同步次数").append(item.getSyncTimes() + 1).append(",");
				sb.append("同步时间:").append(DateHelper.formatDateTime(new Date())).append(". ");
				sb.append("失败原因:");

				if (r == null) {
					sb.append("服务器请求失败。");
				} else {
					sb.append(r.getMessage());
				}

				Log.e(TAG, sb.toString());
				LogUtil.printLog(sb.toString());

				result = false; // 同步失败
				return result;
			}
		}

		if (syncItems.size() == 0) {
			Log.i(TAG, "未发现待上传任务");
		}
		return result;
	}

}
