/*
 * Mutable record of user account fields, marked with the imported @JSON and @Table(name =
 * "userinfo") annotations and extending the imported Bean class, with each field tagged by
 * @Column. The class itself only stores values: every getter returns its field as is and every
 * setter assigns without checks. Any use of the annotations happens outside this class.
 */
package com.ly.qinlala.bean;

import com.mivovel.annotation.JSON;
import com.mivovel.annotation.sql.Column;
import com.mivovel.annotation.sql.Table;
import com.mivovel.entity.Bean;

@JSON
@Table(name = "userinfo")
public class UserInfoBean extends Bean {

    /**
     * The only column with isId = true, and unlike every other field, this class declares no
     * getter or setter for num.
     */
    @Column(isId = true, name = "num")
    private int num;
    @Column(name = "id")
    private int id;
    @Column(name = "telephone")
    private String telephone;
    /**
     * password is typed Object, so its accessors accept and return any value, and callers must
     * cast before using it as text.
     */
    @Column(name = "password")
    private Object password;
    @Column(name = "userName")
    private String userName;
    /**
     * birthday and createTime are longs, while expirationTime and coachTime below are Strings, so
     * time-like values here come in two different types.
     */
    @Column(name = "birthday")
    private long birthday;
    /**
     * six, isDelete, isLogout and the other int columns read 0 when never set, since ints cannot
     * be null.
     */
    @Column(name = "six")
    private int six;
    @Column(name = "otherTelephone")
    private String otherTelephone;
    @Column(name = "nickName")
    private String nickName;
    @Column(name = "label")
    private String label;
    @Column(name = "createTime")
    private long createTime;
    @Column(name = "isDelete")
    private int isDelete;
    @Column(name = "isLogout")
    private int isLogout;
    @Column(name = "userType")
    private int userType;
    /**
     * currCityCode, the three weixin fields, unionid and errMsg are typed Object and may hold null
     * or any type.
     */
    @Column(name = "currCityCode")
    private Object currCityCode;
    @Column(name = "headUrl")
    private String headUrl;
    @Column(name = "isAuthentication")
    private int isAuthentication;
    /**
     * rongyunToken is a String, unlike the weixin token fields below, which are Object.
     */
    @Column(name = "rongyunToken")
    private String rongyunToken;
    @Column(name = "weixinAccessToken")
    private Object weixinAccessToken;
    @Column(name = "weixinRefreshToken")
    private Object weixinRefreshToken;
    @Column(name = "weixinOpenid")
    private Object weixinOpenid;
    @Column(name = "unionid")
    private Object unionid;
    /**
     * annualFee is a binary double, so sums of fees are approximate; for example, adding 0.1 and
     * 0.2 yields 0.30000000000000004.
     */
    @Column(name = "annualFee")
    private double annualFee;
    /**
     * Stored as a String, so comparing two expirationTime values compares text, not time, unless
     * they are parsed first.
     */
    @Column(name = "expirationTime")
    private String expirationTime;
    @Column(name = "errMsg")
    private Object errMsg;
    /**
     * isHasLiveTelecast is an int, not a boolean, and any int value is accepted.
     */
    @Column(name = "isHasLiveTelecast")
    private int isHasLiveTelecast;
    @Column(name = "coachTime")
    private String coachTime;
    /**
     * weixinWithdrawNum and alipayWithdrawNum are Strings, so leading zeros or non-digit
     * characters are kept exactly as given.
     */
    @Column(name = "weixinWithdrawNum")
    private String weixinWithdrawNum;
    @Column(name = "alipayWithdrawNum")
    private String alipayWithdrawNum;


    /**
     * Returns id, which is a separate column from num, the field marked as the id column.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * Returns the stored Object unchanged; its runtime type depends on what was last set.
     */
    public Object getPassword() {
        return password;
    }

    public void setPassword(Object password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getSix() {
        return six;
    }

    public void setSix(int six) {
        this.six = six;
    }

    public String getOtherTelephone() {
        return otherTelephone;
    }

    public void setOtherTelephone(String otherTelephone) {
        this.otherTelephone = otherTelephone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getIsLogout() {
        return isLogout;
    }

    public void setIsLogout(int isLogout) {
        this.isLogout = isLogout;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public Object getCurrCityCode() {
        return currCityCode;
    }

    public void setCurrCityCode(Object currCityCode) {
        this.currCityCode = currCityCode;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getIsAuthentication() {
        return isAuthentication;
    }

    public void setIsAuthentication(int isAuthentication) {
        this.isAuthentication = isAuthentication;
    }

    public String getRongyunToken() {
        return rongyunToken;
    }

    public void setRongyunToken(String rongyunToken) {
        this.rongyunToken = rongyunToken;
    }

    public Object getWeixinAccessToken() {
        return weixinAccessToken;
    }

    public void setWeixinAccessToken(Object weixinAccessToken) {
        this.weixinAccessToken = weixinAccessToken;
    }

    public Object getWeixinRefreshToken() {
        return weixinRefreshToken;
    }

    public void setWeixinRefreshToken(Object weixinRefreshToken) {
        this.weixinRefreshToken = weixinRefreshToken;
    }

    public Object getWeixinOpenid() {
        return weixinOpenid;
    }

    public void setWeixinOpenid(Object weixinOpenid) {
        this.weixinOpenid = weixinOpenid;
    }

    public Object getUnionid() {
        return unionid;
    }

    public void setUnionid(Object unionid) {
        this.unionid = unionid;
    }

    public double getAnnualFee() {
        return annualFee;
    }

    public void setAnnualFee(double annualFee) {
        this.annualFee = annualFee;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public Object getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(Object errMsg) {
        this.errMsg = errMsg;
    }

    public int getIsHasLiveTelecast() {
        return isHasLiveTelecast;
    }

    public void setIsHasLiveTelecast(int isHasLiveTelecast) {
        this.isHasLiveTelecast = isHasLiveTelecast;
    }

    public String getCoachTime() {
        return coachTime;
    }

    public void setCoachTime(String coachTime) {
        this.coachTime = coachTime;
    }

    public String getWeixinWithdrawNum() {
        return weixinWithdrawNum;
    }

    public void setWeixinWithdrawNum(String weixinWithdrawNum) {
        this.weixinWithdrawNum = weixinWithdrawNum;
    }

    public String getAlipayWithdrawNum() {
        return alipayWithdrawNum;
    }

    public void setAlipayWithdrawNum(String alipayWithdrawNum) {
        this.alipayWithdrawNum = alipayWithdrawNum;
    }


}
