/*
 * Single no-argument callback for reacting to an ad action.
 */
package com.mob.adpush.view2;

public interface AdActionListener {

	void onAction();

}
