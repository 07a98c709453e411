/*
 * Orders members by the call sign that CommRadioProfiles.fromMember derives for each one. The
 * profile is rebuilt on every comparison.
 */
package eu.norronex.ghostlab

import kotlin.comparisons.compareValues

internal class MemberCallSignComparator : Comparator<CommRadioProfiles.Member> {
    override fun compare(
        first: CommRadioProfiles.Member,
        second: CommRadioProfiles.Member
    ): Int =
        compareValues(
            CommRadioProfiles.fromMember(first).callSign,
            CommRadioProfiles.fromMember(second).callSign
        )
}
