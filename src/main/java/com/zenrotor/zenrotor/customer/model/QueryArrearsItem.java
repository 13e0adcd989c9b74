package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * One row of the arrears list; it extends BaseResult so it also carries the shared result fields.
 */
public class QueryArrearsItem extends BaseResult {
	/**
	 * Kept as a String, unlike the other times below, which are long values.
	 */
	private String nextDate;//下次跟进时间
	
	 public String getNextDate() {
		return nextDate;
	}
	public void setNextDate(String nextDate) {
		this.nextDate = nextDate;
	}

	/**
	 * The fields below stay at their defaults (0, 0.0 or null) when a response leaves them out.
	 */
	private int id;
	    private String clientID;  //客户id
	    private String storeID;   //店铺id 
	    private String storeName; //店铺名称
	    private String orderno;   // 订单号
	    /**
	     * Held as an int code; the values are not defined in this class.
	     */
	    private int orderType;  // 订单状态
	    private String clevel;   // 客户分层
	    private String cname;   //客户名字
	    private String cphone;  //  客户电话
	    private String cplot;   // 客户小区
	    private String caddress;  // 客户地址
	    private String clabel;  // 客户标签
	    /**
	     * Money is stored as double, so sums of many amounts may pick up small rounding errors.
	     */
	    private double ordMoney;
	    private double totalMoney;
	    /**
	     * An int flag rather than a boolean, so any value other than the expected codes passes
	     * through unchecked.
	     */
	    private int isRefund;   //是否有退款
	    private String installName; //安装安排人
	    /**
	     * A long time value; 0 means it was never set in this object.
	     */
	    private long installDate;    //预约时间
	    /**
	     * An int flag; it is kept separate from installDate, so the two can disagree.
	     */
	    private int isInstallDate;  //是否已安排安装
	    private int afterState;  //售后状态
	    private String afterName;  //售后安排人
	    private long afterDate; //售后预约时间
	    private String prename;// 前期跟进人
	    private String preusername;// 前期预约人
	    private String expandInfo;  //扩展信息
	    private String followName ;// 最新跟进人
	    /**
	     * A long, unlike nextDate, which is a String.
	     */
	    private long followDate;// 最新跟进时间
	    private String followContent;// 跟进内容
	    private long creDate;//创建时间
	    private long updateDate;//更新时间
	    private int isread;// 是否阅读
	    private int unreadNum;// 未阅读数
	    /**
	     * Defaults to 0 when absent, which cannot be told apart from a real value of 0.
	     */
	    private int overdueDay; //超期天数
	    
	   		  
	    /**
	   	 * @return the orderType
	   	 */
	   	public int getOrderType() {
	   		return orderType;
	   	}
	   	/**
	   	 * @param orderType the orderType to set
	   	 */
	   	public void setOrderType(int orderType) {
	   		this.orderType = orderType;
	   	}
	    /**
		 * @return the totalMoney
		 */
		public double getTotalMoney() {
			return totalMoney;
		}
		/**
		 * @param totalMoney the totalMoney to set
		 */
		public void setTotalMoney(double totalMoney) {
			this.totalMoney = totalMoney;
		}
	    /**
		 * @return the isRefund
		 */
		public int getIsRefund() {
			return isRefund;
		}
		/**
		 * @param isRefund the isRefund to set
		 */
		public void setIsRefund(int isRefund) {
			this.isRefund = isRefund;
		}
		/**
		 * @return the installName
		 */
		public String getInstallName() {
			return installName;
		}
		/**
		 * @param installName the installName to set
		 */
		public void setInstallName(String installName) {
			this.installName = installName;
		}
		/**
		 * @return the installDate
		 */
		public long getInstallDate() {
			return installDate;
		}
		/**
		 * @param installDate the installDate to set
		 */
		public void setInstallDate(long installDate) {
			this.installDate = installDate;
		}
		/**
		 * @return the isInstallDate
		 */
		public int getIsInstallDate() {
			return isInstallDate;
		}
		/**
		 * @param isInstallDate the isInstallDate to set
		 */
		public void setIsInstallDate(int isInstallDate) {
			this.isInstallDate = isInstallDate;
		}
		/**
		 * @return the afterState
		 */
		public int getAfterState() {
			return afterState;
		}
		/**
		 * @param afterState the afterState to set
		 */
		public void setAfterState(int afterState) {
			this.afterState = afterState;
		}
		/**
		 * @return the afterName
		 */
		public String getAfterName() {
			return afterName;
		}
		/**
		 * @param afterName the afterName to set
		 */
		public void setAfterName(String afterName) {
			this.afterName = afterName;
		}
		/**
		 * @return the afterDate
		 */
		public long getAfterDate() {
			return afterDate;
		}
		/**
		 * @param afterDate the afterDate to set
		 */
		public void setAfterDate(long afterDate) {
			this.afterDate = afterDate;
		}
		/**
		 * @return the clientID
		 */
		public String getClientID() {
			return clientID;
		}
		/**
		 * @param clientID the clientID to set
		 */
		public void setClientID(String clientID) {
			this.clientID = clientID;
		}
		/**
		 * @return the storeID
		 */
		public String getStoreID() {
			return storeID;
		}
		/**
		 * @param storeID the storeID to set
		 */
		public void setStoreID(String storeID) {
			this.storeID = storeID;
		}
		/**
		 * @return the storeName
		 */
		public String getStoreName() {
			return storeName;
		}
		/**
		 * @param storeName the storeName to set
		 */
		public void setStoreName(String storeName) {
			this.storeName = storeName;
		}
		/**
		 * @return the orderno
		 */
		public String getOrderno() {
			return orderno;
		}
		/**
		 * @param orderno the orderno to set
		 */
		public void setOrderno(String orderno) {
			this.orderno = orderno;
		}
		/**
		 * @return the clevel
		 */
		public String getClevel() {
			return clevel;
		}
		/**
		 * @param clevel the clevel to set
		 */
		public void setClevel(String clevel) {
			this.clevel = clevel;
		}
		/**
		 * @return the cname
		 */
		public String getCname() {
			return cname;
		}
		/**
		 * @param cname the cname to set
		 */
		public void setCname(String cname) {
			this.cname = cname;
		}
		/**
		 * @return the cphone
		 */
		public String getCphone() {
			return cphone;
		}
		/**
		 * @param cphone the cphone to set
		 */
		public void setCphone(String cphone) {
			this.cphone = cphone;
		}
		/**
		 * @return the cplot
		 */
		public String getCplot() {
			return cplot;
		}
		/**
		 * @param cplot the cplot to set
		 */
		public void setCplot(String cplot) {
			this.cplot = cplot;
		}
		/**
		 * @return the caddress
		 */
		public String getCaddress() {
			return caddress;
		}
		/**
		 * @param caddress the caddress to set
		 */
		public void setCaddress(String caddress) {
			this.caddress = caddress;
		}
		/**
		 * @return the clabel
		 */
		public String getClabel() {
			return clabel;
		}
		/**
		 * @param clabel the clabel to set
		 */
		public void setClabel(String clabel) {
			this.clabel = clabel;
		}
		public double getOrdMoney() {
			return ordMoney;
		}
		public void setOrdMoney(double ordMoney) {
			this.ordMoney = ordMoney;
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
		public String getFollowContent() {
			return followContent;
		}
		public void setFollowContent(String followContent) {
			this.followContent = followContent;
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
		 * @return the isread
		 */
		public int getIsread() {
			return isread;
		}
		/**
		 * @param isread the isread to set
		 */
		public void setIsread(int isread) {
			this.isread = isread;
		}
		/**
		 * @return the unreadNum
		 */
		public int getUnreadNum() {
			return unreadNum;
		}
		/**
		 * @param unreadNum the unreadNum to set
		 */
		public void setUnreadNum(int unreadNum) {
			this.unreadNum = unreadNum;
		}
		/**
		 * @return the overdueDay
		 */
		public int getOverdueDay() {
			return overdueDay;
		}
		/**
		 * @param overdueDay the overdueDay to set
		 */
		public void setOverdueDay(int overdueDay) {
			this.overdueDay = overdueDay;
		}
	    
	    
}
