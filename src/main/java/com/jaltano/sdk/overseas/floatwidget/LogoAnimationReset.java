/*
 * Ends a dock cycle after the logo animation: taps and dragging work again, and docked is cleared.
 */
package com.jaltano.sdk.overseas.floatwidget;

final class LogoAnimationReset implements Runnable {

	private LogoAnimator owner;

	LogoAnimationReset(LogoAnimator owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.widget.dockable = true;
		owner.widget.docked = false;
	}

}
