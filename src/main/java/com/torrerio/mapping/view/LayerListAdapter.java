/*
 * Presents a map's layer hierarchy in a ListView as an indented, expandable list. Each row carries
 * inline and swipe-menu icons for visibility, selectability and editability. The constructor
 * builds a LayerNode tree from the map's layers through LayerTreeBuilder and keeps two views of
 * it: items, the tree, and visibleItems, the flat list the ListView reads through getCount,
 * getItem and getView. Every structural or expansion change follows the same order: mutate the
 * tree (and, for grouping or moving, the map's layers), rebuild visibleItems from items, then
 * notify the list. Icon taps reach the tree through the ViewHolder, which acts on the Layer of the
 * node at the position its row was last bound to.
 */
package com.torrerio.mapping.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrerio.mapping.Layer;
import com.torrerio.mapping.Layers;
import com.torrerio.mapping.Map;
import com.torrerio.mapping.R;
import com.torrerio.mapping.ThemeType;

import java.util.List;

/**
 * 地图图层列表数据适配器。
 * <p>
 * 封装了图层分组、解组、移动等业务逻辑，负责列表项视图的
 * {@link android.widget.BaseAdapter#getView} 绑定渲染。树形数据结构
 * 的构建由 {@link LayerTreeBuilder} 负责。
 */
public class LayerListAdapter extends BaseAdapter {
    protected LayoutInflater inflater;

    /** 树状图层节点列表（根节点，包含所有层级） */
    protected List<LayerNode> items;

    /** 当前可见的平铺节点列表，用于 ListView 的 {@link #getCount()} / {@link #getItem(int)} */
    protected List<LayerNode> visibleItems;

    /**
     * Used to inflate row layouts and resolve drawables through ViewUtils.
     */
    protected Context context;
    /**
     * Source of the layer collection the tree mirrors, and target of the refresh and map-control
     * cancel calls after a change.
     */
    private Map map;

    /**
     * 创建一个新的适配器实例，根据地图图层结构构建树形节点。
     *
     * @param listView     关联的 ListView，用于设置点击事件
     * @param context      上下文环境
     * @param map          当前地图对象
     * @param expandLevel  展开等级。小于等于 0 表示所有节点初始折叠，大于 0 表示展开到该层级
     */
    public LayerListAdapter(ListView listView, Context context, Map map, int expandLevel) {

        this.context = context;
        this.map = map;
        Layers layers = map.getLayers();
        // The tree has to exist before collectVisible, which flattens it and also assigns the icon
        // resource ids each shown node is drawn with.
        items = LayerTreeBuilder.buildTree(layers, expandLevel);
        visibleItems = LayerTreeBuilder.collectVisible(items);
        inflater = LayoutInflater.from(context);

        // Whole-row taps toggle expansion; the ListView position is used directly as an index into
        // visibleItems, the same list getCount and getItem report.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggleExpanded(position);
            }
        });
    }

    /**
     * 将指定位置的图层包装到新的图层组中。
     * <p>
     * 此方法委托给 {@link LayerTreeBuilder#wrapInGroup}，它会在 UI 树和底层图层
     * 组中创建新的 {@code LayerGroup}，并将原图层移入其中。
     *
     * @param position 需要分组的节点在当前可见列表中的位置
     */
    public void groupItem(int position) {
        // wrapInGroup looks the node up in the current visibleItems, so the flat list is rebuilt
        // only afterwards, picking up the new group node from the tree.
        LayerTreeBuilder.wrapInGroup(position, map, visibleItems, items);
        visibleItems = LayerTreeBuilder.collectVisible(items);
        notifyDataSetChanged();
    }

    /**
     * 解除图层组的分组关系，将其子节点提升至上一级。
     * <p>
     * 此方法委托给 {@link LayerTreeBuilder#ungroupItem}，它会拆除底层的 LayerGroup
     * 并将子图层移回父级或树根。
     *
     * @param position 需要解组的节点在当前可见列表中的位置
     */
    public void ungroupItem(int position) {
        // Same order as groupItem: the old flat list is needed to find the node, and the rebuilt
        // one reflects the promoted children.
        LayerTreeBuilder.ungroupItem(position, visibleItems, items);
        visibleItems = LayerTreeBuilder.collectVisible(items);
        notifyDataSetChanged();
    }

    /**
     * 将节点从 fromPosition 拖拽到 toPosition，支持拖入/拖出分组以及同级排序。
     * <p>
     * 此方法委托给 {@link LayerTreeBuilder#moveLayer}，它会根据目标节点的展开状态
     * 决定是拖入其子节点还是在同级中调整顺序，并调整底层图层的渲染顺序。
     *
     * @param fromPosition 源位置
     * @param toPosition   目标位置
     */
    public void moveItem(int fromPosition, int toPosition) {
        // Equal positions would be a no-op in moveLayer too, but returning here also skips the
        // rebuild, the map refresh and the notify.
        if (fromPosition == toPosition) return;
        // moveLayer removes the dragged node from the passed visibleItems in place; that list is
        // replaced by the rebuild on the next line.
        LayerTreeBuilder.moveLayer(fromPosition, toPosition, map, visibleItems, items);
        visibleItems = LayerTreeBuilder.collectVisible(items);
        // The map is redrawn because the drawing order of its layers changed; groupItem and
        // ungroupItem do not refresh the map here.
        map.refresh();
        notifyDataSetChanged();
    }

    /**
     * 切换节点的展开/折叠状态。
     *
     * @param position 节点在可见列表中的位置
     */
    public void toggleExpanded(int position) {
        // A position outside visibleItems makes get throw IndexOutOfBoundsException; the null test
        // only covers a null element.
        LayerNode visibleNode = visibleItems.get(position);
        if (visibleNode == null) return;
        // Leaf rows have nothing to expand, so a tap on them changes nothing and triggers no
        // rebuild.
        if (!visibleNode.isLeaf()) {
            // The expanded flag lives on the LayerNode in the tree, so it survives every later
            // rebuild of visibleItems.
            visibleNode.setExpanded(!visibleNode.isExpanded());
            visibleItems = LayerTreeBuilder.collectVisible(items);
            notifyDataSetChanged();
        }
    }

    /**
     * 折叠指定节点，使其子节点不可见。
     *
     * @param position 节点在可见列表中的位置
     */
    public void collapseItem(int position) {
        // Unlike toggleExpanded this only ever collapses; calling it on a group that is already
        // collapsed still rebuilds and notifies.
        LayerNode visibleNode = visibleItems.get(position);
        if (visibleNode == null) return;
        if (!visibleNode.isLeaf()) {
            visibleNode.setExpanded(false);
            visibleItems = LayerTreeBuilder.collectVisible(items);
            notifyDataSetChanged();
        }
    }

    /** 返回当前可见的节点数量，供 {@link android.widget.ListView} 使用。 */
    public int getCount() {
        return visibleItems.size();
    }

    /** 根据位置获取对应的 {@link LayerNode} 数据对象。 */
    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    /**
     * Ids are list positions, so they shift whenever visibleItems is rebuilt and do not follow a
     * layer across changes.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * 构建并返回指定节点的视图，包括展开图标、可见/可选/可编辑图标、
     * 专题图图标以及图层名称文本等。
     */
    public View getView(int position, View convertView, ViewGroup parent){
        LayerNode layerNode = visibleItems.get(position);
        View view = bindItemView(layerNode, position, convertView, parent);

        // The row container is looked up on every bind, so a recycled row gets the padding of the
        // node it now shows.
        View rowLayout = view.findViewById(R.id.ly_layer_list);
        // Indentation is 30 pixels per depth level; for example, a node at depth 2 gets a left
        // padding of 60, and top, right and bottom padding are 1.
        rowLayout.setPadding(layerNode.getDepth() * 30, 1, 1, 1);
        return view;
    }

    /**
     * 将节点数据绑定到列表项的 UI 视图。
     * <p>
     * 根据节点的展开状态、可见性、可选性、可编辑性以及专题图类型，
     * 设置对应的图标资源；同时处理影像类节点的特殊显示逻辑。
     *
     * @param item         数据节点
     * @param position     列表位置
     * @param convertView  可复用视图
     * @param parent       父容器
     * @return 已绑定数据的列表项视图
     */
    private View bindItemView(LayerNode item, int position, View convertView, ViewGroup parent) {
        // New rows are built as a SwipeMenuView wrapping the item layout and the swipe-menu
        // layout, with the ViewHolder stored as the row's tag. Recycled rows are cast back, so
        // convertView must be a row this adapter created.
        ViewHolder holder = null;
        if (convertView == null) {
            View content = ViewUtils.inflate(context, R.layout.ui_layer_list_item, null);
            View menuView = ViewUtils.inflate(context, R.layout.swipe_menuview_item, null);
            SwipeMenuView swipeMenuView = new SwipeMenuView(content, menuView, null, null);

            // The position is stored on both the swipe view and the holder at every bind, because
            // the holder's click handlers act on whatever position the row was last bound to.
            swipeMenuView.setPosition(position);
            convertView = swipeMenuView;
            holder = new ViewHolder(convertView);
            holder.setPosition(position);
            convertView.setTag(holder);
        } else {
            SwipeMenuView swipeMenuView = (SwipeMenuView )convertView;
            swipeMenuView.setPosition(position);
            holder = (ViewHolder)convertView.getTag();
            holder.setPosition(position);
        }

        // 展开图标
        if (item.getExpansionIcon() == -1) {
            holder.expansionIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.expansionIcon.setVisibility(View.VISIBLE);
            holder.expansionIcon.setImageDrawable(loadDrawable(item.getExpansionIcon()));
        }

        // 可编辑图标
        if (item.getEditIcon() == -1) {
            holder.editIcon.setVisibility(View.GONE);
        } else {
            holder.editIcon.setVisibility(View.VISIBLE);
            holder.editIcon.setImageDrawable(loadDrawable(item.getEditIcon()));
        }
        //swipe的可编辑
        if (item.getSwipeEditIcon() == -1) {
            holder.swipeEditIcon.setVisibility(View.GONE);
        } else {
            holder.swipeEditIcon.setVisibility(View.VISIBLE);
            holder.swipeEditIcon.setImageDrawable(loadDrawable(item.getSwipeEditIcon()));
        }

        //可选择图标
        if (item.getSelectableIcon() == -1) {
            holder.selectableIcon.setVisibility(View.GONE);
        } else {
            holder.selectableIcon.setVisibility(View.VISIBLE);
            holder.selectableIcon.setImageDrawable(loadDrawable(item.getSelectableIcon()));
        }

        //swipe可选择图标
        if (item.getSwipeSelectableIcon() == -1) {
            holder.swipeSelectableIcon.setVisibility(View.GONE);
        } else {
            holder.swipeSelectableIcon.setVisibility(View.VISIBLE);
            holder.swipeSelectableIcon.setImageDrawable(loadDrawable(item.getSwipeSelectableIcon()));
        }

        // The cancel-group button shows only on group rows; the new-group button is not hidden on
        // any row here.
        if (item.isLeaf()) {
            holder.swipeCancelIcon.setVisibility(View.GONE);
        } else {
            holder.swipeCancelIcon.setVisibility(View.VISIBLE);
        }

        //可见图标
        holder.visibleIcon.setImageDrawable(loadDrawable(item.getVisibleIcon()));

        /**图层符号（png,type,theme样式）**/
        holder.typeIcon.setImageDrawable(loadDrawable(item.getTypeIcon()));

        //swipe可见图标
        holder.swipeVisibleIcon.setImageDrawable(loadDrawable(item.getSwipeVisibleIcon()));

        holder.nameText.setText(item.getName());
        return convertView;
    }

    /**
     * -1 is not a drawable resource id, which is why the optional icons are checked for -1 before
     * loading.
     */
    private Drawable loadDrawable(int id) {
        return ViewUtils.resourcesOf(context).getDrawable(id);
    }

    /**
     * 列表项视图的 ViewHolder，缓存内部图标与文本引用，
     * 并负责处理内部图标按钮的点击事件（可见性切换、可选择性切换、可编辑性切换等）。
     */
    class ViewHolder {

        /**
         * Views from both the item layout and the menu layout are looked up on the swipe view
         * passed in.
         */
        public ViewHolder(View convertView) {
            swipeView = (SwipeMenuView)convertView;
            expansionIcon = (ImageView) convertView.findViewById(R.id.img_expansion);
            visibleIcon = (ImageView) convertView.findViewById(R.id.img_layer_visible);// 可见图标
            selectableIcon = (ImageView) convertView.findViewById(R.id.img_layer_selectable);// 可选图标
            editIcon = (ImageView) convertView.findViewById(R.id.img_layer_edit);// 可编辑图标
            catchIcon = (ImageView) convertView.findViewById(R.id.img_layer_catch);// 捕捉图标
            typeIcon = (ImageView) convertView.findViewById(R.id.img_layer_type);// 图层类型图标
            nameText = (TextView) convertView.findViewById(R.id.txt_layer_name);// 图层名称

            // clickListener is an instance field initializer, so it is already set when the
            // constructor body runs, even though it is declared below.
            expansionIcon.setOnClickListener(clickListener);
            visibleIcon.setOnClickListener(clickListener);
            selectableIcon.setOnClickListener(clickListener);
            editIcon.setOnClickListener(clickListener);
            catchIcon.setOnClickListener(clickListener);

            swipeVisibleIcon = (ImageView) convertView.findViewById(R.id.img_swipe_layer_visible);// swipe可见图标
            swipeSelectableIcon = (ImageView) convertView.findViewById(R.id.img_swipe_layer_selectable);// swipe可选图标
            swipeEditIcon = (ImageView) convertView.findViewById(R.id.img_swipe_layer_edit);// swipe可编辑图标
            swipeCatchIcon = (ImageView) convertView.findViewById(R.id.img_swipe_layer_catch);// swipe捕捉图标
            swipeCancelIcon = (ImageView) convertView.findViewById(R.id.img_swipe_cancel_group);// swipe取消图层组图标
            swipeNewIcon = (ImageView) convertView.findViewById(R.id.img_swipe_new_group);// swipe添加图层组图标

            swipeVisibleIcon.setOnClickListener(clickListener);
            swipeSelectableIcon.setOnClickListener(clickListener);
            swipeEditIcon.setOnClickListener(clickListener);
            swipeCatchIcon.setOnClickListener(clickListener);
            swipeCancelIcon.setOnClickListener(clickListener);
            swipeNewIcon.setOnClickListener(clickListener);
        }


        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Position in visibleItems of the row this holder is currently bound to; bindItemView
         * overwrites it on every bind.
         */
        int position = 0;
        /** 自定义的 SwipeMenuView 引用 */
        SwipeMenuView swipeView = null;
        ImageView expansionIcon;
        ImageView visibleIcon;
        ImageView selectableIcon;
        ImageView editIcon;
        ImageView catchIcon;
        ImageView typeIcon;
        TextView nameText;

        ImageView swipeVisibleIcon;
        ImageView swipeSelectableIcon;
        ImageView swipeEditIcon;
        ImageView swipeCatchIcon;
        ImageView swipeCancelIcon;
        ImageView swipeNewIcon;

        /** 列表项内部可点击控件的点击监听器 */
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // One listener serves several icons and dispatches on the clicked view's id.
                // Swipe-menu buttons close the menu first and then run the same action as the
                // matching inline icon.
                int id = v.getId();
                if (id == R.id.img_expansion) {
                    toggleExpanded(position);
                }
                if (id == R.id.img_swipe_layer_visible) {
                    swipeView.closeMenu();
                    toggleVisible(position);
                }
                if (id == R.id.img_layer_visible) {
                    toggleVisible(position);
                }

                if (id == R.id.img_swipe_layer_selectable) {
                    swipeView.closeMenu();
                    // true means flip the layer's current flag rather than re-apply it.
                    toggleSelectable(position,true);
                }
                if (id == R.id.img_layer_selectable) {
                    toggleSelectable(position,true);
                }

                if (id == R.id.img_swipe_layer_edit) {
                    swipeView.closeMenu();
                    toggleEditable(position,true);
                }
                if (id == R.id.img_layer_edit) {
                    toggleEditable(position,true);
                }
                if (id == R.id.img_swipe_cancel_group) {
                    swipeView.closeMenu();
                    ungroupItem(position);
                }
                if (id == R.id.img_swipe_new_group) {
                    swipeView.closeMenu();
                    groupItem(position);
                }
            }
        };

        /**
         * 切换图层可见性，并同步更新关联的选择/编辑图标。
         *
         * @param position 节点在可见列表中的位置
         */
        private void toggleVisible(int position) {
            // getItem reads the adapter's current visibleItems, so the stored position must match
            // the list the row was bound from.
            LayerNode layerNode = (LayerNode) getItem(position);
            Layer layer = layerNode.getLayer();
            if (layer.isVisible()) {
                layer.setVisible(false);
                layerNode.setVisibleIcon(R.drawable.com_layer_invisible);
                layerNode.setSwipeVisibleIcon(R.drawable.com_layer_invisible_2);
                // Hiding cancels the map control's current action and clears the layer's
                // selection. The layer's selectable and editable flags are kept; only their icons
                // switch to the disabled look.
                map.getMapView().getMapControl().cancel();
                if (layer.getSelection() != null) {
                    layer.getSelection().clear();
                }
                // 图层不可见时，可选/可编辑图标显示为未启用 (only where the row shows them: -1 stays
                // on image-like rows, and on groups for the edit icon)
                if (layerNode.getSelectableIcon() != -1) {
                    layerNode.setSelectableIcon(R.drawable.com_layer_unselectable);
                    layerNode.setSwipeSelectableIcon(R.drawable.com_layer_unselectable_2);
                    selectableIcon.setImageDrawable(loadDrawable(layerNode.getSelectableIcon()));
                    swipeSelectableIcon.setImageDrawable(loadDrawable(layerNode.getSwipeSelectableIcon()));
                }
                if (layerNode.getEditIcon() != -1) {
                    layerNode.setEditIcon(R.drawable.com_layer_unedit);
                    layerNode.setSwipeEditIcon(R.drawable.com_layer_unedit_2);
                    editIcon.setImageDrawable(loadDrawable(layerNode.getEditIcon()));
                    swipeEditIcon.setImageDrawable(loadDrawable(layerNode.getSwipeEditIcon()));
                }
            } else {
                layer.setVisible(true);
                layerNode.setVisibleIcon(R.drawable.com_layer_visible);
                layerNode.setSwipeVisibleIcon(R.drawable.com_layer_visible_2);
                // With false, these re-apply the layer's current selectable and editable flags to
                // the icons, not toggle them. They run after setVisible(true), because both return
                // early while the layer is hidden. Rows without the icon (-1) are left without it.
                if (layerNode.getSelectableIcon() != -1) {
                    toggleSelectable(position,false);
                }
                if (layerNode.getEditIcon() != -1) {
                    toggleEditable(position,false);
                }
            }
            map.refresh();
            // The row's own image views are updated directly here instead of rebinding the list
            // through notifyDataSetChanged.
            visibleIcon.setImageDrawable(loadDrawable(layerNode.getVisibleIcon()));
            swipeVisibleIcon.setImageDrawable(loadDrawable(layerNode.getSwipeVisibleIcon()));
        }

        /**
         * 切换图层的可选择状态。
         * <p>
         * 文本标注图层不可设置为可选择。
         *
         * @param position 节点在可见列表中的位置
         * @param isEffectImmediately 为 true 时切换当前状态，为 false 时按图层当前状态重新应用
         */
        private void toggleSelectable(int position, boolean isEffectImmediately) {
            LayerNode layerNode = (LayerNode) getItem(position);
            Layer layer = layerNode.getLayer();
            // A hidden layer is left unchanged and keeps the disabled icons set when it was
            // hidden; no map refresh happens.
            if (false == layer.isVisible()) {
                //若图层不可见,则跳出判断图层可选择
                return;
            }

            // && binds tighter than ||, so the test is (selectable and flip) or (not selectable
            // and re-apply). For example, a flip on a selectable layer turns it off, while a
            // re-apply on a selectable layer goes to the else branch and sets it selectable again.
            if (layer.isSelectable() && isEffectImmediately || (!layer.isSelectable() && !isEffectImmediately)) {
                layer.setSelectable(false);
                layerNode.setSelectableIcon(R.drawable.com_layer_unselectable);
                layerNode.setSwipeSelectableIcon(R.drawable.com_layer_unselectable_2);
                if(layer.getSelection() != null) {
                    layer.getSelection().clear();	// 非可选择时清除选择集
                }
                // Making a layer unselectable also cancels the map control's current action, after
                // its selection has been cleared.
                map.getMapView().getMapControl().cancel();
            } else {
                //文本标注图层不可设置为可选择图层
                if (layer.getTheme() == null ||
                        (layer.getTheme() != null && layer.getTheme().getType() != ThemeType.LABEL) ) {
                    // For a LABEL theme nothing changes, but the icons below are still redrawn
                    // from the node's current ids.
                    layer.setSelectable(true);
                    layerNode.setSelectableIcon(R.drawable.com_layer_selectable);
                    layerNode.setSwipeSelectableIcon(R.drawable.com_layer_selectable_2);
                }
            }
            map.refresh();
            selectableIcon.setImageDrawable(loadDrawable(layerNode.getSelectableIcon()));
            swipeSelectableIcon.setImageDrawable(loadDrawable(layerNode.getSwipeSelectableIcon()));
        }

        /**
         * 切换图层的可编辑状态。
         * <p>
         * 当切换为可编辑时，先将树中所有图层的编辑图标重置为未编辑，再标记当前图层为可编辑。
         * 文本标注图层不可设置为可编辑。
         *
         * @param position 节点在可见列表中的位置
         * @param isEffectImmediately 为 true 时切换当前状态，为 false 时按图层当前状态重新应用
         */
        private void toggleEditable(int position, boolean isEffectImmediately) {
            LayerNode layerNode = (LayerNode) getItem(position);
            Layer layer = layerNode.getLayer();
            if (false == layer.isVisible()) {
                //若图层不可见,则跳出判断图层可编辑
                return;
            }
            // Same condition shape as toggleSelectable: with isEffectImmediately true the editable
            // flag flips, and with false the current flag is applied again.
            if (layer.isEditable() && isEffectImmediately || (!layer.isEditable() && !isEffectImmediately)) {
                layer.setEditable(false);
                layerNode.setEditIcon(R.drawable.com_layer_unedit);
                layerNode.setSwipeEditIcon(R.drawable.com_layer_unedit_2);
                // Leaving edit mode cancels the map control's current action; the selection is not
                // touched here.
                map.getMapView().getMapControl().cancel();
            } else {
                //文本标注图层不可设置为可编辑图层
                if (layer.getTheme() == null ||
                        (layer.getTheme() != null && layer.getTheme().getType() != ThemeType.LABEL)) {
                    // The global reset (icons and editable flags) runs before this layer is made
                    // editable and its icon set, or the reset would undo them.
                    LayerTreeBuilder.refreshEditIcons(items);
                    layer.setEditable(true);
                    layerNode.setEditIcon(R.drawable.com_layer_edit);
                    layerNode.setSwipeEditIcon(R.drawable.com_layer_edit_2);
                }
            }

            // The whole list is notified, not just this row, because refreshEditIcons changed the
            // edit icons of other nodes too.
            map.refresh();
            notifyDataSetChanged();
        }

    }
}
