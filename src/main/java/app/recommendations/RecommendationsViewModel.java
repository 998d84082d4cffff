/*
 * Loads recommendation data for the recommendations screen. It wraps pool service calls into
 * LiveData of Resource values through AppServices.toLiveDataResult.
 */
package app.recommendations;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.data.AppServices;
import app.region.DateFormats;
import app.resource.Resource;
import app.state.UserPoolState;

import fr.garbelix.ico.icomanager.legacy.apiModel.Recommendation;

import java.util.List;

public class RecommendationsViewModel extends ViewModel {

    /**
     * Asks for the recommendations of the state's current pool, passing the device's current time
     * zone.
     */
    public LiveData<Resource<List<Recommendation>>> loadRecommendations(UserPoolState userPoolState) {
        return AppServices.toLiveDataResult(AppServices.getPoolService().getRecommendations(userPoolState.getPool().getId(), DateFormats.currentTimeZone()));
    }

    /**
     * Loads one recommendation by its id.
     */
    public LiveData<Resource<Recommendation>> loadRecommendation(long recommendationId) {
        return AppServices.toLiveDataResult(AppServices.getPoolService().getRecommendation(recommendationId));
    }
}
