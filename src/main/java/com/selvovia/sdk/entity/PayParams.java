/*
 * A mutable holder of one purchase: the order id, the product, price, quantity and coins, and the
 * paying role and server. The page's pay data is set through the setters. Only the order id,
 * price, role id and server id can be read back here.
 */
package com.selvovia.sdk.entity;

/**
 * What the game pays for: order, product, price in yuan and the paying role.
 */
public class PayParams {

    private String orderID;
    /**
     * Quantity and coin count have setters only, with no getter in this class.
     */
    private int buyNum;
    private int coinNum;
    private String extension;
    /**
     * Held in yuan. The channel test sends a page price of 648 and expects the log to read
     * price=6.48, and it expects 600 to read price=6.0.
     */
    private float price;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private int roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String vip;
    /**
     * The two pay urls are stored as given, with no check here.
     */
    private String payNotifyUrl;
    private String payCallbackUrl;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setPayCallbackUrl(String payCallbackUrl) {
        this.payCallbackUrl = payCallbackUrl;
    }
}
