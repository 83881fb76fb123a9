/*
 * Mutable item of the recharge price list: the amount, the display text and the coin quantity as
 * strings, plus a selected flag. A new item starts with null strings and the flag false.
 */
package com.melvodor.cafeboss.recharge.alipay;

/**
 * 充值价格列表项
 */
public class WalletPriceItem {

    private String total; // 金额
    private String price; // 显示文字
    private String quantity; // 宝币数量
    private boolean ifSeleted; // 是否选中

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public boolean isIfSeleted() {
        return ifSeleted;
    }

    public void setIfSeleted(boolean ifSeleted) {
        this.ifSeleted = ifSeleted;
    }
}
