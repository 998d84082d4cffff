/*
 * Steps of the start-up and login state machine driven by MainViewModel.
 */
package app.state

enum class AppState {
    AppNotChecked, ShowCheckApp, AppValid, AppFinish, UnAuthenticated, Authenticating, Authenticated, UserRetrieved;
}
