/*
 * Runs IMAP operations for the app through JavaMail, opening a new Session and IMAPStore for each
 * public call and closing it afterwards. Most operations wrap their work in a FolderTask, which
 * executeWithStore connects, opens, executes and closes, turning exceptions into ConnectionResult
 * error codes such as SUSPENDED, LOGIN_ERROR and NETWORK_ERROR. Subclasses supply the folder
 * names, message parsing, greeting append and delete, the custom command and its argument, and the
 * retry policy. Password change skips the folder tasks and sends a custom protocol command through
 * IMAPFolder.doCommand. Flag changes, deletion and downloads address server messages by UID, taken
 * from each item's getTimestamp value.
 */
package com.norrira.cellcomvisualvoicemail.network.imap;

import com.norrira.cellcomvisualvoicemail.network.Connection;
import com.norrira.cellcomvisualvoicemail.network.ConnectionBase;
import com.norrira.cellcomvisualvoicemail.network.ConnectionResult;
import com.norrira.cellcomvisualvoicemail.network.MessageListResult;
import com.norrira.cellcomvisualvoicemail.network.TextResult;
import com.sun.mail.iap.Argument;
import com.sun.mail.iap.ProtocolException;
import com.sun.mail.iap.Response;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.imap.IMAPStore;
import com.sun.mail.imap.protocol.IMAPProtocol;

import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;

import app.data.PrefsStore;
import app.data.ProgressListener;
import app.greeting.Greeting;
import app.greeting.GreetingType;
import app.message.MessageBuilder;
import app.message.Storable;
import app.message.VoicemailItem;

public abstract class ImapClient extends ConnectionBase{

    public ImapClient(PrefsStore prefs, Connection connection) {
        super(prefs, connection);
        logger.appendText("IMAP Client initialized", true);
    }

    protected abstract void appendGreeting(IMAPFolder folder, Greeting greeting, Session session) throws IOException, MessagingException;

    /**
     * May return null; fetchMessages leaves out every message for which it does.
     */
    protected abstract VoicemailItem parseMessage(Message message, IMAPFolder folder);

    protected abstract String getGreetingsFolderName();
    protected abstract String getMailboxName();
    protected abstract String getCommandName();
    /**
     * Consulted by runCommand and executeWithStore; each true answer causes one more recursive
     * attempt, and this class keeps no attempt counter.
     */
    protected abstract boolean isRetryable(Exception e);
    /**
     * runCommand passes newPassword first and oldPassword second, matching this parameter order.
     */
    protected abstract Argument buildArgument(String newPassword, String oldPassword);

    //runs the custom command on the default folder, retrying while isRetryable allows it
    private TextResult runCommand(String oldPassword, String newPassword, IMAPStore store) {
        try{
            // The default folder is used as is, without being opened.
            IMAPFolder folder = (IMAPFolder) store.getDefaultFolder();
            // The ImapCommand instance carries newPassword; doCommand returns
            // the text of the server's answer.
            String response = (String) folder.doCommand(new ImapCommand(buildArgument(newPassword, oldPassword), newPassword));
            TextResult result = new TextResult();
            result.setText(response);
            return (result);
        } catch (Exception e) {
            logger.appendException(e);
            // A retryable failure repeats the whole command on the same store with the same
            // passwords.
            if(isRetryable(e)) {
                return runCommand(oldPassword, newPassword, store);
            } else {
                e.printStackTrace();
                // Any other failure becomes NETWORK_ERROR, including a NO or BAD reply, which
                // handleResult in doCommand turns into an exception.
                return new TextResult(ConnectionResult.ErrorCode.NETWORK_ERROR);
            }
        }
    }

    /*
    Implementation of the doCommand interface. The IMAPFolder class doesn't let us send command strings directly,
    so we have to call it this way
     */
    private class ImapCommand implements IMAPFolder.ProtocolCommand {

        private String newPassword;
        private Argument argument;

        ImapCommand(Argument argument, String newPassword) {
            this.argument = argument;
            this.newPassword = newPassword;
        }

        @Override
        public Object doCommand(IMAPProtocol protocol) throws ProtocolException {
            // Sends the subclass's command name with its prebuilt argument and collects the
            // untagged responses followed by the final tagged one.
            Response[] responses = protocol.command(getCommandName(), argument);

            String result = null;
            // Only handle a non-empty response list
            if (responses != null && responses.length > 0) {
                // Extract the string
                Response out = responses[0];
                // The text of the first response, from its current read position on, becomes the
                // value handed back to runCommand.
                result = out.getRest();
                // handleResult checks the last, tagged response and throws on NO, BAD or BYE, so a
                // rejected command never returns its text and the handlers below are not notified.
                protocol.handleResult(responses[(responses.length - 1)]);
            }
            // Pass the responses on to the registered response handlers
            protocol.notifyResponseHandlers(responses);
            // return the result
            if(result == null)
                return new TextResult(ConnectionResult.ErrorCode.NETWORK_ERROR);
            return result;
        }
    }

    //Extracts the digits of an address, using only the part before '@' if there is one
    private String extractDigits(String fullId) {

        String num = fullId;

        // Everything from the first '@' on is dropped before filtering, e.g. "Voice 1
        // <0501234567@host>" becomes "Voice 1 <0501234567" and then "10501234567", so digits in a
        // display name are kept.
        if(num.contains("@")) {
            num = num.substring(0, num.indexOf('@'));
            StringBuilder accumulator = new StringBuilder();
            for(int i=0;i<num.length();i++) {
                if(Character.isDigit(num.charAt(i)))
                    accumulator.append(num.charAt(i));
            }
            num = accumulator.toString();
        }

        // A value without '@' is reduced to its digits as well, e.g. "+1 (555) 010" gives
        // "1555010"; a value with no digits gives "".
        StringBuilder accumulator = new StringBuilder();

        for(int i=0;i<num.length();i++) {
            if(Character.isDigit(num.charAt(i)))
                accumulator.append(num.charAt(i));
        }
        return accumulator.toString();
    }

    //Opens and connects a store, then runs the custom command
    @Override
    public TextResult changePassword(String oldPassword, String newPassword) {
        // store starts null so the finally block closes only a store that openStore actually
        // returned.
        IMAPStore store = null;
        TextResult result;

        try {
            store = openStore();
            connectStore(store);
            result = runCommand(oldPassword, newPassword, store);
        } catch (AuthenticationFailedException e) {
            logger.appendException(e);
            // Either of two codes in the authentication failure text marks the account SUSPENDED;
            // any other authentication failure is LOGIN_ERROR.
            if(e.getMessage().contains("20001") || e.getMessage().contains("20002"))
                result = new TextResult(ConnectionResult.ErrorCode.SUSPENDED);
            else
                result = new TextResult(ConnectionResult.ErrorCode.LOGIN_ERROR);
        } catch (Exception e) {
            logger.appendException(e);
            e.printStackTrace();
            result = new TextResult(ConnectionResult.ErrorCode.NETWORK_ERROR);
        } finally {
            // A failure to close is only printed, so it never replaces the result chosen above.
            try {
                if(store != null)
                    store.close();
            } catch (MessagingException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private Properties buildProperties() {
        Properties props = new Properties();

        // Only the protocol is set; host, port and login values are given at connect time by
        // connectStore.
        props.put("mail.store.protocol", "imap");

        return props;
    }

    private IMAPStore openStore() throws NoSuchProviderException {
        Properties props = buildProperties();
        // Session.getInstance builds a new Session on each call, with no Authenticator, and debug
        // output is on for all of them.
        Session session = Session.getInstance(props, null);
        session.setDebug(true);
        // getStore() follows mail.store.protocol, so the store is an IMAP one, which the cast
        // relies on.
        return (IMAPStore) session.getStore();
    }

    protected void connectStore(Store store) throws MessagingException {
        int port = prefs.getPort();
        // A negative port selects the connect overload without a port, leaving the port to the
        // IMAP provider's default.
        if(port < 0)
            store.connect(prefs.getDullahan(), prefs.getNucklavee(), prefs.getDryad());
        else
            store.connect(prefs.getDullahan(), port, prefs.getNucklavee(), prefs.getDryad());
    }

    @Override
    public ConnectionResult testConnection() {
        logger.appendText("IMAP Client attempting connection", true);

        IMAPStore store = null;

        try {
            store = openStore();
            connectStore(store);
            // The test only connects and logs in; no folder is opened.
            store.close();
            logger.appendText("Connection successful!", true);
            return new ConnectionResult();
        } catch (AuthenticationFailedException e) {
            // clearSecrets runs before the result is mapped, for both SUSPENDED and
            // LOGIN_ERROR.
            prefs.clearSecrets();
            logger.appendException(e);
            if(e.getMessage().contains("20001") || e.getMessage().contains("20002"))
                return(new ConnectionResult(ConnectionResult.ErrorCode.SUSPENDED));
            else {
                return new ConnectionResult(ConnectionResult.ErrorCode.LOGIN_ERROR);
            }
        } catch (Exception e) {
            // Any other exception falls through to the NETWORK_ERROR result returned after the
            // finally block.
            logger.appendException(e);
            e.printStackTrace();
        } finally {
            try {
                if(store != null) {
                    store.close();
                }
            } catch (MessagingException e) {
                logger.appendException(e);
                e.printStackTrace();
            }

        }
        return (new ConnectionResult(ConnectionResult.ErrorCode.NETWORK_ERROR));
    }

    @Override
    public ConnectionResult markSeen(VoicemailItem vm) {
        // The item's getTimestamp value is used as the message UID, as in deleteMessages and
        // downloadAttachment.
        long [] uids = {vm.getTimestamp()};
        // true adds SEEN while markUnseen passes false to clear it; SetFlagsAction also expunges
        // the mailbox after setting flags.
        SetFlagsAction action = new SetFlagsAction(getMailboxName(), uids, new Flags(Flags.Flag.SEEN), true);
        return(runAction(action));
    }

    @Override
    public ConnectionResult markUnseen(VoicemailItem vm) {
        long [] uids = {vm.getTimestamp()};
        SetFlagsAction action = new SetFlagsAction(getMailboxName(), uids, new Flags(Flags.Flag.SEEN), false);
        return(runAction(action));
    }

    @Override
    public MessageListResult fetchMessages() {
        // Opened read-only; the anonymous action fills headers with each message parseMessage
        // accepts, in folder order.
        HeaderListAction task = new HeaderListAction(getMailboxName(), Folder.READ_ONLY) {
            @Override
            public void execute() throws MessagingException {
                headers = new LinkedList<>();
                for(Message m : folder.getMessages()) {
                    VoicemailItem newMessage = parseMessage(m, folder);
                    if (newMessage != null) {
                        headers.add(newMessage);
                    }
                }
            }
        };
        MessageListResult result = new MessageListResult();
        executeAction(task, result);
        // Headers are attached only on success, since a failed run can leave headers null or
        // partly filled.
        if(result.isSuccess()) {
            result.setMessages(task.getHeaders());
        }
        return(result);
    }

    @Override
    public ConnectionResult sendGreeting(final Greeting greeting) {
        // deleteGreetings runs even when the greeting type causes the upload to be skipped.
        deleteGreetings();
        // Starts as a default ConnectionResult and is changed only by executeWithStore or the
        // NoSuchProviderException handler.
        ConnectionResult result = new ConnectionResult();
        // A default greeting is never uploaded, and the freshly built result is returned as is.
        if(!greeting.getType().equals(GreetingType.TYPE_DEFAULT)) {
            IMAPStore store = null;
            try {
                Properties props = buildProperties();
                // Unlike executeAction, the session is built here so the same Session that creates
                // the store can be handed to GreetingUploadAction.
                Session session = Session.getInstance(props, null);
                session.setDebug(true);
                store = (IMAPStore) session.getStore();
                MessageListAction task = new GreetingUploadAction(getGreetingsFolderName(), session, this);
                List<Greeting> list = new LinkedList<>();
                list.add(greeting);
                // The one-item list meets GreetingUploadAction's need, as it reads only element 0.
                task.setMessages(list);
                // Connects, opens the greetings folder read-write, runs the upload and closes the
                // folder, writing any error into result.
                executeWithStore(task, store, result);
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
                logger.appendException(e);
                result.setError(ConnectionResult.ErrorCode.NETWORK_ERROR);
                result.setSuccess(false);
            } finally {
                try {
                    if(store != null)
                        store.close();
                } catch (Exception e) {
                    logger.appendException(e);
                    e.printStackTrace();
                }
            }
        }
        return(result);
    }

    protected abstract void deleteGreetings();

    /**
     * Gives each action a fresh result; executeWithStore writes into it only when it catches an
     * exception.
     */
    protected ConnectionResult runAction(FolderTask action){
        ConnectionResult result = new ConnectionResult();
        executeAction(action, result);
        return result;
    }

    @Override
    public ConnectionResult deleteMessages(List<VoicemailItem> messages) {
        // UIDs come from each item's getTimestamp; an empty list gives an empty array, which
        // SetFlagsAction still passes to getMessagesByUID.
        long [] ids = new long[messages.size()];
        for(int i = 0; i < messages.size();i++) {
            ids[i] = messages.get(i).getTimestamp();
        }
        // DELETED is set and SetFlagsAction then expunges, so the messages leave the server within
        // this one action.
        SetFlagsAction action = new SetFlagsAction(getMailboxName(), ids, new Flags(Flags.Flag.DELETED), true);
        return(runAction(action));
    }

    /*
    Opens a new store and performs a single action on an IMAP folder
     */
    protected void executeAction(FolderTask action, ConnectionResult result) {
        logger.appendText("IMAP Client attempting IMAP action", true);
        IMAPStore store = null;
        try {
            store = openStore();
            // An exception from openStore is logged here and leaves result as it was.
            executeWithStore(action, store, result);
        } catch (Exception e) {
            e.printStackTrace();
            logger.appendException(e);
        } finally {
            try {
                if(store != null)
                    store.close();
            } catch (MessagingException e) {
                e.printStackTrace();
                logger.appendException(e);
            }

        }
    }

    private void executeWithStore(FolderTask action, IMAPStore store, ConnectionResult result) {
        // rerun is decided in the catch but acted on after finally, so the folder is closed before
        // the next attempt reconnects and reopens it.
        boolean rerun = false;
        try {
            // The store is connected here, not by callers, so both executeAction and
            // sendGreeting pass an unconnected store.
            connectStore(store);

            action.openFolder(store);
            action.execute();
        } catch (AuthenticationFailedException e) {
            logger.appendException(e);
            // Same mapping as changePassword and testConnection: either code means SUSPENDED,
            // anything else LOGIN_ERROR, and neither is retried.
            if(e.getMessage().contains("20001") || e.getMessage().contains("20002")) {
                result.setSuccess(false);
                result.setError(ConnectionResult.ErrorCode.SUSPENDED);
            } else {
                result.setSuccess(false);
                result.setError(ConnectionResult.ErrorCode.LOGIN_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.appendException(e);
            rerun = isRetryable(e);
            result.setSuccess(false);
            result.setError(ConnectionResult.ErrorCode.NETWORK_ERROR);
        } finally {
            // Runs after every attempt, whether execute succeeded or threw.
            action.closeFolder();
        }
        // A rerun reuses the same store and result, calling connectStore and openFolder again;
        // errors written by the failed attempt stay in result.
        if(rerun)
            executeWithStore(action, store, result);
    }

    /**
     * Returns null if any flag, UID or header read throws. setFrom gets the digit string of
     * the first sender only.
     */
    protected MessageBuilder buildMessageRecord(IMAPMessage message, IMAPFolder folder) {
        try {
            MessageBuilder record = new MessageBuilder();
            // Opened state comes from the SEEN flag and the id from the message's UID in this
            // folder.
            record.setOpened(message.isSet(Flags.Flag.SEEN));
            record.setId(folder.getUID(message));
            Date d = message.getSentDate();

            // Without a Date header the record has no date, and build leaves the message out.
            if(d != null)
                record.setDate(d.getTime());
            Address[] senders = message.getFrom();

            if(senders.length > 0) {
                record.setFrom(extractDigits(senders[0].toString()));
            }

            return (record);
        } catch (MessagingException e) {
            logger.appendException(e);
            e.printStackTrace();
        }

        return(null);
    }

    @Override
    protected ConnectionResult downloadGreeting(Greeting greeting) {
        // The greeting's getTimestamp value serves as its UID in the greetings folder.
        long uid = greeting.getTimestamp();
        // Greetings are read from getGreetingsFolderName with no listener, unlike single items,
        // which use getMailboxName.
        return(runAction(new AttachmentDownloadAction(getGreetingsFolderName(), uid, greeting, connection.getFileStore(), null)));

    }

    @Override
    protected ConnectionResult downloadAttachment(Storable file, ProgressListener listener) {
        // file must be a VoicemailItem; a failed cast throws here, before runAction, so no
        // ConnectionResult is returned.
        long uid = ((VoicemailItem)file).getTimestamp();
        return(runAction(new AttachmentDownloadAction(getMailboxName(), uid, file, connection.getFileStore(), listener)));
    }
}
