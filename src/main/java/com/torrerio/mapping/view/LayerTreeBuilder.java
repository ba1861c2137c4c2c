/*
 * Keeps a tree of LayerNode objects in step with a map's Layers and nested LayerGroup collections,
 * and flattens that tree for display. buildTree mirrors the layer hierarchy. collectVisible walks
 * the tree depth-first, parents before children, keeps the nodes marked visible or fixed, and
 * assigns their icon resource ids through applyIcons. wrapInGroup, ungroupItem and moveLayer take
 * a position in that flat list, find the node there, and then rewire both the node tree and the
 * underlying layer collections. Callers must pass the flat list built from the same rootItems and
 * rebuild it afterwards, because positions index that list while tree edits find nodes by
 * identity.
 */
package com.torrerio.mapping.view;

import com.torrerio.data.DatasetType;
import com.torrerio.mapping.Layer;
import com.torrerio.mapping.LayerGroup;
import com.torrerio.mapping.Layers;
import com.torrerio.mapping.Map;
import com.torrerio.mapping.R;
import com.torrerio.mapping.Theme;
import com.torrerio.mapping.ThemeType;

import java.util.ArrayList;
import java.util.List;

/**
 * UI 图层树构建与状态管理工具类。
 * <p>
 * 此类封装了构建树、收集可见节点、分组、解组和移动等静态方法，供 {@link LayerListAdapter} 使用。
 */
class LayerTreeBuilder {

    /**
     * 根据 {@link Layers} 构建树形结构节点列表。
     *
     * @param layers    地图图层集合
     * @param expandLevel 展开层级。小于等于 0 表示所有节点初始折叠，大于 0 表示展开到该层级
     * @return 树形结构的根节点列表
     */
    public static List<LayerNode> buildTree(Layers layers, int expandLevel) {
        return buildNodes(layers, expandLevel);
    }

    /**
     * 将传入的图层递归转换为树状 {@link LayerNode} 列表。
     * <p>
     * 每个节点表示一个 {@link Layer}，对于 {@link LayerGroup} 节点会递归构建其子节点，
     * 根据展开等级设置节点的初始展开状态以及叶子节点标记。
     *
     * @param layers            地图图层集合，用于获取当前可见/可用的图层
     * @param expandNodeLevel   展开等级，小于等于0为折叠所有，大于0为展开到该等级
     * @return                  由树形图层结构组成的根节点列表
     */
    private static List<LayerNode> buildNodes(Layers layers, int expandNodeLevel) {
        // Root nodes follow the index order of the map's top-level layers.
        List<LayerNode> rootNodes = new ArrayList<LayerNode>();
        LayerNode parentNode = null;
        int layerCount = layers.getCount();
        for (int i = 0; i < layerCount; i++) {
            Layer layer = layers.get(i);
            parentNode = new LayerNode(layer);
            // Any positive level expands every root node; deeper nodes are compared against their
            // depth in addChildren. For example, level 2 expands roots (2 > 0) and their direct
            // children (2 > 1), but not nodes one level further down (2 > 2 is false).
            if (expandNodeLevel > 0) {
                parentNode.setExpanded(true);
            }
            rootNodes.add(parentNode);
            //若为图层组
            if (layer instanceof LayerGroup) {
                addChildren(rootNodes, parentNode, (LayerGroup) layer, expandNodeLevel, 1);
                parentNode.setLeaf(false);
            }else{
                // Only leaves record a dataset type, which applyIcons and isImageLike read. Group
                // nodes get none here, so without a theme they get the group icon.
                parentNode.setDatasetType(layer.getDataset().getType());
                parentNode.setLeaf(true);
            }
        }
        return rootNodes;
    }

    /**
     * 递归地将 {@link LayerGroup} 中的子图层添加为 {@code parentTreeNode} 的子节点，
     * 并据此构建树形的父子关系，确定节点的展开和叶子标记。
     *
     * @param rootNodes        根节点列表，递归时原样传递
     * @param parentTreeNode   当前处理的 LayerGroup 对应的树节点
     * @param layerGroup       需添加子节点的图层组
     * @param expandNodeLevel  展开等级，小于等于0为折叠所有，大于0为展开到该等级
     * @param level            当前递归深度，用于与展开等级比较
     */
    private static void addChildren(List<LayerNode> rootNodes, LayerNode parentTreeNode, LayerGroup layerGroup, int expandNodeLevel, int level) {
        // level is the depth of the children being added: 1 for children of a root node, one more
        // for each nested group.
        LayerNode subTreeNode = null;
        Layer layer = null;
        int subCount = layerGroup.getCount();
        //遍历子图层
        for (int j = 0; j < subCount; j++) {
            layer = layerGroup.get(j);
            subTreeNode = new LayerNode(layer);
            if (expandNodeLevel > level) {
                subTreeNode.setExpanded(true);
            }
            // Both directions of the link are set. The grouping and moving helpers use getParent
            // to find which list holds a node, with null meaning rootItems.
            parentTreeNode.getChildren().add(subTreeNode);
            subTreeNode.setParent(parentTreeNode);
            //若为图层组，则递归遍历
            if (layer instanceof LayerGroup) {
                // rootNodes is passed down unchanged and is never modified here. Nesting depth is
                // limited only by the depth of the LayerGroup structure.
                addChildren(rootNodes, subTreeNode, (LayerGroup) layer, expandNodeLevel, level + 1);
                subTreeNode.setLeaf(false);
            }else{
                subTreeNode.setDatasetType(layer.getDataset().getType());
                subTreeNode.setLeaf(true);
            }
        }
    }

    /**
     * 收集所有可见或固定的节点，生成平铺列表用于 {@link LayerListAdapter} 的展示。
     * <p>
     * 同时会根据节点状态更新对应图标资源。
     */
    public static List<LayerNode> collectVisible(List<LayerNode> rootItems) {
        // Nodes are kept when isVisible or isFixed is true, while the children of any group are
        // walked whether or not the group itself was kept, so a kept child can appear without its
        // parent. The order is pre-order: each node comes before its children, and siblings keep
        // their list order.
        List<LayerNode> visibleItems = new ArrayList<LayerNode>();
        for (LayerNode item : rootItems) {
            if (item.isVisible() || item.isFixed()) {
                // Icons are recomputed only for kept nodes; nodes left out keep whatever icon ids
                // they had.
                applyIcons(item);
                visibleItems.add(item);
            }
            if (!item.isLeaf()) {
                collectVisibleInto(item.getChildren(), visibleItems);
            }
        }
        return visibleItems;
    }

    /**
     * 递归收集可见子树。
     *
     * @param children     子节点列表
     * @param visibleItems 结果列表，用于接收可见节点
     */
    private static void collectVisibleInto(List<LayerNode> children, List<LayerNode> visibleItems) {
        // Same rule one level down, appending into the caller's list so the whole result stays one
        // pre-order sequence.
        for (LayerNode item : children) {
            if (item.isVisible() || item.isFixed()) {
                applyIcons(item);
                visibleItems.add(item);
            }
            if (!item.isLeaf()) {
                collectVisibleInto(item.getChildren(), visibleItems);
            }
        }
    }

    /**
     * 根据节点的状态（展开、可见、可选择、可编辑、专题图/数据集类型等）设置对应的图标资源。
     *
     * @param item 需要设置图标的图层节点
     */
    private static void applyIcons(LayerNode item) {
        // 展开图标
        if (!item.isLeaf() && item.isExpanded()) {
            // Groups get the open or closed icon; leaves get -1, which the adapter renders as an
            // invisible expansion icon.
            item.setExpansionIcon(R.drawable.com_group_open);
        } else if (!item.isLeaf() && !item.isExpanded()) {
            item.setExpansionIcon(R.drawable.com_group_close);
        } else {
            item.setExpansionIcon(-1);
        }

        // 可见图标
        if (item.isChecked()) {
            // The two visible icons follow the node's isChecked state.
            item.setVisibleIcon(R.drawable.com_layer_visible);
            item.setSwipeVisibleIcon(R.drawable.com_layer_visible_2);
        } else {
            item.setVisibleIcon(R.drawable.com_layer_invisible);
            item.setSwipeVisibleIcon(R.drawable.com_layer_invisible_2);
        }

        // 可选择图标
        if (isImageLike(item)) {
            // Image-like nodes show no selectable icon. Group nodes get no dataset type from
            // buildNodes, so they are not image-like and do get one.
            item.setSelectableIcon(-1);
            item.setSwipeSelectableIcon(-1);
        } else {
            if (item.isSelectable()) {
                item.setSelectableIcon(R.drawable.com_layer_selectable);
                item.setSwipeSelectableIcon(R.drawable.com_layer_selectable_2);
            } else {
                item.setSelectableIcon(R.drawable.com_layer_unselectable);
                item.setSwipeSelectableIcon(R.drawable.com_layer_unselectable_2);
            }
        }

        // 可编辑图标
        if (item.isLeaf() && !isImageLike(item)) {
            // Only leaves that are not image-like get edit icons; groups and image-like leaves get
            // -1 for both.
            if (item.isEditable()) {
                item.setEditIcon(R.drawable.com_layer_edit);
                item.setSwipeEditIcon(R.drawable.com_layer_edit_2);
            } else {
                item.setEditIcon(R.drawable.com_layer_unedit);
                item.setSwipeEditIcon(R.drawable.com_layer_unedit_2);
            }
        } else {
            item.setEditIcon(-1);
            item.setSwipeEditIcon(-1);
        }

        // 专题图 / 数据集类型图标
        Theme theme = item.getLayer().getTheme();
        // A theme takes priority over the dataset type when choosing the type icon; any theme type
        // not listed falls through to the custom icon.
        if (null != theme) {
            ThemeType themeType = theme.getType();
            if (themeType.equals(ThemeType.UNIQUE)) {
                item.setTypeIcon(R.drawable.com_theme_unique);
            } else if (themeType.equals(ThemeType.RANGE)) {
                item.setTypeIcon(R.drawable.com_theme_range);
            } else if (themeType.equals(ThemeType.DOTDENSITY)) {
                item.setTypeIcon(R.drawable.com_theme_dotdensity);
            } else if (themeType.equals(ThemeType.GRAPH)) {
                item.setTypeIcon(R.drawable.com_theme_graph);
            } else if (themeType.equals(ThemeType.GRADUATEDSYMBOL)) {
                item.setTypeIcon(R.drawable.com_theme_graduatedsymbol);
            } else if (themeType.equals(ThemeType.LABEL)) {
                item.setTypeIcon(R.drawable.com_theme_lable);
            } else if (themeType.equals(ThemeType.GRIDRANGE)) {
                item.setTypeIcon(R.drawable.com_theme_gridrange);
            } else if (themeType.equals(ThemeType.GRIDUNIQUE)) {
                item.setTypeIcon(R.drawable.com_theme_gridunique);
            } else {
                item.setTypeIcon(R.drawable.com_theme_custom);
            }
        } else {
            DatasetType datasetType = item.getDatasetType();
            if (datasetType == null) {
                // A missing dataset type, as on group nodes from buildNodes, selects the group
                // icon.
                item.setTypeIcon(R.drawable.com_layer_group);
            } else if (datasetType.equals(DatasetType.POINT)) {
                item.setTypeIcon(R.drawable.com_dataset_point);
            } else if (datasetType.equals(DatasetType.LINE)) {
                item.setTypeIcon(R.drawable.com_dataset_line);
            } else if (datasetType.equals(DatasetType.REGION)) {
                item.setTypeIcon(R.drawable.com_dataset_region);
            } else if (datasetType.equals(DatasetType.CAD)) {
                item.setTypeIcon(R.drawable.com_dataset_cad);
            } else if (datasetType.equals(DatasetType.TEXT)) {
                item.setTypeIcon(R.drawable.com_dataset_text);
            } else if (datasetType.equals(DatasetType.IMAGE) || datasetType.equals(DatasetType.WCS) ||
                       datasetType.equals(DatasetType.WFS) || datasetType.equals(DatasetType.WMS)) {
                // Image data and the WCS, WFS and WMS service types share one icon. GRID has its
                // own icon below, even though isImageLike treats it as image-like.
                item.setTypeIcon(R.drawable.com_dataset_image);
            } else if (datasetType.equals(DatasetType.NETWORK)) {
                item.setTypeIcon(R.drawable.com_dataset_network);
            } else if (datasetType.equals(DatasetType.GRID)) {
                item.setTypeIcon(R.drawable.com_dataset_grid);
            } else {
                // Dataset types without a dedicated icon fall back to the point icon.
                item.setTypeIcon(R.drawable.com_dataset_point);
            }
        }
    }

    /**
     * 判断指定节点是否应被视为影像类（影像、栅格以及 WCS/WFS/WMS 服务数据集）。
     * 影像类节点不支持编辑和选择，因此相关图标会被隐藏。
     *
     * @param item 需要判定的节点
     * @return 若节点为影像类返回 {@code true}，否则返回 {@code false}
     */
    private static boolean isImageLike(LayerNode item) {
        // Nodes without a dataset type, such as groups, are never image-like.
        DatasetType datasetType = item.getDatasetType();
        if (datasetType == null) {
            return false;
        }
        return datasetType.equals(DatasetType.IMAGE) || datasetType.equals(DatasetType.WCS)
                || datasetType.equals(DatasetType.WFS) || datasetType.equals(DatasetType.WMS)
                || datasetType.equals(DatasetType.GRID);
    }

    /**
     * 将指定位置的节点包装到新建的图层组中。
     * <p>
     * 此方法会处理 UI 树模型（{@code visibleItems} / {@code items}）的更新以及
     * 底层 LayerGroup 的实际增删操作。
     *
     * @param position   需要分组的节点在 {@code visibleItems} 列表中的位置
     * @param map        当前地图对象，用于获取底层图层集合
     * @param visibleItems 当前展示的可视节点列表（平铺视图）
     * @param rootItems  树结构根节点列表
     */
    public static void wrapInGroup(int position, Map map,
                                List<LayerNode> visibleItems, List<LayerNode> rootItems) {
        // The node is read from the flat list; the rest of the method edits only the tree and the
        // layer collections, not visibleItems.
        LayerNode node = visibleItems.get(position);
        Layer layer = node.getLayer();
        LayerGroup group = null;
        // A grouped layer gets its new group inside its current group at its own index; a
        // top-level layer gets it in the map's layers at the index found by its name.
        LayerGroup parentGroup = layer.getParentGroup();
        if (null != parentGroup) {
            group = parentGroup.insertGroup(parentGroup.indexOf(layer), "LayerGroup");
            // The layer is added to the new group only after the group has been inserted at the
            // layer's old index.
            group.add(layer);
        } else {
            Layers layers = map.getLayers();
            group = layers.insertGroup(layers.indexOf(layer.getName()), "LayerGroup");
            group.add(layer);
        }
        // The node tree is changed to match: the new group node is a non-leaf, starts expanded,
        // and takes the old node's slot.
        LayerNode groupNode = new LayerNode(group);
        groupNode.setLeaf(false);
        groupNode.setExpanded(true);
        LayerNode parent = node.getParent();
        if (null != parent) {
            int i = parent.getChildren().indexOf(node);
            // Inserting at i pushes the old node to i + 1, and the following remove(Object) drops
            // it by identity, leaving the group node in its place.
            parent.getChildren().add(i, groupNode);
            groupNode.setParent(parent);
            parent.getChildren().remove(node);
        } else {
            // Same slot swap in the root list for a top-level node, whose group node then has no
            // parent.
            rootItems.add(rootItems.indexOf(node), groupNode);
            groupNode.setParent(null);
            rootItems.remove(node);
        }
        // The wrapped node becomes the only child of the new group node.
        groupNode.getChildren().add(node);
        node.setParent(groupNode);
    }

    /**
     * 解除指定节点的分组关系，并将其子节点提升至上一级。
     *
     * @param position     需要解组的节点在 {@code visibleItems} 列表中的位置
     * @param visibleItems 当前展示的可视节点列表（平铺视图）
     * @param rootItems    树结构根节点列表
     */
    public static void ungroupItem(int position,
                                List<LayerNode> visibleItems, List<LayerNode> rootItems) {
        LayerNode node = visibleItems.get(position);
        Layer layer = node.getLayer();
        // The LayerGroup's own ungroup runs only when the node's layer is a group; the node tree
        // is rewired in every case.
        if (layer instanceof LayerGroup) {
            ((LayerGroup) layer).ungroup();
        }

        // 获取父分组节点
        LayerNode parentNode = node.getParent();
        if (null != parentNode) {
            int i = parentNode.getChildren().indexOf(node);
            // Children are inserted at the group's old index from last to first, so their order is
            // kept. For example, children [A, B] at index i give B at i, then A at i, leaving the
            // group node at i + 2, which remove(node) drops by identity.
            for (int j = node.getChildren().size() - 1; j >= 0; j--) {
                LayerNode child = node.getChildren().get(j);
                parentNode.getChildren().add(i, child);
                child.setParent(parentNode);
            }
            parentNode.getChildren().remove(node);
        } else {
            // Same promotion into rootItems for a top-level group, with each promoted child's
            // parent set to null.
            int i = rootItems.indexOf(node);
            for (int j = node.getChildren().size() - 1; j >= 0; j--) {
                LayerNode child = node.getChildren().get(j);
                rootItems.add(i, child);
                child.setParent(null);
            }
            rootItems.remove(node);
        }
    }

    /**
     * 将节点从一个位置移动到另一个位置，同时更新 UI 树模型和底层图层顺序。
     * <p>
     * 支持将节点移入分组（当目标项的上一项为展开的分组时）以及在同级中调整顺序。
     *
     * @param position  原始位置
     * @param toPosition 目标位置
     * @param map        当前地图对象
     * @param visibleItems 当前展示的可视节点列表（平铺视图）
     * @param rootItems  树结构根节点列表
     */
    public static void moveLayer(int position, int toPosition, Map map,
                                List<LayerNode> visibleItems, List<LayerNode> rootItems) {
        if (position == toPosition) {
            return;
        }

        LayerNode visibleNode = visibleItems.get(position);
        // Removing the dragged row first shifts later rows up by one, so toPosition - 1 names the
        // row that ends up directly above the drop. For example, moving rows [A, B, C, D] from 0
        // to 2 leaves [B, C, D] after removal; index 1 is C, and A is placed after C.
        visibleItems.remove(position);
        // toPosition 0 takes the last branch, which moves the node to the top of rootItems and the
        // layer to index 0 of the map's top-level layers.
        if (toPosition > 0) {
            LayerNode visibleNextNode = visibleItems.get(toPosition - 1);

            // 判断拖动后是否放入分组
            if (!visibleNextNode.isLeaf() && visibleNextNode.isExpanded()) {
                // When the row above is an expanded group, the node leaves its old list and
                // becomes that group's first child. Its layer is inserted at index 0 of that
                // LayerGroup.
                LayerNode parentNode = visibleNode.getParent();
                if (null != parentNode) {
                    parentNode.getChildren().remove(visibleNode);
                } else {
                    rootItems.remove(visibleNode);
                }
                visibleNextNode.getChildren().add(0, visibleNode);
                visibleNode.setParent(visibleNextNode);
                Layer layer = visibleNode.getLayer();
                ((LayerGroup) visibleNextNode.getLayer()).insert(0, layer);
            } else {
                // Otherwise the node becomes the next sibling of the row above, under that row's
                // parent, which may differ from the node's former parent.
                LayerNode parentNode = visibleNode.getParent();
                if (null != parentNode) {
                    parentNode.getChildren().remove(visibleNode);
                } else {
                    rootItems.remove(visibleNode);
                }
                LayerNode parentNextNode = visibleNextNode.getParent();
                if (null != parentNextNode) {
                    int k = parentNextNode.getChildren().indexOf(visibleNextNode);
                    parentNextNode.getChildren().add(k + 1, visibleNode);
                    visibleNode.setParent(parentNextNode);
                } else {
                    rootItems.add(rootItems.indexOf(visibleNextNode) + 1, visibleNode);
                    visibleNode.setParent(null);
                }
                Layer layer = visibleNode.getLayer();
                Layer nextLayer = visibleNextNode.getLayer();
                // The layer order follows the same placement: removeLayer is called on nextLayer's
                // container, and the layer is then inserted right after nextLayer. indexOf runs
                // after the removal, so the shift it causes is already counted.
                LayerGroup parentGroup = nextLayer.getParentGroup();
                if (null != parentGroup) {
                    parentGroup.removeLayer(layer, false);
                    parentGroup.insert(parentGroup.indexOf(nextLayer) + 1, layer);
                } else {
                    map.getLayers().removeLayer(layer, false);
                    int index = map.getLayers().indexOf(nextLayer.getName());
                    map.getLayers().insert(index + 1, layer);
                }
            }
        } else {
            LayerNode parentNode = visibleNode.getParent();
            if (null != parentNode) {
                parentNode.getChildren().remove(visibleNode);
            } else {
                rootItems.remove(visibleNode);
            }
            rootItems.add(0, visibleNode);
            visibleNode.setParent(null);
            Layer layer = visibleNode.getLayer();
            // The layer is inserted at index 0 of the map's top-level layers with no prior
            // removeLayer, unlike the sibling branch above: insert moves a top-level layer and
            // first takes a grouped one out of its group.
            map.getLayers().insert(0, layer);
        }
    }

    /**
     * 递归遍历树节点，刷新所有叶子图层的编辑图标。
     * <p>
     * 若节点不是叶子（即为图层组），将其编辑图标隐藏；
     * 对于影像类节点，编辑图标也隐藏；其他叶子节点设置为“未编辑”状态。
     *
     * @param items 需要刷新的树节点列表（通常为树根列表或某个子树的子节点列表）
     */
    public static void refreshEditIcons(List<LayerNode> items) {
        // Group nodes get edit icon -1 and their children are walked at any depth, and image-like
        // leaves also get -1. Every other leaf has its layer's editable flag cleared and both edit
        // icons set to the unedited look.
        for (LayerNode item : items) {
            if (!item.isLeaf()) {
                item.setEditIcon(-1);
                if(item.getChildren().size()>0){
                    refreshEditIcons(item.getChildren());
                }
            } else {
                if (isImageLike(item)) {
                    item.setEditIcon(-1);
                } else {
                    // Every editable-capable leaf is reset to "unedit". toggleEditable calls this
                    // before marking one layer as edited, so only one layer is editable.
                    item.getLayer().setEditable(false);
                    item.setEditIcon(R.drawable.com_layer_unedit);
                    item.setSwipeEditIcon(R.drawable.com_layer_unedit_2);
                }
            }
        }
    }
}
