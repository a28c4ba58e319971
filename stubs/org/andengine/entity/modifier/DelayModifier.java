// Stand-in for AndEngine's DelayModifier (AndEngine is an engine and renderer, not served here): changes
// nothing, and tells its listener when its time has passed.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class DelayModifier extends DurationEntityModifier {
	public DelayModifier(final float pDuration, final IEntityModifierListener pEntityModifierListener) {
		super(pDuration, pEntityModifierListener);
	}

	@Override
	protected void onSetValue(final IEntity pEntity, final float pPercentageDone) {
	}
}
