/*
 * Lists the steps from which the ico launching flow can begin and maps each one to its navigation
 * target.
 */
package fr.garbelix.ico.icomanager.fragments.connectIco;

import androidx.annotation.Keep;
import androidx.navigation.NavDirections;

import app.config.IcoNavDirections;

@Keep
public enum IcoLaunchingStep {
    firstIcoConnection,
    goToWater,
    configureWifi,
    startIco;

    /**
     * Each step passes the offline hours unchanged to its IcoNavDirections factory; the throw
     * after the switch is reached only by a constant without a case.
     */
    public NavDirections getDirection(int pIcoOfflineSinceHours) {
        switch (this) {
            case firstIcoConnection: return IcoNavDirections.toConnectBle(pIcoOfflineSinceHours);
            case goToWater: return IcoNavDirections.toBeforeSwimming(pIcoOfflineSinceHours);
            case configureWifi: return IcoNavDirections.toConnectWifi(pIcoOfflineSinceHours);
            case startIco: return IcoNavDirections.toIcoFinishInit(pIcoOfflineSinceHours);
        }

        throw new RuntimeException("bad start step for ico launching fragment");
    }
}
