/*
 * Three states a resource can be in: success, error or loading.
 */
package app.resource

enum class Status {
    SUCCESS, ERROR, LOADING;
}
