/*
 * Declares the backend REST endpoints as a Retrofit interface: each method maps to one HTTP call
 * and returns an RxJava Single that performs the request when subscribed. Most calls take the
 * caller's token and send it unchanged as the Authorization header. Login, user creation, password
 * reset, app configuration and the two @Url methods send no Authorization header. Path and query
 * values come straight from the arguments, form fields are used where @FormUrlEncoded is present,
 * and @Body objects are serialized by the converter the Retrofit instance is built with. Methods
 * returning Response<...> give the caller the HTTP status and headers instead of only the decoded
 * body.
 */
package app.data.remote;

import fr.garbelix.ico.icomanager.legacy.apiModel.Dashboard;
import fr.garbelix.ico.icomanager.legacy.apiModel.Device;
import fr.garbelix.ico.icomanager.legacy.apiModel.DeviceUpdateInformation;
import fr.garbelix.ico.icomanager.legacy.apiModel.IcoInitStatus;
import fr.garbelix.ico.icomanager.legacy.apiModel.PingResponse;
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool;
import fr.garbelix.ico.icomanager.legacy.apiModel.PoolStatus;
import fr.garbelix.ico.icomanager.legacy.apiModel.Recommendation;
import fr.garbelix.ico.icomanager.legacy.apiModel.SelectableUnits;
import fr.garbelix.ico.icomanager.legacy.apiModel.User;
import fr.garbelix.ico.icomanager.legacy.apiModel.UserLogin;
import fr.garbelix.ico.icomanager.legacy.apiModel.pool.Configuration;
import fr.garbelix.ico.icomanager.models.ico.gateway.IcoInnerData;
import fr.garbelix.ico.icomanager.models.ws.Message;
import fr.garbelix.ico.icomanager.models.ws.PoolShare;
import fr.garbelix.ico.icomanager.models.ws.app.AppConfiguration;
import fr.garbelix.ico.icomanager.models.ws.ico.CalibrationValues;
import fr.garbelix.ico.icomanager.models.ws.ico.IcoUuid;
import fr.garbelix.ico.icomanager.models.ws.pool.CoverflowItem;
import fr.garbelix.ico.icomanager.models.ws.pool.GraphData;
import fr.garbelix.ico.icomanager.models.ws.pool.Image;
import fr.garbelix.ico.icomanager.models.ws.pool.SharedUser;
import fr.garbelix.ico.icomanager.models.ws.product.Brand;
import fr.garbelix.ico.icomanager.models.ws.product.Conditioning;
import fr.garbelix.ico.icomanager.models.ws.product.Product;
import fr.garbelix.ico.icomanager.models.ws.product.Type;
import fr.garbelix.ico.icomanager.models.ws.user.NetworkCallEvent;
import fr.garbelix.ico.icomanager.models.ws.user.UserPlatform;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Implementations come from Retrofit.create, and each subscription to a returned Single issues a
 * new request.
 */
public interface IcoService {

    /**
     * Credentials go as form fields in the POST body, not in the URL, and the locale is passed
     * through as given.
     */
    @FormUrlEncoded
    @POST("authentication/login")
    Single<UserLogin> login(@Field("email") String login, @Field("password") String password, @Field("locale") String locale);

    /**
     * Eleven form fields are written as their string forms, e.g. volume 42.5 becomes volume=42.5
     * and ozonator true becomes ozonator=true.
     */
    @POST("pools")
    @FormUrlEncoded
    Single<Pool> createPool(@Header("Authorization") String token, @Field("volume") double volume, @Field("disinfection_type") int disinfectionTypeId, @Field("street") String street, @Field("zipcode") String zipCode, @Field("city") String city, @Field("country") String country, @Field("name") String name, @Field("type") String type, @Field("ozonator") boolean ozonator, @Field("uv_sanitizer") boolean uvSanitizer, @Field("filtration_cartridge") boolean filtrationCartridge);

    /**
     * Deletion answers with a Message rather than the pool, and a non-2xx status arrives as an
     * error on the Single.
     */
    @DELETE("pools/{poolId}")
    Single<Message> deletePool(@Header("Authorization") String token, @Path("poolId") long poolId);

    /**
     * The path id comes from the separate id argument, not from the Pool object sent as the body.
     */
    @PUT("pools/{poolId}")
    Single<Pool> updatePool(@Header("Authorization") String token, @Path("poolId") long id, @Body Pool pool);

    /**
     * Links a device by posting the UUID wrapper as the body, and the response is decoded as a
     * Pool.
     */
    @POST("pools/{poolId}/device")
    Single<Pool> linkPoolDevice(@Header("Authorization") String token, @Path("poolId") long pool_id, @Body IcoUuid uuid);

    /**
     * Unlike the other pool calls, no pool id appears in the URL; only the PoolShare body is sent.
     */
    @POST("pools/shares")
    Single<Pool> sharePool(@Header("Authorization") String token, @Body PoolShare poolShare);

    /**
     * Returns the raw Response so callers can check the status code; a null from is left out of
     * the query, and the pool id here is an int.
     */
    @GET("pools/{poolId}/actions")
    Single<Response<List<Recommendation>>> getPoolActions(@Header("Authorization") String token, @Path("poolId") int pool_id, @Query("from") String from);


    /**
     * The start argument is sent under the query name from and end under end, e.g. start "a" and
     * end "b" give type=...&from=a&end=b.
     */
    @GET("pools/{poolId}/graphDatas")
    Single<GraphData> getGraphData(@Header("Authorization") String token, @Path("poolId") long poolId, @Query("type") String type, @Query("from") String start, @Query("end") String end);

    /**
     * No body is sent: the action id in the path alone selects what is updated, and the Response
     * wrapper keeps the status visible.
     */
    @PUT("actions/{actionId}")
    Single<Response<Recommendation>> updateAction(@Header("Authorization") String token, @Path("actionId") long actionId);

    /**
     * The device is addressed by its UUID string rather than by a numeric id.
     */
    @GET("devices/{device_uuid}/version/latest")
    Single<DeviceUpdateInformation> getLatestVersion(@Header("Authorization") String token, @Path("device_uuid") String deviceUuid);

    /**
     * Reports a version as a form field for the same UUID-addressed device.
     */
    @FormUrlEncoded
    @POST("devices/{device_uuid}/version")
    Single<DeviceUpdateInformation> updateVersion(@Header("Authorization") String token, @Path("device_uuid") String deviceUuid, @Field("version") String version);

    /**
     * Unlike the UUID-based device calls, this one addresses the device by numeric id and sends
     * the nested IcoInitStatus.JSON type as the body.
     */
    @PUT("devices/{deviceId}/initstatus")
    Single<Device> updateInitStatus(@Header("Authorization") String token,@Path("deviceId") long deviceId, @Body IcoInitStatus.JSON status);

    /**
     * An absolute URL replaces the base URL and a relative one is resolved against it; no
     * Authorization header is added, and the body comes back undecoded.
     */
    @GET
    Single<ResponseBody> getUrl(@Url String uri);

    @GET("pools/{poolId}/datas/dashboard")
    Single<Dashboard> getDashboard(@Header("Authorization") String token,@Path("poolId") long id);

    /**
     * Account creation needs no token, and all four values go form-encoded.
     */
    @FormUrlEncoded
    @POST("users")
    Single<User> createUser(@Field("firstname") String firstname, @Field("lastname") String lastname, @Field("email") String email, @Field("password") String password);

    /**
     * UserRepository.registerPlatform builds the UserPlatform body sent here, addressed by an int
     * user id.
     */
    @POST("users/{userId}/platforms")
    Single<Message> addUserPlatform(@Header("Authorization") String token, @Path("userId") int user_id, @Body UserPlatform userPlatform);

    @DELETE("users/{userId}/logout")
    Single<NetworkCallEvent> logoutUser(@Header("Authorization") String token, @Path("userId") int userId);

    /**
     * Conditionings and brands are both filtered by the pool query parameter.
     */
    @GET("chemicalproducts/conditionings")
    Single<List<Conditioning>> getConditionings(@Header("Authorization") String token, @Query("pool") long pool_id);

    @GET("chemicalproducts/brands")
    Single<List<Brand>> getChemicalBrands(@Header("Authorization") String token, @Query("pool") long pool_id);

    @GET("chemicalproducts/types")
    Single<List<Type>> getChemicalTypes(@Header("Authorization") String token);

    /**
     * Each list repeats its bracketed key once per element, e.g. types [1, 2] and brands [5] give
     * type[]=1&type[]=2&brand[]=5; a null or empty list adds nothing.
     */
    @GET("chemicalproducts/products")
    Single<List<Product>> getChemicalProducts(@Header("Authorization") String token, @Query("pool") long pool_id, @Query("type[]") List<Integer> types, @Query("brand[]") List<Integer> brands, @Query("conditioning[]") List<Integer> conditionings);

    /**
     * Unlike getChemicalTypes, additional product types are filtered by pool.
     */
    @GET("additionalproducts/types")
    Single<List<Type>> getAdditionalTypes(@Header("Authorization") String token, @Query("pool") long pool_id);

    @GET("additionalproducts/brands")
    Single<List<Brand>> getAdditionalBrands(@Header("Authorization") String token, @Query("pool") long pool_id);

    /**
     * Uses the same repeated-key list filtering as getChemicalProducts.
     */
    @GET("additionalproducts/products")
    Single<List<Product>> getAdditionalProducts(@Header("Authorization") String token, @Query("pool") long pool_id, @Query("type[]") List<Integer> types, @Query("brand[]") List<Integer> brands, @Query("conditioning[]") List<Integer> conditionings);

    @GET("pools/{poolId}/additional_products")
    Single<List<Product>> getAdditionalProductsForPool(@Header("Authorization") String token, @Path("poolId") long pool_id);

    /**
     * Uses PUT with both ids in the path and no body, and the response is decoded as a list of
     * products.
     */
    @PUT("pools/{poolId}/additional_products/{productId}")
    Single<List<Product>> updatePoolAdditionalProduct(@Header("Authorization") String token, @Path("poolId") long pool_id, @Path("productId") long additional_product_id);

    @DELETE("pools/{poolId}/additional_products/{productId}")
    Single<Message> removeAdditionalProduct(@Header("Authorization") String token, @Path("poolId") long pool_id, @Path("productId") long additional_product_id);

    @GET("pools/{poolId}/products")
    Single<List<Product>> getPoolProducts(@Header("Authorization") String token, @Path("poolId") long poolId);

    /**
     * Same shape as updatePoolAdditionalProduct, but for chemical products.
     */
    @PUT("pools/{poolId}/products/{productId}")
    Single<List<Product>> updatePoolProduct(@Header("Authorization") String token, @Path("poolId") long poolId, @Path("productId") long chemicalProductId);

    @GET("pools/{poolId}/shares")
    Single<List<SharedUser>> getPoolShares(@Header("Authorization") String token, @Path("poolId") long poolId);

    /**
     * The shared user is addressed by an int id, while the pool id is a long.
     */
    @DELETE("pools/{poolId}/shares/{sharedUserId}")
    Single<Message> removePoolShare(@Header("Authorization") String token, @Path("poolId") long pool_id, @Path("sharedUserId") int user_id);

    /**
     * Only the SelectableUnits body is sent, and the Response wrapper lets callers check the
     * status before using the returned User.
     */
    @PUT("users/{userId}/units")
    Single<Response<User>> updateUnits(@Header("Authorization") String token, @Path("userId") int userId, @Body SelectableUnits units);

    @FormUrlEncoded
    @POST("authentication/forgottenpassword")
    Single<NetworkCallEvent> requestPasswordReset(@Field("email") String email, @Field("locale") String locale);

    @GET("users/{userId}")
    Single<Response<User>> getUser(@Header("Authorization") String token, @Path("userId") int userId);

    /**
     * The role argument selects the kind of share token; UserRepository.getShareToken always
     * passes "user".
     */
    @GET("pools/{poolId}/shares/token")
    Single<PoolShare> getShareToken(@Header("Authorization") String token, @Path("poolId") long poolId, @Query("role") String role);

    /**
     * Posts gateway data to a caller-supplied URL with no Authorization header, and the response
     * body is left raw for the caller.
     */
    @POST
    Single<ResponseBody> postIcoData(@Url String url, @Body IcoInnerData icoInnerData);

    @GET("devices/ping/{device_uuid}")
    Single<PingResponse> pingDevice(@Header("Authorization") String token, @Path("device_uuid") String uuid);

    /**
     * The parameter named authorization fills the same header that token fills elsewhere.
     */
    @GET("pools/coverflow")
    Single<List<CoverflowItem>> getCoverflow(@Header("Authorization") String authorization);

    @GET("pools/images/{poolImageId}")
    Single<Image> getPoolImage(@Header("Authorization") String token, @Path("poolImageId") String image_id);

    @GET("poolsdetails/{poolId}")
    Single<Pool> getPoolDetails(@Header("Authorization") String token, @Path("poolId") long pool_id);

    @PUT("pools/{poolId}/configuration")
    Single<Configuration> updatePoolConfiguration(@Header("Authorization") String token, @Path("poolId") long pool_id, @Body Configuration configuration);

    /**
     * The body is a free-form map rather than a model class, so the caller chooses its keys and
     * the converter serializes it as one object.
     */
    @POST("pools/{poolId}/winterize")
    Single<PoolStatus> winterizePool(@Header("Authorization") String token, @Path("poolId") long pool_id, @Body HashMap<String, Object> reserveVolume);

    /**
     * Called without a token, with version, platform and locale as query values.
     */
    @GET("app/configuration")
    Single<AppConfiguration> getAppConfiguration(@Query("version") String version, @Query("platform") String platform, @Query("locale") String locale);

    /**
     * The device id is a boxed Long here, and a null value makes Retrofit fail the request because
     * path values must not be null.
     */
    @PUT("devices/{device_id}/calibrations/{calibration_slug}")
    Single<Response<Device>> updateCalibration(@Header("Authorization") String token, @Path("device_id") Long deviceId, @Path("calibration_slug") String calibrationSlug, @Body CalibrationValues calibrationValues);

    @DELETE("devices/{device_id}/calibrations/{calibration_slug}")
    Single<Device> deleteCalibration(@Header("Authorization") String token, @Path("device_id") Long deviceId, @Path("calibration_slug") String calibrationSlug);

    @GET("devices/{deviceId}")
    Single<Device> getDevice(@Header("Authorization") String token, @Path("deviceId") long device_id);

    /**
     * Devices are deleted by UUID string, while getDevice reads them by numeric id.
     */
    @DELETE("devices/{uuid}")
    Single<Message> deleteDevice(@Header("Authorization") String token, @Path("uuid") String uuid);
}
