/*
 * Wraps the API calls about a user's pools: their sharing, dashboard, graphs, recommendations and
 * products. Every call sends the user token from PreferenceStore, read when the Single is built.
 * Most calls take the pool's id from the Pool passed in, while the dashboard, graph and
 * recommendation calls take a bare id. Calls that return a Response let the caller inspect the
 * HTTP status; getGraph instead turns failures into values, so several graph requests can be
 * combined.
 */
package app.data.service;

import app.data.remote.IcoService;
import app.pool.units.UnitType;
import app.prefs.PreferenceStore;
import app.region.DateFormats;

import fr.garbelix.ico.icomanager.legacy.apiModel.Dashboard;
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool;
import fr.garbelix.ico.icomanager.legacy.apiModel.PoolStatus;
import fr.garbelix.ico.icomanager.legacy.apiModel.Recommendation;
import fr.garbelix.ico.icomanager.legacy.apiModel.pool.Configuration;
import fr.garbelix.ico.icomanager.models.ws.Message;
import fr.garbelix.ico.icomanager.models.ws.ico.IcoUuid;
import fr.garbelix.ico.icomanager.models.ws.pool.CoverflowItem;
import fr.garbelix.ico.icomanager.models.ws.pool.GraphData;
import fr.garbelix.ico.icomanager.models.ws.pool.Image;
import fr.garbelix.ico.icomanager.models.ws.pool.SharedUser;
import fr.garbelix.ico.icomanager.models.ws.product.Product;
import fr.garbelix.ico.icomanager.models.ws.trends.Graph;

import io.reactivex.Notification;
import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import retrofit2.Response;

/**
 * The web-service calls about pools.
 */
public class PoolService extends BaseService {

    /** The mode sent to the winterize call: none reopens the pool, passive winterizes it. */
    public enum PoolMode {
        none,
        passive
    }

    public PoolService(IcoService api) {
        super(api);
    }

    public Single<List<CoverflowItem>> retrieveCoverflow() {
        return api.getCoverflow(PreferenceStore.getUserToken());
    }

    public Single<Pool> loadPool(Pool pool) {
        return api.getPoolDetails(PreferenceStore.getUserToken(), pool.getId());
    }

    public Single<Pool> createPool(Pool pool) {
        // Sends the pool as separate fields rather than as a body; the type goes as its enum
        // constant name, and the three equipment flags go as booleans.
        return api.createPool(PreferenceStore.getUserToken(), pool.getVolume(), pool.getDisinfectionType(), pool.getStreet(),
                pool.getZipcode(), pool.getCity(), pool.getCountry(), pool.getName(), pool.getType().name(),
                pool.hasOzonator(), pool.hasUvSanitizer(), pool.hasFiltrationCartridge());
    }

    public Single<Pool> updatePool(Pool pool) {
        // Unlike createPool, sends the whole Pool as the request body.
        return api.updatePool(PreferenceStore.getUserToken(), pool.getId(), pool);
    }

    public Single<Configuration> updateConfiguration(Pool pool) {
        return api.updatePoolConfiguration(PreferenceStore.getUserToken(), pool.getId(), pool.getConfiguration());
    }

    public Single<PoolStatus> setPoolMode(Pool pool, PoolMode mode) {
        // The body is a one-key map; for example, passive gives {"mode": "passive"}, because
        // name() returns the constant as declared.
        HashMap<String, Object> body = new HashMap<>();
        body.put("mode", mode.name());
        return api.winterizePool(PreferenceStore.getUserToken(), pool.getId(), body);
    }

    public Single<Image> getPoolImage(Pool pool) {
        // Looks the image up by the pool's image id, not by the pool id.
        return api.getPoolImage(PreferenceStore.getUserToken(), pool.getImageId());
    }

    public Single<List<SharedUser>> fetchSharedUsers(Pool pool) {
        return api.getPoolShares(PreferenceStore.getUserToken(), pool.getId());
    }

    public Single<Message> removeSharedUser(Pool pool, SharedUser user) {
        return api.removePoolShare(PreferenceStore.getUserToken(), pool.getId(), user.getUserId());
    }

    public Single<Dashboard> getDashBoardData(int poolId) {
        return api.getDashboard(PreferenceStore.getUserToken(), poolId);
    }

    /**
     * The graph's values between its bounds; a failure comes as an error Notification, paired with
     * the graph it was asked for.
     */
    public <U extends Enum<U> & UnitType<U>> Single<Pair<Notification<GraphData>, Graph<U>>> getGraph(int poolId, Graph<U> graph) {
        // Both bounds are formatted with the shared DateFormats.parser. Because materialize turns
        // an error into a value, the returned Single does not fail on an API error. It can
        // therefore be zipped or merged with other graph requests without one failure ending the
        // rest.
        return api.getGraphData(PreferenceStore.getUserToken(), poolId, graph.getWsKey(),
                        DateFormats.parser.format(graph.getBoundFrom()), DateFormats.parser.format(graph.getBoundTo()))
                .materialize()
                .map(result -> new Pair<>(result, graph));
    }

    /** The pool's recommendations; the app tells its time zone in the from parameter. */
    public Single<Response<List<Recommendation>>> getRecommendations(int poolId, String timeZone) {
        // Returns the Response wrapper, so the caller gets the status of a non-2xx reply as a
        // value rather than as an error.
        return api.getPoolActions(PreferenceStore.getUserToken(), poolId, timeZone);
    }

    /** Marks the recommendation as done and gives it back. */
    public Single<Response<Recommendation>> getRecommendation(long recommendationId) {
        return api.updateAction(PreferenceStore.getUserToken(), recommendationId);
    }

    public Single<Message> deletePool(Pool pool) {
        return api.deletePool(PreferenceStore.getUserToken(), pool.getId());
    }

    public Single<List<Product>> getPoolProducts(Pool pool) {
        return api.getPoolProducts(PreferenceStore.getUserToken(), pool.getId());
    }

    /** Makes the product the pool's main product of its type. */
    public Single<List<Product>> fetchProductUsage(Pool pool, Product product) {
        // Replies with a product list rather than with the single product sent.
        return api.updatePoolProduct(PreferenceStore.getUserToken(), pool.getId(), product.getId());
    }

    public Single<List<Product>> getAdditionalChemicals(Pool pool) {
        return api.getAdditionalProductsForPool(PreferenceStore.getUserToken(), pool.getId());
    }

    /** Adds the product to the pool's additional products. */
    public Single<List<Product>> fetchProductStock(Pool pool, Product product) {
        return api.updatePoolAdditionalProduct(PreferenceStore.getUserToken(), pool.getId(), product.getId());
    }

    public Single<Message> removeProduct(Pool pool, Product product) {
        // Unlike fetchProductStock, removal replies only with a Message, so the list is not
        // returned here.
        return api.removeAdditionalProduct(PreferenceStore.getUserToken(), pool.getId(), product.getId());
    }

    public Single<Pool> associateUuid(Pool pool, IcoUuid uuid) {
        // Links the device identified by the uuid to the pool and replies with the Pool.
        return api.linkPoolDevice(PreferenceStore.getUserToken(), pool.getId(), uuid);
    }
}
