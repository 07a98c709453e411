/*
 * Tells the supernode to sleep or wake, using NetworkSimple's "sleep" or "wake" command. Unlike
 * its parent, it reads the reply as JSON and treats a non-empty "error" as failure. It keeps a
 * readable error message and reports QoS on success and on read or send failure.
 */
package com.seldezo.client.core;

import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.ProtocolParser;
import com.seldezo.util.StringUtils;

import org.json.JSONObject;

public class NetworkSleep extends NetworkSimple {

    public NetworkSleep(NetworkCoreEnvironment environment, boolean sleep) {
        super(environment, sleep ? "sleep" : "wake");
    }

	/**
	 * Marking errorOccurred here makes the inherited isSuccess return false for every recorded
	 * error.
	 */
	private void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
		errorOccurred = true;
	}

    @Override
    public void onResponse(Context c) {
        ProtocolParser parser = c.parser;
        if (parser == null || parser.getContentType() != 0) {
			setErrorMessage("unknown response");
        } else {
            try {
                JSONObject jobj = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
                String error = jobj.optString("error", "");
                // Only an error-free reply finishes the dialogue and reports positive QoS; an
                // error reply or a parse failure reports no QoS.
                if (error.length() == 0) {
                    finished = true;
					reportQos(true, c.sentAt);
                } else {
					setErrorMessage(error);
                }
            } catch (Throwable ex) {
				// The message is built from the exception's class and its message.
				setErrorMessage(ErrorMessageFormat.appendErrorMessage(ex, ThrowableFormat.appendExceptionClass(ex, new StringBuilder(), "; ")));
            }
        }
    }

    @Override
    public void onReadFailed(Context c) {
		setErrorMessage("read error");
		reportQos(false, c.sentAt);
		super.onReadFailed(c);
    }

	@Override
	public void onSendFailed(Context context) {
		setErrorMessage("send error");
		reportQos(false, context.sentAt);
		super.onSendFailed(context);
	}

	public String getErrorMessage() {
		return errorMessage;
	}
	private String errorMessage;
}
