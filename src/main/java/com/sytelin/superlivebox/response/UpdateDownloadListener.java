/*
 * Handles the update dialog's confirm button by starting a new ApkDownloadTask for the offered
 * URL; the task itself dismisses the dialog and drives progress.
 */
package com.sytelin.superlivebox.response;

import android.view.View;

import com.sytelin.superlivebox.model.VersionInfo;

class UpdateDownloadListener implements View.OnClickListener {

    final UpdateChecker owner;
    private final VersionInfo updateInfo;

    UpdateDownloadListener(UpdateChecker owner, VersionInfo updateInfo) {
        this.owner = owner;
        this.updateInfo = updateInfo;
    }

    public void onClick(View v) {
        owner.new ApkDownloadTask(updateInfo.getUrl()).execute();
    }
}
