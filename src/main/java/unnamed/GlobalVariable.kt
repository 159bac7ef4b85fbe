package unnamed

/**
 * 运行期全局变量
 */
object GlobalVariable {
    /** Whether local mode is bound to login (device adding then goes through device search). */
    @JvmField
    val IS_BOUND_TO_LOGIN = Variable(false)

    class Variable<T>(private var value: T) {
        fun get(): T = value

        fun set(value: T) {
            this.value = value
        }
    }
}
