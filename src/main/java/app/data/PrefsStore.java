/*
 * Reads and writes typed values in the private "shared_preferences" file, opening it afresh and
 * committing synchronously on every call. String secrets are stored Base64-encoded: setters write
 * the newer keys, and readSecret falls back to the legacy keys written by setCredentials and
 * setProfessorCredentials when a newer key is empty. clearSecrets and clearAll remove those
 * entries, and getPort calls clearSecrets when its stored value does not parse.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;

import com.norrira.cellcomvisualvoicemail.util.StringUtils;

import org.spongycastle.util.encoders.Base64;

public class PrefsStore {

    private Context context;

    public PrefsStore(Context context) {
        this.context = context;
    }

    /**
     * Passing nulls removes all four newer keys, because encode passes null through and putString
     * with null deletes the key.
     */
    private void wipeKeys(String nucklavee, String dryad, String dullahan,
            String banshee) {
        setNucklavee(nucklavee);
        setDryad(dryad);
        setDullahanCredentials(dullahan, banshee);
    }

    /**
     * A non-empty newer value wins; otherwise the legacy key's decoded value is returned, which is
     * "" when that key is absent too. For example, with only "dr_tarr" set, getDryad returns that
     * value decoded.
     */
    private String readSecret(String newKey, String oldKey) {
        String secret = getStringOrEmpty(newKey);
        secret = decode(secret);

        if (!StringUtils.isEmpty(secret)) {
            return secret;
        }

        secret = getStringOrEmpty(oldKey);
        secret = decode(secret);

        return secret;
    }

    /**
     * comparison is returned only when the read throws, such as for a key stored with a non-string
     * type; an absent key yields "" because getStringOrEmpty supplies that default.
     */
    private String readStringSafe(String key, String comparison) {
        String value = comparison;

        try {
            value = getStringOrEmpty(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Null and "" pass through unchanged; other text is Base64-decoded and turned back into a
     * String with the platform default charset, mirroring encode.
     */
    private String decode(String value) {
        if ((value != null) && (value.length() != 0)) {
            value = new String(Base64.decode(value.getBytes()));
        }

        return value;
    }

    private String encode(String value) {
        if ((value != null) && (value.length() != 0)) {
            value = new String(Base64.encode(value.getBytes()));
        }

        return value;
    }

    public long getLong(String key, long defaultValue) {
        String filename = "shared_preferences";
        SharedPreferences sp = context.getSharedPreferences(filename, 0);
        long value = defaultValue;

        // getLong throws ClassCastException for a key stored as an int, so the retry reads it with
        // getInt and widens it; for example, a stored int 30 returns 30L.
        try {
            value = sp.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            // Value was maybe saved as an integer
            value = sp.getInt(key, (int)defaultValue);
        }

        return value;
    }

    public String getString(String key, String defaultValue) {
        String filename = "shared_preferences";
        SharedPreferences sp = context.getSharedPreferences(filename, 0);
        String value = sp.getString(key, defaultValue);

        return value;
    }

    /**
     * Putting null removes a string key. The three length limits are written as 0, and getInt
     * then returns 0 instead of its -1 default for absent keys.
     */
    public void clearAll() {
        // All keys go through one editor and one commit, so the whole reset is written together.
        Editor editor = edit();
        // Strings
        editor.putString("fortunato", null);
        editor.putString("dr_tarr", null);
        editor.putString("professor_fether", null);
        editor.putString("the_raven", null);
        editor.putString("usher", null);
        editor.putString("nevermore", null);
        editor.putString("nucklavee", null);
        editor.putString("dryad", null);
        editor.putString("dullahan", null);
        editor.putString("banshee", null);
        editor.putString("gnome", null);
        // ints
        editor.putInt("max_greeting_length", 0);
        editor.putInt("max_vs_length", 0);
        editor.putInt("max_pin_length", 0);
        // longs
        editor.putLong("delorean", 0L);
        // commit
        editor.commit();
    }

    public void setMaxGreetingLength(int length) {
        putInt("max_greeting_length", length);
    }

    public void putInt(String key, int value) {
        String filename = "shared_preferences";
        SharedPreferences sp = context.getSharedPreferences(filename, 0);

        Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * uri must be non-null; its string form is stored, and getUri parses it back.
     */
    public void putUri(String key, Uri uri) {
        putString(key, uri.toString());
    }

    public void setSalamander(boolean flag) {
        putBoolean("salamander", flag);
    }

    public boolean getFlag(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String filename = "shared_preferences";
        SharedPreferences sp = context.getSharedPreferences(filename, 0);
        boolean value = sp.getBoolean(key, defaultValue);

        return value;
    }

    public int getInt(String key) {
        String filename = "shared_preferences";
        SharedPreferences sp = context.getSharedPreferences(filename, 0);
        // Absent keys read as -1, so the max-length getters return -1 until a value is set.
        int value = sp.getInt(key, -1);

        return value;
    }

    public void clearSecrets() {
        // Each value is read from its newer key only, without readSecret's fallback to the legacy
        // keys.
        String nucklavee = decode(getStringOrEmpty("nucklavee"));
        String dryad = decode(getStringOrEmpty("dryad"));
        String dullahan = decode(getStringOrEmpty("dullahan"));
        String banshee = decode(getStringOrEmpty("banshee"));

        // Both branches remove the four newer keys; the four legacy keys are removed only when
        // none of the decoded values is null.
        if ((nucklavee == null) || (dryad == null) || (dullahan == null)
                || (banshee == null)) {
            wipeKeys(null, null, null, null);
        } else {
            wipeKeys(null, null, null, null);

            Editor editor = edit();

            editor.putString("fortunato", null);
            editor.putString("dr_tarr", null);
            editor.putString("professor_fether", null);
            editor.putString("the_raven", null);
            editor.commit();
        }
    }

    public void setMaxPinLength(int length) {
        putInt("max_pin_length", length);
    }

    public void putLong(String key, long value) {
        String filename = "shared_preferences";
        SharedPreferences sp = context.getSharedPreferences(filename, 0);

        Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Writes the legacy keys that readSecret falls back to for getNucklavee and getDryad.
     */
    public void setCredentials(String login, String pin) {
        login = encode(login);
        pin = encode(pin);

        putString("fortunato", login);
        putString("dr_tarr", pin);
    }

    public void putBoolean(String key, boolean value) {
        String filename = "shared_preferences";
        SharedPreferences sp = context.getSharedPreferences(filename, 0);

        Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public String getCustomerCareNumber() {
        // The fixed fallback is returned only if reading "CUST_CARE" throws; an absent key returns
        // "".
        return readStringSafe("CUST_CARE", "800-555-0100");
    }

    public String getStringOrEmpty(String key) {
        return getString(key, "");
    }

    public void setMaxVsLength(int length) {
        putInt("max_vs_length", length);
    }

    public void putString(String key, String value) {
        String filename = "shared_preferences";
        SharedPreferences sp = context.getSharedPreferences(
                filename, 0);

        Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public int getMaxGreetingLength() {
        return getInt("max_greeting_length");
    }

    public Uri getUri(String key) {
        Uri uri = null;
        String uriString = getStringOrEmpty(key);

        // An empty or absent value gives null instead of a parsed Uri.
        if (!StringUtils.isEmpty(uriString)) {
            uri = Uri.parse(uriString);
        }

        return uri;
    }

    /**
     * Writes the legacy keys that readSecret falls back to for getDullahan and getPort.
     */
    public void setProfessorCredentials(String host, String port) {
        host = encode(host);
        port = encode(port);
        putString("professor_fether", host);
        putString("the_raven", port);
    }

    public int getMaxPinLength() {
        return getInt("max_pin_length");
    }

    public void setNevermore(String data) {
        String encoded = encode(data);
        putString("nevermore", encoded);
    }

    /**
     * A null or empty host or port is stored as given, so null removes that key.
     */
    public void setDullahanCredentials(String host, String port) {
        String encoded = encode(host);
        putString("dullahan", encoded);

        encoded = encode(port);
        putString("banshee", encoded);
    }

    public int getMaxVsLength() {
        return getInt("max_vs_length");
    }

    public void setDryad(String data) {
        String encoded = encode(data);
        putString("dryad", encoded);
    }

    public String getDryad() {
        String result = readSecret("dryad", "dr_tarr");
        return result;
    }

    public void setNucklavee(String login) {
        String encoded = encode(login);
        putString("nucklavee", encoded);
    }

    public int getPort() {
        // When both keys are absent the value is "", which parseInt rejects, so a missing port
        // also runs clearSecrets and returns -1; a stored "8080" returns 8080.
        String value = readSecret("banshee", "the_raven");

        if (value != null) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                clearSecrets();
            }
        }
        return -1;
    }

    /**
     * Callers must commit or apply the returned editor themselves.
     */
    public Editor edit() {
        String filename = "shared_preferences";
        SharedPreferences sp = context.getSharedPreferences(filename, 0);

        Editor editor = sp.edit();
        return editor;
    }

    public String getNevermore() {
        // No legacy fallback here; an absent key gives "".
        String value = decode(getStringOrEmpty("nevermore"));
        return value;
    }

    public String getDullahan() {
        String value = readSecret("dullahan", "professor_fether");
        return value;
    }

    public String getNucklavee() {
        String value = readSecret("nucklavee", "fortunato");

        return value;
    }

    /**
     * Both of these flags default to true when never written, unlike getFlag, which defaults to
     * false.
     */
    public boolean isSalamander() {
        return getBoolean("salamander", true);
    }

    public boolean isHeadstart() {
        return getBoolean("headstart", true);
    }


}
