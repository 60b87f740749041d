/*
 * Stand-in for the pull-to-refresh ListView (eu.erikw.PullToRefreshListView), which is not served
 * by any registry. Written from its callers (CertificatesActivity, PromotionsActivity and their
 * tasks and listeners): a ListView with a header row that shows the pull state. A downward drag
 * that starts while the list is at its top and goes past the pull distance calls onRefresh;
 * onRefreshComplete hides the header again. Because of the header row, item click listeners get
 * the adapter's position, and getItemAtPosition(position + 1) is the tapped row's item.
 */
package eu.erikw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** How far, in dp, the list must be pulled down to refresh. */
	private static final int PULL_DISTANCE_DP = 60;

	private OnRefreshListener onRefreshListener;
	private TextView header;
	private boolean refreshing;
	private boolean pulling;
	private float pullStartY;

	public PullToRefreshListView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The text sits in a frame, so the row takes no height while the text is gone.
		FrameLayout headerRow = new FrameLayout(getContext());
		header = new TextView(getContext());
		header.setVisibility(GONE);
		headerRow.addView(header);
		addHeaderView(headerRow, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/** Ends the refreshing state and hides the header. */
	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	/** Passes the listener the adapter's position, not counting the header row. */
	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
			}
		});
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	private boolean pulledFarEnough(MotionEvent event) {
		return event.getY() - pullStartY > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pulling = !refreshing && atTop();
			pullStartY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (pulling && event.getY() > pullStartY) {
				header.setText(pulledFarEnough(event) ? "Release to refresh" : "Pull to refresh");
				header.setVisibility(VISIBLE);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pulling && pulledFarEnough(event)) {
				pulling = false;
				refreshing = true;
				header.setText("Loading...");
				// The list sees a cancelled touch, so the pull opens no row.
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
				return true;
			}
			pulling = false;
			if (!refreshing) {
				header.setVisibility(GONE);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}
}
