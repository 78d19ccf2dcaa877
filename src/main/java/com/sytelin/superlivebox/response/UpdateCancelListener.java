/*
 * Handles the update dialog's cancel button: it closes UpdateChecker's dialog and, when the update
 * level is "3", also finishes the hosting activity, so a forced update cannot be skipped.
 */
package com.sytelin.superlivebox.response;

import android.view.View;

import com.sytelin.superlivebox.model.VersionInfo;

class UpdateCancelListener implements View.OnClickListener {

    final UpdateChecker owner;
    private final VersionInfo updateInfo;

    UpdateCancelListener(UpdateChecker owner, VersionInfo updateInfo) {
        this.owner = owner;
        this.updateInfo = updateInfo;
    }

    public void onClick(View v) {
        owner.dialog.dismiss();
        if ("3".equals(updateInfo.getLevel())) {
            owner.activity.finish();
        }
    }
}
