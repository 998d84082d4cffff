/*
 * Wraps IcoService user and sharing calls so callers need not pass the stored token or language:
 * methods fetch them from PreferenceStore or LocaleUtils and delegate to the api field inherited
 * from BaseService. Most methods read the token when they are called, while login and
 * registerPlatform defer their lookups until subscription. Results are returned as Singles and are
 * not cached here.
 */
package app.data.service;

import androidx.annotation.Nullable;

import app.data.remote.IcoService;
import app.prefs.PreferenceStore;
import app.region.LocaleUtils;

import fr.garbelix.ico.icomanager.legacy.apiModel.Pool;
import fr.garbelix.ico.icomanager.legacy.apiModel.User;
import fr.garbelix.ico.icomanager.legacy.apiModel.UserLogin;
import fr.garbelix.ico.icomanager.models.ws.DataCompat;
import fr.garbelix.ico.icomanager.models.ws.Message;
import fr.garbelix.ico.icomanager.models.ws.PoolShare;
import fr.garbelix.ico.icomanager.models.ws.user.NetworkCallEvent;
import fr.garbelix.ico.icomanager.models.ws.user.UserPlatform;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import retrofit2.Response;

public class UserRepository extends BaseService {

    public UserRepository(IcoService api) {
        super(api);
    }

    /**
     * A fresh Throwable is built on each call, so its stack trace points at the caller; logout
     * uses it when no user is known.
     */
    public static Throwable noUserError() {
        return new Throwable("No user");
    }

    private SingleSource<UserLogin> requestLogin(String login, String password, String locale) {
        return api.login(login, password, locale);
    }

    private SingleSource<Message> addPlatform(int idUser, UserPlatform platform) {
        return api.addUserPlatform(PreferenceStore.getUserToken(), idUser, platform);
    }

    public Single<Pool> sharePool(PoolShare share) {
        return api.sharePool(PreferenceStore.getUserToken(), share);
    }

    public Single<User> createUser(String firstname, String lastname, String email, String password) {
        return api.createUser(firstname, lastname, email, password);
    }

    public Single<NetworkCallEvent> requestPasswordReset(String email) {
        return api.requestPasswordReset(email, LocaleUtils.getStoredLanguage());
    }

    /**
     * The server response passes through DataCompat.ensureFullUser, and the Single that call
     * returns is what subscribers receive.
     */
    public Single<Response<User>> getUser(int userId) {
        return api.getUser(PreferenceStore.getUserToken(), userId)
                .flatMap(DataCompat::ensureFullUser);
    }

    /**
     * The cast is needed because Single.create infers Object as its item type here, and the login
     * request is only built after the locale is emitted.
     */
    public Single<UserLogin> login(String login, String password) {
        // The locale is read when the Single is subscribed to.
        return Single.create(emitter -> emitter.onSuccess(LocaleUtils.getStoredLanguage()))
                .flatMap(locale -> requestLogin(login, password, (String) locale));
    }

    /**
     * A null user gives an error Single without any network call.
     */
    public Single<NetworkCallEvent> logout(@Nullable User currentUser) {
        if (currentUser != null) {
            return api.logoutUser(PreferenceStore.getUserToken(), currentUser.getId());
        } else {
            return Single.error(noUserError());
        }
    }

    /**
     * The user must be non-null: its id selects the resource, and its current units are sent as
     * the body.
     */
    public Single<Response<User>> updateUnits(User user) {
        return api.updateUnits(PreferenceStore.getUserToken(), user.getId(), user.getUnits());
    }

    public Single<PoolShare> getShareToken(long poolId) {
        return api.getShareToken(PreferenceStore.getUserToken(), poolId, "user");
    }

    /**
     * The token is also read at subscription, because addPlatform only runs inside flatMap once
     * the platform has been built.
     */
    public Single<Message> registerPlatform(int idUser, String os, String token) {
        // The platform is built when the Single is subscribed to.
        return Single.create(emitter -> emitter.onSuccess(UserPlatform.build(LocaleUtils.getStoredLanguage(), os, token)))
                .flatMap(userPlatform -> addPlatform(idUser, (UserPlatform) userPlatform));
    }
}
