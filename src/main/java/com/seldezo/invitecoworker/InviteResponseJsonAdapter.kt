/*
 * Converts InviteResponse to and from a JSON object by hand, matching each key against a fixed
 * name table and reading or writing each field through one of two shared nullable adapters.
 * fromJson gathers values into local variables and builds the response only after the object ends,
 * so keys may come in any order. toJson writes all ten names in one fixed order.
 */
package com.seldezo.invitecoworker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.seldezo.ai.MoshiAdapters

class InviteResponseJsonAdapter(moshi: Moshi) : JsonAdapter<InviteResponse>() {

    /**
     * The position of each name is the index selectName returns, so this order must match the
     * branches in fromJson; a new field needs both an appended name and a matching branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "status",
            "code",
            "username",
            "link",
            "firebaseLink",
            "appLink",
            "signOnLink",
            "subject",
            "email",
            "text"
        )

    /**
     * One adapter serves all nine string fields; only code goes through the Int adapter below.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = MoshiAdapters
        .adapter(moshi, String::class.java, "status")

    /**
     * javaObjectType gives the boxed Integer class, so the adapter is typed for a nullable Int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = MoshiAdapters
        .adapter(moshi, Int::class.javaObjectType, "code")

    override fun fromJson(reader: JsonReader): InviteResponse {
        reader.beginObject()

        // A key missing from the input leaves its variable null, and that null is passed to the
        // constructor as is.
        var inviteStatus: String? = null
        var code: Int? = null
        var username: String? = null
        var link: String? = null
        var firebaseLink: String? = null
        var appLink: String? = null
        var signOnLink: String? = null
        var subject: String? = null
        var email: String? = null
        var text: String? = null

        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one:
            // {"code":1,"code":2} yields code = 2.
            when (reader.selectName(options)) {
                0 -> inviteStatus = nullableStringAdapter.fromJson(reader)
                1 -> code = nullableIntAdapter.fromJson(reader)
                2 -> username = nullableStringAdapter.fromJson(reader)
                3 -> link = nullableStringAdapter.fromJson(reader)
                4 -> firebaseLink = nullableStringAdapter.fromJson(reader)
                5 -> appLink = nullableStringAdapter.fromJson(reader)
                6 -> signOnLink = nullableStringAdapter.fromJson(reader)
                7 -> subject = nullableStringAdapter.fromJson(reader)
                8 -> email = nullableStringAdapter.fromJson(reader)
                9 -> text = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unconsumed, hence skipName first;
                    // skipValue then drops its value, nested objects included, so the loop resumes
                    // at the next name.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, so the reader is left positioned after this object.
        reader.endObject()
        return InviteResponse(
            status = inviteStatus,
            code = code,
            username = username,
            link = link,
            firebaseLink = firebaseLink,
            appLink = appLink,
            signOnLink = signOnLink,
            subject = subject,
            email = email,
            text = text
        )
    }

    override fun toJson(writer: JsonWriter, value_: InviteResponse?) {
        // A null response is rejected instead of being written as JSON null, as the message says.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("code")
        nullableIntAdapter.toJson(writer, value_.code)
        writer.name("username")
        nullableStringAdapter.toJson(writer, value_.username)
        writer.name("link")
        nullableStringAdapter.toJson(writer, value_.link)
        writer.name("firebaseLink")
        nullableStringAdapter.toJson(writer, value_.firebaseLink)
        writer.name("appLink")
        nullableStringAdapter.toJson(writer, value_.appLink)
        writer.name("signOnLink")
        nullableStringAdapter.toJson(writer, value_.signOnLink)
        writer.name("subject")
        nullableStringAdapter.toJson(writer, value_.subject)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value_.text)
        writer.endObject()
    }

    /**
     * A fixed label for debugging output that contains no field values.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("InviteResponse").append(')') }
}
