/*
 * Wraps a native grid range theme, reached through a handle, that splits grid cell values into
 * ranges bounded by a list of break values, and mirrors those ranges in a Java list of item
 * wrappers. Each method that changes ranges first checks that the handle is nonzero and validates
 * its arguments, then calls the native layer. Only when that call succeeds does it adjust the Java
 * list, so the list's size keeps matching getCount. Ranges come from makeDefault, the constructors
 * or fromXML, and can be added at either end, split, merged or cleared. dispose releases the
 * native object and drops the list, after which most methods throw IllegalStateException.
 */
package com.torrerio.mapping;

import com.torrerio.data.Color;
import com.torrerio.data.ColorGradientType;
import com.torrerio.data.DatasetGrid;
import com.torrerio.data.Toolkit;

import java.util.ArrayList;

public class ThemeGridRange extends Theme
{
     /**
      * Holds one ThemeGridRangeItem per range, in range order, and has the same length as
      * getCount. clearHandle sets it to null, so getItems returns null after disposal.
      */
     private ArrayList   items           = null;

	public ThemeGridRange()
	{
		// Creates a new native theme owned by this object, which is why it is marked disposable
		// and dispose may delete it.
		long handle = ThemeGridRangeNative.jni_New();
		this.setHandle(handle, true);

		this.items = new ArrayList();
	}

	public ThemeGridRange(ThemeGridRange themeGridRange)
	{
		if (themeGridRange == null)
		{
			String message = BundleMessages.getBundleMessage("themeGridRange", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (themeGridRange.getHandle() == 0)
		{
			String message = BundleMessages.getBundleMessage("themeGridRange", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// Clones the source's native object into a new owned handle. The number of wrappers comes
		// from the source's item list: one new wrapper, built against this theme, for each source
		// item.
		long handle = ThemeGridRangeNative.jni_Clone(themeGridRange.getHandle());
		this.setHandle(handle, true);

		this.items = new ArrayList();
		int nCount = themeGridRange.getItems().size();
		for (int nIndex = 0; nIndex < nCount; nIndex++)
		{
			ThemeGridRangeItem item = new ThemeGridRangeItem(this);
			this.items.add(item);
		}
	}

	ThemeGridRange(long handle, boolean disposable)
	{
		// Wraps an existing handle, such as the one makeDefault receives. disposable decides
		// whether dispose may delete it, and the wrappers are created to match the native range
		// count.
		this.setHandle(handle, disposable);

		this.items = new ArrayList();
		int nCount = this.getCount();
		for (int nIndex = 0; nIndex < nCount; nIndex++)
		{
			ThemeGridRangeItem item = new ThemeGridRangeItem(this);
			this.items.add(item);
		}
	}

	public com.torrerio.mapping.RangeMode getRangeMode()
	{
		if (this.getHandle() == 0)
		{
			String message = BundleMessages.getBundleMessage("getRangeMode()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		// Converts the native integer to its RangeMode constant with Enum.parse.
		int nRangeMode = ThemeGridRangeNative.jni_GetRangeMode(this.getHandle());
		return (com.torrerio.mapping.RangeMode) com.torrerio.data.Enum.parse(com.torrerio.mapping.RangeMode.class, nRangeMode);
	}

	public ThemeGridRangeItem getItem(int index)
	{
		if (this.getHandle() == 0)
		{
			String message = BundleMessages.getBundleMessage("getItem(int index)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// Checks the bound against the native range count, not the list size; the methods in this
		// class that change ranges keep the two equal.
		if (index < 0 || index >= this.getCount())
		{
			String message = BundleMessages.getBundleMessage("index","Global_IndexOutOfBounds","mapping_resources");
			throw new IllegalArgumentException(message);
		}

		return (ThemeGridRangeItem)this.items.get(index);
	}

	public int getCount()
	{
		if (this.getHandle() == 0)
		{
			String message = BundleMessages.getBundleMessage("getCount()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		// The native count is the number of break values, and n values bound n - 1 ranges. For
		// example, values 10, 20, 30 give a native count of 3 and 2 ranges, while zero or one
		// value gives no range at all.
		int count = ThemeGridRangeNative.jni_GetCount(this.getHandle());

		if (count == 0 || count == 1)
		{
			count = 0;
		}
		else
		{
			count -= 1;
		}

		return count;
	}

	public boolean addToHead(ThemeGridRangeItem item)
	{
		return this.addToHead(item, false);
	}
	public boolean addToTail(ThemeGridRangeItem item)
	{
		return this.addToTail(item, false);
	}
	public boolean addToHead(ThemeGridRangeItem item, boolean adjustValue)
	{
		if (this.getHandle() == 0)
		{
			String message = BundleMessages.getBundleMessage("addToHead(ThemeGridRangeItem item)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		// A reversed item throws unless adjustValue is set. With adjustValue, start and end are
		// swapped on the caller's own item, so start 10, end 5 becomes 5 to 10. If start and end
		// are equal within Toolkit.isZero, swapping cannot give the range any width, so false is
		// returned instead.
		if (item.getStart() >= item.getEnd())
		{
			if (!adjustValue)
			{
				String message = BundleMessages.getBundleMessage("item", "ThemeGridRange_TheEndShouldBeBiggerTheStart", "mapping_resources");
				throw new IllegalArgumentException(message);
			}
			if (Toolkit.isZero(item.getStart() - item.getEnd()))
			{
				return false;
			}

			Double temp = Double.valueOf(item.getStart());
			item.setStart(item.getEnd());
			item.setEnd(temp);
		}

		// The new head range must end where the first existing range starts, at break value 0.
		// With breaks 10, 20, 30, an item from 0 to 8 throws without adjustValue; with it, its end
		// is moved to 10 and the range 0 to 10 is added. If the adjusted start is not below that
		// end, false is returned and nothing is added.
		if (this.getCount() > 0)
		{
			double end = 0.0;
			end = ThemeGridRangeNative.jni_GetValueAt(this.getHandle(), 0);
			if (!Toolkit.isZero(item.getEnd() - end))
			{
				if (!adjustValue)
				{
					String message = BundleMessages.getBundleMessage("item.getEnd()", "ThemeGridRange_InvalidEndOfItem", "mapping_resources");
					throw new IllegalArgumentException(message);
				}

				item.setEnd(end);
			}
			double start = 0.0;
			start = item.getStart();
			if (Toolkit.isZero(start - end) || start > end)
			{
				return false;
			}
		}

		// The native call gets its values from a copy of the item. The list then receives a fresh
		// wrapper built against this theme, not the caller's item, and it is inserted at position
		// 0 only if the native add succeeded.
		ThemeGridRangeItem newItem = new ThemeGridRangeItem(item);
		boolean bResult = ThemeGridRangeNative.jni_AddToHead(this.getHandle(),
				newItem.getCaption(), newItem.isVisible(), newItem.getColor().getRGB(),

				newItem.getStart(), newItem.getEnd());

		if (bResult)
		{
			ThemeGridRangeItem addedItem = new ThemeGridRangeItem(this);
			this.items.add(0, addedItem);
		}

		return bResult;
	}

	public boolean addToTail(ThemeGridRangeItem item, boolean adjustValue)
	{
		if (this.getHandle() == 0)
		{
			String message = BundleMessages.getBundleMessage("addToTail(ThemeGridRangeItem item)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		// Applies the same ordering rule as addToHead: reversed values are swapped only with
		// adjustValue, and equal values return false.
		if (item.getStart() >= item.getEnd())
		{
			if (!adjustValue)
			{
				String message = BundleMessages.getBundleMessage("item", "ThemeGridRange_TheEndShouldBeBiggerTheStart", "mapping_resources");
				throw new IllegalArgumentException(message);
			}

			if (Toolkit.isZero(item.getStart() - item.getEnd()))
			{
				return false;
			}

			Double temp = Double.valueOf(item.getStart());
			item.setStart(item.getEnd());
			item.setEnd(temp);
		}

		// The last break value sits at index getCount, because there is one more value than
		// ranges. With breaks 10, 20, 30, count is 2, so the new range must start at 30; with
		// adjustValue its start is moved there instead.
		int count = this.getCount();
		if (count > 0)
		{
			double start = 0.0;
			start = ThemeGridRangeNative.jni_GetValueAt(this.getHandle(), count);

			if (!Toolkit.isZero(item.getStart() - start))
			{
				if (!adjustValue)
				{
					String message = BundleMessages.getBundleMessage("item.getStart()", "ThemeGridRange_InavlidStartOfItem", "mapping_resources");
					throw new IllegalArgumentException(message);
				}

				item.setStart(start);
			}
			double end = item.getEnd();
			// Refuses an item that, after adjusting, would end at or before the last break value.
			if (Toolkit.isZero(start - end) || end < start)
			{
				return false;
			}
		}

		// Appends the wrapper at the end only when the native add succeeds.
		ThemeGridRangeItem newItem = new ThemeGridRangeItem(item);
		boolean bResult = ThemeGridRangeNative.jni_AddToTail(this.getHandle(),
				newItem.getCaption(), newItem.isVisible(), newItem.getColor().getRGB(),
				newItem.getStart(), newItem.getEnd());

		if (bResult)
		{
			ThemeGridRangeItem addedItem = new ThemeGridRangeItem(this);
			this.items.add(addedItem);
		}

		return bResult;
	}

	public boolean split(int index, double value, Color color1, String caption1, Color color2, String caption2)
	{
		if (this.getHandle() == 0)
		{
			String message = BundleMessages.getBundleMessage("split()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		int count = this.getCount();
		if (index < 0 || index >= count)
		{
			String message = BundleMessages.getBundleMessage("index","Global_IndexOutOfBounds","mapping_resources");
			throw new IndexOutOfBoundsException(message);
		}
		if(null == color1)
		{
			String message = BundleMessages.getBundleMessage("color1","Global_ArgumentNull","mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if(null == color2)
		{
			String message = BundleMessages.getBundleMessage("color2","Global_ArgumentNull","mapping_resources");
			throw new IllegalArgumentException(message);
		}
		double start = 0.0;
		double end = 0.0;
		// The range at index spans break values index and index + 1, and the split value must lie
		// strictly inside them. A range from 10 to 20 accepts 15 but rejects 10 and 20.
		start = ThemeGridRangeNative.jni_GetValueAt(this.getHandle(), index);
		end = ThemeGridRangeNative.jni_GetValueAt(this.getHandle(), index + 1);
		if (value <= start || value >= end)
		{
			String message = BundleMessages.getBundleMessage("splitValue","ThemeGridRange_InvalidSplitValue","mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// Each caption must contain at least one non-whitespace character. Colors are passed to
		// the native layer as RGB integers.
		if (caption1 == null || caption1.trim().length() == 0)
		{
			String message = BundleMessages.getBundleMessage("caption1","Global_StringIsNullOrEmpty","mapping_resources");
			throw new IllegalArgumentException(message);
		}

		if (caption2 == null || caption2.trim().length() == 0)
		{
			String message = BundleMessages.getBundleMessage("caption2","Global_StringIsNullOrEmpty","mapping_resources");
			throw new IllegalArgumentException(message);
		}

		boolean bResult = ThemeGridRangeNative.jni_Split(this.getHandle(),index, value, color1.getRGB(), caption1, color2.getRGB(), caption2);

		// After a native split, the wrapper at index takes the first part's end, caption and
		// color, and a new wrapper for the second part is inserted after it, so the list grows by
		// one just as the native count does. For example, 10 to 20 split at 15 becomes 10 to 15
		// and 15 to 20.
		if (bResult)
		{
			ThemeGridRangeItem item1 = (ThemeGridRangeItem) this.items.get(index);
			item1.setEnd(value);
			item1.setCaption(caption1);
			item1.setColor(color1);

			ThemeGridRangeItem item2 = new ThemeGridRangeItem(this);
			this.items.add(index + 1, item2);
		}

		return bResult;
	}

	public boolean merge(int index1, int count, Color color, String caption)
	{
		if (this.getHandle() == 0)
		{
			String message = BundleMessages.getBundleMessage("merge(int index1, int count, Color color, String caption)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		int itemCount = this.getCount();
		if (index1 < 0 || index1 >= itemCount)
		{
			String message = BundleMessages.getBundleMessage("index","Global_IndexOutOfBounds","mapping_resources");
			throw new IndexOutOfBoundsException(message);
		}
		// The first test rejects a negative count. The upper bound keeps the merged run inside the
		// existing ranges: with 5 ranges, index1 3 allows a count of at most 2.
		if (index1 + count < index1 || index1 + count > itemCount)
		{
			String message = BundleMessages.getBundleMessage("count","ThemeGridRange_TheCountIsInvalid","mapping_resources");
			throw new IllegalArgumentException(message);
		}

		if (null == color)
		{
			String message = BundleMessages.getBundleMessage("color","Global_ArgumentNull","mapping_resources");
			throw new IllegalArgumentException(message);
		}

		if (caption == null || caption.trim().length() == 0)
		{
			String message = BundleMessages.getBundleMessage("name","Global_StringIsNullOrEmpty","mapping_resources");
			throw new IllegalArgumentException(message);
		}
		boolean bResult = false;
		// A count of zero merges nothing and reports success without calling the native layer.
		if (count == 0)
		{
			bResult = true;
		}
		else
		{
			bResult = ThemeGridRangeNative.jni_Merge(this.getHandle(), index1, count, color.getRGB(), caption);

			if (bResult)
			{
				// The first merged wrapper takes the new end, read from break value index1 + 1
				// after the merge. The next count - 1 wrappers are removed one by one at the same
				// position, since each removal shifts the following wrapper into it. For example,
				// 5 ranges merged with index1 1 and count 3 leave 3 ranges, with 2 wrappers
				// removed.
				ThemeGridRangeItem item = (ThemeGridRangeItem) this.items.get(index1);
				item.setEnd(ThemeGridRangeNative.jni_GetValueAt(this.getHandle(), index1 + 1));
				item.setCaption(caption);
				item.setColor(color);

				for (int index = 0; index < count - 1; index++)
				{
					this.items.remove(index1 + 1);
				}
			}
		}

		return bResult;
	}

	public void clear()
	{
		if (this.getHandle() == 0)
		{
			String message = BundleMessages.getBundleMessage("clear()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		// Empties the native ranges and the wrapper list together, so getCount and the list size
		// both become zero.
		ThemeGridRangeNative.jni_Clear(this.getHandle());

		if (this.items != null)
		{
			this.items.clear();
		}
	}

	/**
	 * Lets the native layer compute the ranges from the grid dataset. Returns null when the native
	 * call yields no handle.
	 */
	public static ThemeGridRange makeDefault(DatasetGrid dataset, com.torrerio.mapping.RangeMode rangeMode, double rangeParameter, ColorGradientType gradientType)
	{
		if (dataset == null)
		{
			String message = BundleMessages.getBundleMessage("dataset", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}

		long datasetHandle = InternalHandleHelper.getHandle(dataset);
		if (datasetHandle == 0)
		{
			String message = BundleMessages.getBundleMessage("dataset","Global_ArgumentObjectHasBeenDisposed","mapping_resources");
			throw new IllegalArgumentException(message);
		}

		if (rangeMode == null)
		{
			String message = BundleMessages.getBundleMessage("rangeMode", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// Standard deviation and quantile modes are refused outright. Equal interval, square root
		// and logarithm need a parameter of at least 1, while custom interval accepts any
		// non-negative parameter, zero included. Other modes get no check on the parameter.
		if (rangeMode.equals(com.torrerio.mapping.RangeMode.STDDEVIATION)
				|| rangeMode.equals(com.torrerio.mapping.RangeMode.QUANTILE))
		{
			String message = BundleMessages.getBundleMessage("rangeMode", "ThemeGridRange_TheRangeModeIsUnsupported", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if(rangeMode.equals(com.torrerio.mapping.RangeMode.EQUALINTERVAL)
				|| rangeMode.equals(com.torrerio.mapping.RangeMode.SQUAREROOT)
				|| rangeMode.equals(com.torrerio.mapping.RangeMode.LOGARITHM))
		{
			if(rangeParameter < 1)
			{
				String message = BundleMessages.getBundleMessage("rangeParameter", "ThemeGridRange_TheArgumentOfRangeParameterShouldNotBeLessThanOneRange", "mapping_resources");
				throw new IllegalArgumentException(message);
			}
		}
		else if(rangeMode.equals(com.torrerio.mapping.RangeMode.CUSTOMINTERVAL))
		{
			if(rangeParameter < 0)
			{
				String message = BundleMessages.getBundleMessage("rangeParameter", "ThemeGridRange_TheArgumentOfRangeParameterShouldBePositive", "mapping_resources");
				throw new IllegalArgumentException(message);
			}
		}

		if (gradientType == null)
		{
			// A null gradient falls back to TERRAIN, which is how the three-argument overload gets
			// its colors.
			gradientType = ColorGradientType.TERRAIN;
		}

		// Both enums are converted with EnumHelper.toUgcValue before the native call, and the
		// resulting theme owns its handle.
		long handle  = ThemeGridRangeNative.jni_MakeDefault(datasetHandle, EnumHelper.toUgcValue(rangeMode), rangeParameter, EnumHelper.toUgcValue(gradientType));
		ThemeGridRange result = null;
		if (handle != 0)
		{
			result = new ThemeGridRange(handle, true);
		}
		return result;
	}

	public static ThemeGridRange makeDefault(DatasetGrid dataset, com.torrerio.mapping.RangeMode rangeMode, double rangeParameter)
	{
		return ThemeGridRange.makeDefault(dataset, rangeMode, rangeParameter, null);
	}

	public int indexOf(double value)
	{
		if (this.getHandle() == 0)
		{
			String message = BundleMessages.getBundleMessage("indexOf(double value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		// Uses the raw native count of break values rather than getCount, so every value is read.
		// Ranges are half-open: a value belongs to range i when values[i] <= value < values[i +
		// 1]. With breaks 10, 20, 30, the value 10 maps to 0, 20 maps to 1, and both 9 and 30 give
		// -1. With fewer than two values the loop never runs and -1 is returned.
		int rangeCount = ThemeGridRangeNative.jni_GetCount(this.getHandle());
		double[] arrayValues = new double[rangeCount];
		ThemeGridRangeNative.jni_GetValues(this.getHandle(), arrayValues);
		for (int index = 0; index < rangeCount - 1; index++)
		{
			if (arrayValues[index] <= value && value < arrayValues[index + 1])
			{
				return index;
			}
		}
		return -1;
	}

	public void reverseColor()
	{
		if (this.getHandle() == 0)
		{
			String message = BundleMessages.getBundleMessage("reverseColor()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		// Changes only the native colors; the wrapper list keeps its size.
		ThemeGridRangeNative.jni_ReverseColor(this.getHandle());
	}

	@Override
	public String toString()
	{
		if (this.getHandle() == 0)
		{
			String message = BundleMessages.getBundleMessage("toString()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		// Reports only the range count, which getCount computes from the native break values.
		StringBuffer sbResult = new StringBuffer();
		sbResult.append("{Count = ");
		sbResult.append(this.getCount());
		sbResult.append("}\n");

		return sbResult.toString();
	}

	public void dispose()
	{
		// Throws for a wrapper whose handle it does not own. A second call finds the handle at 0
		// and does nothing.
		if (this.getIsDisposable() == false)
		{
			String message = BundleMessages.getBundleMessage("dispose()", "Handle_UndisposableObject", "mapping_resources");
			throw new UnsupportedOperationException(message);
		}
		if (this.getHandle() != 0)
		{
			ThemeGridRangeNative.jni_Delete(this.getHandle());
			clearHandle();
		}
	}

	@Override
	public boolean fromXML(String value)
	{
		// After a successful load the native range count can differ, so the wrappers are rebuilt
		// from it. If the load fails, the list is left as it was.
		boolean result = super.fromXML(value);
		if (result)
		{
			syncItems();
		}
		return result;
	}

	@Override
	protected void clearHandle()
	{
		// Drops the wrapper list before zeroing the handle, so nothing remains linked to a deleted
		// native object.
		if (this.items != null)
		{
			this.items.clear();
			this.items = null;
		}
		this.setHandle(0);
	}

	ArrayList getItems()
	{
		// Returns the live list itself, not a snapshot; the copy constructor reads its size.
		return items;
	}

	private void syncItems()
	{
		if (this.items != null)
		{
			this.items.clear();
		}

		// Rebuilds one new wrapper per range from getCount, after the old wrappers have been
		// discarded.
		int count = this.getCount();
		for (int nIndex = 0; nIndex < count; nIndex++)
		{
			ThemeGridRangeItem item = new ThemeGridRangeItem(this);
			this.items.add(item);
		}
	}

	/**
	 * 设置特殊值是否透明显示
	 * */
	public void setSpecialValueTransparent(boolean value){
		// Sends the transparency flag straight to the native object; no copy of it is kept on the
		// Java side.
		if( this.getHandle() == 0 ){
			String message = BundleMessages.getBundleMessage("setSpecialValueTransparent()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeGridRangeNative.jni_SetSpecialValueTransparent1(this.getHandle(), value);
	}

	public boolean isSpecialValueTransparent(){
		if( this.getHandle() == 0 ){
			String message = BundleMessages.getBundleMessage("isSpecialValueTransparent()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeGridRangeNative.jni_IsSpecialValueTransparent1(this.getHandle());
	}

	public void setSpecialValue(int value){
		if( this.getHandle() == 0 ){
			String message = BundleMessages.getBundleMessage("setSpecialValueTransparent()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// Passes the special value as an int to the native object; GetSpecialValue reads it back
		// from there.
		ThemeGridRangeNative.jni_SetSpecialValue1(this.getHandle(), value);
	}
	public int GetSpecialValue(){
		if( this.getHandle() == 0 ){
			String message = BundleMessages.getBundleMessage("isSpecialValueTransparent()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeGridRangeNative.jni_GetSpecialValue1(this.getHandle());
	}
}
