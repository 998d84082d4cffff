package fr.garbelix.ico.icomanager.models.ws;

import app.data.AppServices;

import fr.garbelix.ico.icomanager.legacy.apiModel.SelectableUnits;
import fr.garbelix.ico.icomanager.legacy.apiModel.User;

import io.reactivex.Single;

import retrofit2.Response;

public class DataCompat {

    public static Single<Response<User>> ensureFullUser(Response<User> user) throws IllegalAccessException {

        return ensureUnits(user);
    }

    /**
     * If response.isSuccessful() holds and the user's units are missing or not valid, the units are rebuilt
     * from preferences and the saved user is returned. Otherwise the response is passed through
     * unchanged with Single.just.
     */
    private static Single<Response<User>> ensureUnits(Response<User> response) throws IllegalAccessException {

        if (response.isSuccessful()) {
            User user = response.body();
            if (user != null) {
                if (!user.isUnitInitialized()) {
                    user.setUnits(SelectableUnits.exportFromPrefs(null));

                    return AppServices.getLocationService().updateUnits(user);
                } else if (!user.units.isValid()) {
                    user.setUnits(SelectableUnits.exportFromPrefs(user.units));

                    return AppServices.getLocationService().updateUnits(user);
                }
            }
        }
        return Single.just(response);
    }
}
