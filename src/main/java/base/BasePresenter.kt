/*
 * Base for presenters, which must return the activity they work in.
 */
package base

import androidx.activity.ComponentActivity

abstract class BasePresenter(unused: Int) {
    abstract fun getHostActivity(): ComponentActivity
}
