package fr.garbelix.ico.icomanager.models.ws;

/**
 * A share of a pool: the code another user enters, or reads from a QR, to join the pool.
 */
public class PoolShare {

    public String shareToken;
    public String role;
    public Long poolId;
    public String expiresAt;

    public PoolShare(String shareToken) {
        this.shareToken = shareToken;
    }
}
