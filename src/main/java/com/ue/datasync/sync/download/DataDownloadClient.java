/*
 * Downloads pending data tasks from the server in batches and applies them to the local database.
 * sync asks for the task count and splits it into batches of Constants.FETCH_TASK_COUNT. It
 * fetches each batch as XML and hands it to doSync, which parses it with DownloadXMLParser and
 * runs processTask on each task in order. Each task has its own transaction, committed only after
 * all its actions succeed and the server confirms completion. The first failing batch or task
 * stops the run, and observers receive a SyncResult with the outcome.
 */
package com.ue.datasync.sync.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ue.box.db.DBManager;
import com.ue.datasync.dao.DataSyncDAO;
import com.ue.datasync.entity.SyncResult;
import com.ue.datasync.entity.db.Action;
import com.ue.datasync.entity.db.DataRow;
import com.ue.datasync.entity.db.DataRows;
import com.ue.datasync.entity.db.DataRowsSet;
import com.ue.datasync.sync.common.BaseDataSync;
import com.ue.datasync.sync.common.Constants;
import com.ue.datasync.sync.common.DataHelper;
import com.ue.datasync.sync.common.NetworkClient;
import com.ue.datasync.util.LogUtil;
import com.ue.datasync.util.Utils;

import java.io.Reader;
import java.io.StringReader;
import java.util.List;

import xsf.Result;
import xsf.util.StringHelper;

public class DataDownloadClient extends BaseDataSync {
    private final static String TAG = DataDownloadClient.class.getSimpleName();
    private DBManager dbManager;
    private Context context;

    public DataDownloadClient(Context context) {
        this.context = context;
        dbManager = DBManager.getInstance(context);
    }

    @Override
    public void sync(Object arg) {
        int count = 0;
        int loopTime = 0;
        int syncType = Constants.SYNC_TYPE_DOWNLOAD;
        if (arg instanceof Integer) {
            syncType = (Integer) arg;
        }
        count = NetworkClient.getTaskCount(context);
        // Ceiling division: a count of 25 with FETCH_TASK_COUNT 10 gives (25 + 9) / 10 = 3
        // batches.
        loopTime = (count + (Constants.FETCH_TASK_COUNT - 1))
                / Constants.FETCH_TASK_COUNT;
        // With no tasks, no database is opened and the run counts as a success.
        if (count == 0) {
            Log.i(TAG, "未发现下载任务");
            SyncResult result = new SyncResult(true, "未发现下载任务", syncType);
            notifyObservers(result);
            return;
        }
        Log.i(TAG, "待下载任务数:" + count);
        try {
            // One connection serves all batches, and the finally closes it on every path once it
            // is open.
            SQLiteDatabase db = dbManager.openDatabase();
            for (int i = 0; i < loopTime; i++) {
                int batchSize = Constants.FETCH_TASK_COUNT;
                if (i == loopTime - 1) {
                    // The last batch takes the remainder: for a count of 25 and a batch size of
                    // 10, it is 25 - 2 * 10 = 5.
                    batchSize = count - (loopTime - 1)
                            * Constants.FETCH_TASK_COUNT;
                }
                String content = NetworkClient.getTasks(context, batchSize);
                // When a later task fails, tasks already committed, whether in earlier batches or
                // earlier in this batch, stay applied.
                boolean result = doSync(db, content);
                if (!result) {
                    // 如果有任务执行失败，则停止
                    Log.e(TAG, "下载有数据出错，停止下载");
                    SyncResult objResult = new SyncResult(false, "下载有数据出错，停止下载",
                            syncType);
                    notifyObservers(objResult);
                    return;
                }
            }
            SyncResult result = new SyncResult(true, "OK", syncType);
            notifyObservers(result);
        } catch (Exception e) {
            SyncResult result = new SyncResult(false, e.toString(), syncType);
            notifyObservers(result);
            e.printStackTrace();
        } finally {
            dbManager.closeDatabase();
        }
    }

    /**
     * Parses one batch and applies its tasks in document order. Returns false for empty content,
     * for XML that fails to parse (the exception is only logged, leaving ds null) and at the first
     * task that fails. One DataSyncDAO is shared by every task in the batch.
     */
    private boolean doSync(SQLiteDatabase db, String content) {
        DataSyncDAO dataSyncDao = new DataSyncDAO(context);
        if (StringHelper.isNullOrEmpty(content)) {
            Log.i(TAG, "同步内容为空");
            return false;
        } else {
            DataRowsSet ds = null;
            Reader reader = null;
            try {
                reader = new StringReader(content);
                DownloadXMLParser xmlParser = new DownloadXMLParser(reader);
                ds = (DataRowsSet) xmlParser.parseXML();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.printLog(Utils.getStackTraceString(e));
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (ds != null) {
                for (DataRows dr : ds.getDataRows()) {
                    boolean result = processTask(db, dataSyncDao, dr);
                    if (!result) {
                        // 发生错误，返回
                        return false;
                    }
                }
            } else {
                Log.e(TAG, "XML解析出错");
                return false;
            }
        }
        return true;
    }

    /**
     * Applies one task's rows inside a transaction. DataHelper.generateSQLs turns each DataRow
     * into actions for the task's operation, and each action is executed and counted as a success
     * or an error. A row that yields a null action list adds to neither count. A task with no rows
     * returns false without touching the database, which stops the download.
     */
    public boolean processTask(SQLiteDatabase db, DataSyncDAO dataSyncDao,
                               DataRows dr) {
        List<DataRow> dataRowList = dr.getDataRowList();
        boolean result = false;
        boolean executeSuccess = false;
        int successCount = 0;
        int errorCount = 0;
        String operation = dr.getOperation();
        if (dataRowList.size() > 0) {
            try {
                db.beginTransaction();
                for (DataRow dataRow : dataRowList) {
                    List<Action> actionList = DataHelper.generateSQLs(operation,
                            dataRow);
                    if (actionList != null) {
                        for (Action action : actionList) {
                            boolean isSuccess = DataHelper.executeAction(db,
                                    dataSyncDao, action);
                            if (isSuccess) {
                                successCount++;
                            } else {
                                errorCount++;
                            }
                        }
                    }
                }

                if (errorCount == 0) {
                    result = true;
                } else {
                    result = false;
                }

                // 执行服务端标记
                if (result) {
                    executeSuccess = false;
                    Result objResult = NetworkClient.completeTasks(context,
                            dr.getTaskId());
                    // A null reply counts the same as a refusal, so the transaction is not
                    // committed.
                    if (objResult != null && objResult.getResult()) {
                        executeSuccess = true;
                    }
                    System.out.println("DataDownloadClient_processTask\ufffd\ufffd\ufffd\ufffd\u05b5\ufffd\ufffd"+objResult);
                }
                // Without setTransactionSuccessful, endTransaction in the finally rolls back every
                // action of this task, including when an exception skipped this step.
                if (result && executeSuccess) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception ex) {
                // Exceptions are logged and not rethrown; one thrown by an action or by
                // completeTasks leaves at least one of the two flags false, so the task reports
                // failure.
                ex.printStackTrace();
                LogUtil.printLog(Utils.getStackTraceString(ex));
            } finally {
                db.endTransaction();
            }

        } else {
            if (Constants.DEBUG) {
                Log.e(TAG, "processTask(): 任务SQL为空");
            }
        }
        // Debug-only summary; its success label uses the same condition as the return value.
        if (Constants.DEBUG) {
            String success = "失败";
            if (result && executeSuccess) {
                success = "成功";
            }
            String logContent = "下载任务执行" + success + ":ID=" + dr.getTaskId()
                    + ",OPERATION=" + dr.getOperation() + ",successCount="
                    + successCount + ",errorCount=" + errorCount + ",服务器执行结果="
                    + executeSuccess;
            LogUtil.printLog(logContent);
        }
        // True only when every action succeeded locally and the server acknowledged the task.
        return result && executeSuccess;
    }

}
