/*
 * Declares a callback for a time sync that reports either the obtained Date or an error code with
 * its exception.
 */
package com.dorteren.lorvivia.util;

import java.util.Date;

public class SyncTime {
  public interface OnSyncTime {
    void onSyncSuccess(Date date);

    void onSyncError(int dcCode, Exception ex);
  }
}
