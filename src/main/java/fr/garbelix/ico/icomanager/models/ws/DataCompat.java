package fr.garbelix.ico.icomanager.models.ws;

import app.data.AppServices;

import fr.garbelix.ico.icomanager.legacy.apiModel.SelectableUnits;
import fr.garbelix.ico.icomanager.legacy.apiModel.User;

import g.a.t;

import n.s;

public class DataCompat {

    public static t<s<User>> ensureFullUser(s<User> user) throws IllegalAccessException {

        return ensureUnits(user);
    }

    /**
     * If response.d() holds and the user's units are missing or not valid, the units are rebuilt
     * from preferences and the saved user is returned. Otherwise the response is passed through
     * unchanged with t.v.
     */
    private static t<s<User>> ensureUnits(s<User> response) throws IllegalAccessException {

        if (response.d()) {
            User user = response.a();
            if (user != null) {
                if (!user.isUnitInitialized()) {
                    user.setUnits(SelectableUnits.exportFromPrefs(null));

                    return AppServices.getLocationService().saveUser(user);
                } else if (!user.units.isValid()) {
                    user.setUnits(SelectableUnits.exportFromPrefs(user.units));

                    return AppServices.getLocationService().saveUser(user);
                }
            }
        }
        return t.v(response);
    }
}
