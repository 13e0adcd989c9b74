package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 所有品牌
 * @ClassName AllBrandDataItem
 *
 */
public class AllBrandDataItem extends BaseResult {
	/**
	 * Brand entry; rank and owner flag start at 0 unless set.
	 */
	private String brandID;
	private String brand;
	private int myNumber;
	private int otherNumber;
	private int allNumber;
	/**
	 * An int count, unlike the list of the same name in the detail results.
	 */
	private int brands;
	/**
	 * Only 0 and 1 are described; other values are stored without checks.
	 */
	private int isOwner = 0;// 0：表示不是先用我的品牌 1：是选用我的品牌
	/**
	 * Defaults to 0, so an entry that was never ranked reads as rank 0.
	 */
	private int rankNumber = 0;

	/**
	 * @return the rankNumber
	 */
	public int getRankNumber() {
		return rankNumber;
	}

	/**
	 * @param rankNumber
	 *            the rankNumber to set
	 */
	public void setRankNumber(int rankNumber) {
		this.rankNumber = rankNumber;
	}

	/**
	 * @return the isOwner
	 */
	public int getIsOwner() {
		return isOwner;
	}

	/**
	 * @param isOwner
	 *            the isOwner to set
	 */
	public void setIsOwner(int isOwner) {
		this.isOwner = isOwner;
	}

	/**
	 * @return the brandID
	 */
	public String getBrandID() {
		return brandID;
	}

	/**
	 * @param brandID
	 *            the brandID to set
	 */
	public void setBrandID(String brandID) {
		this.brandID = brandID;
	}

	/**
	 * @return the brand
	 */
	public String getBrand() {
		return brand;
	}

	/**
	 * @param brand
	 *            the brand to set
	 */
	public void setBrand(String brand) {
		this.brand = brand;
	}

	/**
	 * @return the myNumber
	 */
	public int getMyNumber() {
		return myNumber;
	}

	/**
	 * @param myNumber
	 *            the myNumber to set
	 */
	public void setMyNumber(int myNumber) {
		this.myNumber = myNumber;
	}

	/**
	 * @return the otherNumber
	 */
	public int getOtherNumber() {
		return otherNumber;
	}

	/**
	 * @param otherNumber
	 *            the otherNumber to set
	 */
	public void setOtherNumber(int otherNumber) {
		this.otherNumber = otherNumber;
	}

	/**
	 * @return the allNumber
	 */
	public int getAllNumber() {
		return allNumber;
	}

	/**
	 * @param allNumber
	 *            the allNumber to set
	 */
	public void setAllNumber(int allNumber) {
		this.allNumber = allNumber;
	}

	/**
	 * @return the brands
	 */
	public int getBrands() {
		return brands;
	}

	/**
	 * @param brands
	 *            the brands to set
	 */
	public void setBrands(int brands) {
		this.brands = brands;
	}

}
