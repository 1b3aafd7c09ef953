// Stand-in for the Cicerone navigation library (ru.terrakok.cicerone), doing real navigation for this SDK.
package ru.terrakok.cicerone;

/** Where the host (usually an activity, in onResume/onPause) attaches and detaches its navigator. */
public interface NavigatorHolder {
    void setNavigator(Navigator navigator);

    void removeNavigator();
}
