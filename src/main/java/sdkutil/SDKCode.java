package sdkutil;

public class SDKCode {
    /**
     * OK and ERROR are the two codes BrameTec sends on login; IS_LOGOUT reports no signed-in
     * user.
     */
    public static final int OK		 		= 200;
    public static final int ERROR			= 400;
    public static final int UNINITALIZED	= 401;
    public static final int FAIL			= 500;

    // error code
    public static final int IS_LOGOUT		= 1001;
    public static final int LOGIN_CANCEL	= 1002;
    public static final int LOGIN_ERROR		= 1003;
}
