// Stand-in for JMessage's UserInfo: an IM user known by name (no profile server here, so the
// nickname is the user name and there is no avatar).
package cn.jpush.im.android.api.model;

public class UserInfo {
    private final String userName;

    public UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return userName;
    }

    public String getAvatar() {
        return "";
    }

    @Override
    public String toString() {
        return userName;
    }
}
