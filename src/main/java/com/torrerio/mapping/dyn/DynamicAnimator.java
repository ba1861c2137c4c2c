package com.torrerio.mapping.dyn;

import android.os.SystemClock;

/**
 * Base class of the dynamic elements' animations
 * <p>
 * An animator runs for its duration once its element's animation is started; it can be paused,
 * continued and stopped. Its effect follows the elapsed part of the duration, and is applied to
 * the element frame by frame while the element is drawn.
 * </p>
 * @lib
 */
public abstract class DynamicAnimator {
	private static final int IDLE = 0;
	private static final int RUNNING = 1;
	private static final int PAUSED = 2;
	private static final int DONE = 3;

	private final long duration;
	private int state = IDLE;
	private long startTime = 0;
	private long stopTime = 0;

	/**
	 * @param duration
	 *            the duration in milliseconds
	 */
	protected DynamicAnimator(int duration) {
		// At least 1 ms, so getFraction never divides by zero.
		this.duration = Math.max(1, duration);
	}

	/**
	 * The kind of animation; 3 is a translation.
	 */
	public abstract int getAnimationType();

	/**
	 * Applies the current effect to the element.
	 */
	abstract void apply(DynamicElement element);

	/**
	 * Whether the animator is running and its duration has not elapsed.
	 */
	public boolean isAnimating() {
		return state == RUNNING && getFraction() < 1;
	}

	boolean isFinished() {
		// A running animator whose time is up counts as finished even before stop is called.
		return state == DONE || (state == RUNNING && getFraction() >= 1);
	}

	/**
	 * The elapsed part of the duration, from 0 to 1; it holds still while paused or stopped.
	 */
	float getFraction() {
		if (state == IDLE) {
			return 0;
		}
		// Paused or stopped, the clock is frozen at stopTime.
		long now = state == RUNNING ? SystemClock.uptimeMillis() : stopTime;
		return Math.min(1f, (float) (now - startTime) / duration);
	}

	void start() {
		startTime = SystemClock.uptimeMillis();
		state = RUNNING;
	}

	void pause() {
		if (state == RUNNING) {
			stopTime = SystemClock.uptimeMillis();
			state = PAUSED;
		}
	}

	void resume() {
		// e.g. started at 1000, paused at 1400, resumed at 2000: startTime becomes 1600, so the
		// 400 ms already run carry on.
		if (state == PAUSED) {
			// The paused time is skipped, so the animation goes on where it stopped.
			startTime += SystemClock.uptimeMillis() - stopTime;
			state = RUNNING;
		}
	}

	void stop() {
		// Stopping while paused keeps the pause time, so the fraction stays where it froze.
		if (state == RUNNING) {
			stopTime = SystemClock.uptimeMillis();
		}
		// An animator never started stays idle.
		if (state != IDLE) {
			state = DONE;
		}
	}
}
