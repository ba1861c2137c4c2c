/*
 * Wraps a native unique-value theme, in which each distinct value of an expression is drawn with
 * its own style, as a Java object that reaches native code only through its handle and
 * ThemeUniqueNative calls. Besides the handle, it keeps two pieces of Java state: a lazily fetched
 * default GeoStyle, and an items list with one ThemeUniqueItem wrapper per native item. The add,
 * insert, remove, clear and fromXML paths keep that list in step with the native count, so getItem
 * can index the list directly. Instances come from the public constructor, the copy constructor,
 * or the static makeDefault factories, which build a theme from a vector dataset and an
 * expression, or first run a four-color pass on a region dataset and then recolor the items. Most
 * instance methods throw IllegalStateException on a zero handle, which dispose and clearHandle
 * leave behind.
 */
package com.torrerio.mapping;

import com.torrerio.data.ColorGradientType;
import com.torrerio.data.Colors;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldType;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.InternalHandle;
import com.torrerio.data.JoinItems;

import java.util.ArrayList;

/**
 * <p>Title: ThemeUnique </p>
 *
 * <p>说明：单值专题图，是根据每一个唯一的专题值按不同的 风格绘制的专题图。<br></p>
 */
public class ThemeUnique extends Theme {

	//默认GeoStyle实例,包含默认风格
	private GeoStyle defaultStyle = null;	
	/**
	 * Holds one ThemeUniqueItem wrapper per native item, in native order. getItem bounds its index
	 * by the native count but reads from this list, so any path that changes the native items must
	 * add or remove a wrapper at the same position.
	 */
	private ArrayList items = null;
	/**
	 * 构造函数
	 * 创建一个新的  ThemeUnique 实例
	 */
	public ThemeUnique(){
		// Takes ownership of a newly created native theme by passing disposable true. reset runs
		// afterwards because it throws on a zero handle, so the handle must already be set.
		setHandle(ThemeUniqueNative.jni_New(),true);
		reset();
		// No wrappers are created here, unlike the other two constructors, which size the list
		// from a count. add and insert append wrappers from this point on.
		items = new ArrayList() ;
	}
	/**
	 * 创建一个单值专题图对象的副本
	 * @param theme即被复制的单值专题图实例
	 */
	public ThemeUnique(ThemeUnique theme) {
		//断言
		if(theme == null) {
			String message = BundleMessages.getBundleMessage("themeUnique", 
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// A source with a zero handle has already been disposed. It is refused with
		// IllegalArgumentException, because the fault lies with the argument rather than with this
		// object.
		if (theme.getHandle()==0){
			String message =BundleMessages.getBundleMessage("themeUnique",
					"Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		} 
		// The native clone becomes this object's own disposable handle. The source theme keeps its
		// own handle.
		setHandle(ThemeUniqueNative.jni_Clone(theme.getHandle()),true);
		items = new ArrayList();
		// The number of wrappers is taken from the size of the source's Java items list, not from
		// the native count of the clone. The two match as long as the source has kept its list in
		// step.
		int count = theme.getItems().size();
		ThemeUniqueItem temp = null;
		for(int i=0; i < count; i++ ) {
			temp = new ThemeUniqueItem(this);						
			items.add(temp);
		}
	}
	/**
	 * This constructor is used for handles created natively, such as the result of makeDefault;
	 * disposable is passed unchanged to setHandle.
	 */
	ThemeUnique(long handle,boolean disposable){
		// disposable is passed through as given; makeDefault passes true, so the theme it returns
		// owns its native object.
		setHandle(handle, disposable);
		items = new ArrayList(); 
		// getCount reads the native count through the handle set just above, so setHandle must
		// come first. One wrapper is then created for each native item.
		int count = getCount();
		for(int i=0; i < count; i++ ) {
			ThemeUniqueItem  temp = new ThemeUniqueItem(this);				
			items.add(temp);
		}
	}
	/**
	 * 获取单值专题图中指定索引的专题图项。
	 * 
	 * @param index 专题图项的索引，从 0 开始计数。
	 * @return ThemeUniqueItem 类型的专题图项。
	 */
	public ThemeUniqueItem getItem(int index){
		if(this.getHandle()==0){
			String message=BundleMessages.getBundleMessage("getItem(int index)", 
					"Handle_ObjectHasBeenDisposed", 
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// The upper bound is the native count; for example, with 3 items, indices 0 to 2 pass,
		// while -1 and 3 throw IllegalArgumentException.
		if(index<0 || index>=this.getCount()){
			String message=BundleMessages.getBundleMessage("index", 
					"Global_IndexOutOfBounds", 
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// The same wrapper object is returned on every call for a given index, until remove, clear
		// or fromXML replaces that list entry.
		return (ThemeUniqueItem)this.items.get(index);
	}

	/**
	 * 获取单值专题图中专题图项的个数。
	 * 
	 * @return 当前单值专题图的专题图项个数。
	 */
	public int getCount(){
		if(this.getHandle()==0){
			String message=BundleMessages.getBundleMessage("getCount()", 
					"Handle_ObjectHasBeenDisposed", 
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeUniqueNative.jni_GetCount(this.getHandle());
	}

	/**
	 *  获取制作专题图的表达式。
	 * <p>
	 * <p> 单值专题图由用户通过设置一个表达式进行制作。当设置一个表达式时，这个表达式既可以是一个数值型字段的字段名称，也可以是由数值型字段名称组成的表达式。
	 *该表达式作为制作单值专题图时的依据，以生成符合预定条件的专题图。注意：当该字段名不是单值类型字段时，该字段上永远只存在一个单值。</p>
	 * @return 制作专题图的表达式。
	 */
	public String getUniqueExpression(){
		if(this.getHandle()==0){
			String message=BundleMessages.getBundleMessage("getUniqueExpression()", 
					"Handle_ObjectHasBeenDisposed", 
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeUniqueNative.jni_GetUniqueExpression(this.getHandle());
	}

	/**
	 * 设置制作专题图的表达式。
	 * <p>
	 * <p> 单值专题图由用户通过设置一个表达式进行制作。当设置一个表达式时，这个表达式既可以是一个数值型字段的字段名称，也可以是由数值型字段名称组成的表达式。
	 *该表达式作为制作单值专题图时的依据，以生成符合预定条件的专题图。注意：当该字段名不是单值类型字段时，该字段上永远只存在一个单值。</p>
	 * @param value制作专题图的表达式。	 
	 */
	public void setUniqueExpression(String value){
		if(this.getHandle()==0){
			String message=BundleMessages.getBundleMessage("setUniqueExpression(String value)", 
					"Handle_ObjectHasBeenDisposed", 
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// A null expression is sent to native code as an empty string.
		if(value==null){
			value="";			
		}
		ThemeUniqueNative.jni_SetUniqueExpression(this.getHandle(), value);
	}
	/**
	 * 返回所有专题值均不存在记录集中时使用的默认风格。
	 * <p>
	 * <p> 单值专题图中如果设置了默认风格，在按照默认的单值专题值生成专题图时，当有专题值对于数据集中的记录不存在或者为 Null 时，
	 * 将使用默认风格进行绘制；如果没有显式设置默认风格，则在记录所对应的项没有定义的情况下，使用底图的风格来绘制该记录。
	 * </p>
	 * @return GeoStyle 类型 所有专题值均不存在记录集中时使用的默认风格。	 
	 */
	public GeoStyle getDefaultStyle(){
		if(this.getHandle()==0){
			String message=BundleMessages.getBundleMessage("getDefaultStyle()", 
					"Handle_ObjectHasBeenDisposed", 
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// lazily create the GeoStyle instance associated with current ThemeUnique 
		if(defaultStyle == null) {
			long handle = ThemeUniqueNative.jni_GetDefaultStyle(this.getHandle());
			if(handle!=0){
				defaultStyle = GeoStyleHelper.createGeoStyle(handle);
			}
		}
		return defaultStyle;
	}
	/**
	 * 设置所有专题值均不存在记录集中时使用的默认风格。
	 * <p>
	 *  单值专题图中如果设置了默认风格，在按照默认的单值专题值生成专题图时，当有专题值对于数据集中的记录不存在或者为 Null 时，
	 * 将使用默认风格进行绘制；如果没有显式设置默认风格，则在记录所对应的项没有定义的情况下，使用底图的风格来绘制该记录。
	 *@param value 所有专题值均不存在记录集中时使用的默认风格
	 */
	public void setDefaultStyle(GeoStyle value){
		if(this.getHandle()==0){
			String message=BundleMessages.getBundleMessage("setDefaultStyle(GeoStyle value)", 
					"Handle_ObjectHasBeenDisposed", 
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		
		if(value==null){
			String message=BundleMessages.getBundleMessage("style", 
					"Global_ArgumentNull", 
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// A GeoStyle with a zero handle has been disposed, so it is rejected just like a null one.
		if(InternalHandleHelper.getHandle(value)==0){
			String message=BundleMessages.getBundleMessage("style", 
					"Global_ArgumentObjectHasBeenDisposed", 
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		
		// The handle passed to native code is that of the object returned by value.clone(), not
		// the handle of the caller's GeoStyle.
		GeoStyle cloneGeoStyle = value.clone();
		long styleHandle = InternalHandleHelper.getHandle(cloneGeoStyle);
		
		ThemeUniqueNative.jni_SetDefaultStyle(this.getHandle(),styleHandle);
	}


	/**
	 * 添加单值专题图项
	 * 
	 * @param item,ThemeUniqueItem 类型的专题图项
	 * <p>
	 * @return 添加成功时返回新专题图项的索引，否则返回 -1。
	 */
	public int add(ThemeUniqueItem item){
		if(this.getHandle()==0){
			String message=BundleMessages.getBundleMessage("add(ThemeUniqueItem item)", 
					"Handle_ObjectHasBeenDisposed", 
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		if(item==null){
			String message=BundleMessages.getBundleMessage("item", 
					"Global_ArgumentNull", 
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// The item is rebuilt through the ThemeUniqueItem copy constructor first. Its unique
		// value, visibility, caption and style handle then go to native code as separate values.
		// The caller's item object is never placed in the list.
		ThemeUniqueItem tempItem = new ThemeUniqueItem(item);		
		long handle = InternalHandleHelper.getHandle(tempItem.getStyle());
		int index = ThemeUniqueNative.jni_Add(this.getHandle(),tempItem.getUnique(),tempItem.isVisible(),
					tempItem.getCaption(),handle) ;
		// jni_Add returns -1 on failure. A wrapper is appended only on success, which keeps the
		// list length equal to the native count.
		if (index != -1) {	
			ThemeUniqueItem temp = new ThemeUniqueItem(this);
			this.items.add(temp);
		}
		return index;
			
	}

	/**
	 * 插入单值专题图项
	 * <p>
	 * @param index,插入专题图项的索引
	 * @param item,ThemeUniqueItem 类型的专题图项
	 * @return 如果插入成功，则返回 <i>true</i>又则返回 <i>false</i>。
	 */
	public boolean insert(int index, ThemeUniqueItem item){
		if(this.getHandle()==0){
			String message=BundleMessages.getBundleMessage("insert(int index, ThemeUniqueItem item)", 
					"Handle_ObjectHasBeenDisposed", 
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		int count=this.getCount();
		// Unlike getItem, index may equal the count, which means append; for example, with 3
		// items, indices 0 to 3 are accepted.
		if(index<0 || index>count){
			String message=BundleMessages.getBundleMessage("index", 
					"Global_IndexOutOfBounds", 
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}		
		// The index is checked before the item, so a call with both a bad index and a null item
		// reports the index.
		if(item==null){
			String message=BundleMessages.getBundleMessage("item", 
					"Global_ArgumentNull", 
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		ThemeUniqueItem tempItem = new ThemeUniqueItem(item);		
		long handle = InternalHandleHelper.getHandle(tempItem.getStyle());		
		boolean inserted = false;

		// Appending goes through jni_Add rather than jni_Insert. Success means the returned index
		// equals the old count, so with 3 items the new item must land at index 3.
		if(index==count) {
			int ret = ThemeUniqueNative.jni_Add(this.getHandle(),tempItem.getUnique(),tempItem.isVisible(),
					tempItem.getCaption(),handle) ;
			if (ret == count) {	
				inserted = true;
				ThemeUniqueItem temp = new ThemeUniqueItem(this);
				this.items.add(temp);
			}			
		} else {
			// For an inner index, jni_Insert reports success as a boolean. The wrapper is inserted
			// at the same position, so later wrappers shift along with the native items.
			inserted = ThemeUniqueNative.jni_Insert(this.getHandle(), 
									 index,
									 tempItem.getUnique(),
									 tempItem.isVisible(),
									 tempItem.getCaption(),
									 handle) ;
			if (inserted) {
				ThemeUniqueItem temp = new ThemeUniqueItem(this);
				this.items.add(index, temp);
			}
		}
		
		return inserted;
	}
	

	
	/**
	 * 移除指定索引位置的单值专题图项。
	 * <p>
	 * 注意：移除专题图项，执行本方法后，后面的专题图项会自动前移，索引需要重新制定。</p>
	 * @param index，即需要移除的单值专题图项的索引
	 * 
	 * @return 如果移除成功，则返回 <i>true</i>又则返回 <i>false</i>。
	 */
	public boolean remove(int index){
		if(this.getHandle()==0){
			String message=BundleMessages.getBundleMessage("remove(int index)", 
					"Handle_ObjectHasBeenDisposed", 
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		if(index<0 || index>=this.getCount()){
			String message=BundleMessages.getBundleMessage("index", 
					"Global_IndexOutOfBounds", 
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// The wrapper is released and dropped only after the native removal succeeds. On failure
		// both sides stay untouched and false is returned.
		boolean removed = ThemeUniqueNative.jni_Remove(this.getHandle(),index) ;
		if (removed) {
			ThemeUniqueItem temp = (ThemeUniqueItem)this.items.get(index);
			temp.release();
			this.items.remove(index);
		}
		return removed;
	}

	/**
	 * 清除所有单值专题图项。
	 */
	public void clear(){
		if(this.getHandle()==0){
			String message=BundleMessages.getBundleMessage("clear()", 
					"Handle_ObjectHasBeenDisposed", 
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Native items are cleared first. Each wrapper is then released before the list is
		// emptied, leaving both sides with zero items.
		ThemeUniqueNative.jni_Clear(this.getHandle());
		if(items != null ) {
			int count = items.size();
			for(int i=0; i < count; i++ ) {
				ThemeUniqueItem item = (ThemeUniqueItem)items.get(i);
				item.release();
			}
			items.clear();
		}
		
	}

	/**
	 * 制作默认单值专题图。
	 * <p>
	 * <p>CN: 按照给定的表达式制作单值专题图。当数据集为栅格或影像数据集时，函数返回失败。</p>
	 * <p>EN: Generates a unique theme map based on given expression.When the dataset is a raster or image dataset, the function returns a failure.</p>
	 * @param dataset数据集。
	 * @param uniqueExpression 制作专题图的表达式。
	 * @return ThemeUnique类型的值，表示创建的单值专题图。	
	 */
	public static ThemeUnique makeDefault(DatasetVector dataset,String uniqueExpression){
		// Delegates with no color scheme and no join items; the four-argument overload fills in
		// YELLOWRED and a new JoinItems.
		return makeDefault(dataset,uniqueExpression,null,null);
	}

	/**
	 * 制作默认单值专题图。
	 * <p>
	 * <p>CN: 按照给定的表达式制作单值专题图。当数据集为栅格或影像数据集时，函数返回失败。</p>
	 * <p>EN: Generates a unique theme map based on given expression.When the dataset is a raster or image dataset, the function returns a failure.</p>
	 * @param dataset数据集。
	 * @param uniqueExpression 制作专题图的表达式。
	 * @param colorGradientType 默认颜色方案。
	 * @return ThemeUnique类型的值，表示创建的单值专题图。
	 */
	public static ThemeUnique makeDefault(DatasetVector dataset,String uniqueExpression,ColorGradientType colorGradientType){
		// Delegates with no join items, which the four-argument overload replaces with a new
		// JoinItems.
		return makeDefault(dataset,uniqueExpression,colorGradientType,null);
	}

	/**
	 * 制作默认单值专题图。
	 * <p>
	 * <p>CN: 按照给定的表达式制作单值专题图。当数据集为栅格或影像数据集时，函数返回失败。</p>
	 * <p>EN: Generates a unique theme map based on given expression.When the dataset is a raster or image dataset, the function returns a failure.</p>
	 * @param dataset数据集。
	 * @param uniqueExpression 制作专题图的表达式。
	 * @param colorGradientType 默认颜色方案。
	 * @param joinItems 要连接的子数据集的集合
	 * @return ThemeUnique类型的值，表示创建的单值专题图。
	 */
	public static ThemeUnique makeDefault(DatasetVector dataset,String uniqueExpression,ColorGradientType colorGradientType, JoinItems joinItems) {
		if(dataset==null){
			String message=BundleMessages.getBundleMessage("dataset", 
					"Global_ArgumentNull", 
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}		
		long handle = InternalHandleHelper.getHandle(dataset);	
		if (handle == 0) {
			String message = BundleMessages.getBundleMessage("dataset",
					"Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}		
		// An expression made only of whitespace counts as empty, so "  " is rejected just like
		// null.
		if(uniqueExpression==null||uniqueExpression.trim().length()==0){
			String message=BundleMessages.getBundleMessage("uniqueExpression", 
					"Global_StringIsNullOrEmpty", 
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// A null joinItems is replaced by a new JoinItems so that a handle can be passed on. The
		// zero-handle check below applies to both a given object and a new one.
		if (joinItems == null) {
			joinItems = new JoinItems();
		}
		long joinItemHandle = InternalHandleHelper.getHandle(joinItems);
		if (joinItemHandle == 0) {
			String message = BundleMessages.getBundleMessage("joinItems",
					"Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		
		// YELLOWRED is the scheme used when none is given. EnumHelper turns the enum into the
		// integer that the native call expects.
		if(colorGradientType==null){
			colorGradientType=ColorGradientType.YELLOWRED;			
		}
		int ugcValue = EnumHelper.toUgcValue(colorGradientType);
		long themeUniqueHandle = ThemeUniqueNative.jni_MakeDefault(
				handle, uniqueExpression, joinItemHandle, ugcValue);

		ThemeUnique themeUnique = null;
		// A zero handle from native code means no theme was made. The method then returns null
		// instead of throwing, so callers must check the result.
		if (themeUniqueHandle!=0) {
			themeUnique = new ThemeUnique(themeUniqueHandle,true);
		}
		return themeUnique;
	}

	/**
	* 按自定义颜色的复合模式来制作四色专题图。
	 * <p>
	 * <p>它是在基于四色公理的理论上，根据面数据集创建的。仅支持面数据集，其他类型的数据集会抛出异常。</p>
	 * @param dataset数据集。
	 * @param colorField指定的颜色值所在字段名称。
	 * @param colors 指定的颜色数组。
	 * @return ThemeUnique类型的值，表示创建的单值专题图。
	 */
	public static ThemeUnique makeDefault(DatasetVector dataset,String colorField, Colors colors){

		if (dataset == null) {
			String message = BundleMessages.getBundleMessage("dataset",
					"Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}

		long handle = InternalHandleHelper.getHandle(dataset);
		if (handle == 0) {
			String message = BundleMessages.getBundleMessage("dataset",
					"Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// Only REGION datasets are accepted; any other type throws before the dataset's fields are
		// read or changed.
		if (!dataset.getType().equals(DatasetType.REGION)) {
			String message = BundleMessages.getBundleMessage("dataset",
					"ThemeUnique_TheDatasetTypeIsUnsupported",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		//验证字段的合法性
		FieldInfo fi = dataset.getFieldInfos().get(colorField);		
		// An existing field must be a non-system field of type BYTE, INT16 or INT32. A system
		// field is refused first, then any other field type.
		if(fi!=null){			
			if (fi.isSystemField()) {
				String message = BundleMessages.getBundleMessage("colorField",
						"ThemeUnique_SystemFieldIsReadOnly",
						"mapping_resources");
				throw new IllegalArgumentException(message);
			}
			FieldType type = fi.getType();
			boolean isByteIntLong = type.equals(FieldType.BYTE) 
									|| type.equals(FieldType.INT16)
									|| type.equals(FieldType.INT32);
			if (!isByteIntLong) {
				String message = BundleMessages.getBundleMessage("colorField",
						"ThemeUnique_OnlySupportIntegerField",
						"mapping_resources");
				throw new IllegalArgumentException(message);
			}
		}else{
			// A missing field is created only when the dataset accepts the name, as an INT32 field
			// whose name and caption are both colorField. This changes the dataset's fields as a
			// side effect of making the theme.
			if(dataset.isAvailableFieldName(colorField)){
				fi = new FieldInfo();
				fi.setType(FieldType.INT32);
				fi.setName(colorField);
				fi.setCaption(colorField);
				dataset.getFieldInfos().add(fi);
				
			}else{
				String message = BundleMessages.getBundleMessage("colorField",
						"ThemeUnique_TheArgumentOfColorFieldIsNotAvailableFieldName",
						"mapping_resources");
				throw new IllegalArgumentException(message);				
			}
		}

		// A Colors object with a zero handle is treated as if no colors were given, so random
		// colors are used later instead of the call failing.
		if(colors != null) {
			long colorHandle = InternalHandle.getHandle(colors);
			if(colorHandle == 0){
				colors = null;
			}
		}
		

		// jni_MakeFourColor runs on the dataset and colorField first. A theme is built only if it
		// returns true, using the two-argument makeDefault with colorField as the expression, so
		// the new theme's items come from that field and start with the YELLOWRED scheme.
		boolean colored = ThemeUniqueNative.jni_MakeFourColor(handle, colorField);
		ThemeUnique unique = null;
		if (colored) {
			unique = ThemeUnique.makeDefault(dataset, colorField);
		}

		// 如果制作四色专题图成功，则根据传参来设置里面单值Item的风格
		if (unique != null) {
			// The item count sets how many colors are needed; when no usable colors were given,
			// exactly that many random colors are made.
			int count = unique.getCount();
			if (colors == null) {
				colors = Colors.makeRandom(count);
			}
			// colors的个数不足，需要补齐
			if (colors.getCount() < count) {
				// Padding is applied to a new Colors built from the given one, extended with
				// random colors for the shortfall. For example, 6 items and 4 colors give the 4
				// given colors plus 2 random ones. Colors beyond the item count are never read.
				colors = new Colors(colors);
				Colors tempColors = Colors.makeRandom(count - colors.getCount());
				colors.addRange(tempColors.toArray());
			}
			// Item i gets color i as its fill foreground color through the wrapper's style. This
			// loop relies on the items list having one wrapper per native item.
			for(int i=0; i<count; i++) {
				ThemeUniqueItem tempItem = unique.getItem(i);
				tempItem.getStyle().setFillForeColor(colors.get(i));
			}
		}
		return unique;

	}

	/**
	 * 返回单值专题值在专题值集合中的索引。
	 * <p>
	 * <p>CN: 如果当前的专题图中存在和目标专题值相等的专题值，则返回由目标专题值在集合中的索引，否则返回-1。</p>
	 * <p>EN: If there is a special value equal to the target in the current theme, return the index of the target special value in the set, otherwise return-1.</p>
	 * @param unique 目标专题值。
	 * @return int类型的值，表示单值专题值在专题值集合中的索引。
	 */
	public int indexOf(String unique) {
	    if (this.getHandle()==0){
	        String message=BundleMessages.getBundleMessage("indexOf(String unique)",
	                "Handle_ObjectHasBeenDisposed",
	                "mapping_resources");
	        throw new IllegalStateException(message);
	    }
	    
	    int index = -1;
        // A null or whitespace-only value returns -1 without a native call, the same result as a
        // value that is not found.
        if(unique != null && unique.trim().length()!=0){
            index = ThemeUniqueNative.jni_IndexOf(this.getHandle(),unique);
        }
        
	    return index;
	}
	
	/**
	 * 逆置该专题图风格。
	 */
	public void reverseStyle(){
		if (this.getHandle()==0){
	        String message=BundleMessages.getBundleMessage("reverseStyle()",
	                "Handle_ObjectHasBeenDisposed",
	                "mapping_resources");
	        throw new IllegalStateException(message);
	    }
		ThemeUniqueNative.jni_ReverseStyle(this.getHandle());
	}
	
	/**
	 * 返回当前专题图的字符串描述，格式如下： Count ,UniqueExpression,DefaultStyle。
	 * 
	 * @return 当前专题图的所有属性的字符串描述。
	 */
	public String toString(){		
		if (this.getHandle()==0){
	        String message=BundleMessages.getBundleMessage("toString()",
	                "Handle_ObjectHasBeenDisposed",
	                "mapping_resources");
	        throw new IllegalStateException(message);
	    }
		// With 2 items and expression Type, the text begins {Count = 2,UniqueExpression =
		// Type,DefaultStyle = and ends with a closing brace and a newline. The style part comes
		// from getDefaultStyle, so building the string may trigger the lazy fetch.
		StringBuffer buffer = new StringBuffer();
		buffer.append("{Count = ");
		buffer.append(this.getCount());
		buffer.append(",UniqueExpression = ");
		buffer.append(this.getUniqueExpression());
		buffer.append(",DefaultStyle = ");
		buffer.append(this.getDefaultStyle().toString());		
		buffer.append("}\n");
		return buffer.toString();
	}
	
	public void dispose(){
		// A theme created with disposable false cannot be disposed and throws
		// UnsupportedOperationException. For a disposable theme, a second call finds the handle
		// zero and does nothing.
		if(!getIsDisposable()) {
			String message=BundleMessages.getBundleMessage("dispose()",
					"Handle_UndisposableObject",
					"mapping_resources");
			throw new UnsupportedOperationException(message);	
		}
		if (this.getHandle()!=0){	
			ThemeUniqueNative.jni_Delete(getHandle());
			// clearHandle runs after the native delete. It releases the item wrappers and the
			// cached style, then zeroes the handle so that later calls throw
			// IllegalStateException.
			clearHandle();
		}
	}
	
	//从xml串加载专题图后，释放旧的默认风格与专题图项并重建专题图项
	public boolean fromXML(String xmlInfo){
		// Java state is rebuilt only when loading succeeds; on failure the old wrappers and cached
		// style are left as they were.
		boolean loaded = super.fromXML(xmlInfo);
		if(loaded) {
			//释放资源
			if(defaultStyle != null) {
				// The cached default style is dropped so that the next getDefaultStyle call
				// fetches it again from the loaded theme.
				GeoStyleHelper.releaseStyleHandle(defaultStyle);
				defaultStyle = null;
			}
			if(items != null) {
				clearItems();
			}
			
			// The list is rebuilt from the native count after loading, with one wrapper per item.
			int count = getCount();
			ThemeUniqueItem temp = null;
			for(int i=0; i < count; i++ ) {
				temp = new ThemeUniqueItem(this);								
				items.add(temp);
			}
		}
		return loaded;
	}
	
	//设置默认风格是否显示。
	public void setDefaultStyleVisible(boolean value){
		if(this.getHandle()==0){
			String message=BundleMessages.getBundleMessage("setDefaultStyleVisible(boolean value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		
		ThemeUniqueNative.jni_SetIsDefaultStyleVisible(this.getHandle(),value);
	}
	
	//判断默认风格是否显示。
	public boolean isDefaultStyleVisible(){
		if(this.getHandle()==0){
			String message=BundleMessages.getBundleMessage("isDefaultStyleVisible()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} 
		
		return ThemeUniqueNative.jni_GetIsDefaultStyleVisible(this.getHandle());
	}
	
	//清除所有资源
	protected void clearHandle(){
		// Wrappers are released before the list is set to null, the cached style is released next,
		// and the handle is zeroed last.
		if(items != null) {
			clearItems();
			items = null;
		}
		if(defaultStyle != null) {
			GeoStyleHelper.releaseStyleHandle(defaultStyle);		
			defaultStyle = null;			
		}
		setHandle(0);

	}	
	
	/**
	 * Gives package access to the live list itself, not a copy; the copy constructor reads its
	 * size from here.
	 */
	ArrayList getItems() {
		return items;
	}
	
	/**
	 * Releases every wrapper and empties the list but keeps the list object; clearHandle calls
	 * this and then sets the field to null.
	 */
	private void clearItems() {
		int count = items.size();
		for(int i=0; i < count; i++ ) {
			ThemeUniqueItem item = (ThemeUniqueItem)items.get(i);
			item.release();
		}
		items.clear();
	}
	/**
	 * 重置
	 * */
	private  void reset() {
		if(this.getHandle()==0){
			String message=BundleMessages.getBundleMessage("reset()", 
					"Handle_ObjectHasBeenDisposed", 
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeUniqueNative.jni_Reset(this.getHandle());
	}
	/**
	 * 获取符号 X 方向的偏移量表达式。
	 * 
	 * @return 当前符号 X 方向的偏移量表达式。
	 */
	public String getOffsetX(){
		if(this.getHandle()==0){
			String message=BundleMessages.getBundleMessage("getOffsetX()", 
					"Handle_ObjectHasBeenDisposed", 
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeUniqueNative.jni_GetOffsetX(this.getHandle());
	}
	/**
	 * 设置符号 X 方向的偏移量表达式。
	 * 
	 * @param value，即符号 X 方向的偏移量表达式。
	 */
	public void setOffsetX(String value){
		if(this.getHandle()==0){
			String message=BundleMessages.getBundleMessage("setOffsetX(String value)", 
					"Handle_ObjectHasBeenDisposed", 
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// A null expression is stored as an empty string, the same as in setUniqueExpression.
		if(value==null){
			value="";
		}
		ThemeUniqueNative.jni_SetOffsetX(this.getHandle(), value);
	}
	/**
	 * 获取符号 Y 方向的偏移量表达式。
	 * 
	 * @return 当前符号 Y 方向的偏移量表达式。
	 */
	public String getOffsetY(){
		if(this.getHandle()==0){
			String message=BundleMessages.getBundleMessage("getOffsetY()", 
					"Handle_ObjectHasBeenDisposed", 
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeUniqueNative.jni_GetOffsetY(this.getHandle());
	}
	/**
	 * 设置符号 Y 方向的偏移量表达式。
	 * 
	 * @param value，即符号 Y 方向的偏移量表达式。
	 */
	public void setOffsetY(String value){
		if(this.getHandle()==0){
			String message=BundleMessages.getBundleMessage("setOffsetY(String value)", 
					"Handle_ObjectHasBeenDisposed", 
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// A null expression is stored as an empty string, matching setOffsetX.
		if(value==null){
			value="";
		}
		ThemeUniqueNative.jni_SetOffsetY(this.getHandle(), value);
	}
	/**
	 * 获取 X、Y 方向的偏移量表达式是否为固定值。
	 * 
	 * @return 当前 X、Y 方向的偏移量表达式是否为固定值。
	 */
	public boolean isOffsetFixed(){
		if(this.getHandle()==0){
			String message=BundleMessages.getBundleMessage("isOffsetFixed()", 
					"Handle_ObjectHasBeenDisposed", 
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeUniqueNative.jni_GetOffsetFixed(this.getHandle());
	}
	/**
	 * 设置 X、Y 方向的偏移量表达式是否为固定值。
	 * 
	 * @param value，即 X、Y 方向的偏移量表达式是否为固定值。
	 */
	public void setOffsetFixed(boolean value){
		if(this.getHandle()==0){
			String message=BundleMessages.getBundleMessage("setOffsetFixed(boolean value)", 
					"Handle_ObjectHasBeenDisposed", 
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeUniqueNative.jni_SetOffsetFixed(this.getHandle(), value);
	}
	
	
}
