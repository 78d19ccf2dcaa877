/*
 * Broadcast receiver that turns download progress broadcasts into a progress dialog on
 * MainHomeActivity, keeping the dialog and its views in the activity's fields between broadcasts.
 */
package com.sytelin.superlivebox.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytelin.superlivebox.R;

/**
 * Shows upgrade download progress. fileLength takes "fileLength" and downloadedBytes takes "total",
 * and the percentage is downloadedBytes*100/fileLength in long arithmetic; fileLength 2000 and
 * total 500 give 25%.
 */
class DownloadReceiver extends BroadcastReceiver {
	final MainHomeActivity activity;

	DownloadReceiver(MainHomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.fileLength = intent.getLongExtra("fileLength", 0L);
		activity.downloadedBytes = intent.getLongExtra("total", 0L);
		// The dialog is built and shown only when none exists; later broadcasts just update the
		// stored title, subtitle and progress bar.
		if (activity.loadingDialog == null) {
			activity.loadingDialog = new Dialog(activity, R.style.loading_dialog);
			View view = LayoutInflater.from(activity).inflate(R.layout.download_dialog, null);
			activity.titleText = (TextView) view.findViewById(R.id.tv_title);
			activity.subtitleText = (TextView) view.findViewById(R.id.tv_progress);
			activity.progressBar = (ProgressBar) view.findViewById(R.id.pb);
			activity.loadingDialog.setContentView(view);
			activity.loadingDialog.show();
		}
		activity.titleText.setText("软件升级");
		activity.subtitleText.setText("已下载" + (int) (activity.downloadedBytes * 100L / activity.fileLength) + "%");
		activity.progressBar.setProgress((int) (activity.downloadedBytes * 100L / activity.fileLength));
		// A fileLength of -1 overrides the percentage just set with a waiting message and zero
		// progress.
		if (activity.fileLength == -1L) {
			activity.subtitleText.setText("等待下载...");
			activity.progressBar.setProgress(0);
		}
		// When downloadedBytes reaches fileLength the dialog is dismissed and cleared, so the next
		// broadcast builds a new one.
		if (activity.downloadedBytes == activity.fileLength) {
			activity.loadingDialog.dismiss();
			activity.loadingDialog = null;
		}
	}
}
