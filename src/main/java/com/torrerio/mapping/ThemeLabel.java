/*
 * Wraps a native label theme held by a handle, and most getters and setters hand off to
 * ThemeLabelNative once they have checked that the handle is not zero. The native side stores
 * range breakpoints, so n+1 values describe n ranges. The Java list items holds one ThemeLabelItem
 * placeholder per range. addToHead, addToTail, split, merge, clear and fromXML keep that list in
 * step, and refreshItemStyles then rebinds each item's style handle. Style, mixed-style,
 * label-matrix and text-extent wrappers are created lazily and cached, and clearHandle releases or
 * drops them before it zeroes the handle. Instances come from the default or copy constructors, or
 * from makeDefault, which builds ranges from a dataset.
 */
package com.torrerio.mapping;

import com.torrerio.data.ColorGradientType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.InternalHandle;
import com.torrerio.data.InternalHandleDisposable;
import com.torrerio.data.JoinItems;
import com.torrerio.data.Size2D;
import com.torrerio.data.TextStyle;
import com.torrerio.data.Toolkit;

import java.util.ArrayList;

/**
 * <p>ThemeLabel Class</p>
 * <p>Description：标签专题图。</p>
 *
 */
public class ThemeLabel extends Theme {
	/**
	 * Placeholder ThemeLabelItem objects, one per range in native order, where index i stands for
	 * the range bounded by breakpoints i and i+1. Any change to the native range count must insert
	 * or remove an entry at the same position here, because getItem and refreshItemStyles match
	 * entries to ranges by index.
	 */
	private ArrayList items = null;
	/**
	 * Lazily created wrapper around the native background style. getBackStyle fills it, and
	 * fromXML and clearHandle release it, so the next read fetches a fresh wrapper from native.
	 */
	private GeoStyle backStyle = null;
	/**
	 * Cached in the same lazy way as backStyle, but for the leader line style. getLeaderLineStyle
	 * fills it, and fromXML and clearHandle release it.
	 */
	private GeoStyle leaderLineStyle = null;
	/**
	 * Lazily created wrapper over the native uniform text style. clearHandle is the only place
	 * that releases it.
	 */
	private TextStyle uniformStyle = null;
	/**
	 * Created only while the native mixed-style flag is on. setUniformMixedStyle(null) and
	 * clearHandle clear its handle and drop it.
	 */
	private MixedTextStyle uniformMixedStyle = null;
	/**
	 * Label matrix wrapper. getLabels and setLabels switch the native label type to MATRIX
	 * whenever they attach a matrix and fill this field, and setLabels(null) sets the type back to
	 * NORMAL.
	 */
	private LabelMatrix labels = null;
	/**
	 * Written only by setParent and returned unchanged by getParent. Nothing in this class derives
	 * it from native state.
	 */
	private ThemeLabel parent = null;
	// 标签文本范围的膨胀尺寸，只有宽度和高度。
	private Size2D textExtentInflation;
	/**
	 * Every constructor sets this to NONE, and makeDefault then sets it to the requested mode.
	 * getRangeMode does not read this field and asks native instead.
	 */
	private RangeMode rangeMode;

	/**
	 * 创建ThemeLabel 基类的默认实例。
	 */
	public ThemeLabel() {
		// The new native object belongs to this wrapper (disposable is true), so dispose is
		// allowed to delete it.
		long handle = ThemeLabelNative.jni_New();
		setHandle(handle, true);

		// reset 函数要在设handle 之后才能调用。
		resetNative();
		// The list starts empty without asking native for a range count, unlike the handle-based
		// constructor.
		items = new ArrayList();
		rangeMode = RangeMode.NONE;
	}

	/**
	 * 该构造函数从目标统计专题图实例中克隆一个统计标签专题图。
	 * 
	 * @param themeLabel
	 *            - 要克隆的对象。
	 */
	public ThemeLabel(ThemeLabel themeLabel) {
		// The null check and the disposed check both run before the source handle is used. Both
		// raise IllegalArgumentException, because the fault lies in the argument rather than in
		// this object.
		if (themeLabel == null) {
			String info = BundleMessages.getBundleMessage("themeLabel",
					"Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		if (themeLabel.getHandle() == 0) {
			String info = BundleMessages
					.getBundleMessage("themeLabel",
							"Global_ArgumentObjectHasBeenDisposed",
							"mapping_resources");
			throw new IllegalArgumentException(info);
		}
		// The clone gets its own native handle, which this wrapper owns. The source object is only
		// read here.
		long handle = ThemeLabelNative.jni_Clone(themeLabel.getHandle());
		setHandle(handle, true);

		items = new ArrayList();
		// The number of placeholders comes from the source's Java list, not from native, so it
		// matches the cloned range count only while that list is in step. Each placeholder is
		// built against this theme rather than copied from the source's items.
		int count = themeLabel.getItems().size();
		for (int i = 0; i < count; i++) {
			ThemeLabelItem item = new ThemeLabelItem(this);
			items.add(item);
		}

		rangeMode = RangeMode.NONE;
	}

	/**
	 * Wraps a native handle that already exists, as makeDefault does. The disposable flag later
	 * tells dispose whether deleting is allowed, and the placeholders are derived from the native
	 * value count.
	 */
	ThemeLabel(long handle, boolean disposable) {
		setHandle(handle, disposable);

		int count = ThemeLabelNative.jni_GetValueCount(getHandle());

		items = new ArrayList();
		// The loop runs once per range, which is one fewer than the number of values. Breakpoints
		// [0, 50, 100] give 3 values and 2 items, and a count of 0 or 1 makes the loop run zero
		// times.
		for (int i = 0; i < count - 1; i++) {
			ThemeLabelItem item = new ThemeLabelItem(this);
			items.add(item);
		}

		rangeMode = RangeMode.NONE;
	}

	/**
	 * 通过索引获取当前所在的统计标签专题图子项。
	 * 
	 * @param index
	 *            - 统计标签专题图子项的索引号(由子项的值构成索引)。
	 * @return - 指定索引的统计标签专题图。
	 */
	public ThemeLabelItem getItem(int index) {
		// Returns the cached placeholder, so repeated calls with the same index give the same
		// instance until the list is rebuilt. An out-of-range index raises
		// IllegalArgumentException here, whereas split and merge raise IndexOutOfBoundsException.
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"getItem(int index)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		// The bound comes from the native count, not from items.size(), so the two must agree for
		// the lookup below to hit the right placeholder.
		int count = getCount();
		if (index < 0 || index >= count) {
			String info = BundleMessages.getBundleMessage("index",
					"Global_IndexOutOfBounds", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		return (ThemeLabelItem) items.get(index);
	}

	/**
	 * 获得用户设置的分组个数。
	 * 
	 * @return - 用户设置的分组个数。
	 */
	public int getCount() {
		if (getHandle() == 0) {
			String info = BundleMessages
					.getBundleMessage("getCount()",
							"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		// Native reports breakpoints, and there is one fewer range than breakpoints. Values [10,
		// 20, 30] give 3, so 2 ranges. A single value bounds nothing, so both 0 and 1 map to 0
		// instead of letting 1 - 1 or 0 - 1 through.
		int count = ThemeLabelNative.jni_GetValueCount(getHandle());

		if (count == 0 || count == 1) {
			count = 0;
		} else {
			count--;
		}
		return count;
	}

	/**
	 * 取得统计专题图标签背景的风格。
	 * 
	 * @return - 统计专题图标签背景的风格。
	 */
	public GeoStyle getBackStyle() {
		if (getHandle() == 0) {
			String info = BundleMessages
					.getBundleMessage("getBackStyle()",
							"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		// The wrapper is built on the first call and the same object is returned afterwards. Only
		// fromXML and clearHandle drop it.
		if (backStyle == null) {
			long handle = ThemeLabelNative.jni_GetBackStyle(getHandle());
			// A zero native handle leaves the cache null, so this call returns null and the next
			// call asks native again.
			if (handle != 0) {
				backStyle = GeoStyleHelper.createGeoStyle(handle);
			}
		}

		return backStyle;
	}

	/**
	 * 设置统计专题图标签背景的风格。
	 * 
	 * @param style
	 *            - 统计专题图标签背景的风格。
	 */
	public void setBackStyle(GeoStyle style) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setBackStyle(GeoStyle style)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		if (style == null) {
			String info = BundleMessages.getBundleMessage("style",
					"Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(info);
		}

		// A style whose handle is already zero is rejected with IllegalArgumentException before
		// clone is attempted.
		if (InternalHandleDisposable.getHandle(style) == 0) {
			String info = BundleMessages.getBundleMessage("style",
					"Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(info);
		}

		// 使用native 的方法克隆一个到C++端的内存。
		long handle = InternalHandleDisposable.getHandle(style.clone());
		ThemeLabelNative.jni_SetBackStyle(getHandle(), handle);
	}

	/**
	 * 取得统计专题图标签背景的形状。
	 * 
	 * @return - 统计专题图标签背景的形状。
	 */
	public LabelBackShape getBackShape() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage("getBackShape()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		// Native stores the shape as an integer. EnumHelper.fromUgcValue maps it back to
		// LabelBackShape, and setBackShape uses toUgcValue for the reverse direction.
		int value = ThemeLabelNative.jni_GetBackShape(getHandle());
		return (LabelBackShape) EnumHelper.fromUgcValue(LabelBackShape.class,
				value);
	}

	/**
	 * 设置统计专题图标签背景的形状。
	 * 
	 * @param value
	 *            - 统计专题图标签背景的形状。
	 */
	public void setBackShape(LabelBackShape value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setBackShape(LabelBackShape value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		// A null enum is rejected before the toUgcValue conversion below is reached.
		if (value == null) {
			String info = BundleMessages.getBundleMessage("value",
					"Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(info);
		}

		int ugcData = EnumHelper.toUgcValue(value);
		ThemeLabelNative.jni_SetBackShape(getHandle(), ugcData);
	}

	/**
	 * 取得统计专题图单个标签的最大长度。
	 * 
	 * @return - 统计专题图单个标签的最大长度。
	 */
	public int getMaxLabelLength() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"getMaxLabelLength()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		return ThemeLabelNative.jni_GetMaxLabelLength(getHandle());
	}

	/**
	 * 设置统计专题图单个标签的最大长度
	 * 
	 * @param value
	 *            - 统计专题图单个标签的最大长度，不能为负数
	 */
	public void setMaxLabelLength(int value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setMaxLabelLength(int value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		// Zero passes this check, and only negative lengths are rejected.
		if (value < 0) {
			String info = BundleMessages
					.getBundleMessage("value",
							"ThemeLabel_TheArgumentOfMaxLabelLengthShouldBePositive",
							"mapping_resources");
			throw new IllegalArgumentException(info);
		}

		ThemeLabelNative.jni_SetMaxLabelLength(getHandle(), value);
	}

	/**
	 * 取得超过统计专题图单个标签最大长度时的显示模式。
	 * 
	 * @return - 超过统计专题图单个标签最大长度时的显示模式。
	 */
	public OverLengthLabelMode getOverLengthMode() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"getOverLengthMode()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		// Reverses the mapping that setOverLengthMode applies with EnumHelper.toUgcValue, turning
		// the native integer back into an OverLengthLabelMode.
		int value = ThemeLabelNative.jni_GetOverLengthMode(getHandle());
		return (OverLengthLabelMode) EnumHelper.fromUgcValue(
				OverLengthLabelMode.class, value);
	}

	/**
	 * 设置超过统计专题图单个标签最大长度时的显示模式。
	 * 
	 * @param value
	 *            - 超过统计专题图单个标签最大长度时的显示模式。
	 */
	public void setOverLengthMode(OverLengthLabelMode value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setOverLenghMode(OverLengthLabelMode value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		if (value == null) {
			String info = BundleMessages.getBundleMessage("value",
					"Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(info);
		}

		int ugcData = EnumHelper.toUgcValue(value);
		ThemeLabelNative.jni_SetOverLengthMode(getHandle(), ugcData);
	}

	/**
	 * 取得是否绕排或者过长截断。
	 * 
	 * @return - 如果允许绕排或者过长截断，则为 true，否则为 false 。
	 */
	public boolean isFlowEnabled() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"getIsFlowEnabled()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		return ThemeLabelNative.jni_GetIsFlowEnabled(getHandle());
	}

	/**
	 * 设置是否绕排或者过长截断。
	 * 
	 * @param value
	 *            - 设置是否允许绕排或者过长截断，true 表示允许，false 表示不允许 。
	 */
	public void setFlowEnabled(boolean value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setIsFlowEnabled(boolean value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		ThemeLabelNative.jni_SetIsFlowEnabled(getHandle(), value);
	}

	/**
	 * 当空间对象的图上长度或者面积不满足空间对象最小允许尺寸时，是否对该空间对象标注标签。
	 * 
	 * @return - 当空间对象的图上长度或者面积不满足空间对象最小允许尺寸时，是否对该空间对象标注标签。
	 */
	public boolean isSmallGeometryLabeled() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"isSmallGeometryLabeled()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		return ThemeLabelNative.jni_GetIsSmallGeometryLabeled(getHandle());
	}

	/**
	 * 设置当空间对象的图上长度或者面积不满足空间对象最小允许尺寸时，是否对该空间对象标注标签。
	 * 
	 * @param value
	 *            - 当空间对象的图上长度或者面积不满足空间对象最小允许尺寸时，是否对该空间对象标注标签。
	 */
	public void setSmallGeometryLabeled(boolean value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setSmallGeometryLabeled(boolean value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		ThemeLabelNative.jni_SetSmallGeometryLabeled(getHandle(), value);
	}

	/**
	 * 获取沿线标签的排列方向。
	 * 
	 * @return - 沿线标签的排列方向。
	 */
	public AlongLineDirection getAlongLineDirection() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"getAlongLineDirection()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		// Same integer-to-enum mapping as the other enum getters, here for AlongLineDirection.
		int value = ThemeLabelNative.jni_GetAlongLineDirection(getHandle());
		return (AlongLineDirection) EnumHelper.fromUgcValue(
				AlongLineDirection.class, value);
	}

	/**
	 * 设置沿线标签的排列方向。
	 * 
	 * @param value
	 *            - 沿线标签的排列方向。
	 */
	public void setAlongLineDirection(AlongLineDirection value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setAlongLineDirection(AlongLineDirection value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		if (value == null) {
			String info = BundleMessages.getBundleMessage("value",
					"Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(info);
		}

		int ugcData = EnumHelper.toUgcValue(value);
		ThemeLabelNative.jni_SetAlongLineDirection(getHandle(), ugcData);
	}

	/**
	 * 获取是否将标签沿线标绘。
	 * 
	 * @return - 如果沿线标绘标签，则为 true，否则为 false。
	 */
	public boolean isAlongLine() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage("isAlongLine()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		return ThemeLabelNative.jni_GetIsAlongLine(getHandle());
	}

	/**
	 * 设置是否将标签沿线标绘。
	 * 
	 * @param value
	 *            - 设置是否沿线标绘标签，true 表示按线标绘，false 表示不按线标绘 。
	 */
	public void setAlongLine(boolean value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setIsAlongLine(boolean value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		// After the flag is stored, the spacing ratio is always reset to 1.1, whether the flag is
		// turned on or off. This overwrites any ratio set earlier, so a different ratio has to be
		// set with setAlongLineSpaceRatio after this call.
		ThemeLabelNative.jni_SetIsAlongLine(getHandle(), value);

		// 同时将沿线标签间距比例设为 1.1。
		setAlongLineSpaceRatio(1.1);
	}

	/**
	 * 获取标签角度是否固定为正方向。
	 * 
	 * @return - 标签角度是否固定为正方向。
	 * 
	 */
	public boolean isAngleFixed() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage("getIsAngleFixed()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		return ThemeLabelNative.jni_GetIsAngleFixed(getHandle());
	}

	/**
	 * 设置标签角度是否固定为正方向。
	 * 
	 * @param value
	 *            - true 表示标签角度固定为正方向，false 表示标签按照原始的角度进行标绘 。
	 */
	public void setAngleFixed(boolean value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setIsAngleFixed(boolean value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		ThemeLabelNative.jni_SetIsAngleFixed(getHandle(), value);
	}

	/**
	 * 获取是否避免标签重叠。
	 * 
	 * @return - 如果避免标签重叠，则为 true ，否则为 false
	 */
	public boolean isOverlapAvoided() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"getIsOverlapAvoided()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		return ThemeLabelNative.jni_GetIsOverlapAvoid(getHandle());
	}

	/**
	 * 设置是否避免标签重叠
	 * 
	 * @param value
	 *            - true 表示避免标签重叠，false 表示不避免标签重叠 。
	 */
	public void setOverlapAvoided(boolean value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setIsOverlapAvoided(boolean value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		// The Java-side flag name differs from the native one, but the value is passed through
		// unchanged in both directions.
		ThemeLabelNative.jni_SetIsOverlapAvoid(getHandle(), value);
	}

	/**
	 * 获取线标设置是否避让自身重复标注（适用于地图旋转角度比较大,<br>
	 * 标签重复标注的情况）。
	 * 
	 * @return - 是否避让自身重复标注。
	 */
	public boolean isRepeatIntervalFixed() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"isRepeatIntervalFixed()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		return ThemeLabelNative.jni_GetRepeatIntervalFixed(getHandle());
	}

	/**
	 * 设置线标设置是否避让自身重复标注（适用于地图旋转角度比较大,<br>
	 * 标签重复标注的情况）。
	 * 
	 * @param value
	 *            - 是否避让自身重复标注。
	 */
	public void setRepeatIntervalFixed(boolean value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setRepeatIntervalFixed(boolean value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		ThemeLabelNative.jni_SetRepeatIntervalFixed(getHandle(), value);
	}

	/**
	 * 获得线标间隔，当参数大于0且参数小于1时，线标间隔为系统自动计算；<br>
	 * 当参数等于0时，绘制1个线标；当参数大于等于1时，其值就是线标间隔。
	 * 
	 * @return - 线标间隔。
	 */
	public double getLabelRepeatInterval() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"getLabelRepeatInterval()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		return ThemeLabelNative.jni_GetLabelRepeatInterval(getHandle());
	}

	/**
	 * 设置线标间隔。
	 * 
	 * @param value
	 *            - 线标间隔。
	 */
	public void setLabelRepeatInterval(double value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setLabelRepeatInterval(double value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		// No range check happens on this side. Per the getter's description, 0 means a single
		// label, values between 0 and 1 mean an automatic interval, and values of 1 or more are
		// the interval itself.
		ThemeLabelNative.jni_SetLabelRepeatInterval(getHandle(), value);
	}

	/**
	 * 获取 X 方向的偏移量。X 方向偏移量可以为像素量，即以“0+数字”或“数字”（表明偏移量的单位为像素）的形式表示，<br>
	 * 也可为百分比量，即数字后加百分号（表明偏移量在 X 方向的大小根据文本宽度的百分比自动计算）的形式表示。
	 * 
	 * @return - 统计专题图从 X 方向的偏移量。
	 */
	public String getOffsetX() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage("getOffsetX()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		return ThemeLabelNative.jni_GetOffsetX(getHandle());
	}

	/**
	 * 设置 X 方向的偏移量。偏移量可以为像素量，即以“0+数字”或“数字”（表明偏移量的单位为像素）的形式表示，<br>
	 * 也可为百分比量，即数字后加百分号（表明偏移量在 X 方向的大小根据文本宽度的百分比自动计算）的形式表示。
	 * 
	 * @param value
	 *            - 统计专题图从 X 方向的偏移量。
	 */
	public void setOffsetX(String value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setOffsetX(String value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		// A null offset is stored as an empty string, so the getter then returns "" rather than
		// null. The same rule applies to setOffsetY.
		if (value == null) {
			value = "";
		}
		ThemeLabelNative.jni_SetOffsetX(getHandle(), value);
	}

	/**
	 * 获取 Y 方向的偏移量。Y 方向偏移量可以为像素量，即以“0+数字”或“数字”（表明偏移量的单位为像素）的形式表示，<br>
	 * 也可为百分比量，即数字后加百分号（表明偏移量在 Y 方向的大小根据文本宽度的百分比自动计算）的形式表示。 <br>
	 * 
	 * @return 统计专题图从 Y 方向的偏移量。
	 */
	public String getOffsetY() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage("getOffsetY()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		return ThemeLabelNative.jni_GetOffsetY(getHandle());
	}

	/**
	 * 设置 Y 方向的偏移量。偏移量可以为像素量，即以“0+数字”或“数字”（表明偏移量的单位为像素）的形式表示，<br>
	 * 也可为百分比量，即数字后加百分号（表明偏移量在 Y 方向的大小根据文本宽度的百分比自动计算）的形式表示。
	 * 
	 * @param value
	 *            - 统计专题图从 Y 方向的偏移量。
	 */
	public void setOffsetY(String value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setOffsetY(String value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		if (value == null) {
			value = "";
		}
		ThemeLabelNative.jni_SetOffsetY(getHandle(), value);
	}

	/**
	 * 获取统计专题图引出线的风格。
	 * 
	 * @return - 统计专题图引出线的风格。
	 */
	public GeoStyle getLeaderLineStyle() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"getLeaderLineStyle()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		// Cached once and reused, in the same way as the background style. fromXML and clearHandle
		// release it so that it is re-read from native afterwards.
		if (leaderLineStyle == null) {
			long handle = ThemeLabelNative.jni_GetLeaderLineStyle(getHandle());
			if (handle != 0) {
				leaderLineStyle = GeoStyleHelper.createGeoStyle(handle);
			}
		}

		return leaderLineStyle;
	}

	/**
	 * 设置统计专题图引出线的风格。
	 * 
	 * @param style
	 *            - 统计专题图引出线的风格。
	 */
	public void setLeaderLineStyle(GeoStyle style) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setLeaderLineStyle(GeoStyle style)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		if (style == null) {
			String info = BundleMessages.getBundleMessage("style",
					"Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(info);
		}

		if (InternalHandleDisposable.getHandle(style) == 0) {
			String info = BundleMessages.getBundleMessage("style",
					"Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(info);
		}

		// 使用native 的方法克隆一个到C++端的内存。
		long handle = InternalHandleDisposable.getHandle(style.clone());
		// As with setBackStyle, native receives the clone's handle, not the caller's style.
		ThemeLabelNative.jni_SetLeaderLineStyle(getHandle(), handle);
	}

	/**
	 * 取得是否显示统计专题图引出线。
	 * 
	 * @return - 如果显示引出线，则为true，否则为false。
	 */
	public boolean isLeaderLineDisplayed() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"getIsLeaderLineDisplayed()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		return ThemeLabelNative.jni_GetIsLeaderLineDisplayed(getHandle());
	}

	/**
	 * 设置是否显示统计专题图引出线
	 * 
	 * @param value
	 *            - 设置是否显示统计专题图引出线，true 表示显示，false 表示不显示
	 */
	public void setLeaderLineDisplayed(boolean value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setIsLeaderLineDisplayed(boolean value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		ThemeLabelNative.jni_SetIsLeaderLineDisplayed(getHandle(), value);
	}

	/**
	 * 取得统计专题图子项取值范围字段表达式。
	 * 
	 * @return - 统计专题图子项取值范围字段表达式。
	 */
	public String getRangeExpression() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"getRangeExpression()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		return ThemeLabelNative.jni_GetRangeExpression(getHandle());
	}

	/**
	 * 设置统计专题图子项取值范围字段表达式。
	 * 
	 * @param value
	 *            - 设置统计专题图子项取值范围字段表达式，字段名和字段别名都可以使用。
	 */
	public void setRangeExpression(String value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setRangeExpression(String value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		// A null expression is sent to native as an empty string, so the getter never returns null
		// for a value set through this method.
		if (value == null) {
			value = "";
		}

		ThemeLabelNative.jni_SetRangeExpression(getHandle(), value);
	}

	/**
	 * 取得统计专题图标签专题图标签表达式。
	 * 
	 * @return - 统计专题图标签专题图标签表达式。
	 */
	public String getLabelExpression() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"getLabelExpression()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		// The label expression is read directly from native on every call. Nothing is cached on
		// the Java side.
		return ThemeLabelNative.jni_GetLabelExpression(getHandle());
	}

	/**
	 * 设置统计专题图标签专题图标签表达式。
	 * 
	 * @param value
	 *            - 设置统计专题图标签专题图标签表达式，字段名和字段别名都可以使用。
	 */
	public void setLabelExpression(String value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setLabelExpression(String value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		if (value == null) {
			value = "";
		}

		ThemeLabelNative.jni_SetLabelExpression(getHandle(), value);
	}

	/**
	 * 获得统一专题标签风格。
	 * 
	 * @return ThemeLabel的TextStyle属性。
	 */
	public TextStyle getUniformStyle() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage("getUniformStyle()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		// Created on the first call and kept until clearHandle. fromXML does not drop this cache.
		if (uniformStyle == null) {
			long handle = ThemeLabelNative.jni_GetUniformStyle(getHandle());
			if (handle != 0) {
				uniformStyle = TextStyleHelper.createTextStyle(handle);
			}
		}
		return uniformStyle;
	}

	/**
	 * 设置统一专题标签风格。
	 * 
	 * @param value
	 *            - ThemeLabel的TextStyle属性。
	 */
	public void setUniformStyle(TextStyle value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setUniformStyle(TextStyle style)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		if (value == null) {
			String info = BundleMessages.getBundleMessage("style",
					"Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		if (InternalHandleHelper.getHandle(value) == 0) {
			String info = BundleMessages.getBundleMessage("style",
					"Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(info);
		}

		// The style is cloned and only the clone's handle reaches native, so the caller's
		// TextStyle is not handed to the theme.
		TextStyle style = value.clone();

		long handle = InternalHandleHelper.getHandle(style);
		ThemeLabelNative.jni_SetUniformStyle(getHandle(), handle);
	}

	/**
	 * 向统计专题图的头部添加一个统计标签专题图子项。
	 * 
	 * @param item
	 *            - 要添加的统计标签专题图子项。
	 * @return - 添加是否成功，如果返回 true，则为成功，否则为失败。
	 */
	public boolean addToHead(ThemeLabelItem item) {
		// Passes isAdjust as false, so a reversed range or a range that does not touch the
		// existing ranges throws instead of being corrected.
		return addToHead(item, false);
	}

	/**
	 * 向统计专题图的尾部添加一个统计标签专题图子项。
	 * 
	 * @param item
	 *            - 要添加的统计标签专题图子项。
	 * @return - 添加是否成功，如果返回 true，则为成功，否则为失败。
	 */
	public boolean addToTail(ThemeLabelItem item) {
		return addToTail(item, false);
	}

	/**
	 * 向统计专题图的头部添加一个统计标签专题图子项。
	 * 
	 * @param item
	 *            - 要添加的统计标签专题图子项。
	 * @param isAdjust
	 *            - 是否自动调整子项不合法的起止值。
	 * @return - 添加是否成功，如果返回 true，则为成功，否则为失败。
	 */
	public boolean addToHead(ThemeLabelItem item, boolean isAdjust) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"addToHead(ThemeLabelItem item)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		// start >= end covers both reversed and empty ranges. With isAdjust, an empty range
		// (difference within Toolkit.isZero) returns false, and a reversed one is swapped in place
		// on the caller's item, so start 30 and end 10 become 10..30.
		if (item.getStart() >= item.getEnd()) {
			if (!isAdjust) {
				// 运行时的异常，还是抛出非受控异常。
				String info = BundleMessages
						.getBundleMessage("item",
								"ThemeLabel_TheEndShouldBeBiggerTheStart",
								"mapping_resources");
				throw new IllegalArgumentException(info);
			}
			if (Toolkit.isZero(item.getStart() - item.getEnd())) {
				return false;
			}
			Double temp = item.getStart();
			item.setStart(item.getEnd());
			item.setEnd(temp);
		}
		// A new head range must end exactly where the first existing range starts. With
		// breakpoints [10, 20, 30] and an item 5..12, a call without adjust throws. With adjust,
		// the end becomes 10, and since 5 < 10 the item is added, giving [5, 10, 20, 30]. Any
		// adjustment stays on the caller's item even when false is returned.
		if (getCount() > 0) {
			double firstValue = ThemeLabelNative.jni_GetValueAt(getHandle(), 0);
			if (!Toolkit.isZero(item.getEnd() - firstValue)) {
				if (!isAdjust) {
					String info = BundleMessages.getBundleMessage(
							"item.getEnd()",
							"ThemeLabel_InvalidEndOfItem", "mapping_resources");
					throw new IllegalArgumentException(info);
				}
				item.setEnd(firstValue);
			}
			double startValue = item.getStart();
			// A start equal to or above the first breakpoint would leave an empty or overlapping
			// range, so false is returned even after the end was moved. For example, item 12..15
			// on [10, 20, 30] becomes 12..10 and is refused.
			if (Toolkit.isZero(startValue - firstValue)) {
				return false;
			} else if (startValue > firstValue) {
				return false;
			}
		}

		// A copy of the item, possibly adjusted above, supplies the caption, visibility, style
		// handle and bounds that native receives.
		ThemeLabelItem copyItem = new ThemeLabelItem(item);
		long handle = InternalHandleHelper.getHandle(copyItem.getStyle());
		boolean success = ThemeLabelNative.jni_AddToHead(getHandle(),
				copyItem.getCaption(), copyItem.isVisible(),
				handle, copyItem.getStart(), copyItem.getEnd());
		// On success, a new placeholder goes in at position 0 to match the new first range. Every
		// later index has shifted by one, so refreshItemStyles rebinds the style handles of all
		// items.
		if (success) {
			ThemeLabelItem themeLabelItem = new ThemeLabelItem(this);
			items.add(0, themeLabelItem);
			refreshItemStyles();
		}
		return success;

	}

	/**
	 * 向统计专题图的尾部添加一个统计标签专题图子项。
	 * 
	 * @param item
	 *            - 要添加的统计标签专题图子项。
	 * @param isAdjust
	 *            - 是否自动调整子项不合法的起止值。
	 * @return - 布尔值，表示操作是否成功。
	 */
	public boolean addToTail(ThemeLabelItem item, boolean isAdjust) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"addToTail(ThemeLabelItem item)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		// Same reversed-or-empty handling as in addToHead. Equal bounds return false, and reversed
		// bounds are swapped on the caller's item when isAdjust is true.
		if (item.getStart() >= item.getEnd()) {
			if (!isAdjust) {
				String info = BundleMessages
						.getBundleMessage("item",
								"ThemeLabel_TheEndShouldBeBiggerTheStart",
								"mapping_resources");
				throw new IllegalArgumentException(info);
			}
			if (Toolkit.isZero(item.getStart() - item.getEnd())) {
				return false;
			}
			Double temp = item.getStart();
			item.setStart(item.getEnd());
			item.setEnd(temp);
		}
		// The tail anchor is breakpoint number count, which is the last value. With [10, 20, 30],
		// count is 2 and the value read is 30, so the new item must start at 30.
		int count = getCount();
		if (count > 0) {
			double lastValue = ThemeLabelNative.jni_GetValueAt(getHandle(),
					count);
			if (!Toolkit.isZero(item.getStart() - lastValue)) {
				if (!isAdjust) {
					String info = BundleMessages.getBundleMessage(
							"item.getStart()",
							"ThemeLabel_InavlidStartOfItem",
							"mapping_resources");
					throw new IllegalArgumentException(info);
				}
				item.setStart(lastValue);
			}
			double endValue = item.getEnd();
			// If the start did not match, adjust has already moved it to the last breakpoint. Item
			// 25..50 on [10, 20, 30] becomes 30..50 and is appended, giving [10, 20, 30, 50]. An
			// end at or below 30 returns false.
			if (Toolkit.isZero(lastValue - endValue)) {
				return false;
			} else if (endValue < lastValue) {
				return false;
			}
		}

		ThemeLabelItem copyItem = new ThemeLabelItem(item);
		long handle = InternalHandleHelper.getHandle(copyItem.getStyle());
		boolean success = ThemeLabelNative.jni_AddToTail(getHandle(),
				copyItem.getCaption(), copyItem.isVisible(),
				handle, copyItem.getStart(), copyItem.getEnd());
		// The appended placeholder matches the new last range. Style handles are refreshed because
		// native may hand back a different handle per item after the change.
		if (success) {
			ThemeLabelItem themeLabelItem = new ThemeLabelItem(this);
			items.add(themeLabelItem);
			refreshItemStyles();
		}
		return success;
	}

	/**
	 * 分隔专题图的某一项。
	 * 
	 * @param index
	 *            - 统计标签专题图子项的索引号(由子项的值构成索引)。
	 * @param splitValue
	 *            - 分隔值。
	 * @param textStyle
	 *            - 分隔后第一项的字符风格。
	 * @param captionLeftThanSplitValue
	 *            - 分隔后第一项的标题。
	 * @param textStyleEqualToThanSplitValue
	 *            - 分隔后第二项的字符风格。
	 * @param captionEqualToThanSplitValue
	 *            - 分隔后第二项的标题。
	 * @return - 布尔值，表示操作是否成功。
	 */
	public boolean split(int index, double splitValue, TextStyle textStyle,
			String captionLeftThanSplitValue,
			TextStyle textStyleEqualToThanSplitValue,
			String captionEqualToThanSplitValue) {

		if (getHandle() == 0) {
			String info = BundleMessages
					.getBundleMessage(
							"split(int index, double splitValue, TextStyle style1, String caption1, TextStyle style2, String caption2)",
							"Handle_ObjectHasBeenDisposed",
							"mapping_resources");
			throw new IllegalStateException(info);
		}

		// The index must name an existing range. Breakpoints index and index + 1 bound that range
		// and are read after the style checks.
		int count = getCount();
		if (index < 0 || index >= count) {
			String info = BundleMessages.getBundleMessage("index",
					"Global_IndexOutOfBounds", "mapping_resources");
			throw new IndexOutOfBoundsException(info);
		}
		if (textStyle == null) {
			String info = BundleMessages.getBundleMessage("style1",
					"Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		if (InternalHandle.getHandle(textStyle) == 0) {
			String info = BundleMessages.getBundleMessage("style1",
					"Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(info);
		}
		if (textStyleEqualToThanSplitValue == null) {
			String info = BundleMessages.getBundleMessage("style2",
					"Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		if (InternalHandle.getHandle(textStyleEqualToThanSplitValue) == 0) {
			String info = BundleMessages.getBundleMessage("style2",
					"Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(info);
		}
		// With [10, 20, 30] and index 1, this reads 20 and 30. The split value must lie strictly
		// inside, so 25 is accepted while 20 or 30 throw.
		double beginValue = ThemeLabelNative.jni_GetValueAt(getHandle(), index);
		double endValue = ThemeLabelNative.jni_GetValueAt(getHandle(),
				index + 1);
		if (splitValue <= beginValue || splitValue >= endValue) {
			String info = BundleMessages.getBundleMessage("splitValue",
					"ThemeLabel_InvalidSplitValue", "mapping_resources");
			throw new IllegalArgumentException(info);
		}

		// Captions must contain a non-whitespace character. They are checked after the split
		// value, so when both are bad the split-value error is the one raised.
		if (captionLeftThanSplitValue == null
				|| captionLeftThanSplitValue.trim().length() == 0) {
			String info = BundleMessages.getBundleMessage("caption1",
					"Global_StringIsNullOrEmpty", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		if (captionEqualToThanSplitValue == null
				|| captionEqualToThanSplitValue.trim().length() == 0) {
			String info = BundleMessages.getBundleMessage("caption2",
					"Global_StringIsNullOrEmpty", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		// Both styles are cloned, and only the clones' handles are passed to native.
		long textStyleLHandle = InternalHandle.getHandle(textStyle.clone());
		long textStyleEHandle = InternalHandle.getHandle(textStyleEqualToThanSplitValue.clone());
		boolean success = ThemeLabelNative.jni_Split(getHandle(), index, splitValue,
				textStyleLHandle, captionLeftThanSplitValue,
				textStyleEHandle, captionEqualToThanSplitValue);

		// A successful split turns one range into two, so a placeholder is inserted right after
		// the split range at index + 1. Splitting index 1 of [10, 20, 30] at 25 gives [10, 20, 25,
		// 30] and three items. Styles are then rebound for every index.
		if (success) {
			ThemeLabelItem item = new ThemeLabelItem(this);
			items.add(index + 1, item);
			refreshItemStyles();
		}
		return success;
	}

	/**
	 * 合并统计专题图指定的标签子项。
	 * 
	 * @param index
	 *            - 统计标签专题图子项的索引号(由子项的值构成索引)。
	 * @param count
	 *            - 要合并项的个数。
	 * @param style
	 *            - 合并后，标签的风格。
	 * @param caption
	 *            - 合并后，标签的标题。
	 * @return 布尔值，表示操作是否成功。
	 */
	public boolean merge(int index, int count, TextStyle style, String caption) {
		if (getHandle() == 0) {
			String info = BundleMessages
					.getBundleMessage(
							"merge(int index, int count, TextStyle style, String caption)",
							"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		int totalCount = getCount();
		if (index < 0 || index >= totalCount) {
			String info = BundleMessages.getBundleMessage("index",
					"Global_IndexOutOfBounds", "mapping_resources");
			throw new IndexOutOfBoundsException(info);
		}
		// index + count < index catches a negative count and int overflow. The upper test keeps
		// the merged block inside the range list, so with 4 ranges and index 1 the count may be at
		// most 3.
		if (index + count < index || index + count > totalCount) {
			String info = BundleMessages
					.getBundleMessage("count",
							"ThemeLabel_TheCountIsInvalid", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		if (caption == null || caption.trim().length() == 0) {
			String info = BundleMessages.getBundleMessage("caption",
					"Global_StringIsNullOrEmpty", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		if (style == null) {
			String info = BundleMessages.getBundleMessage("style",
					"Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		// A disposed style is reported with the Handle_ObjectHasBeenDisposed message key, but as
		// an IllegalArgumentException like the other argument checks.
		if (InternalHandle.getHandle(style) == 0) {
			String info = BundleMessages.getBundleMessage("style",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		// A count of zero reports success without calling native. Validation has already run by
		// then, so a bad caption or style still throws.
		if (count == 0) {
			return true;
		}

		long handle = InternalHandle.getHandle(style.clone());
		boolean success = ThemeLabelNative.jni_Merge(getHandle(), index, count,
				handle, caption);
		if (success) {
			// After the native merge, the code reads breakpoint index + 1 as the merged block's
			// end. With [10, 20, 30, 40], index 0 and count 3, that read yields 40. The surviving
			// item then gets that end, the new caption and its own clone of the style.
			ThemeLabelItem item = (ThemeLabelItem) items.get(index);
			item.setEnd(ThemeLabelNative.jni_GetValueAt(getHandle(), index + 1));
			item.setCaption(caption);
			item.setStyle(style.clone());

			// Each pass removes at index + 1, and the next merged-away placeholder then shifts
			// into that slot, so count - 1 passes drop exactly the absorbed ranges. Each
			// placeholder's handle is released before it leaves the list.
			for (int i = 0; i < count - 1; i++) {
				((ThemeLabelItem) items.get(index + 1)).releaseHandle();
				items.remove(index + 1);
			}
			refreshItemStyles();
		}
		return success;
	}

	/**
	 * 清空统计标签专题图中的所有子项。
	 */
	public void clear() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage("clear()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		// Native ranges are cleared first. After that, each placeholder's handle is released and
		// the list is emptied, unless clearHandle has already set the list to null.
		ThemeLabelNative.jni_Clear(getHandle());
		if (items != null) {
			clearItems();
		}
	}

	/**
	 * 默认设置该专题图中的子项。
	 * 
	 * @param dataset
	 *            - 参与专题制作的数据集。
	 * @param rangeExpression
	 *            - 制作单值专题图所使用的表达式，通常为字段名，字段别名都可以使用。
	 * @param rangeMode
	 *            - 制作单值专题图时范围分段模式。
	 * @param rangeParameter
	 *            - 制作单值专题图时范围分段参数。
	 * @return - 用于获取新建的对象，如果失败则返回null。
	 */
	public static ThemeLabel makeDefault(DatasetVector dataset,
			String rangeExpression, RangeMode rangeMode, double rangeParameter) {
		// Passes null for both the gradient and the join items. The full overload then substitutes
		// YELLOWRED and an empty JoinItems.
		return makeDefault(dataset, rangeExpression, rangeMode, rangeParameter,
				null, null);
	}
	
	/**
	 * 默认设置该专题图中的子项。
	 * 
	 * @param dataset
	 *            - 参与专题制作的数据集。
	 * @param rangeExpression
	 *            - 制作单值专题图所使用的表达式，通常为字段名，字段别名都可以使用。
	 * @param rangeMode
	 *            - 制作单值专题图时范围分段模式。
	 * @param rangeParameter
	 *            - 制作单值专题图时范围分段参数。
	 * @param color
	 *            - 专题图的统一颜色或者颜色渐变方案。
	 * @return - 用于获取新建的对象，如果失败则返回null。
	 */
	public static ThemeLabel makeDefault(DatasetVector dataset,
			String rangeExpression, RangeMode rangeMode, double rangeParameter,
			ColorGradientType color) {
		return makeDefault(dataset, rangeExpression, rangeMode, rangeParameter,
				color, null);
	}

	/**
	 * 默认设置该专题图中的子项。
	 * 
	 * @param dataset
	 *            - 参与专题制作的数据集。
	 * @param rangeExpression
	 *            - 制作单值专题图所使用的表达式，通常为字段名，字段别名都可以使用。
	 * @param rangeMode
	 *            - 制作单值专题图时范围分段模式。
	 * @param rangeParameter
	 *            - 制作单值专题图时范围分段参数。
	 * @param gradientType
	 *            - 专题图的颜色渐变方案，为 null 时使用 YELLOWRED。
	 * @param joinItems
	 *            - 要添加的外部数据表。
	 * @return - 用于获取新建的对象，如果失败则返回null。
	 */
	public static ThemeLabel makeDefault(DatasetVector dataset,
			String rangeExpression, RangeMode rangeMode, double rangeParameter,
			ColorGradientType gradientType, JoinItems joinItems) {
		// The dataset must have a live handle. A zero handle is reported as a disposed argument
		// before anything else is checked.
		long datasetHandle = InternalHandleHelper.getHandle(dataset);
		if (datasetHandle == 0) {
			String info = BundleMessages.getBundleMessage("dataset",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		if (rangeExpression == null || rangeExpression.trim().length() == 0) {
			String info = BundleMessages.getBundleMessage("rangeExpression",
					"Global_StringIsNullOrEmpty", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		// A missing join list is replaced by a new, empty JoinItems, so native always receives a
		// join handle.
		if (joinItems == null) {
			joinItems = new JoinItems();
		}

		long joinItemsHandle = InternalHandleHelper.getHandle(joinItems);
		if (joinItemsHandle == 0) {
			String info = BundleMessages.getBundleMessage("joinItems",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		if (rangeMode == null) {
			String info = BundleMessages.getBundleMessage("rangeMode",
					"Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		// For EQUALINTERVAL, SQUAREROOT, LOGARITHM and QUANTILE, the parameter must be at least 1,
		// so 0.5 throws. CUSTOMINTERVAL only rejects negatives, and any other mode reaches native
		// without a parameter check.
		if ((rangeMode.equals(RangeMode.EQUALINTERVAL)
				|| rangeMode.equals(RangeMode.SQUAREROOT)
				|| rangeMode.equals(RangeMode.LOGARITHM) || rangeMode
					.equals(RangeMode.QUANTILE))
				&& rangeParameter < 1) {
			String info = BundleMessages
					.getBundleMessage(
							"rangeParameter",
							"ThemeLabel_TheArgumentOfRangeParameterShouldNotBeLessThanOneRange",
							"mapping_resources");
			throw new IllegalArgumentException(info);
		}
		if (rangeMode.equals(RangeMode.CUSTOMINTERVAL) && rangeParameter < 0) {
			String info = BundleMessages
					.getBundleMessage("rangeParameter",
							"ThemeLabel_TheArgumentOfRangeParameterShouldBePositive",
							"mapping_resources");
			throw new IllegalArgumentException(info);
		}
		if (gradientType == null) {
			gradientType = ColorGradientType.YELLOWRED;
		}

		// Both enums are converted to their native integer codes with EnumHelper.toUgcValue before
		// the call.
		long handle = ThemeLabelNative.jni_MakeDefault(datasetHandle,
				rangeExpression, joinItemsHandle, EnumHelper
						.toUgcValue(rangeMode), rangeParameter, EnumHelper
						.toUgcValue(gradientType));

		// A zero handle means native built nothing. In that case null is returned instead of
		// throwing.
		if (handle == 0) {
			return null;
		}

		// The handle is wrapped as disposable, so dispose may delete it. The constructor derives
		// the placeholders from the native value count, and setRangeMode records the requested
		// mode on the Java side.
		ThemeLabel themeLabel = new ThemeLabel(handle, true);
		themeLabel.setRangeMode(rangeMode);
		return themeLabel;
	}

	/**
	 * 获取输入值所在子项范围的索引号。
	 * 
	 * @param value
	 *            - 输入值。
	 * @return - 输入值所在子项范围的索引号，若输入值不在任何子项范围内，则为-1。
	 */
	public int indexOf(double value) {
		if (getHandle() == 0) {
			String info = BundleMessages
					.getBundleMessage("indexOf(double value)",
							"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		// All breakpoints are read in one native call into an array sized by the value count.
		int count = ThemeLabelNative.jni_GetValueCount(getHandle());
		double[] values = new double[count];
		ThemeLabelNative.jni_GetValues(getHandle(), values);

		// Ranges are half-open. With [10, 20, 30], the values 10 and 19.9 give 0 and 20 gives 1,
		// while 30 and 5 give -1. The first matching range wins, and with fewer than two values
		// the loop never runs and -1 is returned.
		for (int i = 0; i < count - 1; i++) {
			double startValue = values[i];
			double endValue = values[i + 1];
			if (startValue <= value && value < endValue) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 将统计专题图映射关系反转。
	 */
	public void reverseStyle() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage("reverseStyle()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		ThemeLabelNative.jni_ReverseStyle(getHandle());
	}

	/**
	 * 获取统一样式的混合文本风格。
	 * 
	 * @deprecated
	 * @return 混合文本风格。
	 */
	@Deprecated
	public MixedTextStyle getUniformMixedSytle() {
		// Delegates to the correctly spelled getter, so both names share the same cached wrapper.
		return getUniformMixedStyle();
	}

	/**
	 * 获取统一样式的混合文本风格。
	 * 
	 * @return - 混合文本风格。
	 */
	public MixedTextStyle getUniformMixedStyle() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"getUniformMixedSytle()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		// 只有 native 端启用了混合文本风格时才创建对象。
		if (uniformMixedStyle == null
				&& ThemeLabelNative.jni_GetUniformMixedSytle(getHandle())) {
			uniformMixedStyle = new MixedTextStyle(this);
		}
		// Returns null whenever the native flag is off and nothing has been cached.
		return uniformMixedStyle;
	}

	/**
	 * 设置统一样式的混合文本风格。
	 * 
	 * @deprecated
	 * @param value
	 *            - 混合文本风格。
	 */
	@Deprecated
	public void setUniformMixedSytle(MixedTextStyle value) {
		setUniformMixedStyle(value);
	}

	/**
	 * 设置统一样式的混合文本风格。
	 * 
	 * @param mixedTextStyle
	 *            - 混合文本风格。
	 */
	public void setUniformMixedStyle(MixedTextStyle mixedTextStyle) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setUniformMixedSytle(MixedTextStyle value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		// Null turns mixed styling off. The cached wrapper's handle is cleared and dropped, and
		// the native flag is set to false, so the getter returns null afterwards.
		if (mixedTextStyle == null) {
			if (uniformMixedStyle != null) {
				uniformMixedStyle.clearHandle();
				uniformMixedStyle = null;
			}

			ThemeLabelNative.jni_SetUniformMixedSytle(getHandle(), false);
			return;
		}
		// The flag is switched on first, and then the wrapper bound to this theme is created if
		// needed. The argument's properties are copied into that wrapper one by one, so the
		// argument object is not kept.
		ThemeLabelNative.jni_SetUniformMixedSytle(getHandle(), true);
		if (uniformMixedStyle == null) {
			uniformMixedStyle = new MixedTextStyle(this);
		}
		uniformMixedStyle.setDefaultStyle(mixedTextStyle.getDefaultStyle());
		// The separator is copied only when the source has one, so a null separator keeps whatever
		// separator the wrapper already had.
		if (mixedTextStyle.getSeparator() != null) {
			uniformMixedStyle.setSeparator(mixedTextStyle.getSeparator());
		}
		uniformMixedStyle.setSeparatorEnabled(mixedTextStyle.isSeparatorEnabled());
		uniformMixedStyle.setSplitIndexes(mixedTextStyle.getSplitIndexes());
		uniformMixedStyle.setStyles(mixedTextStyle.getStyles());
	}

	/**
	 * 获取表达式单值专题图混合标签对象。
	 * 
	 * @return - 表达式单值专题图混合标签对象。
	 */
	public LabelMatrix getLabels() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage("getLabels()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		// The first successful fetch also switches the native theme label type to MATRIX. Merely
		// reading the labels therefore changes the theme's label type.
		if (labels == null) {
			long handle = ThemeLabelNative
					.jni_GetThemeLabelLabelMatrix(getHandle());
			if (handle != 0) {
				labels = new LabelMatrix(handle, this);
				int value = EnumHelper.toUgcValue(ThemeLabelType.MATRIX);
				ThemeLabelNative.jni_SetThemeLabelType(getHandle(), value);
			}
		}

		return labels;
	}

	/**
	 * 设置表达式单值专题图混合标签对象。
	 * 
	 * @param value
	 *            - 表达式单值专题图混合标签对象。
	 */
	public void setLabels(LabelMatrix value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage("setLabels()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		int normalType = EnumHelper.toUgcValue(ThemeLabelType.NORMAL);

		// Null switches the type back to NORMAL and detaches the matrix by passing handle 0. Any
		// existing wrapper has its handle cleared so it no longer refers to native memory.
		if (value == null) {
			if (labels != null) {
				labels.clearHandle();
			}
			labels = null;
			ThemeLabelNative.jni_SetThemeLabelType(getHandle(), normalType);
			ThemeLabelNative.jni_SetThemeLabelLabelMatrix(getHandle(), 0);
			return;
		}

		if (InternalHandleHelper.getHandle(value) == 0) {
			// 不允许设置已被释放的对象，所以抛出异常而不是失效该对象。
			String info = BundleMessages
					.getBundleMessage("setLabels()",
							"Global_ArgumentObjectHasBeenDisposed",
							"mapping_resources");
			throw new IllegalStateException(info);
		}

		// The type is set to MATRIX before the matrix is attached. The handle that native returns
		// is what gets wrapped, not the handle of the value passed in.
		int type = EnumHelper.toUgcValue(ThemeLabelType.MATRIX);
		ThemeLabelNative.jni_SetThemeLabelType(getHandle(), type);
		long handle = ThemeLabelNative.jni_SetThemeLabelLabelMatrix(
				getHandle(), InternalHandleHelper.getHandle(value));
		// An existing wrapper is re-initialized in place. References obtained earlier from
		// getLabels therefore remain the same object and now refer to the newly set matrix.
		if (labels == null) {
			labels = new LabelMatrix(handle, this);
		} else {
			labels.clearHandle();
			labels.initFromHandle(handle, this);
		}

	}

	/**
	 * 获取父级标签专题图。
	 * 
	 * @return - 父级标签专题图。
	 */
	public ThemeLabel getParent() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage("getParent()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		return parent;
	}

	/**
	 * 获得标签的数值显示精度
	 * 
	 * @return 标签的数值显示精度，未设置时为 -1。
	 */
	public int getNumericPrecision() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"getNumericPrecision()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		// Native keeps precision as format text such as "0.3f", as written by setNumericPrecision.
		// An empty text means no precision is set, which is reported as -1.
		String result = ThemeLabelNative.jni_GetNumericPrecision(getHandle());
		if (result.equals("")) {
			return -1;
		}

		if (result.indexOf(".") == -1 || result.indexOf("f") == -1) {
			return -1;
		}

		// The characters between the first '.' and the first 'f' are parsed, so "0.3f" yields "3"
		// and then 3. Text there that is not an integer would make parseInt throw
		// NumberFormatException.
		result = result.substring(result.indexOf(".") + 1, result.indexOf("f"));

		return Integer.parseInt(result);
	}

	/**
	 * 设置标签的数值显示精度
	 * 
	 * @param value
	 *            - 标签的数值显示精度，小于 0 时清除设置。
	 */
	public void setNumericPrecision(int value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setNumericPrecision(int value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		// A negative value stores an empty string, which the getter reports as -1. A value of 2 is
		// stored as "0.2f".
		String result = "";
		if (value >= 0) {
			result = "0." + value + "f";
		}

		ThemeLabelNative.jni_SetNumericPrecision(getHandle(), result);
	}

	/**
	 * 获取标签的最大文本高度
	 * 
	 * @return 标签的最大文本高度。
	 */
	public int getMaxTextHeight() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"getMaxTextHeight()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		return ThemeLabelNative.jni_GetMaxTextHeight(getHandle());
	}

	/**
	 * 设置标签的最大文本高度
	 * 
	 * @param value
	 *            - 标签的最大文本高度。
	 */
	public void setMaxTextHeight(int value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setMaxTextHeight(int value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		// Zero is allowed, and only negative heights are rejected. setMinTextHeight,
		// setMaxTextWidth and setMinTextWidth apply the same rule.
		if (value < 0) {
			{
				String info = BundleMessages.getBundleMessage("value",
						"Global_ArgumentTypeInvalid", "mapping_resources");
				throw new IllegalArgumentException(info);
			}
		}
		ThemeLabelNative.jni_SetMaxTextHeight(getHandle(), value);
	}

	/**
	 * 获取标签的最小文本高度
	 * 
	 * @return 标签的最小文本高度。
	 */
	public int getMinTextHeight() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"getMinTextHeight()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		return ThemeLabelNative.jni_GetMinTextHeight(getHandle());
	}

	/**
	 * 设置标签的最小文本高度
	 * 
	 * @param value
	 *            - 标签的最小文本高度。
	 */
	public void setMinTextHeight(int value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setMinTextHeight(int value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		if (value < 0) {
			{
				String info = BundleMessages.getBundleMessage("value",
						"Global_ArgumentTypeInvalid", "mapping_resources");
				throw new IllegalArgumentException(info);
			}
		}
		ThemeLabelNative.jni_SetMinTextHeight(getHandle(), value);
	}

	/**
	 * 获取标签的最大文本宽度
	 * 
	 * @return 标签的最大文本宽度。
	 */
	public int getMaxTextWidth() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"getMaxTextHeight()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		return ThemeLabelNative.jni_GetMaxTextWidth(getHandle());
	}

	/**
	 * 设置标签的最大文本宽度
	 * 
	 * @param value
	 *            要设置标签的最大文本宽度。
	 */
	public void setMaxTextWidth(int value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setMaxTextWidth(int value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		if (value < 0) {
			{
				String info = BundleMessages.getBundleMessage("value",
						"Global_ArgumentTypeInvalid", "mapping_resources");
				throw new IllegalArgumentException(info);
			}
		}
		ThemeLabelNative.jni_SetMaxTextWidth(getHandle(), value);

	}

	/**
	 * 获取标签的最小文本宽度
	 * 
	 * @return 标签的最小文本宽度。
	 */
	public int getMinTextWidth() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"getMinTextWidth()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		return ThemeLabelNative.jni_GetMinTextWidth(getHandle());
	}

	/**
	 * 设置标签的最小文本宽度
	 * 
	 * @param value
	 *            要设置标签的最小文本宽度。
	 */
	public void setMinTextWidth(int value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setMinTextWidth(int result)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		if (value < 0) {
			String info = BundleMessages.getBundleMessage("value",
					"Global_ArgumentTypeInvalid", "mapping_resources");
			throw new IllegalArgumentException(info);
		}

		ThemeLabelNative.jni_SetMinTextWidth(getHandle(), value);

	}

	/**
	 * 获取标签的范围膨胀系数
	 * 
	 * @return 返回标签的范围膨胀系数
	 */
	public Size2D getTextExtentInflation() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"getTextExtentInflation()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		// Native fills index 0 with the width and index 1 with the height.
		double[] size = new double[2];
		ThemeLabelNative.jni_GetTextExtentInflation(getHandle(), size);

		// The cached Size2D is updated in place, so a caller holding an earlier return value sees
		// the new numbers.
		if (textExtentInflation == null) {
			textExtentInflation = new Size2D(size[0], size[1]);
		} else {
			textExtentInflation.setWidth(size[0]);
			textExtentInflation.setHeight(size[1]);
		}

		return textExtentInflation;
	}

	/**
	 * 设置标签范围的膨胀系数
	 * 
	 * @param value
	 *            要设置标签范围的膨胀系数。
	 */
	public void setTextExtentInflation(Size2D value) {

		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setTextExtentInflation(Size2D value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);

		}

		// A negative width or height is rejected, while zero in either dimension is accepted.
		if (value.getHeight() < 0 || value.getWidth() < 0) {
			String info = BundleMessages.getBundleMessage("value",
					"Global_ArgumentTypeInvalid", "mapping_resources");
			throw new IllegalArgumentException(info);
		}

		ThemeLabelNative.jni_SetTextExtentInflation(getHandle(),
				value.getWidth(), value.getHeight());
	}

	/**
	 * 获取是否避免标签重复
	 * 
	 * @return - 如果避免标签重复，则为 true ，否则为 false
	 */
	public boolean isRepeatedLabelAvoided() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"isRepeatedLableAvoided()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		return ThemeLabelNative.jni_IsRepeatedLableAvoided(getHandle());
	}

	/**
	 * 设置是否避免标签重复
	 * 
	 * @param value
	 *            - true 表示避免标签重复，false 表示不避免标签重复 。
	 */
	public void setRepeatedLabelAvoided(boolean value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setRepeatedLableAvoided(boolean value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		ThemeLabelNative.jni_SetRepeatedLableAvoided(getHandle(), value);
	}

	/**
	 * 获取标签的偏移量是否固定
	 * 
	 * @return 如果标签偏移量固定，则为 true ，否则为 false
	 */
	public boolean isOffsetFixed() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"IsOffsetFixed()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		return ThemeLabelNative.jni_isOffsetFixed(getHandle());
	}

	/**
	 * 设置标签的偏移量是否固定
	 * 
	 * @param value
	 *            - true 表示标签偏移量固定，false 表示标签偏移量不固定 。
	 */
	public void setOffsetFixed(boolean value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"SetOffsetFixed(boolean value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		ThemeLabelNative.jni_setOffsetFixed(getHandle(), value);
	}

	/**
	 * 销毁资源。
	 */
	public void dispose() {
		// A wrapper that does not own its native object (disposable is false) throws here instead
		// of deleting. A second call on a wrapper that owns its object does nothing, because the
		// handle is already zero.
		if (!getIsDisposable()) {
			String info = BundleMessages.getBundleMessage("dispose()",
					"Handle_UndisposableObject", "mapping_resources");
			throw new UnsupportedOperationException(info);
		}
		// The native object is deleted first. clearHandle then releases the cached wrappers and
		// placeholders and sets the handle to zero.
		if (getHandle() != 0) {
			ThemeLabelNative.jni_Delete(getHandle());
			clearHandle();
		}
	}

	/**
	 * 返回ThemeLabel 对象信息。
	 */
	@Override
	public String toString() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage("toString()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		// The text is built only from public getters after the handle check. getBackStyle and
		// getLeaderLineStyle may create and cache their wrappers as a side effect, and a null
		// style is appended as "null".
		StringBuffer sb = new StringBuffer();
		sb.append("{AlongLineDirection =");
		sb.append(getAlongLineDirection().name());
		sb.append(",IsSmallGeometryLabeled = ");
		sb.append(this.isSmallGeometryLabeled());
		sb.append("BackShape = ");
		sb.append(getBackShape().name());
		sb.append(",BackStyle = ");
		sb.append(getBackStyle());

		sb.append(",Count = ");
		sb.append(getCount());

		sb.append(",IsAlongLine = ");
		sb.append(isAlongLine());
		sb.append(",IsAngleFixed = ");
		sb.append(isAngleFixed());
		sb.append(",IsFlowEnabled = ");
		sb.append(isFlowEnabled());
		sb.append(",IsRepeatIntervalFixed = ");
		sb.append(isRepeatIntervalFixed());
		sb.append(",IsLeaderLineDisplayed = ");
		sb.append(isLeaderLineDisplayed());
		sb.append(",isOverlapAvoided = ");
		sb.append(isOverlapAvoided());

		sb.append(",LabelExpression = ");
		sb.append(getLabelExpression());
		sb.append(",LabelRepeatInterval = ");
		sb.append(getLabelRepeatInterval());
		sb.append(",LeaderLineStyle = ");
		sb.append(getLeaderLineStyle());
		sb.append(",MaxLabelLength = ");
		sb.append(getMaxLabelLength());
		sb.append(",OffsetX = ");
		sb.append(getOffsetX());
		sb.append(",OffsetY = ");
		sb.append(getOffsetY());
		sb.append(",OverLengthMode = ");
		sb.append(getOverLengthMode().name());

		sb.append(",RangeExpression = ");
		sb.append(getRangeExpression());

		sb.append("}\n");
		return sb.toString();
	}

	/**
	 * 获取是否避免标签邻域重叠
	 * 
	 * @deprecated
	 * @return 如果避免标签邻域重叠，则为 true ，否则为 false
	 */
	@Deprecated
	public boolean isAllDirectionsOverlapedAvoided() {
		return isAllDirectionsOverlappedAvoided();
	}

	/**
	 * 获取是否避免标签邻域重叠
	 * 
	 * @return - 如果避免标签邻域重叠，则为 true ，否则为 false
	 */
	public boolean isAllDirectionsOverlappedAvoided() {
		if (getHandle() == 0) {
			String info = BundleMessages
					.getBundleMessage("toString()",
							"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		// The native flag is read directly. The deprecated misspelled getter delegates here, so
		// both names return the same value.
		return ThemeLabelNative.jni_IsAllDirectionOverlap(getHandle());
	}

	/**
	 * 设置是否避免标签邻域重叠
	 * 
	 * @deprecated
	 * @param value
	 *            - true 表示避免标签邻域重叠，false 表示不避免标签邻域重叠 。
	 */
	@Deprecated
	public void setAllDirectionsOverlapedAvoided(boolean value) {
		setAllDirectionsOverlappedAvoided(value);
	}

	/**
	 * 设置是否避免标签邻域重叠
	 * 
	 * @param value
	 *            - true 表示避免标签邻域重叠，false 表示不避免标签邻域重叠 。
	 */
	public void setAllDirectionsOverlappedAvoided(boolean value) {
		if (getHandle() == 0) {
			String info = BundleMessages
					.getBundleMessage("toString()",
							"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		ThemeLabelNative.jni_SetAllDirectionOverlaped(getHandle(), value);
	}

	/**
	 * 获取沿线标签之间的距离与标签文本宽度的比例关系。
	 * 
	 * @return 返回沿线标签之间的距离与标签文本宽度的比例关系，类型是 double
	 */
	public double getAlongLineSpaceRatio() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"getAlongLineSpaceRatio()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		return ThemeLabelNative.jni_GetAlongLineSpaceRatio(getHandle());
	}

	/**
	 * 设置沿线标签之间的距离与标签文本宽度的比例关系。
	 * 
	 * @param value
	 *            - 沿线标签之间的距离与标签文本宽度的比例关系。
	 */
	public void setAlongLineSpaceRatio(double value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setAlongLineSpaceRatio()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		ThemeLabelNative.jni_SetAlongLineSpaceRatio(getHandle(), value);
	}

	// 从 XML 加载成功后，释放缓存的风格对象并重新加载子项。
	@Override
	public boolean fromXML(String xmlString) {
		// The base class loads the XML into the native theme, and the Java caches are touched only
		// when that load reports success.
		boolean loaded = super.fromXML(xmlString);
		if (loaded) {
			// The cached style wrappers are released so that the next getter re-reads them from
			// the reloaded native theme. loadItems then rebuilds the placeholders from the new
			// native count.
			if (backStyle != null) {
				GeoStyleHelper.releaseStyleHandle(backStyle);
				backStyle = null;
			}

			if (leaderLineStyle != null) {
				GeoStyleHelper.releaseStyleHandle(leaderLineStyle);
				leaderLineStyle = null;
			}

			loadItems();
		}

		return loaded;
	}

	/**
	 * The mode is read from native, not from the rangeMode field that makeDefault sets.
	 */
	public RangeMode getRangeMode() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage("getRangeMode()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		int value = ThemeLabelNative.jni_GetRangeMode(getHandle());
		return (RangeMode) EnumHelper.fromUgcValue(RangeMode.class, value);
	}

	public double getCustomInterval() {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"getCustomInterval()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		return ThemeLabelNative.jni_GetCustomInterval(getHandle());
	}

	@Override
	protected void clearHandle() {
		// Placeholders and every cached wrapper are released before setHandle(0). Leaving items
		// null makes the null checks in clear and loadItems skip the list afterwards.
		if (items != null) {
			clearItems();
			items = null;
		}
		if (backStyle != null) {
			GeoStyleHelper.releaseStyleHandle(backStyle);
			backStyle = null;
		}

		if (leaderLineStyle != null) {
			GeoStyleHelper.releaseStyleHandle(leaderLineStyle);
			leaderLineStyle = null;
		}
		if (uniformMixedStyle != null) {
			uniformMixedStyle.clearHandle();
			uniformMixedStyle = null;
		}
		if (labels != null) {
			labels.clearHandle();
			labels = null;
		}
		if (uniformStyle != null) {
			TextStyleHelper.releaseTextStyleHandle(uniformStyle);
			uniformStyle = null;
		}
		textExtentInflation = null;
		setHandle(0);
	}

	/**
	 * Package-level access to the live list rather than a copy. The copy constructor uses its
	 * size, and callers see any later changes.
	 */
	ArrayList getItems() {
		return items;
	}

	void setParent(ThemeLabel value) {
		parent = value;
	}

	// 清空和加载都要
	private void clearItems() {
		// Each placeholder's handle is released before the list is emptied, so removed
		// placeholders no longer hold their handles.
		int count = items.size();
		for (int i = 0; i < count; i++) {
			((ThemeLabelItem) items.get(i)).releaseHandle();
		}
		items.clear();
	}

	private void loadItems() {
		if (items != null) {
			clearItems();
		}

		// The count comes from native after the old list has been cleared, so the rebuilt list has
		// exactly one placeholder per reloaded range.
		int count = getCount();
		for (int i = 0; i < count; i++) {
			ThemeLabelItem item = new ThemeLabelItem(this);
			items.add(item);
		}
	}

	private void refreshItemStyles() {
		// One style handle per range is fetched in a single native call and given to the item at
		// the same index. This relies on items matching getCount, because getItem indexes into
		// that list.
		int count = getCount();
		long[] itemStyleHandle = new long[count];
		ThemeLabelNative.jni_GetStylesHandle(getHandle(), itemStyleHandle);

		for (int i = 0; i < count; i++) {
			getItem(i).setStyleHandle(itemStyleHandle[i]);
		}
	}

	private void resetNative() {
		// Needs a non-zero handle, which is why the default constructor calls this only after
		// setHandle.
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage("reset()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		ThemeLabelNative.jni_Reset(getHandle());
	}

	/**
	 * Only makeDefault calls this, to record the mode it was asked to build with.
	 */
	private void setRangeMode(RangeMode value) {
		rangeMode = value;
	}

	public boolean isTextExpression() {

		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"isTextExpression()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		// The native flag is read on each call and is not cached on the Java side.
		return ThemeLabelNative.jni_GetIsTextExpression(getHandle());
	}

	public void setisTextExpression(boolean value) {
		if (getHandle() == 0) {
			String info = BundleMessages.getBundleMessage(
					"setisTextExpression(boolean value)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		ThemeLabelNative.jni_SetIsTextExpression(getHandle(), value);
	}
}
