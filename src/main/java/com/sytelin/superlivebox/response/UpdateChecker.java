/*
 * Checks the server for a newer app version in the background and, when one exists, offers it in a
 * dialog; accepting downloads the APK to the cache directory and hands it to the system installer.
 * Control runs from onPreExecute through doInBackground and onPostExecute to handleUpdateInfo and
 * showUpdateDialog, then on to the listeners and ApkDownloadTask. The package-private activity,
 * dialog, fileLength, downloadedBytes and handler fields are shared with DownloadProgressHandler,
 * the two listeners and the inner task, which read and update them directly.
 */
package com.sytelin.superlivebox.response;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sytelin.superlivebox.R;
import com.sytelin.superlivebox.app.ApiFacade;
import com.sytelin.superlivebox.app.AppConstants;
import com.sytelin.superlivebox.app.SuperLiveApplication;
import com.sytelin.superlivebox.error.ApiException;
import com.sytelin.superlivebox.error.ConnectionException;
import com.sytelin.superlivebox.error.UnauthorizedException;
import com.sytelin.superlivebox.model.VersionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 检查APP版本更新
 */
public class UpdateChecker extends AsyncTask<Void, Void, VersionInfo> {

    /**
     * Starts true; while true, the wait spinner and the up-to-date toast are suppressed, and only
     * updates above level 1 raise the dialog.
     */
    private boolean silent = true;

    private LoadingDialog loadingDialog;

    Activity activity;
    Dialog dialog;

    /**
     * Set from the response Content-Length, which is -1 when the server sends none; stays -1 until
     * a download starts.
     */
    long fileLength = -1;
    /**
     * Grows by each chunk read; the progress handler stops polling once it equals fileLength.
     */
    long downloadedBytes = 0;
    Handler handler = new DownloadProgressHandler(this);

    public UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Created before execution so handleUpdateInfo can always call dismissProgress, even when
        // the spinner was never shown.
        loadingDialog = new LoadingDialog(activity);

        // 静默更新，不提示
        if (!silent) {
            loadingDialog.showProgress("请稍后...");
        }
    }

    @Override
    protected VersionInfo doInBackground(Void... params) {
        ApiFacade apiFacade = ((SuperLiveApplication) activity.getApplication()).getApiFacade();
        String deviceCode = SetupUtils.getUdid(activity);
        String versionCode = String.valueOf(SetupUtils.getVersionCode(activity));
        String versionType = AppConstants.appName;
        String pkg = SetupUtils.getPackageName(activity);
        VersionInfo versionInfo = null;
        // Every failure is only logged, leaving null, which handleUpdateInfo treats as no update.
        try {
            versionInfo = apiFacade.getVersionInfo(deviceCode, versionCode, versionType, pkg);
        } catch (ConnectionException e) {
            e.printStackTrace();
        } catch (UnauthorizedException e) {
            e.printStackTrace();
        } catch (ApiException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return versionInfo;
    }

    @Override
    protected void onPostExecute(VersionInfo versionInfo) {
        handleUpdateInfo(versionInfo);
    }

    protected void handleUpdateInfo(VersionInfo versionInfo) {
        loadingDialog.dismissProgress();

        if (versionInfo != null) {
            int currentVersion = SetupUtils.getVersionCode(activity);
            // A missing or non-numeric server version stays 0, so no update is offered.
            int newVersion = 0;
            try {
                newVersion = Integer.parseInt(versionInfo.getVersionCode());
            } catch (Exception ex) {

            }

            if (currentVersion < newVersion) {
                // Level must be numeric text. Example: installed 5, server 7, level 1 and silent
                // true give no dialog; level 2 or 3 shows it.
                int level = Integer.parseInt(versionInfo.getLevel());
                if (!silent || level > 1) {
                    showUpdateDialog(versionInfo);
                }
            } else {
                if (!silent) {
                    Toast.makeText(activity, "当前已经是最新版本.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public void showUpdateDialog(VersionInfo updateInfo) {

        int level = Integer.parseInt(updateInfo.getLevel());
        // Kept in the field so UpdateCancelListener and ApkDownloadTask can dismiss it later.
        dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(R.layout.dialog);

        //设置dialog的显示内容
        TextView titleText = (TextView) dialog.findViewById(R.id.tv_title);
        TextView contentText = (TextView) dialog.findViewById(R.id.tv_content);
        titleText.setText("升级提示");
        contentText.setText(updateInfo.getContent());

        //设置button
        Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);// 取消
        Button submitButton = (Button) dialog.findViewById(R.id.btn_submit);// 确定
        submitButton.requestFocus();
        cancelButton.setText("以后再说");
        submitButton.setText("立刻下载");
        cancelButton.setOnClickListener(new UpdateCancelListener(this, updateInfo));
        submitButton.setOnClickListener(new UpdateDownloadListener(this, updateInfo));
        dialog.setCanceledOnTouchOutside(true);
        // A forced update (level 3) is left only through its buttons, not Back or a touch outside.
        dialog.setCancelable(level != 3);
        dialog.show();
    }

    /**
     * Inner task that reuses the outer dialog, handler and byte counters; one instance downloads
     * one URL.
     */
    class ApkDownloadTask extends AsyncTask<Void, Void, File> {

        private String url;

        public ApkDownloadTask(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.dismiss();
            // Starts the 200 ms progress broadcasts on the main thread before the background
            // download begins.
            handler.sendEmptyMessage(1);
        }

        @Override
        protected File doInBackground(Void... params) {
            return downloadApk(this.url);
        }

        @Override
        protected void onPostExecute(File file) {
            handleDownloadResult(file);
        }

        protected void handleDownloadResult(File file) {
            // Forcing equality makes the next handler message the last, which ends the polling
            // even when fileLength stayed -1 or the download failed.
            downloadedBytes = fileLength;
            handler.sendEmptyMessage(1);
            if (file != null) {
                installApk(file);
            }
        }
    }

    /**
     * 方法描述：参数为下载地址，返回值保存下载的文件
     */
    protected File downloadApk(String url) {
        // Downloads always target the fixed update/updata.apk under the cache directory, creating
        // the folder if needed.
        File updateDir = new File(AppConstants.cacheDir + "/update");
        if (!updateDir.exists()) {
            updateDir.mkdir();
        }
        // 删除原来的文件
        File file = new File(AppConstants.cacheDir + "/update/updata.apk");
        if (file.exists()) {
            file.delete();
        }

        File updateFile = new File(AppConstants.cacheDir + "/update/updata.apk");
        try {
            URL downUrl = new URL(url);
            try {
                HttpURLConnection conn = (HttpURLConnection) downUrl.openConnection();// 连接服务器
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(updateFile);
                byte[] buffer = new byte[256];

                double downloadSize = 0;
                conn.connect();
                // Only status codes below 400 are copied; the body is read in 256-byte chunks
                // until read reports end of stream.
                if (conn.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    fileLength = conn.getContentLength();
                    while (downloadSize <= 100 && is != null) {
                        int length = is.read(buffer);
                        if (length <= 0) {
                            break;
                        }
                        fos.write(buffer, 0, length);
                        // Written from this background thread and read by the handler on the main
                        // thread every 200 ms.
                        downloadedBytes += length;
                    }
                } else {
                    Toast.makeText(activity, "连接超时", Toast.LENGTH_SHORT).show();
                }

                conn.disconnect();
                fos.close();
                is.close();
            } catch (IOException e) {
                // A failed download returns no file, so nothing partial reaches the installer.
                e.printStackTrace();
                return null;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }

        return updateFile;
    }

    /**
     * 方法描述：installApk安装应用程序方法
     */
    private void installApk(File file) {
        // FLAG_ACTIVITY_NEW_TASK lets the installer start as its own task; ACTION_VIEW with the
        // package-archive MIME type routes the file URI to the system package installer.
        Intent intent = new Intent();
        // 执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        activity.startActivity(intent);// 安装程序
    }

}
