/*
 * Shows a confirmation sheet at the bottom of the screen with delete and cancel buttons.
 * setUpBottomSheet is shared with other sheets in the package, such as AchievementTypeDialog.
 * Either button dismisses the dialog, and only the delete button then calls the listener set
 * through setDeleteSureBottomDialogListener.
 */
package com.iflytek.elpmobile.pocket.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.iflytek.elpmobile.pocket.R;

/**
 * A sheet that asks before deleting: delete (tells the listener) or cancel; either closes it.
 */
public class DeleteSureBottomDialog extends Dialog implements View.OnClickListener {

    public interface DeleteSureBottomDialogListener {
        void onSureDelete();
    }

    private DeleteSureBottomDialogListener listener;

    public DeleteSureBottomDialog(Context context) {
        super(context, R.style.AlertDlgStyle);
        setUpBottomSheet(this, R.layout.dialog_pocket_delete_sure);
        findViewById(R.id.txt_delete_sure).setOnClickListener(this);
        findViewById(R.id.txt_delete_cancel).setOnClickListener(this);
    }

    /** The dialog without a title, its layout across the bottom of the screen. */
    static void setUpBottomSheet(Dialog dialog, int layoutId) {
        // The no-title feature must be requested before setContentView; requesting it afterwards
        // throws, so these two calls must stay in this order.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width with the height of the content, so the sheet spans the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setDeleteSureBottomDialogListener(DeleteSureBottomDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first for both buttons, so the listener runs while the sheet is already
        // closing. With no listener set, delete only closes the sheet.
        dismiss();
        if (v.getId() == R.id.txt_delete_sure && listener != null) {
            listener.onSureDelete();
        }
    }
}
