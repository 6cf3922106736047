/*
 * Holds one charge list entry: payment id and name, props id, integer money, item description, ext
 * and title. The values arrive only through setters, because parseJson reads nothing from its
 * argument. buildJson returns null and toString returns an empty string, so instances are never
 * serialized or shown in logs.
 */
package cn.selnetro.sdk.pay.entity;

import cn.selnetro.sdk.entity.JsonParseInterface;

import org.json.JSONObject;

public class ChargeListsResult implements JsonParseInterface {
    private int paymentId;
    private String paymentName;
    private String propsId;
    /**
     * An integer, unlike the double money in Pay; callers that need fractions cannot store them
     * here.
     */
    private int money;
    private String item_desc;
    private String ext;
    private String title;

    public ChargeListsResult() {
    }

    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public int getPaymentId() {
        return paymentId;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public String getPropsId() {
        return propsId;
    }

    public void setPropsId(String propsId) {
        this.propsId = propsId;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getItem_desc() {
        return item_desc;
    }

    public void setItem_desc(String item_desc) {
        this.item_desc = item_desc;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Logging an entry prints nothing, so debugging has to use the getters.
        return "";
    }

    @Override
    public JSONObject buildJson() {
        // Any caller that serializes this type gets null and must handle it.
        return null;
    }

    @Override
    public void parseJson(JSONObject jo) {
        // A non-null object is also ignored, so the fields keep whatever the setters stored.
        if (jo == null) return;

    }

    @Override
    public String getShortName() {
        return "chargeLists";
    }

}
