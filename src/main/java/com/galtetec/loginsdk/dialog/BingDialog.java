/*
 * Shows a centered dialog that offers to bind the current account to Facebook or Google, or to
 * skip. A bind first gets a provider result from LoginUtils and then passes it to
 * LoginUtils.bindLogin. On success, the provider name is stored under "loginsign", the JSON is
 * handed to the caller's DialogInterface and the dialog closes. Any bind failure signs out of
 * Firebase and falls back to an anonymous sign-in; if that also fails, a LoginDialog opens on the
 * same FragmentManager. The back key dismisses the dialog and fires the shared cancel callback
 * from LoginDialogInit.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;
import com.galtetec.loginsdk.R;
import com.galtetec.loginsdk.callback.LoginInterfaceJson;
import com.galtetec.loginsdk.callback.OnBindLoginInterface;
import com.galtetec.loginsdk.loginutils.LoginDialogInit;
import com.galtetec.loginsdk.loginutils.LoginUtils;

import java.util.Locale;

/**
 * The lint check is suppressed because the fragment receives its collaborators through a
 * constructor with arguments instead of a fragment arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class BingDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    View view;
    private LinearLayout acc_fb_bt, acc_google_bt;
    private TextView acc_skip;
    /**
     * Kept so that the fallback LoginDialog can be shown on the same manager and report to the
     * same callback as this dialog.
     */
    private FragmentManager fragmentManager;
    private com.galtetec.loginsdk.callback.DialogInterface onDialogInterface;
    String json = "";

    public BingDialog(FragmentManager fragmentManager, com.galtetec.loginsdk.callback.DialogInterface onDialogInterface) {
        this.fragmentManager = fragmentManager;
        this.onDialogInterface = onDialogInterface;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bind_layout, container, false);
        acc_fb_bt = view.findViewById(R.id.acc_fb_bt);
        acc_skip = view.findViewById(R.id.acc_skip);
        acc_google_bt = view.findViewById(R.id.acc_google_bt);
        acc_fb_bt.setOnClickListener(this);
        acc_google_bt.setOnClickListener(this);
        acc_skip.setOnClickListener(this);
        // Requested here, before the returned view becomes the dialog's content, because a window
        // feature cannot be requested once content has been set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    //布局对齐方式
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Window setup waits until this point so that getDialog() returns the dialog that has
        // already been built for this fragment.
        initWindow();
    }

    //布局对齐方式
    public void initWindow() {
        Window window = getDialog().getWindow();
        // With outside touches ignored, the dialog can only be left through one of its buttons or
        // the back key.
        getDialog().setCanceledOnTouchOutside(false);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // Registers this class so that onKey can intercept the back key.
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
        if (i == R.id.acc_fb_bt) {
            facebookLogin();
        } else if (i == R.id.acc_google_bt) {
            googleLogin();
        } else if (i == R.id.acc_skip) {
            // A null user is taken to mean there is no current session, so an anonymous sign-in is
            // started. Otherwise the existing user JSON is reported at once and no loginsign value
            // is written.
            String json = LoginUtils.getInstance().getUser();
            if (json == null) {
                LoginUtils.getInstance().signInAnonymously(new LoginInterfaceJson() {
                    @Override
                    public void onError(String code) {
                        // If the anonymous sign-in fails, the full LoginDialog opens and this
                        // dialog closes, so the user can still choose a provider.
                        loginDialog();
                        dismiss();
                    }

                    @Override
                    public void onfull(String json) {
                        setParms("guest");
                        onDialogInterface.onfull(json);
                        dismiss();
                    }
                });
            } else {
                onDialogInterface.onfull(json);
                dismiss();
            }
        }
    }


    /**
     * Unlike facebookLogin, nothing is stored when the provider result arrives; "google" is
     * written only after bindLogin succeeds.
     */
    public void googleLogin() {
        LoginUtils.getInstance().bindGoogle(new LoginInterfaceJson() {
            @Override
            public void onError(String code) {
                error(code);
            }

            @Override
            public void onfull(String json) {
                bindLogin("Google", json);
            }
        });
    }

    public void facebookLogin() {
        LoginUtils.getInstance().bindFacebook(new LoginInterfaceJson() {
            @Override
            public void onError(String code) {
                error(code);
            }

            @Override
            public void onfull(String json) {
                // "facebook" is written as soon as the provider result arrives. It is written
                // again if bindLogin succeeds, and it becomes "guest" if the fallback anonymous
                // sign-in succeeds.
                setParms("facebook");
                bindLogin("Facebook", json);
            }
        });
    }

    /**
     * The type is "Google" or "Facebook". It is sent to the server as given and lowercased only
     * for storage.
     */
    public void bindLogin(String type, String json) {
        LoginUtils.getInstance().bindLogin(type, json, new OnBindLoginInterface() {
            @Override
            public void onError(String code) {
                error(code);
            }

            @Override
            public void onfull(String json) {
                // Locale.ROOT keeps the lowercasing independent of the device language: "Google"
                // becomes "google", which matches the value LoginDialog stores.
                setParms(type.toLowerCase(Locale.ROOT));
                success(json);
            }
        });
    }

    /**
     * The code is not used: every bind failure signs out of Firebase and retries as a guest.
     */
    public void error(String code) {
        LoginUtils.getInstance().firebaseSignOut();
        guest();
    }


    public void success(String json) {
        onDialogInterface.onfull(json);
        dismiss();
    }

    /**
     * Written with GameConfig's activity as the context, under the key "loginsign", which all
     * three sign-in paths share.
     */
    public void setParms(String loginsign) {
        SharedPreferencesUtils.setParam(GameConfig.getActivity(), "loginsign", loginsign);
    }


    /**
     * 游客登录
     */
    public void guest() {
        // Follows the same route as the skip button, but a success goes through success() instead
        // of calling the callback directly.
        LoginUtils.getInstance().signInAnonymously(new LoginInterfaceJson() {
            @Override
            public void onError(String code) {
                loginDialog();
                dismiss();
            }

            @Override
            public void onfull(String json) {
                setParms("guest");
                success(json);
            }
        });
    }

    public void loginDialog() {
        // The new dialog reuses this dialog's manager and callback, so the caller still receives a
        // single result from whichever dialog finishes.
        LoginDialog loginDialog = new LoginDialog(fragmentManager, onDialogInterface);
        loginDialog.show(fragmentManager, "login");
    }

    @Override
    public boolean onKey(android.content.DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            // The dialog is dismissed first and then the cancel callback from LoginDialogInit
            // runs. Returning true consumes the key, so the default dialog cancel does not also
            // run.
            LoginDialogInit.getInstance().getDialogCancelInterface().cancel();
            return true;
        }
        return false;
    }
}
