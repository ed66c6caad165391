/*
 * Holds the user fields parsed from the login library's JSON replies.
 */
package brameTec;

public class LongruiUserInfo {

    public String uid;
    public String type;
    public String token;
    public String displayName;
    public String email;
    public String phoneNumber;
}
