/*
 * Places columns side by side in a horizontal scroller, each a header above a 4-wide grid
 * RecyclerView as wide as the screen. Every list has its own DragCallback, so a long-press drag
 * moves a row within that column and reports start and end to the BoardListener while the
 * MyDragItem overlay stands in for the row. Edit mode and the delete listener are pushed into
 * every existing adapter, so columns must be added first. getSortApps flattens all columns in
 * order, and comparing that with the saved original list tells whether a save is needed.
 */
package com.galvonex.ui.view.draglistview;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.melvenix.client.R;
import com.galvonex.domain.ChatAppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Columns of app rows side by side in a horizontal scroller. A long-pressed row is dragged to a new
 * place in its column (ItemTouchHelper); a MyDragItem floats under the finger meanwhile. Also keeps
 * the original app list and the apps deleted in edit mode, so the screen can tell what changed.
 */
public class BoardView extends FrameLayout {

	/**
	 * Columns are indexes into mLists and rows are adapter positions; a drag ends in the column it
	 * started in.
	 */
	public interface BoardListener {
		void onItemDragStarted(int column, int row);

		void onItemChangedColumn(int oldColumn, int newColumn);

		void onItemDragEnded(int fromColumn, int fromRow, int toColumn, int toRow);
	}

	/**
	 * Cells per grid row.
	 */
	private static final int SPAN = 4;
	private HorizontalScrollView mScroller;
	private LinearLayout mColumnLayout;
	/**
	 * One list per column in the order added, so a list's index is its column number.
	 */
	private List<RecyclerView> mLists = new ArrayList<>();
	private BoardListener mBoardListener;
	private MyDragItem mDragItem;
	private boolean mSnapToColumnsWhenScrolling;
	private boolean mSnapToColumnWhenDragging;
	private boolean mSnapDragItemToTouch;
	private boolean mEditMode;
	/**
	 * Private snapshot that getSortApps is compared against.
	 */
	private List<ChatAppBean> mOriApps = new ArrayList<>();
	/**
	 * FIDs of rows removed with the delete buttons since the last reset.
	 */
	private List<String> mDelFIDs = new ArrayList<>();
	/**
	 * Last touch position in this view's coordinates, updated before children see each event, for
	 * snap-to-touch dragging.
	 */
	private float mTouchX, mTouchY;

	public BoardView(Context context) {
		this(context, null);
	}

	public BoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new HorizontalScrollView(context);
		mColumnLayout = new LinearLayout(context);
		mColumnLayout.setOrientation(LinearLayout.HORIZONTAL);
		mScroller.addView(mColumnLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mScroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mScroller.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The snap is posted so it runs after the scroller has handled the lift; returning
				// false leaves normal scrolling intact.
				if (mSnapToColumnsWhenScrolling && event.getAction() == MotionEvent.ACTION_UP) {
					post(new Runnable() {
						@Override
						public void run() {
							snapToColumn(closestColumn());
						}
					});
				}
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mTouchX = ev.getX();
		mTouchY = ev.getY();
		return super.dispatchTouchEvent(ev);
	}

	public void setSnapToColumnsWhenScrolling(boolean snap) {
		mSnapToColumnsWhenScrolling = snap;
	}

	public void setSnapToColumnWhenDragging(boolean snap) {
		mSnapToColumnWhenDragging = snap;
	}

	public void setSnapDragItemToTouch(boolean snap) {
		mSnapDragItemToTouch = snap;
	}

	public void setCustomDragItem(MyDragItem dragItem) {
		// The old overlay view is removed before it is replaced. The new one is added after the
		// scroller, so it draws above the columns.
		if (mDragItem != null) removeView(mDragItem.getDragItemView());
		mDragItem = dragItem;
		if (dragItem != null) addView(dragItem.getDragItemView(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setBoardListener(BoardListener listener) {
		mBoardListener = listener;
	}

	public RecyclerView addColumnList(final DragItemAdapter adapter, View header, boolean hasFixedItemSize) {
		final RecyclerView list = new RecyclerView(getContext());
		list.setLayoutManager(new GridLayoutManager(getContext(), SPAN));
		list.setHasFixedSize(hasFixedItemSize);
		list.setAdapter(adapter);
		// A new column picks up the current edit mode.
		adapter.isEditMode = mEditMode;
		// A callback per list lets each drag know which column it belongs to.
		new ItemTouchHelper(new DragCallback(list)).attachToRecyclerView(list);

		LinearLayout column = new LinearLayout(getContext());
		column.setOrientation(LinearLayout.VERTICAL);
		if (header != null) column.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 lets the list fill the column below the header.
		column.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		int width = getResources().getDisplayMetrics().widthPixels;
		// Each column is one screen wide, so on a 1080 px screen column n starts at n × 1080.
		mColumnLayout.addView(column, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
		mLists.add(list);
		return list;
	}

	public void clearBoard() {
		// The original app list is kept, so isNeedSort still compares against it.
		mColumnLayout.removeAllViews();
		mLists.clear();
		mDelFIDs.clear();
	}

	/** Board fills the screen below the status bar and the title bar. */
	public void resizeRootLayout(View titleBar, int statusHeight) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp == null) return;
		// Call this after the title bar is laid out, or its height counts as 0. On a 1920 px
		// screen with a 60 px status bar and a 144 px title bar, the board gets 1716 px.
		lp.height = getResources().getDisplayMetrics().heightPixels - statusHeight - titleBar.getHeight();
		setLayoutParams(lp);
	}

	public boolean isEditMode() {
		return mEditMode;
	}

	public void setEditMode(boolean editMode) {
		mEditMode = editMode;
		// Every row is rebound so it can show or hide its edit controls.
		for (RecyclerView list : mLists) {
			DragItemAdapter adapter = (DragItemAdapter) list.getAdapter();
			adapter.isEditMode = editMode;
			adapter.notifyDataSetChanged();
		}
	}

	/** Delete buttons take their row out of its column and remember its FID for saving. */
	public void setDelListener() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View row = v;
				while (row.getParent() != null && !(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
				// The button is not inside any list.
				if (!(row.getParent() instanceof RecyclerView)) return;
				RecyclerView list = (RecyclerView) row.getParent();
				int pos = list.getChildAdapterPosition(row);
				// The row has no adapter position, for example while it is being removed.
				if (pos == RecyclerView.NO_POSITION) return;
				Object fid = v.getTag(R.id.tag_app_sort_fid);
				// A button with no FID tag still removes its row, but nothing is recorded for
				// saving.
				if (fid != null) mDelFIDs.add(fid.toString());
				((DragItemAdapter) list.getAdapter()).removeItem(pos);
			}
		};
		// Only lists that exist now get the listener; columns added later have none until this is
		// called again.
		for (RecyclerView list : mLists) {
			((DragItemAdapter) list.getAdapter()).delListener = listener;
		}
	}

	public void setOriApps(List<ChatAppBean> apps) {
		// The copy keeps later changes to the caller's list out of the comparison.
		mOriApps = apps == null ? new ArrayList<ChatAppBean>() : new ArrayList<>(apps);
	}

	public List<ChatAppBean> getOriApps() {
		return mOriApps;
	}

	/** After a save the current order is the new original. */
	public void resetOriApps() {
		// getSortApps returns a new list, so the snapshot is not tied to the adapters.
		mOriApps = getSortApps();
		mDelFIDs.clear();
	}

	@SuppressWarnings("unchecked")
	public List<ChatAppBean> getSortApps() {
		List<ChatAppBean> apps = new ArrayList<>();
		for (RecyclerView list : mLists) {
			// Adapter items must be Pair<Long, ChatAppBean>; any other type fails this cast.
			for (Object o : ((DragItemAdapter) list.getAdapter()).getItemList()) {
				apps.add(((Pair<Long, ChatAppBean>) o).second);
			}
		}
		return apps;
	}

	public String getSortGroupAppFIDs() {
		List<String> ids = new ArrayList<>();
		// FIDs in column order, then in row order within each column.
		for (ChatAppBean app : getSortApps()) ids.add(app.getGroupAppFID());
		return join(ids);
	}

	public String getDelGroupAppFIDs() {
		return join(mDelFIDs);
	}

	public boolean isNeedSort() {
		// List.equals checks size, order and each element's equals, so both a reorder and a
		// deletion count as a change.
		return !getSortApps().equals(mOriApps);
	}

	/**
	 * [a, b, c] gives "a,b,c"; an empty list gives "".
	 */
	private static String join(List<String> ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids) {
			if (sb.length() > 0) sb.append(',');
			sb.append(id);
		}
		return sb.toString();
	}

	private int closestColumn() {
		int width = getResources().getDisplayMetrics().widthPixels;
		// The scroll offset is rounded to whole column widths: scrollX 1700 on a 1080 px screen
		// gives 1.57, which rounds to column 2.
		return width == 0 ? 0 : Math.round(mScroller.getScrollX() / (float) width);
	}

	private void snapToColumn(int column) {
		// Out-of-range columns are ignored.
		if (column < 0 || column >= mColumnLayout.getChildCount()) return;
		mScroller.smoothScrollTo(mColumnLayout.getChildAt(column).getLeft(), 0);
	}

	private class DragCallback extends ItemTouchHelper.Callback {
		private final RecyclerView mList;
		/**
		 * -1 means no drag is in progress.
		 */
		private int mFromRow = -1;
		private int mToRow = -1;

		DragCallback(RecyclerView list) {
			mList = list;
		}

		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			// Rows whose holder has mLongPressDrag false cannot be dragged; holders of other types
			// can.
			if (viewHolder instanceof DragItemAdapter.ViewHolder && !((DragItemAdapter.ViewHolder) viewHolder).mLongPressDrag) return 0;
			int dirs = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
			// All four directions, because the grid moves rows sideways as well as up and down;
			// swipe is off.
			return makeMovementFlags(dirs, 0);
		}

		@Override
		public boolean isLongPressDragEnabled() {
			return true;
		}

		@Override
		public boolean isItemViewSwipeEnabled() {
			return false;
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
			((DragItemAdapter) recyclerView.getAdapter()).moveItem(from.getAdapterPosition(), to.getAdapterPosition());
			// Updated on every step, so when the drag ends it holds the final row.
			mToRow = to.getAdapterPosition();
			return true;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		}

		@Override
		public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
			super.onSelectedChanged(viewHolder, actionState);
			// Also called with a null holder when the drag is released; only the start of a drag
			// is handled here.
			if (actionState != ItemTouchHelper.ACTION_STATE_DRAG || viewHolder == null) return;
			// From and to start out equal, so a drag with no move reports the same row twice.
			mFromRow = mToRow = viewHolder.getAdapterPosition();
			if (viewHolder instanceof DragItemAdapter.ViewHolder) {
				((DragItemAdapter.ViewHolder) viewHolder).onItemLongClicked(viewHolder.itemView);
			}
			if (mSnapToColumnWhenDragging) snapToColumn(mLists.indexOf(mList));
			if (mDragItem != null) {
				View dragView = mDragItem.getDragItemView();
				mDragItem.onBindDragView(viewHolder.itemView, dragView);
				// The overlay is as wide as the cell being dragged.
				dragView.getLayoutParams().width = viewHolder.itemView.getWidth();
				dragView.requestLayout();
				dragView.setVisibility(VISIBLE);
				dragView.bringToFront();
				// The real row is hidden while the overlay stands in for it; clearView makes it
				// visible again.
				viewHolder.itemView.setAlpha(0f);
			}
			if (mBoardListener != null) mBoardListener.onItemDragStarted(mLists.indexOf(mList), mFromRow);
		}

		@Override
		public void onChildDraw(android.graphics.Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
				float dX, float dY, int actionState, boolean isCurrentlyActive) {
			super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
			// Only an active drag moves the overlay, so the settle animation after release is
			// ignored.
			if (mDragItem == null || actionState != ItemTouchHelper.ACTION_STATE_DRAG || !isCurrentlyActive) return;
			View dragView = mDragItem.getDragItemView();
			if (mSnapDragItemToTouch) {
				// The overlay is centred on the finger.
				dragView.setX(mTouchX - dragView.getWidth() / 2f);
				dragView.setY(mTouchY - dragView.getHeight() / 2f);
			} else {
				int[] board = new int[2], item = new int[2];
				getLocationInWindow(board);
				viewHolder.itemView.getLocationInWindow(item);
				// Otherwise it follows the row, converted from window coordinates into this view's
				// coordinates.
				dragView.setX(item[0] - board[0]);
				dragView.setY(item[1] - board[1]);
			}
		}

		@Override
		public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			super.clearView(recyclerView, viewHolder);
			viewHolder.itemView.setAlpha(1f);
			if (mDragItem != null) mDragItem.getDragItemView().setVisibility(GONE);
			// Ends with no recorded start report nothing.
			if (mFromRow < 0) return;
			int column = mLists.indexOf(mList);
			if (mBoardListener != null) mBoardListener.onItemDragEnded(column, mFromRow, column, mToRow);
			// Cleared so the next drag starts fresh.
			mFromRow = mToRow = -1;
		}
	}
}
