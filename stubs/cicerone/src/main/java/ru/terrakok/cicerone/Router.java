// Stand-in for the Cicerone navigation library (ru.terrakok.cicerone), doing real navigation for this SDK.
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Back;
import ru.terrakok.cicerone.commands.BackTo;
import ru.terrakok.cicerone.commands.Forward;

/** The usual router: forward, back, and leaving the whole chain. */
public class Router extends BaseRouter {
    public Router() {}

    /** Opens the screen on top of the current one. */
    public void navigateTo(Screen screen) {
        executeCommands(new Forward(screen));
    }

    /** Goes back one screen; from the first screen it leaves the chain. */
    public void exit() {
        executeCommands(new Back());
    }

    /** Leaves the whole chain of screens. */
    public void finishChain() {
        executeCommands(new BackTo(null));
    }
}
