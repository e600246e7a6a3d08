/*
 * Base FragmentActivity that gives subclasses shared helpers: layouts and fragments set up by
 * resource name, activities started by class name, toasts, alert and confirm dialogs, a reusable
 * progress dialog, and send and receive hooks for the message broadcast. A Handler keyed on
 * SHOW_TOAST, SHOW_PROGRESS and REMOVE_PROGRESS lets any thread ask for a toast or for the
 * progress dialog to be shown or removed. The progress dialog's state is the progressDialog and
 * progressMessage fields. showProgressDialog must build progressDialog before the managed
 * showDialog(DIALOGPROGRESS) reaches onCreateDialog. On every resume, onResume checks flags held
 * in ASFApplication and may finish the activity or open another one.
 */
package com.ue.asf.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.content.BroadcastUtils;
import com.ue.asf.content.MessageBroadcastReceiver;
import com.ue.asf.content.OnReceiveBroadcastMessage;

import java.util.Timer;
import java.util.TimerTask;

import xsf.util.Log;
import xsf.util.ResourceUtils;
import xsf.util.StringHelper;

public abstract class BaseActivity extends FragmentActivity {
	
	/**
	 * When a subclass sets this to true, onResume requires a non-empty ASFApplication.USER_ID and
	 * a USER_NAME that is not "0" after trimming. Otherwise it sends the user to SplashActivity.
	 */
	protected boolean NEED_LOGIN = false;
	
	public LayoutInflater inflater;
	private String logTag = BaseActivity.class.getSimpleName();
	/**
	 * Default text for the progress dialog. SHOW_PROGRESS always uses it, and any non-empty
	 * message passed to showProgressDialog replaces it for later calls.
	 */
	private String progressMessage = "请稍候...";
	public SharedPreferences sharedPreferences = null;
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the activity. Messages sent from worker threads run on that thread.
	 */
	private final Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_TOAST:
				// Reads the "Msg" key, which is the key both showToastInThread overloads write.
				String message = msg.getData().getString("Msg");
				showToast(message);
				break;
			case SHOW_PROGRESS:
				// An empty message carries no text, so this shows whatever progressMessage
				// currently holds.
				showProgressDialog(progressMessage);
				break;
			case REMOVE_PROGRESS:
				removeProgressDialog();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		// Opens the private "app_share" preferences file that subclasses read through the public
		// field.
		sharedPreferences = getSharedPreferences("app_share", android.content.Context.MODE_PRIVATE);
	}
	
	protected void setContentView(String layoutIdName, String contentIdName, Fragment fragment){
		// Turns both names into ids with ResourceUtils.getIdByName, the layout under "layout" and
		// the container under "id", then uses the int overload.
		setContentView(ResourceUtils.getIdByName("layout", layoutIdName), ResourceUtils.getIdByName("id", contentIdName), fragment);
	}
	
	protected View findViewByName(String idName){
		return findViewById(ResourceUtils.getIdByName("id", idName));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// finish() does not return from onResume, so the checks below still run in the same pass.
		if(ASFApplication.IS_INVALID){
			showToast("改程序已经被销毁...");
			finish();
		}
		if(ASFApplication.IS_LOOK){
			// The class name is built from PACKAGE_NAME and resolved by reflection in
			// startActivity(String).
			startActivity(ASFApplication.PACKAGE_NAME + ".activity.LookActivity");
			finish();
		}
		// Unlike the two checks above, this branch does not finish the current activity after
		// starting the splash screen.
		if(NEED_LOGIN && (StringHelper.isNullOrEmpty(ASFApplication.USER_ID) || "0".equals(ASFApplication.USER_NAME.trim())) ){
			makeText("SESSION已掉，重新启动...");
			startActivity(ASFApplication.PACKAGE_NAME +".activity.SplashActivity");
		}
	}

	public void setContentView(int layoutResID, int frameLayoutResID, Fragment fragment) {
		setContentView(layoutResID);
		setContentFragment(frameLayoutResID, fragment);
	}
	
	public void setContentFragment(int frameLayoutResID, Fragment fragment){
		// replace removes any fragment already in the container before adding this one. commit()
		// throws IllegalStateException if the activity state has already been saved.
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.replace(frameLayoutResID, fragment);
		trans.commit();
	}
	
	public void startActivity(String cls){
		try {
			// If no class has that name, the error is only logged and no activity starts.
			startActivity(Class.forName(cls));
		} catch (ClassNotFoundException e) {
			Log.e(e);
		}
	}
	
	public void startActivity(Class<?> cls){
		Intent intent = new Intent(BaseActivity.this, cls);
		startActivity(intent);
	}
	
	public void startActivityForResult(Class<?> cls, int requestCode){
		Intent intent = new Intent(BaseActivity.this, cls);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 消息提示
	 * @param text
	 */
	@Deprecated
	public void makeText(String text){
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
	
	int toastCount = 0;
	/**
	 * Shows a long toast, then shows it again every 1000 ms from a timer thread until toastCount *
	 * 1000 > duration. For example, with duration 2500 it re-shows at 1 s, 2 s and 3 s, then
	 * cancels after the third tick. toastCount is a single field that each call resets.
	 */
	public void makeText(final String text, final long duration){
		toastCount = 0;
		final Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public final void run() {
				toastCount++;
				toast.show();
				if(toastCount * 1000 > duration){
					timer.cancel();
				}
			}
		}, 1000L, 1000L);
	}
	
	/**
	 * 强制退出程序
	 */
	protected void exit() {
        finish();
        // 手动杀进程
        android.os.Process.killProcess(android.os.Process.myPid());
        android.os.Process.killProcess(android.os.Process.myTid());
        android.os.Process.killProcess(android.os.Process.myUid());
    }
	
	/**
	 * 信息提示框(推荐使用)
	 * @param text
	 */
	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	public void showToast(int resid) {
		Toast.makeText(this, getResources().getText(resid), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Codes for msg.what in the handler. Any other value sent through sendInThread matches no case
	 * and is ignored.
	 */
	public static final int SHOW_TOAST = 0;
	public static final int SHOW_PROGRESS = 1;
	public static final int REMOVE_PROGRESS = 2;
	public void showToastInThread(int msgResource) {
		// The text is resolved on the calling thread, and only the display is posted.
		Message msg = handler.obtainMessage(SHOW_TOAST);
		Bundle b = new Bundle();
		b.putString("Msg", getResources().getString(msgResource));
		msg.setData(b);
		handler.sendMessage(msg);
	}

	public void showToastInThread(String message) {
		Message msg = handler.obtainMessage(SHOW_TOAST);
		Bundle b = new Bundle();
		b.putString("Msg", message);
		msg.setData(b);
		handler.sendMessage(msg);
	}
	
	/**
	 * 弹出系统对话框
	 * @param message
	 */
	public void alert(String message) {
		// The single OK button only cancels the dialog.
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create().show();
	}
	
	public void sendInThread(int handlerType) {
		// The message carries no Bundle, so use this for SHOW_PROGRESS or REMOVE_PROGRESS and use
		// showToastInThread for toasts.
		handler.sendEmptyMessage(handlerType);
	}

	/**
	 * 提示框
	 */
	public ProgressDialog progressDialog;

	/**
	 * 显示对话框
	 */
	public void showProgressDialog() {
		showProgressDialog(null);
	}

	/**
	 * 显示对话框
	 * @param message
	 */
	public void showProgressDialog(String message) {
		// A message that StringHelper.isEmpty rejects keeps the earlier text. For example, after
		// showProgressDialog("Saving"), a later showProgressDialog("") still shows "Saving".
		if (!StringHelper.isEmpty(message)) {
			progressMessage = message;
		}
		// Built once and reused. Only the message is refreshed on each call.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(progressMessage);
		// The legacy managed-dialog call. The first show after creation or removal calls
		// onCreateDialog(DIALOGPROGRESS), which hands back progressDialog.
		showDialog(DIALOGPROGRESS);
	}
	
	public void showDialog(String title, String message, android.content.DialogInterface.OnClickListener okButton){
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setMessage(message);
		dlg.setTitle(title);
		dlg.setPositiveButton("确认", okButton);
		dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dlg.create().show();
	}
	
	/**
	 * Returns the dialog so the caller can read the embedded view or dismiss it.
	 */
	public AlertDialog showDialog(String title, View view, android.content.DialogInterface.OnClickListener okButton){
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(title);
		dlg.setView(view);
		dlg.setPositiveButton("确认", okButton);
		dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = dlg.create();
		dialog.show();
		return dialog;
	}
	
	/**
	 * This dialog has no buttons, so the caller dismisses it through the returned instance.
	 */
	public AlertDialog showDialog(String title, String message){
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setMessage(message);
		dlg.setTitle(title);
		dlg.create();
		AlertDialog dialog = dlg.create();
		dialog.show();
		return dialog;
	}
	
	public AlertDialog showDialog(String title, View view){
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(title);
		dlg.setView(view);
		dlg.create();
		AlertDialog dialog = dlg.create();
		dialog.show();
		return dialog;
	}

	/**
	 * 要弹出的对话框的id
	 */
	public static final int DIALOGPROGRESS = 0;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Any id other than DIALOGPROGRESS returns null.
		switch (id) {
		case DIALOGPROGRESS:
			if (progressDialog != null) {
				dialog = progressDialog;
			} else {
				Log.i(logTag, "Dialog方法调用错误,请调用showProgressDialog()!");
			}
			break;
		}
		return dialog;
	}

	/**
	 * 关闭对话框
	 */
	public void removeProgressDialog() {
		// Dismisses the managed dialog and forgets it. The progressDialog field is kept, so the
		// next show reuses the same instance.
		removeDialog(DIALOGPROGRESS);
	}

	public String getProgressMessage() {
		return progressMessage;
	}

	public void setProgressMessage(String progressMessage) {
		// Takes effect on the next showProgressDialog or SHOW_PROGRESS, not on a dialog already on
		// screen.
		this.progressMessage = progressMessage;
	}
	
	/**=============以下是消息广播管理===============================*/
	private MessageBroadcastReceiver messageReceiver;

	/**
	 * Forwards both receiver callbacks to the overridable hooks below.
	 */
	private OnReceiveBroadcastMessage messageListener = new OnReceiveBroadcastMessage() {

		@Override
		public void onReceived(xsf.net.chat.Message message) {
			onReceivedMessage(message);
		}

		@Override
		public void onReceived(int notifyType, int reason, int count,Intent intent) {
			onReceivedNotify(notifyType, reason, count,intent);
		}
	};
	
	/**
	 * Empty hooks for subclasses to override.
	 */
	protected void onReceivedMessage(xsf.net.chat.Message message){
		
	}
	
	protected void onReceivedNotify(int notifyType, int reason, int count){
		
	}
	
	protected void onReceivedNotify(int notifyType, int reason, int count,Intent intent){
		// Drops the intent so that subclasses can override either the three- or four-argument
		// form.
		onReceivedNotify(notifyType, reason, count);
	}
	
	/**注册消息广播监听器*/
	protected void registerMessageReceiver(){
		// Keeps the returned receiver, because unregisterMessageReceiver must pass this same
		// instance.
		this.messageReceiver = BroadcastUtils.registerMessageBroadcastReceiver(this, this.messageListener);
	}
	
	/**注销消息广播监听器*/
	protected void unregisterMessageReceiver(){
		BroadcastUtils.unregisterMessageBroadcastReceiver(this, this.messageReceiver);
	}
	
	/**发送不带通知参数的广播
	 * @param notifyType 通知类型
	 * @param description 描述信息
	 * */
	protected void sendBroadcast(int notifyType, String description){
		// The unused notification parameters are sent as 0.
		BroadcastUtils.sendBroadcast(this, notifyType, 0, 0, description);
	}
	
	/**发送带1个通知参数的广播
	 * @param notifyType 通知类型
	 * @param reason 通知参数 通知原因
	 * @param description 描述信息
	 * */
	protected void sendBroadcast(int notifyType, int reason, String description){
		BroadcastUtils.sendBroadcast(this, notifyType, reason, 0, description);
	}
	
	/**发送广播
	 * @param notifyType 通知类型
	 * @param reason 通知参数 通知原因
	 * @param count 通知参数 待确认的消息数量
	 * @param description 描述信息
	 * */
	protected void sendBroadcast(int notifyType, int reason, int count, String description){
		BroadcastUtils.sendBroadcast(this, notifyType, reason, count, description); 
	}
	/**=================消息广播管理结束=====================================*/
	
	
	/**=================activity返回监听
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	protected void log(String message){
		// Logs under ASFApplication.ID, not under logTag.
		Log.d(ASFApplication.ID, message);
	}

}
