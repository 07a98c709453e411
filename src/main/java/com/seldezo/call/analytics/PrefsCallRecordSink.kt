package com.seldezo.call.analytics

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONObject

/**
 * Stores the active-call record as JSON in shared preferences. A record of another schema version
 * or that fails to parse reads as none.
 */
@Singleton
class PrefsCallRecordSink @Inject constructor(
    @ApplicationContext context: Context,
) : CallRecordSink {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    override fun peek(): ActiveCallRecord? {
        val json = prefs.getString(KEY_RECORD, null)?.let { JSONObject(it) } ?: return null
        if (json.optInt("schema_version") != SCHEMA_VERSION) return null
        return ActiveCallRecord(
            schemaVersion = SCHEMA_VERSION,
            callId = json.getString("call_id"),
            role = ActiveCallRecord.Role.valueOf(json.getString("role")),
            peerName = json.optString("peer_name").ifEmpty { null },
            startedAtMs = json.getLong("started_at_ms"),
            writtenAtMs = json.getLong("written_at_ms"),
        )
    }

    override fun write(record: ActiveCallRecord) {
        val json = JSONObject()
            .put("schema_version", record.schemaVersion)
            .put("call_id", record.callId)
            .put("role", record.role.name)
            .putOpt("peer_name", record.peerName)
            .put("started_at_ms", record.startedAtMs)
            .put("written_at_ms", record.writtenAtMs)
        prefs.edit().putString(KEY_RECORD, json.toString()).apply()
    }

    override fun clear() {
        prefs.edit().remove(KEY_RECORD).apply()
    }

    companion object {
        const val SCHEMA_VERSION = 1
        private const val PREFS_NAME = "seldezo.call.records"
        private const val KEY_RECORD = "active_call"
    }
}
