/*
 * Shows the main centered sign-in dialog with Facebook, Google and anonymous options, and each
 * option delegates to LoginUtils. A successful result stores the provider under "loginsign"
 * ("facebook", "google" or "guest"), hands the JSON to the caller's DialogInterface and closes the
 * dialog. A failure only forwards the code to the callback's onError and leaves the dialog open,
 * so another option can be tried. The anonymous option also shows a LoadingDialog until its
 * callback arrives. The back key dismisses the dialog and fires the shared cancel callback from
 * LoginDialogInit.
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
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;
import com.galtetec.loginsdk.R;
import com.galtetec.loginsdk.callback.LoginInterfaceJson;
import com.galtetec.loginsdk.loginutils.LoginDialogInit;
import com.galtetec.loginsdk.loginutils.LoginUtils;

/**
 * Suppressed because the manager and callback come in through a constructor with arguments.
 */
@SuppressLint("ValidFragment")
public class LoginDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    private final String TAG = "LoginDialog";
    private View view;
    private LinearLayout facebookBt, googleBt, anonymousBt;
    private String token = "";
    /**
     * Used here to show the LoadingDialog during the anonymous sign-in.
     */
    private FragmentManager fragmentManager;
    private com.galtetec.loginsdk.callback.DialogInterface onDialogInterface;


    public LoginDialog(FragmentManager fragmentManager, com.galtetec.loginsdk.callback.DialogInterface onDialogInterface) {
        this.fragmentManager = fragmentManager;
        this.onDialogInterface = onDialogInterface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.login_dialog_layout, container, false);
        facebookBt = view.findViewById(R.id.fb_bt);
        googleBt = view.findViewById(R.id.google_bt);
        anonymousBt = view.findViewById(R.id.ay_bt);
        facebookBt.setOnClickListener(this);
        googleBt.setOnClickListener(this);
        anonymousBt.setOnClickListener(this);
        // Called before the view is attached as dialog content, which is the only time a window
        // feature can be requested.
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
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Outside touches are ignored, so the dialog stays open until a sign-in succeeds or the
        // back key is pressed.
        getDialog().setCanceledOnTouchOutside(false);
        window.setAttributes(params);
        getDialog().setOnKeyListener(this);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.fb_bt) {
            LoginUtils.getInstance().facebookBt(new LoginInterfaceJson() {
                @Override
                public void onError(String code) {
                    error(code);
                }

                @Override
                public void onfull(String json) {
                    // These stored values match the lowercase names that BingDialog writes after a
                    // bind, so readers of "loginsign" see one spelling.
                    setParms("facebook");
                    success(json);
                }
            });
        } else if (i == R.id.google_bt) {
            LoginUtils.getInstance().googleLogin(new LoginInterfaceJson() {
                @Override
                public void onError(String code) {
                    error(code);
                }

                @Override
                public void onfull(String json) {
                    setParms("google");
                    success(json);
                }
            });

        } else if (i == R.id.ay_bt) {
            // The loading dialog is a local variable captured by both callbacks, so each sign-in
            // attempt dismisses only its own spinner.
            LoadingDialog loadingDialog = new LoadingDialog();
            loadingDialog.show(fragmentManager, "loading");
            LoginUtils.getInstance().signInAnonymously(new LoginInterfaceJson() {
                @Override
                public void onError(String code) {
                    error(code);
                    // The error is reported before the spinner is removed, and this dialog stays
                    // visible for another attempt.
                    loadingDialog.dismiss();
                }

                @Override
                public void onfull(String json) {
                    setParms("guest");
                    // success() closes this dialog first and the spinner is dismissed afterwards,
                    // so both are gone once the callback returns.
                    success(json);
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Forwards the failure code unchanged and does not dismiss, so the caller decides what to do
     * while the dialog stays open.
     */
    public void error(String code) {
        onDialogInterface.onError(code);
    }


    /**
     * Reports the result, then closes.
     */
    public void success(String json) {
        onDialogInterface.onfull(json);
        dismiss();
    }

    public void setParms(String loginsign) {
        // The Facebook, Google and anonymous paths all write their provider here, under the key
        // "loginsign".
        SharedPreferencesUtils.setParam(GameConfig.getActivity(), "loginsign", loginsign);
    }


    @Override
    public boolean onKey(android.content.DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            // Dismisses the dialog, notifies LoginDialogInit's cancel callback, then returns true
            // so the key is not handled again by the default cancel.
            LoginDialogInit.getInstance().getDialogCancelInterface().cancel();
            return true;
        }
        return false;
    }

}
