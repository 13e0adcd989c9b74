/*
 * Scrolls the wheel to a target item index at a fixed rate on a Timer thread. Each tick changes
 * totalScrollY and posts a redraw message. When less than one pixel remains, it cancels the timer
 * and posts the settle message.
 */
package com.zenrotor.zenrotor.comm.view.datepicker.pickerview;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {
  final LoopView loopView;
  final int targetIndex;
  final Timer timer;

  MyTimerTask(LoopView loopView, int item, Timer timer) {
    this.loopView = loopView;
    this.targetIndex = item;
    this.timer = timer;
    // sentinel: distance not yet computed
    this.remainingDistance = 2.14748365E9F;
    this.velocity = 0.0F;
  }
  float remainingDistance;
  float velocity;
  @Override
  public final void run() {
    if (this.remainingDistance == 2.14748365E9F) {
      // The distance is the index gap times the item pitch: going from item 1 to item 4 with pitch
      // 40 gives 120. The velocity sign is opposite to the distance, so subtracting the step
      // raises totalScrollY.
      this.remainingDistance =
          (float) (this.targetIndex - LoopView.getSelectItem(loopView))
              * loopView.lineSpacing * loopView.itemTextHeight;
      if (this.targetIndex > LoopView.getSelectItem(loopView)) {
        this.velocity = -1000.0F;
      } else {
        this.velocity = 1000.0F;
      }
    }
    if (Math.abs(this.remainingDistance) < 1.0F) {
      this.timer.cancel();
      this.loopView.handler.sendEmptyMessage(2000);
    } else {
      // Each tick moves 10 pixels. The last step shrinks to what remains, so 5 left yields a step
      // of -5, leaving remainingDistance at 0 with no overshoot.
      int i = (int) ((float) ((int) ((this.velocity * 10.0F) / 1000.0F)));
      if (Math.abs(this.remainingDistance) < Math.abs(i)) {
        i = (int) this.remainingDistance * -1;
      }
      LoopView loopView = this.loopView;
      loopView.totalScrollY = loopView.totalScrollY - i;
      this.remainingDistance = this.remainingDistance + (float) i;
      this.loopView.handler.sendEmptyMessage(1000);
    }
  }
}
