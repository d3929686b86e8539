package abtest

/**
 * An A/B test whose rollout percentage is read from the remote key "ab_test_percent" + its suffix.
 */
interface AbTestType {
    fun getKeySuffix(): String
}
