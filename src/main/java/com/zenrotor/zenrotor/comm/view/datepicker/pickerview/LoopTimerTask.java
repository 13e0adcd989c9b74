/*
 * Animates a fling on a Timer thread. Each tick moves the wheel's totalScrollY by a step taken
 * from the current speed, then cuts the speed by 20 and posts a redraw message. Once the speed is
 * at most 20, the task cancels its timer and posts the settle message instead.
 */
package com.zenrotor.zenrotor.comm.view.datepicker.pickerview;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {
  final LoopView loopView;
  final Timer timer;
  final float initialVelocity;

  LoopTimerTask(LoopView loopView, float velocityY, Timer timer) {
    this.loopView = loopView;
    this.initialVelocity = velocityY;
    this.timer = timer;
    // sentinel: speed not yet initialised from the fling velocity
    this.speed = 2.14748365E9F;
  }
  float speed;
  @Override
  public final void run() {
    if (this.speed == 2.14748365E9F) {
      // On the first tick the fling velocity is capped at ±2000, so -3500 starts at -2000, while
      // 800 starts unchanged.
      if (Math.abs(initialVelocity) > 2000.0F) {
        if(initialVelocity > 0.0F){
          this.speed = 2000.0F;
        }else{
          this.speed = -2000.0F;
        }
      } else {
        this.speed = initialVelocity;
      }
    }
    if (Math.abs(this.speed) >= 0.0F && Math.abs(this.speed) <= 20.0F) {
      this.timer.cancel();
      this.loopView.handler.sendEmptyMessage(2000);
    } else {
      // The step is speed × 10 / 1000, truncated toward zero: at 2000 the wheel moves 20 pixels
      // per tick, and at 850 it moves 8.
      int i = (int) ((float) ((int) ((this.speed * 10.0F) / 1000.0F)));
      LoopView loopView = this.loopView;
      loopView.totalScrollY = loopView.totalScrollY - i;
      if (!this.loopView.isLoop) {

        // Without looping, totalScrollY is pinned between -positon and (size - 1 - positon) item
        // pitches. With positon 2, pitch 40 and 5 items, that range is -80 to 80. Hitting a bound
        // sets the speed to ±40, which this tick's decay lowers to 20, so the next tick ends the
        // fling.
        if(loopView.totalScrollY <= (int) ((float) (-this.loopView.positon) * (this.loopView.lineSpacing * this.loopView.itemTextHeight))){
          speed = 40.0F;
          loopView.totalScrollY = (int) ((float) (-this.loopView.positon) * (this.loopView.lineSpacing * this.loopView.itemTextHeight));
        } else if (loopView.totalScrollY >= (int) ((float) (this.loopView.arrayList.size() - 1 - this.loopView.positon) * (this.loopView.lineSpacing * this.loopView.itemTextHeight))) {
          loopView.totalScrollY = (int)((float)(this.loopView.arrayList.size() - 1 - this.loopView.positon)*(this.loopView.lineSpacing*this.loopView.itemTextHeight));
          speed = -40.0F;
        }
      }
      if(speed < 0.0F){
        speed = speed + 20.0F;
      }else {
        speed = speed - 20.0F;
      }
      this.loopView.handler.sendEmptyMessage(1000);
    }
  }
}
