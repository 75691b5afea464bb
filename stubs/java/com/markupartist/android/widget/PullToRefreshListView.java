// PullToRefreshListView replacement: a ListView whose first header is the pull_to_refresh_header layout.
// Pulled down past the header's height and released, it shows the refreshing state and calls onRefresh();
// onRefreshComplete() hides the header again.
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.markupartist.android.widget.pulltorefresh.R;

/**
 * Unlike the library's list, which also refreshes on a tap of the header and turns its arrow with
 * an animation, this one refreshes only after a pull and just shows or hides the arrow image.
 */
public class PullToRefreshListView extends ListView {
	private static final int PULL = 0, RELEASE = 1, REFRESHING = 2;

	private final View header, image, progress;
	private final TextView text, updatedAt;
	private final int headerHeight;
	private OnRefreshListener listener;
	private CharSequence title;
	private int state = PULL;
	private float startY = -1;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		image = header.findViewById(R.id.pull_to_refresh_image);
		progress = header.findViewById(R.id.pull_to_refresh_progress);
		text = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		updatedAt = (TextView) header.findViewById(R.id.pull_to_refresh_updated_at);
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		addHeaderView(header);
		onRefreshComplete();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		listener = onRefreshListener;
	}

	/** The caption put before the last-updated text. */
	public void setTitleUpdated(CharSequence titleUpdated) {
		title = titleUpdated;
	}

	public void setLastUpdated(CharSequence lastUpdated) {
		if (lastUpdated == null || lastUpdated.length() == 0) {
			updatedAt.setVisibility(View.GONE);
		} else {
			updatedAt.setText(title == null || title.length() == 0 ? lastUpdated : title + " " + lastUpdated);
			updatedAt.setVisibility(View.VISIBLE);
		}
	}

	/** Shows the refreshing state and calls the listener. */
	private void refresh() {
		state = REFRESHING;
		header.setPadding(0, 0, 0, 0);
		image.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		text.setText(R.string.pull_to_refresh_refreshing_label);
		if (listener != null) listener.onRefresh();
	}

	public void onRefreshComplete(CharSequence lastUpdated) {
		setLastUpdated(lastUpdated);
		onRefreshComplete();
	}

	/** Hides the header again, ready for the next pull. */
	public void onRefreshComplete() {
		state = PULL;
		header.setPadding(0, -headerHeight, 0, 0);
		image.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		text.setText(R.string.pull_to_refresh_pull_label);
	}

	/** Sees every touch's start, also those that rows take. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (startY < 0) break;
				int pulled = (int) (ev.getY() - startY) / 2;
				header.setPadding(0, Math.max(pulled, 0) - headerHeight, 0, 0);
				state = pulled > headerHeight ? RELEASE : PULL;
				text.setText(state == RELEASE ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (state == RELEASE && ev.getAction() == MotionEvent.ACTION_UP) refresh();
				else onRefreshComplete();
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
