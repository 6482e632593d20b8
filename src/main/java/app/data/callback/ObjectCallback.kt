/*
 * An ErrorCallback whose three-argument failure handler does nothing.
 */
package app.data.callback

open class ObjectCallback<T>(cls: Class<T>) : ErrorCallback<T>(cls) {
    override fun onFailure(e: Exception?, errorCode: Int, errorMessage: String?) {
    }
}
