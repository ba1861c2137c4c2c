/*
 * Shows a chart legend as a grid of LegendItem views, one per name and color pair. Names, colors
 * and items live in three parallel lists kept at the same indices. The adapter wraps the very
 * mItems list, so each change to it is followed by notifyDataSetChanged to redraw. Text size, text
 * color, marker type and marker size are held here and copied onto each item when it is created or
 * refreshed. mViewWidth tracks column width times columns plus 4 until setViewSize fixes it, and
 * item taps are passed on as grid positions to an OnLegendItemClickListener.
 */
package com.torrerio.mapping.imChart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;

public class LegendView extends GridView {

	private LegendAdapter mAdapter;
	/**
	 * Reported width; updateViewWidth overwrites it with the computed grid width unless
	 * setViewSize has set mViewSizeSet.
	 */
	private int mViewWidth = 160;
	private int mViewHeight = LayoutParams.WRAP_CONTENT;
	private int mNumColumns;
	private int mColumnWidth;
	private ArrayList<Integer> mColors = null;
	private ArrayList<String> mNames = null;
	private ArrayList<LegendItem> mItems = null;
	private float mTextSize = 10;
	/**
	 * Multiplier turning text size into the default column width while mColumnWidthSet is false.
	 */
	private int mColumnWidthFactor = 4;
	private AbsListView.LayoutParams mLayoutParams;
	private boolean mViewSizeSet;
	private boolean mColumnWidthSet;
	private Context mContext;
	private OnLegendItemClickListener mItemClickListener;
	private int mTextColor = Color.WHITE;
	// 默认标识类型为正方形
	private LegendItem.MarkerType mMarkerType = LegendItem.MarkerType.SQUARE;
	private int mMarkerWidth;
	private int mMarkerHeight;
	private boolean mMarkerSizeSet;

	public LegendView(Context context) {
		super(context);
		init(context);
	}

	public LegendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LegendView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// In the layout editor initData also fills three sample entries, so the preview is not
		// empty.
		initData();
		applyDefaultLayout();
		initExtras(context);
	}

	@SuppressWarnings("deprecation")
	private void applyDefaultLayout() {
		setHorizontalSpacing(6);
		setVerticalSpacing(2);
		setNumColumns(1);
		setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		setGravity(Gravity.CENTER);
		// Default column width is text size times the factor, e.g. 10 * 4 = 40 px. It is not a
		// width set by the caller, so setTextSize still recomputes it.
		setColumnWidth((int) (mTextSize * mColumnWidthFactor));
		mColumnWidthSet = false;

		mLayoutParams = new AbsListView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(mLayoutParams);
	}

	/**
	 * Fixes the reported size; after this, column and text-size changes no longer touch
	 * mViewWidth. The values are only stored here, not applied to the layout.
	 */
	public void setViewSize(int width, int height) {
		mViewWidth = width;
		mViewHeight = height;
		mViewSizeSet = true;
	}

	@Override
	public void setNumColumns(int numColumns) {
		// The column count is kept here because the computed view width needs it, e.g. 3 columns
		// of 60 px give 3 * 60 + 4 = 184.
		mNumColumns = numColumns;
		super.setNumColumns(numColumns);
		updateViewWidth(mColumnWidth * mNumColumns + 4);
	}

	/**
	 * Set the width of each column
	 * @param columnWidth
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void setColumnWidth(int columnWidth) {
		mColumnWidth = columnWidth;
		super.setColumnWidth(columnWidth);
		updateViewWidth(mColumnWidth * mNumColumns + 4);
		// Marks the width as chosen by the caller, so later setTextSize calls stop deriving it
		// from the text size.
		mColumnWidthSet = true;
	}

	public int getColumnWidth() {
		return mColumnWidth;
	}

	public int getViewWidth() {
		return mViewWidth;
	}

	public int getViewHeight() {
		return mViewHeight;
	}

	/**
	 * Set the size of text
	 * 
	 * @param size
	 */
	public void setTextSize(float size) {
		// Stored so that items made later by addItem or refreshItems get the same size; existing
		// items are resized in place.
		mTextSize = size;

		int count = mItems.size();
		for (int i = 0; i < count; i++) {
			mItems.get(i).setTextSize(mTextSize);
		}

		if (count > 0) {
			mAdapter.notifyDataSetChanged();
		}
		
		// Until the caller sets a column width, it follows the text size.
		if (!mColumnWidthSet) {
			// For example, size 12 gives 12 * 4 = 48 px columns and, with one column, a mViewWidth
			// of 52.
			mColumnWidth = (int)(mTextSize * mColumnWidthFactor);
			super.setColumnWidth(mColumnWidth);
			updateViewWidth(mColumnWidth * mNumColumns + 4);
		}
	}

	/**
	 * Set the color of text
	 * 
	 * @param color
	 */
	public void setTextColor(int color) {
		// Stored so that items added later get the same color; existing items are recolored in
		// place.
		mTextColor = color;

		int count = mItems.size();
		for (int i = 0; i < count; i++) {
			mItems.get(i).setTextColor(mTextColor);
		}

		if (count > 0) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置图例标识的有效显示区域的宽度和高度
	 * 
	 * @param width
	 * @param height
	 */
	public void setMarkerSize(int width, int height) {
		// From now on every item created or refreshed gets this size; refreshItems applies it to
		// the current items at once.
		mMarkerSizeSet = true;
		mMarkerWidth = width;
		mMarkerHeight = height;
		refreshItems();
	}

	/**
	 * 清除所有图例
	 */
	public void clear() {
		// All three lists are emptied together to keep their indices aligned.
		mNames.clear();
		mColors.clear();
		mItems.clear();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 删除指定索引处的图例
	 * 
	 * @param index
	 *            图例索引
	 */
	public void remove(int index) {
		// Removes the same index from names, colors and items so the parallel lists stay aligned;
		// an index out of range throws from ArrayList.remove.
		mNames.remove(index);
		mColors.remove(index);
		mItems.remove(index);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化图例额外参数
	 * 
	 * @param context
	 */
	private void initExtras(Context context) {
	}

	/**
	 * Applies the computed grid width only while the caller has not fixed the size with
	 * setViewSize.
	 */
	private void updateViewWidth(int width) {
		if (!mViewSizeSet) {
			mViewWidth = width;
		}
	}

	private void initData() {
		mItems = new ArrayList<LegendItem>();

		mColors = new ArrayList<Integer>();
		mNames = new ArrayList<String>();

		// The adapter shares mItems rather than copying it, so changes to the list show up after
		// notifyDataSetChanged.
		mAdapter = new LegendAdapter(mItems);
		setAdapter(mAdapter);
		setOnItemClickListener(mOnItemClickListener);

		if (this.isInEditMode()) {
			mColors.add(Color.BLACK);
			mColors.add(Color.BLUE);
			mColors.add(Color.RED);

			mNames.add("Black");
			mNames.add("BLUE");
			mNames.add("RED");

			refreshItems();
		}
	}

	/**
	 * 添加图例
	 * 
	 * @param name
	 *            图例名称
	 * @param color
	 *            图例颜色
	 */
	public void addItem(String name, int color) {
		// Appends to all three lists at the same index, then builds the item with the current text
		// and marker settings, the same ones refreshItems sets.
		mNames.add(name);
		mColors.add(color);

		LegendItem item = new LegendItem(mContext);
		item.setMarkerColor(color);
		item.setTextSize(mTextSize);
		item.setText(name);
		item.setTextColor(mTextColor);
		item.setMarkerType(mMarkerType);
		// 标识有效显示区域大小
		if (mMarkerSizeSet) {
			item.setMarkerSize(mMarkerWidth, mMarkerHeight);
		}

		mItems.add(item);

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 设置图例标识类型
	 * 
	 * @param markerType
	 */
	void setMarkerType(LegendItem.MarkerType markerType) {
		mMarkerType = markerType;
		refreshItems();
	}

	/**
	 * Rebuilds item settings from the name and color lists, reusing existing items by index and
	 * creating new ones when there are more names than items. It does nothing when any list is
	 * null or when there are fewer colors than names, since each name needs the color at its
	 * index.
	 */
	private void refreshItems() {
		if (mColors == null || mNames == null || mItems == null) {
			return;
		} else {
			if (mColors.size() < mNames.size()) {
				// 颜色和名称数量不一致
				return;
			}
		}

		LegendItem item = null;

		int itemCount = mItems.size();
		int namesCount = mNames.size();
		for (int i = 0; i < namesCount; i++) {
			if (i < itemCount) {
				item = mItems.get(i);
			} else {
				item = new LegendItem(mContext);
				mItems.add(item);
			}

			item.setMarkerColor(mColors.get(i));
			item.setTextSize(mTextSize);
			item.setText(mNames.get(i));
			item.setTextColor(mTextColor);
			item.setMarkerType(mMarkerType);

			if (mMarkerSizeSet) {
				item.setMarkerSize(mMarkerWidth, mMarkerHeight);
			}
		}

		if (namesCount < itemCount) {
			for (int i = namesCount; i < itemCount; i++) {
				mItems.remove(i);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * LineChart sets this to turn legend taps into chart highlights.
	 */
	void setItemClickListener(OnLegendItemClickListener listener) {
		mItemClickListener = listener;
	}

	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Taps are dropped when no listener is set; the listener gets only the grid position,
			// which equals the item's index in the lists.
			if (mItemClickListener != null) {
				mItemClickListener.onLegendItemClick(position);
			}
		}
	};

	/**
	 * Returns the stored LegendItem itself for each position and ignores convertView, so every row
	 * is its own dedicated view; getItem and getItemId both just return the position.
	 */
	class LegendAdapter extends BaseAdapter {

		private ArrayList<LegendItem> items;

		public LegendAdapter(ArrayList<LegendItem> list) {
			items = list;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return items.get(position);
		}
	}
}
