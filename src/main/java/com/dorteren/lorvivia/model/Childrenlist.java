/*
 * Carries eleven String fields for one child record, from organisation, class and student names
 * through login details to a file path, a file name and a status text. Each field is read and
 * written by its own getter and setter.
 */
package com.dorteren.lorvivia.model;

public class Childrenlist {

    	private String cOrgName;
    	/**
    	 * The doubled semicolons here and further down are empty declarations that Java accepts;
    	 * they have no effect.
    	 */
    	private String cClassName;;
    	private String cStudentName;
    	private String cSexDesc;
    	/**
    	 * The birthday is kept as a String, not parsed as a date, so whatever text is set comes
    	 * back unchanged and no format is checked.
    	 */
    	private String dBirthday;
    	private String cNickname;;
    	private String cLoginName;
    	private String cPassword;
    	/**
    	 * File path and file name are stored separately, and nothing in this class joins them.
    	 */
    	private String cFilePath;;
    	private String cFileName;;
    	private String cStatusDesc;

		/**
		 * No field has an initial value, so every getter returns null until its setter has been
		 * called.
		 */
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
		public String getcStudentName() {
			return cStudentName;
		}
		public void setcStudentName(String cStudentName) {
			this.cStudentName = cStudentName;
		}
		public String getcSexDesc() {
			return cSexDesc;
		}
		public void setcSexDesc(String cSexDesc) {
			this.cSexDesc = cSexDesc;
		}
		public String getdBirthday() {
			return dBirthday;
		}
		public void setdBirthday(String dBirthday) {
			this.dBirthday = dBirthday;
		}
		public String getcNickname() {
			return cNickname;
		}
		public void setcNickname(String cNickname) {
			this.cNickname = cNickname;
		}
		public String getcLoginName() {
			return cLoginName;
		}
		public void setcLoginName(String cLoginName) {
			this.cLoginName = cLoginName;
		}
		public String getcPassword() {
			return cPassword;
		}
		public void setcPassword(String cPassword) {
			this.cPassword = cPassword;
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
		public String getcStatusDesc() {
			return cStatusDesc;
		}
		public void setcStatusDesc(String cStatusDesc) {
			this.cStatusDesc = cStatusDesc;
		}
		
		
    }
