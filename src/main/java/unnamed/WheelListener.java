/*
 * Two callbacks that receive the WheelView concerned: one on change, one when scrolling finishes.
 */
package unnamed;

import net.obvovan.clockweather.view.wheel.WheelView;

public abstract interface WheelListener
{
  public abstract void onChanged(WheelView wheelView);

  public abstract void onScrollingFinished(WheelView wheelView);
}
