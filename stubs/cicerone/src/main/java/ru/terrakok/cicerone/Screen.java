// Stand-in for the Cicerone navigation library (ru.terrakok.cicerone), doing real navigation for this SDK.
package ru.terrakok.cicerone;

/** A navigation destination, identified by its key. */
public abstract class Screen {
    public String getScreenKey() {
        return getClass().getName();
    }
}
