/*
 * Robolectric tests for LayerListAdapter, which shows a map's layers and groups as LayerNode rows
 * in a ListView. setUp builds the map and the adapter before every test, so each test starts from
 * five rows. The rows test checks names, type icons, indenting, which icons are shown, and that
 * tapping a group collapses it. The other tests click icons in a row and then check both the map's
 * layers (visible, selectable, editable, grouped) and the icons of the rebuilt nodes. After each
 * click, idle() lays the rows out again before the next row lookup. Grouping goes through a swipe
 * action and moveItem, and ungrouping through a second swipe action.
 */
package com.torrerio.mapping.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Workspace;
import com.torrerio.mapping.Layer;
import com.torrerio.mapping.LayerGroup;
import com.torrerio.mapping.Layers;
import com.torrerio.mapping.Map;
import com.torrerio.mapping.MapControl;
import com.torrerio.mapping.MapView;
import com.torrerio.mapping.R;
import com.torrerio.mapping.RefreshListener;
import com.torrerio.mapping.TestData;
import com.torrerio.mapping.ThemeLabel;
import com.torrerio.mapping.ThemeUnique;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayerListAdapterTest {

	private Workspace workspace;
	private MapView mapView;
	private Map map;
	private ListView listView;
	private LayerListAdapter adapter;

	/**
	 * A map (top first) of Countries with a unique theme, Cities, the group Transport holding
	 * Roads, and the grid Elevation, listed by a ListView under the MapView.
	 */
	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		mapView = new MapView(activity);
		root.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
		listView = new ListView(activity);
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		activity.setContentView(root);

		workspace = TestData.workspace();
		map = mapView.getMapControl().getMap();
		map.setWorkspace(workspace);
		Layers layers = map.getLayers();
		// Layers are added bottom first; the rows test expects the newest at the top, giving
		// Countries, Cities, Roads, Elevation.
		layers.add(TestData.datasource(workspace).getDatasets().get("Elevation"), true);
		Layer roads = layers.add(TestData.dataset(workspace, "Roads"), true);
		layers.add(TestData.dataset(workspace, "Cities"), true);
		layers.add(TestData.dataset(workspace, "Countries"), ThemeUnique.makeDefault(TestData.dataset(workspace, "Countries"), "NAME"), true);
		// The group goes in at index 2, under Cities, and adding Roads moves that layer into it.
		// The top level then holds four entries shown as five rows, with Roads at depth 1.
		LayerGroup transport = layers.insertGroup(2, "Transport");
		transport.add(roads);
		map.viewEntire();

		adapter = new LayerListAdapter(listView, activity, map, 1);
		listView.setAdapter(adapter);
		// ListView children exist only after layout, and row() reads them.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private LayerNode node(int position) {
		return (LayerNode) adapter.getItem(position);
	}

	private View row(int position) {
		// Child index of the visible rows, which equals the adapter position while the list shows
		// its first row at the top.
		return listView.getChildAt(position);
	}

	private void click(int position, int id) {
		row(position).findViewById(id).performClick();
		// Clicks rebuild rows, so idling before the next lookup keeps row() pointing at current
		// views.
		idle();
	}

	@Test
	public void rowsShowTheLayersAndGroups() {
		String[] names = { "Countries@World", "Cities@World", "Transport", "Roads@World", "Elevation@World" };
		int[] types = { R.drawable.com_theme_unique, R.drawable.com_dataset_point, R.drawable.com_layer_group,
				R.drawable.com_dataset_line, R.drawable.com_dataset_grid };
		assertEquals(5, listView.getChildCount());
		for (int i = 0; i < 5; i++) {
			assertEquals(names[i], ((TextView) row(i).findViewById(R.id.txt_layer_name)).getText().toString());
			assertEquals(types[i], node(i).getTypeIcon());
			// Only Roads, at depth 1, is indented by 30 px. Rows other than the group hide the
			// expansion icon as INVISIBLE, which keeps its space.
			assertEquals(i == 3 ? 30 : 0, row(i).findViewById(R.id.ly_layer_list).getPaddingLeft());
			assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE, row(i).findViewById(R.id.img_expansion).getVisibility());
		}
		// A group has no edit icon; a grid can be neither selected nor edited.
		assertEquals(View.GONE, row(2).findViewById(R.id.img_layer_edit).getVisibility());
		assertEquals(View.VISIBLE, row(2).findViewById(R.id.img_layer_selectable).getVisibility());
		assertEquals(View.GONE, row(4).findViewById(R.id.img_layer_edit).getVisibility());
		assertEquals(View.GONE, row(4).findViewById(R.id.img_layer_selectable).getVisibility());
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.img_layer_edit).getVisibility());

		// Tapping the group collapses it.
		listView.performItemClick(row(2), 2, 2);
		idle();
		assertEquals(4, adapter.getCount());
		assertEquals(R.drawable.com_group_close, node(2).getExpansionIcon());
	}

	@Test
	public void visibilityToggleHidesTheLayer() {
		MapControl control = mapView.getMapControl();
		final int[] refreshes = { 0 };
		// Counting refreshes shows that a visibility click redraws the map.
		control.setRefreshListener(new RefreshListener() {
			@Override
			public void mapRefresh() {
				refreshes[0]++;
			}
		});
		// The map is rendered into bitmaps of the control's size before and after the click, and
		// the pixels are compared at one point.
		Bitmap before = Bitmap.createBitmap(control.getMapWidth(), control.getMapHeight(), Bitmap.Config.ARGB_8888);
		control.outputMap(before);
		click(0, R.id.img_layer_visible);
		Layer countries = map.getLayers().get(0);
		assertFalse(countries.isVisible());
		assertEquals(R.drawable.com_layer_invisible, node(0).getVisibleIcon());
		assertTrue(refreshes[0] > 0);
		Bitmap after = Bitmap.createBitmap(control.getMapWidth(), control.getMapHeight(), Bitmap.Config.ARGB_8888);
		control.outputMap(after);
		// At (90, 60) the region North covered the grid.
		Point p = map.mapToPixel(new Point2D(90, 60));
		assertNotEquals(before.getPixel(p.getX(), p.getY()), after.getPixel(p.getX(), p.getY()));

		// Hiding and showing again a group or a grid gives it no edit icon.
		click(2, R.id.img_layer_visible);
		click(2, R.id.img_layer_visible);
		click(4, R.id.img_layer_visible);
		click(4, R.id.img_layer_visible);
		assertTrue(map.getLayers().get(1).isVisible());
		assertEquals(View.GONE, row(2).findViewById(R.id.img_layer_edit).getVisibility());
		assertEquals(View.GONE, row(4).findViewById(R.id.img_layer_edit).getVisibility());
		assertEquals(View.GONE, row(4).findViewById(R.id.img_layer_selectable).getVisibility());
	}

	@Test
	public void groupAndUngroupTwoLayers() {
		Layers layers = map.getLayers();
		Layer countries = layers.get(0);
		Layer cities = layers.get(1);
		// The swipe action on row 0 wraps Countries in a new group at the top, putting Cities at
		// row 2. moveItem(2, 1) then drags Cities into the group above Countries, giving 3
		// top-level entries and 6 rows.
		click(0, R.id.img_swipe_new_group);
		adapter.moveItem(2, 1);
		idle();
		assertEquals(3, layers.getCount());
		LayerGroup group = (LayerGroup) layers.get(0);
		assertEquals(2, group.getCount());
		assertSame(cities, group.get(0));
		assertSame(countries, group.get(1));
		assertEquals(6, adapter.getCount());
		assertEquals(1, node(1).getDepth());

		// Cancelling the group puts its members back at the top level in the same order: 4
		// entries, 5 rows and depth 0.
		click(0, R.id.img_swipe_cancel_group);
		assertEquals(4, layers.getCount());
		assertSame(cities, layers.get(0));
		assertSame(countries, layers.get(1));
		assertTrue(layers.get(2) instanceof LayerGroup);
		assertEquals(5, adapter.getCount());
		assertEquals(0, node(1).getDepth());
	}

	@Test
	public void labelLayersRefuseSelectableAndOneLayerIsEditable() {
		Layers layers = map.getLayers();
		ThemeLabel label = new ThemeLabel();
		label.setLabelExpression("NAME");
		// A label theme on Cities goes on top. The adapter is rebuilt so that its rows include the
		// new layer.
		Layer labels = layers.add(TestData.dataset(workspace, "Cities"), label, true);
		adapter = new LayerListAdapter(listView, listView.getContext(), map, 1);
		listView.setAdapter(adapter);
		idle();
		// Both clicks leave the label layer unselectable, and its node keeps the unselectable
		// icon.
		click(0, R.id.img_layer_selectable);
		assertFalse(labels.isSelectable());
		click(0, R.id.img_layer_selectable);
		assertFalse(labels.isSelectable());
		assertEquals(R.drawable.com_layer_unselectable, node(0).getSelectableIcon());

		Layer countries = layers.get(1);
		Layer cities = layers.get(2);
		click(1, R.id.img_layer_edit);
		assertTrue(countries.isEditable());
		// Making Cities editable turns Countries off, so only one layer is editable at a time.
		click(2, R.id.img_layer_edit);
		assertTrue(cities.isEditable());
		assertFalse(countries.isEditable());
		assertEquals(R.drawable.com_layer_unedit, node(1).getEditIcon());
		assertEquals(R.drawable.com_layer_edit, node(2).getEditIcon());
	}
}
