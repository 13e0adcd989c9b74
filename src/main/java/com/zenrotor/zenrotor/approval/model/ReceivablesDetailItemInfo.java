/*
 * Record for one receivable or refund application inside a receivables detail result. It holds
 * amounts, dates, people, receipt images, an approval message list and attached contract and
 * settlement items. It also holds two flags with their own defaults, expend and isRead, which are
 * not set by any constructor. The accessors are plain getters and setters except getRecMesg, which
 * never returns null. The class extends BaseResult and is Serializable under a fixed
 * serialVersionUID.
 */
package com.zenrotor.zenrotor.approval.model;

import com.zenrotor.zenrotor.base.BaseResult;
import com.zenrotor.zenrotor.customer.model.ContractUriItem;
import com.zenrotor.zenrotor.customer.model.settlementUriItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @类名 ReceivablesDetailItemInfo
 * @描述:  收款详情
 */
public class ReceivablesDetailItemInfo extends BaseResult implements Serializable {
    private static final long serialVersionUID = 5866268712337827159L;
    private String storeName; // 公司名称
    private String serialNumber; // 流水号
    /**
     * A double here, while ApprovalInfo keeps its amount as a string, so moving values between the
     * two needs a conversion.
     */
    private double amountMoney; // 收款金额
    private double ordMoney; //	订单金额
    private int recNumber;	//	累计申请次数

    /**
     * Read through getRecMesg, which replaces null with an empty list.
     */
    private ArrayList<ReceiveMessageInfo> recMesg;    //审批信息

    private String storeID; // 收款公司编号
    private String clientID;  // 订单所属客服
    private String creDate; // 申请时间
    private String auditDate; // 审批时间
    private String remarks; // 备注
    private int id;// ID号
    private int recType; // 支付方式 0现金 1POS机 2微信 3支付宝 4其他
    /**
     * orderState and recState are separate fields, each changed only through its own setter, so
     * updating one never updates the other.
     */
    private int orderState;// 状态 0待审批 1通过 2驳回 3 4
    private String orderno; // 订单编号
    private String orderusername; // 客服ID
    private String prename; // 申请人ID
    private String preusername; // 申请人名字
    private String auditusername; // 审批人
    private int isSettle;//1=已结算
    private String reasonRefusal; //驳回原因
    /**
     * It has no default besides 0. In ApprovalInfo a field of the same name uses 0, 1 and 2 for
     * receipt, refund and completed order.
     */
    private int moneyType;
    
    
    private String ordername; // 订单类型
    private String bigReceipt; // 大票图
    private String smallReceipt; // 小票图
    private int recState; // 状态：0待审批/1通过/2驳回/3待收款/4已收款'
    private ArrayList<ContractUriItem> contract;
    private ArrayList<settlementUriItem> settlement;
    
    /**
     * Starts at 0 and is accessed through getExpendStatus and setExpendStatus; there are no
     * getExpend or setExpend methods.
     */
    private int expend = 0;//是否展开
    /**
     * Defaults to 1, the read value, unlike ApprovalInfo's isread, which starts at -1; a record
     * that never has this set counts as read.
     */
    private int isRead = 1; //是否阅读,1是已读
    
    
	public int getRecNumber() {
		return recNumber;
	}

	public void setRecNumber(int recNumber) {
		this.recNumber = recNumber;
	}

	/**
	 * Unlike recMesg, contract and settlement have no null guard, so these getters may return
	 * null.
	 */
	public ArrayList<ContractUriItem> getContract() {
		return contract;
	}

	public void setContract(ArrayList<ContractUriItem> contract) {
		this.contract = contract;
	}

	public ArrayList<settlementUriItem> getSettlement() {
		return settlement;
	}

	public void setSettlement(ArrayList<settlementUriItem> settlement) {
		this.settlement = settlement;
	}

	public double getOrdMoney() {
		return ordMoney;
	}

	public void setOrdMoney(double ordMoney) {
		this.ordMoney = ordMoney;
	}

	public String getReasonRefusal() {
		return reasonRefusal;
	}

	public void setReasonRefusal(String reasonRefusal) {
		this.reasonRefusal = reasonRefusal;
	}

	/**
	 * Returns auditname, a field declared further down and separate from auditusername.
	 */
	public String getAuditname() {
		return auditname;
	}

	public void setAuditname(String auditname) {
		this.auditname = auditname;
	}

	

	public int getIsSettle() {
		return isSettle;
	}

	public void setIsSettle(int isSettle) {
		this.isSettle = isSettle;
	}

    /**
     * Separate from auditusername; each has its own accessors, and neither is derived from the
     * other.
     */
    private String auditname;

    /**
     * Lazily replaces a null list with an empty one and keeps it, so later calls and any additions
     * work on that same list. setRecMesg(null) brings the lazy creation back.
     */
    public ArrayList<ReceiveMessageInfo> getRecMesg() {
        if(recMesg==null){
            this.recMesg=new ArrayList<ReceiveMessageInfo>();

        }
        return recMesg;
    }

    public void setRecMesg(ArrayList<ReceiveMessageInfo> recMesg) {
        this.recMesg = recMesg;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public double getAmountMoney() {
        return amountMoney;
    }

    public void setAmountMoney(double amountMoney) {
        this.amountMoney = amountMoney;
    }
    

    public String getOrdername() {
        return ordername;
    }

    public void setOrdername(String ordername) {
        this.ordername = ordername;
    }
    
    public String getClientID() {
		return clientID;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
	}
    
    public String getBigReceipt() {
		return bigReceipt;
	}

	public void setBigReceipt(String bigReceipt) {
		this.bigReceipt = bigReceipt;
	}
	
	public String getSmallReceipt() {
		return smallReceipt;
	}

	public void setSmallReceipt(String smallReceipt) {
		this.smallReceipt = smallReceipt;
	}
    
    public int getRecState() {
        return recState;
    }

    public void setRecState(int recState) {
        this.recState = recState;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public String getCreDate() {
        return creDate;
    }

    public void setCreDate(String creDate) {
        this.creDate = creDate;
    }

    public String getAuditDate() {
        return auditDate;
    }

    public void setAuditDate(String auditDate) {
        this.auditDate = auditDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getRecType() {
        return recType;
    }

    public void setRecType(int recType) {
        this.recType = recType;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public String getOrderusername() {
        return orderusername;
    }

    public void setOrderusername(String orderusername) {
        this.orderusername = orderusername;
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

    public String getAuditusername() {
        return auditusername;
    }

    public void setAuditusername(String auditusername) {
        this.auditusername = auditusername;
    }

    public int getExpendStatus() {
        return expend;
    }

    public void setExpendStatus(int expend) {
        this.expend = expend;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

	public int getMoneyType() {
		return moneyType;
	}

	public void setMoneyType(int moneyType) {
		this.moneyType = moneyType;
	}




}
