/*
 * LiveData holding the Int given at construction; it has no public setter.
 */
package app.state

import androidx.lifecycle.LiveData

class IntLiveData(value: Int) : LiveData<Int>(value)
