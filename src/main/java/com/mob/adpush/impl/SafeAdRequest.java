/*
 * Runs the wrapped AdActionListener, skipping a null delegate and logging anything onAction throws
 * instead of letting it propagate.
 */
package com.mob.adpush.impl;

import com.mob.adpush.report.ErrorLogger;
import com.mob.adpush.view2.AdActionListener;

final class SafeAdRequest implements AdActionListener {

	private AdActionListener delegate;
	
	public SafeAdRequest(AdActionListener delegate) {
		this.delegate = delegate;
	}
	
	@Override
	public void onAction() {
		try {
			if (delegate != null) {
				delegate.onAction();
			}
		} catch (Throwable t) {
			ErrorLogger.getInstance().e(t);
		}
	}
}
