package fr.garbelix.ico.icomanager.legacy.apiModel;

/**
 * The web service's reply to a log-in: the user's id and the token later calls send.
 */
public class UserLogin {

    public int userId;
    public String token;

    public int getUserId() {
        return userId;
    }
}
