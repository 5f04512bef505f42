package com.dorteren.lorvivia.model;

/**
 * Declared by the splash screen for an update answer; the login answer carries the update.
 */
public class JSUpdateResult {
}
