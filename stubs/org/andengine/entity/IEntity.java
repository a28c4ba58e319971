// Stand-in for AndEngine's IEntity (AndEngine is an engine and renderer, not served here).
package org.andengine.entity;

public interface IEntity {
	void setPosition(float pX, float pY);

	void setAlpha(float pAlpha);

	void onUpdate(float pSecondsElapsed);
}
