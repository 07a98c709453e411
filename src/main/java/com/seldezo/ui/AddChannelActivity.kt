package com.seldezo.ui

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import com.seldezo.core.SignInManager
import dagger.Lazy
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Adds a channel: either one found by searching, or a new channel. The channel found is handed
 * back to the caller (result code 14 with the channel name), as the search screen reports it.
 */
@AndroidEntryPoint
class AddChannelActivity : Hilt_AddChannelActivity() {
    @Inject
    lateinit var signInManagerProvider: Lazy<SignInManager>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        list.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_list_item_1,
            listOf(_locale.optString("add_channel_find"), _locale.optString("add_channel_create")),
        )
        list.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            if (!signInManagerProvider.get().isSignedIn) {
                showToast(_locale.optString("error_not_signed_in"))
                return@OnItemClickListener
            }
            if (position == 0) {
                startActivityForResult(Intent(this, FindChannelActivity::class.java), REQUEST_FIND)
            } else {
                startActivity(
                    Intent(this, ProfileActivity::class.java)
                        .putExtra("type", ProfileActivity.Type.CREATE_CHANNEL.toString()),
                )
                finish()
            }
        }
        setContentView(list)
        setHomeAsUpEnabled(true)
    }

    override fun onResume() {
        super.onResume()
        title = _locale.optString("add_channel_title")
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The channel picked in the search goes back to the caller.
        if (requestCode == REQUEST_FIND && resultCode == 14) {
            setResult(14, data)
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private companion object {
        const val REQUEST_FIND = 1
    }
}
