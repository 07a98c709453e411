/*
 * Defines the string keys, tags and error texts exchanged with the server, and builds outgoing
 * packets in a line-oriented text format that starts with "LT". Every packet builder (getPacket,
 * getPacketWithKeepAlive, both getPacketWithMessageType overloads and the getEncrypted...
 * variants) ends in getPacketEx. getPacketEx may deflate the payload with ZLibImpl and may encrypt
 * it with an AES key whose bytes are RSA-encrypted for the recipient and Base64-encoded; it then
 * asks getCommandHeaderEx for the header and joins header and payload. Smaller helpers build
 * confirm, keep-alive and audio headers, map codec, platform and status strings to integers, and
 * turn a status integer back into text. Three static, non-final platform fields are shared by
 * every user of the class and change only through their setters.
 */
package com.seldezo.network;

import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.AesKey;
import com.seldezo.crypto.Crypto;
import com.seldezo.crypto.RsaKeyPair;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.util.Arrays;
import com.seldezo.util.StringUtils;
import com.seldezo.util.ZLibImpl;

/**
 * All members are static and the class keeps no per-instance state, so it is used through the
 * class name rather than through instances.
 */
public class Protocol
{

	/**
	 * The header builder writes the literal text ki:3 instead of reading this field, so changing
	 * this value alone does not alter outgoing packets; both places have to change together.
	 */
	public final static int keyVersion = 3;
	/**
	 * Evaluates to 65536, that is 64 times 1024.
	 */
	public final static int maxCommandSize = 64 * 1024;

	/**
	 * Shares the value v with mtCallInviteEnvelope, so a comparison against one of these strings
	 * also matches the other.
	 */
	public final static String version = "v";
	public final static String auth = "auth";
	public final static String authorize = "authorize";
	public final static String username = "username";
	public final static String usernameFind = "find_username";
	public final static String password = "password";
	public final static String passwordHashLong = "passhash";
	public final static String oldPasswordHash = "old_passhash";
	public final static String setPassword = "setpass";
	public final static String logon = "logon";
	public final static String channelRemove = "remove_channel";
	public final static String updateInfo = "update_info";
	public final static String invitePassHash = "invite_hash";
	public final static String channel = "channel";
	public final static String subchannel = "subchannel";
	public final static String subchannelTypeAdmin = "admin";
	public final static String subchannelTypeMute = "mute";
	public final static String logOnly = "logonly";
	public final static String crosslink = "crosslink";
	public final static String crosslinks = "crosslinks";
	public final static String status = "status";
	public final static String statusOnly = "status_only";
	public final static String connected = "connected";
	public final static String disconnected = "disconnected";
	public final static String usersOnline = "users_online";
	public final static String usersAnonymous = "users_anonymous";
	public final static String usersCount = "users_count";
	public final static String usersOffline = "users_offline";
	public final static String alternateLocation = "alt_location";
	public final static String autoStandby = "auto_standby";
	public final static String timeToRedeliverSec = "time_to_redeliver_sec";

	public final static String rsa = "rsa";
	public final static String hash = "hash";
	public final static String hidePowerButton = "hide_power_button";  
	public final static String sharedDevicesShiftTimeout = "shift_timeout_sec";

	public final static String text = "text";
	public final static String receipt = "receipt";
	public final static String did = "did";
	public final static String platform = "platform";
	public final static String variant = "variant";
	public final static String versionLong = "version";
	public final static String codec = "codec";
	public final static String reverseGeocodedLocation = "rgl";

	public final static String message = "message";
	public final static String delivery = "delivery";

	public final static String actionReconnect = "reconnect";
	public final static String actionUpdateFeatureFlags = "update_feature_flags";
	public final static String actionUpdatePushToken = "update_push_token";
	public final static String actionUpdateAuthToken = "update_auth_token";
	public final static String actionUpdateProfile = "update_profile";
	public final static String actionGetLog = "get_log";
	public final static String actionGetDiagnostics = "get_diagnostics";
	public final static String actionOpen = "open";
	public final static String actionOpenTalk = "talk";
	public final static String actionOpenTarget = "target";
	public final static String actionOpenIsChannel = "is_channel";
	public final static String actionOpenContact = "contact";

	public final static String bulkCommand = "bulk_command";
	public final static String userInteractions = "user_interactions";

	public final static String item = "item";
	public final static String items = "items";
	public final static String contactList = "contact_list";
	public final static String ignoreList = "ignore_list";
	public final static String params = "params";
	public final static String envelope = "envelope";
	public final static String profile = "profile";
	public final static String blockUpdate = "block_update";

	public final static String channelInvite = "channel_invite";
	public final static String conversationInvite = "conversation_invite";
	public final static String createChannel = "channel_create";
	public final static String noDisconnect = "no_disconnect";
	public final static String channelPriorityMode = "priorityTalk";
	public final static String commandTts = "tts";
	public final static String channelDescription = "channel_description";
	public final static String settings = "settings";
	/**
	 * Holds the same string as settings, so code comparing a received key cannot tell the two
	 * names apart; they are two names for one wire key.
	 */
	public final static String channelSettings = "settings";
	public final static String listenOnly = "listen_only";
	public final static String readOnly = "read_only";
	public final static String owner = "owner";
	public final static String channelOwner = "channel_owner";
	public final static String admin = "admin";
	public final static String moderator = "moderator";
	public final static String manager = "manager";
	public final static String subscribers = "subscribers";
	public final static String name = "name";
	public final static String inactiveAccount = "inactive account";
	public final static String redirectTo = "redirect_to";
	public final static String redirect = "redirect";
	public final static String channels = "channels";

	public final static String commands = "commands";
	public final static String code = "code";
	public final static String accepted = "accepted";
	public final static String library = "library";
	public final static String imageId = "image_id";

	/**
	 * parsePlatformString recognises this text, ignoring case, and maps it to 1048576.
	 */
	public final static String platformRadioGw = "radio gateway";

	public final static String conversationUpdate = "conversation_update";
	public final static String renamedBy = "renamed_by";

	public final static String addTrusted = "add_trusted";
	public final static String removeTrusted = "remove_trusted";
	public final static String add = "add";
	public final static String remove = "remove";

	public final static String snPrefix = "linuxoid";
	public final static String rem = "rem";
	public final static String rep = "rep";
	public final static String rank = "rank";
	public final static String rep6m = "rep6m";
	public final static String rank6m = "rank6m";

	public final static String commandChatSuggestions = "get_suggestions";

	/**
	 * Same value as status; getSuccessMessage builds its body from this key paired with the value
	 * of commandSuccess.
	 */
	public final static String commandStatus = "status";
	public final static String commandError = "error";
	public final static String commandSuccess = "success";

	public final static String errorText = "strerror";

	public final static String errorNetworkSuspended = "suspended";
	public final static String errorChannelEmptyMessage = "empty message";
	public final static String errorChannelFull = "channel full";
	public final static String errorChannelNoHost = "no host";
	public final static String errorInvalidCharacter = "invalid character";
	public final static String errorChannelNoRecipient = "no recipient";
	public final static String errorRetry = "retry";
	public final static String errorRotateKey = "rotate key";
	public final static String errorChannelBusy = "channel busy";

	public final static String errorInvalidPath = "invalid path";
	public final static String errorDailyRateExceeded = "daily rate exceeded";
	public final static String errorWeeklyRateExceeded = "weekly rate exceeded";
	public final static String errorWrongNetwork = "wrong network";
	public final static String errorPhoneRequired = "no phone";

	public final static String errorNoPermission = "no permission";
	public final static String errorInvalidRequest = "invalid request";

	public final static String errorInappropriateTerm = "inappropriate term";
	public final static String errorDuplicateName = "duplicate name";
	public final static String errorLostPackets = "lost packets";
	public final static String errorCodec = "unsupported codec";

	public final static String errorNotSupported = "not supported";
	public final static String errorNotFound = "not found";

	public final static String errorUpdate = "update";
	public final static String errorLicenseError = "license error";

	public final static String errorChannelEmpty = "empty";

	public final static String errorChannelMuted = "muted";
	public final static String errorChannelKicked = "kicked";

	public final static String errorBanned = "banned";
	public final static String errorBruteForce = "brute force";
	public final static String errorDisabled = "disabled";

	public final static String errorIosInBackground = "iOS in background";
	public final static String errorBadTimestamp = "bad timestamp";
	public final static String errorInvalidUsername = "invalid username";
	public final static String errorInvalidEmail = "invalid email";
	public final static String errorInvalidPassword = "invalid password";
	public final static String errorInvalidCredentials = "invalid credentials";
	/**
	 * errorChannelMuted, errorMuted and muted all hold the same text, so a received value equal to
	 * it matches all three constants.
	 */
	public final static String errorMuted = "muted";
	public final static String errorChannelBlocked = "blocked";
	public final static String errorChannelWoodpecker = "woodpecker prohibited";
	public final static String errorDeviceIdMismatch = "device_id mismatch";
	
	public final static String errorChannelPenalty = "penalty";

	public final static String errorBusy = "busy";
	public final static String errorChannelClosed = "channel_closed";
	public final static String errorAuthorise = "authorise";

	public final static String errorRateLimitExceeded = "rate limit exceeded";
	public final static String errorLicenseExpired = "expired";

	public final static String errorInboxFull = "inbox full";

	public final static String errorUnknown = "unknown";
	public final static String errorInvalid = "invalid";


	// Commands tags

	public final static String accountFeatures = "features";
	public final static String server = "server";

	public final static String getBuddyList = "get_buddy_list";
	public final static String setBuddyList = "set_buddy_list";
	public final static String tasks = "tasks";
	public final static String task = "task";
	public final static String createTask = "create_task";
	public final static String updateTask = "update_task";
	public final static String deleteTask = "delete_task";
	public final static String assignee = "assignee";

	public final static String getTrustedEx = "get_trusted_ex";
	public final static String getBlockedEx = "get_blocked_ex";

	public final static String getMutedEx = "get_muted_ex";
	public final static String muted = "muted";

	public final static String enableOffline = "enable_offline";
	public final static String removeAccount = "remove_account";

	public final static String channelsSettings = "channels_settings";

	public final static String statusMessage = "status_message";

	public final static String addAdmin = "add_admin";
	public final static String removeAdmin = "remove_admin";
	public final static String addModerator = "add_moderator";
	public final static String removeModerator = "remove_moderator";
	public final static String myChannelList = "my_channel_list";

	/**
	 * The single letter c is also the value of mtChannelAlert and pnTypeChannelCallAlert, so these
	 * names are only told apart by where the value appears, not by the value.
	 */
	public final static String channelCrosslink = "c";
	public final static String channelBlock = "channel_block";
	public final static String channelUnblock = "channel_unblock";
	public final static String findCannel = "find_channel";
	public final static String findNearest = "find_nearest";
	public final static String findNode = "find_node";
	public final static String getChannelInfo = "get_channel_info";
	public final static String channelUpdate = "channel_update";
	public final static String channelSetOptions = "channel_set_options";

	public final static String channelTextMessage = "channel_text_message";
	public final static String textMessage = "text_message";
	public final static String verifyAuthToken = "verify_auth_token";
	public final static String verifyPhone = "verify_phone";
	
	public final static String channelAlert = "channel_alert";
	public final static String getChannelAlert = "get_channel_alert";
	public final static String setChannelAlert = "set_channel_alert";

	// Commands keywords

	public final static String count = "count";
	public final static String type = "type";
	public final static String lcid = "lcid";
	public final static String fcmProject = "fcm_project";
	public final static String fcmToken = "fcm_token";
	public final static String pn = "pn";
	public final static String contentDefaultLanguageEnglish = "en";
	public final static String contentLanguage = "lang";
	public final static String title = "title";
	public final static String statusImagesOpen = "open";
	public final static String statusImagesPremod = "premod";
	public final static String statusImagesAdmin = "admin";
	public final static String language = "language";

	public final static String user = "user";
	public final static String users = "users";

	public final static String uuid = "uuid";

	/**
	 * A different string from passwordHashLong (passhash), so the two names carry different keys
	 * on the wire.
	 */
	public final static String passwordHash = "ph";

	public final static String for0 = "for";
	public final static String signUp = "signup";

	public final static String tagContactFullName = "full_name";
	public final static String tagContactJobTitle = "job_title";
	public final static String img = "img";
	public final static String email = "email";


	// Envelopes keywords

	public final static String envelopePushText = "push_text";
	public final static String envelopeData = "data";
	public final static String envelopeEphemeral = "ephemeral";
	/**
	 * Same text as type, so an envelope's type key and the command keyword type compare equal.
	 */
	public final static String envelopeType = "type";
	/**
	 * Same text as messageKey, and the same tag the packet header uses for its key line carrying
	 * the RSA-wrapped AES key.
	 */
	public final static String envelopeKey = "key";
	/**
	 * Same tag that getCommandHeaderEx writes on its ocl line for the payload size before
	 * encryption.
	 */
	public final static String envelopeOriginalContentLength = "ocl";

	public final static String body = "body";
	public final static String media = "media";
	public final static String mediaKey = "mkey";
	public final static String size = "size";
	public final static String format = "format";
	public final static String duration = "duration";

	public final static String isIntro = "is_intro";
	public final static String pid = "pid";
	public final static String ip = "ip";

	public final static String sf = "sf";

	public final static String id = "id";

	public final static String ts = "ts";

	public final static String servers = "servers";

	public final static String channelOptions = "channel_options";
	public final static String offlineMessageDuration = "omd";

	public final static String content = "content";

	/**
	 * The lt-prefixed constants spell tag names and values that appear in the LT header, such as
	 * ct, snka, confirm, pad, oaep, to, un, dur and cl. The header builders below write these as
	 * string literals rather than through the constants, so renaming one needs both places
	 * checked.
	 */
	public final static String ltContentType = "ct";
	public final static String ltContentTypeSnka = "snka";
	public final static String ltContentTypeConfirm = "confirm";

	public final static String messages = "messages";

	public final static String push = "push";

	public final static String mode = "mode";

	public final static String dispatch = "dispatch";

	public final static String dispatchCalls = "calls";

	public final static String image = "image";
	public final static String exactMatch = "exact_match";
	
	public final static String lastSeen = "last_seen";
	
	public final static String phone = "phone";

	public final static String emailVerified = "email_verified";

	/**
	 * Single-letter codes; a value passed to a packet builder as messageType is written on the
	 * header's mt line exactly as given.
	 */
	public final static String mtTextMessage = "t";
	public final static String mtVoiceMessage = "m";
	public final static String mtImageMessage = "i";
	public final static String mtLocationMessage = "l";

	public final static String messageKey = "key";
	public final static String sentTimestamp = "sts";

	public final static String token = "token";

	public final static String role = "role";

	/**
	 * flagsShort and features hold the same letter f, so they compare equal when read back.
	 */
	public final static String flagsShort = "f";
	public final static String sourceShort = "s";
	public final static String channelUserCount = "u";
	public final static String channelUserRoles = "r";
	public final static String channelUserName = "n";
	public final static String features = "f";
	public final static String disabledFeatures = "df";

	public final static String disableUDP = "disable_udp";
	public final static String enableUDP = "enable_udp";
	public final static String udpTimeout = "udp_timeout";
	public final static String tcpTimeout = "timeout";
	public final static String recordingId = "rid";
	public final static String automaticGainControl = "agc";
	public final static String companyName = "company_name";
	public final static String companyProfile = "company_profile";
	public final static String companyLogo = "company_logo";

	public final static String appVersion = "app_version";

	public final static String perPage = "per_page";
	public final static String offset = "offset";

	public final static String messageEid = "eid";	

	public final static String sourceLong = "source";

	public final static String to = "to";

	public final static String action = "action";

	public final static String ltProcessingTime = "pt";

	public final static String networkEnabled = "network_enabled";

	public final static String trigger = "trigger";

	public final static String offline = "offline";

	public final static String data = "data";

	public final static String channelBroadcast = "channel_readonly";
	public final static String emergencies = "emergencies";
	public final static String emergencyStart = "emergency_start";
	public final static String emergencyEnd = "emergency_end";
	public final static String emergencyId = "emergency_id";
	public final static String emergencyAllowEnd = "emergency_allow_end";
	public final static String emergencyAllowEndOwn = "emergency_allow_end_own";

	public final static String leaveConversation = "leave_conversation";
	public final static String addToConversation = "add_to_conversation";
	public final static String getConversationList = "get_conversation_list";
	public final static String renameConversation = "rename_conversation";
	public final static String createConversation = "create_conversation";
	public final static String participants = "participants";
	public final static String statusUpdate = "status_update";
	
	public final static String messageId = "message_id";
	public final static String deliveryUpdate = "delivery_update";
	
	public final static String confidence = "confidence";

	public final static String useAuthTokens = "use_auth_tokens";

	public final static String displayNames = "display_names";
	
	public final static String start = "start";

	public final static String networkWasIapActive = "network_was_iap_active";
	public final static String networkIsIapActive = "network_is_iap_active";
	public final static String networkIapTransactionHash = "network_iap_transaction_hash";
	public final static String networkIapPlatform = "network_iap_platform";

	public final static String reportedUser = "reported_user";

	public final static String errorMonthlyRateExceeded = "monthly rate exceeded";
	
	public final static String paypalType = "paypal_type";

	public final static String networkIsIapEligible = "network_is_iap_eligible";

	public final static String errorChannelReadonly = "channel_readonly";

	public final static String networkIsIapOwner = "network_is_iap_owner";

	/**
	 * parsePlatformString compares case-insensitively against the same texts as these constants
	 * except platformNokiaX, which has no case there and so parses to 0.
	 */
	public final static String platformIos = "ios";
	public final static String platformAndroid = "android";
	public final static String platformWindows = "windows";
	public final static String platformDesktop = "desktop";
	public final static String platformMobile = "mobile";
	public final static String platformNokiaX = "nokiax";
	
	public final static String mps = "mps";
	
	public final static String chart = "chart";
	
	public final static String newUsers = "new_users";
	public final static String usersTimestamps = "users_timestamps";
	public final static String location = "location";

	public final static String latitude = "latitude";
	public final static String longitude = "longitude";
	public final static String geotrackerSpeed = "speed";
	public final static String geotrackerHeading = "heading";
	public final static String geotrackerAltitude = "altitude";
	public final static String time = "time";
	public final static String accuracy = "acc";
	
	/**
	 * getCommandHeaderEx writes these two values together as the line pad:oaep whenever
	 * oaepPadding is true.
	 */
	public final static String ltPadding = "pad";
	public final static String ltPaddingOaep = "oaep";
	
	public final static String usersReadOnly = "users_readonly";
	
	public final static String description = "description";
	public final static String taskDeleted = "task_deleted";
	public final static String taskUpdated = "task_updated";

	public final static String createdTs = "created_ts";
	public final static String sharedWith = "shared_with";

	public final static String finished = "finished";
	
	public final static String standby = "standby";
	public final static String invitedBy2 = "invited_by";
	
	public final static String camera = "camera";
	
	public final static String emergencyEndReason = "reason";
	public final static String emergencyEndReasonDisconnect = "disconnect";
	public final static String getEmergencies = "get_emergencies";

	public final static String trialNetwork = "trial_network";
	
	public final static String extendedReconnect = "extended_reconnect";
	public final static String extendedTimeout = "extended_timeout";
	/**
	 * Same string as message, so messageBegin and message compare equal.
	 */
	public final static String messageBegin = "message";
	public final static String uid = "uid";

	public final static String connectionRank = "cr";

	public final static String messageEndReasonChannelInterruptTimer = "channel_interrupt_timer";
	public final static String messageEndInterrupter = "interrupter";

	public final static String channelAlerts = "channel_alerts";

	public final static String conversationName = "conversation_name";

	public final static String ungagTime = "mts";

	public final static String ltDuration = "dur";

	public final static String geotrackerCreateTime = "createTime";
	public final static String geotrackerLocation = "location";
	public final static String geotrackerAccuracy = "accuracy";
	public final static String geotrackerUpdateLocation = "update_location";
	public final static String geotrackerOptions = "options";
	public final static String geotrackerBatteryLevel = "batteryLevel";
	public final static String geotrackerChargingStatus = "chargingStatus";
	public final static String geotrackerSignalStrength = "signalStrength";
	public final static String geotrackerPlatform = "platform";
	public final static String geotrackerRTT = "rtt";
	public final static String mute = "mute";
	public final static String packageName = "packageName";
	public final static String since = "since";
	public final static String uumid = "uumid";
	public final static String tls = "tls";

	public final static String profileCommandUpdate = "update_profile";
	public final static String profileCommandChannelCheckPath = "channel_check_path";
	public final static String profileCommandDeletePicture = "delete_picture";
	public final static String profileUpdatePicture = "picture";
	public final static String profileUpdateThumbnail = "picture_thumb";

	public final static String pictureCommandUpload = "upload_image";
	public final static String pictureCommandUploadThumbnail = "upload_image_thumb";
	public final static String pictureCommandDownload = "download_image";
	public final static String pictureCommandDownloadThumbnail = "download_image_thumb";
	public final static String pictureCommandRemove = "remove_image";

	/**
	 * These match the to and un lines written by getConfirm, getTcpAudioHeader, getSnKeepAlive and
	 * getCommandHeaderEx.
	 */
	public final static String ltTo = "to";
	public final static String ltUsername = "un";

	public final static String custom = "custom";

	public final static String ltContentTypeAudio = "a";

    public final static String smartTimestamp = "clts";
    public final static String conversationTs = "cts";

	public final static String userInteractionEnable = "enable_user_interactions";

	public final static String originalSender = "original_sender";

	public final static String unsubscribe = "unsubscribe";

	public final static String phoneVerified = "phone_verified";

	public final static String timestamp = "timestamp";

	public final static String vid = "vid";
	public final static String mtCallInviteEnvelope = "v";
	public final static String invite = "invite";

	public final static String autoDisconnectTimeout = "auto_disconnect_timeout";

	public final static String consumerUpsellSeldezoWorkDescription = "seldezoWorkDescription";
	public final static String consumerUpsellExtras = "extras";
	public final static String consumerUpsellTheme = "theme";
	public final static String consumerUpsellHeader = "header";
	public final static String consumerUpsellImage = "image";
	public final static String consumerUpsellTitle = "title";
	public final static String consumerUpsellSubtitle = "subtitle";
	public final static String consumerUpsellContent = "content";
	public final static String consumerUpsellContentTitle = "title";
	public final static String consumerUpsellContentSubtitle = "subtitle";
	public final static String consumerUpsellButtonText = "buttonText";
	public final static String consumerUpsellButtonUrl = "buttonUrl";
	public final static String consumerUpsellDeviceName = "deviceName";
	public final static String consumerUpsellUpsellTitle = "upsellTitle";
	public final static String consumerUpsellUpsellSubtitle = "upsellSubtitle";
	public final static String consumerUpsellKeyword = "keyword";

	public final static String tokenType = "tokenType";

	public final static String details = "details";

	public final static String takenTimestamp = "tts";

	public final static String invitedOn = "invited_on";
	public final static String expires = "expires";

	public final static String subscribersOffline = "subscribers_offline";

	public final static String productId = "productId";

	public final static String pictureReview = "review";
	public final static String pictureReviewer = "reviewed_by";
	public final static String pictureApproved = "approved";
	public final static String pictureAlreadyApproved = "already approved";
	public final static String pictureAlreadyDeclined = "already declined";

	public final static String allowAlerts = "allow_alerts";
	public final static String allowLocations = "allow_locations";

	public final static String profilePath = "path";
	public final static String profilePathAvailable = "available";

	public final static String presignedUrl = "presigned_url";

	/**
	 * Every LT header built in this class ends with a cl line giving the byte count of what
	 * follows the blank line; getConfirm and getSnKeepAlive write cl:0 because they carry no body.
	 */
	public final static String ltContentLength = "cl";

	/**
	 * Same text as pn, so the two names are interchangeable as keys.
	 */
	public final static String pushNotificationAccountId = "pn";

	public final static String dispatcher = "dispatcher";

	public final static String createdBy = "created_by";

	/**
	 * Same text as ltContentType; ctJson is the value getCommandHeaderEx writes when no
	 * contentType is given.
	 */
	public final static String contentType = "ct";
	public final static String ctJson = "json";
	public final static String ctJsonPlus = "j+";
	public final static String ctImageJpeg = "image/jpeg";

	public final static String author = "author";

	public final static String maxVoiceMessageDuration = "maxVoiceMessageDuration";
	public final static String channelProtected = "channel_protected";

	public final static String authorFullName = "author_full_name";

	public final static String for_role = "for_role";

	public final static String allowTextMessages = "allow_text_messages";
	
	public final static String emergencyOnly = "emergency_only";
	
	public final static String kickMessage = "kick_message";
	public final static String kickSignature = "kick_signature";

	public final static String transcription = "transcription";
	public final static String transcriptionError = "transcription_error";

	public final static String envelopeTypes = "envelope_types";
	public final static String alwaysOn = "always_on";

	public final static String smartMutedListEdit = "edit_muted_list";
	public final static String smartContactBlock = "block_contact";
	public final static String smartContactUnblock = "unblock_contact";
	public final static String smartContactAdd = "add_contact";
	public final static String smartContactRemove = "remove_contact";
	public final static String smartContactDecline = "decline_contact";
	public final static String smartChannelConnect = "channel_connect";
	public final static String smartChannelDisconnect = "channel_disconnect";
	public final static String smartListEdit = "edit_list";
	public final static String smartContactListEdit = "edit_buddy_list";

	/**
	 * A list of supported audio codecs.
	 */
	public final static String codecAmr = "amr";
	/**
	 * parseAudioCodecString matches the texts of codecAmr and codecOpus ignoring case, returning 2
	 * for amr and 4 for opus.
	 */
	public final static String codecOpus = "opus";

	/**
	 * Codec parameter: bitrate.
	 */
	public final static String codecBitrate = "bitrate";

	/**
	 * Codec parameter: frame size.
	 */
	public final static String codecFrameSize = "frameSize";

	/**
	 * Codec parameter: sample rate.
	 */
	public final static String codecSampleRate = "sampleRate";

	/**
	 * Codec parameter: number of frames per packet.
	 */
	public final static String codecFramePerPacket = "framesPerPacket";

	public final static String audio = "audio";

	public final static String statusViewed = "viewed";

	public final static String onBehalfOf = "on_behalf";

	public final static String six_months = "six_months";

	public final static String history = "history";

	public final static String receiveTimestamp = "receive_ts";
	public final static String responseTimestamp = "response_ts";

	public final static String sentTimestampMs = "sts_ms";

	public final static String address = "address";
	public final static String aiMessageError = "ai_message_error";
	public final static String aiModeOnboarding = "ai_onboarding";
	public final static String alert = "alert";
	public final static String altServer = "alt_server";
	public final static String app = "app";
	public final static String awaitingAuthorization = "awaiting_auth";
	public final static String away = "away";
	public final static String blocked = "blocked";
	public final static String buddyList = "buddy_list";
	public final static String busy = "busy";
	public final static String channelKick = "channel_kick";
	public final static String channelMute = "channel_mute";
	public final static String channelUnmute = "channel_unmute";
	public final static String channelUpdateInfo = "channel_update_info";
	public final static String checkUser = "check_user";
	public final static String checkUsername = "check_username";
	public final static String clientSettings = "client_settings";
	public final static String codecHeader = "codec_header";
	public final static String command = "command";
	public final static String commandChannelReportMute = "channel_report_mute";
	public final static String connectedUsers = "connected_users";
	public final static String connectionCookie = "connection_cookie";
	public final static String connectionUnreliable = "connection_unreliable";
	public final static String consoleAdminSignedIn = "result";
	public final static String contactInvitationResponse = "contact_invitation_response";
	public final static String conversations = "conversations";
	public final static String currentScheduleState = "current_schedule_state";
	public final static String dispatchBroadcast = "broadcast";
	public final static String dispatchCallId = "call_id";
	public final static String dispatchGetCalls = "get_calls";
	public final static String downloadHistory = "load_history";
	public final static String downloadHistoryMessages = "load_history_messages";
	/**
	 * The letter e is also the value of mtInteractiveEnvelope and pnTypeEnvelope.
	 */
	public final static String expiration = "e";
	public final static String featuresOff = "foff";
	public final static String filter = "filter";
	public final static String finalPart = "final_part";
	public final static String from = "from";
	/**
	 * Same strings as latitude and longitude, so either pair of names reads the same keys.
	 */
	public final static String geotrackerLatitude = "latitude";
	public final static String geotrackerLongitude = "longitude";
	public final static String getChannelAdminDetails = "channel_admin_details";
	public final static String getChannelAlertSubscribers = "get_channel_alert_subscribers";
	public final static String getChannelUserDetails = "channel_user_details";
	public final static String getMetadata = "get_metadata";
	public final static String getPinnedMessages = "get_pinned_messages";
	public final static String getSubscribersEx = "get_subscribers_ex";
	public final static String getTasks = "get_tasks";
	public final static String getUserInfo = "get_user_info";
	public final static String headphones = "headphones";
	public final static String host = "host";
	public final static String images = "images";
	public final static String invitationAccepted = "invitation_accepted";
	public final static String kicked = "kicked";
	public final static String level = "level";
	public final static String licensed = "licensed";
	public final static String limit = "limit";
	public final static String listHash = "listhash";
	public final static String local = "local";
	public final static String logonCookie = "logon_cookie";
	public final static String logonInit = "logon_init";
	public final static String mediaData = "media_data";
	public final static String mediaThumb = "media_thumb";
	public final static String mediaType = "media_type";
	public final static String messageEnd = "end_message";
	/**
	 * reason and disconnect here are the same texts as emergencyEndReason and
	 * emergencyEndReasonDisconnect.
	 */
	public final static String messageEndReason = "reason";
	public final static String messageEndReasonDisconnect = "disconnect";
	public final static String messageEndReasonEmergency = "emergency";
	public final static String messageEndReasonMaxVoiceDuration = "max_voice_duration";
	public final static String messageEndReasonTalkPriority = "talk_priority";
	public final static String messageSetup = "message_setup";
	public final static String method = "method";
	public final static String mtChannelAlert = "c";
	public final static String mtInteractiveEnvelope = "e";
	public final static String mtServiceEnvelope = "s";
	public final static String mtUserCallAlert = "a";
	public final static String navDestination = "nav";
	public final static String network = "network";
	public final static String neverSignedIn = "never_signed_in";
	public final static String offlineMessagesGet = "offline_get";
	public final static String online = "online";
	public final static String partialUnsubscribe = "part_unsubscribe";
	public final static String paypal = "paypal";
	public final static String pinMessage = "pin_message";
	public final static String pinnedBy = "pinned_by";
	/**
	 * Static and non-final, starting as an empty string; setPlatformName replaces it, and every
	 * reader in the process sees the latest value.
	 */
	public static String platformName = "";
	public static String platformType = "";
	public final static String playIntro = "play_intro";
	/**
	 * These letters coincide with the mt codes (c, e, a, i, l, t), so a value equal to one pn type
	 * also equals the matching mt constant.
	 */
	public final static String pnTypeChannelCallAlert = "c";
	public final static String pnTypeEnvelope = "e";
	public final static String pnTypeTrialNetworkEngagement = "n";
	public final static String pnTypeUserCallAlert = "a";
	public final static String pnTypeUserImage = "i";
	public final static String pnTypeUserJoin = "j";
	public final static String pnTypeUserLocation = "l";
	public final static String pnTypeUserText = "t";
	public final static String profilePictureTimestamp = "ti";
	public final static String profileTimestamp = "profile_ts";
	public final static String profiles = "profiles";
	public final static String publicKey = "public_key";
	public final static String publicKeyGet = "get_public_key";
	public final static String recipients = "recipients";
	public final static String reconnect = "reconnect";
	/**
	 * reconnectAddress and reconnectMethod hold the same texts as address and method.
	 */
	public final static String reconnectAddress = "address";
	public final static String reconnectMethod = "method";
	public final static String reconnectMethodDelayed = "delayed";
	public final static String reconnectMethodFull = "full";
	public final static String reconnectMethodQuick = "quick";
	public final static String regexPhrase = "regex_phrase";
	public final static String release = "release";
	public final static String rollback = "rollback";
	public final static String scheduleStates = "schedule_states";
	public final static String sendLocation = "send_location";
	public final static String sender = "sender";
	public final static String setPasswordSecure = "set_password";
	public final static String signIn = "sign_in";
	public final static String signUpSecure = "sign_up";
	public final static String sleep = "sleep";
	public final static String statusErrorFatal = "error_fatal";
	public final static String statusErrorResend = "error_resend";
	public final static String statusReceived = "received";
	public final static String statusTextsAdmin = "admin";
	public final static String statusTextsOpen = "open";
	public final static String statusUpToDate = "up to date";
	public final static String stop = "stop";
	public final static String subscribe = "subscribe";
	public final static String suggestions = "suggestions";
	public final static String summarize = "summarize";
	public final static String summary = "summary";
	public final static String supernodes = "supernodes";
	/**
	 * Same text as awaitingAuthorization; tagContactTexts below likewise equals allowTextMessages.
	 */
	public final static String tagContactAwaitingAuth = "awaiting_auth";
	public final static String tagContactChannel = "channel";
	public final static String tagContactConnected = "connected";
	public final static String tagContactDescription = "description";
	public final static String tagContactIgnoreUntrusted = "ignore_untrusted";
	public final static String tagContactImages = "images";
	public final static String tagContactName = "name";
	public final static String tagContactOnlineCount = "onlineCount";
	public final static String tagContactOwner = "owner";
	public final static String tagContactPassHash = "passwordonlyhash";
	public final static String tagContactProfile = "profile";
	public final static String tagContactSubscribers = "subscribers";
	public final static String tagContactTags = "tags";
	public final static String tagContactTexts = "allow_text_messages";
	public final static String translations = "translations";
	public final static String translationsEnabled = "translations_enabled";
	public final static String trialNetworkDaysLeft = "trial_network_days_left";
	public final static String truncated = "truncated";
	public final static String twofa = "2fa";
	public final static String twofaAddress = "2fa_address";
	public final static String twofaCode = "2fa_code";
	public final static String twofaInvalid = "invalid code";
	public final static String unblocked = "unblocked";
	public final static String unmute = "unmute";
	public final static String unmuted = "unmuted";
	public final static String unpinMessage = "unpin_message";
	public final static String unpinnedBy = "unpinned_by";
	/**
	 * Static and non-final like platformName; only setUpdatePlatformName changes it.
	 */
	public static String updatePlatformName = "";
	public final static String updatedTs = "updated_ts";
	public final static String usersLeft = "users_left";
	public final static String usersScheduleUpdate = "users_schedule_update";
	public final static String value = "value";
	public final static String wait = "wait";
	public final static String wake = "wake";

	public static AesKey createAesKey(Crypto crypto)
	{
		// Each call asks crypto for newly generated key data and wraps it; getPacketEx uses this
		// for every packet sent without a caller-supplied AES key.
		return crypto.createAesKey(crypto.generateAesKeyData());
	}

	public static String encryptAndEncodeAesKey(RsaKeyPublic publicKey, AesKey key, boolean oaepPadding, Crypto crypto)
	{
		// RSA-encrypts the raw AES key bytes for the recipient using the padding mode chosen by
		// oaepPadding, then Base64-encodes them so the result fits on a text header line.
		// getPacketEx treats a null or empty result as failure and builds no packet.
		return crypto.encodeBase64(publicKey.encrypt(key.getKeyData(), oaepPadding));
	}

	// Builds the text "LT" header that precedes a packet's payload.
	private static byte[] getCommandHeaderEx(boolean addKeyVersion, byte[] data, String username, String cid, String rid,
			boolean sign, NetworkAddress route, String network, String encryptedKey, int originalContentLength,
			int uncompressedContentLength, int jsonLength, String command, String contentType, String packetId,
			boolean keepAlive, String messageType, RsaKeyPair keyPair, boolean oaepPadding)
	{
		String signature = null;
		// A null payload yields null; getPacketEx never reaches this with null data because it
		// returns earlier.
		if (data != null)
		{
			// The header is a series of tag:value lines after the LT line, in a fixed order,
			// closed by an empty line. Example: command x, no other options and five payload bytes
			// give LT, cmd:x, ct:json, cl:5 and then the blank line.
			StringBuilder builder = new StringBuilder("LT\n");
			if (!StringUtils.isNullOrEmpty(command))
			{
				builder.append("cmd:").append(command).append("\n");
			}
			// The ct line is always written; a null or empty contentType falls back to json, the
			// value of ctJson.
			builder.append("ct:");
			if (!StringUtils.isNullOrEmpty(contentType))
			{
				builder.append(contentType).append("\n");
			}
			else
			{
				builder.append("json\n");
			}
			if (keepAlive)
			{
				builder.append("ka:1\n");
			}
			// The key-version line appears only when no network name is given; with a non-empty
			// network the ki line is left out even if addKeyVersion is true.
			if (addKeyVersion && StringUtils.isNullOrEmpty(network))
			{
				builder.append("ki:3\n");
			}
			if (!StringUtils.isNullOrEmpty(packetId))
			{
				builder.append("id:").append(packetId).append("\n");
			}
			// un is written for any non-null username, even an empty one, and cid, rid, rt and
			// sign are nested inside, so they are dropped whenever username is null regardless of
			// the values passed for them.
			if (username != null)
			{
				builder.append("un:").append(username).append("\n");
				if (!StringUtils.isNullOrEmpty(cid))
				{
					builder.append("cid:").append(cid).append("\n");
				}
				if (!StringUtils.isNullOrEmpty(rid))
				{
					builder.append("rid:").append(rid).append("\n");
				}
				if (route != null)
				{
					// The route is written with toString(false), while getConfirm writes its
					// target with toString(true).
					builder.append("rt:").append(route.toString(false)).append("\n");
				}
				// The signature covers the bytes passed as data, which from getPacketEx is the
				// final payload after compression and encryption. If the key pair is null or not
				// valid, or signing yields an empty string, the sign line is left out and the
				// header is still returned.
				if (sign)
				{
					if (keyPair != null && keyPair.isValid())
					{
						signature = keyPair.getKeyPrivate().sign(data);
					}
					if (!StringUtils.isNullOrEmpty(signature))
					{
						builder.append("sign:").append(signature).append("\n");
					}
				}
			}
			if (!StringUtils.isNullOrEmpty(network))
			{
				builder.append("nw:").append(network).append("\n");
			}
			// A null encryptedKey means no key line; getPacketEx passes null whenever publicKey is
			// null.
			if (encryptedKey != null)
			{
				builder.append("key:").append(encryptedKey).append("\n");
			}
			// pad:oaep depends only on oaepPadding, so it is written even when no key line was
			// written.
			if (oaepPadding)
			{
				builder.append("pad:oaep\n");
			}
			// getPacketEx passes -1 for a skipped step, and the greater-than-zero tests turn that
			// into an absent line; a real length of zero is also omitted. ocl carries the size
			// before encryption and icl the size before compression.
			if (originalContentLength > 0)
			{
				builder.append("ocl:").append(originalContentLength).append("\n");
			}
			if (uncompressedContentLength > 0)
			{
				builder.append("icl:").append(uncompressedContentLength).append("\n");
			}
			if (!StringUtils.isNullOrEmpty(messageType))
			{
				builder.append("mt:").append(messageType).append("\n");
			}
			// jl appears only for a positive jsonLength, which
			// getEncryptedSignedUncompressedPacket and the jsonLength overload of
			// getPacketWithMessageType can pass; the other builders pass 0.
			if (jsonLength > 0)
			{
				builder.append("jl:").append(jsonLength).append("\n");
			}
			// cl is the length of data as given, which from getPacketEx is the final payload, so
			// it counts exactly the bytes joined after the header. The second newline produces the
			// blank line that closes the header.
			builder.append("cl:").append(data.length).append("\n\n");
			// Encodes the header text as UTF-8, so non-ASCII characters in fields such as username
			// occupy more than one byte each.
			return StringUtils.toUtf8(builder.toString());
		}
		return null;
	}

	public static byte[] getConfirm(String cid, String rid, NetworkAddress to)
	{
		// Both cid and rid are required; if either is null nothing is built and null is returned.
		// Example: cid a, rid b and no target give LT, ct:confirm, cid:a, rid:b, cl:0 and a blank
		// line.
		if (cid != null && rid != null)
		{
			StringBuilder builder = new StringBuilder("LT\nct:confirm\ncid:");
			builder.append(cid).append("\nrid:");
			builder.append(rid).append("\ncl:0\n");
			// Here the to line follows cl:0, unlike getCommandHeaderEx, which always writes cl
			// last.
			if (to != null)
			{
				builder.append("to:").append(to.toString(true)).append("\n");
			}
			// The appended newline adds the blank line that ends the header; no body follows
			// because cl is 0.
			return StringUtils.toUtf8(builder.append("\n").toString());
		}
		return null;
	}

	public static byte[] getEncryptedSignedPacket(boolean addKeyVersion, byte[] data, String username, String cid,
			String rid, String network, NetworkAddress route, String command, String contentType, String packetId,
			RsaKeyPublic publicKey, boolean compress, String messageType, RsaKeyPair keyPair, boolean oaepPadding,
			Crypto crypto)
	{
		// Always signed and with a new AES key per packet because aesKey is null. Since && binds
		// tighter than ||, compression is on when compress is true or data is longer than 1024
		// bytes: 1025 bytes are compressed even with compress false, 1024 are not. Encryption
		// still depends on publicKey; with a null publicKey getPacketEx sends the payload
		// unencrypted.
		return getPacketWithMessageType(addKeyVersion, data, username, cid, rid, true, network, route, command,
				contentType, packetId, publicKey, null, compress || data != null && data.length > 1024, messageType,
				keyPair, oaepPadding, crypto);
	}

	public static byte[] getEncryptedSignedUncompressedPacket(boolean addKeyVersion, byte[] data, String username,
			String cid, String rid, String network, NetworkAddress route, String command, int jsonLength,
			String contentType, String packetId, RsaKeyPublic publicKey, RsaKeyPair keyPair, boolean oaepPadding,
			Crypto crypto)
	{
		// Signed and never compressed, whatever the data size; jsonLength is passed on, so a
		// positive value adds a jl line. keepAlive is off and no message type is set.
		return getPacketEx(addKeyVersion, data, username, cid, rid, true, network, route, command, jsonLength,
				contentType, packetId, publicKey, null, false, false, null, keyPair, oaepPadding, crypto);
	}

	public static byte[] getEncryptedUnsignedPacket(boolean addKeyVersion, byte[] data, String username, String cid,
			String rid, String network, NetworkAddress route, String command, String contentType, String packetId,
			RsaKeyPublic publicKey, boolean compress, RsaKeyPair keyPair, boolean oaepPadding, Crypto crypto)
	{
		// Same size rule as getEncryptedSignedPacket (compressed when compress is true or data
		// exceeds 1024 bytes), but sign is false, so no sign line is written and keyPair has no
		// effect on the header.
		return getPacket(addKeyVersion, data, username, cid, rid, false, network, route, command, contentType,
				packetId, publicKey, null, compress || data != null && data.length > 1024, keyPair, oaepPadding,
				crypto);
	}

	public static String getErrorMessage(String error)
	{
		// Builds {"error":"text"}, turning null into an empty value. The text is inserted without
		// JSON escaping, so an error containing a quote or backslash yields text that is not valid
		// JSON. Example: no permission gives {"error":"no permission"}.
		return new StringBuilder("{\"error\":\"").append(error == null ? "" : error).append("\"}").toString();
	}

	public static byte[] getPacket(boolean addKeyVersion, byte[] data, String username, String cid, String rid,
			boolean sign, String network, NetworkAddress route, String command, String contentType, String packetId,
			RsaKeyPublic publicKey, AesKey aesKey, boolean compress, RsaKeyPair keyPair, boolean oaepPadding,
			Crypto crypto)
	{
		// Forwards with no message type, no JSON length and no keep-alive flag. Unlike the
		// getEncrypted variants there is no size threshold, so only compress decides compression,
		// and a caller-supplied aesKey is used when publicKey is set.
		return getPacketWithMessageType(addKeyVersion, data, username, cid, rid, sign, network, route, command,
				contentType, packetId, publicKey, aesKey, compress, null, keyPair, oaepPadding, crypto);
	}

	// Optionally compresses and encrypts the payload, then prepends the header.
	private static byte[] getPacketEx(boolean addKeyVersion, byte[] data, String username, String cid, String rid,
			boolean sign, String network, NetworkAddress route, String command, int jsonLength, String contentType,
			String packetId, RsaKeyPublic publicKey, AesKey aesKey, boolean compress, boolean keepAlive,
			String messageType, RsaKeyPair keyPair, boolean oaepPadding, Crypto crypto)
	{
		// payload always holds the current form of the data: the original, then the compressed
		// bytes, then the encrypted bytes.
		byte[] payload = data;
		if (data != null)
		{
			int uncompressedLength;
			if (compress)
			{
				// The size before compression goes into icl; -1 in the else branch keeps that line
				// out of the header.
				uncompressedLength = data.length;
				payload = new ZLibImpl().compress(data);
				// A failed compression abandons the whole packet instead of sending the data
				// uncompressed.
				if (payload == null)
				{
					return null;
				}
			}
			else
			{
				uncompressedLength = -1;
			}
			String encryptedKey;
			int unencryptedLength;
			if (publicKey != null)
			{
				// Recorded after compression, so when both steps run this is the compressed size.
				// Example: 2000 bytes that compress to 600 give icl:2000, ocl:600, and cl equal to
				// the encrypted length.
				unencryptedLength = payload.length;
				AesKey packetKey;
				// Without a caller key a new one is made for this packet; a supplied aesKey is
				// reused. Either way its bytes travel RSA-encrypted on the key line.
				if (aesKey == null)
				{
					packetKey = createAesKey(crypto);
				}
				else
				{
					packetKey = aesKey;
				}
				encryptedKey = encryptAndEncodeAesKey(publicKey, packetKey, oaepPadding, crypto);
				// If the AES key could not be wrapped for the recipient, null is returned; going
				// on would encrypt the payload with a key the header does not carry.
				if (encryptedKey == null || encryptedKey.isEmpty())
				{
					return null;
				}
				payload = packetKey.encrypt(payload);
			}
			else
			{
				// Without a recipient key the payload goes out unencrypted and any aesKey argument
				// is ignored; -1 keeps the ocl line out.
				encryptedKey = null;
				unencryptedLength = -1;
			}
			// The header is built from the final payload, so its cl line and signature match the
			// bytes that follow it.
			return Arrays.join(getCommandHeaderEx(addKeyVersion, payload, username, cid, rid, sign, route, network,
					encryptedKey, unencryptedLength, uncompressedLength, jsonLength, command, contentType, packetId,
					keepAlive, messageType, keyPair, oaepPadding), payload);
		}
		// Null data yields null without touching the compression or crypto objects.
		return null;
	}

	public static byte[] getPacketWithKeepAlive(boolean addKeyVersion, byte[] data, String username, String cid,
			String rid, boolean sign, String network, NetworkAddress route, String command, String contentType,
			String packetId, RsaKeyPublic publicKey, AesKey aesKey, boolean compress, RsaKeyPair keyPair,
			boolean oaepPadding, Crypto crypto)
	{
		// The only builder that sets keepAlive, which adds ka:1 to the header; jsonLength is 0 and
		// there is no message type.
		return getPacketEx(addKeyVersion, data, username, cid, rid, sign, network, route, command, 0, contentType,
				packetId, publicKey, aesKey, compress, true, null, keyPair, oaepPadding, crypto);
	}

	public static byte[] getPacketWithMessageType(boolean addKeyVersion, byte[] data, String username, String cid,
			String rid, boolean sign, String network, NetworkAddress route, String command, String contentType,
			String packetId, RsaKeyPublic publicKey, AesKey aesKey, boolean compress, String messageType,
			RsaKeyPair keyPair, boolean oaepPadding, Crypto crypto)
	{
		// Passing jsonLength 0 means no jl line; the overload taking jsonLength is needed to
		// include one.
		return getPacketEx(addKeyVersion, data, username, cid, rid, sign, network, route, command, 0, contentType,
				packetId, publicKey, aesKey, compress, false, messageType, keyPair, oaepPadding, crypto);
	}

	public static byte[] getRlKeepAlive(String suffix)
	{
		// Not an LT header: just the two letters RL followed by the suffix, or RL alone when
		// suffix is null. Example: suffix 5 gives the UTF-8 bytes of RL5.
		return StringUtils.toUtf8(suffix != null ? "RL".concat(suffix) : "RL");
	}

	public static byte[] getSnKeepAlive(String username, String network)
	{
		// Fixed-format LT keep-alive with content type snka and no body (cl:0). username is
		// appended without a null check, and StringBuilder writes a null as the four characters
		// null.
		StringBuilder builder = new StringBuilder("LT\nct:snka\nun:");
		builder.append(username).append("\ncl:0\n");
		// nw is added only for a non-empty network; unlike getCommandHeaderEx there is no ki, id
		// or other optional line.
		if (!StringUtils.isNullOrEmpty(network))
		{
			builder.append("nw:").append(network).append("\n");
		}
		return StringUtils.toUtf8(builder.append("\n").toString());
	}

	public static String getStatusString(int status)
	{
		// Reverses parseStatusString for the codes it returns, except that 2 and every unlisted
		// value, negative ones included, fall to online. Example: 4 gives away, 2 gives online, 7
		// also gives online. parseStatusString has no case for offline, but unrecognised text
		// parses to 0, which maps back to offline here.
		switch (status)
		{
			case 0:
				return "offline";
			case 1:
				return "standby";
			case 3:
				return "busy";
			case 4:
				return "away";
			case 5:
				return "headphones";
			default:
				return "online";
		}
	}

	public static String getSuccessMessage()
	{
		// Fixed JSON body whose key and value are the texts of status and commandSuccess.
		return "{\"status\":\"success\"}";
	}

	public static byte[] getTcpAudioHeader(String to, int messageId, int packetId, int duration, int contentLength)
	{
		// A null target yields null. contentLength is copied into cl as given and not checked
		// against any payload. Example: to x, messageId 7, packetId 1, duration 60 and
		// contentLength 320 give LT, to:x, ct:a, mid:7, pid:1, dur:60, cl:320 and a blank line.
		if (to != null)
		{
			StringBuilder builder = new StringBuilder("LT\nto:");
			builder.append(to).append("\nct:a\nmid:");
			builder.append(messageId).append("\npid:");
			builder.append(packetId).append("\ndur:");
			builder.append(duration).append("\ncl:");
			builder.append(contentLength).append("\n\n");
			return StringUtils.toUtf8(builder.toString());
		}
		return null;
	}

	// Little-endian layout: 16-bit tag, 32-bit message id, 16-bit packet id.
	public static byte[] getUdpAudioHeader(int messageId, int packetId, int tag)
	{
		// Always eight bytes; bits of tag and packetId above the low 16 are dropped. The top byte
		// of messageId comes from masking then an arithmetic shift, but the byte cast keeps only
		// the low eight bits, so negative ids still give their top byte. Example: messageId
		// 0x01020304, packetId 0x0506 and tag 0x0708 give 08 07 04 03 02 01 06 05.
		return new byte[]{(byte) (tag & 0xff), (byte) ((tag & 0xff00) >> 8), (byte) (messageId & 0xff),
				(byte) ((messageId & 0xff00) >> 8), (byte) ((0xff0000 & messageId) >> 16),
				(byte) ((messageId & ~0xffffff) >> 24), (byte) (packetId & 0xff), (byte) ((packetId & 0xff00) >> 8)};
	}

	public static int parseAudioCodecString(String codecName)
	{
		// Matching ignores case, so AMR or OPUS are accepted; null and any other name return 0.
		// Example: Opus gives 4.
		if (codecName != null)
		{
			if (codecName.equalsIgnoreCase("amr"))
			{
				return 2;
			}
			if (codecName.equalsIgnoreCase("opus"))
			{
				return 4;
			}
		}
		return 0;
	}

	public static int parsePlatformString(String platformString)
	{
		// Case-insensitive match against the texts of platformDesktop, platformMobile,
		// platformWindows, platformAndroid, platformIos and platformRadioGw. The results are
		// distinct powers of two (1, 2, 1<<16, 1<<18, 1<<19, 1<<20), so any of them can be
		// combined with bitwise OR without overlap. null and every other text give 0.
		if (platformString != null)
		{
			if (platformString.equalsIgnoreCase("desktop"))
			{
				return 1;
			}
			if (platformString.equalsIgnoreCase("mobile"))
			{
				return 2;
			}
			if (platformString.equalsIgnoreCase("windows"))
			{
				return 65536;
			}
			if (platformString.equalsIgnoreCase("android"))
			{
				return 262144;
			}
			if (platformString.equalsIgnoreCase("ios"))
			{
				return 524288;
			}
			if (platformString.equalsIgnoreCase("radio gateway"))
			{
				return 1048576;
			}
		}
		return 0;
	}

	public static int parseStatusString(String statusString)
	{
		// Case-insensitive; the codes match getStatusString's cases (standby 1, online 2, busy 3,
		// away 4, headphones 5). null, offline and any other text give 0. Example: Busy gives 3.
		if (statusString != null)
		{
			if (statusString.equalsIgnoreCase("online"))
			{
				return 2;
			}
			if (statusString.equalsIgnoreCase("away"))
			{
				return 4;
			}
			if (statusString.equalsIgnoreCase("busy"))
			{
				return 3;
			}
			if (statusString.equalsIgnoreCase("headphones"))
			{
				return 5;
			}
			if (statusString.equalsIgnoreCase("standby"))
			{
				return 1;
			}
		}
		return 0;
	}

	public static void setPlatformName(String platformName)
	{
		// Stores the value exactly as given, null included, in the static field seen by every user
		// of the class in this process; nothing here checks it.
		Protocol.platformName = platformName;
	}

	public static void setPlatformType(String platformType)
	{
		// Same pattern as setPlatformName: the value, null included, replaces the shared static
		// platformType.
		Protocol.platformType = platformType;
	}

	public static void setUpdatePlatformName(String updatePlatformName)
	{
		// Same pattern as setPlatformName: the value, null included, replaces the shared static
		// updatePlatformName.
		Protocol.updatePlatformName = updatePlatformName;
	}

	public static byte[] getEncryptedSignedPacket(boolean addKeyVersion, byte[] data, String username, String cid,
			String rid, String network, NetworkAddress route, String command, String contentType, String packetId,
			RsaKeyPublic publicKey, boolean compress, RsaKeyPair keyPair, boolean oaepPadding, Crypto crypto)
	{
		// Overload without a message type: forwards null as messageType and keeps the signing and
		// 1024-byte compression rule of the other getEncryptedSignedPacket.
		return getEncryptedSignedPacket(addKeyVersion, data, username, cid, rid, network, route, command, contentType,
				packetId, publicKey, compress, null, keyPair, oaepPadding, crypto);
	}

	public static byte[] getPacketWithMessageType(boolean addKeyVersion, byte[] data, String username, String cid,
			String rid, boolean sign, String network, NetworkAddress route, String command, String contentType,
			String packetId, RsaKeyPublic publicKey, AesKey aesKey, boolean compress, String messageType,
			RsaKeyPair keyPair, boolean oaepPadding, int jsonLength, Crypto crypto)
	{
		// Like the other getPacketWithMessageType, but passes jsonLength on, so a positive value
		// adds a jl line to the header.
		return getPacketEx(addKeyVersion, data, username, cid, rid, sign, network, route, command, jsonLength,
				contentType, packetId, publicKey, aesKey, compress, false, messageType, keyPair, oaepPadding, crypto);
	}

	// Estimates the RSA key size in bits from the length of its encoded form.
	public static int detectRsaKeySize(int encodedLength)
	{
		// Each bound is an exclusive upper limit checked in ascending order, so the first match
		// wins. Example: 162 gives 1024, 392 gives 2048, 599 gives 3072 and 600 gives 4096. Zero
		// or negative lengths give 512, and anything of 600 or more gives 4096.
		if (encodedLength < 100)
		{
			return 512;
		}
		if (encodedLength < 200)
		{
			return 1024;
		}
		if (encodedLength < 400)
		{
			return 2048;
		}
		if (encodedLength < 600)
		{
			return 3072;
		}
		return 4096;
	}
}
