/*
 * Holds the page view once attachView is called. Subclasses decide isWebGame and isSupported
 * follows it, so the base class answers false to both.
 */
package com.dalnonor.game.sdk;

public class BasePresenter<V extends BaseView> {
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    /**
     * Whether the page keeps track of unsubmitted rounds; a web game does.
     */
    public boolean isSupported() {
        return isWebGame();
    }

    public boolean isWebGame() {
        return false;
    }
}
