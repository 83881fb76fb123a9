/*
 * Data object that Jackson fills from the server's JSON. It holds a store's profile and account
 * fields plus the reply's state and message. The class annotation makes unknown JSON fields be
 * skipped, so extra server fields do not fail parsing. Jackson maps each JSON key to the setter of
 * the same name, such as storeName to setStoreName, so renaming a field or setter changes which
 * key is read. Fields missing from the JSON keep their defaults: null for the object fields and 0
 * for state. The status fields are text such as "1" and "0", not booleans, so compare them as
 * strings.
 */
package com.melvodor.cafeboss.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 登录用户信息，也用来读取后台的 state / message 应答
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginUserBean {

    private String storeName; // 门牌名
    private String storeCode; // 门牌号
    /**
     * A boxed Float, so it stays null when the reply has no balance; unboxing it to a float in
     * that case would throw.
     */
    private Float accountBalance; // 账号余额
    private String doorplate; // 门牌图
    private String doorplatePath; // 门牌图链接地址
    private String phone; // 联系方式
    private String coordinateAddress; // 网吧地址
    private String lowRate; // 最低费率
    private String highRate; // 最高费率
    private String passwordStatus; // 是否设置提现密码：1=已设置，0=未设置
    private String bankStatus; // 是否绑定银行卡：1=已绑定，0=未绑定
    private String consumeType; // 消费方式
    private String guideStatus; // 引导状态：0=还需提交，1=已提交
    /**
     * A primitive int, so a reply without a state field reads as 0 here.
     */
    private int state; // 应答状态
    private String message; // 应答信息

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public Float getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(Float accountBalance) {
        this.accountBalance = accountBalance;
    }

    public String getDoorplate() {
        return doorplate;
    }

    public void setDoorplate(String doorplate) {
        this.doorplate = doorplate;
    }

    public String getDoorplatePath() {
        return doorplatePath;
    }

    public void setDoorplatePath(String doorplatePath) {
        this.doorplatePath = doorplatePath;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCoordinateAddress() {
        return coordinateAddress;
    }

    public void setCoordinateAddress(String coordinateAddress) {
        this.coordinateAddress = coordinateAddress;
    }

    public String getLowRate() {
        return lowRate;
    }

    public void setLowRate(String lowRate) {
        this.lowRate = lowRate;
    }

    public String getHighRate() {
        return highRate;
    }

    public void setHighRate(String highRate) {
        this.highRate = highRate;
    }

    public String getPasswordStatus() {
        return passwordStatus;
    }

    public void setPasswordStatus(String passwordStatus) {
        this.passwordStatus = passwordStatus;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    public String getConsumeType() {
        return consumeType;
    }

    public void setConsumeType(String consumeType) {
        this.consumeType = consumeType;
    }

    public String getGuideStatus() {
        return guideStatus;
    }

    public void setGuideStatus(String guideStatus) {
        this.guideStatus = guideStatus;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order; a null field prints as "null".
        return "LoginUserBean [storeName=" + storeName + ", storeCode=" + storeCode
                + ", accountBalance=" + accountBalance + ", doorplate=" + doorplate
                + ", doorplatePath=" + doorplatePath + ", phone=" + phone
                + ", coordinateAddress=" + coordinateAddress + ", lowRate=" + lowRate
                + ", highRate=" + highRate + ", passwordStatus=" + passwordStatus
                + ", bankStatus=" + bankStatus + ", consumeType=" + consumeType
                + ", guideStatus=" + guideStatus + ", state=" + state + ", message=" + message + "]";
    }
}
