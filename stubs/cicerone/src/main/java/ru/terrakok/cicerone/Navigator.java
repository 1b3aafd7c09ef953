// Stand-in for the Cicerone navigation library (ru.terrakok.cicerone), doing real navigation for this SDK.
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Command;

/** Carries out navigation commands on the UI. */
public interface Navigator {
    void applyCommands(Command[] commands);
}
