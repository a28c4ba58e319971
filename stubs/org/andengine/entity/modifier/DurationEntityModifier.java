// Stand-in for AndEngine's DurationEntityModifier (AndEngine is an engine and renderer, not served
// here): runs for its duration, sets its value from the share done, and tells its listener once when
// it starts and once when it finishes.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public abstract class DurationEntityModifier implements IEntityModifier {
	private final float mDuration;
	private final IEntityModifierListener mListener;
	private float mSecondsElapsed = 0;
	private boolean mStarted = false;
	private boolean mFinished = false;

	protected DurationEntityModifier(final float pDuration, final IEntityModifierListener pListener) {
		this.mDuration = pDuration;
		this.mListener = pListener;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if (this.mFinished) return;
		if (!this.mStarted) {
			this.mStarted = true;
			if (this.mListener != null) this.mListener.onModifierStarted(this, pEntity);
		}
		this.mSecondsElapsed = Math.min(this.mSecondsElapsed + pSecondsElapsed, this.mDuration);
		this.onSetValue(pEntity, this.mDuration > 0 ? this.mSecondsElapsed / this.mDuration : 1);
		if (this.mSecondsElapsed >= this.mDuration) {
			this.mFinished = true;
			if (this.mListener != null) this.mListener.onModifierFinished(this, pEntity);
		}
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	protected abstract void onSetValue(IEntity pEntity, float pPercentageDone);
}
