/*
 * Holds one order row for list display: customer and store identity, money amounts, stage dates
 * and responsible people, all set and read through plain accessors. Most getters return the stored
 * value unchanged, but several fill in a value on read and write it back into the field: isread
 * defaults to 1, clevel to an empty string, installName and afterName to the placeholder 暂无, and
 * orderType is recomputed from afterOrderno and afterState. Because those getters change state,
 * the first read alters what later reads and any later serialization of the object see.
 */
package com.zenrotor.zenrotor.customer.model;

import android.text.TextUtils;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * Serializable on top of BaseResult; every field this class declares is a primitive, String or
 * Integer, and Java serialization can write all of these.
 */
public class OrderListItemInfo extends BaseResult implements Serializable {

    /**
     * Fixed serialization id: changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException, while adding or removing fields under the same id is
     * tolerated by default serialization.
     */
    private static final long serialVersionUID = 5866268712137826053L;

    private int id;
    private String clientID;//客户ID
    private String storeID;//门店ID
    private String storeName;//门店名称
    private int type;//门店分组
    private String name;//门店品牌
    private long time;//订单创建时间
    private String orderno;//订单号
    /**
     * The amount fields in this class are all int, so they hold whole units only.
     */
    private int totalMoney;//合同金额
    private String clevel;//订单等级
    private String cname;//客户姓名
    private String cphone;//客户电话
    private String cplot;//客户小区
    private String caddress;//客户地址
    private int isRefund;
    /**
     * Boxed, so an absent value stays null until getIsread replaces it with 1.
     */
    private Integer isread;//是否已读(0未读1已读)
    private int unreadNum;//未读
    private int insMoney;//安装费
    private String insName;//安装费负责人
    private int overdueDay;//延期天数
    private String gatherUrl1;//测量单

    private int resMoney;//设计费
    private String resName;//设计费负责人
    private int finalMoney;//尾款
    private String finalName;//尾款负责人
    private int ordMoney;
    private long signDate;

    /**
     * The stored value is overridden by getOrderType when afterOrderno is non-empty and afterState
     * is 0 or 1, so in that case setOrderType alone does not decide what is read back.
     */
    private int orderType;//订单类型（1测量单，2初次订单，3增补订单，4延期订单，5售后订单）
    private int afterType;//售后状态（0售后中，1售后完结）
    /**
     * A non-empty value marks the row as an after-sale order for both isAfterOrder and
     * getOrderType.
     */
    private String afterOrderno;//售后订单
    private String followName;//跟单员
    private String followContent;
    /**
     * Kept as a String, unlike the other date fields which are long, so no numeric time conversion
     * applies to it.
     */
    private String nextDate;
    private String digname;

    private long followDate;//跟单时间

    private String gatherUrl2;//订单
    private String gatherUrl3;//延期单
    private String installName;
    private String afterContent;//售后说明
    private String afterName;//售后负责人

    private String prename;//前一阶段责任人姓名
    private String preusername;//前一阶段责任人账号

    private String expandInfo;

    private long measureDate;//测量日期
    private long digDate;//定义测量日
    private long finishDate;//完结时间

    private long appointDate;//预约安装时间

    private long resDate;//设计日期
    private long insDate;//安装日期
    private long finalDate;//尾款日期

    private long installDate;

    private long preinsDate;//预约安装时间

    private long creDate;

    private long afterDate;//售后日期
    private long preAfterDate;

    private long updateDate;

    /**
     * Boxed: null leaves orderType untouched in getOrderType, and only the values 0 and 1 have any
     * effect there.
     */
    private Integer afterState;

    private int orderSource;//（1特卖会订单，2其他）

    public int getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(int orderSource) {
        this.orderSource = orderSource;
    }

    public String getFollowContent() {
        return followContent;
    }

    public void setFollowContent(String followContent) {
        this.followContent = followContent;
    }

    public long getAppointDate() {
        return appointDate;
    }

    public void setAppointDate(long appointDate) {
        this.appointDate = appointDate;
    }

    public long getMeasureDate() {
        return measureDate;
    }

    public void setMeasureDate(long measureDate) {
        this.measureDate = measureDate;
    }

    public long getDigDate() {
        return digDate;
    }

    public void setDigDate(long digDate) {
        this.digDate = digDate;
    }

    public String getDigname() {
        return digname;
    }

    public void setDigname(String digname) {
        this.digname = digname;
    }

    public long getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(long finishDate) {
        this.finishDate = finishDate;
    }

    /**
     * Held as a String even though its codes are digits, so compare it with strings such as "1",
     * not with ints.
     */
    private String clabel;//订单标签（0：普通 1：投诉  2：补单  3:增值）

    public String getClabel() {
        return clabel;
    }

    public void setClabel(String clabel) {
        this.clabel = clabel;
    }

    private int isPreAfterDate;//是否是提前售后时间（0：否 1：提前）

    public int getIsPreAfterDate() {
        return isPreAfterDate;
    }

    public void setIsPreAfterDate(int isPreAfterDate) {
        this.isPreAfterDate = isPreAfterDate;
    }

    private int afterDays;//天数

    public int getAfterDays() {
        return afterDays;
    }

    public void setAfterDays(int afterDays) {
        this.afterDays = afterDays;
    }

    private int isInstallDate;//是否已预约安装（0：无 1：有）

    public int getIsInstallDate() {
        return isInstallDate;
    }

    public void setIsInstallDate(int isInstallDate) {
        this.isInstallDate = isInstallDate;
    }

    public String getNextDate() {
        return nextDate;
    }

    public void setNextDate(String nextDate) {
        this.nextDate = nextDate;
    }

    public long getSignDate() {
        return signDate;
    }

    public void setSignDate(long signDate) {
        this.signDate = signDate;
    }

    public int getOverdueDay() {
        return overdueDay;
    }

    public void setOverdueDay(int overdueDay) {
        this.overdueDay = overdueDay;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(int totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getIsRefund() {
        return isRefund;
    }

    public void setIsRefund(int isRefund) {
        this.isRefund = isRefund;
    }

    /**
     * Defaults a missing value to 1, which means read per the field comment, and stores it. The
     * getter therefore never returns null, and a row with no isread reported shows as read.
     * Calling setIsread(null) clears it, so the next call defaults again.
     */
    public Integer getIsread() {
        if (isread == null) {
            isread = 1;
        }
        return isread;
    }

    public void setIsread(Integer isread) {
        this.isread = isread;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getAfterType() {
        return afterType;
    }

    public void setAfterType(int afterType) {
        this.afterType = afterType;
    }

    public String getAfterOrderno() {
        return afterOrderno;
    }

    public void setAfterOrderno(String afterOrderno) {
        this.afterOrderno = afterOrderno;
    }

    public String getFollowName() {
        return followName;
    }

    public void setFollowName(String followName) {
        this.followName = followName;
    }

    public long getFollowDate() {
        return followDate;
    }

    public void setFollowDate(long followDate) {
        this.followDate = followDate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public int getOrderType() {
        // Only rows with a non-empty afterOrderno are reclassified: afterState 0 gives 5,
        // afterState 1 gives 6, and the result is written into orderType. Example: afterOrderno
        // "A1" with afterState 1 returns 6 even after setOrderType(2). With an empty afterOrderno,
        // or with afterState null or 2, the stored value is returned as set.
        if (!TextUtils.isEmpty(afterOrderno)) {
            // The null checks come first because comparing a null Integer with a number unboxes it
            // and throws NullPointerException.
            if (afterState != null && afterState == 0) {
                orderType = 5;
            } else if (afterState != null && afterState == 1) {
                orderType = 6;
            }
        }
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getClevel() {
        // Null becomes an empty string and is stored, so callers can call String methods on the
        // result without a null check; isSpecialAfterOrder reads the level through this getter.
        if (clevel == null) {
            clevel = "";
        }
        return clevel;
    }

    public void setClevel(String clevel) {
        this.clevel = clevel;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getCphone() {
        return cphone;
    }

    public void setCphone(String cphone) {
        this.cphone = cphone;
    }

    public String getCplot() {
        return cplot;
    }

    public void setCplot(String cplot) {
        this.cplot = cplot;
    }

    public String getCaddress() {
        return caddress;
    }

    public void setCaddress(String caddress) {
        this.caddress = caddress;
    }

    public int getResMoney() {
        return resMoney;
    }

    public void setResMoney(int resMoney) {
        this.resMoney = resMoney;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public int getInsMoney() {
        return insMoney;
    }

    public void setInsMoney(int insMoney) {
        this.insMoney = insMoney;
    }

    public String getInsName() {
        return insName;
    }

    public void setInsName(String insName) {
        this.insName = insName;
    }

    public int getFinalMoney() {
        return finalMoney;
    }

    public void setFinalMoney(int finalMoney) {
        this.finalMoney = finalMoney;
    }

    public String getFinalName() {
        return finalName;
    }

    public void setFinalName(String finalName) {
        this.finalName = finalName;
    }

    public int getOrdMoney() {
        return ordMoney;
    }

    public void setOrdMoney(int ordMoney) {
        this.ordMoney = ordMoney;
    }

    public String getGatherUrl1() {
        return gatherUrl1;
    }

    public void setGatherUrl1(String gatherUrl1) {
        this.gatherUrl1 = gatherUrl1;
    }

    public String getGatherUrl2() {
        return gatherUrl2;
    }

    public void setGatherUrl2(String gatherUrl2) {
        this.gatherUrl2 = gatherUrl2;
    }

    public String getGatherUrl3() {
        return gatherUrl3;
    }

    public void setGatherUrl3(String gatherUrl3) {
        this.gatherUrl3 = gatherUrl3;
    }

    public String getInstallName() {
        // TextUtils.isEmpty is true for both null and "", so either one is replaced by the
        // placeholder 暂无 and stored. After the first call the field is no longer empty, and a
        // caller using this getter cannot tell a missing name from one that is literally 暂无.
        if (TextUtils.isEmpty(installName)) {
            installName = "暂无";
        }
        return installName;
    }

    public void setInstallName(String installName) {
        this.installName = installName;
    }

    /**
     * The setters for preinsDate and installDate are declared further down, next to the other date
     * setters.
     */
    public long getPreinsDate() {
        return preinsDate;
    }

    public long getInstallDate() {
        return installDate;
    }

    public Integer getAfterState() {
        return afterState;
    }

    public void setAfterState(Integer afterState) {
        this.afterState = afterState;
    }

    public String getAfterContent() {
        return afterContent;
    }

    public void setAfterContent(String afterContent) {
        this.afterContent = afterContent;
    }

    public String getAfterName() {
        // Same substitution as getInstallName: a null or empty afterName becomes 暂无 and is kept in
        // the field.
        if (TextUtils.isEmpty(afterName)) {
            afterName = "暂无";
        }
        return afterName;
    }

    public void setAfterName(String afterName) {
        this.afterName = afterName;
    }

    public String getPrename() {
        return prename;
    }

    public void setPrename(String prename) {
        this.prename = prename;
    }

    public String getPreusername() {
        return preusername;
    }

    public void setPreusername(String preusername) {
        this.preusername = preusername;
    }

    public String getExpandInfo() {
        return expandInfo;
    }

    public void setExpandInfo(String expandInfo) {
        this.expandInfo = expandInfo;
    }

    public long getResDate() {
        return resDate;
    }

    public void setResDate(long resDate) {
        this.resDate = resDate;
    }

    public long getInsDate() {
        return insDate;
    }

    public void setInsDate(long insDate) {
        this.insDate = insDate;
    }

    public long getFinalDate() {
        return finalDate;
    }

    public void setFinalDate(long finalDate) {
        this.finalDate = finalDate;
    }

    public void setPreinsDate(long preinsDate) {
        this.preinsDate = preinsDate;
    }

    public void setInstallDate(long installDate) {
        this.installDate = installDate;
    }

    public long getPreAfterDate() {
        return preAfterDate;
    }

    public void setPreAfterDate(long preAfterDate) {
        this.preAfterDate = preAfterDate;
    }

    public long getAfterDate() {
        return afterDate;
    }

    public void setAfterDate(long afterDate) {
        this.afterDate = afterDate;
    }

    public long getCreDate() {
        return creDate;
    }

    public void setCreDate(long creDate) {
        this.creDate = creDate;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * True exactly when clevel is null or empty. Because it goes through getClevel, it also stores
     * "" into a null clevel. Example: a null clevel gives true and "A" gives false. It does not
     * look at afterOrderno.
     */
    public boolean isSpecialAfterOrder() {
        if (TextUtils.isEmpty(getClevel())) {
            return true;
        }
        return false;
    }

    /**
     * True when afterOrderno is neither null nor empty. This is the same test that lets
     * getOrderType override orderType, but unlike that getter it ignores afterState.
     */
    public boolean isAfterOrder() {
        return !TextUtils.isEmpty(afterOrderno);
    }

}
