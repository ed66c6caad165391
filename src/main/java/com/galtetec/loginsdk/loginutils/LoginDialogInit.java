/*
 * Picks which login dialog to show from the login type saved in shared preferences and from
 * whether LoginUtils holds a user. onLoginDialog and bingDialog store the callback and fragment
 * manager on one lazily created shared instance, and every later dialog uses the pair stored last.
 * A saved Google or Facebook login with a user goes straight to onfull; other saved types open the
 * guest dialog; no saved type or no user opens the login dialog.
 */
package com.galtetec.loginsdk.loginutils;

import android.app.FragmentManager;

import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;
import com.galtetec.loginsdk.callback.DialogCancelInterface;
import com.galtetec.loginsdk.callback.DialogInterface;
import com.galtetec.loginsdk.dialog.BingDialog;
import com.galtetec.loginsdk.dialog.GuestDialog;
import com.galtetec.loginsdk.dialog.LoginDialog;

public class LoginDialogInit{
    private static LoginDialogInit loginDialogInit;

    private FragmentManager onFragmentManager;

    private DialogInterface onDialogInterface;

    private DialogCancelInterface dialogCancelInterface;

    public DialogCancelInterface getDialogCancelInterface() {
        // Falls back to an empty cancel handler, so callers can invoke cancel() without a null
        // check.
        if (dialogCancelInterface ==null)
        {
            dialogCancelInterface = new DialogCancelInterface() {
                @Override
                public void cancel() {

                }
            };
        }
        return dialogCancelInterface;
    }

    /**
     * Returns this so the setter can be chained after getInstance().
     */
    public LoginDialogInit setDialogCancelInterface(DialogCancelInterface dialogCancelInterface) {
        this.dialogCancelInterface = dialogCancelInterface;
        return this;
    }

    public static LoginDialogInit getInstance()
    {
        if (loginDialogInit == null)
        {
            loginDialogInit = new LoginDialogInit();
        }
        return  loginDialogInit;
    }

    public static final String facebook ="facebook";

    public static final String google ="google";

    public static final String guest ="guest";

    public static final String loginsign ="loginsign";

    /**
     * Call this or bingDialog first, because loginSign, startLogin and getUser read the fields
     * stored here.
     */
    public LoginDialogInit onLoginDialog(final DialogInterface onDialogInterface, final FragmentManager onFragmentManager)
    {
       this.onDialogInterface = onDialogInterface;
       this.onFragmentManager = onFragmentManager;
       loginSign();
       return this;
    }

    public void loginSign()
    {
        // "nul" marks that no login type has been stored yet
        String sign = SharedPreferencesUtils.getParam(GameConfig.getActivity(), loginsign, "nul").toString();
        // An empty saved value is handled the same as a missing one.
        if (sign.equals("nul")||sign.equals(""))
        {
            startLogin();
        }else
        {
            getUser(sign);
        }
    }

    private void startLogin()
    {
        new LoginDialog(onFragmentManager, onDialogInterface).show(onFragmentManager,"loginDialog");
    }

    public void getUser(final String sign)
    {
        String user = LoginUtils.getInstance().getUser();
        // A saved login type without a user still falls back to the full login dialog.
        if (user==null)
        {
            startLogin();
        }else
        {
            // For example, a saved "facebook" with a user calls onfull(user), while "guest" or any
            // other non-empty value opens GuestDialog.
            if (sign.equals(google)||sign.equals(facebook))
            {
                onDialogInterface.onfull(user);
            }else
            {
                guestLogin();
            }
        }
    }

    private void guestLogin()
    {
        GuestDialog guestDialog = new GuestDialog(onFragmentManager,onDialogInterface);
        guestDialog.show(onFragmentManager,guest);
    }

    public void bingDialog(final DialogInterface onDialogInterface, final FragmentManager onFragmentManager)
    {
        // Replaces the stored pair, so a later loginSign reports to this callback.
        this.onDialogInterface = onDialogInterface;
        this.onFragmentManager = onFragmentManager;
        BingDialog mBingDialog = new BingDialog(onFragmentManager,this.onDialogInterface);
        mBingDialog.show(onFragmentManager,"bingUtils");

    }
}
