/*
 * Checks the server for a newer build of this app and, if the user agrees, downloads and installs
 * it while showing progress in a notification. checkUpDate asks the update API asynchronously. An
 * error code shows a one-button dialog that exits the app, and a higher server version number
 * shows a confirm dialog whose action calls upDate. upDate creates the notification first,
 * downloads to a fixed file on external storage while the callbacks update the notification, then
 * hands the file to the installer. The dialog fields are kept so that destory can dismiss them.
 */
package com.telvolio.webapp.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;

import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.api.ServerAPI;
import com.telvolio.webapp.browser.Browser;
import com.telvolio.webapp.dialog.CustomDialog;
import com.telvolio.webapp.dialog.SingleButtonDialog;
import com.telvolio.webapp.ke.R;
import com.telvolio.webapp.manage.ScreenManager;
import com.telvolio.webapp.modes.UpdateMode;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each instance is tied to the context given to it, which is used for dialogs, notifications and
 * starting activities.
 */
public class UpDateControl {

    private Context context;
    /**
     * Kept as fields so that the click listeners can hide them and destory can dismiss them later.
     */
    private CustomDialog customDialog = null;
    private SingleButtonDialog singleButtonDialog = null;
    /**
     * Null until setUpNotification runs. The download callbacks use these fields, so they are set
     * up before the download starts.
     */
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    private NotificationCompat.Builder mBuilder;


    /**
     * One fixed id, so every progress update replaces the same notification and cancel removes it.
     */
    private static final int NOTIFY_ID = 0;

    public UpDateControl(Context context)
    {
        this.context = context;
    }

    public void checkUpDate() {
        // With no network, nothing is requested and no dialog is shown.
        if(Utils.isNetworkAvailable(context) != 0) {
            ServerAPI serverAPI = MainApplication.getServerAPI();
            // The endpoint comes from a string resource and is sent along with the app's package
            // name.
            Call<UpdateMode> updateModeCall = serverAPI.getUpdateInfo(context.getResources().getString(R.string.api_updata), Utils.getAppPackageName(context));

            updateModeCall.enqueue(new Callback<UpdateMode>() {
                @Override
                public void onResponse(Call<UpdateMode> call, Response<UpdateMode> response) {
                    // An empty body, for example from a non-success HTTP status, ends the check
                    // without any dialog.
                    if (response.body() == null) {
                        return;
                    }
                    L.d(response.body().toString());
                    final UpdateMode updateMode = response.body();

                    // A server error code comes before the version comparison. The user can only
                    // acknowledge the message, and then the app exits through ScreenManager.
                    if (TextUtils.equals(updateMode.getCode(), UpdateMode.ERROR_CODE)) {
                        singleButtonDialog = new SingleButtonDialog(context, updateMode.getMsg(), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                singleButtonDialog.hide();
                                ScreenManager.getScreenManager().AppExit();
                            }
                        });
                        singleButtonDialog.show();
                    } else if (Utils.longVersionCode(context) < updateMode.getDatas().getV_no()) {
                        customDialog = new CustomDialog(context, "title",
                                null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                customDialog.hide();
                                // Hides the prompt and starts the download from the path the
                                // server gave.
                                upDate(updateMode.getDatas().getPath());
                            }
                        });
                        customDialog.show("发现最新版本\n", "稍后再说", "马上更新");

                    }
                }

                @Override
                public void onFailure(Call<UpdateMode> call, Throwable t) {
                    // A failed request is only logged, and the app goes on without prompting.
                    L.d(t.toString());

                }
            });
        }
    }


    /**
     * Does nothing when external storage is not mounted, and gives the user no message in that
     * case.
     */
    public void upDate(String updatePath) {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            // The fixed path is shared by all downloads. Any earlier file there is deleted first,
            // so the new download starts with no old file in place.
            String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/update.app";
            final File updateFile = new File(downloadPath);
            if (updateFile.exists())
            {
                updateFile.delete();
            }
            // Must run before download, because onStart and onLoading use mBuilder and
            // mNotificationManager.
            setUpNotification();
            HttpUtils http = new HttpUtils();
            // Sets a 10 000 ms timeout for this HttpUtils instance.
            http.configTimeout(10000);
            http.download(updatePath, downloadPath, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    // Removes the progress notification before the installer opens.
                    mNotificationManager.cancel(NOTIFY_ID);
                    installAPK(responseInfo.result);
                }

                @Override
                public void onLoading(long total, long current,
                                      boolean isUploading)
                {
                    // The multiplication is done in long before dividing. For example, 512000 of
                    // 2048000 bytes gives 51200000 / 2048000 = 25.
                    int result = (int) (current * 100 / total);
                    mBuilder.setProgress(100,result,false);
                    mBuilder.setTicker("正在下载...");
                    mBuilder.setContentTitle("正在下载...");
                    mNotificationManager.
                            notify(NOTIFY_ID,
                                    mBuilder.build());
                    super.onLoading(total, current, isUploading);
                }

                @Override
                public void onStart() {
                    mBuilder.setTicker("开始下载...");
                    mNotificationManager.
                            notify(NOTIFY_ID,
                                    mBuilder.build());
                    super.onStart();
                }

                private void installAPK(File apkFile) {
                    // The app's cache folder is cleared before the install screen opens.
                    Browser.clearCacheFolder(context, context.getCacheDir(), System.currentTimeMillis());
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an
                    // Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The package-archive MIME type sends the downloaded file to the system's
                    // package installer.
                    i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    context.startActivity(i);

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // On failure, the notification is removed and a toast is shown. No retry is
                    // attempted.
                    mNotificationManager.cancel(NOTIFY_ID);
                    Utils.showToast(context, "下载失败");
                }
            });

        }
    }

    private void setUpNotification() {
        mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder =  new NotificationCompat.Builder(context);
        // 点击的意图ACTION是跳转到Intent
        Intent resultIntent = new Intent(context, MainActivity.class);
        // Tapping the notification opens MainActivity. FLAG_ONE_SHOT makes the PendingIntent
        // usable only once.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context, 200, resultIntent, PendingIntent.FLAG_ONE_SHOT);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setTicker( "准备下载..." )
                .setWhen(System. currentTimeMillis())//设置该通知发生的时间
                .setPriority(Notification.PRIORITY_DEFAULT ) //设置该通知优先级
                .setAutoCancel(true )//设置这个标志当用户单击面板就可以让通知将自动取消
                .setOngoing(false )//true表示用户自己是不能取消的
                .setSmallIcon(R.mipmap. ic_launcher);// 设置通知小ICON
        // Starts as a determinate bar at 0 of 100, which onLoading then moves forward.
        mBuilder.setProgress(100,0,false);
        mNotificationManager.
                notify(NOTIFY_ID,
                        mBuilder.build());
        }

    /**
     * Dismisses any dialog still open and drops the references. A dialog that stays showing after
     * its context is gone leaks that context's window.
     */
    public void destory()
    {
        if (customDialog!=null)
        {
            customDialog.dismiss();
            customDialog = null;
        }

        if (singleButtonDialog!=null)
        {
            singleButtonDialog.dismiss();
            singleButtonDialog = null;
        }

    }


}
