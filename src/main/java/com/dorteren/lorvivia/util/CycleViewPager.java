/*
 * Declares a class with no fields or methods, so its instances carry no state or behavior.
 */
package com.dorteren.lorvivia.util;

public class CycleViewPager {
}
