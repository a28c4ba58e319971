// Stand-in for AndEngine's IModifier (AndEngine is an engine and renderer, not served here).
package org.andengine.util.modifier;

public interface IModifier<T> {
	void onUpdate(float pSecondsElapsed, T pItem);

	boolean isFinished();
}
