// Stand-in for AndEngine's Scene (AndEngine is an engine and renderer, not served here): its children
// are updated in attach order; a touch goes to the registered areas under it, the last registered
// first, until one answers true.
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class Scene {
	private final List<IEntity> mChildren = new ArrayList<IEntity>();
	private final List<Sprite> mTouchAreas = new ArrayList<Sprite>();

	public void attachChild(final IEntity pEntity) {
		this.mChildren.add(pEntity);
	}

	public void registerTouchArea(final Sprite pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public void onUpdate(final float pSecondsElapsed) {
		for (final IEntity child : this.mChildren) {
			child.onUpdate(pSecondsElapsed);
		}
	}

	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		for (int i = this.mTouchAreas.size() - 1; i >= 0; i--) {
			final Sprite area = this.mTouchAreas.get(i);
			if (area.contains(x, y) && area.onAreaTouched(pSceneTouchEvent, x - area.getX(), y - area.getY())) return true;
		}
		return false;
	}
}
