/*
 * Judges readiness for one key in token maps indexed by key and then ConditionKey. isMet needs
 * only a USER entry. getRywData returns whichever USER or SUBSCRIPTION entry has the greatest
 * rywToken by string order, or null when neither exists.
 */
package iam

import condition.ConditionKey
import condition.IamCondition
import tokens.TokenSource

class IamFetchReadyCondition(
    private val key: String
) : IamCondition {
    override fun getId() = ID

    override fun getRywData(indexedTokens: Map<String, Map<ConditionKey, RywData>>): RywData? {
        return indexedTokens[key]?.let {
            listOfNotNull(
                it[TokenSource.USER],
                (it)[TokenSource.SUBSCRIPTION]
            )
        }?.maxByOrNull { it.rywToken }
    }

    override fun isMet(indexedTokens: Map<String, Map<ConditionKey, RywData>>): Boolean {
        return indexedTokens[key]?.get(TokenSource.USER) != null
    }

    companion object {
        const val ID = "IamFetchReadyCondition"
    }
}
