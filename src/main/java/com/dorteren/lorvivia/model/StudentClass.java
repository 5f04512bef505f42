package com.dorteren.lorvivia.model;

/**
 * A class of the child form's class spinner, which shows toString().
 */
public class StudentClass extends ClassInfo {
	@Override
	public String toString() {
		return getcName();
	}
}
