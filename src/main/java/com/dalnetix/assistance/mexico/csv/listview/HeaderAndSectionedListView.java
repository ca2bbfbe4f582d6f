/*
 * After normal drawing, paints a copy of the current section's header over the list. It finds the
 * header of the first visible row, renders it through the adapter into a reused view, and shifts
 * it upward as the next header reaches it.
 */
package com.dalnetix.assistance.mexico.csv.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView of sections: the header row of the section shown at the top stays pinned there while
 * its rows scroll under it, and the next header pushes it up.
 */
public class HeaderAndSectionedListView extends ListView {

	/**
	 * Adapter that tells which view types are section headers.
	 */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	/** Header drawn at the top, reused as convertView for the next one. */
	private View mPinnedView;

	public HeaderAndSectionedListView(Context context) {
		super(context);
	}

	public HeaderAndSectionedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after the children puts the pinned header on top of the rows. Adapters that do
		// not mark headers get a plain list.
		super.dispatchDraw(canvas);
		if (!(getAdapter() instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
			return;
		}
		PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) getAdapter();
		int first = getFirstVisiblePosition();
		int top = getListPaddingTop();

		// The header of the first visible row's section
		int headerPosition = first;
		while (headerPosition >= 0 && !isHeader(adapter, headerPosition)) {
			headerPosition--;
		}
		// None, or it is the first row and still wholly shown: nothing to pin
		if (headerPosition < 0 || (headerPosition == first && getChildAt(0).getTop() >= top)) {
			return;
		}

		// Passing the previous view as convertView lets the adapter reuse it instead of inflating
		// a new one on every frame.
		mPinnedView = adapter.getView(headerPosition, mPinnedView, this);
		int width = getWidth() - getListPaddingLeft() - getListPaddingRight();
		mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = mPinnedView.getMeasuredHeight();
		mPinnedView.layout(0, 0, width, height);

		// The next visible header pushes the pinned one up
		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (isHeader(adapter, first + i)) {
				// Example: with a header height of 40, top padding of 0 and the next header at y
				// 25, offset = min(0, 25 - 0 - 40) = -15, so the pinned header is drawn 15 pixels
				// higher. With the next header at y 60, the offset stays 0.
				offset = Math.min(0, getChildAt(i).getTop() - top - height);
				break;
			}
		}

		canvas.save();
		canvas.translate(getListPaddingLeft(), top + offset);
		mPinnedView.draw(canvas);
		canvas.restore();
	}

	private boolean isHeader(PinnedSectionListAdapter adapter, int position) {
		// The bounds check covers positions first + i that lie past the adapter's last item.
		return position < adapter.getCount()
				&& adapter.isItemViewTypePinned(adapter.getItemViewType(position));
	}
}
