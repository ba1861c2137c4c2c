/*
 * Wraps a native range-segment theme behind a handle and keeps a Java list of ThemeRangeItem
 * placeholders, one per segment, in the same order as the native segments. The native side stores
 * break values, so N segments have N+1 values and segment i spans values i to i+1; getCount
 * derives the segment count from that. Each method that changes segments (addToHead, addToTail,
 * split, merge, clear, fromXML) calls the native side first and only on success reshapes the list,
 * then updateStyles rebinds every item to its native style handle. Every public member checks that
 * the handle is non-zero, since clearHandle sets it to 0 and drops the list.
 */
package com.torrerio.mapping;

import com.torrerio.data.ColorGradientType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.InternalHandle;
import com.torrerio.data.JoinItems;
import com.torrerio.data.Toolkit;

import java.util.ArrayList;

/** 
 * <p>范围分段专题图类。范围分段的属性值会按由小到大的次序分成几个段，各段进行不同的渲染。
 * 段属性值的范围通过数据集的一个表达式的值来确定。范围分段专题图包括最简单的单值型专题图。例如，
 * 可将省级行政区的人口按数值大小分为几档，对它们进行不同颜色的渲染。</p>
*/
public class ThemeRange extends Theme {
	/**
	 * One ThemeRangeItem per segment, each built with this theme as owner; list index i must stay
	 * aligned with native segment i, because getItem and updateStyles index it by native position.
	 * Set to null by clearHandle.
	 */
	private ArrayList items = null;
	/**
	 * Read from the native theme when a handle is wrapped or XML is loaded; otherwise the mode
	 * given at creation or copy.
	 */
	private RangeMode rangeMode;

	/**
	 * <p>创建一个范围分段专题图
	 */
	public ThemeRange() {
		// The handle must be set before setRangeExpression, which throws while the handle is 0.
		setHandle(ThemeRangeNative.jni_New(), true);

		setRangeExpression("");
		items = new ArrayList();
		rangeMode = RangeMode.NONE;
	}

	/**
	 * <p>使用指定的专题图创建一个新的范围分段专题图。
	 * 
	 * @param value 源专题图。
	 */
	public ThemeRange(ThemeRange value) {
		if (value == null) {
			String strBundleMessage = BundleMessages.getBundleMessage("themeRange", "Global_ArgumentNull", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalArgumentException(strBundleMessage);
		}
		if (value.getHandle() == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("themeRange", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalArgumentException(strBundleMessage);
		}
		// Only the native theme is cloned; the item list is rebuilt with fresh items owned by this
		// instance, sized from the source's list rather than read back from the native clone.
		setHandle(ThemeRangeNative.jni_Clone(value.getHandle()), true);

		items = new ArrayList();
		int count = value.getItems().size();
		for (int i = 0; i < count; i++) {
			ThemeRangeItem item = new ThemeRangeItem(this);
			items.add(item);
		}
		rangeMode = value.getRangeMode();
	}

	/**
	 * Wraps an existing native handle; disposable is passed through to setHandle as the
	 * disposability flag.
	 */
	ThemeRange(long handle, boolean disposable) {
		// The list is sized from the native break-value count: values minus one segments, for
		// example 4 values give 3 items, and 0 or 1 values give none because the loop bound is
		// then 0 or -1.
		setHandle(handle, disposable);

		int valueCount = ThemeRangeNative.jni_GetValueCount(getHandle());
		items = new ArrayList();
		for (int i = 0; i < valueCount - 1; i++) {
			ThemeRangeItem item = new ThemeRangeItem(this);
			items.add(item);
		}

		// The mode is read from the native range method rather than supplied by the caller, so a
		// wrapped handle reports what the native theme holds.
		int rangeMethod = ThemeRangeNative.jni_GetRangeMethod(getHandle());
		rangeMode = (RangeMode) RangeMode.parse(RangeMode.class, rangeMethod);
	}

	/**
	 * <p>返回指定的分段项目。
	 */
	public ThemeRangeItem getItem(int index) {
		if (getHandle() == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("getItem(int index)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(
					strBundleMessage);
		}

		// Valid indices run from 0 to getCount()-1; anything else raises IllegalArgumentException
		// here, while split and merge raise IndexOutOfBoundsException for the same case.
		int count = getCount();
		if (index >= 0 && index < count) {
			return (ThemeRangeItem) items.get(index);
		} else {
			String strBundleMessage = BundleMessages.getBundleMessage("index", "Global_IndexOutOfBounds", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalArgumentException(strBundleMessage);
		}
	}

	/**
	 * <p>返回范围分段专题图中段的对象（ThemeRangeItem）的数目。
	 */
	public int getCount() {
		if (getHandle() == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("getCount()", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(
					strBundleMessage);
		}

		// The native count is treated as a count of break values: 5 values give 4 segments, while
		// 0 or 1 values give 0 because a single value bounds no segment.
		int valueCount = ThemeRangeNative.jni_GetCount(getHandle());
		int count = 0;
		if (valueCount == 0 || valueCount == 1) {
			count = 0;
		} else {
			count = valueCount - 1;
		}
		return count;
	}

	/**
	 * <p>返回范围分段专题图的范围表达式
	 */
	public String getRangeExpression() {
		if (getHandle() == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("getRangeExpression()", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(
					strBundleMessage);
		}
		return ThemeRangeNative.jni_GetRangeExpression(getHandle());
	}

	/**
	 * <p>设置范围分段专题图的范围表达式
	 */
	public void setRangeExpression(String value) {
		if (getHandle() == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("setRangeExpression(String value)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(
					strBundleMessage);
		}

		// A null expression is sent to the native side as an empty string.
		if (value == null) {
			value = "";
		}
		ThemeRangeNative.jni_SetRangeExpression(getHandle(), value);
	}

	/**
	 * <p>将一个范围分段项目插入到范围分段专题图的头部。这里范围分段项目的结束属性值不应小于专题图中第一条分段项目的开始属性值。
	 * 
	 * @param item 将要插入的范围分段项目。
	 */
	public boolean addToHead(ThemeRangeItem item) {
		// With reuseProperty false, a reversed item or an end that does not meet the first
		// segment's start throws instead of being adjusted.
		return addToHead(item, false);
	}

	/**
	 * <p>将一个范围分段项目插入到范围分段专题图的尾部。这里范围分段项目的开始属性值不应小于专题图中最后一条分段项目的结束属性值。
	 * 
	 * @param item 将要插入的范围分段项目。
	 */
	public boolean addToTail(ThemeRangeItem item) {
		return addToTail(item, false);
	}

	/**
	 * <p>将一个范围分段项目插入到范围分段专题图的头部
	 * 
	 * @param item 将要插入的对象。
	 * @param reuseProperty 当此参数为 true 时，起始值与结束值颠倒的项目会被交换，结束值与专题图头部不衔接时
	 *            会被调整为专题图第一段的起始值，而不是抛出异常。
	 */
	public boolean addToHead(ThemeRangeItem item, boolean reuseProperty) {
		if (getHandle() == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("addToHead(ThemeRangeItem item)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(strBundleMessage);
		}

		// A reversed item either throws or, with reuseProperty, is swapped in place on the
		// caller's own object, for example start 10 and end 5 become 5 and 10; equal bounds
		// (within Toolkit.isZero) return false since no range is left.
		if (item.getStart() >= item.getEnd()) {
			if (!reuseProperty) {
				String strBundleMessage = BundleMessages.getBundleMessage("item", "ThemeRange_TheEndShouldBeBiggerTheStart", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
				throw new IllegalArgumentException(strBundleMessage);
			} else {
				if (Toolkit.isZero(item.getStart() - item.getEnd())) {
					return false;
				} else {
					double start = item.getStart();
					item.setStart(item.getEnd());
					item.setEnd(start);
				}
			}
		}

		// Joining rules apply only when segments exist; into an empty theme any start below its
		// end is accepted.
		int count = getCount();
		if (count > 0) {
			// Break value 0 is the start of the first segment, which the new item's end must meet.
			double thisStart = ThemeRangeNative.jni_GetValueAt(getHandle(), 0);
			// The end is passed through the native precision formatting before comparison, so it
			// is judged as the native theme would store it.
			double itemEnd = ThemeRangeNative.jni_FormatThemeRangeValue(
					getHandle(), item.getEnd());
			// With reuseProperty the caller's item end is moved to the first start; for example,
			// with the first start at 100, an item 50 to 120 becomes 50 to 100.
			if (!Toolkit.isZero(itemEnd - thisStart)) {
				if (reuseProperty) {
					item.setEnd(thisStart);
				} else {
					String strBundleMessage = BundleMessages.getBundleMessage("item.getEnd()", "ThemeRange_InvalidEndOfItem", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
					throw new IllegalArgumentException(strBundleMessage);
				}
			}

			double itemStart = ThemeRangeNative.jni_FormatThemeRangeValue(
					getHandle(), item.getStart());
			// The formatted start must lie strictly below the first start; an item 150 to 200
			// snapped to end 100 fails here and returns false without touching the theme.
			if (Toolkit.isZero(itemStart - thisStart) || itemStart > thisStart) {
				return false;
			}
		}

		// The native call receives the caption, visibility, style handle and bounds of an item
		// built from the validated one, not of the caller's object.
		ThemeRangeItem itemClone = new ThemeRangeItem(item);
		long styleHandle = InternalHandleHelper.getHandle(itemClone.getStyle());
		boolean success = ThemeRangeNative.jni_AddToHead(getHandle(),
				itemClone.getCaption(), itemClone.isVisible(), styleHandle,
				itemClone.getStart(), itemClone.getEnd());

		// The list changes only after a native success; the new item goes to index 0 and
		// updateStyles rebinds every item, because each old index now names the next segment.
		if (success) {
			ThemeRangeItem tempRangeItem = new ThemeRangeItem(this);
			items.add(0, tempRangeItem);
			updateStyles();
		}

		return success;
	}

	/**
	 * <p> 将一个范围分段项目插入到范围分段专题图的尾部。
	 * 
	 * @param item 将要插入的对象。
	 * @param reuseProperty 当此参数为 true 时，起始值与结束值颠倒的项目会被交换，起始值与专题图尾部不衔接时
	 *            会被调整为专题图最后一段的结束值，而不是抛出异常。
	 */
	public boolean addToTail(ThemeRangeItem item, boolean reuseProperty) {
		if (getHandle() == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("addToTail(ThemeRangeItem item)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(strBundleMessage);
		}

		if (item.getStart() >= item.getEnd()) {
			if (!reuseProperty) {
				String strBundleMessage = BundleMessages.getBundleMessage("item", "ThemeRange_TheEndShouldBeBiggerTheStart", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
				throw new IllegalArgumentException(strBundleMessage);
			} else {

				if (Toolkit.isZero(item.getStart() - item.getEnd())) {
					return false;
				} else {
					double start = item.getStart();
					item.setStart(item.getEnd());
					item.setEnd(start);
				}

			}
		}

		// With count segments there are count+1 break values, so value index count is the end of
		// the last segment; for example, 3 segments give values 0 to 3 and value 3 is the end.
		int count = getCount();
		if (count > 0) {
			double thisEnd = ThemeRangeNative.jni_GetValueAt(getHandle(),
					count);
			double itemStart = ThemeRangeNative.jni_FormatThemeRangeValue(
					getHandle(), item.getStart());
			// With reuseProperty the caller's item start is moved to the last end; otherwise a gap
			// or overlap throws.
			if (!Toolkit.isZero(itemStart - thisEnd)) {
				if (reuseProperty) {
					item.setStart(thisEnd);
				} else {
					String strBundleMessage = BundleMessages.getBundleMessage("item.getStart()", "ThemeRange_InavlidStartOfItem", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
					throw new IllegalArgumentException(strBundleMessage);
				}
			}

			double itemEnd = ThemeRangeNative.jni_FormatThemeRangeValue(
					getHandle(), item.getEnd());
			// The formatted end must lie strictly above the last end; an item whose end is at or
			// below it after snapping returns false.
			if (Toolkit.isZero(thisEnd - itemEnd) || itemEnd < thisEnd) {
				return false;
			}
		}

		ThemeRangeItem itemClone = new ThemeRangeItem(item);
		long styleHandle = InternalHandleHelper.getHandle(itemClone.getStyle());
		boolean success = ThemeRangeNative.jni_AddToTail(getHandle(),
				itemClone.getCaption(), itemClone.isVisible(), styleHandle,
				itemClone.getStart(), itemClone.getEnd());

		// Appends the placeholder only after the native add succeeds, then rebinds all style
		// handles.
		if (success) {
			ThemeRangeItem tempRangeItem = new ThemeRangeItem(this);
			items.add(tempRangeItem);
			updateStyles();
		}

		return success;
	}

	/**
	 * <p>分割指定的范围分段项目。
	 * 
	 * @param index 将要分割的范围分段项目的索引。
	 * @param splitValue 分割的字段属性值。
	 */
	public boolean split(int index, double splitValue, GeoStyle leftStyle,
			String leftCaption, GeoStyle rightStyle, String rightCaption) {
		if (getHandle() == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(strBundleMessage);
		}

		// The segment index must be in 0 to getCount()-1 before any style or value checks run.
		int count = getCount();
		if (index >= 0 && index < count) {
			// Both styles must be non-null and still hold native handles; only their clones are
			// handed to the native split.
			if (leftStyle == null) {
				String strBundleMessage = BundleMessages.getBundleMessage("style1", "Global_ArgumentNull", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
				throw new IllegalArgumentException(strBundleMessage);
			} else {
				if (InternalHandle.getHandle(leftStyle) == 0) {
					String strBundleMessage = BundleMessages.getBundleMessage("style1", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
					throw new IllegalArgumentException(strBundleMessage);
				}
			}

			if (rightStyle == null) {
				String strBundleMessage = BundleMessages.getBundleMessage("style2", "Global_ArgumentNull", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
				throw new IllegalArgumentException(strBundleMessage);
			} else {
				if (InternalHandle.getHandle(rightStyle) == 0) {
					String strBundleMessage = BundleMessages.getBundleMessage("style2", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
					throw new IllegalArgumentException(strBundleMessage);
				}
			}

			// Segment index spans break values index and index+1; the split value must lie
			// strictly inside, so for 10 to 20 the value 15 is accepted while 10 and 20 are
			// rejected.
			double start = ThemeRangeNative.jni_GetValueAt(getHandle(), index);
			double end = ThemeRangeNative.jni_GetValueAt(getHandle(),
					index + 1);
			if (splitValue <= start || splitValue >= end) {
				String strBundleMessage = BundleMessages.getBundleMessage("splitValue", "ThemeRange_InvalidSplitValue", "mapping_resources");
				throw new IllegalArgumentException(
						strBundleMessage);
			}
			long leftStyleHandle = InternalHandle
					.getHandle(leftStyle.clone());
			long rightStyleHandle = InternalHandle
					.getHandle(rightStyle.clone());

			// Captions must be non-blank after trimming; null, empty and whitespace-only all
			// throw.
			if (null == leftCaption || leftCaption.trim().length() == 0) {
				String strBundleMessage = BundleMessages.getBundleMessage("caption1", "Global_StringIsNullOrEmpty", "mapping_resources");

				throw new IllegalArgumentException(strBundleMessage);
			}

			if (null == rightCaption || rightCaption.trim().length() == 0) {
				String strBundleMessage = BundleMessages.getBundleMessage("caption2", "Global_StringIsNullOrEmpty", "mapping_resources");

				throw new IllegalArgumentException(strBundleMessage);
			}
			boolean success;

			success = ThemeRangeNative.jni_Split(getHandle(), index,
					splitValue, leftStyleHandle, leftCaption, rightStyleHandle,
					rightCaption);
			// The left half keeps the existing item at index; a new item for the right half is
			// inserted at index+1 and all items are rebound.
			if (success) {
				ThemeRangeItem item = new ThemeRangeItem(this);
				items.add(index + 1, item);
				updateStyles();
			}
			return success;

		} else {
			String strBundleMessage = BundleMessages.getBundleMessage("index", "Global_IndexOutOfBounds", "mapping_resources");

			throw new IndexOutOfBoundsException(strBundleMessage);
		}
	}

	/**
	 * <p>合并范围分段专题图中的数段。
	 * 
	 * @param index 表示要从哪一段开始合并。
	 * @param count 表示参加合并的段数。
	 * @param style 表示 各个合并段的新风格。
	 * @param caption 表示合并后段的新标题。
	 */
	public boolean merge(int index, int count, GeoStyle style, String caption) {
		if (getHandle() == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("merge(int index, int count, GeoStyle style, String caption)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(strBundleMessage);
		}

		int themeRangeCount = getCount();
		// index must name an existing segment; the next test allows count from 0 up to the number
		// of segments from index to the end.
		if (index >= 0 && index < themeRangeCount) {
			// index+count >= index rejects a negative count; the upper test bounds the run, for
			// example with 5 segments, index 3 and count 2 reach 5 and pass while count 3 reaches
			// 6 and throws.
			if (index + count >= index && index + count <= themeRangeCount) {
				if (style == null) {
					String strBundleMessage = BundleMessages.getBundleMessage("style", "Global_ArgumentNull", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
					throw new IllegalArgumentException(strBundleMessage);
				} else {
					if (InternalHandle.getHandle(style) == 0) {
						String strBundleMessage = BundleMessages.getBundleMessage("style", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
						throw new IllegalArgumentException(strBundleMessage);
					}
				}

				// A count of 0 returns true with no native call, but only after the style checks
				// have passed.
				if (0 == count) {
					return true;
				}
				long styleHandle = InternalHandle
						.getHandle(style.clone());

				if (null == caption || caption.trim().length() == 0) {
					String strBundleMessage = BundleMessages.getBundleMessage("caption", "Global_StringIsNullOrEmpty", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
					throw new IllegalArgumentException(strBundleMessage);
				}
				boolean success;
				// The native merge receives a clone's style handle; the argument style is used
				// again below for the Java item.
				success = ThemeRangeNative.jni_Merge(getHandle(), index,
						count, styleHandle, caption);
				// The item at index survives as the merged segment; its end is read back from
				// break value index+1, which after the merge is the merged segment's end.
				if (success) {
					int i = 0;

					ThemeRangeItem mergeItem = (ThemeRangeItem) items.get(index);

					mergeItem.setEnd(ThemeRangeNative.jni_GetValueAt(
							getHandle(), index + 1));
					mergeItem.setCaption(caption);
					mergeItem.setStyle(style.clone());

					// Removes count-1 followers, always at index+1 because the list shifts left
					// after each removal; for example index 1 and count 3 release and remove the
					// items that were at 2 and 3, and count 1 removes none.
					for (i = 0; i < count - 1; i++) {
						((ThemeRangeItem) items.get(index + 1)).releaseHandle();
						items.remove(index + 1);
					}
					// Rebinds styles after the list matches the new native count.
					updateStyles();
				}
				return success;
			} else {
				String strBundleMessage = BundleMessages.getBundleMessage("count", "ThemeRange_TheCountIsInvalid", "mapping_resources");

				throw new IllegalArgumentException(strBundleMessage);
			}
		} else {
			String strBundleMessage = BundleMessages.getBundleMessage("index", "Global_IndexOutOfBounds", "mapping_resources");

			throw new IndexOutOfBoundsException(strBundleMessage);
		}
	}

	/**
	 * <p>制作一个具有默认风格的范围分段专题图。
	 * 
	 * @param dataset 创建风格分段专题图的数据集。
	 * @param rangeExpression 分段表达式。
	 * @param rangeMode 分段方式。
	 * @param rangeParameter 分段参数。
	 */
	public static ThemeRange makeDefault(DatasetVector dataset,
			String rangeExpression, RangeMode rangeMode, double rangeParameter) {
		// Null gradient type and join items are replaced by defaults in the full overload.
		return makeDefault(dataset, rangeExpression, rangeMode, rangeParameter,
				null, null);
	}

	/**
	 * <p>制作一个具有默认风格的范围分段专题图。
	 * 
	 * @param dataset 创建风格分段专题图的数据集。
	 * @param rangeExpression 分段表达式。
	 * @param rangeMode 分段方式。
	 * @param rangeParameter 分段参数。
	 * @param type 指定风格分段的颜色渐变类型。
	 */
	public static ThemeRange makeDefault(DatasetVector dataset,
			String rangeExpression, RangeMode rangeMode, double rangeParameter,
			ColorGradientType type) {
		return makeDefault(dataset, rangeExpression, rangeMode, rangeParameter,
				type, null);
	}

	/**
	 * <p>制作一个具有默认风格的范围分段专题图。
	 * 
	 * @param dataset 创建风格分段专题图的数据集。
	 * @param rangeExpression 分段表达式。
	 * @param rangeMode 分段方式。
	 * @param rangeParameter 分段参数。
	 * @param type 指定风格分段的颜色渐变类型。
	 * @param joinItems 连接信息。
	 */
	public static ThemeRange makeDefault(DatasetVector dataset,
			String rangeExpression, RangeMode rangeMode, double rangeParameter,
			ColorGradientType type, JoinItems joinItems) {
		// Fixes the precision at 0.1 when the caller gives none.
		return makeDefault(dataset, rangeExpression, rangeMode, rangeParameter,
				type, joinItems, 0.1);
	}

	/**
	 * <p>制作一个具有默认风格的范围分段专题图。
	 * 
	 * @param dataset 创建风格分段专题图的数据集。
	 * @param rangeExpression 分段表达式。
	 * @param rangeMode 分段方式。
	 * @param rangeParameter 分段参数。
	 * @param type 指定风格分段的颜色渐变类型。
	 * @param joinItems 连接信息。
	 * @param precision 分段精度。
	 */
	public static ThemeRange makeDefault(DatasetVector dataset,
			String rangeExpression, RangeMode rangeMode, double rangeParameter,
			ColorGradientType type, JoinItems joinItems, double precision) {
		// Fails with a disposed-object error when the dataset's handle is 0.
		long datasetHandle = InternalHandleHelper.getHandle(dataset);
		if (datasetHandle == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("dataset", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalArgumentException(strBundleMessage);
		}

		// The expression must be non-blank after trimming.
		if (null == rangeExpression || rangeExpression.trim().length() == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("rangeExpression", "Global_StringIsNullOrEmpty", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalArgumentException(strBundleMessage);
		}

		// A missing join list is replaced by a new JoinItems so the native call always gets a
		// handle.
		if (joinItems == null) {
			joinItems = new JoinItems();
		}
		long joinItemsHandle = InternalHandleHelper.getHandle(joinItems);
		if (joinItemsHandle == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("joinItems", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalArgumentException(strBundleMessage);
		}

		if (rangeMode == null) {
			String strBundleMessage = BundleMessages.getBundleMessage("rangeMode", "Global_ArgumentNull", "mapping_resources");

			throw new IllegalArgumentException(strBundleMessage);
		}

		// For these four modes the parameter must be at least 1, so 0.5 is rejected;
		// CUSTOMINTERVAL only forbids negatives, and any other mode has no check.
		if (rangeMode.equals(RangeMode.EQUALINTERVAL)
				|| rangeMode.equals(RangeMode.SQUAREROOT)
				|| rangeMode.equals(RangeMode.LOGARITHM)
				|| rangeMode.equals(RangeMode.QUANTILE)) {
			if (rangeParameter < 1) {
				String strBundleMessage = BundleMessages.getBundleMessage("rangeParameter", "ThemeRange_TheArgumentOfRangeParameterShouldNotBeLessThanOneRange", "mapping_resources");

				throw new IllegalArgumentException(strBundleMessage);
			}
		} else if (rangeMode.equals(RangeMode.CUSTOMINTERVAL)) {
			if (rangeParameter < 0) {
				String strBundleMessage = BundleMessages.getBundleMessage("rangeParameter", "ThemeRange_TheArgumentOfRangeParameterShouldBePositive", "mapping_resources");

				throw new IllegalArgumentException(strBundleMessage);
			}

		}

		// A null gradient type defaults to YELLOWRED.
		if (type == null) {
			type = ColorGradientType.YELLOWRED;
		}
		// Both enums are converted with EnumHelper.toUgcValue before crossing into native code.
		long themeHandle = ThemeRangeNative.jni_MakeDefault(datasetHandle,
				rangeExpression, joinItemsHandle, EnumHelper.toUgcValue(rangeMode),
				rangeParameter, EnumHelper.toUgcValue(type), precision);

		// A native failure yields null rather than an exception, so callers must check the result.
		if (themeHandle == 0) {
			return null;
		} else {
			// The wrapping constructor builds the item list and reads a mode from native; the next
			// line replaces that mode with the one requested.
			ThemeRange rangeTheme = new ThemeRange(themeHandle, true);

			rangeTheme.setRangeMode(rangeMode);

			return rangeTheme;
		}
	}

	/**
	 * <p>返回范围分段专题图的精度。范围分段专题图各段的分割值总是经过去测精度处理的。
	 */
	public double getPrecision() {
		if (getHandle() == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("getPrecision()", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(
					strBundleMessage);
		}
		// Read straight from the native theme; no Java copy is kept.
		return ThemeRangeNative.jni_GetPrecision(getHandle());
	}

	/**
	 * <p>设置范围分段专题图的精度。范围分段专题图各段的分割值总是经过去测精度处理的。</p>
	 * 
	 */
	public void setPrecision(double value) {
		if (getHandle() == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("setPrecision(String value)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(
					strBundleMessage);
		}
		// Passed to the native theme as given; no range check is made here.
		ThemeRangeNative.jni_SetPrecision(getHandle(), value);
	}

	/**
	 * <p>返回指定的属性值所在范围的索引，若没有则返回-1
	 */
	public int indexOf(double value) {
		if (getHandle() == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("indexOf(double value)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(
					strBundleMessage);
		}
		// Copies every break value into an array of the native value count in one call, then scans
		// linearly.
		int valueCount = ThemeRangeNative.jni_GetValueCount(getHandle());
		double[] valueArray = new double[valueCount];
		ThemeRangeNative.jni_GetValues(getHandle(), valueArray);
		int i = 0;
		// Segments are half-open: with values 0, 10 and 20, value 10 gives 1, while 20 and -5 give
		// -1.
		for (i = 0; i < valueCount - 1; i++) {
			if (valueArray[i] <= value && value < valueArray[i + 1]) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * <p>以相反的次序重设各段的风格
	 */
	public void reverseStyle() {
		if (getHandle() == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("reverseStyle()", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(
					strBundleMessage);
		}
		// Only the native theme is changed; no updateStyles call follows here.
		ThemeRangeNative.jni_ReverseStyle(getHandle());
	}

	/**
	 * <p>清空范围分段信息。
	 */
	public void clear() {
		if (getHandle() == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("clear()", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(
					strBundleMessage);
		}
		// The native segments are cleared first; each item then releases its handle before the
		// list is emptied, so no item outlives its segment.
		ThemeRangeNative.jni_Clear(getHandle());

		// The null check covers a list already dropped by clearHandle.
		if (this.items != null) {
			int i = 0;
			int length = items.size();
			for (i = 0; i < length; i++) {
				((ThemeRangeItem) items.get(i)).releaseHandle();
			}
			items.clear();
		}
	}

	/**
	 * <p>若本地句柄已被分配，返回该分段专题图的描述信息
	 */
	@Override
	public String toString() {
		// A disposed theme throws rather than yielding a description.
		if (getHandle() == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(
					strBundleMessage);
		} else {
			// The text holds only the segment count and range expression.
			int count = getCount();
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("{Count = "); //$NON-NLS-1$
			strBuffer.append(count);
			strBuffer.append(",RangeExpression = "); //$NON-NLS-1$
			strBuffer.append(getRangeExpression());
			strBuffer.append("}\n"); //$NON-NLS-1$
			return strBuffer.toString();
		}
	}

	/**
	 * <p>基于XML创建一个范围分段专题图。
	 * 
	 * @param xml 表示定义范围分段专题图的XML。
	 */
	@Override
	public boolean fromXML(String xml) {
		// A successful XML load can change the number of segments and the range mode, so the item
		// list is rebuilt from the native count and the mode read back as the constructor does.
		boolean success = super.fromXML(xml);
		if (success) {
			// Relies on items still being non-null, which holds while the handle is set.
			reloadItems();
			rangeMode = (RangeMode) RangeMode.parse(RangeMode.class, ThemeRangeNative.jni_GetRangeMethod(getHandle()));
		}
		return success;
	}

	/**
	 * <p>释放对象所占用的内部资源。</p>
	 */
	public void dispose() {
		// Only disposable instances may free the native theme; a non-disposable one throws, and a
		// second dispose on a disposable one does nothing because the handle is already 0.
		if (getIsDisposable()) {
			if (getHandle() != 0) {
				ThemeRangeNative.jni_Delete(getHandle());
				clearHandle();
			}
		} else {
			String strBundleMessage = BundleMessages.getBundleMessage("dispose()", "Handle_UndisposableObject", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new UnsupportedOperationException(
					strBundleMessage);
		}
	}

	/**
	 * Releases every item before the list is dropped, then zeroes the handle so later calls throw.
	 */
	@Override
	protected void clearHandle() {
		if (items != null) {
			clearItems();
			this.items = null;
		}
		setHandle(0);
	}

	/**
	 * <p>返回范围分段专题图的分段模式，由此可以记录该分段专题图的分段模式。
	 * 
	 */
	public RangeMode getRangeMode() {
		// Returns the cached mode, which is set at creation, on copy, by makeDefault or by
		// fromXML, not read from native each time.
		if (getHandle() == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(
					strBundleMessage);
		}
		return rangeMode;
	}

	/**
	 * Hands out the live list; the copy constructor reads its size to build a matching list.
	 */
	ArrayList getItems() {
		return this.items;
	}

	/**
	 * Requires items to be non-null; each item releases its handle before the list is emptied.
	 */
	private void clearItems() {
		int length = items.size();
		for (int i = 0; i < length; i++) {
			((ThemeRangeItem) items.get(i)).releaseHandle();
		}

		items.clear();
	}

	/**
	 * Rebuilds the list as one new item per native segment, after releasing any existing items.
	 */
	private void reloadItems() {
		if (items != null) {
			clearItems();
		}
		int count = getCount();
		for (int i = 0; i < count; i++) {
			ThemeRangeItem item = new ThemeRangeItem(this);
			items.add(item);
		}
	}

	// 将各分段项目绑定到本地专题图中对应的风格句柄
	private void updateStyles() {
		// Fills one style handle per segment from the native theme, then binds item i to handle i;
		// getItem validates each index against the same count.
		int count = getCount();
		long[] styleHandles = new long[count];
		ThemeRangeNative.jni_GetStylesHandle(getHandle(), styleHandles);

		for (int i = 0; i < count; i++) {
			getItem(i).setStyleHandle(styleHandles[i]);
		}
	}

	/**
	 * Used by makeDefault to store the requested mode over the one read from native.
	 */
	private void setRangeMode(RangeMode rangeMode) {
		this.rangeMode = rangeMode;
	}

	/* （非 Javadoc）
	 * <p>返回数据的X方向偏移量。用于计算数据偏移的公式，表达式中可以包含字段、字面量和系统变量，但不能包含常量或运算符，
	 * Theme将用编辑后的表达式的值来替换偏移量的原有值。
	 */
	public String getOffsetX() {
		if (getHandle() == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("getOffsetX()", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(
					strBundleMessage);
		}
		// Returned as the native theme holds it.
		return ThemeRangeNative.jni_GetOffsetX(getHandle());
	}

	/* （非 Javadoc）
	 * <p>设置数据的X方向偏移量。用于计算数据偏移的公式，表达式中可以包含字段、字面量和系统变量，但不能包含常量或运算符，
	 * Theme将用编辑后的表达式的值来替换偏移量的原有值。
	 */
	public void setOffsetX(String value) {
		if (getHandle() == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("setOffsetX(String value)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(
					strBundleMessage);
		}
		// Null is stored as an empty string.
		if (value == null) {
			value = "";
		}
		ThemeRangeNative.jni_SetOffsetX(getHandle(), value);
	}

	/* （非 Javadoc）
	 * <p>返回点的Y方向偏移量。用于计算Y方向偏移量的公式，表达式中可以包含字段、字面量和系统变量，但不能包含常量或运算符，
	 * Theme将用编辑后的表达式的值来替换Y方向偏移量的原有值。
	 */
	public String getOffsetY() {
		if (getHandle() == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("getOffsetY()", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(
					strBundleMessage);
		}
		return ThemeRangeNative.jni_GetOffsetY(getHandle());
	}

	/* （非 Javadoc）
	 * <p>设置点的Y方向偏移量。用于计算Y方向偏移量的公式，表达式中可以包含字段、字面量和系统变量，但不能包含常量或运算符，
	 * Theme将用编辑后的表达式的值来替换Y方向偏移量的原有值。
	 */
	public void setOffsetY(String value) {
		if (getHandle() == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("setOffsetY(String value)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(
					strBundleMessage);
		}
		// Null is stored as an empty string, as for the X offset.
		if (value == null) {
			value = "";
		}
		ThemeRangeNative.jni_SetOffsetY(getHandle(), value);
	}

	/* （非 Javadoc）
	 * <p>返回偏移量是否固定.若为true，则偏移量是固定的,即为设置的偏移量值，且不再进行格式转化
	 */
	public boolean isOffsetFixed() {
		if (getHandle() == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("isOffsetFixed()", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(
					strBundleMessage);
		}

		// Read straight from the native theme.
		return ThemeRangeNative.jni_GetOffsetFixed(getHandle());
	}

	/* （非 Javadoc）
	 * <p>设置偏移量是否固定.若为true，则偏移量是固定的,即为设置的偏移量值，且不再进行格式转化
	 */
	public void setOffsetFixed(boolean value) {
		if (getHandle() == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("setOffsetFixed(boolean value)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(
					strBundleMessage);
		}

		// Written straight to the native theme.
		ThemeRangeNative.jni_SetOffsetFixed(getHandle(), value);
	}

	/**
	 * <p>返回自定义区间的分段法的分段参数
	 */
	public double getCustomInterval() {
		if (getHandle() == 0) {
			String strBundleMessage = BundleMessages.getBundleMessage("getCustomInterval()", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(
					strBundleMessage);
		}

		// Read from the native theme on each call; no Java copy is kept.
		return ThemeRangeNative.jni_GetCustomInterval(getHandle());
	}
}
