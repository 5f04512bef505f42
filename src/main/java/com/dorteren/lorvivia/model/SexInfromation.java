package com.dorteren.lorvivia.model;

/**
 * A row of the Sex code list, for the child form's spinner, which shows toString().
 */
public class SexInfromation extends SubjectInfo {
	@Override
	public String toString() {
		return getcDesc();
	}
}
