/*
 * Data record for one approval entry. Through its data list it also holds a whole page of entries,
 * so the same class serves as a result and as that result's items. Money amounts and creDate are
 * kept as strings, and only a few getters add defaults. Being Serializable with a fixed
 * serialVersionUID stops the serialization version check from depending on the compiler-computed
 * default.
 */
package com.zenrotor.zenrotor.approval.model;

import android.text.TextUtils;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApprovalInfo extends BaseResult implements Serializable{
	private static final long serialVersionUID=5866268712137826159L;
	/**
	 * A nested list of this same type; each element's own data stays null until read or set.
	 */
	private List<ApprovalInfo> data;
	private int id;
	private String storeName;		//  公司名称
	private String amountMoney;		//  金额
	private String refundMoney;		//  退款金额
	private String countMoney;		//	累计实收
	private int countNumber;		//	单量统计
	private int recState;  			//	收款状态	状态：0待审批/1通过/2驳回/3待收款/4已收款'
	private String cname;
	private int isown;//是否是自己提交，1是登陆人提交
	private int dataStart; // 分页   0   20 40
	private int recType; //支付类型
	/**0收款1退款2完成订单'*/
	private int moneyType;
	private String serialNumber;
	private String clientID;
	private String preusername;
	private String prename;  			//提交人名字
	/**
	 * Creation time as a decimal string of epoch milliseconds. The list adapter parses it with
	 * Long.parseLong, so it must be numeric and not null.
	 */
	private String creDate;
	private String ordMoney; //	订单金额
	/**
	 * It starts at -1, which is neither 0 nor 1, so a record that never receives this field gets
	 * no unread dot in the list.
	 */
	private int isread=-1; //是否阅读，1是阅读，0是未阅读

	private String storeID;
	private int unreadNum; //未读信息数
	
	public String getOrdMoney() {
		return ordMoney;
	}

	public void setOrdMoney(String ordMoney) {
		this.ordMoney = ordMoney;
	}


	public int getIsown() {
		return isown;
	}

	public void setIsown(int isown) {
		this.isown = isown;
	}

	public int getRecType() {
		return recType;
	}

	public void setRecType(int recType) {
		this.recType = recType;
	}


	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}


	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	

	public int getMoneyType() {
		return moneyType;
	}

	public void setMoneyType(int moneyType) {
		this.moneyType = moneyType;
	}



	public String getPreusername() {
		return preusername;
	}

	public void setPreusername(String preusername) {
		this.preusername = preusername;
	}

	/**
	 * On the first call with no list set, this creates an empty list and keeps it, so callers
	 * never receive null and later calls return that same list. setData(null) brings the lazy
	 * creation back.
	 */
	public List<ApprovalInfo> getData() {
			if(data==null){
				this.data=new ArrayList<ApprovalInfo>();
				
			}
			return data;
		}

		public String getPrename() {
			return prename;
		}

		public void setPrename(String prename) {
			this.prename = prename;
		}

	public int getDataStart() {
		return dataStart;
	}

	public void setDataStart(int dataStart) {
		this.dataStart = dataStart;
	}

	public void setData(List<ApprovalInfo> data) {
		this.data = data;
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

	/**
	 * A null or empty value becomes "0", so callers never get null or an empty string; any other
	 * text, numeric or not, is returned unchanged.
	 */
	public String getAmountMoney() {
		if(TextUtils.isEmpty(amountMoney)){
			return "0";
		}
		return amountMoney;
	}

	public void setAmountMoney(String amountMoney) {
		this.amountMoney = amountMoney;
	}
	
	/**
	 * Applies the same rule as getAmountMoney: a null or empty value becomes "0".
	 */
	public String getCountMoney() {
		if(TextUtils.isEmpty(countMoney)){
			return "0";
		}
		return countMoney;
	}

	public void setCountMoney(String countMoney) {
		this.countMoney = countMoney;
	}
	private String ordername; // 产品类型
	private String orderno;
    private String auditDate;
    private String orderusername;
    
    
    
    
    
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
	/**
	 * Unlike the amount getters, this has no default and may return null.
	 */
	public String getRefundMoney() {
		return refundMoney;
	}
	public void setRefundMoney(String refundMoney) {
		this.refundMoney = refundMoney;
	}
	public int getCountNumber() {
		return countNumber;
	}
	public void setCountNumber(int countNumber) {
		this.countNumber = countNumber;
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
	public String getOrderusername() {
		return orderusername;
	}
	public void setOrderusername(String orderusername) {
		this.orderusername = orderusername;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public int getUnreadNum() {
		return unreadNum;
	}

	public void setUnreadNum(int unreadNum) {
		this.unreadNum = unreadNum;
	}
}
