/*
 * Holds A/B test results and the hooks that load them. AbTestResponse flattens every experiment's
 * variables into one map keyed by variable name, and each ResultInfo keeps a link back to the
 * experiment that supplied it. AbTestConfigHolder stores the current response in a volatile field,
 * so a new response is swapped in whole. ForegroundCallbacks waits for the first activity start,
 * unregisters itself, and then flushes the router's foreground runner. VariableInfo reads and
 * writes its three string fields as JSON.
 */
package cn.m4399.analy

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** The experiments a device is in, and their variables by name. */
class AbTestResponse(@JvmField val experiments: List<AbTestVariant> = emptyList()) {
    @JvmField
    val variables = HashMap<String, ResultInfo>()

    init {
        for (experiment in experiments) {
            // When two experiments define the same variable name, the later experiment in the list
            // wins, because put overwrites the earlier entry. Any element that is not a
            // VariableInfo makes the cast throw ClassCastException.
            for (variable in experiment.variables.orEmpty()) {
                (variable as VariableInfo).let { variables[it.name] = ResultInfo(it.type, it.value, experiment) }
            }
        }
    }

    companion object {
        /**
         * A null abTestInfo gives an empty response. The element type is not checked here; it is
         * only checked by the cast in init.
         */
        @Suppress("UNCHECKED_CAST")
        fun from(data: AbTestData) = AbTestResponse((data.abTestInfo as List<AbTestVariant>?).orEmpty())
    }
}

/** A variable's type (INTEGER, STRING, BOOLEAN or JSON), its value as text and the experiment giving it. */
class ResultInfo(@JvmField val type: String, @JvmField val value: String, @JvmField val experiment: AbTestVariant)

/** One variable of an experiment as the server sends it. */
class VariableInfo : JsonConvertible, JsonSerializable {
    var name = ""
    var type = ""
    var value = ""

    override fun fromJsonObject(jsonObject: JsonObjectModel) {
        // A missing key is stored as "" rather than null, so every field is always non-null.
        name = jsonObject.getString("name").orEmpty()
        type = jsonObject.getString("type").orEmpty()
        value = jsonObject.getString("value").orEmpty()
    }

    override fun toJsonObject() = JsonObjectModel().apply {
        put("name", name)
        put("type", type)
        put("value", value)
    }
}

/** A variable value handed to the app, with the experiment it came from. */
class AbTestVariable(val name: String, val value: Any, val group: String)

class AbTestConfigHolder {
    /**
     * Readers on other threads see either the old response or the new one, never a half-built one.
     * The holder starts out with an empty response.
     */
    @Volatile
    var config = AbTestResponse()
}

/** Runs the router's foreground work when the first activity starts. */
class ForegroundCallbacks(private val router: AbTestModule, private val app: Application) :
    Application.ActivityLifecycleCallbacks {
    override fun onActivityStarted(activity: Activity) {
        // Unregistering first means later activity starts do not flush again, so each registration
        // flushes the runner only once.
        app.unregisterActivityLifecycleCallbacks(this)
        router.foregroundRunner.flush()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
