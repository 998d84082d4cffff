package app.resource

import io.reactivex.Notification
import retrofit2.HttpException
import retrofit2.Response

/**
 * A wrapper that helps to expose the following items of:
 *
 * @param status represents this resource's state.
 * @param data represents this resource's data associated with this state.
 * @param error happens if this resource's state corresponds to error.
 */
class Resource<T> @JvmOverloads constructor(
    val status: Status,
    val data: T?,
    val error: Throwable? = null
) {

    val isSuccess: Boolean get() = status == Status.SUCCESS

    companion object {

        @JvmStatic
        fun <ResultType> error(): Resource<ResultType> {
            return Resource(Status.ERROR, null)
        }

        @JvmStatic
        fun <T> errorFromNotification(result: Notification<Response<T>>?, data: T?): Resource<T> {
            // result must not be null here, or the !! throws. When isOnError is false the error is built
            // from value as an HttpException.
            val error = if (result!!.isOnError) result.error
                        else HttpException(result.value)

            return Resource(Status.ERROR, data, error)
        }

        @JvmStatic
        fun <T> fromNotification(result: Notification<Response<T>>?): Resource<T> {
            // Success needs a non-null result, isOnNext true and a successful response; every other
            // case falls through to the error path.
            if (result != null && result.isOnNext) {
                val response = result.value!!
                // A successful response with a null body throws here.
                if (response.isSuccessful) return success(response.body()!!)
            }

            return errorFromNotification(result, null)
        }

        fun <T> loadingEmpty(): Resource<T> {
            return loading(null)
        }

        @JvmStatic
        fun <T> loading(data: T?): Resource<T> {
            return Resource(Status.LOADING, data)
        }

        @JvmStatic
        fun <T> success(data: T): Resource<T> {
            return Resource(Status.SUCCESS, data)
        }
    }
}
