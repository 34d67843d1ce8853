/*
 * Runs a one-shot app update check as a started Service. Each start asks the server for the latest
 * version with a Volley request. If the reported code beats the installed one, it shows a
 * system-level dialog. Accepting runs DownLoadTask, which streams the APK to a file, reports
 * percent progress in notification 0, and then opens the package installer. The application
 * object's downloading flag guards against overlapping downloads. The forced-update flag is stored
 * in shared preferences and read back by the dialog to exit the app after any dismissal.
 */
package com.drarivan.mili.util.update;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.idea.xbox.component.logger.Logger;
import com.drarivan.mili.R;
import com.drarivan.mili.config.XApplication;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.http.volley.GsonRequest;
import com.drarivan.mili.http.volley.RequestManager;
import com.drarivan.mili.model.net.response.ApkVersionResponse;
import com.drarivan.mili.model.net.response.ResponseApkVersion;
import com.drarivan.mili.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * APK版本更新
 */
public class UpdateDownloadService extends Service {
	private XApplication mApplication;
	/**
	 * Filled by updateVersionSuccess; displayDialog reads its content and must not run before it.
	 */
	private ResponseApkVersion mApkVersion;// APK版本信息bean
	private String mDownloadUrl;// APK下载地址
	private File mApkFile;// 下载到的APK文件
	/**
	 * Only when true does an up-to-date result show a toast; background checks stay silent.
	 */
	private boolean mShowLatest;// 已是最新版本时提示（设置界面的版本检测）

	// 更新通知
	private NotificationManager mUpdateNotificationManager = null;
	private Notification mUpdateNotification = null;
	private Intent mUpdateIntent = null;
	private PendingIntent mUpdatePendingIntent = null;

	private UpdateDownloadService mContext;
	private int mUpdateTotalSize = 0;
	/**
	 * Last percent published, so progress updates are sent only when the integer percent changes.
	 */
	private int mPreCurLength;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		mApplication = XApplication.getApp();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The intent is dereferenced directly, so a restart with a null intent would fail here.
		mShowLatest = intent.getBooleanExtra("show_latest", false);
		// A running download blocks a second check rather than queueing one.
		if (mApplication.isApkDownloading()) {
			ToastUtil.showMessage(R.string.apk_downloading);
		} else {
			updateVersion();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSelf();
	}

	private void updateVersion() {
		try {
			update(new Response.Listener<ApkVersionResponse>() {

				@Override
				public void onResponse(ApkVersionResponse response) {
					if (!response.isSuccessed()) {
						updateVersionFailed(response.getRespmessage());
					} else {
						updateVersionSuccess(response);
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Every network error maps to the same message, and the message is then unused
					// because failure just stops the service.
					updateVersionFailed(mContext.getString(R.string.toast_network_error));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateVersionSuccess(ApkVersionResponse response) {
		mApkVersion = response.getRespbody();
		String versionCode = mApkVersion.getVersion_code();
		mDownloadUrl = mApkVersion.getUrl();

		// Saved before the version comparison, so the flag reflects the server's answer even when
		// no update is offered.
		XSharePrefencesManager.put("is_force_update", mApkVersion.getNeed_forced_update() == 1);
		int newVersionCode = -1;
		if (!TextUtils.isEmpty(versionCode)) {
			try {
				// Parsed as a float and truncated, so "12.0" or "12.7" both become 12. Unparsable
				// text leaves -1, which never exceeds the installed code.
				float code = Float.valueOf(versionCode);
				newVersionCode = (int) code;
			} catch (Exception e) {
			}
		}
		if (newVersionCode > mApplication.getVersionCode()) {
			displayDialog();

		} else {
			if (mShowLatest) {
				ToastUtil.showMessage(R.string.version_latest);
			}
			onDestroy();
		}
	}

	private void updateVersionFailed(String msg) {
		onDestroy();
	}

	/**
	 * 从服务器获取版本信息
	 * 
	 * @param listener
	 * @param errorListener
	 */
	private void update(Response.Listener<ApkVersionResponse> listener, Response.ErrorListener errorListener) throws Exception {
		// The request body is the JSON {"category":1}, passed as the reqData query parameter of a
		// POST.
		JSONObject jo = new JSONObject();
		jo.put("category", 1);
		String url = "http://203.0.113.15:8080/miliapp/control/version/jindongAppVersionController/get_version.do?reqData=" + jo.toString();
		Logger.d("GsonResponse", url);
		final GsonRequest<ApkVersionResponse> gsonRequest = new GsonRequest<ApkVersionResponse>(Request.Method.POST, url, ApkVersionResponse.class, listener, errorListener) {};
		RequestQueue requestQueue = RequestManager.getRequestQueue();
		requestQueue.add(gsonRequest);
	}

	private void displayDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_update, null);
		// The dialog is two thirds of the window width, and each button is 7/24. For a 720-pixel
		// window that is 480 and 210 pixels.
		int width = XApplication.getApp().getmWindowWidth() * 2 / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		TextView contentTv = (TextView) view.findViewById(R.id.dialog_update_content);
		Button leftBtn = (Button) view.findViewById(R.id.dialog_update_left);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing also triggers the dismiss listener, so a forced update still exits
				// the app even when the user declines.
				dialog.dismiss();
				onDestroy();
			}
		});
		Button rightBtn = (Button) view.findViewById(R.id.dialog_update_right);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mApplication.isApkDownloading()) {
					ToastUtil.showMessage(R.string.apk_downloading);
				} else {
					new DownLoadTask().execute();
				}
				dialog.dismiss();
				if (XSharePrefencesManager.get("is_force_update", false)) {
					// Exits after the download task has started, relying on the task continuing in
					// the still-running service.
					mApplication.exitApp();
				}
			}
		});
		int btn_width = XApplication.getApp().getmWindowWidth() * 7 / 24;
		LinearLayout.LayoutParams btn_params = new LinearLayout.LayoutParams(btn_width, LinearLayout.LayoutParams.WRAP_CONTENT);
		leftBtn.setLayoutParams(btn_params);
		btn_params.setMargins(20, 0, 0, 0);
		rightBtn.setLayoutParams(btn_params);
		String content;
		if (TextUtils.isEmpty(mApkVersion.getContent())) {
			// An empty description becomes a single space so the text view is not left blank.
			content = " ";
		} else {
			content = mApkVersion.getContent();
		}
		contentTv.setText(content);
		dialog.setContentView(view, params);
		// A service has no activity window, so the dialog needs a system alert window type. That
		// requires the overlay permission.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// Outside touches cannot cancel the dialog; only the two buttons close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (XSharePrefencesManager.get("is_force_update", false)) {
					mApplication.exitApp();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 下载新版本任务
	 * 
	 */
	public class DownLoadTask extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 启动通知
			mUpdateNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			mUpdateNotification = new Notification();
			mUpdateNotification.flags |= Notification.FLAG_AUTO_CANCEL;

			mUpdateIntent = new Intent();
			// Empty intent, so tapping the notification during the download does nothing useful.
			// onPostExecute replaces it with the install intent.
			mUpdatePendingIntent = PendingIntent.getActivity(mContext, 0, mUpdateIntent, 0);
			mUpdateNotification.icon = R.drawable.icon_app;
			mUpdateNotification.tickerText = getString(R.string.apk_update);
			setLatestEventInfo(mUpdateNotification, mContext, "已下载", "0%", mUpdatePendingIntent);
			// Clears this app's other notifications before posting id 0, which every later update
			// reuses.
			mUpdateNotificationManager.cancelAll();
			mUpdateNotificationManager.notify(0, mUpdateNotification);
			// Set before the background work starts, so onStart and the dialog button see a
			// download in progress right away.
			mApplication.setApkDownloading(true);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				downLoad(mDownloadUrl);
			} catch (IOException e) {
				// On I/O failure the flag is reset here, so a later start can try again.
				mApplication.setApkDownloading(false);
				return false;
			}
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// values[0] is the percent from downLoad, 0 to 100.
			mUpdateTotalSize = values[0];
			setLatestEventInfo(mUpdateNotification, mContext, "小六水果", "已下载" + mUpdateTotalSize + "%", mUpdatePendingIntent);
			mUpdateNotificationManager.notify(0, mUpdateNotification);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				ToastUtil.showMessage(R.string.apk_download_success);
				mApplication.setApkDownloading(false);
				// mApkFile is set inside downLoad, so it is non-null whenever result is true.
				Uri uri = Uri.fromFile(mApkFile);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
				mUpdatePendingIntent = PendingIntent.getActivity(mContext, 0, installIntent, 0);
				setLatestEventInfo(mUpdateNotification, mContext, "小六水果", "下载完成,点击安装。", mUpdatePendingIntent);
				mUpdateNotificationManager.notify(0, mUpdateNotification);
				install(mContext);
			} else {
				ToastUtil.showMessage(R.string.apk_download_fail);
			}
			onDestroy();
		}

		/**
		 * 下载新版本到本地
		 * 
		 * @param downLoadUrl
		 * @throws IOException
		 */
		private void downLoad(String downLoadUrl) throws IOException {
			FileOutputStream os = null;
			BufferedInputStream bis = null;
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(downLoadUrl);
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream in = entity.getContent();
			long totalLength = entity.getContentLength();
			if (in != null) {
				File file;
				// Writes to external storage root when mounted, else to the app cache directory;
				// the same file name is overwritten on each download.
				boolean isHaveSDCard = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
				if (isHaveSDCard) {
					file = new File(Environment.getExternalStorageDirectory(), "xiaoliu_fruits.apk");
				} else {
					file = new File(mApplication.getCacheDir(), "xiaoliu_fruits.apk");
				}
				// mApkFile is assigned as the stream opens, so it names the target even if the
				// copy later fails.
				os = new FileOutputStream(mApkFile = file);
				bis = new BufferedInputStream(in);
				int ch = 0;
				int curLength = 0;
				float total = 0;
				byte[] buf = new byte[1024];
				while ((ch = bis.read(buf)) != -1) {
					os.write(buf, 0, ch);
					total += ch;
					// The modulo makes a full download read 0, e.g. 1024 of 1024 gives 100 % 100 =
					// 0, hence the exact-length check below forcing 100. Halfway, 512 of 1024
					// gives 50.
					curLength = (int) (total / totalLength * 100 % 100);
					if ((long) total == totalLength) {
						curLength = 100;
						// The flag is cleared as soon as the last byte arrives, before the file is
						// closed.
						mApplication.setApkDownloading(false);
					}
					if (mPreCurLength != curLength) {
						publishProgress(curLength);
						mPreCurLength = curLength;
					}
				}
			}

			if (os != null) {
				os.flush();
				os.close();
			}
			if (bis != null) {
				bis.close();
			}
		}
	}

	/**
	 * Rebuilds the notification's content view with Notification.Builder and swaps in the tap
	 * intent; the caller must re-notify to show it.
	 */
	private static void setLatestEventInfo(Notification n, Context context, CharSequence title, CharSequence text, PendingIntent intent) {
		n.contentView = new Notification.Builder(context).setSmallIcon(n.icon).setContentTitle(title).setContentText(text).createContentView();
		n.contentIntent = intent;
	}

	public void install(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
		// Starting an activity from a non-activity context such as this service needs a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
