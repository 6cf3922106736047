/*
 * Mutable holder for a payment request made by the caller: props id, title, integer money,
 * callback info, item description and ext. AlipayView reads the money, item description and ext
 * from here to build its request.
 */
package cn.selnetro.sdk.pay.entity;

public class Cppayment {
    private String propsId;
    private String titleStr;
    /**
     * Kept as an integer; AlipayView multiplies it by 100 before sending.
     */
    private int money;
    private String callBackInfo;
    private String item_desc;
    private String ext;

    public String getPropsId() {
        return propsId;
    }

    public void setPropsId(String propsId) {
        this.propsId = propsId;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getCallBackInfo() {
        return callBackInfo;
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callBackInfo = callBackInfo;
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

}
