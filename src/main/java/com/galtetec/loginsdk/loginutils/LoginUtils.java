/*
 * Wraps Firebase Authentication for a game SDK in one lazily created shared instance, offering
 * phone, email, anonymous, Google, Facebook and FirebaseUI sign-in, plus linking, unlinking,
 * sign-out and token lookup. loginInit must run first, because it creates the FirebaseAuth handle,
 * the AuthUI instance, the Google sign-in client and the Facebook callback manager that the other
 * methods dereference. Flows that open another screen start it from GameConfig's activity with a
 * request code. Their results only come back when that activity forwards onActivityResult to
 * fireBaseonActivityResult. Each finished sign-in is turned into a String by LoginNetwork.loginNet
 * and handed to the callback stored for that flow, while the bind flags switch Google and Facebook
 * results to the raw provider token instead.
 */
package com.galtetec.loginsdk.loginutils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.alibaba.fastjson.JSON;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;
import com.galtetec.interactivesdk.utils.Utils;
import com.galtetec.loginsdk.bean.FirbaseUserInfo;
import com.galtetec.loginsdk.callback.BindLoginInterface;
import com.galtetec.loginsdk.callback.LoginInterfaceJson;
import com.galtetec.loginsdk.callback.OnBindLoginInterface;
import com.galtetec.loginsdk.callback.PhoneInterface;
import com.galtetec.loginsdk.callback.UserTokenInterface;
import com.galtetec.loginsdk.network.LoginNetwork;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LoginUtils {

    /**
     * Single shared instance, so every caller works on the same callbacks, flags and auth handles.
     * A second flow of one kind started before the first returns replaces the first flow's
     * callback.
     */
    private static LoginUtils loginUtils;
    /**
     * Static so that the id delivered by onCodeSent is kept until phoneValidation reads it. A new
     * phoneLogin overwrites it, so a typed code is always checked against the most recently sent
     * SMS.
     */
    private static String verificationId;
    /**
     * Created in facebookLoginInit and handed every forwarded activity result by
     * facebookonActivityResult, so the Facebook SDK can pick out its own.
     */
    private CallbackManager mCallbackManager;
    /**
     * Assigned by firbaseAuto during loginInit; before that, every method that calls through mAuth
     * has no handle to use.
     */
    private FirebaseAuth mAuth;
    /**
     * Callback for the Google flow in progress, written by googleLogin or bindGoogle and read when
     * the RC_SIGN_IN result arrives.
     */
    private  LoginInterfaceJson googleloginInterfaceJson;
    private boolean facebookBind = false;
    private boolean googleBind = false;
    /**
     * Read by the callback registered in facebookLoginInit, so it has to be set before
     * LoginManager returns; facebookBt and bindFacebook set it just before starting the login.
     */
    private  LoginInterfaceJson facebookloginInterfaceJson;
    /**
     * Callback for loginUi, used when an RC_SIGN_FIR result arrives.
     */
    private  LoginInterfaceJson firbaseloginInterfaceJson;
    private GoogleSignInClient mGoogleSignInClient;
    private String firbaseSign;
    private String facebooksign;
    /**
     * Resource ids from setStyle, with 0 meaning unset. The FirebaseUI screen is styled only when
     * both logo and theme are non-zero.
     */
    private int logo=0;
    private int theme=0;

    /**
     * Receiver for bindLogin(BindLoginInterface) results. While it is null, the RC_SIGN_INBINDING
     * branch returns without reporting anything.
     */
    private BindLoginInterface bindLoginInterface;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static LoginUtils getInstance(){
        if(loginUtils==null){
            loginUtils=new LoginUtils();
        }
        return loginUtils;
    }

    /**
     * Asks Firebase to send an SMS code to phoneNumber, with a 60 second timeout, tied to
     * GameConfig's activity. Success here only means the code was sent: onfull takes no arguments,
     * and the user still has to type the code for phoneValidation.
     */
    public void phoneLogin(String phoneNumber, PhoneInterface phoneInterface){
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS,
                GameConfig.getActivity(), new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(@NonNull PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(@NonNull FirebaseException e) {
                        Utils.log( e.getMessage());
                        phoneInterface.onError(e.getMessage());
                    }

                    @Override
                    public void onCodeSent(
                            @NonNull String verificationId, @NonNull PhoneAuthProvider.ForceResendingToken token) {
                        LoginUtils.verificationId = verificationId;
                        phoneInterface.onfull();
                    }
                });
    }

    /**
     * Builds a credential from the stored verification id and the code the user typed (passed in
     * as phone), then signs in. The user is reported through LoginNetwork.loginNet with type Phone
     * and an empty token.
     */
    public void phoneValidation(String phone, LoginInterfaceJson loginInterfaceJson) {
        // verificationId stays null until onCodeSent has fired. phoneValidation therefore has to
        // come after onfull has been delivered to the PhoneInterface.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, phone);
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                Utils.log("phoneValidation");
                // Every failure, whether a wrong code or a network error, gets the same fixed
                // message.
                if (task.isSuccessful()) {
                    FirebaseUser user = task.getResult().getUser();
                    loginInterfaceJson.onfull(LoginNetwork.loginNet(user,Phone,""));
                } else {
                    loginInterfaceJson.onError("验证码错误");
                }
            }
        });
    }

    /**
     * Register-or-sign-in for email. It first tries to create the account, and only when Firebase
     * rejects the address as already registered does it fall back to emailLogins with the same
     * password.
     */
    public void emailLogin(String email, String pass, LoginInterfaceJson loginInterfaceJson) {
        Utils.log("email");
        mAuth.createUserWithEmailAndPassword(email, pass)
                .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    FirebaseUser user = mAuth.getCurrentUser();
                                    loginInterfaceJson.onfull(LoginNetwork.loginNet(user,email,""));
                                } else {
                                    Utils.log("email"+task.getException()+task.isComplete());
                                    // The fallback is chosen by matching Firebase's English error
                                    // text. An existing address yields that message, so the call
                                    // becomes a sign-in; a weak password or a malformed address
                                    // instead gets the fixed failure message.
                                    if(task.getException().getMessage().contains("The email address is already in use by another account.")){
                                        emailLogins(email,pass,loginInterfaceJson);
                                    }else {
                                        loginInterfaceJson.onError("验证失败");
                                    }
                                }
                            }
                        });
    }

    /**
     * Plain sign-in with an existing email account, called directly or as the fallback from
     * emailLogin. Every failure is reported with the same fixed message, and the Firebase reason
     * is only logged.
     */
    public void emailLogins(String email, String pass, LoginInterfaceJson loginInterfaceJson){
        Utils.log("进入登录");
        mAuth.signInWithEmailAndPassword(email, pass).addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    FirebaseUser user = mAuth.getCurrentUser();
                    loginInterfaceJson.onfull(LoginNetwork.loginNet(user,email,""));
                } else {
                    loginInterfaceJson.onError("验证失败");
                    Utils.log(task.getException().getMessage());
                }

            }
        });
    }

    /**
     * Creates an email account with no fallback, so an address already in use ends in onError
     * rather than a sign-in, unlike emailLogin.
     */
    public void email(String email, String password, LoginInterfaceJson loginInterfaceJson) {
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = mAuth.getCurrentUser();
                            loginInterfaceJson.onfull(LoginNetwork.loginNet(user,email,""));
                        } else {
                            loginInterfaceJson.onError("验证失败");
                            Utils.log(task.getException().getMessage());
                        }
                    }
                });
    }

    private static final int RC_SIGN_IN = 9001;// google 回调请求码
    private static final int RC_SIGN_FIR = 9002;// FirebaseUI 回调请求码
    private static final int RC_SIGN_INBINDING = 9003;// 绑定回调请求码
    /**
     * Passes each forwarded result to the Facebook SDK, which acts only on its own request codes.
     */
    private void facebookonActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The LoginButton is never shown on screen. It exists so the callback is registered on
     * LoginManager, which facebookBt and bindFacebook then start directly.
     */
    public void facebookLoginInit() {

        mCallbackManager = CallbackManager.Factory.create();
        LoginButton loginButton = new LoginButton(GameConfig.getActivity());
        loginButton.setReadPermissions("email", "public_profile");
        loginButton.registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Utils.log("onSuccess"+loginResult.getAccessToken().getToken());
                        // The access token string goes to handleFacebookAccessToken together with
                        // whichever callback facebookBt or bindFacebook stored last.
                        handleFacebookAccessToken(loginResult.getAccessToken().getToken(),facebookloginInterfaceJson);
                    }
                    @Override
                    public void onCancel() {
                        Utils.log("onCancel");
                        // A cancelled login is reported through onError with a fixed message, not
                        // as a separate outcome.
                        facebookloginInterfaceJson.onError("取消登录");
                    }
                    @Override
                    public void onError(FacebookException exception) {
                        Utils.log("onError");
                        facebookloginInterfaceJson.onError(exception.getMessage());
                    }
                });
    }

    /**
     * Starts the Facebook login for a Firebase sign-in. The outcome arrives through the callback
     * registered in facebookLoginInit, once the activity result has been forwarded.
     */
    public void facebookBt(LoginInterfaceJson loginInterfaceJson){
        // The flag is reset here because facebookBind is instance state. A plain login after a
        // binding attempt would otherwise keep returning the raw token.
        facebookBind=false;
        facebookloginInterfaceJson=loginInterfaceJson;
        LoginManager.getInstance().logInWithReadPermissions(GameConfig.getActivity(), Arrays.asList("public_profile"));
    }

    private AuthUI authUI;
    /**
     * Fetches the FirebaseAuth handle and the AuthUI instance that loginUi and bindLogin build
     * their intents from.
     */
    private void firbaseAuto() {
        mAuth = FirebaseAuth.getInstance();
        setAuthUI();
    }


    /**
     * Exchanges a Facebook access token for a Firebase credential and signs in. On success the
     * user and the token go to loginNet with type Facebook; on failure Firebase's message goes to
     * onError.
     */
    public void handleFacebookAccessToken(String token,LoginInterfaceJson loginInterfaceJson) {
        // facebookBind plays the same part as googleBind. When it is set by bindFacebook, the
        // caller gets the raw Facebook access token and Firebase is not touched.
        if(facebookBind){
            loginInterfaceJson.onfull(token);
            return;
        }
        AuthCredential credential = FacebookAuthProvider.getCredential(token);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = mAuth.getCurrentUser();
                            loginInterfaceJson.onfull(LoginNetwork.loginNet(user,Facebook,token));

                        } else {
                            loginInterfaceJson.onError(task.getException().getMessage());
                        }
                    }
                });
    }

    /**
     * The client id used to request an ID token comes from the manifest meta-data key
     * google_client_info_id. If that entry is missing, getMetaDataFromAppication returns null.
     */
    private void googleinit() {

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getMetaDataFromAppication("google_client_info_id"))
                 .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(GameConfig.getActivity(), gso);
    }

    /**
     * Opens the Google account picker for a Firebase sign-in. The chosen account comes back
     * through fireBaseonActivityResult under RC_SIGN_IN.
     */
    public void googleLogin(LoginInterfaceJson loginInterfaceJson) {

        googleloginInterfaceJson = loginInterfaceJson;
        // The flag is reset here for the same reason: googleLogin and bindGoogle share RC_SIGN_IN
        // and the same callback field. Whichever method ran last decides how the next result is
        // handled.
        googleBind=false;
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        GameConfig.getActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Only RC_SIGN_IN is handled here. getResult with ApiException turns a failed or cancelled
     * picker into the catch branch, whose localized message goes to the stored Google callback.
     */
    private void googleonActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == RC_SIGN_IN) {
            Utils.log("googleonActivityResult");
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // The account's ID token is what both the Firebase sign-in and the bind flow
                // consume, and it is present only because googleinit requested it.
                firebaseAuthWithGoogle(account.getIdToken());

            } catch (ApiException e) {
                Utils.log(e.getLocalizedMessage()+"::");
                // Google Sign In failed, update UI appropriately
                googleloginInterfaceJson.onError(e.getLocalizedMessage());
            }
        }

    }
    /**
     * In bind mode the ID token goes straight back to the caller. Otherwise it becomes a Google
     * credential with no access token and is used to sign in, and the user and ID token are
     * reported to loginNet with type Google.
     */
    private void firebaseAuthWithGoogle(String idToken) {
        //Firebase事后授权
        if(googleBind){
            googleloginInterfaceJson.onfull(idToken);
            return;
        }
        final AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential).addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                Utils.log("onComplete::"+idToken);
                if (task.isSuccessful()) {
                    FirebaseUser user = mAuth.getCurrentUser();
                    googleloginInterfaceJson.onfull(LoginNetwork.loginNet(user,Google,idToken));
                } else {
                    googleloginInterfaceJson.onError( task.getException().getMessage());
                }
            }
        });
    }

    /**
     * Launches the FirebaseUI sign-in screen with email, phone, Google and Facebook providers. The
     * result comes back under RC_SIGN_FIR.
     */
    public void loginUi(LoginInterfaceJson loginInterfaceJson){
        firbaseloginInterfaceJson=loginInterfaceJson;
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder().build(),
                new AuthUI.IdpConfig.PhoneBuilder().build(),
                new AuthUI.IdpConfig.GoogleBuilder().build(),
                new AuthUI.IdpConfig.FacebookBuilder().build()
        );

        Intent signInIntent;

        // Styling needs both values. For example, setStyle(logoRes, 0) leaves theme at 0, so the
        // default look is used and the logo is ignored too.
        if(logo!=0&&theme!=0){
            signInIntent = getAuthUI()
                    .createSignInIntentBuilder()
                    .setAvailableProviders(providers)
                    .setLogo(logo)
                    .setTheme(theme)
                    .build();
        }else {
            signInIntent = getAuthUI()
                    .createSignInIntentBuilder()
                    .setAvailableProviders(providers)
                    .build();
        }

        GameConfig.getActivity().startActivityForResult(signInIntent,RC_SIGN_FIR);


    }
    /**
     * Returns null until loginInit has run setAuthUI.
     */
    private  AuthUI getAuthUI(){
        return authUI;
    }

    private void setAuthUI(){
        authUI=AuthUI.getInstance();
    }


    /**
     * Stored for the next loginUi or bindLogin call; passing 0 for either argument turns styling
     * off.
     */
    public void setStyle(@DrawableRes int logo,@StyleRes int theme){
        this.logo=logo;
        this.theme=theme;
    }

    /**
     * Handles the FirebaseUI results of both loginUi and bindLogin, told apart by request code.
     */
    private void firbaseUionActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == RC_SIGN_FIR) {
            IdpResponse response = IdpResponse.fromResultIntent(data);
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK FirebaseUI has already signed the user in, so mAuth's current user
                // is the one reported.
                FirebaseUser user = mAuth.getCurrentUser();
                firbaseloginInterfaceJson.onfull(LoginNetwork.loginNet(user,FirebaseUi,""));
            } else {
                // When the user backs out, response is null and getError throws. The catch turns
                // that into the fixed failure message, while any real error text is passed
                // through.
                try{
                    firbaseloginInterfaceJson.onError(response.getError().getLocalizedMessage());
                }catch (Exception e){
                    firbaseloginInterfaceJson.onError("登录失败");
                }
            }
        }else if(requestCode == RC_SIGN_INBINDING){
            Utils.log("进入回传");
           IdpResponse response = IdpResponse.fromResultIntent(data);
            Utils.log("进入回传信息");
            if(resultCode == Activity.RESULT_OK) {
                Utils.log("进入回传信息成功");
                if(bindLoginInterface==null){
                    return;
                }
                FirebaseUser user = mAuth.getCurrentUser();
                bindLoginInterface.publicUserinfo(LoginNetwork.loginNet(user,FirebaseUi,""));
            }else{
                Utils.log("进入回传信息失败");
                if(bindLoginInterface==null){
                    return;
                }
                // A user who backed out leaves no response, and gets the same "登录失败" as loginUi.
                if(response==null){
                    bindLoginInterface.onError("登录失败");
                    return;
                }
                // 5: 匿名账号升级时账号冲突
                if(response.getError().getErrorCode()==5){
                    AuthCredential credential = response.getCredentialForLinking();
                    FirebaseAuth.getInstance()
                            .signInWithCredential(credential)
                            .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                                @Override
                                public void onSuccess(AuthResult authResult) {
                                    FirebaseUser user = authResult.getUser();
                                    bindLoginInterface.publicUserinfo(getUserInfo(user));
                                }
                            });
                }
                // The error code is passed as a decimal string, for example "5" for the conflict
                // case above.
                bindLoginInterface.onError(""+ response.getError().getErrorCode());
        }
        }
    }

    /**
     * Must be called from the host activity's onActivityResult with the values it received. Every
     * result is offered to all three handlers, and each one acts only on its own request codes.
     */
    public void fireBaseonActivityResult(int requestCode, int resultCode, Intent data){
        firbaseUionActivityResult( requestCode, resultCode, data);
        googleonActivityResult( requestCode, resultCode, data);
        facebookonActivityResult(  requestCode,  resultCode, data);
    }

    /**
     * Sets up the SDK and has to run before the login methods. It fetches the GAID through Utils,
     * then initialises Firebase Auth with AuthUI, the Google client and the Facebook callback.
     */
    public void loginInit(){
        Utils.getGaid(GameConfig.getActivity());
        firbaseAuto();
        googleinit();
        facebookLoginInit();
    }

    /**
     * Returns the current user's email, phone, uid and display name as a fastjson string, or null
     * when nobody is signed in.
     */
    public String getUser(){
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser == null) {
            Utils.log( "登录失败 未找到用户信息");
            return null;
        }else{
            Utils.log("登录成功");
            return JSON.toJSONString(new FirbaseUserInfo(currentUser.getEmail(),currentUser.getPhoneNumber(),currentUser.getUid(),currentUser.getDisplayName()));
        }

    }

    /**
     * Type labels passed to LoginNetwork.loginNet; bindLogin(type, token, ...) switches on
     * Facebook and Google.
     */
    public final static String Email="Email";
    public final static String Phone="Phone";
    public final static String FirebaseUi="FirebaseUi";
    public final static String Google="Google";
    public final static String Facebook="Facebook";
    public final static String InAnonymously="InAnonymously";

    /**
     * Signs out of Firebase directly and again through AuthUI. Once AuthUI finishes, whether or
     * not it succeeded, the stored "loginsign" preference is set to "nul".
     */
    public void firebaseSignOut(){
        FirebaseAuth.getInstance().signOut();
        AuthUI.getInstance()
                .signOut(GameConfig.getActivity())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        SharedPreferencesUtils.setParam(GameConfig.getActivity(),"loginsign","nul");
                    }
                });
    }

    /**
     * Reads a string from the application's manifest meta-data. Any failure, including a missing
     * meta-data bundle, is printed and yields null.
     */
    private String getMetaDataFromAppication(String key){
        String result = null;
        try {
            result = GameConfig.getActivity().getPackageManager().getApplicationInfo(GameConfig.getActivity().getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Creates or resumes an anonymous Firebase user, reported with type InAnonymously. Such a user
     * is what bindLogin's auto-upgrade later links a real provider to.
     */
    public void signInAnonymously(LoginInterfaceJson loginInterfaceJson) {
        mAuth.signInAnonymously()
                .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = mAuth.getCurrentUser();
                            loginInterfaceJson.onfull(LoginNetwork.loginNet(user,InAnonymously,""));
                        } else {
                            // The failure is sent as the exception's toString, so it includes the
                            // class name.
                            loginInterfaceJson.onError(""+task.getException());
                        }
                    }
                });
    }

    /**
     * Opens the same FirebaseUI screen as loginUi but with anonymous auto-upgrade enabled, so a
     * signed-in anonymous user gets the chosen provider linked instead of being replaced. The
     * result returns under RC_SIGN_INBINDING to the given receiver.
     */
    public void bindLogin(BindLoginInterface bindLoginInterface){
        this.bindLoginInterface=bindLoginInterface;
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder().build(),
                new AuthUI.IdpConfig.PhoneBuilder().build(),
                new AuthUI.IdpConfig.GoogleBuilder().build(),
                new AuthUI.IdpConfig.FacebookBuilder().build()
        );

        Intent signInIntent;
        if(logo!=0&&theme!=0){
            signInIntent = getAuthUI()
                    .createSignInIntentBuilder()
                    .setAvailableProviders(providers)
                    .enableAnonymousUsersAutoUpgrade()
                    .setLogo(logo)
                    .setTheme(theme)
                    .build();
        }else {
            signInIntent = getAuthUI()
                    .createSignInIntentBuilder()
                    .setAvailableProviders(providers)
                    .enableAnonymousUsersAutoUpgrade()
                    .build();
        }

        GameConfig.getActivity().startActivityForResult(signInIntent,RC_SIGN_INBINDING);
    }

    /**
     * Serializes the given user's email, phone, uid and display name with fastjson, in the same
     * shape getUser uses for the current user; the tenant and provider ids are only logged.
     */
    private String getUserInfo(FirebaseUser user){
       String name = user.getDisplayName();
        String email = user.getEmail();
        String phone = user.getPhoneNumber();
        String gaid = SharedPreferencesUtils.getParam(GameConfig.getActivity(),"gaid","nul").toString();
        if(phone==null){
            phone="";
        }
        if(email==null){
         email="";
        }
        String id=user.getUid();
        Utils.log(user.getUid()+"::::"+user.getTenantId()+":::"+user.getProviderId());
        if(name==null){
          name="";
        }
        return JSON.toJSONString(new FirbaseUserInfo(user.getEmail(),user.getPhoneNumber(),user.getUid(),user.getDisplayName()));

    }

    /**
     * Links a Facebook access token or Google ID token to the signed-in Firebase user, such as a
     * token returned by bindFacebook or bindGoogle. A current user is required, since
     * getCurrentUser is dereferenced directly. On success the linked user goes to loginNet with
     * the type and an empty token; on failure the exception's toString goes to onError.
     */
    public void bindLogin(final String type, final String token, OnBindLoginInterface onBindLoginInterface){
        AuthCredential credential=null;
        switch (type){
            case Facebook:
                credential = FacebookAuthProvider.getCredential(token);
                break;
            case Google:
                credential = GoogleAuthProvider.getCredential(token, null);
                break;
        }
        mAuth.getCurrentUser().linkWithCredential(credential)
                .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = task.getResult().getUser();
                            onBindLoginInterface.onfull(LoginNetwork.loginNet(user,type,""));
                        } else {
                            onBindLoginInterface.onError(""+task.getException());
                        }
                    }
                });
    }

    /**
     * Returns null when nobody is signed in.
     */
    public FirebaseUser getFirebaseUser(){
        return mAuth.getCurrentUser();
    }

    /**
     * Forces a refresh of the current user's ID token instead of using a cached one, and passes
     * the token string to onfull. A failure also reaches onfull, as the exception's text, so the
     * caller has to tell the two apart by content.
     */
    public void getUserToken(UserTokenInterface userTokenInterface){
        mAuth.getCurrentUser().getIdToken(true)
                .onSuccessTask(new SuccessContinuation<GetTokenResult, Object>() {
                    @NonNull
                    @Override
                    public Task<Object> then(@Nullable GetTokenResult getTokenResult) throws Exception  {
                        userTokenInterface.onfull(getTokenResult.getToken());
                        // The continuation has to return a Task, and an already completed null
                        // task ends the chain.
                        return Tasks.forResult(null);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        userTokenInterface.onfull(""+e);
                    }
                });
    }

    /**
     * Removes the provider with the given provider id from the current user. The outcome is only
     * logged, so the caller gets no notice either way.
     */
    public void unlink(String type){
        mAuth.getCurrentUser().unlink(type)
                .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Utils.log("取消绑定成功");
                        } else {
                            Utils.log("取消绑定失败");
                        }
                    }
                });
    }

    /**
     * Runs the Google picker in bind mode: googleBind makes firebaseAuthWithGoogle return the ID
     * token itself without signing in to Firebase.
     */
    public void bindGoogle(LoginInterfaceJson loginInterfaceJson) {
        googleloginInterfaceJson = loginInterfaceJson;
        googleBind=true;
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        GameConfig.getActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Facebook counterpart of bindGoogle. The raw access token reaches the callback in the form
     * bindLogin(Facebook, token, ...) takes.
     */
    public void bindFacebook(LoginInterfaceJson loginInterfaceJson) {
        facebookBind=true;
        facebookloginInterfaceJson=loginInterfaceJson;
        LoginManager.getInstance().logInWithReadPermissions(GameConfig.getActivity(), Arrays.asList("public_profile"));
    }
}
