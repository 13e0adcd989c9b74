/*
 * Runs the wheel's message codes on the handler's looper thread. 1000 redraws the view, 2000
 * settles the scroll and 3000 reports the selected item, so timer threads can request UI work.
 */
package com.zenrotor.zenrotor.comm.view.datepicker.pickerview;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
  final LoopView loopView;

  MessageHandler(LoopView loopView) {
    this.loopView = loopView;
  }

  @Override
  public final void handleMessage(Message msg) {
    if (msg.what == 1000) {
      loopView.invalidate();
    }
    if (msg.what == 2000) {
      LoopView.settleScroll(loopView);
    } else if (msg.what == 3000) {
      loopView.onItemSelected();
    }
    super.handleMessage(msg);
  }
}
