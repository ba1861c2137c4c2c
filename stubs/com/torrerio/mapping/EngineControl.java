// Engine stand-in: the state behind a map control handle: the current action, touches, selection,
// editing, measuring, undo and redo, snapping, animations, edit style, magnifier and plot libraries.
package com.torrerio.mapping;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.GeoLine;
import com.torrerio.data.Geometrist;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Geometry;
import com.torrerio.data.InternalHandle;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.Recordset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A map control as the engine keeps it, over its EngineMap. Touches and taps come in pixels of the
 * control and act by the current action; the control tells the Java side through its Events and
 * asks the map to redraw (Map.refreshCallBack) after each change. Distances are in map units; the
 * selection and snap tolerances are in pixels. The Java timers call onTimer, possibly from another
 * thread, so the changing operations are synchronized; paint is not, as the Java side calls it
 * while holding its own drawing lock.
 */
public class EngineControl {

	/**
	 * The Java control's callbacks, called where the engine calls them. A flag is a handle made by
	 * newFlag, read back after the call (the listeners may set it to veto).
	 */
	public interface Events {
		void actionChanged(int oldAction, int newAction);

		void selected(long layer, int id);

		void multiSelected(int count);

		void isSelected(long flag);

		void deleting(long flag, int id, long layer);

		void deleted(long flag, int id, long layer);

		void added(int id, long layer);

		void modifying(long flag, int id, long layer);

		void modified(int id, long layer);

		void beforeFinishEdit(int[] ids, long layer, int count);

		void finishEdit(int[] ids, long layer, int count);

		void measureChanged(double value, int x, int y, int action);

		void measureState();

		void undoState(boolean canUndo, boolean canRedo);
	}

	/** The action values of Action.java. */
	public static final int NULL = -1, PAN = 1, SELECT = 2, VERTEXEDIT = 3, VERTEXADD = 4, CREATEPOINT = 5,
			CREATEPOLYLINE = 6, CREATEPOLYGON = 7, MEASURELENGTH = 8, MEASUREAREA = 9, MEASUREANGLE = 10;

	/** The selection mode values of SelectionMode.java. */
	public static final int SINGLE = 1, MULTIPLE = 2;

	/** The snap mode values of SnapMode.java that the engine snaps by. */
	public static final int SNAP_ENDPOINT = 1, SNAP_POINT = 2, SNAP_NODE = 32;

	/**
	 * The timer of view animations (panTo, zoomTo); MapControl1 tells its inertia listeners of it.
	 */
	public static final int TIMER = 1;

	/** Milliseconds between timer ticks (the Java timers run every 50 ms). */
	public static final int TICK = 50;

	/** A finger that moves less than this many pixels taps. */
	public static final int SLOP = 4;

	/**
	 * A snap setting: snapping on or off, its tolerance in pixels and the snap modes (bits of the
	 * SnapMode values) it snaps by.
	 */
	public static class Snap {
		public long handle;
		public boolean enabled = true;
		public double tolerance = 10;
		public int modes = SNAP_ENDPOINT | SNAP_POINT | SNAP_NODE;

		public Snap() {
			handle = InternalHandle.register(this);
		}
	}

	/**
	 * A point, line (kind 1) or region (kind 2) being drawn or edited, as lists of parts' points in
	 * map units. It is replaced, not changed, so paint may read it from another thread.
	 */
	public static class Shape {
		public final int kind;
		public final List<List<Point2D>> parts = new ArrayList<List<Point2D>>();

		public Shape(int kind) {
			this.kind = kind;
		}

		public Shape copy() {
			Shape s = new Shape(kind);
			for (List<Point2D> part : parts) {
				s.parts.add(new ArrayList<Point2D>(part));
			}
			return s;
		}

		public int count() {
			int n = 0;
			for (List<Point2D> part : parts) {
				n += part.size();
			}
			return n;
		}
	}

	/**
	 * A change of a record: its state before and after (null: no record), for undo and redo.
	 */
	private static class Edit {
		EngineLayer layer;
		int id;
		Geometry before, after;
		HashMap<String, Object> values = new HashMap<String, Object>();
	}

	public long handle;

	public Events events;

	public EngineMap map;

	public int action = PAN;

	public double tolerance = 10;

	public int selectMode = SINGLE;

	public int width, height;

	public double strokeWidth = 2, nodeSize = 8, objectWidth = 2;

	public int strokeColor = 0xFF0000FF, strokeFillColor = 0x400000FF, nodeColor = 0xFFFF0000,
			objectColor = 0xFF00C0FF;

	/** A copy of the node style given, or null. */
	public GeoStyle nodeStyle;

	public boolean magnifierEnabled;

	public int magnifierRadius = 60, magnifierCrossColor = 0xFFFF0000;

	public Snap snap = new Snap();

	/**
	 * The last snap: layer index (top level), geometry id, snap mode, point; empty when the last
	 * point did not snap.
	 */
	public final List<Object[]> snapped = new ArrayList<Object[]>();

	/** The geometry being drawn by a create action or given by addPlotObject, or null. */
	public volatile Shape sketch;

	/** The points of the current measure, in map units. */
	public final List<Point2D> measure = new CopyOnWriteArrayList<Point2D>();

	/**
	 * The current geometry (selected or appointed): its layer, id and working copy, changed by the
	 * vertex actions until submit.
	 */
	public EngineLayer editLayer;

	public int editId = -1;

	public volatile Shape working;

	public boolean workingChanged;

	/** The last multiple selection, for jni_GetMultiSelected. */
	public final List<EngineLayer> multiLayers = new ArrayList<EngineLayer>();

	public final List<Integer> multiIds = new ArrayList<Integer>();

	private final ArrayList<Edit> undos = new ArrayList<Edit>(), redos = new ArrayList<Edit>();

	private long navigation, navigationEx, navigation3, collector;

	/* touch state */
	private int downX, downY, lastX, lastY, grabbed = -1;

	private double pinch;

	private boolean moved;

	/* animation state: from and to (centre x, y, scale), steps done and in all */
	private double[] from, to;

	private int step, steps;

	/** Plot libraries by id (static, as jni_AddPlotLibrary takes no control). */
	private static final HashMap<Long, String> plotLibraries = new HashMap<Long, String>();

	private static long lastPlotLibrary = 0;

	public EngineControl(Events events) {
		this.events = events;
		handle = InternalHandle.register(this);
	}

	public static EngineControl get(long handle) {
		Object o = InternalHandle.lookup(handle);
		return o instanceof EngineControl ? (EngineControl) o : null;
	}

	/** A new cancel flag (a boolean kept behind a handle). */
	public static long newFlag(boolean value) {
		return InternalHandle.register(new boolean[] { value });
	}

	public static boolean getFlag(long flag) {
		Object o = InternalHandle.lookup(flag);
		return o instanceof boolean[] && ((boolean[]) o)[0];
	}

	public static void setFlag(long flag, boolean value) {
		Object o = InternalHandle.lookup(flag);
		if (o instanceof boolean[]) {
			((boolean[]) o)[0] = value;
		}
	}

	/** Reads the flag and frees it. */
	private static boolean takeFlag(long flag) {
		boolean value = getFlag(flag);
		InternalHandle.unregister(flag);
		return value;
	}

	/** The control's map, made on first request. */
	public long getMap() {
		if (map == null) {
			map = new EngineMap();
		}
		return map.handle;
	}

	/** Frees the control; its map stays with the Java map. */
	public synchronized void delete() {
		from = null;
		InternalHandle.unregister(snap.handle);
		InternalHandle.unregister(handle);
		if (nodeStyle != null) {
			nodeStyle.dispose();
		}
	}

	private void refresh() {
		if (map != null) {
			map.refresh();
		}
	}

	/** Stable handles of the engine's navigation objects (EngineNavigation) and collector (opaque here). */
	public long getNavigation(int kind) {
		if (kind == 1) {
			return navigation == 0 ? navigation = new EngineNavigation(this).handle : navigation;
		}
		if (kind == 2) {
			return navigationEx == 0 ? navigationEx = new EngineNavigation(this).handle : navigationEx;
		}
		return navigation3 == 0 ? navigation3 = new EngineNavigation(this).handle : navigation3;
	}

	public long getCollector() {
		return collector == 0 ? collector = InternalHandle.register(new Object()) : collector;
	}

	/**
	 * A new action drops the sketch and the measure; leaving the vertex actions drops unsubmitted
	 * vertex changes.
	 */
	public synchronized void setAction(int value) {
		if (value == action) {
			return;
		}
		int old = action;
		action = value;
		sketch = null;
		measure.clear();
		if (value != VERTEXEDIT && value != VERTEXADD) {
			resetWorking();
		}
		events.actionChanged(old, value);
		refresh();
	}

	public void setNodeStyle(long style) {
		if (nodeStyle != null) {
			nodeStyle.dispose();
		}
		Object o = InternalHandle.lookup(style);
		nodeStyle = o instanceof GeoStyle ? ((GeoStyle) o).clone() : null;
	}

	public void setSnapSetting(long setting) {
		Object o = InternalHandle.lookup(setting);
		if (o instanceof Snap && o != snap) {
			snap.enabled = ((Snap) o).enabled;
			snap.tolerance = ((Snap) o).tolerance;
			snap.modes = ((Snap) o).modes;
		}
	}

	// ---- touches

	/**
	 * A touch: act 1 down, 2 move, 3 up; count fingers, index the finger that went down or up. One
	 * finger moving pans the view (or drags the vertex it grabbed in VERTEXEDIT), two fingers zoom
	 * by the change of their distance, and a finger lifted without moving taps.
	 */
	public synchronized boolean touch(int act, int count, int index, int[] xs, int[] ys) {
		if (map == null) {
			return false;
		}
		if (act == 1) {
			stopAnimation();
			if (count == 1) {
				downX = lastX = xs[0];
				downY = lastY = ys[0];
				moved = false;
				grabbed = action == VERTEXEDIT ? nearestVertex(xs[0], ys[0]) : -1;
			} else {
				pinch = Math.hypot(xs[1] - xs[0], ys[1] - ys[0]);
				moved = true;
				grabbed = -1;
			}
		} else if (act == 2) {
			if (count >= 2) {
				double d = Math.hypot(xs[1] - xs[0], ys[1] - ys[0]);
				if (pinch > 0 && d > 0) {
					map.zoom(d / pinch);
					refresh();
				}
				pinch = d;
				return true;
			}
			if (Math.abs(xs[0] - downX) > SLOP || Math.abs(ys[0] - downY) > SLOP) {
				moved = true;
			}
			if (!moved) {
				return true;
			}
			if (grabbed >= 0) {
				moveVertex(grabbed, snap(xs[0], ys[0], true));
			} else {
				double res = map.resolution();
				map.pan(-(xs[0] - lastX) * res, (ys[0] - lastY) * res);
			}
			lastX = xs[0];
			lastY = ys[0];
			refresh();
		} else if (act == 3) {
			if (count >= 2) {
				int rest = index == 0 ? 1 : 0;
				lastX = xs[rest];
				lastY = ys[rest];
				pinch = 0;
			} else {
				if (!moved) {
					tap(xs[0], ys[0]);
				}
				grabbed = -1;
			}
		}
		return true;
	}

	/** A tap (or an added touch point) at pixel (x, y), by the current action. */
	public synchronized void tap(int x, int y) {
		switch (action) {
		case SELECT:
			select(x, y);
			break;
		case CREATEPOINT:
		case CREATEPOLYLINE:
		case CREATEPOLYGON:
			Shape s = new Shape(action - CREATEPOINT);
			if (sketch != null && sketch.kind == s.kind && s.kind != 0) {
				s = sketch.copy();
			}
			if (s.parts.isEmpty()) {
				s.parts.add(new ArrayList<Point2D>());
			}
			s.parts.get(0).add(snap(x, y, false));
			sketch = s;
			refresh();
			break;
		case MEASURELENGTH:
		case MEASUREAREA:
		case MEASUREANGLE:
			addMeasurePoint(x, y);
			break;
		case VERTEXADD:
			addVertex(x, y);
			break;
		default:
			break;
		}
	}

	// ---- selection

	/**
	 * Selects at pixel (x, y): in SINGLE mode the geometry nearest to the point within the
	 * tolerance, in MULTIPLE mode all of them, of the visible selectable vector layers. The
	 * selection replaces the former one; a single selected geometry becomes the current one.
	 */
	public synchronized boolean select(int x, int y) {
		double[] p = map.pixelToMap(x, y);
		double limit = tolerance * map.resolution();
		List<EngineLayer> layers = new ArrayList<EngineLayer>();
		List<Integer> ids = new ArrayList<Integer>();
		double best = Double.MAX_VALUE;
		for (EngineLayer layer : map.layers.all()) {
			layer.selection.clear();
			if (!layer.visible || !layer.selectable || !(layer.dataset instanceof DatasetVector)
					|| layer.dataset.getHandle() == 0) {
				continue;
			}
			Recordset recordset = ((DatasetVector) layer.dataset).getRecordset(false, CursorType.STATIC);
			for (recordset.moveFirst(); !recordset.isEOF(); recordset.moveNext()) {
				Geometry geometry = recordset.getGeometry();
				if (geometry == null) {
					continue;
				}
				double d = distance(shapeOf(geometry), p[0], p[1]);
				geometry.dispose();
				if (d > limit || selectMode == SINGLE && d >= best) {
					continue;
				}
				if (selectMode == SINGLE) {
					best = d;
					layers.clear();
					ids.clear();
				}
				layers.add(layer);
				ids.add(recordset.getID());
			}
			recordset.dispose();
		}
		multiLayers.clear();
		multiIds.clear();
		for (int i = 0; i < ids.size(); i++) {
			layers.get(i).selection.add(ids.get(i));
		}
		boolean found = !ids.isEmpty();
		if (found) {
			setCurrent(layers.get(0), ids.get(0));
		} else {
			setCurrent(null, -1);
		}
		if (found && selectMode == MULTIPLE) {
			multiLayers.addAll(layers);
			multiIds.addAll(ids);
			events.multiSelected(ids.size());
		} else if (found) {
			events.selected(layers.get(0).handle, ids.get(0));
		}
		long flag = newFlag(found);
		events.isSelected(flag);
		takeFlag(flag);
		refresh();
		return found;
	}

	/** Fills the arrays with the last multiple selection; returns its size. */
	public synchronized int getMultiSelected(long[] layers, int[] ids) {
		for (int i = 0; i < multiIds.size() && i < layers.length && i < ids.length; i++) {
			layers[i] = multiLayers.get(i).handle;
			ids[i] = multiIds.get(i);
		}
		return multiIds.size();
	}

	/** Makes the record the current geometry, with a fresh working copy (null layer: none). */
	private void setCurrent(EngineLayer layer, int id) {
		editLayer = layer;
		editId = layer == null ? -1 : id;
		resetWorking();
	}

	private void resetWorking() {
		Geometry geometry = stored();
		working = geometry == null ? null : shapeOf(geometry);
		workingChanged = false;
		if (geometry != null) {
			geometry.dispose();
		}
	}

	/** A copy of the current record's geometry, or null. */
	private Geometry stored() {
		if (editLayer == null || !(editLayer.dataset instanceof DatasetVector) || editLayer.dataset.getHandle() == 0) {
			return null;
		}
		Recordset recordset = ((DatasetVector) editLayer.dataset).getRecordset(false, CursorType.STATIC);
		Geometry geometry = recordset.seekID(editId) ? recordset.getGeometry() : null;
		recordset.dispose();
		return geometry;
	}

	/** Makes the record id of the layer the geometry to edit; false when there is no such record. */
	public synchronized boolean appoint(int id, long layerHandle) {
		EngineLayer layer = EngineLayer.get(layerHandle);
		EngineLayer oldLayer = editLayer;
		int oldId = editId;
		editLayer = layer;
		editId = id;
		Geometry geometry = stored();
		if (geometry == null) {
			editLayer = oldLayer;
			editId = oldId;
			return false;
		}
		geometry.dispose();
		resetWorking();
		refresh();
		return true;
	}

	/**
	 * The current geometry (or the sketch) as a geometry of the engine's; 0 when there is none.
	 */
	public synchronized long getCurrentGeometry() {
		Shape s = working != null ? working : sketch;
		if (s == null || s.count() == 0) {
			return 0;
		}
		Geometry geometry = toGeometry(s);
		return geometry.getHandle();
	}

	/**
	 * The layer edited: the current geometry's when it is editable, else the first editable
	 * vector layer; 0 for none.
	 */
	public long getEditLayer() {
		if (editLayer != null && editLayer.editable) {
			return editLayer.handle;
		}
		EngineLayer layer = editableLayer(-1);
		return layer == null ? 0 : layer.handle;
	}

	/** The first editable vector layer whose dataset holds shapes of kind (-1: any). */
	private EngineLayer editableLayer(int kind) {
		if (map == null) {
			return null;
		}
		for (EngineLayer layer : map.layers.all()) {
			if (layer.editable && layer.dataset instanceof DatasetVector && layer.dataset.getHandle() != 0
					&& (kind == -1 || kindOf(layer.dataset.getType()) == kind)) {
				return layer;
			}
		}
		return null;
	}

	// ---- editing

	/**
	 * Writes the sketch into the first editable layer of its kind (added, then before-finish and
	 * finish edit), or the changed current geometry into its record (modifying, which may veto,
	 * modified, before-finish and finish edit). False when there is nothing to write, the sketch
	 * is too short, no layer takes it, or the change was vetoed.
	 */
	public synchronized boolean submit() {
		Shape s = sketch;
		if (s != null) {
			EngineLayer layer = editableLayer(s.kind);
			if (layer == null || s.count() < s.kind + 1) {
				return false;
			}
			Edit edit = new Edit();
			edit.layer = layer;
			edit.id = -1;
			edit.after = toGeometry(s);
			apply(edit, edit.after);
			sketch = null;
			int[] ids = { edit.id };
			events.added(edit.id, layer.handle);
			events.beforeFinishEdit(ids, layer.handle, 1);
			events.finishEdit(ids, layer.handle, 1);
			push(edit);
			return true;
		}
		if (working == null || !workingChanged || !editLayer.editable) {
			return false;
		}
		long flag = newFlag(false);
		events.modifying(flag, editId, editLayer.handle);
		if (takeFlag(flag)) {
			resetWorking();
			refresh();
			return false;
		}
		Edit edit = new Edit();
		edit.layer = editLayer;
		edit.id = editId;
		edit.before = stored();
		edit.after = toGeometry(working);
		apply(edit, edit.after);
		workingChanged = false;
		int[] ids = { editId };
		events.modified(editId, editLayer.handle);
		events.beforeFinishEdit(ids, editLayer.handle, 1);
		events.finishEdit(ids, editLayer.handle, 1);
		push(edit);
		return true;
	}

	/** Drops the sketch, the measure and unsubmitted vertex changes. */
	public synchronized boolean cancel() {
		sketch = null;
		measure.clear();
		resetWorking();
		refresh();
		return true;
	}

	/**
	 * Deletes the current geometry of an editable layer unless a deleting listener vetoes it.
	 */
	public synchronized boolean deleteCurrent() {
		if (editLayer == null || !editLayer.editable || working == null) {
			return false;
		}
		EngineLayer layer = editLayer;
		int id = editId;
		long flag = newFlag(false);
		events.deleting(flag, id, layer.handle);
		if (getFlag(flag)) {
			takeFlag(flag);
			return false;
		}
		Edit edit = new Edit();
		edit.layer = layer;
		edit.id = id;
		edit.before = stored();
		apply(edit, null);
		setCurrent(null, -1);
		events.deleted(flag, id, layer.handle);
		takeFlag(flag);
		push(edit);
		return true;
	}

	/** The vertex of the working copy nearest to pixel (x, y) within the tolerance, or -1. */
	private int nearestVertex(int x, int y) {
		Shape s = working;
		if (s == null || editLayer == null || !editLayer.editable) {
			return -1;
		}
		double[] p = map.pixelToMap(x, y);
		double best = tolerance * map.resolution();
		int result = -1, n = 0;
		for (List<Point2D> part : s.parts) {
			for (Point2D q : part) {
				double d = Math.hypot(q.getX() - p[0], q.getY() - p[1]);
				if (d <= best) {
					best = d;
					result = n;
				}
				n++;
			}
		}
		return result;
	}

	private void moveVertex(int index, Point2D point) {
		Shape s = working.copy();
		for (List<Point2D> part : s.parts) {
			if (index < part.size()) {
				part.set(index, point);
				break;
			}
			index -= part.size();
		}
		working = s;
		workingChanged = true;
	}

	/**
	 * Inserts a vertex into the segment of the working copy nearest to pixel (x, y), when it is
	 * within the tolerance (regions include their closing segment).
	 */
	private void addVertex(int x, int y) {
		Shape s = working;
		if (s == null || s.kind == 0 || !editLayer.editable) {
			return;
		}
		Point2D point = snap(x, y, true);
		double best = tolerance * map.resolution();
		int bestPart = -1, bestIndex = -1;
		for (int i = 0; i < s.parts.size(); i++) {
			List<Point2D> part = s.parts.get(i);
			int segments = s.kind == 2 ? part.size() : part.size() - 1;
			for (int j = 0; j < segments; j++) {
				double d = segmentDistance(point.getX(), point.getY(), part.get(j), part.get((j + 1) % part.size()));
				if (d <= best) {
					best = d;
					bestPart = i;
					bestIndex = j + 1;
				}
			}
		}
		if (bestPart < 0) {
			return;
		}
		s = s.copy();
		s.parts.get(bestPart).add(bestIndex, point);
		working = s;
		workingChanged = true;
		refresh();
	}

	// ---- undo and redo

	private void push(Edit edit) {
		undos.add(edit);
		redos.clear();
		events.undoState(true, false);
		refresh();
	}

	public synchronized boolean undo() {
		return step(undos, redos, true);
	}

	public synchronized boolean redo() {
		return step(redos, undos, false);
	}

	private boolean step(ArrayList<Edit> source, ArrayList<Edit> target, boolean back) {
		if (source.isEmpty()) {
			return false;
		}
		Edit edit = source.remove(source.size() - 1);
		apply(edit, back ? edit.before : edit.after);
		target.add(edit);
		if (edit.layer == editLayer) {
			resetWorking();
		}
		events.undoState(!undos.isEmpty(), !redos.isEmpty());
		refresh();
		return true;
	}

	/**
	 * Puts the record of edit into state: deletes it (keeping its field values), changes its
	 * geometry, or adds it again with its values, under a new id that the other edits then use.
	 */
	private void apply(Edit edit, Geometry state) {
		DatasetVector dataset = (DatasetVector) edit.layer.dataset;
		Recordset recordset = dataset.getRecordset(false, CursorType.DYNAMIC);
		boolean exists = edit.id >= 0 && recordset.seekID(edit.id);
		if (state == null) {
			if (exists) {
				for (int i = 0; i < dataset.getFieldInfos().getCount(); i++) {
					FieldInfo info = dataset.getFieldInfos().get(i);
					if (!info.isSystemField()) {
						edit.values.put(info.getName(), recordset.getFieldValue(info.getName()));
					}
				}
				recordset.delete();
				edit.layer.selection.remove(Integer.valueOf(edit.id));
			}
		} else if (exists) {
			recordset.edit();
			recordset.setGeometry(state);
			recordset.update();
		} else {
			recordset.addNew(state);
			for (java.util.Map.Entry<String, Object> value : edit.values.entrySet()) {
				recordset.setFieldValue(value.getKey(), value.getValue());
			}
			recordset.update();
			int old = edit.id;
			edit.id = recordset.getID();
			for (ArrayList<Edit> stack : java.util.Arrays.asList(undos, redos)) {
				for (Edit other : stack) {
					if (other.layer == edit.layer && other.id == old && old >= 0) {
						other.id = edit.id;
					}
				}
			}
		}
		recordset.dispose();
	}

	// ---- measuring

	/**
	 * Adds a measure point and reports the length of the line, the area of the polygon (and its
	 * self-intersection), or the angle: for two points the direction of the line, counter-clockwise
	 * from the x axis in [0, 360), after that the angle at the last corner in [0, 180], in degrees.
	 */
	private void addMeasurePoint(int x, int y) {
		double[] p = map.pixelToMap(x, y);
		List<Point2D> pts = new ArrayList<Point2D>(measure);
		pts.add(new Point2D(p[0], p[1]));
		measure.add(new Point2D(p[0], p[1]));
		int n = pts.size();
		double value = 0;
		if (action == MEASURELENGTH) {
			for (int i = 1; i < n; i++) {
				value += dist(pts.get(i - 1), pts.get(i));
			}
		} else if (action == MEASUREAREA) {
			for (int i = 0; i < n; i++) {
				Point2D a = pts.get(i), b = pts.get((i + 1) % n);
				value += a.getX() * b.getY() - b.getX() * a.getY();
			}
			value = Math.abs(value) / 2;
			if (selfIntersects(pts)) {
				events.measureState();
			}
		} else if (n == 2) {
			double deg = Math.toDegrees(Math.atan2(pts.get(1).getY() - pts.get(0).getY(), pts.get(1).getX() - pts.get(0).getX()));
			value = deg < 0 ? deg + 360 : deg;
		} else if (n > 2) {
			Point2D a = pts.get(n - 3), o = pts.get(n - 2), b = pts.get(n - 1);
			double d = Math.atan2(b.getY() - o.getY(), b.getX() - o.getX()) - Math.atan2(a.getY() - o.getY(), a.getX() - o.getX());
			value = Math.abs(Math.toDegrees(Math.atan2(Math.sin(d), Math.cos(d))));
		}
		events.measureChanged(value, x, y, action);
		refresh();
	}

	/** True when the new last edge or the closing edge of the polygon crosses another edge. */
	private static boolean selfIntersects(List<Point2D> pts) {
		int n = pts.size();
		if (n < 4) {
			return false;
		}
		for (int i = 0; i + 1 < n - 2; i++) {
			if (crosses(pts.get(n - 2), pts.get(n - 1), pts.get(i), pts.get(i + 1))) {
				return true;
			}
		}
		for (int i = 1; i + 1 < n - 1; i++) {
			if (crosses(pts.get(n - 1), pts.get(0), pts.get(i), pts.get(i + 1))) {
				return true;
			}
		}
		return false;
	}

	private static boolean crosses(Point2D a, Point2D b, Point2D c, Point2D d) {
		double d1 = cross(c, d, a), d2 = cross(c, d, b), d3 = cross(a, b, c), d4 = cross(a, b, d);
		return d1 * d2 < 0 && d3 * d4 < 0;
	}

	private static double cross(Point2D o, Point2D a, Point2D b) {
		return (a.getX() - o.getX()) * (b.getY() - o.getY()) - (a.getY() - o.getY()) * (b.getX() - o.getX());
	}

	// ---- snapping

	/**
	 * The map point of pixel (x, y), moved onto the nearest vertex within the snap tolerance of
	 * the visible top-level vector layers when the snap setting allows its mode: a point object
	 * (POINT_ON_POINT), the end of a line (POINT_ON_ENDPOINT) or any other vertex (POINT_ON_NODE).
	 * The current geometry is left out while it is being edited.
	 */
	private Point2D snap(int x, int y, boolean editing) {
		double[] p = map.pixelToMap(x, y);
		Point2D result = new Point2D(p[0], p[1]);
		snapped.clear();
		if (!snap.enabled) {
			return result;
		}
		double best = snap.tolerance * map.resolution();
		for (int i = 0; i < map.layers.list.size(); i++) {
			EngineLayer layer = map.layers.list.get(i);
			if (!layer.visible || !(layer.dataset instanceof DatasetVector) || layer.dataset.getHandle() == 0) {
				continue;
			}
			Recordset recordset = ((DatasetVector) layer.dataset).getRecordset(false, CursorType.STATIC);
			for (recordset.moveFirst(); !recordset.isEOF(); recordset.moveNext()) {
				Geometry geometry = recordset.getGeometry();
				if (geometry == null || editing && layer == editLayer && recordset.getID() == editId) {
					continue;
				}
				Shape s = shapeOf(geometry);
				geometry.dispose();
				for (List<Point2D> part : s.parts) {
					for (int j = 0; j < part.size(); j++) {
						int mode = s.kind == 0 ? SNAP_POINT : s.kind == 1 && (j == 0 || j == part.size() - 1) ? SNAP_ENDPOINT : SNAP_NODE;
						double d = dist(part.get(j), result);
						if ((snap.modes & mode) != 0 && d <= best) {
							best = d;
							snapped.clear();
							snapped.add(new Object[] { i, recordset.getID(), mode, part.get(j) });
						}
					}
				}
			}
			recordset.dispose();
		}
		return snapped.isEmpty() ? result : new Point2D((Point2D) snapped.get(0)[3]);
	}

	/** Fills the arrays (three point slots an element) with the last snap. */
	public void getSnappedElements(int[] layers, int[] ids, int[] modes, double[] xs, double[] ys) {
		for (int i = 0; i < snapped.size() && i < layers.length; i++) {
			Object[] e = snapped.get(i);
			layers[i] = (Integer) e[0];
			ids[i] = (Integer) e[1];
			modes[i] = (Integer) e[2];
			xs[3 * i] = ((Point2D) e[3]).getX();
			ys[3 * i] = ((Point2D) e[3]).getY();
		}
	}

	// ---- animations

	/** Moves the view to centre (x, y) at scale, over ms milliseconds of timer ticks (at once for 0). */
	public synchronized boolean animate(double x, double y, double scale, int ms) {
		stopAnimation();
		if (scale <= 0) {
			return false;
		}
		if (ms <= 0) {
			map.setScale(scale);
			map.setCenter(x, y);
			refresh();
			return true;
		}
		from = new double[] { (map.left + map.right) / 2, (map.bottom + map.top) / 2, map.getScale() };
		to = new double[] { x, y, scale };
		step = 0;
		steps = Math.max(1, ms / TICK);
		Map.onTimerStart(map.map, TIMER);
		return true;
	}

	public synchronized boolean panTo(double x, double y, int ms) {
		return animate(x, y, map.getScale(), ms);
	}

	public synchronized boolean zoomTo(double scale, int ms) {
		return animate((map.left + map.right) / 2, (map.bottom + map.top) / 2, scale, ms);
	}

	/** One tick of the running animation; the last one ends its timer. */
	public synchronized void onTimer(int id) {
		if (id != TIMER || from == null) {
			return;
		}
		step++;
		double t = Math.min(1, (double) step / steps);
		map.setScale(from[2] * Math.pow(to[2] / from[2], t));
		map.setCenter(from[0] + (to[0] - from[0]) * t, from[1] + (to[1] - from[1]) * t);
		refresh();
		if (step >= steps) {
			stopAnimation();
		}
	}

	/** Stops the running animation; false when none runs. */
	public synchronized boolean stopAnimation() {
		if (from == null) {
			return false;
		}
		from = null;
		Map.onTimerEnd(map.map, TIMER);
		return true;
	}

	// ---- plot libraries

	public static synchronized long addPlotLibrary(String path) {
		for (java.util.Map.Entry<Long, String> e : plotLibraries.entrySet()) {
			if (e.getValue().equals(path)) {
				return e.getKey();
			}
		}
		plotLibraries.put(++lastPlotLibrary, path);
		return lastPlotLibrary;
	}

	public static synchronized void removePlotLibrary(long id) {
		plotLibraries.remove(id);
	}

	/**
	 * A plot object of a loaded library through the map points: the sketch that submit writes (a
	 * point for one point, else a line through its control points).
	 */
	public synchronized void addPlotObject(long library, long symbol, double[] xs, double[] ys) {
		synchronized (EngineControl.class) {
			if (!plotLibraries.containsKey(library)) {
				return;
			}
		}
		Shape s = new Shape(xs.length == 1 ? 0 : 1);
		List<Point2D> part = new ArrayList<Point2D>();
		for (int i = 0; i < xs.length; i++) {
			part.add(new Point2D(xs[i], ys[i]));
		}
		s.parts.add(part);
		sketch = s;
	}

	/**
	 * Geodesic length in metres of the two-point longitude/latitude line behind lineHandle, on a
	 * sphere of radius axis.
	 */
	public static double radianDistance(long lineHandle, double axis) {
		Object o = InternalHandle.lookup(lineHandle);
		if (!(o instanceof GeoLine) || ((GeoLine) o).getPartCount() == 0 || ((GeoLine) o).getPart(0).getCount() < 2) {
			return 0;
		}
		Point2Ds points = ((GeoLine) o).getPart(0);
		return Geometrist.greatCircleDistance(points.getItem(0), points.getItem(1), axis);
	}

	// ---- drawing

	/**
	 * Draws the map, then the sketch in the stroke style, the measure, and in the vertex actions the
	 * current geometry in the object style, with nodes in the node colour and size.
	 */
	public void paint(Canvas canvas) {
		if (map == null) {
			return;
		}
		map.paint(canvas);
		Shape s = sketch;
		if (s != null) {
			paintShape(canvas, s, strokeColor, strokeWidth, strokeFillColor);
		}
		if (!measure.isEmpty()) {
			Shape m = new Shape(action == MEASUREAREA ? 2 : 1);
			m.parts.add(new ArrayList<Point2D>(measure));
			paintShape(canvas, m, strokeColor, strokeWidth, strokeFillColor);
		}
		Shape w = working;
		if (w != null && (action == VERTEXEDIT || action == VERTEXADD)) {
			paintShape(canvas, w, objectColor, objectWidth, 0);
		}
	}

	private void paintShape(Canvas canvas, Shape s, int color, double width, int fill) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Path path = new Path();
		for (List<Point2D> part : s.parts) {
			for (int i = 0; i < part.size(); i++) {
				double[] p = map.mapToPixel(part.get(i).getX(), part.get(i).getY());
				if (i == 0) {
					path.moveTo((float) p[0], (float) p[1]);
				} else {
					path.lineTo((float) p[0], (float) p[1]);
				}
			}
			if (s.kind == 2) {
				path.close();
			}
		}
		if (s.kind == 2 && fill != 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(fill);
			canvas.drawPath(path, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth((float) width);
		paint.setColor(color);
		canvas.drawPath(path, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(nodeColor);
		for (List<Point2D> part : s.parts) {
			for (Point2D q : part) {
				double[] p = map.mapToPixel(q.getX(), q.getY());
				canvas.drawCircle((float) p[0], (float) p[1], (float) nodeSize / 2, paint);
			}
		}
	}

	// ---- geometry helpers

	/** 0 for point datasets, 1 for lines, 2 for regions, -2 for others. */
	private static int kindOf(DatasetType type) {
		return type == DatasetType.POINT ? 0 : type == DatasetType.LINE ? 1 : type == DatasetType.REGION ? 2 : -2;
	}

	public static Shape shapeOf(Geometry geometry) {
		if (geometry instanceof GeoLine || geometry instanceof GeoRegion) {
			boolean region = geometry instanceof GeoRegion;
			Shape s = new Shape(region ? 2 : 1);
			int count = region ? ((GeoRegion) geometry).getPartCount() : ((GeoLine) geometry).getPartCount();
			for (int i = 0; i < count; i++) {
				Point2Ds points = region ? ((GeoRegion) geometry).getPart(i) : ((GeoLine) geometry).getPart(i);
				List<Point2D> part = new ArrayList<Point2D>();
				for (int j = 0; j < points.getCount(); j++) {
					part.add(points.getItem(j));
				}
				s.parts.add(part);
			}
			return s;
		}
		Shape s = new Shape(0);
		List<Point2D> part = new ArrayList<Point2D>();
		part.add(geometry.getInnerPoint());
		s.parts.add(part);
		return s;
	}

	public static Geometry toGeometry(Shape s) {
		if (s.kind == 0) {
			return new GeoPoint(s.parts.get(0).get(0));
		}
		Geometry geometry = s.kind == 1 ? new GeoLine() : new GeoRegion();
		for (List<Point2D> part : s.parts) {
			Point2Ds points = new Point2Ds();
			for (Point2D p : part) {
				points.add(p);
			}
			if (s.kind == 1) {
				((GeoLine) geometry).addPart(points);
			} else {
				((GeoRegion) geometry).addPart(points);
			}
		}
		return geometry;
	}

	/** Distance from (x, y) to the shape: 0 inside a region. */
	public static double distance(Shape s, double x, double y) {
		double best = Double.MAX_VALUE;
		int crossings = 0;
		for (List<Point2D> part : s.parts) {
			int n = part.size();
			if (s.kind == 0 || n == 1) {
				best = Math.min(best, Math.hypot(part.get(0).getX() - x, part.get(0).getY() - y));
				continue;
			}
			for (int i = 0; i < (s.kind == 2 ? n : n - 1); i++) {
				Point2D a = part.get(i), b = part.get((i + 1) % n);
				best = Math.min(best, segmentDistance(x, y, a, b));
				if ((a.getY() > y) != (b.getY() > y)
						&& x < a.getX() + (y - a.getY()) * (b.getX() - a.getX()) / (b.getY() - a.getY())) {
					crossings++;
				}
			}
		}
		return s.kind == 2 && crossings % 2 == 1 ? 0 : best;
	}

	private static double segmentDistance(double x, double y, Point2D a, Point2D b) {
		double dx = b.getX() - a.getX(), dy = b.getY() - a.getY();
		double len = dx * dx + dy * dy;
		double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.getX()) * dx + (y - a.getY()) * dy) / len));
		return Math.hypot(a.getX() + t * dx - x, a.getY() + t * dy - y);
	}

	private static double dist(Point2D a, Point2D b) {
		return Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
	}
}
