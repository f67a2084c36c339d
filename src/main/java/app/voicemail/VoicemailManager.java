/*
 * Wires one shared set of voicemail collaborators and exposes them as a single facade: a local
 * store, a preferences store, a connection checker, a notification helper, the network client, and
 * message and greeting managers built on those. Most methods forward to one collaborator. A few
 * chain steps, such as fetching messages, storing them, updating the badge and then stamping the
 * sync time, or sending a greeting and then making it the default. Media key presses go to
 * whichever playback listener is registered at the time. getInstance builds the instance lazily
 * and caches it in a static field until clearInstance drops it.
 */
package app.voicemail;

import android.content.Context;
import android.media.RingtoneManager;
import android.view.KeyEvent;

import audio.PlayerControls;
import app.data.PrefsStore;
import app.data.ProgressListener;
import app.data.SyncManager;
import app.greeting.Greeting;
import app.greeting.GreetingManager;
import app.greeting.GreetingType;
import app.message.MessageManager;
import app.message.VoicemailItem;

import com.norrira.cellcomvisualvoicemail.network.ConnectionChecker;
import com.norrira.cellcomvisualvoicemail.network.ConnectionResult;
import com.norrira.cellcomvisualvoicemail.network.InboxResult;
import com.norrira.cellcomvisualvoicemail.network.MessageListResult;
import com.norrira.cellcomvisualvoicemail.network.VoicemailNetwork;
import com.norrira.cellcomvisualvoicemail.network.TextResult;
import com.norrira.cellcomvisualvoicemail.util.NotificationHelper;
import com.norrira.cellcomvisualvoicemail.util.Releasable;

import java.util.List;

public class VoicemailManager {
  /**
   * Null until getInstance first runs, and again after clearInstance.
   */
  private static VoicemailManager instance;

  private VoicemailNetwork voicemailApi;
  private MessageManager messageRepository;
  private SyncManager localStore;
  private PrefsStore settingsStore;
  private ConnectionChecker connectionChecker;
  private NotificationHelper notificationHelper;
  private GreetingManager greetingManager;
  /**
   * The only target for media keys; while null, dispatchMediaKey ignores every key.
   */
  private PlayerControls playbackListener;

  /**
   * A VoicemailManager instance peek.
   *
   * @return A VoicemailManager instance that may or may not have been initialized.
   */
  public static VoicemailManager peekInstance() {
    // Returns null if getInstance has not run yet or clearInstance has run since.
    return instance;
  }

  private VoicemailManager(Context context) {
    // Every collaborator gets the application context, so the long-lived instance holds no
    // reference to a shorter-lived context passed in.
    Context appContext = context.getApplicationContext();
    this.localStore = new SyncManager(appContext);
    this.settingsStore = new PrefsStore(appContext);
    this.connectionChecker = new ConnectionChecker(appContext);
    this.notificationHelper = new NotificationHelper(appContext);

    // The order matters: the API needs connectionChecker, and both managers below need the API.
    this.voicemailApi = new VoicemailNetwork(appContext, connectionChecker);
    this.messageRepository = new MessageManager(localStore, voicemailApi);
    // The supported greeting types are read from the API here, which is another reason the API
    // must be built before this manager.
    this.greetingManager = new GreetingManager(localStore, voicemailApi.getSupportedTypes(), voicemailApi);

    // First-run defaults, guarded by did_init. reset writes the flag back to false, so this block
    // runs again the next time an instance is constructed.
    if (!localStore.getFlag("did_init")) {
      localStore.putBoolean("did_init", true);
      notificationHelper.setNotificationSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
      connectionChecker.markTestsPassed();
    }
  }

  public void refreshContacts() {
    this.messageRepository.onChanged();
  }


  /**
   * Destroy the current shared VoicemailManager instance.
   */
  public static void clearInstance() {
    if (instance != null) {
      instance = null;
    }
  }

  /**
   * Only the first call uses the context. Later calls return the cached instance and ignore the
   * argument.
   */
  public static VoicemailManager getInstance(Context context) {
    if (instance == null) {
      instance = new VoicemailManager(context);
    }

    return instance;
  }

  public void markIntroShown() {
    localStore.putBoolean("showed_intro", true);
  }

  /**
   * Writing did_init false after clearing means the default notification sound and passed tests
   * are applied again when a new instance is built.
   */
  public void reset() {
    settingsStore.clearAll();
    localStore.reset();
    localStore.putBoolean("did_init", false);
  }

  public void clearPlaybackListener() {
    this.playbackListener = null;
  }

  public boolean isProximityEnabled() {
    // Proximity counts as enabled when it was never stored.
    return localStore.getBoolean("proximity", true);
  }

  public TextResult changePassword(String oldPassword, String newPassword) {
    return this.voicemailApi.changePassword(oldPassword, newPassword);
  }

  /**
   * Keys other than the seven media keys below are ignored.
   */
  public void dispatchMediaKey(int keyCode) {
    if (playbackListener != null) {
      switch (keyCode) {
        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
          playbackListener.togglePlayPause();
          break;
        case KeyEvent.KEYCODE_MEDIA_STOP:
          playbackListener.stop();
          break;
        case KeyEvent.KEYCODE_MEDIA_REWIND:
          playbackListener.rewind();
          break;
        case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
          playbackListener.fastForward();
          break;
        case KeyEvent.KEYCODE_MEDIA_PLAY:
          playbackListener.play();
          break;
        case KeyEvent.KEYCODE_MEDIA_PAUSE:
          playbackListener.pause();
          break;
        case KeyEvent.KEYCODE_MEDIA_RECORD:
          playbackListener.record();
          break;
        default:
          break;
      }
    }
  }

  public void setPlaybackListener(PlayerControls playbackListener) {
    this.playbackListener = playbackListener;
  }

  public void persistGreeting(Greeting greeting) {
    greetingManager.persist(greeting);
  }

  public void commitTempGreeting(GreetingType type) {
    greetingManager.commitTemp(type, localStore);
  }

  public void markForDeletion(VoicemailItem voicemail) {
    messageRepository.markForDeletion(voicemail);
  }

  public void downloadMessage(VoicemailItem voicemail, ProgressListener progressCallback) {
    messageRepository.queueForPlayback(voicemail, progressCallback);
  }

  public void runConnectionCheck(Releasable latch) {
    connectionChecker.run(latch);
  }

  public void updateUnreadCount(List<VoicemailItem> voicemails) {
    // A null list leaves the current badge untouched. Each unopened item adds one.
    if (voicemails != null) {
      // For example, three items with one opened set the badge to 2, and an empty list sets it to
      // 0.
      int badgeCount = 0;

      for (VoicemailItem v : voicemails) {
        if (!v.isOpened()) {
          ++badgeCount;
        }
      }

      notificationHelper.updateBadgeCount(badgeCount);
    }
  }

  public void setAutoplay(boolean autoplay) {
    localStore.putBoolean("autoplay", autoplay);
  }

  public boolean areWarningsHidden() {
    return !settingsStore.isSalamander();
  }

  public ConnectionResult sendGreeting(Greeting greeting) {
    ConnectionResult result = voicemailApi.sendGreeting(greeting);
    // The greeting is made the default and removable data is copied into the local store only on
    // success. A failed send leaves local greeting state as it was.
    if (result.isSuccess()) {
      greetingManager.setDefault(greeting, true);
      greetingManager.copyRemovable(localStore);
    }

    return result;
  }

  public void cancelNotifications() {
    notificationHelper.cancelNotifications();
  }

  public void releasePlaybackListener(PlayerControls listener) {
    // The reference comparison stops a listener that was already replaced from clearing its
    // successor.
    if (this.playbackListener == listener) {
      this.playbackListener = null;
    }
  }

  public void setWarningsHidden(boolean hidden) {
    // Stored inverted: the flag is set while the warnings show, and areWarningsHidden reads it
    // back negated.
    settingsStore.setSalamander(!hidden);
  }

  public void markOpened(VoicemailItem voicemail) {
    messageRepository.markOpened(voicemail, localStore);
  }

  public void onStop() {
  }

  public void setProximityEnabled(boolean enabled) {
    localStore.putBoolean("proximity", enabled);
  }

  public void markUnopened(VoicemailItem voicemail) {
    messageRepository.markUnopened(voicemail, localStore);
  }

  public void clearTempGreeting() {
    greetingManager.clearTemp();
  }

  public void saveMessage(VoicemailItem voicemail) {
    messageRepository.storeAsync(voicemail, localStore);
  }

  public boolean needsSync(boolean forceRefresh) {
    // A missing last_sync_time reads as zero, so the difference is the whole current epoch time
    // and the one-hour test passes.
    long timeSinceSync = System.currentTimeMillis() - localStore.getLongOrZero("last_sync_time");
    List<VoicemailItem> messages = getMessages();

    // A sync is due after one hour (3600000 ms), after 15 seconds when forced, or whenever no
    // message list is loaded. For example, 20000 ms since the last sync returns true when forced
    // and false otherwise.
    return (timeSinceSync > 3600000 ||
        (forceRefresh && timeSinceSync > 15000) ||
        messages == null);
  }

  public ConnectionResult refreshMessages() {
    // Notifications are cancelled and the badge recomputed only after the deletion, so the badge
    // reflects the list as it stands after the deletion.
    ConnectionResult result = messageRepository.deletePending(localStore);

    cancelNotifications();
    updateUnreadCount(getMessages());

    return result;
  }

  public Greeting newTempGreeting() {
    return greetingManager.newTemp();
  }

  public int getAudioEncoder() {
    return voicemailApi.getAudioEncoder();
  }

  public boolean isAutoplay() {
    return localStore.getFlag("autoplay");
  }

  public ConnectionResult checkStatus() {
    return connectionChecker.buildResult();
  }

  public String getFileExtension() {
    return this.voicemailApi.getFileExtension();
  }

  public InboxResult syncGreetings() {
    InboxResult result = voicemailApi.loadInbox();
    // The greeting manager is refreshed only when the inbox loads. On failure the result is
    // returned unchanged.
    if (result.isSuccess()) {
      greetingManager.refresh(result.getMessages(), localStore);
      // The returned result carries greetingManager's greetings after the refresh, in place of the
      // raw server list.
      result.setMessages(greetingManager.getGreetings(true));
    }

    return result;
  }

  public String readMdn() {
    return connectionChecker.readMdn();
  }

  public List<VoicemailItem> getMessages() {
    return messageRepository.getMessages();
  }

  public MessageListResult syncNow() {
    // Unlike syncFromNetwork alone, this path records when the sync succeeded, which feeds
    // needsSync.
    MessageListResult result = syncFromNetwork();
    if (result.isSuccess()) {
      // A failed fetch leaves the timestamp as it was, so needsSync keeps measuring from the last
      // successful sync.
      localStore.putLong("last_sync_time", System.currentTimeMillis());
    }

    return result;
  }

  public String getMimeType() {
    return voicemailApi.getMimeType();
  }

  public NotificationHelper getNotificationHelper() {
    return this.notificationHelper;
  }

  public List<GreetingType> getGreetingTypes() {
    return voicemailApi.getSupportedTypes();
  }

  public Greeting getTempGreeting() {
    return greetingManager.getTemp();
  }

  public InboxResult loadGreetings() {
    // Returns the raw inbox without refreshing the greeting manager, unlike syncGreetings.
    return voicemailApi.loadInbox();
  }

  public boolean isQueenTapeHinted() {
    return localStore.getFlag("hope_theres_some_queen_on_this_tape");
  }

  public boolean hasShownIntro() {
    return localStore.getFlag("showed_intro");
  }

  public boolean isDeviceRegistered() {
    return connectionChecker.lastTestFailed();
  }

  public boolean checkMdnChanged() {
    try {
      // readMdn runs before the comparison and its value is discarded. A SecurityException from
      // either call makes the method return false.
      readMdn();
      return connectionChecker.hasMdnChanged();
    } catch (SecurityException e) {
      e.printStackTrace();
    }

    return false;
  }

  public boolean isReady() {
    return voicemailApi.isReady();
  }

  public ConnectionResult performHandshake() {
    return voicemailApi.performHandshake();
  }

  private MessageListResult syncFromNetwork() {
    MessageListResult result = voicemailApi.fetchMessages();
    if (result.isSuccess()) {
      // On success the fetched list is stored, merged into the message repository and counted for
      // the badge, in that order. A failed fetch changes nothing locally.
      localStore.storeCalls(result.getMessages());
      messageRepository.sync(result.getMessages(), localStore);
      updateUnreadCount(result.getMessages());

      localStore.enableFavoriteSpell();
    }

    return result;
  }
}
