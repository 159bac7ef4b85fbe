@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure

/**
 * Arity 2 matches Function2: the tested value plus the completion continuation.
 */
class IsInstanceLambda constructor(completion: Continuation<Any?>?): SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    private var label: Int = 0
    
    private var value: Any? = null
    
    public override fun invokeSuspend(result: Result<Any?>): Any? {
      if (label != 0) {
        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
      }
      result.throwOnFailure()
      // True for any non-null value, and false only when value is null, because Any excludes null.
      return this.value is Any
    }
    
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
      val lambda = IsInstanceLambda(
        completion = completion as Continuation<Any?>)
      lambda.value = value
      return lambda as Continuation<Unit>
    }
    
    override fun invoke(value: Any?, completion: Any?): Any? {
      // Each call builds a fresh instance holding its own value, then runs it at once with a
      // successful Unit result.
      return (create(
        value = value, 
        completion = completion as Continuation<*>) as IsInstanceLambda).invokeSuspend(
          result = Result.success(Unit))
    }
}
