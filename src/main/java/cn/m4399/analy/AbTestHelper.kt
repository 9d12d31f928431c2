/*
 * Keeps a process-wide list of A/B test variables and mirrors it into the user info's abTestInfo.
 * setAbTestValue registers a variable once per name, writes its value into the variables map and
 * commits an "$ABTestTrigger" event. updateGroupInfo replaces the experiment groups from a
 * response, drops variables whose group is pruned, and rebuilds the variables map from the list.
 * All three methods are synchronized on the companion, so the list and both maps change under one
 * lock.
 */
package cn.m4399.analy

import android.text.TextUtils

abstract class AbTestHelper {

    companion object {
        private val variables = ArrayList<AbTestVariable>()

        @Synchronized
        private fun addVariable(variable: AbTestVariable): Boolean {
            if (variables.isEmpty()) {
                variables.add(variable)
                return true
            }

            val iterator = variables.iterator()
            while (iterator.hasNext()) {
                val v = iterator.next()
                if (TextUtils.equals(v.name, variable.name)) {
                    // It has set,so return false.
                    return false
                }
            }

            variables.add(variable)
            return true
        }

        @Synchronized
        fun updateGroupInfo(response: AbTestResponse, pruneGroups: ArrayList<String>?) {
            val groups = response.experiments

            val groupInfo = ArrayList<ExperimentInfo>(groups.size)
            for (entry in groups) {
                val info = ExperimentInfo()
                info.experiment = entry.experiment.orEmpty()
                info.layer = entry.layer.orEmpty()
                info.group = entry.group.orEmpty()
                groupInfo.add(info)
            }
            val abTest = AnalyticsCore.basicInfo.userInfo.abTestInfo
            abTest.groups.clear()
            abTest.groups.addAll(groupInfo)

            // Only variables whose group appears in pruneGroups are removed. A null or empty list
            // keeps them all.
            if (!pruneGroups.isNullOrEmpty() && !variables.isEmpty()) {
                val filtered = ArrayList<AbTestVariable>()
                for (v in variables) {
                    if (pruneGroups.contains(v.group))
                        filtered.add(v)
                }

                variables.removeAll(filtered)
            }

            // The map is rebuilt from the list, so the values of pruned variables disappear from
            // abTestInfo.
            val newVariables = HashMap<String, Any>(variables.size)
            for (v in variables) {
                newVariables[v.name] = v.value
            }
            val abTestValues = AnalyticsCore.basicInfo.userInfo.abTestInfo
            abTestValues.variables.clear()
            abTestValues.variables.putAll(newVariables)
        }

        @JvmStatic
        @Synchronized
        fun setAbTestValue(name: String, value: Any, group: String) {
            val variable = AbTestVariable(name, value, group)
            // The value is written and the trigger event sent only for a new name. A repeated call
            // with a known name changes nothing.
            if (addVariable(variable)) {
                AnalyticsCore.basicInfo.userInfo.abTestInfo.variables[name] = value

                val event = AnalyticsEvent("\$ABTestTrigger", false)
                AnalyticsCore.eventSender.lockKeyAndCommit(event, true)
            }
        }
    }
}
