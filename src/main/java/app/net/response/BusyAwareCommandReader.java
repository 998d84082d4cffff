package app.net.response;

import fr.garbelix.ico.icomanager.legacy.apiModel.CommandResult;

public class BusyAwareCommandReader extends CommandResultReader {

    @Override
    public void setResult(CommandResult result) {
        // results carrying the 'busy' error are ignored
        if (result.getError() != CommandResult.Error.BUSY)
            super.setResult(result);
    }
}
