@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure

/**
 * Arity 2 matches Function2: the tested value plus the completion continuation.
 */
class IsInstanceLambda constructor(p1: kotlin.coroutines.Continuation<kotlin.Any?>?): kotlin.coroutines.jvm.internal.SuspendLambda(2, p1), Function2<kotlin.Any?, kotlin.Any?, kotlin.Any?> {
    private var label: kotlin.Int = 0
    
    private var p0: kotlin.Any? = null
    
    public override fun invokeSuspend(result: Result<kotlin.Any?>): kotlin.Any? {
      if (label != 0) {
        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
      }
      result.throwOnFailure()
      // True for any non-null value, and false only when p0 is null, because Any excludes null.
      return this.p0 is kotlin.Any
    }
    
    override fun create(value: kotlin.Any?, completion: kotlin.coroutines.Continuation<*>): kotlin.coroutines.Continuation<kotlin.Unit> {
      val lambda = IsInstanceLambda(
        p1 = completion as Continuation<Any?>)
      lambda.p0 = value
      return lambda as Continuation<Unit>
    }
    
    override fun invoke(p1: kotlin.Any?, p2: kotlin.Any?): kotlin.Any? {
      // Each call builds a fresh instance holding its own p0, then runs it at once with a
      // successful Unit result.
      return (create(
        value = p1, 
        completion = p2 as Continuation<*>) as IsInstanceLambda).invokeSuspend(
          result = Result.success(Unit))
    }
}
