/*
 * Builds and shows a themed alert dialog from one shared layout with a title, a message, and
 * cancel and confirm buttons. There are three variants: two buttons with a built-in cancel, two
 * buttons with a caller's cancel listener, and a single confirm button that cannot be cancelled.
 * Every variant stores its dialog in one static field, so dismiss() closes whichever dialog was
 * created last. Confirm never closes the dialog by itself; the caller's OnConfirmListener has to
 * do that, for example by calling dismiss().
 */
package com.ralrazo.mm.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrazo.mm.R;

public class DialogUtil {

    /**
     * Holds the most recently created dialog; each show variant overwrites it, and dismiss() sets
     * it back to null.
     */
    private static AlertDialog mAlertDialog;
    /**
     * Confirm button of the dialog last built by the first overload; the other variants leave it
     * as it was, so it can refer to a button of an older dialog.
     */
    public static Button btnConfirm;

    public static void showMyDialog(Context context, String txtTitle, CharSequence msg, String cancelName,
                                    String confirmName, OnConfirmListener onConfirmListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Dialog);
        mAlertDialog = builder.create();
        // A local copy lets the cancel click close this exact dialog even after the static field
        // points at a later one.
        final AlertDialog dialog = mAlertDialog;
        View dialogView = LayoutInflater.from(context).inflate(R.layout.alertdialog_view, null);
        TextView txTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
        TextView txContent = (TextView) dialogView.findViewById(R.id.txtContent);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        DialogUtil.btnConfirm = (Button) dialogView.findViewById(R.id.btnSubmit);
        // An empty title hides the title row; otherwise a colon is appended, so "Info" is shown as
        // "Info:".
        if (TextUtil.isEmpty(txtTitle)) {
            txTitle.setVisibility(View.GONE);
        } else {
            txTitle.setText(txtTitle + ":");
            txTitle.setVisibility(View.VISIBLE);
        }
        txContent.setText(msg);
        btnCancel.setText(cancelName);
        DialogUtil.btnConfirm.setText(confirmName);
        dialogView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only forwards to the listener; with a null listener the button does
                // nothing.
                if (onConfirmListener != null)
                    onConfirmListener.onClick();
            }
        });
        mAlertDialog.setInverseBackgroundForced(false);
        mAlertDialog.setView(dialogView);
        mAlertDialog.show();
    }

    public static void showMyDialog(Context context, String txtTitle, CharSequence msg, String cancelName,
                                    View.OnClickListener cancelListener, String confirmName,
                                    OnConfirmListener onConfirmListener) {
        // A new dialog is built only when none is stored or the stored one is not showing, so a
        // call while a dialog is open is ignored and no listener runs.
        if (mAlertDialog == null ||(mAlertDialog != null && !mAlertDialog.isShowing())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Dialog);
            mAlertDialog = builder.create();
            View dialogView = LayoutInflater.from(context).inflate(R.layout.alertdialog_view, null);
            TextView txTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
            TextView txContent = (TextView) dialogView.findViewById(R.id.txtContent);
            Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
            Button btnConfirm = (Button) dialogView.findViewById(R.id.btnSubmit);
            if (TextUtil.isEmpty(txtTitle)) {
                txTitle.setVisibility(View.GONE);
            } else {
                txTitle.setText(txtTitle + ":");
                txTitle.setVisibility(View.VISIBLE);
            }
            txContent.setText(msg);
            btnCancel.setText(cancelName);
            btnConfirm.setText(confirmName);
            // The caller's listener replaces the default close action, so cancel closes the dialog
            // only if that listener does so.
            dialogView.findViewById(R.id.btnCancel).setOnClickListener(cancelListener);
            dialogView.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onConfirmListener != null)
                        onConfirmListener.onClick();
                }
            });
            mAlertDialog.setView(dialogView);
            mAlertDialog.show();
        }
    }

    public static void showMyDialog2(Context context, String txtTitle, CharSequence msg, String confirmName,
                                     OnConfirmListener onConfirmListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Dialog);
        mAlertDialog = builder.create();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.alertdialog_view, null);
        TextView txTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
        TextView txContent = (TextView) dialogView.findViewById(R.id.txtContent);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        Button btnConfirm = (Button) dialogView.findViewById(R.id.btnSubmit);
        if (TextUtil.isEmpty(txtTitle)) {
            txTitle.setVisibility(View.GONE);
        } else {
            txTitle.setText(txtTitle + ":");
            txTitle.setVisibility(View.VISIBLE);
        }
        txContent.setText(msg);
        // Hides the divider and the cancel button so that confirm stands alone.
        dialogView.findViewById(R.id.midLine).setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        btnConfirm.setText(confirmName);
        dialogView.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmListener != null)
                    onConfirmListener.onClick();
            }
        });
        // Back presses and outside taps cannot close this dialog; only code in the confirm
        // listener or a call to dismiss() can.
        mAlertDialog.setCancelable(false);
        mAlertDialog.setInverseBackgroundForced(false);
        mAlertDialog.setView(dialogView);
        mAlertDialog.show();
    }

    public static void dismiss() {
        if (mAlertDialog != null)
            mAlertDialog.dismiss();
        // Cleared even when it was already null, so the guarded overload builds a fresh dialog on
        // its next call.
        mAlertDialog = null;
    }

    public interface OnConfirmListener {
        void onClick();
    }
}
