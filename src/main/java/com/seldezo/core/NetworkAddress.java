package com.seldezo.core;

import com.seldezo.util.Compare;
import com.seldezo.util.IntUtils;
import com.seldezo.util.StringUtils;

import java.util.List;

public class NetworkAddress {

	/**
	 * Orders by host, case-insensitively, then by port; rank, TLS flag and realm play no part. A
	 * null or a non-NetworkAddress counts as host "" and port 0, so it compares equal to an empty
	 * address.
	 */
	private static class CompareAddress extends Object implements Compare {

		public int compare(Object object1, Object object2) {
			String host1 = "";
			int port1 = 0;
			String host2 = "";
			int port2 = 0;
			if ((object1 != null) && (object1 instanceof NetworkAddress)) {
				NetworkAddress a = (NetworkAddress)object1;
				host1 = a.host;
				port1 = a.port;
			}
			if ((object2 != null) && (object2 instanceof NetworkAddress)) {
				NetworkAddress a = (NetworkAddress)object2;
				host2 = a.host;
				port2 = a.port;
			}
			int c = StringUtils.compareCaseInsensitive(host1, host2);
			if (c == 0) {
				c = IntUtils.compare(port1, port2);
			}
			return c;
		}
	}

	/**
	 * Orders by rank alone. A null or a non-NetworkAddress counts as rank 0.
	 */
	private static class CompareRank extends Object implements Compare {

		public int compare(Object object1, Object object2) {
			int rank1 = 0;
			int rank2 = 0;
			if ((object1 != null) && (object1 instanceof NetworkAddress)) {
				rank1 = ((NetworkAddress)object1).rank;
			}
			if ((object2 != null) && (object2 instanceof NetworkAddress)) {
				rank2 = ((NetworkAddress)object2).rank;
			}
			return IntUtils.compare(rank1, rank2);
		}
	}

	// Private members
	private String host = "";
	private int port;
	private int rank = 0;
	private boolean _tls = false;
	private String _tlsRealm = null;

	// Compare functions
	private static Compare _compareAddress;

	private static Compare _compareRank;
	
	// Constructs a copy of the given address.
	// Passing a null for the argument creates an empty object.
	public NetworkAddress(NetworkAddress obj) {
		if (obj != null) {
			host = obj.host;
			port = obj.port;
			rank = obj.rank;
			_tls = obj._tls;
			_tlsRealm = obj._tlsRealm;
		}
	}

	// Constructs a copy of the given address with the given TLS flag and realm.
	// Passing a null for the first argument creates an empty object.
	public NetworkAddress(NetworkAddress obj, boolean tls, String realm) {
		this(obj);
		_tls = tls;
		_tlsRealm = realm;
	}

	// Constructs by parsing a string representation.
	public NetworkAddress(String obj) {
		this(obj, false);
	}

	// Constructs by parsing a string representation.
	public NetworkAddress(String obj, boolean ignorePort) {
		fromString(obj, ignorePort);
	}

	// Constructs by parsing a string representation with the given TLS flag and realm.
	public NetworkAddress(String obj, boolean tls, String realm) {
		this(obj);
		// Assigned after parsing because fromString resets both through clear().
		_tls = tls;
		_tlsRealm = realm;
	}

	// Initializes from the servername:port string.
	public NetworkAddress(String s, int defaultPort) {		
		// The given port always replaces any port parsed from s, while a parsed rank is kept. A
		// value outside 1..65535 stores 0.
		fromString(s);
		setPort(defaultPort);
	}
	
	// Clears the object.
	private void clear() {
		host = "";
		port = 0;
		rank = 0;
		_tls = false;
		_tlsRealm = null;
	}

	// Compares the two objects and returns true if they are equal. Empty and non-empty objects are never equal.
	public static boolean equal(NetworkAddress obj1, NetworkAddress obj2) {
		return NetworkAddress.getCompareAddress().compare(obj1, obj2) == 0;
	}

	// Finds the given host in the collection of addresses. Host names are compared in case insensitive fashion.
	public static boolean findHost(NetworkAddress host, NetworkAddress[] addresses) {
		if ((host != null) && (addresses != null)) {
			for (NetworkAddress address: addresses) {
				if (host.isSameHost(address)) {
					return true;
				}
			}
		}
		return false;
	}

	// Finds the given location (host:port) in the collection of addresses. Host names are compared in case insensitive fashion.
	private static boolean findLocation(NetworkAddress host, List<NetworkAddress> addresses) {
		if (addresses != null) {
			for (int i = 0; i < addresses.size(); i++) {
				if (NetworkAddress.getCompareAddress().compare(addresses.get(i), host) == 0) {
					return true;
				}
			}
		}
		return false;
	}

	// Counts the occurrences of the given location (host:port) in the list of addresses.
	private static int countLocation(NetworkAddress host, List<NetworkAddress> addresses) {
		int n = 0;
		for (int i = 0; i < addresses.size(); i++) {
			if (NetworkAddress.getCompareAddress().compare(addresses.get(i), host) == 0) {
				n++;
			}
		}
		return n;
	}

	// Parses as a string representation. Return value is true if parsed successfully.
	private boolean fromString(String s) {
		return fromString(s, false);
	}

	// Returns a callback for host and port comparison.
	public static Compare getCompareAddress() {
		if (_compareAddress == null) {
			_compareAddress = new CompareAddress();
		}
		return _compareAddress;
	}

	// Returns a callback for rank comparison.
	public static Compare getCompareRank() {
		if (_compareRank == null) {
			_compareRank = new CompareRank();
		}
		return _compareRank;
	}

	// Returns true if the two lists have equal length and the same elements.
	public static boolean locationsEqual(List<NetworkAddress> l1, List<NetworkAddress> l2) {
		// A null list counts as empty, so null and an empty list are equal. Elements are matched
		// by position, so the same addresses in another order differ.
		int length1 = (l1 != null) ? l1.size() : 0;
		int length2 = (l2 != null) ? l2.size() : 0;
		if (length1 != length2) {
			return false;
		}
		if (length1 > 0) {
			// Once the lengths match and are above zero, both lists are non-null.
			for (int i = 0; i < l1.size(); i++) {
				if (NetworkAddress.getCompareAddress().compare(l1.get(i), l2.get(i)) != 0) {
					return false;
				}
			}
		}
		return true;
	}

	// Returns true if the two lists have equal length and l2 contains the same elements as l1 though possibly in different order.
	public static boolean locationsEqualExact(List<NetworkAddress> l1, List<NetworkAddress> l2) {
		int length1 = (l1 != null) ? l1.size() : 0;
		int length2 = (l2 != null) ? l2.size() : 0;
		if (length1 != length2) {
			return false;
		}
		if (length1 > 0) {
			// Matching is by host and port only, and the order in l2 does not matter.
			for (int i = 0; i < l1.size(); i++) {
				if (NetworkAddress.countLocation(l1.get(i), l1) != NetworkAddress.countLocation(l1.get(i), l2)) {
					return false;
				}
			}
		}
		return true;
	}

	// Implementation
	public int compareTo(Object obj) {
		// Orders by rank alone, like CompareRank. Anything that is not a NetworkAddress compares
		// as 0.
		if (obj instanceof NetworkAddress) {
			int rank2 = ((NetworkAddress)obj).rank;
			if (rank == rank2) {
				return 0;
			}
			return (rank < rank2) ? -1 : 1;
		}
		return 0;
	}

	// Implementation
	public boolean equals(Object obj) {
		// Equality is host (case-insensitive) plus port. Rank, TLS flag and realm do not take
		// part.
		return (obj instanceof NetworkAddress) ? isEqual((NetworkAddress)obj) : false;
	}

	// Implementation
	public int hashCode() {
		// Consistent with equals: host (case-insensitive) plus port.
		int h = port;
		for (int i = 0; i < host.length(); i++) {
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(host.charAt(i)));
		}
		return h;
	}

	// Returns the host name or an empty string for empty objects.
	public String getHost() {
		return host;
	}

	// Returns the port number, or 0 for empty objects.
	// Valid network address has the port number between 1 and 65535.
	public int getPort() {
		return port;
	}
	
	// Returns the rank.
	// The value is valid only for address description with explicit rank value.
	public int getRank() {
		return rank;
	}

	// Returns the TLS flag.
	public boolean getTLS() {
		return _tls;
	}

	// Returns the TLS realm.
	public String getTLSRealm() {
		return _tlsRealm;
	}

	// Compares the two objects and returns true if they are equal. Empty and non-empty objects are never equal.
	public boolean isEqual(NetworkAddress obj2) {
		return NetworkAddress.getCompareAddress().compare(this, obj2) == 0;
	}

	// Compares the two objects for case insensitive host name equality.
	// Empty and non-empty objects are never equal.
	public boolean isSameHost(NetworkAddress obj2) {
		// Unlike isEqual, a null argument never matches and the port is ignored.
		return (obj2 != null) && (host.equalsIgnoreCase(obj2.host));
	}

	// Returns true if the address's a valid client address.
	public boolean isValidClientAddress() {
		return isValidHost() && isValidPort() && !"0.0.0.0".equals(host) && !"::".equals(host);
	}
	
	// Returns true for non-empty host names.
	// This function does not verify if the host name looks like a valid domain name or if
	// the name points to anything.
	public boolean isValidHost() {
		return host.length() > 0;
	}

	// Returns true if the port is between 1 and 65535.
	public boolean isValidPort() {
		return (port > 0) && (port < 65536);
	}

	// The network address protocol prefix.
	private static final String protoPrefix = "://";

	// The token for TCP client connections.
	private static final String tcpTypePrefix = "TCP ";

	// The token for UDP client connections.
	private static final String udpTypePrefix = "UDP ";
	
	// Parses as a string representation. Return value is true if parsed successfully.
	private boolean fromString(String s, boolean ignorePort) {
		// Every field, including rank, TLS flag and realm, is reset first. Returns false only for
		// null or empty input, which leaves an empty object.
		clear();
		if (s != null) {
			int len = s.length();
			if (len > 0) {
				int head = 0;
				// Skips a 4-character "TCP " or "UDP " token. The match is case-sensitive.
				if (s.startsWith(tcpTypePrefix) || s.startsWith(udpTypePrefix)) {
					head = 4;
				}

				// Find "://"
				int i = s.indexOf(protoPrefix, head);
				if (i >= 0) {
					head = i + protoPrefix.length();
				}

				int tail = len;
				// With ignorePort the rest of the string, spaces included, becomes the host and no
				// rank is read.
				if (!ignorePort) {
					// Find ":"
					int offset = head;
					i = s.indexOf(":", offset);
					// The rank separator is the first space at or after the colon. When there is
					// no colon (i is -1), Math.max starts the search at head.
					int r = s.indexOf(" ", Math.max(i, offset));
					if (r >= 0) {		
						offset = r + 1;
						// Any failure while reading the rank leaves it at 0, and the string still
						// parses.
						try {
							String rs = s.substring(offset);
							rank = AddressRank.fromString(rs);
						}
						catch (Exception ex) {
						}
						tail = r;
					}
					// Only the first colon after head splits host from port. A colon at index 0 is
					// never taken as a separator.
					if (i > 0) {
						String p = s.substring(i + 1, tail);
						try { 
							port = Integer.parseInt(p);
						}
						catch (NumberFormatException ex) {
							port = 0;
						}
						// Unparsable, empty, negative or too-large ports all become 0, which
						// toString then leaves out.
						if ((port < 0) || (port > 65535)) {
							port = 0;
						}
						tail = i;
					}
				}

				host = s.substring(head, tail);
				return true;
			}
		}
		return false;
	}

	// Sets the host name.
	public void setHost(String value) {
		if (value != null) {
			host = value;
		}
		else {
			host = "";
		}
	}
	
	// Sets the port number.
	// Invalid port numbers are stored as 0.
	// Valid network address has the port number between 1 and 65535.
	public void setPort(int value) {
		if ((value > 0) && (value < 65536)) {
			port = value;
		} 
		else {
			port = 0;
		}
	}
	
	// Sets the rank.
	public void setRank(int value) {
		rank = value;
	}
	
	// Formats the network address as a string.
	public String toString(boolean hideRank) {
		// The format is host[:port][ rank]. Port 0 is left out, and an empty host yields ""
		// whatever the port. TLS flag and realm are never written.
		StringBuilder sb = new StringBuilder();
		if (host.length() > 0) {
			sb.append(host);
			if (port > 0) {
				sb.append(":");
				sb.append(Integer.toString(port));
			}
			if (hideRank) {
				return sb.toString();
			}
			sb.append(" ");
			sb.append(Integer.toString(rank));
			return sb.toString();			
		}
		return "";
	}
	
	// Formats the network address as a string.
	public String toString() {
		// The rank is hidden, so parsing this output back restores only host and port.
		return toString(true);
	}
}
