package sdkutil;

public class SDKUserInfoKey {
    /**
     * Keys of the result map passed to SDKResultListener, matching the literals BrameTec puts.
     */
    public static final String UID		= "id";
    public static final String NickName	= "name";
    public static final String Avatar	= "picture";
    public static final String Token	= "token";
    public static final String Channel	= "channel";
}
