/*
 * Handles one visual voicemail service over IMAP and data SMS. Data texts of the form
 * //VVM:ACTION:key=value;... become SmsCommand results: STATUS texts save server, credential and
 * limit settings to prefs, and SYNC texts ask for a message update. The same prefs later decide
 * the connection state, the service number and the duration and PIN limits. Voicemail headers take
 * duration, callback number and sender from X-MCP headers, and greetings are read from and
 * uploaded to the Greetings folder, where the $CNS-Greeting-On flag marks the active one.
 */
package com.norrira.cellcomvisualvoicemail.network.imap;

import android.annotation.SuppressLint;
import android.telephony.SmsMessage;
import android.util.Log;

import com.norrira.cellcomvisualvoicemail.network.ConnectionResult.ErrorCode;
import com.norrira.cellcomvisualvoicemail.network.ConnectionBase.ConnectionState;
import com.norrira.cellcomvisualvoicemail.network.Connection;
import com.norrira.cellcomvisualvoicemail.network.InboxResult;
import com.norrira.cellcomvisualvoicemail.network.TextResult;
import com.norrira.cellcomvisualvoicemail.sms.SmsCommand;
import com.norrira.cellcomvisualvoicemail.sms.SmsCommand.SmsAction;
import com.norrira.cellcomvisualvoicemail.sms.SmsPayloadBuilder;
import com.norrira.cellcomvisualvoicemail.sms.SmsSender;
import com.norrira.cellcomvisualvoicemail.util.StringUtils;
import com.sun.mail.iap.Argument;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import app.data.PrefsStore;
import app.greeting.Greeting;
import app.greeting.GreetingType;
import app.message.MessageBuilder;
import app.message.NamedDate;
import app.message.VoicemailItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

public class VvmImapClient extends ImapClient {

	public VvmImapClient(PrefsStore preferences,
			Connection connection) {
		super(preferences, connection);
	}


	/**
	 * Splits on both ':' and ';', so "//VVM:STATUS:srv=h;ipt=143" gives //VVM, STATUS, srv=h and
	 * ipt=143. The first token without '=' that is not //VVM becomes the action, and each
	 * key=value token goes into the map. STATUS goes on to applySettings and SYNC to handleEvent;
	 * any other action, or none, yields NOTHING.
	 */
	private SmsCommand parseCommand(String command, SmsPayloadBuilder builder) throws IOException {

		StringTokenizer st = new StringTokenizer(command, ":;");
		Map<String, String> parameterMap = new HashMap<String, String>();

		String token = null;
		String action = null;
		String currentKey = null;

		while ( st.hasMoreTokens() ){

			token = st.nextToken();
			if ( token.contains("=")){
				// Splits at the first '=', so "pw=a=b" gives key pw and value a=b; a key seen
				// twice keeps its last value.
				String[] pair = { token.substring(0, token.indexOf("=")) , token.substring(token.indexOf("=") + 1 )};	
				currentKey = pair[0];
				parameterMap.put(pair[0], pair[1]);
			} else if (action == null && !token.equalsIgnoreCase("//VVM")) {
				action = token;
			} else if (token.equals("//VVM")) {
				continue;
			} else if (currentKey != null) {
				// parameter values that contain ':' (mainly the date) were split by the tokenizer
				parameterMap.put(currentKey, parameterMap.get(currentKey)+":"+token);
			}

		}

		if (action != null) {

			builder.setRecognized(true);

			if (action.equalsIgnoreCase("STATUS")) {

				builder.setCommandType("Status");

				return applySettings(parameterMap, builder);

			} else if (action.equalsIgnoreCase("SYNC")) {

				builder.setCommandType("Sync");

				return handleEvent(parameterMap, builder);
			}
		} 

		return new SmsCommand(SmsAction.NOTHING);
	}

	/**
	 * Stores only the keys present in the text and leaves other prefs as they were; a connection
	 * check is asked for only when host, user name and password all arrive in this same text.
	 */
	private SmsCommand applySettings(Map<String, String> parameterMap, SmsPayloadBuilder builder) throws IOException {

		String host = parameterMap.get("srv");
		String port = parameterMap.get("ipt");

		if(host != null && port != null){			
			prefs.setDullahanCredentials(host, port);
		}		

		String serviceNumber = parameterMap.get("dn");
		if(serviceNumber != null){
			prefs.setNevermore(serviceNumber);
		}

		String userName = parameterMap.get("u");
		if(userName != null){
			builder.maskCredential(userName);
			prefs.setNucklavee(userName);
		}

		String password = parameterMap.get("pw");
		if(password != null){
			builder.maskCredential(password);
			prefs.setDryad(password);
		}

		String maxGreetingLength = parameterMap.get("g_len");
		if(maxGreetingLength != null){
			// Integer.parseInt throws NumberFormatException for a non-numeric value, which ends
			// this call and parseCommand with no command, while settings saved above stay saved.
			prefs.setMaxGreetingLength(Integer.parseInt(maxGreetingLength));
		}

		String maxSignatureLength = parameterMap.get("vs_len");
		if(maxSignatureLength != null){
			prefs.setMaxVsLength(Integer.parseInt(maxSignatureLength));
		}

		String maxPinLength = parameterMap.get("pw_length");
		if(maxPinLength != null){
			prefs.setMaxPinLength(Integer.parseInt(maxPinLength));
		}

		// For example, srv, u and pw without ipt store the host with port "-1" through
		// setProfessorCredentials and return CHECK_CONNECTION, while setDullahanCredentials was
		// skipped above for lack of a port.
		if ((host != null) && (userName != null) && (password != null)) {

			if (port == null) {
				port = "-1";
			}

			prefs.setCredentials(userName, password);
			prefs.setProfessorCredentials(host, port);

			return new SmsCommand(SmsAction.CHECK_CONNECTION);
		}


		return new SmsCommand(SmsAction.NOTHING);
	}

	/**
	 * Adds each header name with all its values; a name that occurs twice in the message is added
	 * twice, each time with the full list.
	 */
	private void copyHeaders(MessageBuilder builder, Message source) throws MessagingException{
		for(Header item: Collections.list(source.getAllHeaders())){
			List<String> headerList = Arrays.asList(source.getHeader(item.getName()));
			builder.addParameter(item.getName(), headerList);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private SmsCommand handleEvent(Map<String, String> parameterMap, SmsPayloadBuilder builder) {

		String eventCode = parameterMap.get("ev");

		if ( eventCode.equalsIgnoreCase("NM")) {	// New message event
			try{
				// Long.parseLong throws NumberFormatException for a missing or non-numeric id; it
				// is only printed, so the id stays unset and the event is still handled.
				builder.setMessageId(Long.parseLong(parameterMap.get("id")));				
			} catch (NumberFormatException e){
				e.printStackTrace();
			}

			String messageCaller = parameterMap.get("s");

			String messageCount = parameterMap.get("c");
			String lastMessageDate = parameterMap.get("dt");

			builder.setExtraInfo(messageCaller);

			SmsCommand result = new SmsCommand(SmsAction.UPDATE_MESSAGES);

			// Count and date are used only together. The date was rejoined by parseCommand from
			// the pieces its ':' split off and must match dd/MM/yyyy HH:mm Z; on a ParseException
			// neither the last message nor the count is set.
			if ((messageCount != null) && (lastMessageDate != null)) {

				SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm Z");
				try {
					Date dateSent = dateFormatter.parse(lastMessageDate);
					result.setLastMessage(new NamedDate(messageCaller, dateSent));
					result.setCount(Integer.parseInt(messageCount));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			return result;

		} else if (eventCode.equalsIgnoreCase("MBU")) {

			return new SmsCommand(SmsAction.UPDATE_MESSAGES);

		} else {

			return new SmsCommand(SmsAction.NOTHING);

		}
	}

	/**
	 * A stored limit of zero or less is replaced by 120; the two methods below do the same with 99
	 * and 4.
	 */
	private int getMaxGreetingDuration() {
		int result = prefs.getMaxGreetingLength();
		if(result <= 0){
			result = 120;
		}
		return result;
	}

	private int getMaxPinLength() {
		int result = prefs.getMaxPinLength();
		if(result <= 0){
			result = 99;
		}
		return result;
	}

	private int getSignatureDuration() {
		int result = prefs.getMaxVsLength();
		if(result <= 0){
			result = 4;
		}
		return result;
	}

	@Override
	protected boolean isRetryable(Exception e) {
		return false;
	}

	private String getServiceNumber() {
		String fromPref = prefs.getNevermore();
		return StringUtils.isEmpty(fromPref) ? "9966" : fromPref;
	}

	@Override
	protected Argument buildArgument(String newPassword, String oldPassword) {
		Argument argument = new Argument();

		argument.writeString("PWD=" + newPassword);
		argument.writeString("OLD_PWD=" + oldPassword);
		return argument;
	}

	protected String getActiveGreetingFlag() {
		return "$CNS-Greeting-On";
	}

	@Override
	public String getFileExtension() {
		return "wav";
	}

	@Override
	protected void deleteGreetings() {
		runAction(new SetFlagsAction(getGreetingsFolderName(), new Flags(Flags.Flag.DELETED), true));
	}

	/**
	 * Both voice signature types are limited by getSignatureDuration, every other type by
	 * getMaxGreetingDuration.
	 */
	@Override
	public int getMaxDuration(Greeting greetingItem) {
		if (greetingItem.getType().equals(GreetingType.TYPE_VOICE_SIGNATURE)
				|| greetingItem.getType().equals(GreetingType.TYPE_TEMP_VOICE_SIGNATURE)) {
			return this.getSignatureDuration();
		} else {
			return this.getMaxGreetingDuration();
		}
	}

	@Override
	protected VoicemailItem parseMessage(Message incoming, IMAPFolder folder) {
		IMAPMessage message = (IMAPMessage) incoming;		

		try {
			MessageBuilder builder = buildMessageRecord(message, folder);

			String[] headerValues = message.getHeader("X-MCPDuration");
			if (headerValues != null && headerValues.length > 0) {
				builder.setDuration(Integer.parseInt(headerValues[0]));
			}

			headerValues = message.getHeader("X-MCPCallbackNumber");
			if (headerValues != null && headerValues.length > 0) {
				builder.setNumber(headerValues[0]);
			}

			headerValues = message.getHeader("X-MCPFrom");
			if (headerValues != null && headerValues.length > 0) {
				builder.setFrom(headerValues[0]);
			}
			
			copyHeaders(builder, incoming);
			return builder.build();
		} catch (MessagingException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getMimeType() {
		return "audio/wav";
	}


	@Override
	public TextResult changePassword(String oldPassword, String newPassword) {
    	// Only a new password no longer than getMaxPinLength reaches the server; with a stored
    	// limit of 6, a seven-character password returns the error result without any request.
    	if(newPassword.length() <= getMaxPinLength()){
    		return super.changePassword(oldPassword, newPassword);
    	} else{
    		return new TextResult(ErrorCode.PIN_TOO_SHORT);
    	}
	}

	@Override
	public SmsCommand receiveSms(SmsMessage[] msg) {
		return new SmsCommand(SmsAction.NOTHING);
	}

	@Override
	public SmsCommand receiveDataSms(List<String> texts, SmsPayloadBuilder builder) throws IOException {

		SmsCommand result = new SmsCommand(SmsAction.NOTHING); 

		if(texts == null || texts.size() <= 0 || !texts.get(0).startsWith("//VVM")) {
			return result;
		}

		for (String sms : texts) {
			Log.d("Stuff", "Processing message");

			SmsCommand command = parseCommand(sms, builder);

			// an update request takes precedence over a connection check
			if (command.getAction() == SmsAction.UPDATE_MESSAGES
					|| (command.getAction() == SmsAction.CHECK_CONNECTION && result
					.getAction() != SmsAction.UPDATE_MESSAGES)) {

				result = command;
			}
		}

		return result;
	}

	@Override
	protected void appendGreeting(final IMAPFolder folder, Greeting greeting, Session mailSession) throws IOException, MessagingException {

		// Only TYPE_VOICE_SIGNATURE is labelled voice-signature; every other type, the temporary
		// voice signature included, is sent as personal in both the subject and
		// X-CNS-Greeting-Type.
		final String typeName = greeting.getType().equals(GreetingType.TYPE_VOICE_SIGNATURE ) ? "voice-signature" : "personal";
		File greetingFile = connection.getFile(greeting.getFileName());
		String filePath = greetingFile.getAbsolutePath();

		MimeMessage message = new MimeMessage(mailSession);
		MimeMultipart multipart = new MimeMultipart();

		message.setSentDate(new Date(System.currentTimeMillis()));
		message.setSubject(typeName);		

		message.addHeader("X-CNS-Greeting-Type", typeName);

		MimeBodyPart att1 = new MimeBodyPart();

		DataSource ds;
		// ByteArrayDataSource reads the whole file into memory, so try-with-resources can close
		// the stream before the message is built.
		try (FileInputStream fin = new FileInputStream(filePath)) {
			ds = new ByteArrayDataSource(fin, "audio/amr");
		}

		att1.setDataHandler(new DataHandler(ds));

		multipart.addBodyPart(att1);

		message.setContent(multipart);
		message.addHeader("Content-Duration", Integer.toString(greeting.getDuration()));
		message.addHeader("MIME-Version", "1.0");
		message.addHeader("X-MCPMediaId", "53");
		message.addHeader("X-Priority", "1");

		message.saveChanges();

		att1.setHeader("Content-Type", "audio/amr; name=normal_greeting");

		// This is the same flag string that fetchGreetings looks for, so the uploaded greeting
		// reads back as active.
		message.setFlags(new Flags(getActiveGreetingFlag()), true);

		folder.appendMessages(new Message[] {message});
	}

	@Override
	public void activate(String version) {

		sendActivationSms(version);
	}

	public void sendActivationSms(String version) {

		String serviceNumber = getServiceNumber();

		SmsSender.getInstance().sendMessage(serviceNumber, "Activate:pv=12;ct=ExampleVVM-" + version + ";pt=5499;//VVM");
	}

	@Override
	public ConnectionState getConnectionStatus() {

		String userName = prefs.getNucklavee();
		String password = prefs.getDryad();
		String host = prefs.getDullahan();
		
		if(!StringUtils.isEmpty(userName) && !StringUtils.isEmpty(password) && !StringUtils.isEmpty(host)){
			return ConnectionState.CONNECTED;
		} else {
			return ConnectionState.NEEDS_HANDSHAKE;
		}
	}

	@Override
	public List<GreetingType> getSupportedTypes() {

		List<GreetingType> types = new ArrayList<GreetingType>();
		
		types.add(GreetingType.TYPE_DEFAULT);
		types.add(GreetingType.TYPE_VOICE_SIGNATURE);
		types.add(GreetingType.TYPE_PERSONAL);
		types.add(GreetingType.TYPE_MEETING);
		types.add(GreetingType.TYPE_VACATION);
		
		return types;
	}
	
	@Override
	protected InboxResult fetchGreetings() {

		MessageListAction action = new MessageListAction(this.getGreetingsFolderName(), Folder.READ_ONLY) {
			@Override
			public void execute() throws MessagingException {				
				messages = new LinkedList<Greeting>();

				Map<GreetingType, Greeting> found = new HashMap<GreetingType, Greeting>();

				boolean hasNormalGreeting = false;
				Message[] allmessages = this.folder.getMessages();

				for (Message message : allmessages) {
					GreetingType type = null;

					// A normal-greeting header gives TYPE_TEMP and a voice-signature header
					// TYPE_TEMP_VOICE_SIGNATURE. Any other value skips the message, and a message
					// without this header leaves type null and is skipped below.
					String[] headerValues = message.getHeader("X-CNS-Greeting-Type");
					if (headerValues != null && headerValues.length > 0) {
						String headerValue = headerValues[0];
						if (headerValue.equals("normal-greeting")) {
							type = GreetingType.TYPE_TEMP;
							hasNormalGreeting = true;
						} else if (headerValue.equals("voice-signature")) {
							type = GreetingType.TYPE_TEMP_VOICE_SIGNATURE;
						} else {
							continue;
						}
					}
					if (type != null) {
						Greeting greeting = found.get(type);
						Flags all = message.getFlags();					
						boolean isActive = all.contains("$CNS-Greeting-On");
						// The first message of a type is kept unless a later one is active while
						// the kept one is not: inactive then active keeps the second, and active
						// then active keeps the first.
						if (greeting == null
								|| (!greeting.isDefault() && isActive)) {
							greeting = new Greeting(type);

							// Stays -1 when the message has no Content-Duration header.
							int contentDuration = -1;

							headerValues = message.getHeader("Content-Duration");
							if (headerValues != null && headerValues.length > 0) {
								contentDuration = Integer.parseInt(headerValues[0]);
							}
							greeting.setDuration(contentDuration);
							greeting.setDefault(isActive);
							greeting.setPinned(true);
							// The folder UID serves as the greeting's timestamp.
							greeting.setTimestamp(this.folder.getUID(message));
							greeting.checkExists(VvmImapClient.this.connection.getFileStore());
							found.put(type, greeting);
						}
					}
				}
				// The values come from a HashMap, so the order of the list is not defined.
				for (Greeting value : found.values()) {
					this.messages.add(value);
				}

				// When a normal greeting exists, the voice signature is never reported as default,
				// even if its own message was flagged active.
				if (hasNormalGreeting) {
					Greeting item = found.get(GreetingType.TYPE_TEMP_VOICE_SIGNATURE);
					if (item != null) {
						item.setDefault(false);
					}
				}
			}
		};
		InboxResult result = new InboxResult();
		executeAction(action, result);

		result.setMessages(action.getMessages());

		return result;
	}


	@Override
	protected String getMailboxName() {
		return "INBOX";
	}

	@Override
	protected String getGreetingsFolderName() {
		return "Greetings";
	}

	@Override
	protected String getCommandName() {
		return "XCHANGEPASSWORD";
	}

}
