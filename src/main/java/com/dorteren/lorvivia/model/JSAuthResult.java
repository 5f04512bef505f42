/*
 * Collects one user's account and profile data: login name, user, province, city, district,
 * organisation and class IDs, names, phone numbers, sex, birthday, status, file location, flags,
 * and a code and message. It also holds a menu list and a list of StudentList rows. Every member
 * is a plain field with a getter and setter and no validation. Lists read null and scalars read 0
 * or false until assigned.
 */
package com.dorteren.lorvivia.model;

import java.util.List;

public class JSAuthResult {
	private String cUserLoginName;
	private int iUserID;
	private String cUserChiName;
	private String cNickname;
	private String cPassword;
	/**
	 * cSex and cSexDesc are separate fields, and setting one leaves the other unchanged.
	 */
	private String cSex;
	private String dBirthday;
	private String cSexDesc;
	/**
	 * Province, city and district IDs are ints, so any that were never set read 0 rather than
	 * null.
	 */
	private int iProvinceID;
	private String cOrgName;
	private int iCityID;
	private int iDistrictID;
	private String cStatus;
	private String cMobileNO;
	private int iOrgID;
	private String cTelNo;
	private int iType;
	private String cClassName;
	private String cFileName;
	private String cFilePath;
	private int iClassID;
	/**
	 * bIsApple is a boolean and isAuto is an int. They are stored and read independently of each
	 * other.
	 */
	private boolean bIsApple;
	/**
	 * DcCode and DcMessage start with a capital letter, so their setters assign them without
	 * "this."; the lowercase parameter names do not shadow the fields.
	 */
	private int DcCode;
	private String DcMessage;
	private int isAuto;
	/**
	 * This field has the same name as its element type MenuList. Java takes the type in
	 * declarations and the field in expressions, so both the declaration and the getter compile.
	 */
	private List<MenuList> MenuList;
	/**
	 * rows starts null, not as an empty list, so callers must check it before iterating.
	 */
	private List<StudentList> rows;

	
	
	
	public String getcUserChiName() {
		return cUserChiName;
	}

	public void setcUserChiName(String cUserChiName) {
		this.cUserChiName = cUserChiName;
	}

	public String getcOrgName() {
		return cOrgName;
	}

	public void setcOrgName(String cOrgName) {
		this.cOrgName = cOrgName;
	}

	public String getcClassName() {
		return cClassName;
	}

	public void setcClassName(String cClassName) {
		this.cClassName = cClassName;
	}

	public String getcSex() {
		return cSex;
	}

	public void setcSex(String cSex) {
		this.cSex = cSex;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this object.
	 */
	public List<MenuList> getMenuList() {
		return MenuList;
	}

	public void setMenuList(List<MenuList> menuList) {
		MenuList = menuList;
	}

	public int getiProvinceID() {
		return iProvinceID;
	}

	public void setiProvinceID(int iProvinceID) {
		this.iProvinceID = iProvinceID;
	}

	public int getiCityID() {
		return iCityID;
	}

	public void setiCityID(int iCityID) {
		this.iCityID = iCityID;
	}

	public int getiDistrictID() {
		return iDistrictID;
	}

	public void setiDistrictID(int iDistrictID) {
		this.iDistrictID = iDistrictID;
	}

	public int getiClassID() {
		return iClassID;
	}

	public void setiClassID(int iClassID) {
		this.iClassID = iClassID;
	}

	public int getDcCode() {
		return DcCode;
	}

	public void setDcCode(int dcCode) {
		DcCode = dcCode;
	}

	public String getDcMessage() {
		return DcMessage;
	}

	public void setDcMessage(String dcMessage) {
		DcMessage = dcMessage;
	}

	public int getiType() {
		return iType;
	}

	public void setiType(int iType) {
		this.iType = iType;
	}

	public String getcSexDesc() {
		return cSexDesc;
	}

	public void setcSexDesc(String cSexDesc) {
		this.cSexDesc = cSexDesc;
	}

	public String getcMobileNO() {
		return cMobileNO;
	}

	public void setcMobileNO(String cMobileNO) {
		this.cMobileNO = cMobileNO;
	}

	public String getcTelNo() {
		return cTelNo;
	}

	public void setcTelNo(String cTelNo) {
		this.cTelNo = cTelNo;
	}

	public String getcNickname() {
		return cNickname;
	}

	public void setcNickname(String cNickname) {
		this.cNickname = cNickname;
	}

	public String getdBirthday() {
		return dBirthday;
	}

	public void setdBirthday(String dBirthday) {
		this.dBirthday = dBirthday;
	}

	public int getiOrgID() {
		return iOrgID;
	}

	public void setiOrgID(int iOrgID) {
		this.iOrgID = iOrgID;
	}

	public String getcStatus() {
		return cStatus;
	}

	public void setcStatus(String cStatus) {
		this.cStatus = cStatus;
	}

	public boolean isbIsApple() {
		return bIsApple;
	}

	public void setbIsApple(boolean bIsApple) {
		this.bIsApple = bIsApple;
	}

	public String getcFilePath() {
		return cFilePath;
	}

	public void setcFilePath(String cFilePath) {
		this.cFilePath = cFilePath;
	}

	public String getcFileName() {
		return cFileName;
	}

	public void setcFileName(String cFileName) {
		this.cFileName = cFileName;
	}

	public int getiUserID() {
		return iUserID;
	}

	public void setiUserID(int iUserID) {
		this.iUserID = iUserID;
	}

	public String getcPassword() {
		return cPassword;
	}

	public void setcPassword(String cPassword) {
		this.cPassword = cPassword;
	}

	public String getcUserLoginName() {
		return cUserLoginName;
	}

	public void setcUserLoginName(String cUserLoginName) {
		this.cUserLoginName = cUserLoginName;
	}

	/**
	 * Because this getter uses the get prefix with an int, bean introspection sees an int property
	 * named isAuto.
	 */
	public int getIsAuto() {
		return isAuto;
	}

	public void setIsAuto(int isAuto) {
		this.isAuto = isAuto;
	}

	public List<StudentList> getRows() {
		return rows;
	}

	public void setRows(List<StudentList> rows) {
		this.rows = rows;
	}
	
}
