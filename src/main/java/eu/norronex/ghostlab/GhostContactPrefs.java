package eu.norronex.ghostlab;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.seldezo.sdk.SeldezoChannel;
import com.seldezo.sdk.SeldezoContact;
import com.seldezo.sdk.SeldezoGroupConversation;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

final class GhostContactPrefs {
    final Context context;
    GhostContactPrefs(Context context) { this.context = context.getApplicationContext(); }
    SharedPreferences prefs() { SharedPreferences ui = context.getSharedPreferences("ghost_ui", Context.MODE_PRIVATE); String scope = ui.getString("radioNetwork", "") + "\u0000" + ui.getString("radioUser", ""); return context.getSharedPreferences("ghost_contacts_" + Base64.encodeToString(scope.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE), Context.MODE_PRIVATE); }
    static String key(SeldezoContact contact) { return (contact instanceof SeldezoGroupConversation ? "group:" : contact instanceof SeldezoChannel ? "channel:" : "user:") + contact.getName(); }
    boolean favorite(SeldezoContact contact) { return prefs().getStringSet("favorites", Collections.emptySet()).contains(key(contact)); }
    void toggleFavorite(SeldezoContact contact) { Set<String> values=new HashSet<>(prefs().getStringSet("favorites", Collections.emptySet())); if(!values.remove(key(contact))) values.add(key(contact)); prefs().edit().putStringSet("favorites",values).apply(); }
    void setDefault(SeldezoContact contact) { prefs().edit().putString("default",key(contact)).apply(); }
    String defaultKey() { return prefs().getString("default",""); }
    void clearDefault() { prefs().edit().remove("default").apply(); }
}
