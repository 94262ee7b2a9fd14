/*
 * Uses reflection to call each zero-parameter method declared on the object's runtime class and
 * print its result. The output is framed by start and end lines, so one call dumps a configuration
 * object's getters.
 */
package com.elvalio.itelmobiledialer

object ConfigLogger {
    @JvmStatic
    fun print(obj: Any) {
        val c: Class<*> = obj.javaClass
        // declaredMethods includes private methods but not inherited ones, and reflection returns
        // them in no guaranteed order.
        val methods = c.declaredMethods
        val tag = "ConfigLogger"
        println(tag + ": Logging Configuration started for " + c.simpleName)

        for (method in methods) {
            // Only invoke methods with no parameters
            if (method.parameterCount == 0) {
                try {
                    method.isAccessible = true
                    // Invoke the method on the object
                    val result = method.invoke(obj)
                    println(tag + ": " + c.simpleName + " ==> " + method.name + "() = " + result)
                } catch (e: Exception) {
                    // If the invoked method itself throws, invoke wraps the exception in
                    // InvocationTargetException, so that wrapper is the name shown here, and the
                    // loop then continues.
                    println(tag + ": " + c.simpleName + " ==> Error invoking " + method.name + "(): " + e.javaClass.simpleName + " - " + e.message)
                }
            }
        }
        println(tag + ": Logging Configuration ended for " + c.getSimpleName());
        println(tag + ": ------------------------------------------------------------------END");
    }
}
