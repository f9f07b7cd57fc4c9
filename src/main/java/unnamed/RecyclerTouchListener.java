package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch listener for adding OnClick to Recycler view item
 *
 */
public abstract class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

	public GestureDetectorCompat gestureDetector;
	public RecyclerView recyclerView;

	/**
	 * Constructor
	 *
	 * @param rView   recycler view to attach listener to
	 */
	public RecyclerTouchListener(RecyclerView rView) {
		recyclerView = rView;
		gestureDetector = new GestureDetectorCompat(
				recyclerView.getContext(),
				new GestureListener());
	}

	/**
	 * Called when a item has been selected
	 *
	 * @param view          The View that was clicked
	 * @param viewHolder    The ViewHolder of the clicked item
	 */
	public abstract void onItemClick(View view, RecyclerView.ViewHolder viewHolder);

	/**
	 * Called when a item has been long pressed
	 *
	 * @param viewHolder    The ViewHolder of the long pressed item
	 */
	public abstract void onItemLongPress(RecyclerView.ViewHolder viewHolder);

	/**
	 * Called when a view touch event has been received
	 *
	 * @param rView recycler view
	 * @param motionEvent touch event
	 * @return always false, the event is never intercepted
	 */
	@Override
	public boolean onInterceptTouchEvent(RecyclerView rView, MotionEvent motionEvent) {

		/** pass the touch event to the gesture detector */
		gestureDetector.onTouchEvent(motionEvent);
		return false;
	}

	/**
	 * Called for touch events delivered to this listener
	 *
	 * @param rView recycler view
	 * @param motionEvent touch event
	 */
	@Override
	public void onTouchEvent(RecyclerView rView, MotionEvent motionEvent) {
		/** pass the touch event to the gesture detector */
		gestureDetector.onTouchEvent(motionEvent);
	}

	/**
	 * Called when this has request disallow to intercept touch event
	 *
	 * @param disallowIntercept whether interception is disallowed
	 */
	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

	}

	public class GestureListener extends GestureDetector.SimpleOnGestureListener {

		/* -------------------------------------------------------------- */
		/* INTERFACE - GestureListener                                    */
		/* -------------------------------------------------------------- */
		/**
		 * Long pressed has occurred
		 * @param motionEvent touch event
		 */
		@Override
		public void onLongPress(MotionEvent motionEvent) {
			/** find the child view that was touched (perform a hit test) */
			View child = getRecyclerView(RecyclerTouchListener.this).findChildViewUnder(
					motionEvent.getX(),
					motionEvent.getY());

			if (child != null) {
				/** get view holder for selected view */
				RecyclerView.ViewHolder childViewHolder = getRecyclerView(RecyclerTouchListener.this)
						.getChildViewHolder(child);

				/** fire on item long pressed event */
				onItemLongPress(childViewHolder);
			}
		}

		/**
		 * Tap actioned occurred
		 * @param motionEvent touch event
		 * @return always true
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent motionEvent) {

			/** find the child view that was touched (perform a hit test) */
			View child = getRecyclerView(RecyclerTouchListener.this).findChildViewUnder(
					motionEvent.getX(),
					motionEvent.getY());

			if (child != null) {
				/** get view holder for selected view */
				RecyclerView.ViewHolder childViewHolder = getRecyclerView(RecyclerTouchListener.this)
						.getChildViewHolder(child);

				child.setTag(Integer.valueOf(getRecyclerView(RecyclerTouchListener.this).getChildLayoutPosition(child)));

				/** fire on item clicked event */
				onItemClick(child, childViewHolder);
			}

			return true;
		}
	}

	/**
	 * get reference to recycler view
	 *
	 * @param gestureListener touch listener holding the recycler view
	 * @return the recycler view of the listener
	 */
	public static RecyclerView getRecyclerView(RecyclerTouchListener gestureListener) {
		return gestureListener.recyclerView;
	}
}
