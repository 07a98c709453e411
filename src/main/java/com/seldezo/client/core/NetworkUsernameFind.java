/*
 * Looks up Seldezo usernames on the current login server, either for one username or for lists of
 * phone numbers and emails split into size-limited batches. All request bodies are built up front
 * and queued; enqueueNextRequest moves one queued body into a new context at a time, and every
 * response, read failure and send failure queues the next, so batches are sent one after another.
 * Each good response adds AddressBookContactImpl entries to contacts, skipping the user's own
 * name, names already in the contact list when excludeExisting is set, and names in excludedNames.
 * getContacts returns everything gathered so far.
 */
package com.seldezo.client.core;

import com.seldezo.client.addressbook.AddressBookContactImpl;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.Crypto;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkUsernameFind extends NetworkDialogueImpl {
    public NetworkUsernameFind(NetworkCoreEnvironment environment,
                               List<String> phones, List<String> emails, boolean excludeExisting, List<String> excludedNames) {
        super(environment);

        this.excludeExisting = excludeExisting;

        // The copy is sorted with the case-insensitive comparator because onResponse searches it
        // with sortedListFind using that same comparator, which relies on this order.
        if (excludedNames != null) {
            this.excludedNames = new ArrayList<String>();
            this.excludedNames.addAll(excludedNames);
            this.excludedNames.sort(StringHelper.getIgnoreCaseComparator());
        }

        requests = buildRequests(phones, emails);
        enqueueNextRequest();
    }

    /**
     * The single-username form leaves excludedNames null and excludeExisting false, so no results
     * are filtered.
     */
    public NetworkUsernameFind(NetworkCoreEnvironment environment, String username) {
        super(environment);
        requests = new ArrayList<byte[]>();
        requests.add(buildSingleRequest(username));
        enqueueNextRequest();
    }

    /**
     * Carries the request body for its context; every context this class adds is of this type,
     * which createPacket relies on when it casts.
     */
    public static class NetworkUsernameFindContext extends Context {
        byte[] packet;

        private NetworkUsernameFindContext() {
            packet = null;
        }
    }

    // Maximum size of a single request
    private static final int MAX_REQUEST_SIZE = 0xc000;

    private final List<byte[]> requests;
    private List<String> excludedNames;
    private boolean excludeExisting;
    private final List<AddressBookContactImpl> contacts = new ArrayList<AddressBookContactImpl>();

    private static byte[] buildSingleRequest(String username) {
        return StringHelper.toBytes("{\"command\":\"" + "find_username" + "\"," +
                "\"username\":" + JSONObject.quote(Utils.nullToEmpty(username)) + "}");
    }

    private static List<byte[]> buildRequests(List<String> phones, List<String> emails) {
        List<byte[]> ret = new ArrayList<byte[]>();

        String name;
        int count = phones == null ? 0 : phones.size();
        int emCount = emails == null ? 0 : emails.size();
        int index = 0;
        int emIndex = 0;

        // Each pass emits one request; phones are packed first and emails go in only once no phone
        // hit the size limit in that pass.
        while ((index < count) || (emIndex < emCount)) {
            StringBuffer request = new StringBuffer(MAX_REQUEST_SIZE);
            request.append("{\"").append("command").append("\":\"").append("find_username").append("\",\"");
            request.append("phone").append("\":[");

            boolean phoneLimitReached = false;

            int total = phones == null ? 0 : phones.size();
            boolean added = false;
            while (!phoneLimitReached && index < total) {
                name = phones.get(index);

                // remove all symbols but digits
                name = StringHelper.extractDigits(name);

                if (!Utils.isEmpty(name)) {
                    name = JSONObject.quote(name);
                    // The first entry of a request is always added even if it alone exceeds the
                    // limit, which keeps the loop progressing; later entries stop the batch when
                    // the length plus 14 would pass MAX_REQUEST_SIZE.
                    if (added && ((request.length() + name.length() + 14) > MAX_REQUEST_SIZE))
                        phoneLimitReached = true;
                    else {
                        if (added)
                            request.append(",");
                        request.append(name);
                        added = true;
                        index++;
                    }
                } else {
                    index++;
                }
            }

            request.append("],\"").append("email").append("\":[");

            total = emails == null ? 0 : emails.size();
            added = false;
            // After a phone overflow the email array of this request stays empty and the next
            // request resumes both lists where they stopped.
            while (!phoneLimitReached && emIndex < total) {
                name = emails.get(emIndex);
                if (!Utils.isEmpty(name)) {
                    name = JSONObject.quote(name);
                    // An email that would overflow ends this request's list without advancing
                    // emIndex, so it opens the next request, whose phone array is then empty.
                    if (added && ((request.length() + name.length() + 3) > MAX_REQUEST_SIZE))
                        break;
                    else {
                        if (added)
                            request.append(",");
                        request.append(name);
                        added = true;
                        emIndex++;
                    }
                } else {
                    emIndex++;
                }
            }
            request.append("],\"").append("last_seen").append("\":true}");
            ret.add(StringHelper.toBytes(request.toString()));
        }

        return ret;
    }

    private void enqueueNextRequest() {
        // Only one context is created per call, so requests are sent strictly one at a time.
        if ((contexts == null) || (this.requests == null) || (this.requests.size() < 1))
            return;
        NetworkUsernameFindContext context = new NetworkUsernameFindContext();
        NetworkAddress address = environment.getLoginServerConnector().getCurrentLoginServer();
        // Without a login server the head request stays queued and no context is added, so the
        // lookup stops here.
        if (address == null)
            return;
        context.setAddress(new NetworkAddress(address));
        context.packet = this.requests.get(0);
        contexts.add(context);
        // The head is removed only after its context is added, so each request is sent once.
        this.requests.remove(0);
    }

    @Override
    public Connection createConnection(Context context) {
        return environment.createConnectionTcp(null);
    }

    @Override
    public int getMaxDuration() {
        return 20000;
    }

    @Override
    public void onResponse(Context context) {
        ProtocolParser parser = context.parser;
        // Content type 0 carries a JSON body
        if (parser != null && parser.getContentType() == 0) {
            try {
                JSONObject json = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
                String res = json.optString("error", "");
                if (res.length() == 0) {
                    JSONArray usernames = json.optJSONArray("username");
                    JSONArray phones = json.optJSONArray("phone");
                    JSONArray emails = json.optJSONArray("email");

                    // The three arrays are read in parallel by index, and all must be present or
                    // the whole response is ignored.
                    if ((usernames != null) && (phones != null) && (emails != null)) {
                        JSONArray lastSeen = json.optJSONArray("last_seen");
                        // Without last_seen, times count down from Long.MAX_VALUE, so the first
                        // result gets MAX_VALUE, the second MAX_VALUE minus 1, and so on.
                        long cnt = Long.MAX_VALUE;
                        for (int i=0; i<usernames.length(); i++) {
                            String username = usernames.optString(i);
                            if (Utils.isEmpty(username))
                                continue;
                            // With excludeExisting, the user's own name and names already in the
                            // contact list are skipped.
                            if (excludeExisting &&
                                    (ContactImpl.isSameName(username, environment.getUsername())
                                     || (environment.getAccount().getContactList().getUser(username)) != null))
                                continue;
                            if (excludedNames != null && Algorithms.sortedListFind(StringHelper.getIgnoreCaseComparator(), excludedNames, username) != null)
                                continue;
                            Crypto crypto = environment.getCrypto();
                            // The first argument is the MD5 hex of the username, and phone and
                            // email come from the same index as the username.
                            AddressBookContactImpl contact = new AddressBookContactImpl(StringHelper.md5Hex(username, crypto), username,
                                    phones.optString(i), emails.optString(i), 0, crypto);
                            long time;
                            if (lastSeen != null) {
                                // A missing entry in last_seen gives 0 for that contact.
                                time = lastSeen.optLong(i,0);
                            } else {
                                // Decreasing values keep the order of the response
                                time = cnt;
                                cnt--;
                            }
                            contact.addSeldezoName(username, time);
                            contacts.add(contact);
                        }
                    }
                } else
                    Log.writeErrorEntry("Failed to find usernames for a list of phones and emails (" + res + ")");
            } catch (Throwable ignored) {
                // A malformed response is skipped
            }
        }

        // Reached after any response, good, failed or unparsable, so the remaining batches still
        // go out.
        enqueueNextRequest();
    }

    @Override
    public void onReadFailed(Context context) {
        // The next batch is queued before the base handler runs, so a failed batch does not end
        // the lookup.
        enqueueNextRequest();
        Log.writeErrorEntry("Failed to read find_username response");
        super.onReadFailed(context);
    }

    @Override
    public void onSendFailed(Context context) {
        enqueueNextRequest();
        Log.writeErrorEntry("Failed to send find_username request");
        super.onSendFailed(context);
    }

    @Override
    public byte[] createPacket(Context context) {
        Connection connection = context.connection;
        if (connection == null) {
            Log.writeErrorEntry("Can't find username (no connection)");
            return null;
        }

        // Over TLS no server key is passed, so the key lookup below is needed only on the plain
        // path.
        if (context.getAddress().getTLS())
            return Protocol.getEncryptedSignedPacket(true, ((NetworkUsernameFindContext)context).packet, username,
                connection.getConnectionId(), connection.getConfirmationId(), network, null, null, null, null,
                null, true, environment.getRsaKeyPair(), false, environment.getCrypto());

        RsaKeyPublic loginServerPublicKey = environment.getLoginServerConnector().getCurrentLoginServerPublicKey();
        if (loginServerPublicKey == null) {
            Log.writeErrorEntry("Can't find username (no server public key)");
            return null;
        }

        boolean rsaOaepPaddingSupported = environment.getAccount().getRsaOaepPaddingSupported();
		return Protocol.getEncryptedSignedPacket(true, ((NetworkUsernameFindContext)context).packet, username,
                connection.getConnectionId(), connection.getConfirmationId(), network, null, null, null, null,
                loginServerPublicKey, true, environment.getRsaKeyPair(), rsaOaepPaddingSupported, environment.getCrypto());
    }

    public List<AddressBookContactImpl> getContacts() {
        return contacts;
    }
}
