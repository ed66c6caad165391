/*
 * Shows a bottom-anchored confirmation dialog with two choices. The right option closes this
 * dialog and opens a BingDialog on the same FragmentManager and callback. The left option reports
 * the current user JSON from LoginUtils to the caller as it is. The back key dismisses the dialog
 * and fires LoginDialogInit's cancel callback.
 */
package com.galtetec.loginsdk.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtetec.loginsdk.R;
import com.galtetec.loginsdk.loginutils.LoginDialogInit;
import com.galtetec.loginsdk.loginutils.LoginUtils;

/**
 * Suppressed because the fragment takes its manager and callback through a constructor with
 * arguments.
 */
@SuppressLint("ValidFragment")
public class GuestDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    private View view;
    private TextView account_right_tx, account_left_tx;
    private FragmentManager fragmentManager;
    private com.galtetec.loginsdk.callback.DialogInterface onDialogInterface;

    public GuestDialog(FragmentManager fragmentManager, com.galtetec.loginsdk.callback.DialogInterface onDialogInterface) {
        this.fragmentManager = fragmentManager;
        this.onDialogInterface = onDialogInterface;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.confirm_guset_layout, container, false);
        account_right_tx = view.findViewById(R.id.account_right_tx);
        account_left_tx = view.findViewById(R.id.account_left_tx);
        account_right_tx.setOnClickListener(this);
        account_left_tx.setOnClickListener(this);
        // Must run before the returned view becomes the dialog content, because a window feature
        // cannot be requested afterwards.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    //布局对齐方式
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWindow();
    }

    //布局对齐方式
    public void initWindow() {
        Window window = getDialog().getWindow();
        // Outside touches are ignored, so only the two options or the back key close the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        // This dialog sits at the bottom of the screen, while the other dialogs in this package
        // are centered.
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        getDialog().setOnKeyListener(this);
    }

    //对话框创建
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.account_right_tx) {
            // This dialog closes before the bind dialog opens, so only one of the two is on
            // screen, and both share the same callback.
            dismiss();
            BingDialog bingDialog = new BingDialog(fragmentManager, onDialogInterface);
            bingDialog.show(fragmentManager, "bing");
        } else if (i == R.id.account_left_tx) {
            // Unlike the skip path in BingDialog, there is no null check and no anonymous sign-in
            // here. Whatever getUser returns is passed on, and no loginsign value is written.
            String json = LoginUtils.getInstance().getUser();
            onDialogInterface.onfull(json);
            dismiss();
        }
    }

    @Override
    public boolean onKey(android.content.DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            // Same back-key handling as the other dialogs: dismiss, notify the shared cancel
            // callback, then consume the event.
            LoginDialogInit.getInstance().getDialogCancelInterface().cancel();
            return true;
        }
        return false;
    }

}
