package com.ant.gameengine.model;

import java.util.EventListener;

/**
 * <p>
 * A listener which is notified when a click action is invoked on some view element.
 *
 */
public interface GameObjectListener extends EventListener {
	
	/**
	 * A click action was invoked on a selectable item.
	 * 
	 * @param obj the object being selected in the action
	 */
	void onClick(GameObject obj);

}
