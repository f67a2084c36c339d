/*
 * Stand-in for the carrier's IMAP voicemail server (tests and local runs only).
 *
 * GreenMail (com.icegreen:greenmail) is the IMAP server, bound to 127.0.0.1 on a dynamic port.
 * In front of it runs a small line relay, the port the app is given, that passes every IMAP line
 * through unchanged except the carrier's own command, which GreenMail does not know:
 *   tag XCHANGEPASSWORD "PWD=<new>" "OLD_PWD=<old>"
 * It changes the user's password in GreenMail (so the next login needs the new PIN) and answers
 * OK, or NO when the old PIN is not the current one. When the mailbox is suspended (suspend(..)),
 * the relay answers every login with NO and the given status text, as the carrier's server does.
 *
 * API:
 *   VoicemailServerStub server = VoicemailServerStub.start("user", "1234"); // one user, INBOX + Greetings
 *   server.getHost()      "127.0.0.1"
 *   server.getPort()      the relay's port: the value for the STATUS SMS field ipt=
 *   long uid = server.addVoicemail(from, callbackNumber, durationSeconds, date, audio)
 *                         an INBOX message as the client reads it: Date, From "<from>@<host>",
 *                         X-MCPDuration, X-MCPCallbackNumber, X-MCPFrom, an audio/amr attachment
 *   long uid = server.addGreeting(type, durationSeconds, active, audio)
 *                         a Greetings message: X-CNS-Greeting-Type (e.g. "normal-greeting",
 *                         "voice-signature"), Content-Duration, the keyword $CNS-Greeting-On if active
 *   server.getMessages(folder)   the folder's messages in GreenMail ("INBOX" or "Greetings"), with
 *                                their UIDs, flags and MIME content
 *   server.getPassword()         the user's current password (PIN)
 *   server.suspend(text)         logins answered "NO <text>" from now on (e.g. "20001 suspended")
 *   server.close()               stops relay and server (a second call does nothing)
 */
package com.norrira.stubs;

import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Flags;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jakarta.activation.DataHandler;

public class VoicemailServerStub implements AutoCloseable {
    public static final String HOST = "127.0.0.1";
    public static final String GREETINGS = "Greetings";

    private static final Pattern LITERAL = Pattern.compile("\\{(\\d+)\\+?\\}$");
    private static final Pattern PIN_ARG = Pattern.compile("\"?(OLD_PWD|PWD)=([^\"\\s]*)\"?");

    private final GreenMail greenMail;
    private final GreenMailUser user;
    private final ServerSocket relay;
    private final List<Socket> sockets = new ArrayList<>();
    private volatile String suspendedText;

    private VoicemailServerStub(String login, String password) throws IOException {
        greenMail = new GreenMail(new ServerSetup(0, HOST, ServerSetup.PROTOCOL_IMAP));
        greenMail.start();
        user = greenMail.setUser(login + "@localhost", login, password);
        try {
            hostManager().createMailbox(user, GREETINGS);
        } catch (Exception e) {
            throw new IOException(e);
        }
        relay = new ServerSocket(0, 50, InetAddress.getByName(HOST));
        Thread acceptor = new Thread(this::acceptLoop, "imap-relay");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts GreenMail and the relay with one user holding INBOX and Greetings. */
    public static VoicemailServerStub start(String user, String password) throws IOException {
        return new VoicemailServerStub(user, password);
    }

    public String getHost() {
        return HOST;
    }

    /** The relay's port, which the app must use. */
    public int getPort() {
        return relay.getLocalPort();
    }

    public String getPassword() {
        return user.getPassword();
    }

    /** From now on every login is answered NO with this text. */
    public void suspend(String statusText) {
        suspendedText = statusText;
    }

    /** Adds an INBOX voicemail and returns its UID. */
    public long addVoicemail(String from, String callbackNumber, int durationSeconds, Date date, byte[] audio)
            throws Exception {
        MimeMessage message = audioMessage(audio, "voicemail.amr");
        message.setFrom(new InternetAddress(from + "@" + HOST));
        message.setSentDate(date);
        message.setSubject("Voice Message");
        message.setHeader("X-MCPDuration", Integer.toString(durationSeconds));
        message.setHeader("X-MCPCallbackNumber", callbackNumber);
        message.setHeader("X-MCPFrom", from);
        return append("INBOX", message, new Flags(), date);
    }

    /** Adds a greeting to the Greetings folder and returns its UID. */
    public long addGreeting(String type, int durationSeconds, boolean active, byte[] audio) throws Exception {
        MimeMessage message = audioMessage(audio, "greeting.amr");
        Date now = new Date();
        message.setSentDate(now);
        message.setSubject(type);
        message.setHeader("X-CNS-Greeting-Type", type);
        message.setHeader("Content-Duration", Integer.toString(durationSeconds));
        Flags flags = new Flags();
        if (active) {
            flags.add("$CNS-Greeting-On");
        }
        return append(GREETINGS, message, flags, now);
    }

    /** The messages of a folder ("INBOX" or "Greetings") as GreenMail holds them. */
    public List<StoredMessage> getMessages(String folder) {
        return hostManager().getFolder(user, folder).getMessages();
    }

    @Override
    public void close() {
        try {
            relay.close();
        } catch (IOException ignored) {
        }
        synchronized (sockets) {
            for (Socket s : sockets) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (greenMail.isRunning()) {
            greenMail.stop();
        }
    }

    private ImapHostManager hostManager() {
        return greenMail.getManagers().getImapHostManager();
    }

    private MimeMessage audioMessage(byte[] audio, String fileName) throws Exception {
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart attachment = new MimeBodyPart();
        attachment.setDataHandler(new DataHandler(new ByteArrayDataSource(audio, "audio/amr")));
        attachment.setFileName(fileName);
        attachment.setDisposition(MimeBodyPart.ATTACHMENT);
        multipart.addBodyPart(attachment);
        message.setContent(multipart);
        message.saveChanges();
        return message;
    }

    private long append(String folderName, MimeMessage message, Flags flags, Date date) {
        MailFolder folder = hostManager().getFolder(user, folderName);
        return folder.appendMessage(message, flags, date);
    }

    private void acceptLoop() {
        while (!relay.isClosed()) {
            try {
                Socket client = relay.accept();
                Socket server = new Socket(HOST, greenMail.getImap().getPort());
                synchronized (sockets) {
                    sockets.add(client);
                    sockets.add(server);
                }
                Thread down = new Thread(() -> pump(server, client), "imap-relay-down");
                down.setDaemon(true);
                down.start();
                Thread up = new Thread(() -> relayCommands(client, server), "imap-relay-up");
                up.setDaemon(true);
                up.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Server to client: bytes pass unchanged. */
    private void pump(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try (InputStream in = from.getInputStream()) {
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) > 0) {
                synchronized (out) {
                    out.write(buffer, 0, n);
                    out.flush();
                }
            }
        } catch (IOException ignored) {
        } finally {
            closeQuietly(to);
        }
    }

    /** Client to server: line by line (literals passed as raw bytes); XCHANGEPASSWORD and logins
     * of a suspended mailbox are answered here. */
    private void relayCommands(Socket client, Socket server) {
        try (InputStream in = client.getInputStream()) {
            OutputStream toServer = server.getOutputStream();
            OutputStream toClient = client.getOutputStream();
            byte[] line;
            while ((line = readLine(in)) != null) {
                String text = new String(line, StandardCharsets.ISO_8859_1).trim();
                String[] parts = text.split(" ", 3);
                String command = parts.length > 1 ? parts[1].toUpperCase() : "";
                String answer = null;
                if (command.equals("XCHANGEPASSWORD")) {
                    answer = changePassword(parts[0], parts.length > 2 ? parts[2] : "");
                } else if (suspendedText != null && (command.equals("LOGIN") || command.equals("AUTHENTICATE"))) {
                    answer = parts[0] + " NO " + suspendedText;
                }
                if (answer != null) {
                    synchronized (toClient) {
                        toClient.write((answer + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                        toClient.flush();
                    }
                    continue;
                }
                toServer.write(line);
                toServer.flush();
                Matcher literal = LITERAL.matcher(text);
                if (literal.find()) {
                    copyBytes(in, toServer, Long.parseLong(literal.group(1)));
                }
            }
        } catch (IOException ignored) {
        } finally {
            closeQuietly(server);
        }
    }

    private String changePassword(String tag, String arguments) {
        String newPin = null;
        String oldPin = null;
        Matcher m = PIN_ARG.matcher(arguments);
        while (m.find()) {
            if (m.group(1).equals("PWD")) {
                newPin = m.group(2);
            } else {
                oldPin = m.group(2);
            }
        }
        synchronized (user) {
            if (newPin == null || newPin.isEmpty() || !user.getPassword().equals(oldPin)) {
                return tag + " NO XCHANGEPASSWORD failed: wrong old password";
            }
            user.setPassword(newPin);
        }
        return tag + " OK XCHANGEPASSWORD completed";
    }

    /** One line including its CRLF, or null at the end of the stream. */
    private static byte[] readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            line.write(b);
            if (b == '\n') {
                return line.toByteArray();
            }
        }
        return line.size() > 0 ? line.toByteArray() : null;
    }

    private static void copyBytes(InputStream in, OutputStream out, long count) throws IOException {
        byte[] buffer = new byte[8192];
        while (count > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
            if (n < 0) {
                throw new IOException("stream ended inside a literal");
            }
            out.write(buffer, 0, n);
            count -= n;
        }
        out.flush();
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
