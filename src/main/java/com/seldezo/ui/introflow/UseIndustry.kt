/*
 * Lists fifteen use categories, each paired with a lowercase snake_case text value; ten sector
 * entries come before five general-use entries that end with Other. The declaration order fixes
 * each constant's ordinal.
 */
package com.seldezo.ui.introflow

enum class UseIndustry(val text: String) {
    Construction("construction"),
    Education("education"),
    EmergencyResponder("emergency_responder"),
    Healthcare("healthcare"),
    Hospitality("hospitality"),
    Manufacturing("manufacturing"),
    NonProfit("non_profit_community"),
    Retail("retail"),
    Security("security"),
    Transportation("transportation"),

    TalkWithFriendsAndFamily("friends_family"),
    MeetNewPeople("meet_people"),
    StayInformedOnPublicSafetyIssues("public_safety"),
    CommunityOrPersonalProjects("community_or_personal"),
    Other("other"),
}
