/*
 * OrderInfo is a serializable data holder for one customer order, inheriting from BaseResult, with
 * customer, store, status, money, date and list fields behind getters and setters. Most getters
 * return the field unchanged. A few normalize on read and write the result back into the field:
 * getOrderType remaps type 4 from afterState, getFollowUpRecords and getReceivables create empty
 * lists, and getFinalMoneyStr, getInstallName, getAfterName and getAfterContent fill in
 * placeholder text. Because of that write-back, calling one of these getters changes the object,
 * so later reads and serialization see the adjusted value, not the raw one.
 */
package com.zenrotor.zenrotor.customer.model;

import android.text.TextUtils;

import com.zenrotor.zenrotor.base.BaseResult;
import com.zenrotor.zenrotor.stock.model.GoodsInfo;
import com.zenrotor.zenrotor.store.model.TagInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderInfo extends BaseResult implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * field changes; altering this number makes Java deserialization of older streams fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 5866268712137826052L;

    /**
     * 订单id id
     */
    private int id;
    /**
     * 客户id
     */
    private String clientID;
    /**
     * 门店id
     */
    private String storeID;
    /**
     * 门店名称
     */
    private String storeName;
    /**
     * 订单号
     */
    private String orderno;
    /**
     * 订单类型 0丈量 1付款 2.安装 3派单 4售后
     */
    private int orderType;
    /**
     * 评价(A B C D)
     */
    private String clevel;
    /**
     * 姓名
     */
    private String cname;
    /**
     * 手机号
     */
    private String cphone;
    /**
     * 楼盘
     */
    private String cplot;
    /**
     * 房号 307
     */
    private String caddress;
    /**
     * 是否是待定单
     */
    private int isPending;
    /**
     * 标签 [{"tag_id":"","tag_name":""}]
     */
    private ArrayList<TagInfo> clabel;
    /**
     * 合同cpdeals 的返回值
     */
    private ArrayList<ContractUriItem> contract;

    /**
     * 联盟商订单标识
     */
    private String unionID;

    /**
     * 活动标识
     */
    private String activityID;
    /**
     * 订单号
     */
    private String serialNumber;
    /**
     * 结算 /  1/0
     */
    private int isSettle = 0 ;
    /**
     * 售后单打款状态 0:未打款 1:已打款 -1：不需打款
     */
    private int ordMoneyState;
    /**
     * 订单来源 0:默认订单来源 1：其他订单来源
     */
    private int orderSource;
    /**
     * 订单来源 名
     */
    private String sourcename ;
    /**
     * 订单来源 id
     */
    private String sourceusername;
    /**
     * 开始时间
     */
    private String sourceDate ;
    /**
     * 合同url
     */
    private String contractUrl;
    /**
     * 合同url
     */
    private String contractUrlBig;
    /**
     * 1 : 开启
     * 0:未开启
     * 售后单是否有售前订单单号
     */
    private int isPreAfterDate;
    /**
     * 定单其他字段bean
     */
    private String expandInfo;

    /**
     * 量房id
     */
    private String digusername;
    /**
     * 量房名字
     */
    private String digname;

    /**
     * 量房时间
     */
    private long measureDate;

    /**
     * 下一步施工时间 isIntallDate==1 时才有
     */
    private String nextDate;
    /**
     * 1默认  下次施工  2 跟进
     */
    private int isInstallDate = 0;
    /**
     * 免量房时间
     */
    private long digDate;
    /**
     * -1  未提交
     * 申请售前单状态 0 未审核 1 通过 2 拒绝
     * 3 提交申请
     */
    private int  applyState = -1;
    /**
     * 拒绝理由
     */
    private String reasonRefusal;
    /**
     * 打款凭证
     */
    private ArrayList<settlementUriItem> settlement;
    /**
     * 量房图片
     */
    private ArrayList<DigPictureItem> digPicture;

    /**
     * prename and preusername are plain strings with pass-through accessors; nothing in this class
     * derives or checks them.
     */
    private String prename;
    private String preusername;
    /**
     * 预约售后时间
     */
    private long preAfterDate;
    /**
     * 上次跟进时间
     */
    private long latelyDate;
    /**
     * 总金额
     */
    private double totalMoney;
    /**
     * 收款中
     */
    private double receivMoney;
    /**
     * 售前单是否退单，0，正常；1，退单申请中；2，已退单
     */
    private int isRefund;

//------------------------售后单--------start------------------
    /**
     *  售后单type : 0 ，售后类型：   折让   0
     * 　　　　　　   ：1，售后类型： 返工  0
     * 　　　　　　　：2，售后类型 ： 维修  0
     * 　　　　 type 1    (售后单号)
     */
    private String afterOrderno;
    /**
     * getOrderType reads only afterState, never afterType, so the type codes listed above change
     * nothing in the order-type remapping.
     */
    private int afterType;

    /**
     * 售后单为2时 即：维修时特有参数
     * 0 ,待审核;1,已审核 --> 完工
     */
    private Integer afterState;
    /**
     * 售后单内容
     */
    private String afterContent;
    /**
     * A null or empty afterName is replaced by the placeholder "暂无" the first time getAfterName
     * runs, and that placeholder stays in the field.
     */
    private String afterName;
    /**
     * A long timestamp left at 0 when never set; no getter here turns 0 into a placeholder.
     */
    private long afterDate;

    /**
     * 售后单lable
     */
    private String afterLabelName;
    /**
     * sku信息
     */
    private ArrayList<GoodsInfo> goodsInfo;
//------------------------售后单--------end------------------

    // docker 所有重要时间 根据相应状态显示

    /**
     *项目经理 验收时间
     */
    private String finalDate;
    /**
     *项目经理 验收自定义名字
     */
    private String finalName;
    /**
     * 验收照片 -退款原价
     */
    private int finalMoney;


    /**
     * 派单时间
     */
    private long insDate;
    /**
     * 派单自定义名字
     */
    private String insName;
    /**
     * 验收照片 - 实际收款
     */
    private int insMoney;


    /**
     * 资源申请时间
     */
    private long resDate;
    /**
     * 资源申请自定义名字
     */
    private String resName;
    /**
     * 资源申请照片
     */
    private int resMoney;

    /**
     * Only a pass-through int accessor pair uses this field; nothing here combines it with
     * ordMoneyState or the other money fields.
     */
    private int ordMoney;


    /**
     * 收款时间
     */
    private long preinsDate;


    /**
     * 预约安装
     */
    private long installDate;
    /**
     * 预约安装自定义名字
     */
    private String installName;
    /**
     * 量房上传图片
     */
    private String gatherUrl1;
    /**
     * The three gather URLs are stored separately, and a missing one comes back from its getter as
     * null, not as an empty string.
     */
    private String gatherUrl2;
    private String gatherUrl3;


    /**
     * 创建时间
     */
    private long creDate;
    /**
     *更新时间
     */
    private long updateDate;

    /**
     * memo has plain accessors with no null handling, unlike afterContent.
     */
    private String memo;
    /**
     *动态跟进
     */
    private ArrayList<OrderFollowInfo> followUpRecords;

    /**
     * 合同acceptState : (合同审核状态 0：待审核 1：已通过 2：被驳回)
     createDate,
     id,
     orderNo,
     receivableState : "5-3",（合同状态 ，1 无合同 2 待上传 3 待信审 4 待放款 5-1待收定金（5-2 合同拒绝 5-3尾款满足） 6 待安装 7 已安装 8 施工中 9 待派单 10待验收 11 已验收 ）
     serialNumber : "5-2",(客户经理审核拒绝（以提交合同次数为准 1/2/3/4）)
     status : 1,（合同状态（0：正常 -1：删除）
     updateDate,
     url : "合同图片http地址"
     */
    private List<Receivable> receivables;

    /**
     * This display string is independent of the int finalMoney; nothing here derives one from the
     * other, and an empty value reads back as "暂无".
     */
    private String finalMoneyStr;

    public String getUnionID() {
        return unionID;
    }

    public void setUnionID(String unionID) {
        this.unionID = unionID;
    }

    public String getActivityID() {
        return activityID;
    }

    public void setActivityID(String activityID) {
        this.activityID = activityID;
    }

    /**
     * Passing null is accepted; the next getFollowUpRecords call replaces it with a new empty
     * list.
     */
    public void setFollowUpRecords(ArrayList<OrderFollowInfo> followUpRecords) {
        this.followUpRecords = followUpRecords;
    }

    /**
     * May return null when no pictures were set; unlike getFollowUpRecords this getter creates no
     * list.
     */
    public ArrayList<DigPictureItem> getDigPicture() {
        return digPicture;
    }

    public void setDigPicture(ArrayList<DigPictureItem> digPicture) {
        this.digPicture = digPicture;
    }

    public String getDigname() {
        return digname;
    }

    public void setDigname(String digname) {
        this.digname = digname;
    }

    public String getDigusername() {
        return digusername;
    }

    public void setDigusername(String digusername) {
        this.digusername = digusername;
    }

    /**
     * measureDate and digDate are longs, so an unset value reads as 0, not null.
     */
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

    /**
     * Returns -1 until a state is set, because the field starts at -1 rather than the int default
     * 0.
     */
    public int getApplyState() {
        return applyState;
    }

    public void setApplyState(int applyState) {
        this.applyState = applyState;
    }

    public String getReasonRefusal() {
        return reasonRefusal;
    }

    public void setReasonRefusal(String reasonRefusal) {
        this.reasonRefusal = reasonRefusal;
    }

    /**
     * Returns the stored list or null as is, so callers must null-check before iterating.
     */
    public ArrayList<settlementUriItem> getSettlement() {
        return settlement;
    }

    public void setSettlement(ArrayList<settlementUriItem> settlement) {
        this.settlement = settlement;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getOrdMoneyState() {
        return ordMoneyState;
    }

    public void setOrdMoneyState(int ordMoneyState) {
        this.ordMoneyState = ordMoneyState;
    }

    /**
     * Like getSettlement, this can return null; no empty-list default is applied.
     */
    public ArrayList<ContractUriItem> getContract() {
        return contract;
    }

    public void setContract(ArrayList<ContractUriItem> contract) {
        this.contract = contract;
    }

    public int getIsPending() {
        return isPending;
    }

    public void setIsPending(int isPending) {
        this.isPending = isPending;
    }

    /**
     * isSettle starts at 0 explicitly, so an unset object reads as 0.
     */
    public int getIsSettle() {
        return isSettle;
    }

    public void setIsSettle(int isSettle) {
        this.isSettle = isSettle;
    }

    public int getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(int orderSource) {
        this.orderSource = orderSource;
    }

    public String getSourcename() {
        return sourcename;
    }

    public void setSourcename(String sourcename) {
        this.sourcename = sourcename;
    }

    public String getSourceusername() {
        return sourceusername;
    }

    public void setSourceusername(String sourceusername) {
        this.sourceusername = sourceusername;
    }

    public String getSourceDate() {
        return sourceDate;
    }

    public void setSourceDate(String sourceDate) {
        this.sourceDate = sourceDate;
    }

    public int getIsPreAfterDate() {
        return isPreAfterDate;
    }

    public void setIsPreAfterDate(int isPreAfterDate) {
        this.isPreAfterDate = isPreAfterDate;
    }

    /**
     * nextDate is a String while most other dates here are long; nothing in this class ties its
     * presence to isInstallDate.
     */
    public String getNextDate() {
        return nextDate;
    }

    public void setNextDate(String nextDate) {
        this.nextDate = nextDate;
    }

    /**
     * Returns 0 until set, since the field is initialized to 0.
     */
    public int getIsInstallDate() {
        return isInstallDate;
    }

    public void setIsInstallDate(int isInstallDate) {
        this.isInstallDate = isInstallDate;
    }

    public String getContractUrlBig() {
        return contractUrlBig;
    }

    public void setContractUrlBig(String contractUrlBig) {
        this.contractUrlBig = contractUrlBig;
    }

    public String getContractUrl() {
        return contractUrl;
    }

    public void setContractUrl(String contractUrl) {
        this.contractUrl = contractUrl;
    }

    public int getIsRefund() {
        return isRefund;
    }

    public void setIsRefund(int isRefund) {
        this.isRefund = isRefund;
    }

    /**
     * totalMoney and receivMoney are doubles, while finalMoney, insMoney, resMoney and ordMoney
     * are ints, so mixing them in arithmetic widens the ints to double.
     */
    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public ArrayList<OrderFollowInfo> getFollowUpRecords() {
        // The new list is stored back into the field, so items a caller adds to the returned list
        // stay with this object.
        if(followUpRecords==null){
            followUpRecords = new ArrayList<>();
        }
        return followUpRecords;
    }

    public List<Receivable> getReceivables() {
        // Same lazy creation as getFollowUpRecords: a null field becomes a stored empty ArrayList,
        // so this never returns null.
        if (receivables == null) {
            receivables = new ArrayList<>();
        }
        return receivables;
    }

    public String getFinalMoneyStr() {
        // TextUtils.isEmpty is true for both null and "", so either becomes "暂无", which is then
        // kept in the field.
        if (TextUtils.isEmpty(finalMoneyStr)) {
            finalMoneyStr = "暂无";
        }
        return finalMoneyStr;
    }

    /**
     * Setting null or "" does not stick as such; the next getFinalMoneyStr call turns it into
     * "暂无".
     */
    public void setFinalMoneyStr(String finalMoneyStr) {
        this.finalMoneyStr = finalMoneyStr;
    }

    /**
     * Null is allowed here; getReceivables later replaces it with a stored empty list.
     */
    public void setReceivables(List<Receivable> receivables) {
        this.receivables = receivables;
    }

    public long getLatelyDate() {
        return latelyDate;
    }

    public void setLatelyDate(long latelyDate) {
        this.latelyDate = latelyDate;
    }

    public double getReceivMoney() {
        return receivMoney;
    }

    public void setReceivMoney(double receivMoney) {
        this.receivMoney = receivMoney;
    }

    public String getAfterOrderno() {
        return afterOrderno;
    }

    public void setAfterOrderno(String afterOrderno) {
        this.afterOrderno = afterOrderno;
    }

    public int getAfterType() {
        return afterType;
    }

    public void setAfterType(int afterType) {
        this.afterType = afterType;
    }

    public String getAfterLabelName() {
        return afterLabelName;
    }

    public void setAfterLabelName(String afterLabelName) {
        this.afterLabelName = afterLabelName;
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
        // For orderType 4 the result depends on afterState: 0 gives 5, 1 gives 6, and null or any
        // other value keeps 4. The null check must come first, because comparing a null Integer
        // with an int unboxes it and throws NullPointerException. The new value is written back,
        // so the remap is one-way. For example, with afterState 0 the first call returns 5; if
        // setAfterState(1) follows, the next call still returns 5, because the field is no longer
        // 4. To remap again, call setOrderType(4) before the next read.
        if (orderType == 4
                && afterState != null
                && afterState == 0) {
            orderType = 5;    // 4 前端 -》 5
        } else if (orderType == 4
                && afterState != null
                && afterState == 1) {
            orderType = 6;
        }
        return orderType;
    }

    public void setOrderType(int orderType) {
        // Resets the raw value; the remapping in getOrderType happens again only when this sets 4
        // and afterState is 0 or 1.
        this.orderType = orderType;
    }

    public String getClevel() {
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

    public ArrayList<TagInfo> getClabel() {
        // The empty list returned for a null field is not stored, so items added to it are lost
        // and each call returns a different list. getFollowUpRecords behaves differently.
        if (clabel == null) {
            return new ArrayList<>();
        }
        return clabel;
    }

    public void setClabel(ArrayList<TagInfo> clabel) {
        this.clabel = clabel;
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

    public String getFinalDate() {
        return finalDate;
    }

    public void setFinalDate(String finalDate) {
        this.finalDate = finalDate;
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
        // A null or empty installName becomes "待指派" and stays in the field, so checking the getter
        // result for emptiness never detects an unassigned installer.
        if (TextUtils.isEmpty(installName)) {
            installName = "待指派";
        }
        return installName;
    }

    public void setInstallName(String installName) {
        this.installName = installName;
    }

    /**
     * 售后单是否完工状态
     **/
    public Integer getAfterState() {
        // May return null, so callers that compare it to an int must null-check first, as
        // getOrderType does.
        return afterState;
    }

    public void setAfterState(Integer afterState) {
        this.afterState = afterState;
    }

    public String getAfterContent() {
        // Only null becomes ""; an empty string is kept as is, unlike getAfterName, which tests
        // with TextUtils.isEmpty.
        if (afterContent == null)
            afterContent = "";
        return afterContent;
    }

    public void setAfterContent(String afterContent) {
        this.afterContent = afterContent;
    }

    public String getAfterName() {
        // The first read stores "暂无" in place of null or empty, so a later serialization carries
        // the placeholder text.
        if (TextUtils.isEmpty(afterName)) {
            afterName = "暂无";
        }
        return afterName;
    }

    public void setAfterName(String afterName) {
        this.afterName = afterName;
    }

    /**
     * Returns 0 when no appointment time was set; its setter is defined further down, next to
     * setInstallDate.
     */
    public long getPreAfterDate() {
        return preAfterDate;
    }

    public long getAfterDate() {
        return afterDate;
    }

    public void setAfterDate(long afterDate) {
        this.afterDate = afterDate;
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

    /**
     * expandInfo is kept as a raw string; this class does not parse it.
     */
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

    /**
     * insDate, resDate and preinsDate are longs defaulting to 0, while finalDate is a String
     * defaulting to null, so an "unset" check differs by field.
     */
    public long getInsDate() {
        return insDate;
    }

    public void setInsDate(long insDate) {
        this.insDate = insDate;
    }


    public long getPreinsDate() {
        return preinsDate;
    }

    public void setPreinsDate(long preinsDate) {
        this.preinsDate = preinsDate;
    }

    /**
     * 预约安装
     */
    public long getInstallDate() {
        return installDate;
    }

    public void setInstallDate(long installDate) {
        this.installDate = installDate;
    }

    /**
     * Stores the time read by getPreAfterDate; nothing here checks isPreAfterDate before accepting
     * it.
     */
    public void setPreAfterDate(long preAfterDate) {
        this.preAfterDate = preAfterDate;
    }

    /**
     * 客户创建时间
     */
    public long getCreDate() {
        return creDate;
    }

    public void setCreDate(long creDate) {
        this.creDate = creDate;
    }

    /**
     * Like creDate, a long that reads 0 when never set.
     */
    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * Accepts null; getMemo returns whatever was stored without substitution.
     */
    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getMemo() {
        return memo;
    }

    /**
     * May return null; the goods list has no lazy default, unlike getReceivables.
     */
    public ArrayList<GoodsInfo> getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(ArrayList<GoodsInfo> goodsInfo) {
        this.goodsInfo = goodsInfo;
    }
}
