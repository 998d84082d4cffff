// Stand-in for Firebase's Kotlin entry point, used with the analytics and crashlytics stand-ins.
package com.google.firebase.ktx

object Firebase
