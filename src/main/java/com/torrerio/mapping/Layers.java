/*
 * Keeps a Java list of Layer and LayerGroup wrappers in the same order as a native layer
 * collection reached through a handle, so that a position in the list is also a native index.
 * Adding, inserting, removing and reordering methods call the native collection and change the
 * list in step, then tell the registered listeners. Most checks take their bounds from the native
 * count, and reads by index come from the list. Reorders and range removals call stopRenderMap
 * before the native call. A dirty flag, together with each layer's own flag, answers isModified
 * until clearModified resets them.
 */
package com.torrerio.mapping;

import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetType;
import com.torrerio.data.Datasource;
import com.torrerio.data.InternalHandle;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Workspace;

import java.util.ArrayList;
import java.util.Vector;

/** 
 *  @Brief <p>Class: com.torrerio.mapping.Layers.</p>
 *  <p>Class description: A Layer collection. Contains all the layer information in the map. </p>
 * 
 */
public class Layers extends InternalHandleHelper
{
	/**
	 * The owning map; its workspace handle is compared against a dataset's, and its view bounds
	 * and opened and closed flags are set when layers are added.
	 */
	private Map map;

	/**
	 * Java-side wrappers in native order: index 0 is where moveToTop and addToHead put a layer,
	 * and the end is where moveToBottom puts it.
	 */
	protected ArrayList<Layer> m_layersList;

	/**
	 * These four vectors stay null until their first listener is added; every fire method checks
	 * for null before using them.
	 */
	transient Vector<LayerGroupAddedListener> layerGroupAddedListeners;
	transient Vector<LayerGroupRemovedListener> layerGroupRemovedListeners;
	transient Vector<LayerRemovedListener> layerRemovedListeners;
	transient Vector<LayerAddedListener> layerAddedListeners;
	
	private boolean valid = true;
	/**
	 * Set to true after a change to the collection's membership or order; isModified reads it, and
	 * clearModified resets it.
	 */
	private boolean dirty = false;
	/**
	 * Separate from the four event vectors: these listeners are called with the bare Layer on add,
	 * insert and the index and name removal paths, and each one is also registered with the map.
	 */
	Vector<LayersStateListener> stateListeners = new Vector<LayersStateListener>();
	
	/**
	 * The handle is set first because getCount and the per-index native reads below need it.
	 */
	private Layers(long handle, Map map)
	{
		setHandle(handle);

		m_layersList = new ArrayList<Layer>();

		this.map = map;
		
		int count = getCount();

		for (int i = 0; i < count; i++)
		{
			
			
			// Both handles are read by the same index; a zero layer handle gets no wrapper and is
			// not added to the list.
			long layerHandle = LayersNative.jni_GetItemByIndex( getHandle(), i );
			long datasetHandle= LayersNative.jni_GetItemDatasetByIndex(getHandle(), i);
			
			if(layerHandle != 0)
			{
				// A group gets a LayerGroup with no dataset handle; a plain layer gets its dataset
				// handle, and getDataset is called once the layer is in the list.
				if( LayerGroupNative.jni_IsLayerGroup(layerHandle) ){
					Layer layer = new LayerGroup(layerHandle,null,this,this.map);
					m_layersList.add(layer);
				}else{
					Layer layer = new Layer(layerHandle,datasetHandle,this,this.map);
					m_layersList.add(layer);
					layer.getDataset();
				} 
			}
		}
	}
	/**
	 * Throws away the current wrappers and rebuilds the list from the native collection, in the
	 * same way as the constructor; no events are fired and the old wrappers are not cleared.
	 */
	void reloadLayers()
	{
		m_layersList.clear();
		int count = getCount();

		for (int i = 0; i < count; i++)
		{
			long layerHandle = LayersNative.jni_GetItemByIndex( getHandle(), i );
			long datasetHandle= LayersNative.jni_GetItemDatasetByIndex(getHandle(), i);
			
			if(layerHandle != 0)
			{
				if( LayerGroupNative.jni_IsLayerGroup(layerHandle) ){
					Layer layer = new LayerGroup(layerHandle,null,this,map);
					m_layersList.add(layer);
				}else{
					Layer layer = new Layer(layerHandle,datasetHandle,this,map);
					m_layersList.add(layer);
					layer.getDataset();
				} 
				
				
			}
		}
	}
	/**
	 * @brief 设置个别图层的样式和名称标注变化的监听器。
	 * @param listener  样式和名称标注变化监听器。
	 */
	public void setLayersStateListener(LayersStateListener listener)
	{
		// A null or already-registered listener is ignored, so the map never gets the same
		// listener twice through this path.
		if(null!=listener && !stateListeners.contains(listener))
		{
			stateListeners.add(listener);
			map.addLayersStateListener(listener);
		}
	}

	/**
	 * Any reorder or range removal calls this before its native step; it throws if the collection
	 * has already been disposed.
	 */
	protected void stopRenderMap()
	{
		if( getHandle() == 0 )
		{
			String msg = BundleMessages.getBundleMessage("setAddtionalSetting(LayerSetting layerSetting)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(msg);
		}
		LayersNative.jni_StopRenderMap(getHandle());
	}
	
	/**
	 * Example: a RANGE theme on a vector dataset passes, DOTDENSITY needs a vector REGION dataset,
	 * GRIDRANGE and GRIDUNIQUE need GRID, and any other theme type passes on the branches.
	 */
	private boolean checkThemeCompatible(Dataset dataset,ThemeType themeType)
	{
		DatasetType datasetType = dataset.getType();
		boolean bCompatible = true;
		if (themeType.equals(ThemeType.UNIQUE) || themeType.equals(ThemeType.GRADUATEDSYMBOL)
				|| themeType.equals(ThemeType.RANGE) || themeType.equals(ThemeType.LABEL))
		{
			if (!DatasetFactory.isVectorDataset(dataset))
			{
				bCompatible = false;
			}
		}
		else  if (themeType.equals(ThemeType.DOTDENSITY))
		{
			if (!DatasetFactory.isVectorDataset(dataset))
			{
				bCompatible = false;
			}
			if(!datasetType.equals(DatasetType.REGION))
			{
				bCompatible = false;
			}
		}
		else  if ( (themeType.equals(ThemeType.GRIDRANGE) || themeType.equals(ThemeType.GRIDUNIQUE)))
		{ 
			if (!datasetType.equals(DatasetType.GRID))
			{
				bCompatible = false;
			}
		}
		// This check runs after the branches, so an IMAGE dataset fails with every theme type,
		// including types that no branch names.
		if (datasetType.equals(DatasetType.IMAGE))
		{
			bCompatible = false;
		}
		
		return bCompatible ;
	}

	/**
	* @brief Adds the datasource's datasets to the map as an SLD file styles them.
	* @param datasource 添加源数据源。
	* @param sldPath  the SLD file's path; each named layer of the file whose dataset is in the
	* datasource is added as a layer in its style.
	*
	*/
	public void add(Datasource datasource,String sldPath)
	{
		// All the work is done by the SldManager singleton, which gets this collection so that it
		// can add the layers it creates.
		SldManager.getInstance().addDataset(this, datasource, sldPath);
	}

	/**
	* @brief 将数据集添加到地图。
	* @param dataset 添加源数据集。
	* @param theme   专题图信息。
	* @param addToHead 添加图层到数据集合首部标志。
	* @return 添加成功将图层返回，添加失败返回空（null）。
	*
	*/
	public Layer add(Dataset dataset, Theme theme, boolean addToHead)
	{
		// The checks run in order: disposed collection, null dataset, disposed dataset, tabular
		// type, and then a workspace that differs from the map's.
		if (getHandle() == 0)
		{
			String msg = BundleMessages.getBundleMessage("add(Dataset dataset, Theme theme, boolean addToHead)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(msg);
		}

		if (null == dataset)
		{
			String msg = BundleMessages.getBundleMessage("dataset", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(msg);
		}

		long datasetHandle = InternalHandle.getHandle(dataset);
		if (datasetHandle == 0)
		{
			String msg = BundleMessages.getBundleMessage("dataset", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(msg);
		}

		if( dataset.getType().equals( DatasetType.TABULAR ) )
		{
			String msg = BundleMessages.getBundleMessage("dataset", "Layers_TheTypeOfDatasetCanNotBeTABULAR", "mapping_resources");
			throw new IllegalArgumentException(msg);
		}

		// The workspaces are compared by their native handles, not by Java object identity.
		Datasource datasource = dataset.getDatasource();
		Workspace datasetWorkspace = datasource.getWorkspace();
		Workspace mapWorkspace = map.getWorkspace();
		long datasetWorkspaceHandle = InternalHandle.getHandle(datasetWorkspace);
		long mapWorkspaceHandle = InternalHandle.getHandle(mapWorkspace);
		if (datasetWorkspaceHandle != mapWorkspaceHandle)
		{
			String msg = BundleMessages.getBundleMessage("dataset", "Layers_TheWorkspaceOfDatasetShouldBeTheSameAsMap", "mapping_resources");
			throw new IllegalArgumentException(msg);
		}

		long themeHandle = 0;

		// With no theme, this behaves exactly like add(dataset, addToHead).
		if (theme == null)
		{
			return add(dataset, addToHead);
		}
		else
		{
			// A theme whose handle is zero is refused before the compatibility check reads its
			// type.
			if (InternalHandleHelper.getHandle(theme) == 0)
			{
				String msg = BundleMessages.getBundleMessage("theme", "Layers_InvalidTheme", "mapping_resources");
				throw new IllegalArgumentException(msg);
			}

			//判断专题图与数据集类型的兼容性
			boolean bCompatible = checkThemeCompatible( dataset,theme.getType());
			if (!bCompatible)
			{
				String msg = BundleMessages.getBundleMessage("dataset || theme", "Layers_TheTypeOfDatasetIsNotMatchingWithTheTheme", "mapping_resources");
				throw new IllegalArgumentException(msg);
			}

			// A clone of the caller's theme is passed on, not the theme itself, and the clone is
			// flagged as not disposable before its handle goes to the native layer.
			theme = Theme.clone(theme);
			InternalHandleDisposableHelper.setIsDisposable(theme, false);

			themeHandle = InternalHandleHelper.getHandle(theme);

			if (themeHandle == 0)
			{
				String msg = BundleMessages.getBundleMessage("theme", "Layers_InvalidTheme", "mapping_resources");
				throw new IllegalArgumentException(msg);
			}

		}

		// As in add(dataset, addToHead): the view bounds are kept, the map is no longer closed, and
		// the listeners hear of the new layer.
		Rectangle2D viewBounds = map.getViewBounds();
		// The closed flag is cleared before the native add, and opened is set only after it,
		// whether or not a layer was made.
		map.closed = false;
		long layerHandle = LayersNative.jni_AddLayerWithTheme(this.getHandle(), datasetHandle, themeHandle, addToHead);

		Layer layer = null;
		// A zero handle from the native add makes this method return null; the opened flag, the
		// view restore and the dirty flag still take effect afterwards.
		if (layerHandle != 0)
		{
			layer = new Layer(layerHandle, datasetHandle ,this,map);
			layer.onAdded();
			// The list position matches where the native add put the layer: the front for
			// addToHead, otherwise the end.
			if (addToHead)
			{
				m_layersList.add(0, layer);
			}
			else
			{
				m_layersList.add(layer);
			}
			for (LayersStateListener listener : stateListeners) {
				listener.layerAdded(layer);
			}
			// The event index is read back from the list: 0 for a head insert, otherwise size
			// minus one.
			fireLayerAdded(new LayerAddedEvent(this, layer, m_layersList.indexOf(layer)));
		}

		map.opened = true;
		// Example: a map that showed nothing has bounds (0,0,0,0), so it zooms to the full extent;
		// otherwise the earlier bounds are put back.
		if(viewBounds.equals(new Rectangle2D(0,0,0,0))){
			map.viewEntire();
		}
		else map.setViewBounds(viewBounds);
		dirty = true;
		
		return layer;
	}
	/**
	* @brief 移除图层样式和专题图等信息发生变化的监听器。
	* @param listener  监听器。
	* @return 移除成功返回 true，移除失败返回 false。
	*
	*/
	public boolean removeLayersStateListener(LayersStateListener listener)
	{
		// Returns false for null and for a listener that is not registered; the map is told to
		// drop the listener only if it was found here.
		if(null!=listener)
		{
			int index = stateListeners.indexOf(listener);
			if(-1!=index)
			{
				stateListeners.remove(index);
				map.removeLayersStateListener(listener);
				return true;
			}
			return false;
		}
		return false;
	}
	/**
	* @brief 将数据集添加到地图。
	* @param dataset 添加源数据集。
	* @param addToHead 添加图层到数据集合首部标志。
	* @return 添加成功将图层返回，添加失败返回空（null）。
	*
	*/
	public Layer add(Dataset dataset, boolean addToHead)
	{
		if(getHandle() == 0)
		{
			String msg = BundleMessages.getBundleMessage("add(Dataset dataset, boolean addToHead)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(msg);
		}

		if(null == dataset)
		{
			String msg = BundleMessages.getBundleMessage("dataset", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(msg);
		}
		
		// The bounds are read before the native add so they can be restored once the layer has
		// been added.
		Rectangle2D viewBounds = map.getViewBounds();
		long datasetHandle = InternalHandle.getHandle(dataset);
		if(datasetHandle == 0)
		{
			String msg = BundleMessages.getBundleMessage("dataset", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(msg);
		}

		if(dataset.getType().equals(DatasetType.TABULAR))
		{
			String msg = BundleMessages.getBundleMessage("dataset", "Layers_TheTypeOfDatasetCanNotBeTABULAR", "mapping_resources");
			throw new IllegalArgumentException(msg);
		}
		
		Datasource datasource =dataset.getDatasource();
		Workspace datasetWorkspace = datasource.getWorkspace();
		Workspace mapWorkspace = map.getWorkspace();
		long datasetWorkspaceHandle = InternalHandle.getHandle(datasetWorkspace);
		long mapWorkspaceHandle = InternalHandle.getHandle(mapWorkspace);
		if(datasetWorkspaceHandle != mapWorkspaceHandle)
		{
			String msg = BundleMessages.getBundleMessage("dataset", "Layers_TheWorkspaceOfDatasetShouldBeTheSameAsMap", "mapping_resources");
			throw new IllegalArgumentException(msg);
		}

		// Same order as the theme overload: closed is cleared, the native add runs, the wrapper is
		// placed at the head or the tail, the listeners are told, and then the view is restored.
		map.closed = false;
		long layerHandle = LayersNative.jni_AddLayer(this.getHandle(), datasetHandle, addToHead);
		
		Layer layer = null;
		if(layerHandle !=0)
		{
			layer = new Layer(layerHandle, datasetHandle, this, map);
			
			layer.onAdded();
			if(addToHead)
			{
				m_layersList.add(0, layer);
			}
			else
			{
				m_layersList.add(layer);
			}
			layer.getDataset();
			if(null!=stateListeners)
			for (LayersStateListener listener : stateListeners) {
				listener.layerAdded(layer);
			}
			fireLayerAdded(new LayerAddedEvent(this, layer, m_layersList.indexOf(layer)));
		}
		map.opened = true ;
		// 原视图范围为空时显示全幅，否则恢复原视图范围
		if(viewBounds.equals(new Rectangle2D(0,0,0,0))){
			map.viewEntire();
		}
		else map.setViewBounds(viewBounds);
		dirty = true ;
		return layer;
	}

	/**
	* @brief 插入图层。
	* @param index 待插入的图层的索引。
	* @param dataset 待插入的数据集。
	* @return 如果插入成功，则返回插入后的图层；否则返回null。
	*
	*/
	public Layer insert(int index, Dataset dataset)
	{
		if(getHandle() == 0)
		{
			String msg = BundleMessages.getBundleMessage("insert(int index, Dataset dataset)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(msg);
		}

		// The index may equal the count, which places the new layer after the last one.
		if(index < 0 || index > getCount())
		{
			String msg = BundleMessages.getBundleMessage("index", "Global_IndexOutOfBounds", "mapping_resources");
			throw new IllegalArgumentException(msg);
		}

		if(null == dataset)
		{
			String msg = BundleMessages.getBundleMessage("dataset", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(msg);
		}

		long datasetHandle = InternalHandle.getHandle(dataset);
		if(datasetHandle == 0)
		{
			String msg = BundleMessages.getBundleMessage("dataset", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(msg);
		}

		if(dataset.getType().equals(DatasetType.TABULAR))
		{
			String msg = BundleMessages.getBundleMessage("dataset", "Layers_TheTypeOfDatasetCanNotBeTABULAR", "mapping_resources");
			throw new IllegalArgumentException(msg);
		}

		Datasource datasource = dataset.getDatasource();
		Workspace datasetWorkspace = datasource.getWorkspace();
		Workspace mapWorkspace = map.getWorkspace();
		long datasetWorkspaceHandle = InternalHandle.getHandle(datasetWorkspace);
		long mapWorkspaceHandle = InternalHandle.getHandle(mapWorkspace);
		if(datasetWorkspaceHandle != mapWorkspaceHandle)
		{
			String msg = BundleMessages.getBundleMessage("dataset", "Layers_TheWorkspaceOfDatasetShouldBeTheSameAsMap", "mapping_resources");
			throw new IllegalArgumentException(msg);
		}

		// The native insert runs first; the list gets the wrapper at the same index only if a
		// non-zero handle comes back, otherwise null is returned.
		long layerHandle = LayersNative.jni_Insert(this.getHandle(), datasetHandle, index);
		Layer layer = null;
		if(layerHandle != 0)
		{ 
			layer = new Layer(layerHandle,datasetHandle, this, map);
			layer.onAdded();

			m_layersList.add(index,layer);
			layer.getDataset();
			for (LayersStateListener listener : stateListeners) {
				listener.layerAdded(layer);
			}
			// The event uses the requested index, which is also where the list placed the wrapper.
			fireLayerAdded(new LayerAddedEvent(this, layer, index));
		}

		// This path sets only the opened flag; it does not read or restore the view bounds.
		map.opened = true ;
		return layer;
	}

	/**
	* @brief 移除图层。
	* @param index 待移除的图层的索引。
	* @return 如果移除成功，则返回true；否则返回false。
	*
	*/
	public boolean remove(int index)
	{
		if(getHandle() == 0)
		{
			String msg = BundleMessages.getBundleMessage("remove(int index)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(msg);
		}
		
		// Out-of-range indices throw IndexOutOfBoundsException here, while insert throws
		// IllegalArgumentException for the same case.
		if(index < 0 || index >= getCount())
		{
			String msg = BundleMessages.getBundleMessage("index", "Global_IndexOutOfBounds", "mapping_resources");
			throw new IndexOutOfBoundsException(msg);
		}
		Layer layer ;
		// The name is read before the native removal, because the removal event carries it.
		String name = m_layersList.get(index).getName();
		int result = LayersNative.jni_RemoveByIndex(this.getHandle(), index);
		boolean removed = false;
		// Only a native result of 1 counts as a removal. The state listeners see the layer while
		// it is still in the list, the event fires after it leaves, and clearHandle comes last so
		// handlers still get a live layer.
		if(result == 1)
		{
			layer = m_layersList.get(index);
			if(null!=stateListeners)
			for (LayersStateListener listener : stateListeners) {
				listener.layerRemoved(layer);
			}
			m_layersList.remove(index);
			fireLayerRemoved(new LayerRemovedEvent(this, layer, name, index));
			removed = true;
			layer.clearHandle();
		}
		if(removed)
			dirty = true;
		return removed;
	}

	/**
	* @brief 移除图层。
	* @param startIndex 起始索引。
	* @param count 图层个数。
	* @return 如果移除成功，则返回移除的图层的个数；否则返回0。
	*
	*/
	public int removeRange(int startIndex, int count)
	{
		// Example with 5 layers: startIndex 2 with count 3 passes because 5 is not more than 5,
		// while count 4 throws. The `startIndex + count < startIndex` test catches a negative
		// count and int overflow.
		if(getHandle() == 0)
		{
			String msg = BundleMessages.getBundleMessage("removeRange(int startIndex, int count)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(msg);
		}
		int nCount = getCount();
		if(startIndex < 0 || startIndex >= nCount){
			String msg = BundleMessages.getBundleMessage("startIndex", "Global_IndexOutOfBounds", "mapping_resources");
			throw new IndexOutOfBoundsException(msg);
		}
		if(startIndex + count < startIndex || startIndex + count > nCount){
			String msg = BundleMessages.getBundleMessage("count", "Layers_TheCountIsInvalid", "mapping_resources");
			throw new IllegalArgumentException(msg);
		}
		
		stopRenderMap();
		// The names are read while the layers are still there, for the removal events.
		ArrayList<String> names = new ArrayList<String>();
		for (int i = startIndex; i < startIndex + count; i++)
			names.add(m_layersList.get(i).getName());
		// The native call returns how many layers it removed. The loop walks backward from the
		// last removed position, so each list removal leaves the lower indices still to be visited
		// in place. Example: startIndex 1 with result 3 visits 3, 2 and then 1, and names.get(i -
		// startIndex) gives that layer's saved name.
		int result = LayersNative.jni_RemoveRange(getHandle(), startIndex, count);

		Layer layer ;
		for (int i = startIndex + result -1; i >= startIndex; i--) {
			layer = m_layersList.get(i);
			if(null!=stateListeners)
			for (LayersStateListener listener : stateListeners) {
				listener.layerRemoved(layer);
			}
			m_layersList.remove(i);
			fireLayerRemoved(new LayerRemovedEvent(this, layer, names.get(i - startIndex), i));
			layer.clearHandle();
			
		}

		if( result > 0 )
			dirty = true;
		return result;
	}

	/**
	* @brief 移除图层。
	* @param name 图层名称。
	* @return 如果移除成功，则返回true；否则返回false。
	*
	*/
	public boolean remove(String name)
	{
		// A null name, or a name the native lookup does not find, returns false without throwing.
		if(getHandle() == 0)
		{
			String msg = BundleMessages.getBundleMessage("remove(String name)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(msg);
		}

		boolean removed = false;
		Layer layer ;
		if(name != null)
		{
			int index = indexOf(name);
			if(index != -1)
			{
				// The index comes from the native lookup and is used both for the native removal
				// and to pick the wrapper out of the list.
				if(LayersNative.jni_RemoveByIndex(this.getHandle(), index) == 1)
				{
					layer = m_layersList.get(index);
					if(null!=stateListeners)
					for (LayersStateListener listener : stateListeners) {
						listener.layerRemoved(layer);
					}
					m_layersList.remove(index);
					fireLayerRemoved(new LayerRemovedEvent(this, layer, name, index));
					layer.clearHandle();
					removed = true;
				}
			}
		}
		if(removed)
			dirty = true;
		return removed;
	}

	/**
	* @brief 判断是否包含指定图层名称的图层。
	* @param name 图层名称。
	* @return 如果包含，则返回true；否则返回false。
	*
	*/
	public boolean contains(String name)
	{
		if(getHandle() == 0)
		{
			String msg = BundleMessages.getBundleMessage("contains(String name)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(msg);
		}

		boolean result = false;
		if(name != null)
		{
			// Answered by the native collection alone; a null name gives false.
			result = LayersNative.jni_Contains(this.getHandle(), name);
		}

		return result;
	}

	/**
	* @brief 将指定索引的图层移到最顶层。
	* @param index 被移动图层的索引。
	* @return 如果移动成功，则返回true；否则返回false。
	*
	*/
	public boolean moveToTop(int index)
	{
		if(getHandle() == 0)
		{
			String msg = BundleMessages.getBundleMessage("moveToTop(int index)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(msg);
		}
		if(index < 0 || index >= getCount())
		{
			String msg = BundleMessages.getBundleMessage("index", "Global_IndexOutOfBounds", "mapping_resources");
			throw new IndexOutOfBoundsException(msg);
		}
		
		boolean result = false;
		
		// A layer already on top counts as moved, with no native call and no dirty flag.
		if(index == 0)
		{
			result = true;
		}
		else
		{
			// The list is changed before the native move. Example: [A,B,C,D] with index 3 becomes
			// [D,A,B,C].
			Layer layer = m_layersList.remove(index);
			m_layersList.add(0, layer);
			
			stopRenderMap();//在改变集合项后，不能渲染
			result = LayersNative.jni_MoveToTop(this.getHandle(), index);
		}
		
		
		if(result)
			dirty = true;
		return result;
	}
	
	/**
	* @brief 将指定索引的图层移到最底层。
	* @param index 被移动图层的索引。
	* @return 如果移动成功，则返回true；否则返回false。
	*
	*/
	public boolean moveToBottom(int index)
	{
		if(getHandle() == 0)
		{
			String msg = BundleMessages.getBundleMessage("moveToBottom(int index)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(msg);
		}

		int count = getCount();
		if(index < 0 || index >= count)
		{
			String msg = BundleMessages.getBundleMessage("index", "Global_IndexOutOfBounds", "mapping_resources");
			throw new IndexOutOfBoundsException(msg);
		}

		boolean result = false;
		
		// A layer already at the bottom counts as moved without a native call.
		if(index == count -1)
		{
			 result = true;
		}
		else
		{
			// Example: [A,B,C,D] with index 1 becomes [A,C,D,B].
			Layer layer = m_layersList.remove(index);
			m_layersList.add(layer);
			
			stopRenderMap();//在改变集合项后，不能渲染
			result = LayersNative.jni_MoveBottom(this.getHandle(), index );
			
		}
		
		
		if(result)
			dirty = true;
		return result;
	}

	/**
	* @brief 将指定索引的图层上移。
	* @param index 被移动图层的索引。
	* @return 如果移动成功，则返回true；否则返回false。
	*
	*/
	public boolean moveUp(int index)
	{
		if(getHandle() == 0)
		{
			String msg = BundleMessages.getBundleMessage("moveUp(int index)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(msg);
		}
		if(index < 0 || index >= getCount())
		{
			String msg = BundleMessages.getBundleMessage("index", "Global_IndexOutOfBounds", "mapping_resources");
			throw new IndexOutOfBoundsException(msg);
		}
		
		boolean result = false;

		if(index == 0)
		{
			 result = true;
		}
		else
		{
			// Example: [A,B,C] with index 2 becomes [A,C,B], swapping the layer with the one above
			// it.
			Layer layer = m_layersList.remove(index);
			m_layersList.add(index-1, layer);
			stopRenderMap();//在改变集合项后，不能渲染
			result = LayersNative.jni_MoveUp(this.getHandle(),index);
			
		}

		
		if(result)
			dirty = true;
		return result;
	}

	/**
	* @brief 将指定索引的图层下移。
	* @param index 被移动图层的索引。
	* @return 如果移动成功，则返回true；否则返回false。
	*
	*/
	public boolean moveDown(int index)
	{
		if(getHandle() == 0)
		{
			String msg = BundleMessages.getBundleMessage("moveDown(int index)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(msg);
		}

		int nCount = getCount();
		if(index < 0 || index >= nCount)
		{
			String msg = BundleMessages.getBundleMessage("index", "Global_IndexOutOfBounds", "mapping_resources");
			throw new IndexOutOfBoundsException(msg);
		}

		boolean result = false;
		
		if(index == nCount -1)
		{	
			 result = true;
		}
		else
		{ 
			// Lifting the layer below into this index swaps the same pair as moving this layer
			// down by one. Example: [A,B,C] with index 0 removes B to give [A,C], then adds it at
			// 0 to give [B,A,C].
			Layer layer = m_layersList.remove(index+1);
			m_layersList.add(index, layer);
			stopRenderMap();//在改变集合项后，不能渲染
			result = LayersNative.jni_MoveDown( this.getHandle(), index );
			
		}

		
		if(result)
			dirty = true;
		return result;
	}

	/**
	* @brief 将指定索引的图层移到指定索引处。
	* @param srcIndex 待移动图层的索引。
	* @param desIndex 目标索引。
	* @return 如果移动成功，则返回true；否则返回false。
	*
	*/
	public boolean moveTo(int srcIndex, int desIndex)
	{
		if(getHandle() == 0)
		{
			String msg = BundleMessages.getBundleMessage("moveTo(int srcIndex, int desIndex)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(msg);
		}

		int count = getCount();
		if(srcIndex < 0 || srcIndex >= count)
		{
			String msg = BundleMessages.getBundleMessage("srcIndex", "Global_IndexOutOfBounds", "mapping_resources");
			throw new IndexOutOfBoundsException(msg);
		}
		if(desIndex < 0 || desIndex >= count)
		{
			String msg = BundleMessages.getBundleMessage("desIndex", "Global_IndexOutOfBounds", "mapping_resources");
			throw new IndexOutOfBoundsException(msg);
		}

		boolean result = false;
		
		if(srcIndex == desIndex)
		{
			result = true;
		}
		else
		{
			// Removing the layer first and then adding it leaves it exactly at desIndex. Example:
			// [A,B,C,D] from 0 to 2 gives [B,C,D] and then [B,C,A,D].
			Layer layer = m_layersList.remove(srcIndex);
			m_layersList.add(desIndex, layer);
			stopRenderMap();//在改变集合项后，不能渲染
			result = LayersNative.jni_MoveTo(this.getHandle(),srcIndex, desIndex);
		}

		if(result)
			dirty = true;
		return result;
	}

	/**
	* @brief 清除集合的所有元素。
	*
	*/
	public void clear()
	{
		if(this.getHandle() == 0)
		{
			String msg = BundleMessages.getBundleMessage("clear()", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(msg);
		}

		// Rendering stops before the native clear. Removal events then fire in list order with the
		// original indices, each wrapper's handle is cleared after its own event, and only then is
		// the list emptied. The state listeners are not called on this path.
		stopRenderMap();
		// The names are read while the layers are still there, for the removal events.
		ArrayList<String> names = new ArrayList<String>();
		for (Layer layer : m_layersList)
			names.add(layer.getName());
		LayersNative.jni_Clear(this.getHandle());
		if(null != m_layersList)
		{
			int size = m_layersList.size();
			for(int i = 0 ; i < size; i++)
			{
				fireLayerRemoved(new LayerRemovedEvent(this, m_layersList.get(i), names.get(i), i));
				m_layersList.get(i).clearHandle();
			}
			m_layersList.clear();
			
			
			dirty = true;
		}
	}
	
	/**
	 * Most bounds checks use this native count rather than the list size.
	 */
	public int getCount()
	{
		if(this.getHandle() == 0)
		{
			String msg = BundleMessages.getBundleMessage("getCount()", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(msg);
		}
		return LayersNative.jni_GetCount(this.getHandle());
	}
	
	public Layer getByCaption(String caption)
	{
		if(this.getHandle() == 0)
		{
			String msg = BundleMessages.getBundleMessage("getByCaption(String caption)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(msg);
		}
		// A null caption is turned into an empty string so the lookup still runs; an index of -1
		// gives null.
		if(caption == null)
			caption = "";
		int index = indexOfByCaption(caption);
		Layer layer = null;
		
		if(index != -1)
		{
			layer = m_layersList.get(index);
		}
		
		return layer;
	}
	
	public Layer get(String name)
	{
		if(this.getHandle() == 0)
		{
			String msg = BundleMessages.getBundleMessage("getItem(String name)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(msg);
		}
		// The same as getByCaption but matched by name: a null name becomes an empty string, and a
		// failed lookup gives null.
		if(name == null)
			name = "";
		int index = indexOf(name);
		Layer layer = null;
		
		if(index != -1)
		{
			layer = m_layersList.get(index);
		}
		
		return layer;
	}

	public Layer get(int index)
	{
		if(this.getHandle() == 0)
		{
			String msg = BundleMessages.getBundleMessage("getItem(int index)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(msg);
		}

		// The index is checked against the native count, then the wrapper is read from the list.
		if(index < 0 || index >= getCount())
		{
			String msg = BundleMessages.getBundleMessage("index", "Global_IndexOutOfBounds", "mapping_resources");
			throw new IndexOutOfBoundsException(msg);
		}

		return m_layersList.get(index);
	}
	
	/**
	 * The constructor is private, so this is the only way to build the collection, and it loads
	 * the wrappers at once.
	 */
	protected static Layers createInstance( long handle,Map map ) 
	{
		return new Layers( handle , map);
	}
	
	public int indexOfByCaption(String caption)
	{
		if(this.getHandle() == 0)
		{
			String msg = BundleMessages.getBundleMessage("indexOfByCaption(String caption)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(msg);
		}

		int result = -1;
		if(caption != null)
		{
			// A null caption gives -1 without a native call.
			result = LayersNative.jni_IndexOfByCaption(this.getHandle(), caption);
		}

		return result;
	}

	public int indexOf(String name)
	{
		if(this.getHandle() == 0)
		{
			String msg = BundleMessages.getBundleMessage("indexOf(String name)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(msg);
		}

		int result = -1;
		if(name != null)
		{
			// A null name gives -1 without a native call; otherwise the native collection does the
			// lookup.
			result = LayersNative.jni_IndexOf(this.getHandle(), name);
		}

		return result;
	}
	
   /**
    * Returns the live list, not a copy, so a caller that changes it changes this collection's
    * mirror of the native order.
    */
   ArrayList getLayerList()
   {
	   return m_layersList;
   }

	/** 
	 * @brief 创建新的组并将其添加到最顶层。
	 * @param groupName 新组的名称。
	 * @return 指定名的 LayerGroup 对象，如果创建或获取成功，则返回添加到最顶层的组；否则返回null。
	*
	*/
	public LayerGroup addGroup(String groupName)
	{
		if(this.getHandle() == 0)
		{
			String msg = BundleMessages.getBundleMessage("addGroup(String groupName)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(msg);
		}
		
		if(groupName == null)
			groupName = "";

		// -1 asks addGroupAt to append, which places the new group last.
		return addGroupAt( -1, groupName );
	}

	/**
	* @brief 创建新的组并将其插入到指定位置。
	* @param index 新组索引。
	* @param groupName 新组名称。
	* @return 指定名的 LayerGroup 对象，如果创建或获取成功，则返回添加到 index 位置的组；否则返回null。
	*
	*/
	public LayerGroup insertGroup(int index, String groupName)
	{
		if(this.getHandle() == 0)
		{
			String msg = BundleMessages.getBundleMessage("insertGroup(int index, String groupName)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(msg);
		}
		
		// The index may equal the count, which appends the group.
		if(index < 0 || index > getCount())
		{
			String msg = BundleMessages.getBundleMessage("index", "Global_IndexOutOfBounds", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalArgumentException(msg);
		}
		if(groupName == null)
			groupName = "";
		
		return addGroupAt( index, groupName );
	}

	/**
	 * Creates a native group and mirrors it in the list. An index outside 0..size-1 appends the
	 * group, and the event reports the group's position at the end.
	 */
	private LayerGroup addGroupAt(int index, String groupName)
	{
		// The native insert receives the index as given, including -1. The wrapper is built from
		// the returned handle, then given this map and this collection. Example with 3 items:
		// index 1 goes in at 1; index 3 or -1 appends, and the event reports 3.
		long layerGroupHandle = LayersNative.jni_InsertGroup( this.getHandle(),groupName, index);
		LayerGroup group =new LayerGroup(layerGroupHandle,null ,this,this.map);
		group.setMap(this.map);
		group.m_layers = this;
		if (index >= 0 && index < m_layersList.size())
		{
			m_layersList.add(index, group);
		}
		else
		{
			m_layersList.add(group);
			index = m_layersList.size() - 1;
		}

		fireLayerGroupAdded(new LayerGroupAddedEvent(this, group, null, index));
		
		if(group!=null)
			dirty=true;
			
		return group;
	}

	/**
	* @brief 移除组。
	* @param group 用于指定待移除组的对象。
	* @return 如果移除成功，则返回true；否则返回false。
	*
	*/
	public boolean removeGroup(LayerGroup group)
	{
		if(this.getHandle() == 0)
		{
			String msg = BundleMessages.getBundleMessage("removeGroup(LayerGroup group)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(msg);
		}
		
		if (group == null)
		{
			String msg = BundleMessages.getBundleMessage("group", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(msg);
		}
		if (InternalHandleHelper.getHandle(group) == 0)
		{
			String msg = BundleMessages.getBundleMessage("group", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(msg);
		}
		
		// A group is removed through removeLayer with dispose set, so its handle is cleared after
		// the removal event.
		return removeLayer(group, true);
	}
	
	/**
	* @brief 从 Layers 集合中移除指定的图层。
	* @param layer 移除的图层。
	* @param dispose 是否将移除的图层释放。
	* @return 如果移除成功，则返回true；否则返回false。
	*
	*/
	public boolean removeLayer( Layer layer,boolean dispose)
	{
		boolean result = false;
		// The layer is found by its position in the list, and that index is kept for the event,
		// because the list removal comes before the event fires.
		int index = m_layersList.indexOf(layer);
		if (index < 0)
		{
			return false;
		}
		else
		{
			long handle = InternalHandleHelper.getHandle(layer);
			
			String layerName=layer.getName();
			// The native call removes by handle and is told whether to dispose; the list and the
			// events change only when it reports success.
			result = LayersNative.jni_Remove(this.getHandle(), handle,dispose );
			if (result)
			{
				m_layersList.remove(layer);

				// A group fires only the group-removed event and a plain layer only the
				// layer-removed event; the state listeners are not called here.
				LayerGroup layerGroup = layer instanceof LayerGroup ? (LayerGroup) layer : null;
				//If it's a group, fire the groupRemoved event;
				if (layerGroup != null)
				{
					fireLayerGroupRemoved(new LayerGroupRemovedEvent(this, layerGroup, null, index));
				}
				else
				{
					fireLayerRemoved(new LayerRemovedEvent(this, layer, layerName, index));
				}
				// With dispose false the wrapper keeps its handle, which is what
				// insertExistingLayer relies on when it moves a layer out of its parent group.
				if( dispose==true )
					layer.clearHandle();
			}
		}
		
		if (result)
			dirty = true;
		return result;
		
	}

	/**
	* @brief 将组或图层插入到指定索引处。
	* @param index 被插入组或图层的索引。
	* @param layer 被插入的组或图层。
	* @return 如果插入成功，则返回true；否则返回false。
	*
	*/
	boolean insertExistingLayer(int index, Layer layer)
	{
		boolean result = false;
		
		int currentIndex = m_layersList.indexOf(layer);
		// A layer already in this collection is moved with moveTo; an index equal to its current
		// position succeeds at once.
		if (currentIndex >= 0)
		{
			if(index == currentIndex)
			{
				result = true;
			}
			else
			{    
				result = moveTo(currentIndex, index);
			}
		}
		else
		{
			// A layer that belongs to a group is first taken out of that group without disposal,
			// and its parent link is dropped before the native add.
			if(layer.getParentGroup() != null)
			{
				layer.getParentGroup().removeLayer(layer, false);
				layer.setParentGroup((LayerGroup) null);
			}
			long handle = InternalHandleHelper.getHandle(layer);
			result = LayersNative.jni_AddLayerFromGroup( this.getHandle(), handle, index );
			LayerAddedEvent layerAddedEvent = null;

			if (result)
			{
				if (layer instanceof LayerGroup)
				{
					LayerGroupAddedEvent layerGroupAddedEvent = new LayerGroupAddedEvent(this, (LayerGroup) layer, null, index);
					// An index of -1, or one at or past the list size, appends the layer. The
					// group event carries the index exactly as passed, which may be -1, while a
					// plain layer that is appended gets the event built without an index.
					if (index >= 0 && index < m_layersList.size())
					{
						m_layersList.add(index, layer);
					}
					else
					{
						m_layersList.add(layer);
					}
				
					fireLayerGroupAdded(layerGroupAddedEvent);
				}
				else
				{
					if (index >= 0 && index < m_layersList.size())
					{
						m_layersList.add(index, layer);
						layerAddedEvent = new LayerAddedEvent(this, layer, index);
					}
					else
					{
						m_layersList.add(layer);
						layerAddedEvent = new LayerAddedEvent(this, layer);
					}
					fireLayerAdded(layerAddedEvent);
				}
			}
		}
		
		if(result)
			dirty = true;
		return result;
	}

	/**
	* @brief 将组或图层插入到最顶层。
	* @param layer 被插入的组或图层。
	* @return 如果插入成功，则返回true；否则返回false。
	*
	*/
	public boolean add(Layer layer)
	{
			if(this.getHandle() == 0)
			{
				String msg = BundleMessages.getBundleMessage("add(Layer layer)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
				throw new IllegalStateException(msg);
			}
			if (layer == null)
			{
				String msg = BundleMessages.getBundleMessage("layer", "Global_ArgumentNull", "mapping_resources");
				throw new IllegalArgumentException(msg);
			}
			if (InternalHandleHelper.getHandle(layer) == 0)
			{
				String msg = BundleMessages.getBundleMessage("layer", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalArgumentException(msg);
			}

			// A layer already in the list is refused with false; otherwise -1 appends it through
			// insertExistingLayer.
			if (m_layersList.indexOf(layer) >= 0)
			{
				return false;
			}
			return insertExistingLayer(-1,layer);
		
	}

	/**
	* @brief 将组或图层插入到指定索引处。
	* @param index 被插入组或图层的索引。
	* @param layer 被插入的组或图层。
	* @return 如果插入成功，则返回true；否则返回false。 
	*
	*/
	public boolean insert(int index, Layer layer)
	{
		if(this.getHandle() == 0)
		{
			String msg = BundleMessages.getBundleMessage("removeGroup(LayerGroup group)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(msg);
		}
		
		if (layer == null)
		{
			String msg = BundleMessages.getBundleMessage("layer", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(msg);
		}
		if (InternalHandleHelper.getHandle(layer) == 0)
		{
			String msg = BundleMessages.getBundleMessage("layer", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(msg);
		}
		// The index may equal the count, which appends the layer.
		if (index < 0 || index > getCount())
		{
			String msg = BundleMessages.getBundleMessage("index", "Global_IndexOutOfBounds", "mapping_resources");
			throw new IllegalArgumentException(msg);
		}
		return insertExistingLayer(index,layer);
	}

	/**
	* @brief 移除图层或组。
	* @param layer 待移除的图层或组。
	* @return 如果移除成功，则返回true；否则返回false。
	*
	*/
	public boolean remove(Layer layer)
	{
		if(this.getHandle() == 0)
		{
			String msg = BundleMessages.getBundleMessage("removeGroup(LayerGroup group)", "Handle_ObjectHasBeenDisposed", "mapping_resources"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IllegalStateException(msg);
		}
		
		if (layer == null)
		{
			String msg = BundleMessages.getBundleMessage("layer", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(msg);
		}
		if (InternalHandleHelper.getHandle(layer) == 0)
		{
			String msg = BundleMessages.getBundleMessage("layer", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(msg);
		}

		// The layer is always disposed on this path; a layer that is not in the list gives false.
		return removeLayer(layer,true);
	}
	
	/**
	* @brief 添加图层组添加事件的监听器。
	* @param listener 图层组添加事件的监听器。
	*
	*/
	public synchronized void addLayerGroupAddedListener(LayerGroupAddedListener listener)
	{
		// Creating the vector lazily and checking for duplicates happen under this collection's
		// lock; the fire methods take no lock and iterate over a copy instead.
		if (layerGroupAddedListeners == null)
		{
			layerGroupAddedListeners = new Vector<LayerGroupAddedListener>();
		}
		if (!this.layerGroupAddedListeners.contains(listener))
		{
			layerGroupAddedListeners.add(listener);
		}
	}
	
	/**
	* @brief 移除图层组添加事件的监听器。
	* @param listener 图层组添加事件的监听器。
	*
	*/
	public synchronized void removeLayerGroupAddedListener(LayerGroupAddedListener listener)
	{
		if (layerGroupAddedListeners != null && layerGroupAddedListeners.contains(listener))
		{
			layerGroupAddedListeners.remove(listener);
		}
	}
	
	protected void fireLayerGroupAdded(LayerGroupAddedEvent event)
	{
		if (this.layerGroupAddedListeners != null)
		{
			@SuppressWarnings("unchecked")
			Vector<LayerGroupAddedListener> listeners = (Vector<LayerGroupAddedListener>)this.layerGroupAddedListeners.clone();
			// The loop runs over a copy, so a handler may remove a listener during the loop.
			int count = listeners.size();
			for (int i = 0; i < count; i++)
			{
				listeners.elementAt(i).layerGroupAdded(event);
			}
		}
	}
	/**
	* @brief 添加图层组移除事件的监听器。
	* @param listener 图层组移除事件的监听器。
	*
	*/
	public synchronized void addLayerGroupRemovedListener(LayerGroupRemovedListener listener)
	{
		if (layerGroupRemovedListeners == null)
		{
			layerGroupRemovedListeners = new Vector<LayerGroupRemovedListener>();
		}
		if (!layerGroupRemovedListeners.contains(listener))
		{
			layerGroupRemovedListeners.add(listener);
		}
	}
	
	/**
	* @brief 移除图层组移除事件的监听器。
	* @param listener 图层组移除事件的监听器。
	*
	*/
	public synchronized void removeLayerGroupRemovedListener(LayerGroupRemovedListener listener)
	{
		if (layerGroupRemovedListeners != null && layerGroupRemovedListeners.contains(listener))
		{
			layerGroupRemovedListeners.remove(listener);
		}
	}
	
	protected void fireLayerGroupRemoved(LayerGroupRemovedEvent event)
	{
		if (this.layerGroupRemovedListeners != null)
		{
			@SuppressWarnings("unchecked")
			Vector<LayerGroupRemovedListener> listeners = (Vector<LayerGroupRemovedListener>)this.layerGroupRemovedListeners.clone();
			// The count is taken from the copy, so a listener added while the loop runs is first
			// called on the next event.
			int count = listeners.size();
			for (int i = 0; i < count; i++)
			{
				listeners.elementAt(i).layerGroupRemoved(event);
			}
		}
	}
	/**
	* @brief 添加图层添加事件的监听器。
	* @param listener 图层添加事件的监听器。
	*
	*/
	public synchronized void addLayerAddedListener(LayerAddedListener listener)
	{
		if (layerAddedListeners == null)
		{
			layerAddedListeners = new Vector<LayerAddedListener>();
		}
		if (!layerAddedListeners.contains(listener))
		{
			layerAddedListeners.add(listener);
		}
	}
	
	/**
	* @brief 移除图层添加事件的监听器。
	* @param listener 图层添加事件的监听器。
	*
	*/
	public synchronized void removeLayerAddedListener(LayerAddedListener listener)
	{
		if (layerAddedListeners != null && layerAddedListeners.contains(listener))
		{
			layerAddedListeners.remove(listener);
		}
	}
	
	protected void fireLayerAdded(LayerAddedEvent event)
	{
		if (this.layerAddedListeners != null)
		{
			@SuppressWarnings("unchecked")
			Vector<LayerAddedListener> listeners = (Vector<LayerAddedListener>)this.layerAddedListeners.clone();
			// The same copy-then-iterate approach is used here, so a handler may add or remove
			// listeners without disturbing this loop.
			int count = listeners.size();
			for (int i = 0; i < count; i++)
			{
				listeners.elementAt(i).layerAdded(event);
			}
		}
	}
	/**
	* @brief 添加图层移除事件的监听器。
	* @param listener 图层移除事件的监听器。
	*
	*/
	public synchronized void addLayerRemovedListener(LayerRemovedListener listener)
	{
		if (layerRemovedListeners == null)
		{
			layerRemovedListeners = new Vector<LayerRemovedListener>();
		}
		if (!layerRemovedListeners.contains(listener))
		{
			layerRemovedListeners.add(listener);
		}
	}
	
	/**
	* @brief 移除图层移除事件的监听器。
	* @param listener 图层移除事件的监听器。
	*
	*/
	public synchronized void removeLayerRemovedListener(LayerRemovedListener listener)
	{
		if (layerRemovedListeners != null && layerRemovedListeners.contains(listener))
		{
			layerRemovedListeners.remove(listener);
		}
	}
	
	protected void fireLayerRemoved(LayerRemovedEvent event)
	{
		if (this.layerRemovedListeners != null)
		{
			@SuppressWarnings("unchecked")
			Vector<LayerRemovedListener> listeners = (Vector<LayerRemovedListener>)this.layerRemovedListeners.clone();
			// Removal events fire after the layer has left the list, so a handler that reads this
			// collection sees it without that layer.
			int count = listeners.size();
			for (int i = 0; i < count; i++)
			{
				listeners.elementAt(i).layerRemoved(event);
			}
		}
	}

	boolean isModified()
	{
		// The collection's own flag is checked first; otherwise the first count layers are asked
		// in order, and the first one that reports a change ends the scan.
		if (dirty)
        {
            return true;
        }
        else
		{
			int count = getCount();
            Layer nextLayer = null;		
            for (int i = 0; i < count; i++)
            {
            	nextLayer = m_layersList.get(i);
                if (nextLayer.isModified())
                {
                    return true;
                }
            }
        }
        return false;
	}

	/**
	 * Resets this collection's flag and then every layer's flag, so isModified returns false until
	 * the next change.
	 */
	void clearModified()
	{		
		dirty = false;
		int count = getCount();
		Layer nextLayer = null;		
		for (int i = 0; i < count; i++)
		{
			nextLayer = m_layersList.get(i);
			nextLayer.clearModified();
		}
	}
}
