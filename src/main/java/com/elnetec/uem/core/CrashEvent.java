/*
 * Builds the pipe-delimited crash fields appended to an outgoing buffer. The stored text is split
 * on "!:-:!": the first piece becomes the q field and up to ten later pieces become u1 to u10.
 * Session id and event time should be set first, or they are appended as "null".
 */
package com.elnetec.uem.core;

public class CrashEvent extends BaseEvent {

  private String crashSessionID;

  private String crashEventTime;

  protected CrashEvent(String name, String data, long tagId) {
    super(name, 6, tagId);
    mValue = data;
    setLcEventType(3);
  }

  public void setCrashSessionID(String crashSessionID) {
    this.crashSessionID = crashSessionID;
  }

  public void setCrashEventTime(String eventTime) {
    this.crashEventTime = eventTime;
  }

  @Override
  protected void addCrashData(StringBuffer sb) {

    if (mValue != null) {
      sb.append("|g:" + crashSessionID);
      sb.append("|h:" + crashEventTime);
      sb.append("|t1:" + getStartTime());
      if (UemCore.isPremium()) {
        sb.append("|b:0");
        sb.append("|q5:0");
      } else {
        sb.append("|b:1000");
        sb.append("|q5:-1000");
      }

      String[] nuggets = mValue.split("!:-:!");
      if (nuggets.length > 0) {
        sb.append("|q:" + filter(nuggets[0]));
      }

      if (nuggets.length > 1) {
        // Only pieces 1 to 10 are written; e.g. 14 pieces give q plus u1..u10, and the last three
        // are dropped.
        for (int i = 1; i < nuggets.length && i <= 10; i++) {
          sb.append("|u" + i + ":" + filter(nuggets[i]));
        }
      }

      // Clearing the text after finalization makes any later call append nothing.
      if (isFinalized()) {
        mValue = null;
      }

    }

  }
}
