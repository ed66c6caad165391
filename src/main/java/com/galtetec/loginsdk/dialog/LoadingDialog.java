/*
 * Shows a centered, title-less loading view with no logic of its own. LoginDialog shows it just
 * before an anonymous sign-in and dismisses it in either callback.
 */
package com.galtetec.loginsdk.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.galtetec.loginsdk.R;

public class LoadingDialog extends DialogFragment {
    View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.loading_layout, container, false);
        // Requested before the view becomes the dialog content, because requesting a window
        // feature after that fails.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return mView;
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
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Outside touches do not close it. With no key listener set, the back key still cancels it
        // as usual for a dialog.
        getDialog().setCanceledOnTouchOutside(false);
        window.setAttributes(params);
    }
}
