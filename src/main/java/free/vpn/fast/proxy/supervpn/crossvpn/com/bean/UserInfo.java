/*
 * All three fields are set once in the constructor and only getters follow, so changing the user
 * means a new object passed to ApplicationEx.setUserInfo.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.bean;

/**
 * The activated user: the id and token the backend handed out and the user type. Kept in memory only.
 */
public class UserInfo {
    private String userId;
    private String token;
    private int userType;

    public UserInfo(String userId, String token, int userType) {
        this.userId = userId;
        this.token = token;
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public int getUserType() {
        return userType;
    }
}
