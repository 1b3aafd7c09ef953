// Stand-in for the Cicerone navigation library (ru.terrakok.cicerone), doing real navigation for this SDK.
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Command;

/** Base for routers: sends commands through a CommandBuffer to the navigator. */
public abstract class BaseRouter {
    private final CommandBuffer commandBuffer = new CommandBuffer();

    CommandBuffer getCommandBuffer() {
        return commandBuffer;
    }

    protected void executeCommands(Command... commands) {
        commandBuffer.executeCommands(commands);
    }
}
