/*
 * Polls download progress on the main thread: each message broadcasts UpdateChecker's downloaded
 * and total byte counts, then posts itself again after 200 ms until the two counts match.
 */
package com.sytelin.superlivebox.response;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class DownloadProgressHandler extends Handler {
    final UpdateChecker owner;

    DownloadProgressHandler(UpdateChecker owner) {
        this.owner = owner;
    }

    public void handleMessage(Message message) {
        // 广播通知activity刷新下载进度
        Intent intent = new Intent("com.sytelin.superlivebox.downloadRefresh");
        intent.putExtra("total", this.owner.downloadedBytes);
        intent.putExtra("fileLength", this.owner.fileLength);
        owner.activity.sendBroadcast(intent);

        // 下载完成之后不再发送延时消息
        if (this.owner.downloadedBytes != this.owner.fileLength) {
            sendEmptyMessageDelayed(1, 200L);
        }
    }
}
