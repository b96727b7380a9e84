/*
 * Arranges its children as square cells, three per row, and lets a touch drag one child onto
 * another cell. On release the dragged child is moved to that child index, and the listener is
 * told both indices. The fields dragged, downX and downY carry state between the events of one
 * gesture: ACTION_DOWN sets them, ACTION_MOVE reads them, and ACTION_UP or ACTION_CANCEL ends the
 * drag. Cell size is recomputed from the width in measure, layout and hit-testing alike.
 */
package com.talderen.provideo.makers.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talderen.provideo.makers.OnRearrangeListener;

public class DraggableGridView extends ViewGroup {

	private static final int COLUMNS = 3;

	private OnRearrangeListener onRearrangeListener;
	/**
	 * Index of the child being dragged, or -1 when no drag is in progress.
	 */
	private int dragged = -1;
	/**
	 * Touch position at ACTION_DOWN. Offsets from it move the child, so the child follows the
	 * finger from the point where it was grabbed.
	 */
	private float downX, downY;

	public DraggableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRearrangeListener(OnRearrangeListener onRearrangeListener) {
		this.onRearrangeListener = onRearrangeListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cell = width / COLUMNS;
		int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(cellSpec, cellSpec);
		// Rounds the row count up. Example: width 900 gives cell 300; 7 children make (7+2)/3 = 3
		// rows, so the height is 900.
		setMeasuredDimension(width, (getChildCount() + COLUMNS - 1) / COLUMNS * cell);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = getWidth() / COLUMNS;
		for (int i = 0; i < getChildCount(); i++) {
			// Example: child 4 lands in column 1, row 1, so its top-left corner is at (cell,
			// cell).
			int left = i % COLUMNS * cell, top = i / COLUMNS * cell;
			getChildAt(i).layout(left, top, left + cell, top + cell);
		}
	}

	/** The index of the cell at x, y, or -1 when no child stands there. */
	private int getIndexAt(float x, float y) {
		int cell = getWidth() / COLUMNS;
		// Rejects touches right of the last full column, so the column computed below stays under
		// 3.
		if (x < 0 || y < 0 || x >= cell * COLUMNS)
			return -1;
		// Casts truncate the coordinates. Example: cell 300, x 450, y 350 gives row 1, column 1,
		// so index 4. A point below the last child gives an index at or past the child count,
		// which is mapped to -1.
		int index = (int) y / cell * COLUMNS + (int) x / cell;
		return index < getChildCount() ? index : -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragged = getIndexAt(event.getX(), event.getY());
			downX = event.getX();
			downY = event.getY();
			// The parent is kept from taking over the gesture only when a child was grabbed.
			getParent().requestDisallowInterceptTouchEvent(dragged != -1);
			// Returning false on an empty spot means the rest of this gesture is not delivered to
			// this view.
			return dragged != -1;

		case MotionEvent.ACTION_MOVE:
			if (dragged != -1) {
				View child = getChildAt(dragged);
				// Translation moves only where the child is drawn; its layout slot stays the same
				// until the drop.
				child.setTranslationX(event.getX() - downX);
				child.setTranslationY(event.getY() - downY);
			}
			return true;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragged == -1)
				return true;
			View child = getChildAt(dragged);
			// The offset is cleared before the move, so the child appears exactly in its new slot.
			child.setTranslationX(0);
			child.setTranslationY(0);
			// A cancelled gesture never reorders the children.
			int target = event.getAction() == MotionEvent.ACTION_UP ? getIndexAt(event.getX(), event.getY()) : -1;
			if (target != -1 && target != dragged) {
				// Removing and then inserting shifts the children in between. Example: with
				// [A,B,C], dragging 0 to 2 gives [B,C] and then [B,C,A].
				removeViewAt(dragged);
				addView(child, target);
				if (onRearrangeListener != null)
					onRearrangeListener.onRearrange(dragged, target);
			}
			dragged = -1;
			return true;
		}
		return super.onTouchEvent(event);
	}
}
