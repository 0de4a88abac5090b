/* Stand-in for the Velocity API (not served here): only the members the plug-ins call. */
package com.velocitypowered.api.event.command;

import com.velocitypowered.api.command.CommandSource;

/**
 * Fired before the proxy runs a command (without its leading slash); a listener may deny it.
 */
public final class CommandExecuteEvent {

    private final CommandSource commandSource;
    private final String command;
    private CommandResult result = CommandResult.allowed();

    public CommandExecuteEvent(CommandSource commandSource, String command) {
        this.commandSource = commandSource;
        this.command = command;
    }

    public CommandSource getCommandSource() {
        return commandSource;
    }

    public String getCommand() {
        return command;
    }

    public void setResult(CommandResult result) {
        this.result = result;
    }

    /**
     * Whether the command goes on to run.
     */
    public static final class CommandResult {

        private static final CommandResult ALLOWED = new CommandResult();
        private static final CommandResult DENIED = new CommandResult();

        private CommandResult() {
        }

        public static CommandResult allowed() {
            return ALLOWED;
        }

        public static CommandResult denied() {
            return DENIED;
        }
    }
}
