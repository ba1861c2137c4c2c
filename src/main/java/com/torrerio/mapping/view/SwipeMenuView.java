package com.torrerio.mapping.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.OverScroller;

/**
 * A list row with a menu behind its right edge: swiping the row left reveals the menu, swiping it
 * right or closeMenu hides it. The row handles the touch itself, so it works in a plain ListView;
 * a tap that no child takes is passed to the list as a click on the row's position.
 */
class SwipeMenuView extends ViewGroup {

	private static final int ANIMATION_MS = 250;

	private View contentView;
	private View menuView;
	private OverScroller closeScroller;
	private OverScroller openScroller;
	/**
	 * Always one of the two scrollers above; the current one is stopped before switching so they
	 * never run together.
	 */
	private OverScroller scroller;
	private int position = 0;
	private int touchSlop;

	private float downX;
	private float downY;
	private int downScrollX;
	private boolean swiping = false;
	private boolean childTouched = false;

	/**
	 * @param closeInterpolator interpolator of the closing animation; null for the default
	 * @param openInterpolator interpolator of the opening animation; null for the default
	 */
	SwipeMenuView(View contentView, View menuView, Interpolator closeInterpolator, Interpolator openInterpolator) {
		super(contentView.getContext());
		this.contentView = contentView;
		this.menuView = menuView;
		closeScroller = new OverScroller(getContext(), closeInterpolator);
		openScroller = new OverScroller(getContext(), openInterpolator);
		scroller = closeScroller;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		addView(contentView);
		addView(menuView);
	}

	/**
	 * Position of the row in the list, passed on with a tap.
	 */
	void setPosition(int position) {
		// A row reused for another position starts closed.
		if (this.position != position) {
			scroller.forceFinished(true);
			scrollTo(0, 0);
		}
		this.position = position;
	}

	boolean isMenuOpen() {
		// A partly shown menu counts as open.
		return getScrollX() > 0;
	}

	void openMenu() {
		smoothScrollTo(openScroller, menuView.getMeasuredWidth());
	}

	void closeMenu() {
		smoothScrollTo(closeScroller, 0);
	}

	private void smoothScrollTo(OverScroller s, int x) {
		scroller.forceFinished(true);
		scroller = s;
		// Starts from the current offset, so an interrupted animation continues from where the row
		// stands.
		scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, ANIMATION_MS);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Kept so a swipe that starts with the menu open continues from that offset.
			downScrollX = getScrollX();
			swiping = false;
			// The finger takes over from a running animation.
			scroller.forceFinished(true);
			childTouched = super.dispatchTouchEvent(ev);
			// Always true so the row gets the rest of the gesture even when no child took the
			// down.
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = downX - ev.getX();
			// Only a move past the slop and more horizontal than vertical starts a swipe; vertical
			// moves stay with the list.
			if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				// Keeps the list from taking the gesture over for scrolling.
				getParent().requestDisallowInterceptTouchEvent(true);
				// The child that took the down must not see a click.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			if (swiping) {
				int x = (int) (downScrollX + dx);
				// Clamped to the menu width: with a 200 px menu, dx 250 gives 200 and dx -30 gives
				// 0.
				scrollTo(Math.max(0, Math.min(x, menuView.getMeasuredWidth())), 0);
				return true;
			}
			return super.dispatchTouchEvent(ev);
		case MotionEvent.ACTION_UP:
			if (swiping) {
				settle();
				return true;
			}
			// The child that took the down handles the tap itself.
			if (childTouched) {
				return super.dispatchTouchEvent(ev);
			}
			// A tap on an open row closes it instead of clicking.
			if (isMenuOpen()) {
				closeMenu();
			} else if (getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) getParent();
				list.performItemClick(this, position, list.getItemIdAtPosition(position));
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (swiping) {
				settle();
			}
			return super.dispatchTouchEvent(ev);
		default:
			return super.dispatchTouchEvent(ev);
		}
	}

	/**
	 * After a swipe the menu opens when more than half of it shows, and closes otherwise.
	 */
	private void settle() {
		swiping = false;
		// With a 200 px menu, an offset of 101 opens it and 100 closes it.
		if (getScrollX() > menuView.getMeasuredWidth() / 2) {
			openMenu();
		} else {
			closeMenu();
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// The row is as high as its content; the menu is forced to that height at its own width.
		int height = contentView.getMeasuredHeight();
		menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		contentView.layout(0, 0, width, contentView.getMeasuredHeight());
		// Placed past the right edge, so it only shows when the row scrolls left.
		menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
	}
}
