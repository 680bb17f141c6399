package com.me.game.pmadsdk.interfaces;

import com.me.game.pmadsdk.dialog.BaseAlertDialog;

/**
 * Callback invoked when a dialog closes, receiving that dialog.
 */
public interface OnDialogCloseListener {
    void closeDialog(BaseAlertDialog alertDialog);
}
