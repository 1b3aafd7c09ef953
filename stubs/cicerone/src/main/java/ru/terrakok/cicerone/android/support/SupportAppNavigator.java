// Stand-in for the Cicerone navigation library (ru.terrakok.cicerone), doing real navigation for this SDK.
package ru.terrakok.cicerone.android.support;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import ru.terrakok.cicerone.Navigator;
import ru.terrakok.cicerone.commands.Back;
import ru.terrakok.cicerone.commands.BackTo;
import ru.terrakok.cicerone.commands.Command;
import ru.terrakok.cicerone.commands.Forward;

/**
 * Navigates with the activity's support FragmentManager: every fragment screen goes into the
 * container and onto the back stack, so the back stack holds one entry per screen shown.
 */
public class SupportAppNavigator implements Navigator {
    protected final FragmentActivity activity;
    protected final FragmentManager fragmentManager;
    protected final int containerId;

    public SupportAppNavigator(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
        this.containerId = containerId;
    }

    @Override
    public void applyCommands(Command[] commands) {
        for (Command command : commands) {
            applyCommand(command);
        }
    }

    protected void applyCommand(Command command) {
        if (command instanceof Forward) {
            forward((Forward) command);
        } else if (command instanceof Back) {
            back();
        } else if (command instanceof BackTo) {
            backTo((BackTo) command);
        }
    }

    protected void forward(Forward command) {
        SupportAppScreen screen = (SupportAppScreen) command.getScreen();
        Intent intent = screen.getActivityIntent(activity);
        if (intent != null) {
            activity.startActivity(intent);
            return;
        }
        Fragment fragment = screen.getFragment();
        if (fragment == null) {
            throw new IllegalArgumentException("Screen " + screen.getScreenKey() + " has neither an activity intent nor a fragment");
        }
        String key = screen.getScreenKey();
        fragmentManager.beginTransaction()
                .replace(containerId, fragment, key)
                .addToBackStack(key)
                .commit();
    }

    protected void back() {
        settlePendingTransactions();
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            finishChain();
        }
    }

    protected void backTo(BackTo command) {
        if (command.getScreen() == null) {
            finishChain();
        } else {
            fragmentManager.popBackStack(command.getScreen().getScreenKey(), 0);
        }
    }

    protected void finishChain() {
        activity.finish();
    }

    /** Runs committed transactions so the back stack count is current; skipped when called from inside one. */
    protected void settlePendingTransactions() {
        try {
            fragmentManager.executePendingTransactions();
        } catch (IllegalStateException alreadyExecuting) {
            // Called during a fragment transaction: the queued transactions still run, in order, afterwards.
        }
    }
}
