/*
 * Drives editing through a shown map control: tolerance-based selection, a select that must leave
 * no recordset open, a bare edit tracker's point conversion, creating and vertex-editing lines,
 * vetoed deletes and changes, undo and redo, and snapping. line reads stored coordinates back as
 * truncated integers. listen hooks one recorder to every geometry, edit-status and undo event, so
 * each test compares one ordered transcript. Taps here map to half the pixel x and 100 minus half
 * the pixel y.
 */
package com.torrerio.mapping;

import static com.torrerio.mapping.MapControlTest.idle;
import static com.torrerio.mapping.MapControlTest.show;
import static com.torrerio.mapping.MapControlTest.tap;
import static com.torrerio.mapping.MapControlTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.MotionEvent;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldType;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.Geometry;
import com.torrerio.data.InternalHandle;
import com.torrerio.data.Point;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Recordset;
import com.torrerio.data.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapControlEditTest {

	/** The points of the line of that id, as "x,y x,y". */
	static String line(DatasetVector dataset, int id) {
		// The recordset is opened afresh for each call, so it sees what the latest submit, undo or
		// delete stored.
		Recordset recordset = dataset.getRecordset(false, CursorType.STATIC);
		assertTrue(recordset.seekID(id));
		// Only the first part is read, and the int casts truncate, so 60.9 would print as 60.
		Point2Ds points = ((GeoLine) recordset.getGeometry()).getPart(0);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < points.getCount(); i++) {
			text.append(i > 0 ? " " : "").append((int) points.getItem(i).getX()).append(',').append((int) points.getItem(i).getY());
		}
		return text.toString();
	}

	/**
	 * One recorder is attached for every event kind so all events land in a single list in the
	 * order they fire.
	 */
	static GeometryEventListeners listen(MapControl control) {
		GeometryEventListeners listeners = new GeometryEventListeners();
		control.addGeometryAddedListener(listeners);
		control.addGeometryModifyingListener(listeners);
		control.addGeometryModifiedListener(listeners);
		control.addGeometryDeletingListener(listeners);
		control.addGeometryDeletedListener(listeners);
		// Edit status is set rather than added, so this replaces any edit-status listener already
		// on the control.
		control.setEditStatusListener(listeners);
		control.addUndoStateChangeListener(listeners);
		return listeners;
	}

	/** Writes down every geometry and edit event; vetoes while veto is set. */
	static class GeometryEventListeners implements GeometryAddedListener, GeometryModifyingListener,
			GeometryModifiedListener, GeometryDeletingListener, GeometryDeletedListener, EditStatusListener,
			UndoStateChangeListener {
		List<String> heard = new ArrayList<String>();
		boolean veto;

		public void geometryAdded(GeometryEvent e) {
			heard.add("added " + e.getID() + " " + e.getLayer().getName());
		}

		public void geometryModifying(GeometryEvent e) {
			heard.add("modifying " + e.getID());
			// While veto is set, both the modifying and the deleting events are cancelled; either
			// way the event is still recorded first.
			e.setCancel(veto);
		}

		public void geometryModified(GeometryEvent e) {
			heard.add("modified " + e.getID());
		}

		public void geometryDeleting(GeometryEvent e) {
			heard.add("deleting " + e.getID());
			e.setCancel(veto);
		}

		public void geometryDeleted(GeometryEvent e) {
			heard.add("deleted " + e.getID());
		}

		public void beforeFinishGeometryEdited(FinishEditedEvent e) {
			// Only the first id of the finished edit is recorded.
			heard.add("before " + e.getIDs()[0]);
		}

		public void finishGeometryEdited(FinishEditedEvent e) {
			heard.add("finish " + e.getIDs()[0] + " " + e.getLayer().getName());
		}

		public void undoStateChange(boolean canUndo, boolean canRedo) {
			heard.add("undo " + canUndo + " " + canRedo);
		}
	}

	@Test
	public void selectsTheNearestGeometryWithinTheTolerance() {
		MapControl control = show(TestData.workspace(), "Roads", "Cities");
		final List<String> heard = new ArrayList<String>();
		control.addGeometrySelectedListener(new GeometrySelectedListener() {
			public void geometrySelected(GeometrySelectedEvent e) {
				heard.add(e.getLayer().getName() + " " + e.getGeometryID());
			}

			public void geometryMultiSelected(ArrayList<GeometrySelectedEvent> events) {
				for (GeometrySelectedEvent e : events) {
					heard.add("multi " + e.getLayer().getName() + " " + e.getGeometryID());
				}
			}
		});
		control.addGeometryIsSelectedListener(new GeometryIsSelectedListener() {
			public void geometryIsSelected(boolean selected) {
				heard.add("is " + selected);
			}
		});
		control.setAction(Action.SELECT);
		// C (50, 50) lies on two roads too: the top layer wins the tie.
		tap(control, 100, 100);
		// (22, 30) is 2 from the road West, 23 from the city A.
		tap(control, 44, 140);
		idle();
		// Both "is" reports come before both selection events; the second tap picks road 3, the
		// nearest geometry.
		assertEquals("[is true, is true, Cities@World 3, Roads@World 3]", heard.toString());
		heard.clear();
		// With tolerance 1, the road 2 away is out of reach, so the tap at (22, 30) selects
		// nothing and returns false.
		control.setSelectionTolerance(1);
		assertFalse(control.onSelect(44, 140));
		control.setSelectionTolerance(10);
		control.setSelectionMode(SelectionMode.MULTIPLE);
		assertTrue(control.onSelect(100, 100));
		idle();
		// In multiple mode the tap at C reports the city and both roads through it, framed by "is
		// false" before and "is true" after.
		assertEquals("[is false, multi Cities@World 3, multi Roads@World 1, multi Roads@World 2, is true]", heard.toString());
	}

	@Test
	public void selectingAMediaRecordLeavesNoRecordsetOpen() {
		Workspace workspace = TestData.workspace();
		FieldInfo media = new FieldInfo();
		media.setName("MediaFileName");
		media.setType(FieldType.TEXT);
		// A text field named MediaFileName is added to Cities before the map is shown, and the
		// select then runs over that record.
		TestData.dataset(workspace, "Cities").getFieldInfos().add(media);
		MapControl control = show(workspace, "Cities");
		control.setAction(Action.SELECT);
		// Handles are handed out in increasing order, so registering before and after the tap
		// brackets every handle created by the select.
		long first = InternalHandle.register(this);
		tap(control, 100, 100);
		idle();
		for (long handle = first, last = InternalHandle.register(this); handle < last; handle++) {
			assertFalse(InternalHandle.lookup(handle) instanceof Recordset);
		}
	}

	@Test
	public void anEditTrackerAddsPoints() {
		// The abstract members are stubbed out so only addPoint's own work is exercised.
		GeometryEditTracker tracker = new GeometryEditTracker() {
			public void onUpdate() {
			}

			protected void updateGeometry() {
			}

			public Geometry toGeometry() {
				return null;
			}

			public boolean setGeometry(Geometry geometry) {
				return false;
			}
		};
		tracker.map = show(TestData.workspace(), "Roads").getMap();
		tracker.points = new ArrayList<Point>();
		tracker.mapPoints = new Point2Ds();
		tracker.pointIndexes = new ArrayList<Integer>();
		// The one index starts at 0, and after addPoint it must read 1.
		tracker.pointIndexes.add(0);
		tracker.addPoint(new Point(20, 20));
		// Pixel x 20 becomes map x 10, matching the half-pixel scale.
		assertEquals(10, tracker.mapPoints.getItem(0).getX(), 1e-9);
		assertEquals(1, (int) tracker.pointIndexes.get(0));
	}

	@Test
	public void createsAndEditsGeometriesOfTheEditableLayer() {
		Workspace workspace = TestData.workspace();
		DatasetVector roads = TestData.dataset(workspace, "Roads");
		MapControl control = show(workspace, "Roads");
		Layer layer = control.getMap().getLayers().get(0);
		layer.setEditable(true);
		GeometryEventListeners listeners = listen(control);
		control.setAction(Action.CREATEPOLYLINE);
		tap(control, 120, 40);
		tap(control, 160, 40);
		// Before submit, the two taps exist only in the control's current geometry.
		assertEquals(2, ((GeoLine) control.getCurrentGeometry()).getPart(0).getCount());
		assertTrue(control.submit());
		assertEquals(4, roads.getRecordCount());
		assertEquals("60,80 80,80", line(roads, 4));
		assertEquals("Roads@World", control.getEditLayer().getName());

		assertTrue(control.appointEditGeometry(4, layer));
		control.setAction(Action.VERTEXEDIT);
		// The press at (122, 42), map (61, 79), falls near vertex 60,80; dragging to (120, 20)
		// moves it to 60,90.
		touch(control, MotionEvent.ACTION_DOWN, 122, 42);
		touch(control, MotionEvent.ACTION_MOVE, 120, 30);
		touch(control, MotionEvent.ACTION_MOVE, 120, 20);
		touch(control, MotionEvent.ACTION_UP, 120, 20);
		// A drag alone does not write; the stored line changes only on submit.
		assertEquals("60,80 80,80", line(roads, 4));
		assertTrue(control.submit());
		assertEquals("60,90 80,80", line(roads, 4));
		control.setAction(Action.VERTEXADD);
		// The tap at (140, 30), map (70, 85), is the midpoint of the segment from 60,90 to 80,80
		// and becomes a new middle vertex.
		tap(control, 140, 30);
		assertTrue(control.submit());
		assertEquals("60,90 70,85 80,80", line(roads, 4));
		// Nothing is pending after the last submit, so another submit returns false.
		assertFalse(control.submit());

		control.setAction(Action.CREATEPOINT);
		tap(control, 20, 20);
		// Cancel discards the tapped point, so the next submit has nothing to store.
		assertTrue(control.cancel());
		assertFalse(control.submit());
		control.setAction(Action.CREATEPOLYGON);
		tap(control, 20, 20);
		tap(control, 40, 20);
		tap(control, 40, 40);
		assertFalse(control.submit());
		// The polygon submit fails and leaves Roads at 4 records; the transcript shows it fired no
		// events.
		assertEquals(4, roads.getRecordCount());
		// Each stored edit ends with before, finish and an undo state of true/false; vertex edits
		// also report modifying then modified.
		assertEquals("[added 4 Roads@World, before 4, finish 4 Roads@World, undo true false, modifying 4, modified 4, "
				+ "before 4, finish 4 Roads@World, undo true false, modifying 4, modified 4, before 4, finish 4 Roads@World, "
				+ "undo true false]", listeners.heard.toString());
	}

	@Test
	public void vetoedDeletesAndChangesLeaveTheRecords() {
		Workspace workspace = TestData.workspace();
		DatasetVector roads = TestData.dataset(workspace, "Roads");
		MapControl control = show(workspace, "Roads");
		GeometryEventListeners listeners = listen(control);
		control.setAction(Action.SELECT);
		tap(control, 40, 40);
		// The layer is not editable yet, so the delete fails and fires no event.
		assertFalse(control.deleteCurrentGeometry());
		control.getMap().getLayers().get(0).setEditable(true);
		listeners.veto = true;
		// The vetoed delete is recorded as deleting 3 but leaves all 3 records.
		assertFalse(control.deleteCurrentGeometry());
		assertEquals(3, roads.getRecordCount());
		listeners.veto = false;
		assertTrue(control.deleteCurrentGeometry());
		assertEquals(2, roads.getRecordCount());
		// Record 3 is gone, so a further delete fails silently.
		assertFalse(control.deleteCurrentGeometry());

		assertTrue(control.appointEditGeometry(1, control.getMap().getLayers().get(0)));
		// Record 3 was deleted, so it cannot be appointed for editing.
		assertFalse(control.appointEditGeometry(3, control.getMap().getLayers().get(0)));
		control.setAction(Action.VERTEXEDIT);
		touch(control, MotionEvent.ACTION_DOWN, 2, 198);
		touch(control, MotionEvent.ACTION_MOVE, 10, 190);
		touch(control, MotionEvent.ACTION_UP, 10, 190);
		listeners.veto = true;
		assertFalse(control.submit());
		assertEquals("0,0 100,100", line(roads, 1));
		assertEquals("[deleting 3, deleting 3, deleted 3, undo true false, modifying 1]", listeners.heard.toString());
	}

	@Test
	public void undoesAndRedoesEdits() {
		Workspace workspace = TestData.workspace();
		DatasetVector roads = TestData.dataset(workspace, "Roads");
		MapControl control = show(workspace, "Roads");
		control.getMap().getLayers().get(0).setEditable(true);
		GeometryEventListeners listeners = listen(control);
		assertFalse(control.undo());
		assertFalse(control.redo());
		control.setAction(Action.SELECT);
		tap(control, 40, 40);
		assertTrue(control.deleteCurrentGeometry());
		control.setAction(Action.CREATEPOLYLINE);
		tap(control, 120, 40);
		tap(control, 160, 40);
		assertTrue(control.submit());
		listeners.heard.clear();
		assertTrue(control.undo());
		assertTrue(control.undo());
		// Two edits were undone, so a third undo has nothing left.
		assertFalse(control.undo());
		assertEquals(3, roads.getRecordCount());
		Recordset recordset = roads.getRecordset(false, CursorType.STATIC);
		recordset.moveFirst();
		recordset.moveNext();
		recordset.moveNext();
		// After both undos, the third record read is the deleted West road back again, with its
		// NAME and POP values.
		assertEquals("West", recordset.getFieldValue("NAME"));
		assertEquals(3, recordset.getInt64("POP"));
		int west = recordset.getID();
		// Redo deletes West again, so its id no longer seeks.
		assertTrue(control.redo());
		assertEquals(2, roads.getRecordCount());
		assertFalse(roads.getRecordset(false, CursorType.STATIC).seekID(west));
		control.setAction(Action.CREATEPOLYLINE);
		tap(control, 120, 40);
		tap(control, 160, 40);
		assertTrue(control.submit());
		// The new edit after undoing clears the redo history, so redo returns false.
		assertFalse(control.redo());
		assertEquals("[undo true true, undo false true, undo true true, added 6 Roads@World, before 6, finish 6 Roads@World, "
				+ "undo true false]", listeners.heard.toString());
	}

	@Test
	public void snapsToNearbyGeometries() {
		Workspace workspace = TestData.workspace();
		DatasetVector cities = TestData.dataset(workspace, "Cities");
		MapControl control = show(workspace, "Cities");
		control.getMap().getLayers().get(0).setEditable(true);
		// Passing back the control's own snap setting must keep snapping working as before.
		control.setSnapSetting(control.getSnapSetting());
		control.setAction(Action.CREATEPOINT);
		// The tap lands at (72, 30), close enough to city 4 at (70, 30) to snap onto it.
		tap(control, 144, 140);
		SnappedElement[] snapped = control.getSnappedElements();
		assertEquals(1, snapped.length);
		assertEquals("Cities@World", snapped[0].getLayer().getName());
		assertEquals(4, snapped[0].getGeometryID());
		assertEquals(SnapMode.POINT_ON_POINT, snapped[0].getSnapMode());
		assertEquals(70, snapped[0].getPoints()[0].getX(), 1e-9);
		assertTrue(control.submit());
		Recordset recordset = cities.getRecordset(false, CursorType.STATIC);
		assertTrue(recordset.seekID(6));
		// The stored point carries the snapped coordinates, not the tapped ones.
		assertEquals(70, ((GeoPoint) recordset.getGeometry()).getX(), 1e-9);
		assertEquals(30, ((GeoPoint) recordset.getGeometry()).getY(), 1e-9);
		tap(control, 160, 160);
		// A tap at (80, 20) with nothing close enough leaves a null snap list, not an empty array.
		assertEquals(null, control.getSnappedElements());
		try {
			// A null snap setting is rejected with NullPointerException.
			control.setSnapSetting(null);
			fail();
		} catch (NullPointerException e) {
		}
	}
}
