package com.seldezo.ui

import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.LinearLayout
import com.seldezo.R
import com.seldezo.platform.Environment

/**
 * Changes the password of the signed-in account: the current password and the new one twice.
 * On success the result is RESULT_OK and the screen closes; a failure is shown as a message.
 */
class ChangePasswordActivity : SeldezoActivity() {
    private lateinit var currentPassword: EditText
    private lateinit var newPassword: EditText
    private lateinit var confirmPassword: EditText
    private var busy = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val form = LinearLayout(this)
        form.orientation = LinearLayout.VERTICAL
        val padding = resources.getDimensionPixelSize(com.seldezo.core.R.dimen.contact_button_size_portrait_medium) / 2
        form.setPadding(padding, padding, padding, padding)
        currentPassword = passwordField(form, "change_password_current")
        newPassword = passwordField(form, "change_password_new")
        confirmPassword = passwordField(form, "change_password_confirm")
        setContentView(form)
        setHomeAsUpEnabled(true)
    }

    override fun onResume() {
        super.onResume()
        title = _locale.optString("change_password_title")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, R.id.menu_save, 0, _locale.optString("button_save"))
            .setEnabled(!busy)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.menu_save -> save()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun passwordField(form: LinearLayout, hintKey: String): EditText {
        val field = EditText(this)
        field.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        field.hint = _locale.optString(hintKey)
        form.addView(field, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        return field
    }

    private fun save() {
        val client = Environment.getClient() ?: return
        if (busy) {
            return
        }
        val current = currentPassword.text.toString()
        val new = newPassword.text.toString()
        val customization = _accounts.get().current.customization
        when {
            current.isEmpty() -> {
                currentPassword.requestFocus()
                showMessage(_locale.getErrorString(29, customization).toString())
                return
            }
            new.isEmpty() -> {
                newPassword.requestFocus()
                showMessage(_locale.getErrorString(29, customization).toString())
                return
            }
            new != confirmPassword.text.toString() -> {
                confirmPassword.requestFocus()
                showMessage(_locale.optString("change_password_mismatch"))
                return
            }
        }
        busy = true
        invalidateOptionsMenu()
        showProgressDialog(_locale.optString("change_password_progress"), null, null)
        // The login server connector hashes both passwords itself.
        client.changePasswordAsync(
            current,
            new,
            {
                runOnUiThread {
                    busy = false
                    dismissProgressDialog()
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            },
            { error ->
                runOnUiThread {
                    busy = false
                    invalidateOptionsMenu()
                    dismissProgressDialog()
                    showMessage(_locale.getErrorString(error, customization).toString())
                }
            },
        )
    }
}
