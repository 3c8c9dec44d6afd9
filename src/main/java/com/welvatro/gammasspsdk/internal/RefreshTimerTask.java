/*
 * Passes each ResettableTimer tick to the presenter's refresh check, which reloads only when the
 * view is visible and idle.
 */
package com.welvatro.gammasspsdk.internal;

class RefreshTimerTask extends TimerListener {
    final BannerAdPresenter presenter;

    RefreshTimerTask(BannerAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void timerFire(ResettableTimer timer) {
        presenter.onRefreshTimer();
    }
}
