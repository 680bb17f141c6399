/*
 * Callback that is handed the BaseAlertDialog being closed.
 */
package com.me.game.pmupdatesdk.interfaces;

import com.me.game.pmupdatesdk.dialog.BaseAlertDialog;

public interface OnDialogCloseListener {
    void closeDialog(BaseAlertDialog dlg);
}
