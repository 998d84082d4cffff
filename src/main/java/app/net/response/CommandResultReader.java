/*
 * Reads a buffered response as a CommandResult, using the base reader's feed-and-parse cycle
 * unchanged.
 */
package app.net.response;

import fr.garbelix.ico.icomanager.legacy.apiModel.CommandResult;

public class CommandResultReader extends ResponseReader<CommandResult> {
    @Override
    public Class<CommandResult> getType() {
        return CommandResult.class;
    }
}
